/*
 * Shows song files as checkable cells with the song name, artist and album text and an album image
 * loaded through Universal Image Loader, and filters them by song name. songFiles holds the full
 * list and filteredData the subset being shown. getCount, getItem and getView all read
 * filteredData, which the Filter replaces in publishResults before notifying the widget. Ticking
 * the check box or tapping the cell writes the new state into the SongFile and then informs an
 * optional OnSongFileCheckedListener. Both lists are static, so every instance of this adapter
 * shares them and the latest constructor call sets them for all.
 */
package com.quanovo.sdigital.com.valdarix.sem.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.valdarix.sem.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SongFileAdapter extends BaseAdapter implements Filterable {

    private static ArrayList<SongFile> songFiles;
    private LayoutInflater inflater = null;
    private static ArrayList<SongFile> filteredData = null;
    private Context context;

    public static Map<String, byte[]> URL_TO_IMAGE_MAP = new HashMap<>();

    private ImageLoader imageLoader;

    private OnSongFileCheckedListener onSongFileCheckedListener;

    public interface OnSongFileCheckedListener {
        void onSongFileChecked(SongFile songFile, boolean isSelected);
    }

    public SongFileAdapter(Context context, Resources resources, ArrayList<SongFile> songFiles, OnSongFileCheckedListener onSongFileCheckedListener) {
        this.context = context;
        this.songFiles = songFiles;
        // Until a filter has run, the shown list is the very same object as the full list.
        this.filteredData = songFiles;
        this.onSongFileCheckedListener = onSongFileCheckedListener;

        this.imageLoader = ImageLoader.getInstance();

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so after filtering the same id can refer to a different song.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View songFileCellView = view;
        SongFileCellView viewHolder;
        // A null view triggers inflation and the one-time lookup of the four child views into the
        // holder. Recycled cells reuse the holder from their tag.
        if (view == null) {
            songFileCellView = inflater.inflate(R.layout.cell_song_file, null);
            viewHolder = new SongFileCellView();
            viewHolder.songCheckBox = (CheckBox) songFileCellView.findViewById(R.id.cell_song_file_checkBox);
            viewHolder.albumImageView = (ImageView) songFileCellView.findViewById(R.id.cell_song_file_imageView_album);
            viewHolder.songNameTextView = (TextView) songFileCellView.findViewById(R.id.cell_song_file_textView_song_name);
            viewHolder.artistAlbumTextView = (TextView) songFileCellView.findViewById(R.id.cell_song_file_textView_artist_album);
            songFileCellView.setTag(viewHolder);
        } else {
            viewHolder = (SongFileCellView) songFileCellView.getTag();
        }

        if (filteredData != null) {
            final SongFile songFile = filteredData.get(position);

            viewHolder.songNameTextView.setText(songFile.getName());
            viewHolder.artistAlbumTextView.setText(songFile.getArtist() + " | " + songFile.getAlbumName());
            // Clearing the image first keeps a recycled cell from showing the previous song's
            // album art while the loader fetches the new image.
            viewHolder.albumImageView.setImageDrawable(null);
            imageLoader.displayImage(songFile.getAlbumImagePath(), viewHolder.albumImageView);
            // The check state is read from the model on every bind, so a recycled check box never
            // keeps another song's tick.
            viewHolder.songCheckBox.setChecked(songFile.getIsSelected());

            // Final copy of the holder so both anonymous listeners below can capture it.
            final SongFileCellView cellHolder = viewHolder;

            viewHolder.songCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // By the time a check-box click arrives the box has already toggled itself, so
                    // its current state is copied into the model unchanged.
                    songFile.setIsSelected(cellHolder.songCheckBox.isChecked());
                    if (onSongFileCheckedListener != null) {
                        onSongFileCheckedListener.onSongFileChecked(songFile, cellHolder.songCheckBox.isChecked());
                    }
                }
            });

            songFileCellView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap elsewhere in the cell toggles the box by hand first, then follows the
                    // same steps as a check-box click, so both paths leave the model and the
                    // listener in the same state.
                    cellHolder.songCheckBox.setChecked(!cellHolder.songCheckBox.isChecked());
                    songFile.setIsSelected(cellHolder.songCheckBox.isChecked());
                    if (onSongFileCheckedListener != null) {
                        onSongFileCheckedListener.onSongFileChecked(songFile, cellHolder.songCheckBox.isChecked());
                    }
                }
            });
        }

        return songFileCellView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          Filter.FilterResults results) {

                // Replacing the shared shown list and calling notifyDataSetChanged makes getCount
                // and getView use the filtered subset on the next redraw.
                filteredData = (ArrayList<SongFile>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Filter runs performFiltering on a background thread and publishResults on the UI
                // thread, and this step works on a copy of the full list taken at call time.
                ArrayList<SongFile> originalData = new ArrayList<>(songFiles);
                ArrayList<SongFile> tempList = new ArrayList<>(originalData.size());

                // Both the constraint and each name are lowercased, making this a case-insensitive
                // substring match; for example, a constraint of lo keeps both Hello and Lonely.
                CharSequence filterString = constraint.toString().toLowerCase();

                for (int i = 0; i < originalData.size(); i++) {
                    String songName = originalData.get(i).getName();
                    if (songName.toLowerCase().contains(filterString.toString())) {
                        tempList.add(originalData.get(i));
                    }
                }

                results.count = tempList.size();
                results.values = tempList;
                return results;
            }
        };
        return filter;
    }

    static class SongFileCellView {

        public CheckBox songCheckBox;
        public ImageView albumImageView;
        public TextView artistAlbumTextView;
        public TextView songNameTextView;

    }

}
