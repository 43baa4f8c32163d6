/*
 * Robolectric tests of SEM's first start and of the media scan, run against the stubs
 * MediaStoreProvider and its sample music folder. One test launches SplashActivity on a fresh
 * Phone and checks that it opens the category list and saves the scanned songs as Gson JSON in the
 * SDigital preferences; the other registers KeptCursors, a provider subclass that records every
 * cursor it returns, so that after scanSongFiles each one can be checked closed and the
 * SelectionManager's songs and playlists compared field by field.
 */
package com.valdarix.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quanovo.sdigital.com.valdarix.sem.models.Category;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.quanovo.sdigital.valdarix.sem.activities.SelectDeviceCategoryActivity;
import com.quanovo.sdigital.valdarix.sem.activities.SplashActivity;
import com.valdarix.sem.managers.MediaPlayManager;
import com.valdarix.sem.managers.SelectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** With no saved songs the splash scans the media store, stores them and opens the categories. */
    @Test
    public void firstStartScansStoresSongsAndListsCategories() {
        Phone phone = new Phone();
        phone.launch(SplashActivity.class);

        assertTrue(phone.top() instanceof SelectDeviceCategoryActivity);
        ListView categories = phone.top().findViewById(R.id.activity_category_listView);
        assertEquals(4, categories.getAdapter().getCount());
        assertEquals("TIME MACHINES", ((Category) categories.getAdapter().getItem(3)).getName());
        // The songs are kept as one JSON array under the SongFiles key of the private SDigital
        // preferences.
        String stored = phone.app.getSharedPreferences("SDigital", Context.MODE_PRIVATE).getString("SongFiles", null);
        // Six entries: the five songs and the podcast listed in scanFillsSongsAndPlaylists.
        assertEquals(6, new Gson().fromJson(stored, SongFile[].class).length);
    }

    /** The media store, keeping the cursors it hands out. */
    public static class KeptCursors extends MediaStoreProvider {
        /**
         * Filled in query order; the test below only reads it after the scan.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Delegating keeps the scan's data identical to the plain stub; only the recording is
            // added.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    /**
     * The scan: names without extension, tags, "NONE" without a genre, the podcast, playlists by
     * song id; it closes every cursor it opens.
     */
    @Test
    public void scanFillsSongsAndPlaylists() {
        new Phone();
        // Registering replaces the provider for the media authority with a fresh instance, so the
        // scan below queries this one.
        KeptCursors store = Robolectric.setupContentProvider(KeptCursors.class, "media");
        MediaPlayManager.getInstance().scanSongFiles();
        // An empty list would pass this loop without checking anything.
        for (Cursor cursor : store.cursors)
            assertTrue(cursor.isClosed());
        SelectionManager selection = SelectionManager.getInstance();

        List<String> rows = new ArrayList<>();
        for (SongFile song : selection.getSongFiles())
            rows.add(song.getName() + "|" + song.getArtist() + "|" + song.getAlbumName() + "|" + song.getGenre()
                    + "|" + song.isPodcast + "|" + song.getData());
        // Quiet Field (id 6) comes before Studio Talk 1 (id 5), so this order is not the store's
        // id order.
        assertEquals(List.of(
                "Low Tide|Tomas Berg|Harbour Songs|Jazz|false|content://media/external/audio/media/1",
                "Morning Road|Ada Reyes|First Light|Folk|false|content://media/external/audio/media/2",
                "Night Ferry|Tomas Berg|Harbour Songs|Jazz|false|content://media/external/audio/media/3",
                "Paper Boats|Ada Reyes|First Light|NONE|false|content://media/external/audio/media/4",
                "Quiet Field|Ada Reyes|First Light|Folk|false|content://media/external/audio/media/6",
                "Studio Talk 1|Ada Reyes|Studio Talk|Podcast|true|content://media/external/audio/media/5"), rows);
        // Scanned songs start unselected.
        assertFalse(selection.getSongFiles().get(0).getIsSelected());

        LinkedHashSet<String> favourites = new LinkedHashSet<>();
        for (SongFile song : selection.playlists.get("Favourites"))
            favourites.add(song.getName());
        // The set drops repeated members while keeping first-seen order, so a song listed twice
        // counts once and the expected order is the playlist's play order.
        assertEquals(List.of("Night Ferry", "Morning Road", "Paper Boats"), new ArrayList<>(favourites));
    }
}
