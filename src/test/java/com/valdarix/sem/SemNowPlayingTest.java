/*
 * Walks SEM from its splash screen, with one device paired, to Now Playing, then checks its
 * labels, the shuffle and repeat toasts, the queue list and the music library overlay, and how the
 * back button closes them one layer at a time. It then checks that Now Playing, and later a
 * profile screen opened from the product page, each move on to the next song when a track ends,
 * watching the shared MediaPlayManager. It ends by checking that the closed screens leave no
 * settings observer or wake lock behind.
 */
package com.valdarix.sem;

import static com.valdarix.sem.SemProfileTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarix.sem.managers.MediaPlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * SEM's Now Playing. Alone in its class: the screens other tests leave open poll on and would advance its
 * songs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SemNowPlayingTest {

    /**
     * Reads the text of the TextView with the given id on the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nowPlayingShowsTheSongPlaysTheQueueAndStepsBack() {
        Phone phone = new Phone();
        MediaPlayManager mp = MediaPlayManager.getInstance();
        phone.pair(List.of("SDIG_X-3808"), List.of("SDIG_X-3808"));
        phone.launch(SplashScreenActivity.class);
        phone.tap("splash");
        phone.tap("profile_media_browser");
        phone.tap("Ada Reyes");
        phone.tap("albumArt");
        Activity now = phone.top();
        assertTrue(now instanceof NowPlayingActivity);
        // Title, artist and album labels, read in that order.
        assertEquals(List.of("Morning Road", "Ada Reyes", "First Light"),
                List.of(text(now, R.id.track), text(now, R.id.artist1), text(now, R.id.album1)));
        assertEquals(R.drawable.splash_logo, picture(now, R.id.now_product_image_text));

        // Each tap toggles shuffle and announces the new state in a toast.
        phone.tap("SHUFFLE");
        assertEquals("Shuffle On", ShadowToast.getTextOfLatestToast());
        phone.tap("SHUFFLE");
        assertEquals("Shuffle Off", ShadowToast.getTextOfLatestToast());
        phone.tap("REPEAT");
        assertEquals("Repeat On", ShadowToast.getTextOfLatestToast());

        phone.tap("QUEUE");
        ListView queue = now.findViewById(R.id.queue);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows the ListView has laid out, so the list below holds
        // every row that fits on the screen.
        for (int i = 0; i < queue.getChildCount(); i++)
            rows.add(((TextView) queue.getChildAt(i).findViewById(R.id.songTitle)).getText().toString());
        assertEquals(List.of("Morning Road", "Paper Boats", "Quiet Field", "Studio Talk 1"), rows);
        // Tapping a queue row plays that song, updates the title and hides the queue.
        phone.tap("Quiet Field");
        assertEquals("Quiet Field", mp.getCurrentSong().getName());
        assertEquals("Quiet Field", text(now, R.id.track));
        assertEquals(View.GONE, queue.getVisibility());

        View overlay = now.findViewById(R.id.profile_activity_music_library);
        phone.tap("QUEUE");
        phone.tap("SONGS");
        // SONGS shows the library overlay, opened at page 2 of its pager.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(2, ((ViewPager) now.findViewById(R.id.activity_music_library_viewpager)).getCurrentItem());
        // Each back press closes one layer: first the queue, then the overlay, then Now Playing
        // itself.
        phone.tap("profile_back_button");
        assertEquals(View.GONE, queue.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        phone.tap("profile_back_button");
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(phone.top() instanceof NowPlayingActivity);
        phone.tap("profile_back_button");
        assertTrue(phone.top() instanceof ProfileActivity);

        // Now Playing again: at the end of a track (Morning Road lasts 3 s, the first screen's
        // song 2 s) it shows the next one.
        phone.tap("albumArt");
        Activity again = phone.top();
        phone.tap("QUEUE");
        phone.tap("Morning Road");
        // waitUntil keeps checking for up to 5000 ms, enough for Morning Road to end.
        phone.waitUntil(5000, () -> !text(again, R.id.track).equals("Morning Road"));
        assertEquals("Paper Boats", text(again, R.id.track));
        assertEquals("Paper Boats", mp.getCurrentSong().getName());

        // Its media browser button returns to the product page; a profile screen opened from there
        // advances at the end of the track (Paper Boats, 2 s).
        phone.tap("profile_media_browser");
        assertTrue(phone.top() instanceof ProductPageActivity);
        phone.tap("splash");
        // Here the player's current song, not a label, is watched for the change.
        phone.waitUntil(5000, () -> !mp.getCurrentSong().getName().equals("Paper Boats"));
        assertEquals("Quiet Field", mp.getCurrentSong().getName());
        assertTrue(mp.isPlaying());
        // The closed screens hold no volume watcher, and no wake lock.
        assertEquals(1, shadowOf(phone.app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
