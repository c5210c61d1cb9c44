/*
 * Opens each MainActivity version on the setting tab and taps every entry of the My page in order.
 * It checks the toasts, the feedback dialog and the intents started. In both versions the
 * agreement and privacy entries must open the HomeActivity-package WebViewActivity. The share
 * buttons are checked only in the HomeActivity version.
 */
package com.syvolin.story;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.syvolin.story.TestSupport.lastToast;
import static com.syvolin.story.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab in A and B. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Test
    public void myTabEntriesWorkInBothVersions() {
        // Each row pairs a main activity with the EditActivity that id_edit must open in that
        // version.
        Class<?>[][] versions = {
                {com.syvolin.story.Activity.MainActivity.class, com.syvolin.story.Activity.EditActivity.class},
                {com.syvolin.story.HomeActivity.MainActivity.class, com.syvolin.story.HomeActivity.EditActivity.class}};
        for (Class<?>[] v : versions) {
            @SuppressWarnings("unchecked")
            Activity main = Robolectric.buildActivity((Class<? extends Activity>) v[0]).setup().get();
            ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_setting);
            // Selecting the tab commits its fragment through the looper, so the looper is idled
            // before the test looks up id_version.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("软件当前版本为：1.0", ((TextView) main.findViewById(R.id.id_version)).getText().toString());

            tap(main.findViewById(R.id.id_my_edition));
            assertEquals("您已经是最新版本了！", lastToast());
            tap(main.findViewById(R.id.id_my_feedback));
            Dialog feedback = ShadowDialog.getLatestDialog();
            assertTrue(feedback.isShowing());
            assertTrue(((TextView) feedback.findViewById(android.R.id.message)).getText().toString().contains("欢迎联系作者"));
            tap(main.findViewById(R.id.id_my_zan));
            assertEquals("感谢您的点赞支持！广告后马上回来！", lastToast());
            // Advances the fake clock by 1 s so any work delayed by the like tap runs before the
            // next entries are tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

            tap(main.findViewById(R.id.id_my_agreement));
            Intent agreement = shadowOf(main).getNextStartedActivity();
            assertEquals(com.syvolin.story.HomeActivity.WebViewActivity.class.getName(), agreement.getComponent().getClassName());
            assertEquals("《服务协议》", agreement.getStringExtra("title"));
            // The agreement page is a bundled asset and is compared exactly, while the privacy URL
            // below is checked only by its path suffix.
            assertEquals("file:///android_asset/server.html", agreement.getStringExtra("url"));
            tap(main.findViewById(R.id.id_my_secret));
            Intent secret = shadowOf(main).getNextStartedActivity();
            assertEquals(com.syvolin.story.HomeActivity.WebViewActivity.class.getName(), secret.getComponent().getClassName());
            assertEquals("《隐私政策》", secret.getStringExtra("title"));
            assertTrue(secret.getStringExtra("url").endsWith("/story/private_new.html"));
            tap(main.findViewById(R.id.id_edit));
            assertEquals(v[1].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            // The share buttons are looked up only for the HomeActivity version. Each one must
            // start an ACTION_CHOOSER intent.
            if (v[0] == com.syvolin.story.HomeActivity.MainActivity.class) {
                for (int id : new int[]{R.id.bt_share_list, R.id.bt_share_sdk}) {
                    tap(main.findViewById(id));
                    assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
                }
            }
        }
    }
}
