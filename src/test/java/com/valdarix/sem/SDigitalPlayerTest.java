/*
 * Walks the screens through the Phone helper: choosing a category, device and profile, the Now
 * Playing buttons, the sound effect switch, and the broadcasts that reach the player from the
 * notification, media buttons, headset and Bluetooth. The MediaPlayManager singleton outlives each
 * test, so nothingPlays first pauses it and clears its song and sound-effect profile. Nine of the
 * ten tests then reach Now Playing through nowPlaying, and several choose First Light through
 * chooseAlbum. Checks read the player's state, the saved preferences, the song line and the
 * bracketed image names in Phone's screen text.
 */
package com.valdarix.sem;

import static com.valdarix.sem.SDigital.EFFECT;
import static com.valdarix.sem.SDigital.NEXT;
import static com.valdarix.sem.SDigital.PLAY;
import static com.valdarix.sem.SDigital.PREVIOUS;
import static com.valdarix.sem.SDigital.REPEAT;
import static com.valdarix.sem.SDigital.SHUFFLE;
import static com.valdarix.sem.SDigital.chooseAlbum;
import static com.valdarix.sem.SDigital.nowPlaying;
import static com.valdarix.sem.SDigital.prefs;
import static com.valdarix.sem.SDigital.songInfo;
import static com.valdarix.sem.SDigital.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.quanovo.sdigital.valdarix.sem.activities.ChooseProfileActivity;
import com.quanovo.sdigital.valdarix.sem.activities.NowPlayingActivity;
import com.quanovo.sdigital.valdarix.sem.activities.SelectYourDeviceActivity;
import com.quanovo.sdigital.valdarix.sem.activities.SplashActivity;
import com.valdarix.sem.managers.MediaPlayManager;
import com.valdarix.sem.managers.SelectionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Choosing a profile, Now Playing's buttons, the sound effect and the player service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SDigitalPlayerTest {
    private final MediaPlayManager player = MediaPlayManager.getInstance();

    @Before
    public void nothingPlays() {
        // The player lives as long as the process: each test starts it with no song and no
        // sound-effect profile.
        player.pause();
        player.setCurrentSong(null);
        player.setDPSProfile(null, null);
    }

    /** Now Playing with First Light's songs chosen, playing the first. */
    private Phone playing() {
        Phone phone = nowPlaying();
        chooseAlbum(phone, "First Light");
        phone.tap(PLAY);
        return phone;
    }

    private void nearTheEnd() {
        // 100 ms before the end lets the track finish well within the one-second waits used below.
        player.setSongPosition(player.getSongDuration() - 100);
    }

    @Test
    public void categoryDeviceAndProfileTapsLeadToNowPlaying() {
        Phone phone = new Phone();
        phone.launch(SplashActivity.class);

        phone.tap("HEADPHONES");
        assertEquals(SelectYourDeviceActivity.class, phone.top().getClass());
        // The screen text shows the category, then the device's image name in brackets, then the
        // device name, each on its own indented line.
        assertTrue(phone.screen().contains("HEADPHONES\n  [cell_device_ImageView: hp_2020]\n  NEO SP (HP-2020)\n"));

        phone.tap("NEO SP (HP-2020)");
        assertEquals(ChooseProfileActivity.class, phone.top().getClass());
        // The device offers two profiles; the one tapped next is not the one nowPlaying chooses.
        assertEquals(2, ((ListView) phone.top().findViewById(R.id.activity_profile_listView)).getCount());

        phone.tap("Apple Earbuds without Mic.bgva");
        assertEquals(NowPlayingActivity.class, phone.top().getClass());
        // The chosen category, device and profile are saved by name under these three keys.
        SharedPreferences prefs = prefs(phone);
        assertEquals("Apple Earbuds without Mic.bgva", prefs.getString("Profile", null));
        assertEquals("HEADPHONES", prefs.getString("Category", null));
        assertEquals("NEO SP (HP-2020)", prefs.getString("Device", null));
    }

    @Test
    public void playNextAndPreviousMoveThroughTheChosenSongs() {
        Phone phone = nowPlaying();
        phone.tap(PLAY);
        // With nothing chosen, play shows this message in a dialog instead of playing.
        assertEquals("Please pick at least one song from library", text(Phone.dialog()));
        phone.dialog("Ok");

        chooseAlbum(phone, "First Light");
        phone.tap(PLAY);
        assertTrue(player.isPlaying());
        // The song line reads artist and album joined by a dash, a newline, then the title.
        assertEquals("Ada Reyes - First Light\nMorning Road", songInfo(phone));

        phone.tap(NEXT);
        assertEquals("Ada Reyes - First Light\nPaper Boats", songInfo(phone));

        phone.tap(PLAY); // paused at its start, so previous goes back rather than restarting it
        // Zero is below any restart limit, so previous has to step back a song.
        player.setSongPosition(0);
        phone.tap(PREVIOUS);
        assertEquals("Ada Reyes - First Light\nMorning Road", songInfo(phone));
    }

    @Test
    public void shuffleAndRepeatChoicesAreSavedAndRestored() {
        Phone phone = nowPlaying();
        // Shuffle is a plain toggle; repeat opens a dialog, and its Repeat Song choice turns
        // repeat-one on and repeat-all off.
        phone.tap(SHUFFLE);
        phone.tap(REPEAT);
        phone.dialog("Repeat Song");
        assertTrue(prefs(phone).getBoolean("Shuffle", false));
        assertTrue(prefs(phone).getBoolean("RepeatOneSong", false));
        assertFalse(prefs(phone).getBoolean("RepeatALL", true));

        // As after a new start: the player has forgotten, a new Now Playing reads the preferences.
        player.shuffle(false);
        player.repeatOne(false);
        // Going back to the profile list and choosing the same profile makes a new Now Playing,
        // which reads the saved choices into the player.
        phone.back();
        phone.tap("Apple Earbuds with Mic.bgva");

        assertTrue(player.shuffleEnabled());
        assertTrue(player.repeatOneEnabled());
        String screen = phone.screen();
        assertTrue(screen.contains("[" + SHUFFLE + ": btn_shuffle_on]"));
        assertTrue(screen.contains("[" + REPEAT + ": btn_repeat_on]"));
    }

    @Test
    public void soundEffectIsRefusedAndItsSwitchStillSaved() {
        Phone phone = nowPlaying();
        // nowPlaying has already dismissed this dialog, and the shadow still returns it as the
        // latest one.
        assertEquals("Cannot initiliaze sound effect", text(ShadowAlertDialog.getLatestAlertDialog()));

        phone.tap(EFFECT);

        // Although the effect could not start, the switch is saved as on, announced in a toast and
        // drawn in its on state.
        assertTrue(prefs(phone).getBoolean("SoundEffect", false));
        assertEquals("Sound Effect On", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen().contains("[" + EFFECT + ": btn_power_on]"));
    }

    // Rule: Now Playing made again with no profile chosen (the app restored after its process
    // ended) switches the sound effect to the saved profile's file.
    @Test
    public void nowPlayingWithNoChosenProfileTakesTheSavedOne() {
        Phone phone = nowPlaying();
        player.setDPSProfile(phone.app.getAssets(), "Splash Indoor - Heavy Bass.bgvx"); // as SEM leaves it
        // With no profile selected, the new Now Playing has only the saved preference to go by,
        // the profile nowPlaying chose.
        SelectionManager.getInstance().setSelectedProfile(null);

        // Built straight through Robolectric, not the Phone helper, to stand for the system
        // recreating the screen.
        Robolectric.buildActivity(NowPlayingActivity.class).setup();

        assertEquals("Apple Earbuds with Mic.bgva", player.getDPSProfile());
    }

    @Test
    public void notificationNextMovesOnAndRefreshesNowPlaying() {
        Phone phone = playing();

        // The notification's next action, sent with no extras; the checks cover the player, the
        // song line and the notification text in the screen dump.
        phone.broadcast("com.valdarix.sem.ACTION_NEXT", Map.of());

        assertEquals("Paper Boats", player.getCurrentSong().getName());
        assertEquals("Ada Reyes - First Light\nPaper Boats", songInfo(phone));
        assertTrue(phone.screen().contains("Notification: Paper Boats - Ada Reyes - First Light"));
    }

    @Test
    public void focusBackAfterANotificationPauseLeavesItPaused() {
        Phone phone = nowPlaying();
        // The focus listener registered by the time Now Playing shows; calling it by hand stands
        // for the system handing focus back.
        AudioManager.OnAudioFocusChangeListener service =
                shadowOf(phone.app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        chooseAlbum(phone, "First Light");
        phone.tap(PLAY);

        // While the song plays, the notification's play action pauses it.
        phone.broadcast("com.valdarix.sem.ACTION_PLAY", Map.of());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN); // a call ends

        // A pause the user asked for outlasts the focus gain, which therefore does not resume
        // playback.
        assertFalse(player.isPlaying());
    }

    @Test
    public void mediaButtonPlayPauseTogglesAndRefreshesNowPlaying() {
        Phone phone = playing();

        // Each media button broadcast with the play/pause key flips the playing state and the play
        // button's image.
        phone.broadcast(Intent.ACTION_MEDIA_BUTTON, Map.of("keycode", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertFalse(player.isPlaying());
        assertTrue(phone.screen().contains("[" + PLAY + ": btn_play]"));

        phone.broadcast(Intent.ACTION_MEDIA_BUTTON, Map.of("keycode", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(player.isPlaying());
        assertTrue(phone.screen().contains("[" + PLAY + ": btn_pause]"));
    }

    @Test
    public void unpluggingTheHeadsetPausesWhenBluetoothWasChosen() {
        Phone phone = playing(); // the speaker becomes the chosen output
        // With the speaker as the output, an unplug (state 0) leaves the song playing.
        phone.broadcast(AudioManager.ACTION_HEADSET_PLUG, Map.of("state", 0));
        assertTrue(player.isPlaying());

        // A Bluetooth link makes Bluetooth the chosen output, so the same unplug now pauses.
        phone.broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, Map.of());
        phone.broadcast(AudioManager.ACTION_HEADSET_PLUG, Map.of("state", 0));

        assertFalse(player.isPlaying());
        assertTrue(phone.screen().contains("[" + PLAY + ": btn_play]"));
    }

    @Test
    public void inTheBackgroundTheServiceMovesOnAtTheEndOfATrack() {
        Phone phone = playing();
        nearTheEnd();
        // With Now Playing sent to the background, the move to the next track has to happen
        // without it.
        phone.home();
        phone.waitMs(1000);
        assertEquals("Paper Boats", player.getCurrentSong().getName());
        assertTrue(player.isPlaying());

        // Repeat Song makes the end of Paper Boats start it over instead of moving on.
        phone.tap(REPEAT);
        phone.dialog("Repeat Song");
        nearTheEnd();
        phone.home();
        phone.waitMs(1000);
        assertEquals("Paper Boats", player.getCurrentSong().getName());
        assertTrue(player.getSongPosition() < player.getSongDuration()); // started again
    }
}
