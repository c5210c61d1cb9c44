/*
 * Collects steps the screen tests share: pointing the app at StubOssServer, waiting for work that
 * finishes on other threads, and seeding the story store from the sample pack. It also taps views,
 * finds title bar parts, and reads what the shadowed speech engine and toasts received. Everything
 * is static and acts on the Robolectric main looper and the app's store singletons, so these calls
 * must run inside a test under RobolectricTestRunner.
 */
package com.syvolin.story;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.Utils.ArrayGson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import oss.StubOssServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests. */
public final class TestSupport {

    /** Starts the stub OSS server over root on a free port and points the app's OSS endpoint at it. */
    public static HttpServer startOss(String root) throws IOException {
        // Port 0 picks a free port, and the port actually bound is read back to build the
        // yyoss.endpoint value.
        HttpServer server = StubOssServer.start(0, new File(root));
        System.setProperty("yyoss.endpoint", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** Runs the main looper until cond holds; listings and downloads answer from other threads. */
    public static void idleUntil(Callable<Boolean> cond) throws Exception {
        // Polls up to 500 times with 20 ms sleeps, about 10 s in all. Each round runs the main
        // looper so results posted from other threads are delivered.
        for (int i = 0; i < 500 && !cond.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks one final time, so a timeout fails with this message instead of returning
        // quietly.
        assertTrue("condition not reached", cond.call());
    }

    public static void grantStorage() {
        // Grants both storage permissions on the shadowed application, so permission checks in the
        // app pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Stores the sample story pack as the app does after downloading it. */
    public static void loadStories() throws IOException {
        // The path is relative to the working directory of the test run.
        StoryBeanSqlUtil.getInstance().addList(pack("stubs/oss/story_story/story.json", StoryBean.class));
    }

    /** Taps a view and idles the main looper (ButterKnife's click debounce is reset by a posted runnable). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A part of the activity's title bar: 0 title, 1 back, 2 menu text, 3 menu icon. */
    public static View bar(Activity a, int part) {
        ViewGroup bar = a.findViewById(R.id.id_title_bar);
        // Parts 0 and 1 are direct children of the bar. Parts 2 and 3 are children 0 and 1 of the
        // bar's third child, so part 3 is that child's second child.
        return part < 2 ? bar.getChildAt(part) : ((ViewGroup) bar.getChildAt(2)).getChildAt(part - 2);
    }

    /** Completes the newest TextToSpeech's init (Robolectric has no engine) and returns what it spoke. */
    public static String said() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calling the init listener with SUCCESS is what lets the activity start speaking. The
        // method then returns the last text given to speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    /** The entries of a sample pack file, parsed as the app parses a download. */
    public static <T> List<T> pack(String file, Class<T> cls) throws IOException {
        // The file is decoded as UTF-8, so the Chinese titles parse intact.
        return new ArrayGson().fromJsonList(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), cls);
    }

    /** A text of n characters, for the long-text reading rules. */
    public static String chars(int n) {
        StringBuilder b = new StringBuilder();
        // Each appended char is one UTF-16 unit, so the result is exactly n characters long.
        while (b.length() < n) {
            b.append('字');
        }
        return b.toString();
    }

    /** The lengths of the parts an engine was given, in order. */
    public static List<Integer> partLengths(ShadowTextToSpeech engine) {
        List<Integer> lengths = new ArrayList<>();
        for (String part : engine.getSpokenTextList()) {
            // Lengths are counted in UTF-16 units, which match characters for these texts.
            lengths.add(part.length());
        }
        return lengths;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
