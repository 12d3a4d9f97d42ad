/*
 * Robolectric checks of the message screen's title and of the glossary screen NounActivity. The
 * second test opens NounActivity through its static showNoun helper, called from a
 * MessageActivity. It then builds the screen from the captured intent and checks the title, the
 * asset URL loaded into the web view, and that the asset file exists and contains the term. Last,
 * it checks that the got-it button finishes the screen.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tortenix.cr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NounMessageActivityTest {

    @Test
    public void messageScreenShowsItsTitle() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("消息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void showNounOpensTheGlossaryEntry() throws Exception {
        MessageActivity from = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Robolectric records the start request instead of launching the screen, so the intent is
        // taken from the shadow and built by hand below.
        NounActivity.showNoun(from, "target_heart_rate");
        Intent intent = shadowOf(from).getNextStartedActivity();

        NounActivity activity = Robolectric.buildActivity(NounActivity.class, intent).setup().get();

        assertEquals("靶心率", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The key passed to showNoun selects html/<key>.html under the app's assets.
        assertEquals("file:///android_asset/html/target_heart_rate.html", shadowOf(activity.webInfo).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open("html/target_heart_rate.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("靶心率"));
        }
        activity.findViewById(R.id.btn_got_it).performClick();
        // The finishing state is read only after the main looper has run the click's work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
