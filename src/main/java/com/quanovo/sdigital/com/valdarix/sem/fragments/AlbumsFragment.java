/*
 * Lists each distinct album in the shared music library and turns a tap on an album into a
 * library-wide selection. On each resume the rows are rebuilt from SelectionManager's song list:
 * one copied SongFile per album name, shown by a SongMetadataAdapter in album mode. A tap flags
 * the matching library songs and hands the whole library to the MusicLibraryListener. onCreateView
 * must run before onResume or refresh, because both use the list and adapter it creates.
 */
package com.quanovo.sdigital.com.valdarix.sem.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanovo.sdigital.com.valdarix.sem.adapters.SongMetadataAdapter;
import com.quanovo.sdigital.com.valdarix.sem.listeners.MusicLibraryListener;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.valdarix.sem.R;
import com.valdarix.sem.managers.MediaPlayManager;
import com.valdarix.sem.managers.SelectionManager;

import java.util.ArrayList;

public class AlbumsFragment extends Fragment {

    /**
     * Set from outside; while it is null, album taps change no flags and refresh sends no
     * notification.
     */
    private MusicLibraryListener musicLibraryListener;

    private ListView listView;
    private SongMetadataAdapter albumAdapter;
    private SelectionManager selectionManager;

    /**
     * Backing list owned by albumAdapter; it holds new SongFile objects, so changing them never
     * touches the library songs.
     */
    private ArrayList<SongFile> songFilesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls the two options-menu callbacks below, and the
        // refresh item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        // The root of fragment_music_list must be a ListView, or this cast throws
        // ClassCastException.
        listView = (ListView) view;

        selectionManager = SelectionManager.getInstance();
        songFilesList = new ArrayList<SongFile>();
        // Metadata type 2: album
        albumAdapter = new SongMetadataAdapter(getActivity(), R.layout.cell_song_metadata, songFilesList, 2);
        albumAdapter.setOnMetadataListener(new SongMetadataAdapter.OnMetadataListener() {

            @Override
            public void onMetadataClicked(SongFile sf) {
                if (musicLibraryListener != null) {
                    String album = sf.getAlbumName();

                    // Replaces the selection rather than adding to it: each library song is
                    // flagged exactly when its album equals the tapped one, and the flags go on
                    // the shared library objects, not on the adapter's copies.
                    for (int i = 0; i < selectionManager.getSongFiles().size(); i++) {
                        if (album.equals(selectionManager.getSongFiles().get(i).getAlbumName())) {
                            selectionManager.getSongFiles().get(i).setIsSelected(true);
                        } else {
                            selectionManager.getSongFiles().get(i).setIsSelected(false);
                        }
                    }

                    musicLibraryListener.onSongListSelected(selectionManager.getSongFiles());
                }
            }
        });
        listView.setAdapter(albumAdapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_music_library_short, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandled = false;
        // Returns true only for refresh; home ends with false without asking the base class, and
        // any other item is delegated.
        switch (item.getItemId()) {
            case R.id.menu_music_library_button_refresh:
                refresh();
                isHandled = true;
                break;
            case R.id.home:

                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here lets a rescan made from another screen show up when this one returns.
        updateAlbumListData();
    }

    /**
     * Linear search of the rows built so far, so building the whole list takes time quadratic in
     * library size.
     */
    private boolean checkIfAlbumExists(String album) {
        boolean isSame = false;

        for (SongFile sf : songFilesList) {
            if (sf.getAlbumName().equals(album)) {
                isSame = true;
                break;
            }
        }

        return isSame;
    }

    private void updateAlbumListData() {
        songFilesList.clear();
        for (SongFile sf : selectionManager.getSongFiles()) {
            // equals(null) is false, so running the check before the null test does no harm.
            // Example: songs A and B on album X and C on album Y give two rows, built from A and
            // C.
            if (!checkIfAlbumExists(sf.getAlbumName()) && sf.getAlbumName() != null) {
                songFilesList.add(new SongFile(sf));
            }
        }
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * The shared list is emptied and playback paused first; everything after scanSongFiles reads
     * getSongFiles() again, so the listener, the album rebuild and the playlist update all see the
     * rescanned library.
     */
    public void refresh() {
        SelectionManager selectionManager = SelectionManager.getInstance();
        selectionManager.setSongFiles(new ArrayList<SongFile>());

        MediaPlayManager mediaPlayManager = MediaPlayManager.getInstance();
        if (mediaPlayManager.getCurrentSong() != null) {
            mediaPlayManager.setCurrentSong(null);
        }
        if (mediaPlayManager.isPlaying()) {
            mediaPlayManager.pause();
        }

        // Scan song files
        mediaPlayManager.scanSongFiles();

        // Notify to player
        if (musicLibraryListener != null) {
            musicLibraryListener.onSongListRefreshed(selectionManager.getSongFiles());
        }
        updateAlbumListData();
        mediaPlayManager.updatePLayList();
    }



    public void setMusicLibraryListener(MusicLibraryListener musicLibraryListener) {
        this.musicLibraryListener = musicLibraryListener;
    }

}
