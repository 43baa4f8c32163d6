/*
 * Covers the app's start and the action bar's History and Share entries through the Phone helper.
 * The first test writes the choices, the song list and the last played song to shared preferences
 * before launching, so the start restores them, opens Now Playing on the saved song and does not
 * rescan. The History tests check the page requested, the loading dialog and the error alert, one
 * of them building the screen directly. Another test shows that a loading dialog shown and
 * dismissed off the main thread leaves nothing once the posted work has run, and the last checks
 * the share chooser and the dialog left until its return.
 */
package com.valdarix.sem;

import static com.valdarix.sem.SDigital.names;
import static com.valdarix.sem.SDigital.prefs;
import static com.valdarix.sem.SDigital.songInfo;
import static com.valdarix.sem.SDigital.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.quanovo.sdigital.valdarix.sem.activities.BaseActivity;
import com.quanovo.sdigital.valdarix.sem.activities.HistoryWebActivity;
import com.quanovo.sdigital.valdarix.sem.activities.NowPlayingActivity;
import com.quanovo.sdigital.valdarix.sem.activities.SplashActivity;
import com.valdarix.sem.managers.SelectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start and the action bar's History and Share. Only the second start opens Now Playing
 * here: SelectionManager.appJustInitialized is set once a process and Now Playing clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SDigitalStartTest {
    /**
     * Prefix of the media URIs; song appends the id, so the songs' URIs differ only by their id.
     */
    private static final String MEDIA = "content://media/external/audio/media/";

    /**
     * The id goes into both media URIs and is passed again on its own.
     */
    private static SongFile song(String name, int id) {
        return new SongFile(name, MEDIA + id, "Tomas Berg", "Harbour Songs",
                "content://media/external/audio/albumart/1", "Jazz", MEDIA + id, id, false);
    }

    @Test
    public void secondStartRestoresTheSavedChoicesAndGoesOnToNowPlaying() {
        Phone phone = new Phone();
        SongFile tide = song("Low Tide", 1), ferry = song("Night Ferry", 3);
        tide.setIsSelected(true);
        ferry.setIsSelected(true);
        Gson gson = new Gson();
        // Written with commit, which stores synchronously, so the values are there before the
        // start reads them.
        prefs(phone).edit().putString("Category", "HEADPHONES").putString("Device", "NEO SP (HP-2020)")
                .putString("Profile", "Apple Earbuds without Mic.bgva")
                .putString("SongFiles", gson.toJson(List.of(tide, ferry)))
                .putString("LastPlayedSong", gson.toJson(ferry)).commit();

        phone.launch(SplashActivity.class);

        assertEquals(NowPlayingActivity.class, phone.top().getClass());
        SelectionManager selection = SelectionManager.getInstance();
        assertEquals("HEADPHONES", selection.getSelectedCategory().getName());
        assertEquals("NEO SP (HP-2020)", selection.getSelectedDevice().getName());
        assertEquals("Apple Earbuds without Mic.bgva", selection.getSelectedProfile().getName());
        assertEquals(List.of("Low Tide", "Night Ferry"), names(selection.getSongFiles())); // not rescanned
        // The current song is the one saved as LastPlayedSong, Night Ferry.
        assertEquals("Tomas Berg - Harbour Songs\nNight Ferry", songInfo(phone));

        phone.dialog("Ok"); // the sound effect's refusal
        phone.tap(SDigital.NEXT); // on from the last song: round to the first
        assertEquals("Tomas Berg - Harbour Songs\nLow Tide", songInfo(phone));
    }

    @Test
    public void historyAsksForItsPageBehindALoadingDialogAndALoadErrorShowsTheAlert() {
        Phone phone = new Phone();
        phone.launch(SplashActivity.class);

        phone.menu("History"); // the phone fetches the page: no such host, so it reports an error

        WebView web = (WebView) phone.top().findViewById(R.id.history_webView);
        // The History screen loads this URL in its WebView, and the shadow records it.
        assertEquals("http://sdk.soundmaker.example/", shadowOf(web).getLastLoadedUrl());
        // The first dialog shown is the loading one, and it is already closed when the error alert
        // shows.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals("Fail to laod the page, please check Internet connection", text(Phone.dialog()));
    }

    @Test
    public void historyPageEndClosesTheLoadingDialog() {
        // Only constructed, with no screen launched through it.
        new Phone();
        // Created without the phone, which would report its own fetch.
        HistoryWebActivity history = Robolectric.buildActivity(HistoryWebActivity.class).setup().get();
        assertTrue(Phone.dialog() instanceof ProgressDialog);

        WebView web = (WebView) history.findViewById(R.id.history_webView);
        // Calling the client's page-finished hook by hand stands for the page finishing its load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        assertNull(Phone.dialog());
    }

    // Rule: a loading dialog that a background task shows and closes is gone once the screen has
    // run what the task posted.
    @Test
    public void loadingDialogShownAndClosedInTheBackgroundIsGone() throws InterruptedException {
        Phone phone = new Phone();
        BaseActivity screen = (BaseActivity) phone.launch(SplashActivity.class);
        // Both calls run off the main thread, the dismiss right after the show.
        Thread task = new Thread(() -> {
            screen.showProgressDialog("Loading");
            screen.dismissProgressDialog();
        });
        task.start();
        // Joining before settle ensures both calls have posted their work before it is run.
        task.join();
        phone.settle();

        assertNull(Phone.dialog());
    }

    @Test
    public void shareOpensTheChooserWithTheMessageAndItsReturnClosesTheDialog() {
        Phone phone = new Phone();
        phone.launch(SplashActivity.class);

        phone.menu("Share");

        // phone.outside holds the intent the screen started: a chooser, titled below, wrapping the
        // text share.
        assertEquals(Intent.ACTION_CHOOSER, phone.outside.getAction());
        assertEquals("Share SDigital", phone.outside.getStringExtra(Intent.EXTRA_TITLE));
        Intent shared = phone.outside.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("SDigital - the Amazing Music App by Soundmaker.\nTry it Now to Hear the Difference of Your"
                + " Favorite Music!", shared.getStringExtra(Intent.EXTRA_TEXT));
        // A loading dialog stays up while the chooser is out.
        assertTrue(Phone.dialog() instanceof ProgressDialog);

        // Returning from the chooser closes that dialog.
        phone.back();

        assertNull(Phone.dialog());
    }
}
