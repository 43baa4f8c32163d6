/*
 * Exercises the music library opened from Now Playing, as a user reaches it through the Phone
 * helper: choosing an album row, checking single songs and pressing Done, and searching and then
 * refreshing. Each choice is checked in the selected songs of SelectionManager and in the queue of
 * MediaPlayManager, and the album choice also in the song list saved as JSON in shared
 * preferences. The refresh test also checks that a rescan replaces the song list and leaves the
 * player with no current song and stopped.
 */
package com.valdarix.sem;

import static com.valdarix.sem.SDigital.PLAY;
import static com.valdarix.sem.SDigital.chooseAlbum;
import static com.valdarix.sem.SDigital.names;
import static com.valdarix.sem.SDigital.nowPlaying;
import static com.valdarix.sem.SDigital.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.quanovo.sdigital.valdarix.sem.activities.MusicLibraryActivity;
import com.quanovo.sdigital.valdarix.sem.activities.NowPlayingActivity;
import com.valdarix.sem.managers.MediaPlayManager;
import com.valdarix.sem.managers.SelectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The music library, opened from Now Playing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SDigitalLibraryTest {
    private final MediaPlayManager player = MediaPlayManager.getInstance();
    private final SelectionManager selection = SelectionManager.getInstance();

    @Test
    public void albumRowChoosesExactlyThatAlbumsSongsAndReturns() {
        Phone phone = nowPlaying();

        chooseAlbum(phone, "First Light");

        assertEquals(NowPlayingActivity.class, phone.top().getClass());
        List<String> album = List.of("Morning Road", "Paper Boats", "Quiet Field");
        // The album's three songs, checked both as the selection and as the queue.
        assertEquals(album, names(selection.getSelectedSongFiles()));
        assertEquals(album, names(player.playList()));
        // SongFiles holds the library as JSON with a selected flag on each song; Gson needs the
        // TypeToken to rebuild the list with its element type.
        List<SongFile> stored = new Gson().fromJson(prefs(phone).getString("SongFiles", null),
                new TypeToken<ArrayList<SongFile>>() { }.getType());
        // Keeping only the songs saved as selected must leave exactly the album, so the stored
        // flags match the ones in memory.
        stored.removeIf(song -> !song.getIsSelected());
        assertEquals(album, names(stored));
    }

    @Test
    public void checkedSongsPlusDoneBecomeTheQueue() {
        Phone phone = nowPlaying();
        phone.menu("Music Library");
        phone.tap("SONGS");

        // Each tap checks a song; Done then makes the checked songs the queue, which holds them in
        // the reverse of the order tapped.
        phone.tap("Night Ferry");
        phone.tap("Low Tide");
        phone.menu("Done");

        assertEquals(NowPlayingActivity.class, phone.top().getClass());
        assertEquals(List.of("Low Tide", "Night Ferry"), names(player.playList()));
    }

    @Test
    public void searchFiltersTheSongsByNameAndRefreshRescans() {
        Phone phone = nowPlaying();
        chooseAlbum(phone, "First Light");
        phone.tap(PLAY);
        phone.menu("Music Library");
        phone.tap("SONGS");

        // The upper-case query still finds Night Ferry, so the filter ignores case.
        phone.search("FERRY");
        phone.waitMs(300); // the filter runs on its own thread
        String screen = phone.screen();
        assertTrue(screen.contains("Night Ferry"));
        assertFalse(screen.contains("Low Tide"));

        // Kept to show that Refresh replaces the song list object rather than editing the one
        // already held.
        List<SongFile> before = selection.getSongFiles();
        phone.menu("Refresh");
        assertEquals(MusicLibraryActivity.class, phone.top().getClass());
        assertNotSame(before, selection.getSongFiles());
        // The rescan finds six songs, and the song started from the album before it is no longer
        // current or playing.
        assertEquals(6, selection.getSongFiles().size());
        assertNull(player.getCurrentSong());
        assertFalse(player.isPlaying());
    }
}
