/*
 * Shows one row per playlist held in SelectionManager and turns a tap on a row into a selection of
 * that playlist's songs within the shared library. On each resume, rows are rebuilt from the
 * playlists key set and shown by a SongMetadataAdapter in playlist mode. A tap looks up the
 * playlist by the key stored in SongMetadataAdapter.PLAY_LIST_CLICKED, flags the library songs
 * whose ids it contains, and hands the whole library to the MusicLibraryListener. onCreateView
 * must run before onResume or refresh.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayListsFragment extends Fragment {

    /**
     * Set from outside; while it is null, playlist taps change no flags and refresh sends no
     * notification.
     */
    private MusicLibraryListener musicLibraryListener;

    private ListView listView;
    private SongMetadataAdapter playListsAdapter;
    private SelectionManager selectionManager;

    /**
     * Backing list owned by playListsAdapter; its size equals the number of playlists whenever the
     * library is non-empty.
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
        listView = (ListView) view;

        selectionManager = SelectionManager.getInstance();
        songFilesList = new ArrayList<SongFile>();
        // Metadata type 3: playlist
        playListsAdapter = new SongMetadataAdapter(getActivity(), R.layout.cell_song_metadata, songFilesList, 3);
        playListsAdapter.setOnMetadataListener(new SongMetadataAdapter.OnMetadataListener() {

            @Override
            public void onMetadataClicked(SongFile clickedSongFile) {
                if (musicLibraryListener != null) {
                    // The playlist is found by the key in SongMetadataAdapter.PLAY_LIST_CLICKED;
                    // the clickedSongFile argument is not read.
                    List<SongFile> pList = selectionManager.playlists.get(SongMetadataAdapter.PLAY_LIST_CLICKED);
                    // Used as a set of song ids, which makes each membership test constant time;
                    // null playlist entries are skipped.
                    Map<Integer, Void> ids = new HashMap<>();
                    for (SongFile s:pList) {
                        if (s != null) ids.put(s.getSongId(), null);
                    }

                    // Example: playlist ids 3 and 7 against library ids 1, 3 and 7 give flags
                    // false, true and true; a duplicate id in the playlist still selects its song
                    // once.
                    for (int i = 0; i < selectionManager.getSongFiles().size(); i++) {
                        SongFile sf = selectionManager.getSongFiles().get(i);
                        if (ids.containsKey(sf.getSongId())) sf.setIsSelected(true);
                        else sf.setIsSelected(false);
                    }

                    musicLibraryListener.onSongListSelected(selectionManager.getSongFiles());

                }
            }
        });
        listView.setAdapter(playListsAdapter);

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
        // Rebuilding here picks up playlists added or removed while another screen was showing.
        updatePlayListData();
    }

    /**
     * Linear search of the rows by album name.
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

    private void updatePlayListData() {
        songFilesList.clear();

        // One placeholder entry per playlist, while the library has a song to copy for it
        if (!selectionManager.getSongFiles().isEmpty())
        for (String s : SelectionManager.getInstance().playlists.keySet()) {
            // All rows are built from the same first library song; only their number, one per key
            // of playlists, depends on the playlists.
            songFilesList.add(new SongFile(selectionManager.getSongFiles().get(0)));
        }
        playListsAdapter.notifyDataSetChanged();
    }

    /**
     * The shared list is emptied and playback paused first; everything after scanSongFiles reads
     * getSongFiles() again, so the listener, the row rebuild and the playlist update all see the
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
        updatePlayListData();
        mediaPlayManager.updatePLayList();
    }



    public void setMusicLibraryListener(MusicLibraryListener musicLibraryListener) {
        this.musicLibraryListener = musicLibraryListener;
    }

}
