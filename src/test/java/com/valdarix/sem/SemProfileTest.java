/*
 * Robolectric tests that walk the SEM profile screen from the product page. Each test starts
 * through SemStartTest.newProcess, which resets ProductListAdapter's static preselection, then
 * pauses the MediaPlayManager instance, pairs and connects one supported speaker and launches the
 * splash, which lands on the product page with SPLASH marked. The tests act through the Phone
 * harness and check the activity on top, the player's queue, profile and play state, the system
 * AudioManager, and the SELECTED marks that markedProfiles reads off the profile rows.
 */
package com.valdarix.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanovo.sdigital.com.valdarix.sem.adapters.SongMetadataAdapter;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.valdarix.sem.managers.MediaPlayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.MediaStoreProvider;

/** SEM from the product page to the profile screen, its player bar, the media browser and the profile rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SemProfileTest {
    /**
     * markedProfiles walks these ids in this order, so the labels it returns follow this row
     * order.
     */
    private static final int[] ROWS = {R.id.p1_disabled, R.id.p2_studio_reference, R.id.p3_heavy_bass,
            R.id.p4_loudness_boost, R.id.p5_loudness_clarity};
    /**
     * The instance is taken once, when the test object is built, and setup pauses it before
     * anything is launched, so every test starts from a paused player.
     */
    private final MediaPlayManager mp = MediaPlayManager.getInstance();
    private Phone phone;

    @Before
    public void productPage() {
        phone = SemStartTest.newProcess();
        mp.pause(); // as on a fresh start
        // The first list is what is paired and the second what is connected; as the SemStartTest
        // cases show, the same supported name in both lets the splash pass on to the product page.
        phone.pair(List.of("SDIG_X-3808"), List.of("SDIG_X-3808"));
        phone.launch(SplashScreenActivity.class); // SPLASH preselected
    }

    /**
     * Robolectric records which resource a drawable was created from, so comparing this against an
     * R.drawable id checks the picture shown without comparing bitmaps; the view must be an
     * ImageView or the cast fails.
     */
    static int picture(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The profile rows whose SELECTED mark shows. */
    private List<String> markedProfiles() {
        // Empty when no row is marked, and longer than one when several are, which lets a test
        // check that exactly one mark shows.
        List<String> marked = new ArrayList<>();
        for (int row : ROWS) {
            View view = phone.top().findViewById(row);
            if (view.findViewById(R.id.circle_selected).getVisibility() == View.VISIBLE)
                marked.add(((TextView) view.findViewById(R.id.profile_text)).getText().toString());
        }
        return marked;
    }

    // The product page
    @Test
    public void checkedProductsImageOpensItsProfileScreen() {
        phone.tap("SELECT"); // the last row's, NEO PRO; SPLASH is unchecked now
        // Tapping the image of an unchecked product leaves the user on the product page, as the
        // next assertion checks.
        phone.tap("splash");
        assertTrue(phone.top() instanceof ProductPageActivity);

        phone.tap("neo_pro");
        Activity profile = phone.top();
        assertTrue(profile instanceof ProfileActivity);
        assertEquals(R.drawable.neo_pro, picture(profile, R.id.product_image));
        assertEquals(R.drawable.neo_pro_logo, picture(profile, R.id.profile_product_text_image));
        // The label reaches the profile screen as the product_text extra of the launching intent.
        assertEquals("NEO PRO", profile.getIntent().getStringExtra("product_text"));
    }

    // The sound profile screen
    @Test
    public void profileScreenSetsTheProfileAndDrivesThePlayer() {
        phone.tap("splash");
        phone.tap("INDOOR - HEAVY BASS");
        // The stored profile name joins the product name and the row's label: SPLASH plus INDOOR -
        // HEAVY BASS gives "Splash Indoor - Heavy Bass.bgvx".
        assertEquals("Splash Indoor - Heavy Bass.bgvx", mp.getDPSProfile());
        assertEquals(List.of("INDOOR - HEAVY BASS"), markedProfiles());
        assertFalse(MediaPlayManager.getDPSEnabled()); // the engine's licence refuses it

        phone.tap("profile_media_browser");
        phone.tap("Ada Reyes");
        // Picking an artist starts playback, as the media browser test shows, so the first toggle
        // pauses and the second resumes.
        phone.tap("profile_mplayer_play_pause");
        assertFalse(mp.isPlaying());
        phone.tap("profile_mplayer_play_pause");
        assertTrue(mp.isPlaying());
        phone.tap("STOP");
        // STOP rewinds at once, to under 500 ms, but the pause comes later, hence the two-second
        // wait before play state is checked.
        assertTrue(mp.getSongPosition() < 500);
        phone.waitMs(2000); // stop pauses after a second
        assertFalse(mp.isPlaying());
        List<SongFile> queue = mp.playList;
        int at = queue.indexOf(mp.getCurrentSong());
        phone.tap("profile_mplayer_forward");
        // Forward wraps past the end: with two songs and the current one at index 1, (1 + 1) % 2
        // gives index 0; a current song missing from the queue gives at = -1 and expects index 0.
        assertSame(queue.get((at + 1) % queue.size()), mp.getCurrentSong());

        AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
        phone.tap("profile_mute");
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        phone.tap("profile_mute");
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        SeekBar volume = phone.top().findViewById(R.id.seekbar_1);
        volume.setProgress(100);
        // The test expects full bar progress to map to the stream's maximum and zero to silence,
        // on the app's own AudioManager.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        phone.tap("profile_back_button");
        assertTrue(phone.top() instanceof ProductPageActivity);
    }

    // The media browser overlay
    @Test
    public void mediaBrowserSelectsSongsAndPlaysThem() {
        phone.tap("splash");
        phone.tap("profile_media_browser");
        // Rotation builds a new activity, so views are looked up only after it; a view found
        // before would belong to the destroyed screen.
        phone.rotate(); // the screen is made anew, with the library pages it had
        View overlay = phone.top().findViewById(R.id.profile_activity_music_library);
        phone.tap("profile_media_browser");
        phone.tap("Tomas Berg");
        // Picking an artist replaces the queue with that artist's songs, closes the overlay and
        // starts playing.
        assertEquals(List.of("Low Tide", "Night Ferry"), SDigital.names(mp.playList));
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(mp.isPlaying());

        phone.tap("profile_mplayer_play_pause"); // paused
        phone.tap("profile_media_browser");
        phone.tap("SONGS");
        phone.tap("Quiet Field");
        phone.tap("profile_back_button"); // the check mark
        // The check mark appends the picked song to the existing queue instead of replacing it,
        // and resumes playback although the player was paused before.
        assertEquals(List.of("Low Tide", "Night Ferry", "Quiet Field"), SDigital.names(mp.playList));
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(mp.isPlaying());

        phone.tap("profile_media_browser");
        phone.tap("PLAYLISTS");
        phone.tap("Favourites");
        // This queue order differs from the playlist's own member order, which StartTest shows
        // starting with Night Ferry.
        assertEquals(List.of("Morning Road", "Night Ferry", "Paper Boats"), SDigital.names(mp.playList));

        phone.tap("profile_media_browser");
        phone.tap("PODCASTS");
        assertFalse(phone.screen().contains("Low Tide")); // the podcast alone
        phone.tap("Studio Talk 1");
        // A podcast replaces the whole queue, even the songs added above.
        assertEquals(List.of("Studio Talk 1"), SDigital.names(mp.playList));
    }

    // Rule: a podcast row the list recycles shows and opens the podcast at its new place.
    @Test
    public void recycledPodcastRowShowsAndOpensItsPodcast() {
        phone.tap("splash");
        ArrayList<SongFile> podcasts = new ArrayList<>();
        for (int id : new int[] {1, 2})
            podcasts.add(new SongFile("Talk " + id, "content://media/external/audio/media/" + id, "Ada Reyes",
                    "Studio Talk", null, "Podcast", null, id, true));
        SongMetadataAdapter adapter = new SongMetadataAdapter(phone.top(), R.layout.cell_song_metadata, podcasts, 4);
        List<String> opened = new ArrayList<>();
        // The listener is set before any row is built, so every row the adapter makes or rebinds
        // reports through it.
        adapter.setOnMetadataListener(song -> opened.add(song.getName()));
        ListView list = new ListView(phone.top());

        adapter.getView(0, null, list);
        View row = adapter.getView(1, null, list);
        // Rebinding the second row's view to position 0 mimics a recycled row; both its text and
        // its click must follow the new position, not the one it was first built for.
        adapter.getView(0, row, list); // scrolled back: the second row now holds the first podcast
        row.performClick();

        assertEquals("Talk 1", ((TextView) row.findViewById(R.id.cell_song_metadata_textView)).getText().toString());
        assertEquals(List.of("Talk 1"), opened);
    }

    // Rule: after a refresh that finds no songs on the phone, the playlists tab lists nothing to play.
    @Test
    public void playlistsTabAfterARefreshThatFoundNoSongs() {
        phone.tap("splash");
        phone.tap("profile_media_browser");
        // The stub provider reads the music property only when it is created, so the property is
        // set just around the registration below and its earlier value restored, leaving other
        // tests on their usual folder.
        String music = System.setProperty("music", "stubs/no-songs"); // the songs are gone
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        if (music == null)
            System.clearProperty("music");
        else
            System.setProperty("music", music);

        // The refresh rescans through the newly registered provider, which finds no songs.
        phone.menu("Refresh");
        phone.tap("PLAYLISTS");

        assertFalse(phone.screen().contains("Favourites"));
    }

    // Rule: one row is marked at a time; the screen comes back marking the stored state without
    // applying it again: the engine refuses the effect (licence), so DISABLED, and the profile
    // name stays.
    @Test
    public void profileRowsKeepOneMarkAndComeBackWithoutReapplying() {
        phone.tap("splash");
        // A fresh profile screen marks DISABLED.
        assertEquals(List.of("DISABLED"), markedProfiles());
        phone.tap("INDOOR - STUDIO REFERENCE");
        phone.tap("OUTDOOR - NOISY WINDY");
        // Tapping a second row moves the mark, so only the last tapped row stays marked.
        assertEquals(List.of("OUTDOOR - NOISY WINDY"), markedProfiles());
        assertEquals("Splash Outdoor - Noisy Windy.bgvx", mp.getDPSProfile());

        phone.tap("profile_back_button");
        phone.tap("splash");
        assertEquals(List.of("DISABLED"), markedProfiles());
        // Coming back marks DISABLED while the stored profile name is still the one last chosen,
        // since the screen does not apply it again.
        assertEquals("Splash Outdoor - Noisy Windy.bgvx", mp.getDPSProfile());
    }
}
