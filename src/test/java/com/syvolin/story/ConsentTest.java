/*
 * Launches SplashActivity under Robolectric and works its consent dialog through the shadow's
 * latest dialog. Consent is a boolean read with SPUtils.getBooleanData. The first test checks it
 * before and after agreeing, then relies on it when a second launch skips the dialog. The second
 * test checks where the two links lead and that following them stores nothing.
 */
package com.syvolin.story;

import android.app.Dialog;
import android.content.Intent;

import com.syvolin.story.Activity.MainActivity;
import com.syvolin.story.Activity.SplashActivity;
import com.syvolin.story.HomeActivity.WebViewActivity;
import com.syvolin.story.Utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.syvolin.story.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consent dialog on first launch. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void tickAndAgreeSavesConsentAndLaterLaunchesSkipTheDialog() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Agreeing before the box is ticked only toasts: nothing is stored and no activity starts.
        dialog.findViewById(R.id.id_agreement).performClick();
        assertEquals("请先阅读并勾选《服务协议》和《隐私政策》", lastToast());
        assertFalse(SPUtils.getBooleanData(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Once the radio button is ticked, the same click gives consent: it is saved, the dialog
        // closes and MainActivity replaces the splash.
        dialog.findViewById(R.id.id_radiobutton).performClick();
        dialog.findViewById(R.id.id_agreement).performClick();
        assertTrue(SPUtils.getBooleanData(splash));
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Resetting the shadow means a null latest dialog on relaunch proves the stored consent
        // skipped the dialog.
        ShadowDialog.reset();
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheWebView() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id_server).performClick();
        Intent server = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), server.getComponent().getClassName());
        // The agreement page is loaded from the app's assets, while the privacy link is checked
        // only by how its path ends.
        assertEquals("file:///android_asset/server.html", server.getStringExtra("url"));
        dialog.findViewById(R.id.id_private).performClick();
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals("《隐私政策》", privacy.getStringExtra("title"));
        assertTrue(privacy.getStringExtra("url").endsWith("/private_new.html"));
        assertFalse(SPUtils.getBooleanData(RuntimeEnvironment.getApplication()));
    }
}
