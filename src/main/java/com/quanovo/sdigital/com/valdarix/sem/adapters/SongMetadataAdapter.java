/*
 * Fills a list with one text row per SongFile, showing a genre, artist, album name, playlist name
 * or podcast name according to the type given at construction. Rows recycle their text view
 * through a holder kept in the tag, and while ProfileActivity is on its first load they are
 * returned unbound. Playlist rows take their text by position from the shared SelectionManager's
 * playlist keys rather than from the song. A row click stores the playlist name at that position,
 * when one exists, in the static PLAY_LIST_CLICKED and then calls the listener set through
 * setOnMetadataListener.
 */
package com.quanovo.sdigital.com.valdarix.sem.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.valdarix.sem.ProfileActivity;
import com.valdarix.sem.R;
import com.valdarix.sem.managers.SelectionManager;

import java.util.ArrayList;

public class SongMetadataAdapter extends ArrayAdapter<SongFile> {

    private Context context;
    private ArrayList<SongFile> songFiles;
    private int resource;
    /**
     * Selects the text a row shows: 0 genre, 1 artist, 2 album name, 3 playlist name, 4 podcast
     * name. Any other value sets no text but still attaches the click listener.
     */
    private int type;

    /**
     * Public and static, so it is shared by every instance and keeps the last stored playlist name
     * until another click replaces it.
     */
    public static String PLAY_LIST_CLICKED = "";


    private OnMetadataListener onMetadataListener;

    static class SongMetadataCellView {
        public TextView songMetadataTextView;
    }

    public interface OnMetadataListener {
        void onMetadataClicked(SongFile songFile);
    }

    public SongMetadataAdapter(Context context, int resource, ArrayList<SongFile> songFiles, int type) {
        // Handing the list to ArrayAdapter makes its getCount follow this same list.
        super(context, resource, songFiles);
        this.context = context;
        this.resource = resource;
        this.songFiles = songFiles;
        this.type = type;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        View songMetadataView = view;
        SongMetadataCellView songMetadataCellHolder;
        if (view == null) {
            // The context is cast to Activity to reach its inflater, so any other kind of context
            // throws ClassCastException on the first inflation.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it to the parent here.
            songMetadataView = inflater.inflate(resource, parent, false);
            songMetadataCellHolder = new SongMetadataCellView();
            songMetadataCellHolder.songMetadataTextView = (TextView) songMetadataView.findViewById(R.id.cell_song_metadata_textView);
            songMetadataView.setTag(songMetadataCellHolder);
        } else {
            songMetadataCellHolder = (SongMetadataCellView) songMetadataView.getTag();
        }

        // During ProfileActivity's first load, its rows are returned inflated but empty and
        // without click listeners. Other screens bind their rows at once.
        if (ProfileActivity.firstLoad && context instanceof ProfileActivity) {
            return songMetadataView;
        }

        // With a null list, or an index past its end, the row is returned without text or a
        // listener being set.
        if (songFiles != null && songFiles.size() > index) {
            final SongFile songFile = songFiles.get(index);

            switch (type) {
                case 0:
                    // Genre Filter
                    songMetadataCellHolder.songMetadataTextView.setText(songFile.getGenre());
                    break;
                case 1:
                    // Artist Filter
                    songMetadataCellHolder.songMetadataTextView.setText(songFile.getArtist());
                    break;
                case 2:
                    // Album Name Filter
                    songMetadataCellHolder.songMetadataTextView.setText(songFile.getAlbumName());
                    break;
                case 3:
                    // Play List Filter
                    Object[] playlistNames = SelectionManager.getInstance().playlists.keySet().toArray();
                    // Playlist rows index into the keys by position: with 3 playlists and 5 songs,
                    // rows 3 and 4 return here without text or a listener.
                    if (index >= playlistNames.length) {
                        return songMetadataView;
                    }
                    songMetadataCellHolder.songMetadataTextView.setText((String)playlistNames[index]);
                    break;
                case 4:
                    // Podcast Filter
                    // Every getView binds its podcast, so a redrawn or recycled row shows and
                    // opens the podcast at its position.
                    if (songFile.isPodcast) {
                        songMetadataCellHolder.songMetadataTextView.setText(songFile.getName());
                    } else {
                        // A song that is not a podcast returns before any text or listener is set.
                        return songMetadataView;
                    }
                    break;
            }

            songMetadataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMetadataListener != null) {

                        // The keys are read again at click time, so the name stored is whichever
                        // key sits at this position when the click happens.
                        Object[] playlistNames = SelectionManager.getInstance().playlists.keySet().toArray();
                        if (index < playlistNames.length) {

                            // This store happens for a click on a row of any type, whenever the
                            // position lies within the playlist count.
                            PLAY_LIST_CLICKED = (String)playlistNames[index];
                        }
                        // PLAY_LIST_CLICKED is set before this call, so the callback can already
                        // read the new name.
                        onMetadataListener.onMetadataClicked(songFile);
                    }
                }
            });

        }

        return songMetadataView;
    }

    /**
     * Until a listener is set, row clicks do nothing, and that includes leaving PLAY_LIST_CLICKED
     * unchanged.
     */
    public void setOnMetadataListener(OnMetadataListener onMetadataListener) {
        this.onMetadataListener = onMetadataListener;
    }
}
