/*
 * Drives the shared MediaPlayManager and SelectionManager directly, with no screen tapped, to pin
 * down the queue rules: next and previous at the ends of the queue, how shuffle off restores the
 * order, how play waits for audio focus, and how a changed selection updates the queue. Tests that
 * touch the queue first call queue, which rescans the songs, marks a selection and rebuilds the
 * play list with shuffle and both repeats off, so modes and selections left by earlier tests do
 * not carry over. The file also checks Utilities' time labels, playlists keyed by song id, and the
 * index and null rules of the models' updateDataAtIndex.
 */
package com.valdarix.sem;

import static com.valdarix.sem.SDigital.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;

import com.quanovo.sdigital.com.valdarix.sem.models.Category;
import com.quanovo.sdigital.com.valdarix.sem.models.Device;
import com.quanovo.sdigital.com.valdarix.sem.models.Profile;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.quanovo.sdigital.com.valdarix.sem.utils.Utilities;
import com.valdarix.sem.managers.MediaPlayManager;
import com.valdarix.sem.managers.SelectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The player's queue rules, the time labels, playlists by id and the models, called directly. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    /**
     * Supplies phone.app, the context handed to every play call; no screen is launched through it
     * here.
     */
    private final Phone phone = new Phone();
    /**
     * Both managers come from getInstance and keep their state between the tests run in this
     * process, which is why each test sets up its own queue.
     */
    private final MediaPlayManager player = MediaPlayManager.getInstance();
    private final SelectionManager selection = SelectionManager.getInstance();

    /** The scanned songs of the album (all of them for null) become the queue, with no shuffle or repeat. */
    private void queue(String album) {
        // The scan comes first so that the selection flags below are set on the songs the player
        // has just read.
        player.scanSongFiles();
        for (SongFile song : selection.getSongFiles())
            song.setIsSelected(album == null || album.equals(song.getAlbumName()));
        // Shuffle and both repeat modes are switched off before the queue is built, since each of
        // them changes what next and previous pick.
        player.shuffle(false);
        player.repeatAll(false);
        player.repeatOne(false);
        // Builds the queue from the selected songs, so it must run after the flags and modes above
        // are set.
        player.updatePLayList();
    }

    /**
     * Throws a NullPointerException when no song is current, which fails the calling test at once.
     */
    private String current() {
        return player.getCurrentSong().getName();
    }

    /**
     * Index 2 is the album's last song. With repeat-all off, an automatic next (false) wraps to
     * the first song but leaves it stopped, while a pressed next (true) or repeat-all keeps
     * playing from the first.
     */
    @Test
    public void nextAtTheLastSongStopsUnlessRepeatAllOrPressed() {
        queue("First Light"); // Morning Road, Paper Boats, Quiet Field

        player.playArbitrarySongInPlayList(2, phone.app);
        player.playNextSong(false);
        assertEquals("Morning Road", current());
        assertFalse(player.isPlaying());

        player.playArbitrarySongInPlayList(2, phone.app);
        player.playNextSong(true);
        assertEquals("Morning Road", current());
        assertTrue(player.isPlaying());

        // Repeat-all stays on only for the rest of this test; the next queue call switches it off
        // again.
        player.repeatAll(true);
        player.playArbitrarySongInPlayList(2, phone.app);
        player.playNextSong(false);
        assertEquals("Morning Road", current());
        assertTrue(player.isPlaying());
    }

    @Test
    public void previousRestartsPastAFractionOfTheSongElseGoesBackWrappingAtTheFirst() {
        queue("First Light");

        player.playArbitrarySongInPlayList(2, phone.app); // Quiet Field, 2 s
        // 1000 ms is far past 1/75 of 2000 ms (about 27 ms), so previous restarts Quiet Field
        // instead of stepping back.
        player.setSongPosition(1000);
        player.playPreviousSong();
        assertEquals("Quiet Field", current());
        // Asserting under 500 rather than exactly 0 lets the check tolerate playback moving on
        // after the restart.
        assertTrue(player.getSongPosition() < 500);

        player.playArbitrarySongInPlayList(0, phone.app); // Morning Road, 3 s: 1/75 is 40 ms
        // Pausing keeps the position at the 30 ms set next, rather than letting playback carry it
        // past the limit.
        player.pause();
        player.setSongPosition(30);
        // 30 ms is under the 40 ms limit, so previous steps back; from index 0 it wraps round to
        // the last song.
        player.playPreviousSong();
        assertEquals("Quiet Field", current());
    }

    @Test
    public void shuffleOffRestoresTheSelectionOrder() {
        queue(null);
        player.playArbitrarySongInPlayList(1, phone.app);

        player.shuffle(true);
        assertEquals("Morning Road", current()); // the current song plays on
        assertTrue(player.isPlaying());
        player.shuffle(false);

        assertEquals(names(selection.getSelectedSongFiles()), names(player.playList()));
        player.playNextSong(true); // on from the current song's place in that order
        // Morning Road sits at index 1 of the selection, so the pressed next lands on the song at
        // index 2, Night Ferry.
        assertEquals("Night Ferry", current());
    }

    @Test
    public void playWaitsForAudioFocusAndAsksAgainWhileItIsDenied() throws ReflectiveOperationException {
        queue("First Light");
        player.pause();
        // The field is static, so set takes null as its target; false makes the next play call ask
        // the AudioManager for focus.
        Field haveFocus = MediaPlayManager.class.getDeclaredField("haveFocus");
        haveFocus.setAccessible(true);
        haveFocus.set(null, false); // as in a new process
        // Robolectric's shadow of the app's AudioManager decides how the next focus request is
        // answered.
        ShadowAudioManager audio = shadowOf(phone.app.getSystemService(AudioManager.class));

        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED); // another app holds it
        player.play(phone.app);
        // A refused request leaves the player stopped; the second play call asks again and is
        // granted.
        assertFalse(player.isPlaying());

        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        player.play(phone.app);
        assertTrue(player.isPlaying());
    }

    @Test
    public void updatePlayListStopsOnlyWhenTheCurrentSongLeftTheSelection() {
        queue("First Light");
        player.playArbitrarySongInPlayList(0, phone.app); // Morning Road

        // Every song except the one playing stays selected, so the current song leaves the
        // selection.
        selection.getSongFiles().forEach(song -> song.setIsSelected(!"Morning Road".equals(song.getName())));
        player.updatePLayList();
        // The current song moves to another selected song, Low Tide, and playback stops because
        // the playing song is gone.
        assertEquals("Low Tide", current());
        assertFalse(player.isPlaying());

        // Low Tide is restarted; the wider selection that follows still contains it, so it keeps
        // playing.
        player.play(phone.app);
        selection.getSongFiles().forEach(song -> song.setIsSelected(true));
        player.updatePLayList();
        assertEquals("Low Tide", current());
        assertTrue(player.isPlaying());
    }

    @Test
    public void timerShowsThePositionClampedToTheDuration() {
        Utilities utilities = new Utilities();
        // The first argument is shown and the second caps it: 65000 ms is under 190000 ms, so it
        // prints as 1:05, with minutes and two-digit seconds.
        assertEquals("1:05", utilities.milliSecondsToTimer(65000, 190000));
        // Time left at the start of a one-minute song: capped at its length less a second.
        assertEquals("0:59", utilities.milliSecondsToTimer(60000, 59000));
        // 7200000 ms is capped at 3725000 ms, which is 1 hour, 2 minutes and 5 seconds; minutes
        // are not padded when hours are shown.
        assertEquals("1:2:05", utilities.milliSecondsToTimer(7200000, 3725000));
        assertEquals("0:00", utilities.milliSecondsToTimer(0, -1000)); // no song: no length
    }

    @Test
    public void playlistKeepsItsPlaceForAnUnknownSongId() {
        player.scanSongFiles();
        SongFile ferry = selection.getSongFiles().get(2);

        // addToPlayList takes a song id and stores the matching scanned song under the playlist
        // name.
        selection.addToPlayList("Mix", ferry.getSongId());
        // 99 stands for an id no scanned song has; it still takes a slot, holding null, after the
        // ferry entry.
        selection.addToPlayList("Mix", 99);

        assertEquals(Arrays.asList(ferry, null), selection.playlists.get("Mix"));
    }

    @Test
    public void modelsReplaceDataOnlyWithinTheirLists() {
        // Profile data is a file name, Device data a list of profiles and Category data a list of
        // devices, as the getData checks below show.
        Profile quiet = new Profile("Quiet", "quiet.bgva"), loud = new Profile("Loud", "loud.bgva");
        Device device = new Device("D", new ArrayList<>(List.of(quiet)), null);
        // Both -1 and 1 fall outside a one-item list, so neither replaces anything.
        for (int index : new int[] {-1, 1})
            device.updateDataAtIndex(index, loud);
        // A null value is refused too, even at a valid index; only the non-null replacement at
        // index 0 takes effect.
        device.updateDataAtIndex(0, null);
        assertEquals(List.of(quiet), device.getData());
        device.updateDataAtIndex(0, loud);
        assertEquals(List.of(loud), device.getData());

        Device other = new Device("E", new ArrayList<>(), null);
        Category category = new Category("C", new ArrayList<>(List.of(device)), null, null, null);
        for (int index : new int[] {-1, 1})
            category.updateDataAtIndex(index, other);
        category.updateDataAtIndex(0, null);
        assertEquals(List.of(device), category.getData());
        category.updateDataAtIndex(0, other);
        assertEquals(List.of(other), category.getData());

        // A profile holds a single string, so index 7 is accepted as shown below; only the null
        // value is refused here.
        quiet.updateDataAtIndex(7, null);
        assertEquals("quiet.bgva", quiet.getData());
        quiet.updateDataAtIndex(7, "soft.bgva");
        assertEquals("soft.bgva", quiet.getData());

        // A song's data is its second constructor argument, the content URI, and index 3 still
        // replaces it.
        SongFile song = new SongFile("S", "content://a", null, null, null, null, null, 1, false);
        song.updateDataAtIndex(3, "content://b");
        assertEquals("content://b", song.getData());
    }
}
