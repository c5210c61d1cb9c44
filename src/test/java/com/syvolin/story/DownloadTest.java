/*
 * Tests the story pack download from both home screens against local HTTP servers, using idleUntil
 * to wait on the main looper until the store or a toast shows the outcome. The success tests
 * compare the stored row count with the served story.json. The failure test repoints the endpoint
 * system property before each attempt, so one activity meets, in turn, a refused connection, an
 * empty listing, a missing storage permission and a file that answers 404.
 */
package com.syvolin.story;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import com.sun.net.httpserver.HttpServer;
import com.syvolin.story.Activity.StoryActivity;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static com.syvolin.story.TestSupport.grantStorage;
import static com.syvolin.story.TestSupport.idleUntil;
import static com.syvolin.story.TestSupport.lastToast;
import static com.syvolin.story.TestSupport.pack;
import static com.syvolin.story.TestSupport.startOss;
import static com.syvolin.story.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story pack download from the stub OSS server and its failure toasts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Gives the empty-listing case a folder tree of its own, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A: a home tile with an empty store downloads the pack; the next tap opens the category. */
    @Test
    public void homeTileDownloadsThePackThenOpensTheCategory() throws Exception {
        HttpServer oss = startOss("stubs/oss");
        grantStorage();
        Activity main = Robolectric.setupActivity(com.syvolin.story.Activity.MainActivity.class);
        tap(main.findViewById(R.id.id_one));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure).performClick();
        int n = pack("stubs/oss/story_story/story.json", StoryBean.class).size();
        idleUntil(() -> StoryBeanSqlUtil.getInstance().searchAll().size() == n);
        assertEquals("资源包已下载，一起畅听故事吧！", lastToast());
        // With the pack stored, the same tile opens StoryActivity for its category instead of
        // asking again.
        tap(main.findViewById(R.id.id_one));
        Intent story = shadowOf(main).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("经典故事", story.getStringExtra("type"));
        oss.stop(0);
    }

    /** B: My > 下载更新 stores the pack. */
    @Test
    public void myDownloadUpdateStoresThePack() throws Exception {
        HttpServer oss = startOss("stubs/oss");
        grantStorage();
        Activity main = Robolectric.setupActivity(com.syvolin.story.HomeActivity.MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_setting);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.id_my_down).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure).performClick();
        int n = pack("stubs/oss/story_story/story.json", StoryBean.class).size();
        idleUntil(() -> StoryBeanSqlUtil.getInstance().searchAll().size() == n);
        assertEquals("资源包更新成功！", lastToast());
        oss.stop(0);
    }

    /** B's home tile: cancel, listing failed, empty listing, permission refused and download error each toast. */
    @Test
    public void eachFailureShowsItsToast() throws Exception {
        Activity main = Robolectric.setupActivity(com.syvolin.story.HomeActivity.MainActivity.class);
        main.findViewById(R.id.id_one).performClick();
        // Cancelling the dialog produces the same toast as a refused permission.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("拒绝授权，资源包下载失败！", lastToast());

        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the listing request cannot connect.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("yyoss.endpoint", "http://127.0.0.1:" + closed + "/");
        assertEquals("搜索失败,请检查网络是否连接", confirm(main));

        // An empty story_story folder makes the served listing empty.
        tmp.newFolder("story_story");
        HttpServer empty = startOss(tmp.getRoot().getPath());
        assertEquals("当前没有查询到数据", confirm(main));
        empty.stop(0);

        // The real pack is served, but storage has not been granted yet in this test, so the
        // permission check is what fails.
        HttpServer oss = startOss("stubs/oss");
        assertEquals("拒绝授权，资源包下载失败！", confirm(main));
        oss.stop(0);

        HttpServer gone = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gone.createContext("/", ex -> {
            boolean listing = ex.getRequestURI().getPath().endsWith("/");
            ex.sendResponseHeaders(listing ? 200 : 404, listing ? 10 : -1);
            if (listing) {
                ex.getResponseBody().write("gone.json\n".getBytes());
            }
            ex.close();
        });
        gone.start();
        System.setProperty("yyoss.endpoint", "http://127.0.0.1:" + gone.getAddress().getPort() + "/");
        // Storage is granted now, so the only failure left is the download itself.
        grantStorage();
        assertEquals("下载错误！", confirm(main));
        gone.stop(0);
        // None of the failed attempts stored any rows.
        assertTrue(StoryBeanSqlUtil.getInstance().searchAll().isEmpty());
    }

    private static String confirm(Activity main) throws Exception {
        // Clearing toasts first makes lastToast null, so idleUntil waits for this attempt's toast
        // rather than an older one.
        ShadowToast.reset();
        main.findViewById(R.id.id_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure).performClick();
        idleUntil(() -> lastToast() != null);
        return lastToast();
    }
}
