/*
 * Runs the app from its launcher entry inside Robolectric and saves two screenshots. It starts
 * StubOssServer on a free port over stubs/oss and passes the server's URL through the
 * yyoss.endpoint system property. It then resolves the launcher activity from the package manager,
 * accepts the consent dialog, and builds the activity that the splash started. Finally it lets
 * queued main-thread work run and draws each screen to a PNG in target/screens.
 */
package com.syvolin.story;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import oss.StubOssServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the host's part only. Starts the stub OSS server and the manifest's LAUNCHER
 * activity, accepts the consent dialog as a user would, and writes what is shown to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port. The actual port is read back from the server
        // address to build the endpoint.
        HttpServer server = StubOssServer.start(0, new File("stubs/oss"));
        System.setProperty("yyoss.endpoint", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The host plays media: Robolectric's player gets media info for every source, so the screens' music plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the test follows whichever activity is
        // declared as the launcher without naming it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The splash shows the consent dialog during setup. getLatestDialog returns that dialog
        // without the test needing to know its class.
        Dialog consent = ShadowDialog.getLatestDialog();
        shot(consent.getWindow().getDecorView(), "consent.png");
        // The radio button is clicked first and the agree control second, in the order a user
        // would do it.
        consent.findViewById(R.id.id_radiobutton).performClick();
        consent.findViewById(R.id.id_agreement).performClick();
        // Under Robolectric the splash only records the next activity. The test builds that
        // activity itself from the same intent, so its extras carry over.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Running the main looper lets posted work finish before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        shot(main.getWindow().getDecorView(), "main.png");
        server.stop(0);
    }

    private static void shot(View v, String name) throws Exception {
        // The bitmap takes the view's laid-out size. NATIVE graphics mode makes draw render real
        // pixels into it.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        // mkdirs does nothing when the folder already exists.
        dir.mkdirs();
        try (FileOutputStream os = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + new File(dir, name).getAbsolutePath());
    }
}
