/*
 * Checks two screens under Robolectric. The web view screen takes its title and page from intent
 * extras, and its title bar's back entry finishes it. GodActivity is checked only for the text at
 * the root of its content. Title bar children carry no ids here, so they are found by their text
 * through a recursive view search.
 */
package com.syvolin.story;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvolin.story.GodActivity.GodActivity;
import com.syvolin.story.HomeActivity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web view screen and GodActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebGodTest {

    /** Page and title from the extras; the title bar's back finishes. */
    @Test
    public void webViewShowsUrlUnderTitleAndBackFinishes() {
        String url = "file:///android_asset/server.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "《服务协议》").putExtra("url", url);
        // setup runs the activity through create, start and resume with the given intent, so the
        // page load has happened by the next line.
        WebViewActivity act = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The web view shadow records the last URL passed to loadUrl, which must be the one from
        // the extras.
        assertEquals(url, shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl());
        View bar = act.findViewById(R.id.id_title_bar);
        assertNotNull(withText(bar, "《服务协议》"));
        // "<" is the back entry's text in the title bar; clicking it must call finish.
        withText(bar, "<").performClick();
        assertTrue(act.isFinishing());
    }

    /** GodActivity shows activity_god. */
    @Test
    public void godActivityShowsItsLayout() {
        GodActivity act = Robolectric.setupActivity(GodActivity.class);
        // The first child of the content frame is the inflated layout's root, which the test
        // expects to be a TextView.
        TextView root = (TextView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        // The root text must equal the app_name string resource.
        assertEquals(act.getString(R.string.app_name), root.getText().toString());
    }

    /**
     * Depth-first, pre-order search of v and its descendants for a TextView whose text equals text
     * exactly. It returns the first match, or null when none exists or v is not a ViewGroup.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
