package com.syvolin.story;

import android.Manifest;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.Utils.ArrayGson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import oss.StubOssServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests. */
public final class TestSupport {

    /** Starts the stub OSS server over root on a free port and points the app's OSS endpoint at it. */
    public static HttpServer startOss(String root) throws IOException {
        HttpServer server = StubOssServer.start(0, new File(root));
        System.setProperty("yyoss.endpoint", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** Runs the main looper until cond holds; listings and downloads answer from other threads. */
    public static void idleUntil(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500 && !cond.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", cond.call());
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Stores the sample story pack as the app does after downloading it. */
    public static void loadStories() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/oss/story_story/story.json")), StandardCharsets.UTF_8);
        StoryBeanSqlUtil.getInstance().addList(new ArrayGson().fromJsonList(json, StoryBean.class));
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
