/*
 * Lists the podcast songs of the shared music library and turns a tap on one into a library-wide
 * selection of that song. On each resume the rows are rebuilt from SelectionManager's song list,
 * keeping a copy of every song whose isPodcast flag is set, and are shown by a SongMetadataAdapter
 * in podcast mode. A tap flags the library song with the same id and hands the whole library to
 * the MusicLibraryListener. onCreateView must run before onResume or refresh.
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

public class PodcastFragment extends Fragment {

    /**
     * Set from outside; while it is null, podcast taps change no flags and refresh sends no
     * notification.
     */
    private MusicLibraryListener musicLibraryListener;

    private ListView listView;
    private SongMetadataAdapter podcastAdapter;
    private SelectionManager selectionManager;

    /**
     * Backing list owned by podcastAdapter; it holds new SongFile objects, so changing them never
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
        listView = (ListView) view;

        selectionManager = SelectionManager.getInstance();
        songFilesList = new ArrayList<SongFile>();
        // Metadata type 4: podcast
        podcastAdapter = new SongMetadataAdapter(getActivity(), R.layout.cell_song_metadata, songFilesList, 4);
        podcastAdapter.setOnMetadataListener(new SongMetadataAdapter.OnMetadataListener() {

            @Override
            public void onMetadataClicked(SongFile songFile) {
                if (musicLibraryListener != null) {
                    // Matches by song id because the rows are copies: the library songs with the
                    // tapped id are flagged and all others are cleared, so the selection is
                    // replaced each time.
                    for (int i = 0; i < selectionManager.getSongFiles().size(); i++) {
                        SongFile sf = selectionManager.getSongFiles().get(i);
                        if (sf.getSongId() == songFile.getSongId()) sf.setIsSelected(true);
                        else sf.setIsSelected(false);
                    }



                    musicLibraryListener.onSongListSelected(selectionManager.getSongFiles());
                }
            }
        });
        listView.setAdapter(podcastAdapter);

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
        updatePodcastListData();
    }

    private void updatePodcastListData() {
        songFilesList.clear();
        for (SongFile sf : selectionManager.getSongFiles()) {
            // No deduplication here: each podcast song gets its own row, and songs without the
            // flag are left out entirely.
            if(sf.isPodcast){
                songFilesList.add(new SongFile(sf));
            }
        }
        podcastAdapter.notifyDataSetChanged();
    }

    /**
     * The shared list is emptied and playback paused first; everything after scanSongFiles reads
     * getSongFiles() again, so the listener, the podcast rebuild and the playlist update all see
     * the rescanned library.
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
        updatePodcastListData();
        mediaPlayManager.updatePLayList();
    }



    public void setMusicLibraryListener(MusicLibraryListener musicLibraryListener) {
        this.musicLibraryListener = musicLibraryListener;
    }

}
