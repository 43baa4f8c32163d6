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

/**
 * Each row shows one metadata field, chosen by type: 0 genre, 1 artist, 2 album, 3 playlist name,
 * 4 podcast name.
 */
public class SongMetadataAdapter extends ArrayAdapter<SongFile> {

    private Context context;
    private ArrayList<SongFile> songFiles;
    private int resource;
    private int type;

    /**
     * Holds the playlist key at the position of the last clicked row. It is left unchanged when
     * that position is past the playlist count.
     */
    public static String PLAY_LIST_CLICKED = "";


    private OnMetadataListener onMetadataListener;

    static class ArtistCellView {
        public TextView songMetadataTextView;
    }

    public interface OnMetadataListener {
        void onMetadataClicked(SongFile songFile);
    }

    public SongMetadataAdapter(Context context, int resource, ArrayList<SongFile> songFiles, int type) {
        super(context, resource, songFiles);
        this.context = context;
        this.resource = resource;
        this.songFiles = songFiles;
        this.type = type;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        View artistView = view;
        ArtistCellView artistCellViewHolder;
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            artistView = inflater.inflate(resource, parent, false);
            artistCellViewHolder = new ArtistCellView();
            artistCellViewHolder.songMetadataTextView = (TextView) artistView.findViewById(R.id.cell_song_metadata_textView);
            artistView.setTag(artistCellViewHolder);
        } else {
            artistCellViewHolder = (ArtistCellView) artistView.getTag();
        }

        // During ProfileActivity's first load, its rows are returned inflated but empty and
        // without click listeners. Other screens bind their rows at once.
        if (ProfileActivity.firstLoad && context instanceof ProfileActivity) {
            return artistView;
        }

        // Positions past the list leave the row unbound.
        if (songFiles != null && songFiles.size() > index) {
            final SongFile songFile = songFiles.get(index);

            switch (type) {
                case 0:
                    // Genre Filter
                    artistCellViewHolder.songMetadataTextView.setText(songFile.getGenre());
                    break;
                case 1:
                    // Artist Filter
                    artistCellViewHolder.songMetadataTextView.setText(songFile.getArtist());
                    break;
                case 2:
                    // Album Name Filter
                    artistCellViewHolder.songMetadataTextView.setText(songFile.getAlbumName());
                    break;
                case 3:
                    // Play List Filter
                    Object[] s = SelectionManager.getInstance().playlists.keySet().toArray();
                    if (index >= s.length) {
                        return artistView;
                    }
                    artistCellViewHolder.songMetadataTextView.setText((String)s[index]);
                    break;
                case 4:
                    // Podcast Filter
                    // Every getView binds its podcast, so a redrawn or recycled row shows and
                    // opens the podcast at its position.
                    if (songFile.isPodcast) {
                        artistCellViewHolder.songMetadataTextView.setText(songFile.getName());
                    } else {
                        return artistView;
                    }
                    break;
            }

            final int index2 = index;
            artistView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMetadataListener != null) {

                        // The keys are read again at click time. For every type, PLAY_LIST_CLICKED
                        // is set when the position falls within the playlist key count, even on
                        // rows that are not playlist rows.
                        Object[] s = SelectionManager.getInstance().playlists.keySet().toArray();
                        if (index2 < s.length) {

                            PLAY_LIST_CLICKED = (String)s[index2];
                        }
                        onMetadataListener.onMetadataClicked(songFile);
                    }
                }
            });

        }

        return artistView;
    }

    public void setOnMetadataListener(OnMetadataListener onMetadataListener) {
        this.onMetadataListener = onMetadataListener;
    }
}
