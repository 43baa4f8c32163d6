/*
 * Lists the shared manager's playList as rows of title and artist for the queue panel, marking the
 * current song's row by comparing song ids. Tapping a row plays that position, hides the queue
 * view and asks the host NowPlayingActivity to reload song info, so the adapter must be built with
 * that activity. nowPlayingView holds the last marked icon so a tap can move the mark.
 */
package com.valdarix.sem;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.valdarix.sem.managers.MediaPlayManager;

public class QueueListViewAdapter extends BaseAdapter {
	private LayoutInflater	inflater		= null;
	private Activity				context;
	MediaPlayManager				mp;

	// initially highlight the correct song
	ImageView						nowPlayingView;

	public QueueListViewAdapter(Activity context) {
		this.context = context;

		// singleton
		mp = MediaPlayManager.getInstance();
		// Each adapter keeps its own inflater, so none outlives its screen.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mp.playList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the song.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// inflate a new row when there is no view to reuse
		if (convertView == null) {
			// Inflates without a parent; existing views are reused as they are.
			convertView = inflater.inflate(R.layout.queue_item, null);
		}

		// song for this row
		final SongFile song = mp.playList.get(position);

		final ImageView myCurrentView = ((ImageView) convertView.findViewById(R.id.now_playing_queue_image));

		// Clears the icon on rows that are not current, since a reused row may still carry the
		// mark.
		if (mp == null || mp.getCurrentSong() == null || mp.getCurrentSong().getSongId() != song.getSongId()) {
			myCurrentView.setImageDrawable(null);
		} else {
			myCurrentView.setImageDrawable(null);
			myCurrentView.setImageResource(R.drawable.now_playing_queue_button);
			nowPlayingView = myCurrentView;
		}

		TextView songTitle = ((TextView) convertView.findViewById(R.id.songTitle));
		songTitle.setText(song.getName());

		TextView artist = ((TextView) convertView.findViewById(R.id.artist));
		artist.setText(song.getArtist());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mp.playArbitrarySongInPlayList(position, QueueListViewAdapter.this.context);
				QueueListViewAdapter.this.context.findViewById(R.id.queue).setVisibility(View.GONE);

				((NowPlayingActivity) QueueListViewAdapter.this.context).loadSongInformation(true);

				// Moves the mark only when a row was marked already; otherwise no row shows it
				// until the list is redrawn.
				if (nowPlayingView != null && myCurrentView != null) {
					nowPlayingView.setImageDrawable(null);
					myCurrentView.setImageResource(R.drawable.now_playing_queue_button);
					nowPlayingView = myCurrentView;
				}
			}

		});

		return convertView;
	}
}
