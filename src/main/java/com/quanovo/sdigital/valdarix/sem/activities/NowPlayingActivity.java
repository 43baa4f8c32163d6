/*
 * Runs the now-playing screen on top of the shared MediaPlayManager. onCreate resolves the
 * sound-effect profile, either from SelectionManager or by matching the stored "Profile"
 * preference against Constants.PROFILES, and then sets up or switches the DPS profile. It restores
 * the effect, shuffle and repeat flags from preferences and starts MediaPlayService with a
 * notification player. Button handlers hand playback to the manager, save the current song as JSON
 * and redraw the screen through loadCurrentSongInfo. Two Handler runnables keep the seek bar and
 * time labels current, and onProgressChanged replays the song or moves to the next one once
 * progress reaches the song length in seconds.
 */
package com.quanovo.sdigital.valdarix.sem.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanovo.sdigital.com.valdarix.sem.models.Profile;
import com.quanovo.sdigital.com.valdarix.sem.services.MediaPlayService;
import com.quanovo.sdigital.com.valdarix.sem.utils.Constants;
import com.quanovo.sdigital.com.valdarix.sem.utils.Utilities;
import com.valdarix.sem.R;
import com.valdarix.sem.managers.MediaPlayManager;
import com.valdarix.sem.managers.SelectionManager;
import com.google.gson.Gson;

public class NowPlayingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
MediaPlayService.OnAudioOutputDeviceChangeListener, MediaPlayService.NotificationPlayerListener {

	//UI
	private ImageView albumImageView;
	private TextView songInfoTextView, startTimeTextView, endTimeTextView, selectSongsTutorialTextView, soundEffectTutorialTextView;
	private ImageButton soundEffectImageButton, playImageButton, repeatImageButton, shuffleImageButton;
	/**
	 * Set true in onResume and false in onPause, so it shows whether this screen is in the
	 * foreground.
	 */
	public static boolean IS_ACTIVE = false;

	//Local
	private Handler seekHandler = new Handler();
	/**
	 * Runs songTimeTask only while the user drags the seek bar; seekHandler runs seekBarTimeTask
	 * the rest of the time.
	 */
	private Handler songTimeHandler = new Handler();
	private MediaPlayManager mediaPlayManager;
	private SelectionManager selectionManager;
	private Utilities utils;
	/**
	 * Local copies of the toggles: loadSettingsFromPreference fills them, and each toggle handler
	 * writes them back to preferences.
	 */
	private boolean isDPSOn, isShuffleOn, isRepeatAllOn, isRepeatOneOn;
	/**
	 * Static; assigned in onCreate and passed to the DPS initialize and switch calls.
	 */
	public static AssetManager assetManager;

	//Preferences
	private SharedPreferences sharedPreferences;
	/**
	 * One editor shared by all the toggle handlers; the values it holds reach the preferences file
	 * only when commit() runs.
	 */
	private SharedPreferences.Editor preferencesEditor;
	private SeekBar songSeekBar;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ImageView imageView = (ImageView) findViewById(R.id.now_album_art);
		// Clearing the bitmap first resets the stored URI, so setImageURI reloads even when the
		// path equals the previous one.
		imageView.setImageBitmap(null);
		imageView.setImageURI(Uri.parse(MediaPlayManager.getInstance().getCurrentSong().getAlbumImagePath()));
		imageView.setVisibility(View.VISIBLE);

		mediaPlayManager.play(this);
		this.findViewById(R.id.now_playing_root_view).forceLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_now_playing);
		showMenuItemsOnActionBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Now Playing");
		
		albumImageView = (ImageView) findViewById(R.id.activity_now_playing_album_imageView);
		playImageButton = (ImageButton) findViewById(R.id.activity_now_playing_play_imageButton);
		soundEffectImageButton = (ImageButton) findViewById(R.id.activity_now_playing_sound_effect_imageButton);
		repeatImageButton = (ImageButton) findViewById(R.id.activity_now_playing_repeat_imageButton);
		shuffleImageButton = (ImageButton) findViewById(R.id.activity_now_playing_shuffle_imageButton);
		songInfoTextView = (TextView) findViewById(R.id.activity_now_playing_song_info_textView);
		startTimeTextView = (TextView) findViewById(R.id.activity_now_playing_start_time_textView);
		endTimeTextView = (TextView) findViewById(R.id.activity_now_playing_end_time_textView);
		selectSongsTutorialTextView = (TextView) findViewById(R.id.activity_now_playing_textView_tutorial_selectSong);
		soundEffectTutorialTextView = (TextView) findViewById(R.id.activity_now_playing_textView_tutorial_soundEffect);
		songSeekBar = (SeekBar) findViewById(R.id.activity_now_playing_song_seekBar);

		songSeekBar.setOnSeekBarChangeListener(this);
		sharedPreferences = this.getSharedPreferences("SDigital", MODE_PRIVATE);
		preferencesEditor = sharedPreferences.edit();
		NowPlayingActivity.assetManager = this.getAssets();
		selectionManager = SelectionManager.getInstance();
		mediaPlayManager = MediaPlayManager.getInstance();
		utils = new Utilities();
		// Clearing this flag stops SelectDeviceCategoryActivity from forwarding straight to the
		// device list on later visits.
		SelectionManager.appJustInitialized =  false;
		String dpsProfilePath = null;

		// The in-memory selection wins. Otherwise the stored profile name is matched against
		// Constants.PROFILES, and if no name matches, dpsProfilePath stays null.
		if (selectionManager != null && selectionManager.getSelectedProfile() != null) {
			dpsProfilePath = selectionManager.getSelectedProfile().getData().toString();
		} else {
			String json_selectedProfile = sharedPreferences.getString("Profile", null);
			if (json_selectedProfile != null) {
				for (Profile profile : Constants.PROFILES) {
					if (profile.getName().equals(json_selectedProfile)) {
						selectionManager.setSelectedProfile(profile);
						dpsProfilePath = profile.getData().toString();
						break;
					}
				}
			} else {
				// finish() does not end onCreate, so the code below still runs, with
				// dpsProfilePath still null.
				this.finish();
			}
		}

		boolean result;
		// The DPS is initialized once per manager. Later visits only switch the profile when the
		// manager's current one does not equal the resolved path.
		if (mediaPlayManager.getDPSProfile() == null) {
			result = mediaPlayManager.initializeDPSWithProfile(NowPlayingActivity.assetManager, audioManager, dpsProfilePath);
			if (result == false) {
				this.showAlertDialog("Error", "Cannot initiliaze sound effect");
			}
		} else if (!mediaPlayManager.getDPSProfile().equals(dpsProfilePath)) {
			mediaPlayManager.setDPSProfile(this.assetManager, dpsProfilePath);
		}

		// Applies the stored toggles to the manager after the DPS setup above.
		loadSettingsFromPreference();
		MediaPlayService.setOnAudioOutputDeviceChangeListener(this);

		//Showing Status Bar Media Player at "Now Playing"

		MediaPlayService.setNotificationPlayerListener(this);
		// onPause sets this to false and starts the service again, so each start command arrives
		// with the flag matching whether this screen is visible.
		MediaPlayService.IS_ACTIVITY_ACTIVE = true;

		Intent intent = new Intent(NowPlayingActivity.this, MediaPlayService.class);
		startService(intent);
		//Notification Media Player
		mediaPlayManager.initializeNotificationPlayerWidget(NowPlayingActivity.this);

		// The notification shows the current song, or else the first playlist entry. It falls back
		// to the default widget when neither exists or when no songs are selected.
		if (SelectionManager.getInstance().getSelectedSongFiles() != null && SelectionManager.getInstance().getSelectedSongFiles().size() > 0) {
			if (mediaPlayManager.getCurrentSong() != null) {
				String title = mediaPlayManager.getCurrentSong().getName();
				String subtitle = mediaPlayManager.getCurrentSong().getArtist() + " - " + mediaPlayManager.getCurrentSong().getAlbumName();
				String imagePath = mediaPlayManager.getCurrentSong().getAlbumImagePath();
				mediaPlayManager.updateNotficationPlayerWidget(title, subtitle, Uri.parse(imagePath));
				mediaPlayManager.showNotificationPlayerWidget();
			} else if (mediaPlayManager.playList() != null && mediaPlayManager.playList().size() > 0) {
				String title = mediaPlayManager.playList().get(0).getName();
				String subtitle = mediaPlayManager.playList().get(0).getArtist() + " - " + mediaPlayManager.playList().get(0).getAlbumName();
				String imagePath = mediaPlayManager.playList().get(0).getAlbumImagePath();
				mediaPlayManager.updateNotficationPlayerWidget(title, subtitle, Uri.parse(imagePath));
				mediaPlayManager.showNotificationPlayerWidget();
			} else {
				mediaPlayManager.showDefaultNotificationPlayerWidget();
			}
		} else {
			mediaPlayManager.showDefaultNotificationPlayerWidget();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NowPlayingActivity.IS_ACTIVE = true;

		// The hints appear in sequence: the select-songs hint shows while "Tutorial" is true (the
		// default). After that, the sound-effect hint shows until onSoundEffectClicked stores
		// "Effect" as false.
		if (sharedPreferences.getBoolean("Tutorial", true)) {
			selectSongsTutorialTextView.setVisibility(View.VISIBLE);
		} else {
			if (selectSongsTutorialTextView.getVisibility() == View.VISIBLE) {
				selectSongsTutorialTextView.setVisibility(View.INVISIBLE);
			}
			if (sharedPreferences.getBoolean("Effect", true)) {
				soundEffectTutorialTextView.setVisibility(View.VISIBLE);
			} else {
				if (soundEffectTutorialTextView.getVisibility() == View.VISIBLE) {
					soundEffectTutorialTextView.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Besides redrawing the song details, this restarts the seek task that onPause removed.
		loadCurrentSongInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		NowPlayingActivity.IS_ACTIVE = false;
		songSeekBar.setProgress(0);
		// Both runnables are removed so they stop reposting and updating views while the screen is
		// hidden.
		seekHandler.removeCallbacks(seekBarTimeTask);
		songTimeHandler.removeCallbacks(songTimeTask);
		MediaPlayService.IS_ACTIVITY_ACTIVE = false;
		Intent intent = new Intent(NowPlayingActivity.this, MediaPlayService.class);
		startService(intent);
	}

	public void onSoundEffectClicked(View v) {
		isDPSOn = !isDPSOn;
		mediaPlayManager.enableDPSEffect(isDPSOn);
		if (isDPSOn) {
			v.setBackgroundResource(R.drawable.btn_power_on);
			showToast("Sound Effect On", Toast.LENGTH_SHORT);
		} else {
			v.setBackgroundResource(R.drawable.btn_power_off);
			showToast("Sound Effect Off", Toast.LENGTH_SHORT);
		}

		// The first press also hides the effect hint and stores "Effect" false, so onResume stops
		// showing it. A single commit saves both values.
		preferencesEditor.putBoolean("SoundEffect", isDPSOn);
		if (soundEffectTutorialTextView.getVisibility() == View.VISIBLE) {
			soundEffectTutorialTextView.setVisibility(View.INVISIBLE);
			preferencesEditor.putBoolean("Effect", false);
		}
		preferencesEditor.commit();
	}

	public void onPlayClicked(View v) {
		if (selectionManager.getSelectedSongFiles().size() == 0) {
			this.showAlertDialog("Error", "Please pick at least one song from library");
		} else {
			// When playback is stopped, the desired output device is first aligned with the
			// current one, then playback starts and the song is saved and shown. Otherwise
			// playback is paused.
			if (mediaPlayManager.isPlaying() == false) {
				v.setBackgroundResource(R.drawable.btn_pause);
				if (!mediaPlayManager.getCurrentOutputDevice().equals(mediaPlayManager.getDesiredOutputDevice())) {
					mediaPlayManager.setDesiredOutputDevice(mediaPlayManager.getCurrentOutputDevice());
				}
				mediaPlayManager.play(this);
				storeCurrentSongToPreferences();
				 loadCurrentSongInfo();
			}
			else{
				v.setBackgroundResource(R.drawable.btn_play);
				mediaPlayManager.manualPause();
			}
			
			
		}
	}

	public void onNextClicked(View v) {
		if (selectionManager.getSelectedSongFiles().size() == 0) {
			this.showAlertDialog("Error", "Please pick at least one song from library");
		} else {
			this.showToast("Next", Toast.LENGTH_SHORT);
			// Passes true here, while the automatic advance in onProgressChanged passes false.
			mediaPlayManager.playNextSong(true);
			storeCurrentSongToPreferences();
			loadCurrentSongInfo();
			songSeekBar.setProgress(0);
		}
	}

	public void onPreviousClicked(View v) {
		if (selectionManager.getSelectedSongFiles().size() == 0) {
			this.showAlertDialog("Error", "Please pick at least one song from library");
		} else {
			this.showToast("Back", Toast.LENGTH_SHORT);
			mediaPlayManager.playPreviousSong();
			storeCurrentSongToPreferences();
			loadCurrentSongInfo();
			songSeekBar.setProgress(0);
		}
	}

	public void onRepeatClicked(View v) {
		showRepeatOptionsPopUp();
	}

	public void onShuffleClicked(View v) {
		isShuffleOn = !isShuffleOn;
		if (isShuffleOn) {
			v.setBackgroundResource(R.drawable.btn_shuffle_on);
			this.showToast("Shuffle On", Toast.LENGTH_SHORT);
		} else {
			v.setBackgroundResource(R.drawable.btn_shuffle_off);
			this.showToast("Shuffle Off", Toast.LENGTH_SHORT);
		}
		mediaPlayManager.shuffle(isShuffleOn);
		preferencesEditor.putBoolean("Shuffle", isShuffleOn);
		preferencesEditor.commit();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// While dragging, progress updates from the player stop. songTimeTask shows the time at
		// the thumb, first after 500 ms and then every 200 ms.
		seekHandler.removeCallbacks(seekBarTimeTask);
		songTimeHandler.postDelayed(songTimeTask, 500);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		songTimeHandler.removeCallbacks(songTimeTask);
		// Progress is in whole seconds, so 75 becomes 75000 ms. Seek-bar updates resume only if
		// playback is running.
		int currentPosition = this.songSeekBar.getProgress() * 1000;
		Log.d("seekbar", "current position:" + currentPosition);
		mediaPlayManager.setSongPosition(currentPosition);

		if (mediaPlayManager.isPlaying()) {
			updateSeekBar();
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for both user and programmatic changes. With a duration of 215400 ms the end is at
		// 215, so progress 215 resets the bar, then either replays or advances. The progress > 0
		// check keeps the setProgress(0) below, and bars whose max is 0, from triggering it again.
		if (progress >= (mediaPlayManager.getSongDuration() / 1000) && progress > 0) {
			songSeekBar.setProgress(0);
			if (isRepeatOneOn) {
				mediaPlayManager.play(this);
			} else {
				Log.d("Progress", "Duration:" + mediaPlayManager.getSongDuration() + "Progress: " + progress);
				seekHandler.removeCallbacks(seekBarTimeTask);
				mediaPlayManager.playNextSong(false);
				storeCurrentSongToPreferences();
				loadCurrentSongInfo();
			}
		}
	}
	//Media player overriding function
	@Override
	public void onPlayerWidgetPlayClicked() {
		// The widget buttons only redraw here; the playback change is handled outside this
		// activity.
		loadCurrentSongInfo();
	}
	@Override
	public void onPlayerWidgetBackClicked() {
		loadCurrentSongInfo();
	}
	@Override
	public void onPlayerWidgetNextClicked() {
		loadCurrentSongInfo();
	}


	/**
	 * After an output-device change or a headset button press, this brings the play button back in
	 * line. When playing, loadCurrentSongInfo restarts the seek task; otherwise both tasks are
	 * stopped.
	 */
	private void handleAudioOutputChanged() {
		if (mediaPlayManager.isPlaying()) {
			playImageButton.setBackgroundResource(R.drawable.btn_pause);
			this.loadCurrentSongInfo();
		} else {
			playImageButton.setBackgroundResource(R.drawable.btn_play);
			seekHandler.removeCallbacks(seekBarTimeTask);
			songTimeHandler.removeCallbacks(songTimeTask);
		}
	}

	@Override
	public void onHeadsetPlug() {
		handleAudioOutputChanged();
	}

	@Override
	public void onHeadsetUnPlug() {
		handleAudioOutputChanged();
	}

	@Override
	public void onBluetoothConnected() {
		handleAudioOutputChanged();
	}

	@Override
	public void onBluetoothDisconnected() {
		handleAudioOutputChanged();
	}

	@Override
	public void onHeadsetPlayPausePressed() {
		this.handleAudioOutputChanged();
	}


	private void updateSeekBar() {
		// Removing first leaves at most one pending post, since this is called from several
		// handlers and from the task itself.
		seekHandler.removeCallbacks(seekBarTimeTask);
		seekHandler.postDelayed(seekBarTimeTask, 1000);
	}

	private void setTimeLeft() {
		// Remaining time: for example 215400 - 60000 = 155400 ms.
		long difference = (mediaPlayManager.getSongDuration() - mediaPlayManager.getSongPosition());
		this.endTimeTextView.setText(utils.milliSecondsToTimer(difference, mediaPlayManager.getSongDuration() - 1000));
	}

	private void setTime() {
		this.startTimeTextView.setText(utils.milliSecondsToTimer(mediaPlayManager.getSongPosition(), mediaPlayManager.getSongDuration()));
	}

	Runnable seekBarTimeTask = new Runnable() {

		@Override
		public void run() {
			// Sets the max only when none is set, for example after loadCurrentSongInfo set it to
			// 0 for a missing song.
			if (songSeekBar.getMax()<=0) {
				songSeekBar.setMax(mediaPlayManager.getSongDuration()/1000);
			}
			// Values are compared in seconds. A position past the duration is capped at the full
			// length, which lets onProgressChanged detect the end.
			if ((mediaPlayManager.getSongPosition()/1000) <= (mediaPlayManager.getSongDuration()/1000)) {
				songSeekBar.setProgress(mediaPlayManager.getSongPosition()/1000);
			} else{
				songSeekBar.setProgress(mediaPlayManager.getSongDuration()/1000);
			}
			setTime();
			setTimeLeft();
			updateSeekBar();
		}
	};

	Runnable songTimeTask = new Runnable() {

		@Override
		public void run() {

			// Uses the thumb position instead of the player position. It reposts every 200 ms
			// until onStopTrackingTouch removes it.
			long currentDuration = songSeekBar.getProgress() * 1000;
			long difference = mediaPlayManager.getSongDuration() - currentDuration;

			startTimeTextView.setText(utils.milliSecondsToTimer(currentDuration, mediaPlayManager.getSongDuration()));
			endTimeTextView.setText(utils.milliSecondsToTimer(difference, mediaPlayManager.getSongDuration()));

			Log.d("seekbar", "current postion: " + currentDuration + " time left: " +  difference);
			songTimeHandler.postDelayed(this, 200);
		}			  

	};

	private void loadSettingsFromPreference() {
		isDPSOn = sharedPreferences.getBoolean("SoundEffect", false);
		isShuffleOn = sharedPreferences.getBoolean("Shuffle", false);
		isRepeatAllOn = sharedPreferences.getBoolean("RepeatALL", false);
		isRepeatOneOn = sharedPreferences.getBoolean("RepeatOneSong", false);

		// Only the "on" images are set here; the "off" state relies on the images the layout
		// already shows.
		if (isDPSOn) {
			soundEffectImageButton.setBackgroundResource(R.drawable.btn_power_on);
		}
		if (isShuffleOn) {
			shuffleImageButton.setBackgroundResource(R.drawable.btn_shuffle_on);
		}
		if (isRepeatAllOn || isRepeatOneOn) {
			repeatImageButton.setBackgroundResource(R.drawable.btn_repeat_on);
		}

		// All four flags go to the manager whether on or off.
		mediaPlayManager.enableDPSEffect(isDPSOn);
		mediaPlayManager.shuffle(isShuffleOn);
		mediaPlayManager.repeatOne(isRepeatOneOn);
		mediaPlayManager.repeatAll(isRepeatAllOn);
	}

	public void storeCurrentSongToPreferences() {
		Gson gson = new Gson();
		// Gson turns a null current song into the text "null", which is then stored under
		// "LastPlayedSong".
		String json_data = gson.toJson(mediaPlayManager.getCurrentSong());
		this.storeDataToPreferences("LastPlayedSong", json_data);
	}

	private void showRepeatOptionsPopUp() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage("Choose One Option");

		// setup a dialog window
		alertDialogBuilder.setNeutralButton("Repeat Off", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				repeatOptionsSetUp(false, false);
			}
		});
		alertDialogBuilder.setPositiveButton("Repeat All",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				repeatOptionsSetUp(true, false);
			}
		});
		alertDialogBuilder.setNegativeButton("Repeat Song",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				repeatOptionsSetUp(false, true);
			}
		});

		// create an alert dialog
		alertDialogBuilder.create();
		alertDialogBuilder.show();
	}

	private void repeatOptionsSetUp(boolean repeatAll, boolean repeatOneSong) {
		// Skips the call only when both flags are true, a pair that none of the dialog buttons
		// passes.
		if (!repeatAll || !repeatOneSong) {
			mediaPlayManager.repeatAll(repeatAll);
			mediaPlayManager.repeatOne(repeatOneSong);
			isRepeatAllOn = repeatAll;
			isRepeatOneOn = repeatOneSong;

			if (!repeatOneSong && !repeatAll) {
				repeatImageButton.setBackgroundResource(R.drawable.btn_repeat_off);
			} else {
				repeatImageButton.setBackgroundResource(R.drawable.btn_repeat_on);
			}

			preferencesEditor.putBoolean("RepeatALL", isRepeatAllOn);
			preferencesEditor.putBoolean("RepeatOneSong", isRepeatOneOn);
			preferencesEditor.commit();
		}
	}

	private void loadCurrentSongInfo() {
		// Missing fields are replaced with placeholder text. The bar's max is set in seconds and
		// the seek task is started again.
		if (mediaPlayManager.getCurrentSong() != null) {
			String artist = mediaPlayManager.getCurrentSong().getArtist();
			String album = mediaPlayManager.getCurrentSong().getAlbumName();
			String song = mediaPlayManager.getCurrentSong().getName();
			if (song == null) {
				song = "Unknown";
			}
			if (artist == null) {
				artist = "Artist";
			}
			if (album == null) {
				album = "Album";
			}
			String songInfo = artist + " - " + album + "\n" + song;
			Uri albumImage = Uri.parse(mediaPlayManager.getCurrentSong().getAlbumImagePath());

			albumImageView.setImageURI(albumImage);
			songInfoTextView.setText(songInfo);
			getSupportActionBar().setTitle(mediaPlayManager.getCurrentSong().getName());
			songSeekBar.setMax(mediaPlayManager.getSongDuration()/1000);
			updateSeekBar();
		} else {
			// With no song, the screen returns to placeholder text and 0:00 times. Max 0 leaves
			// seekBarTimeTask to set the length later.
			albumImageView.setImageBitmap(null);
			songInfoTextView.setText("Artist - Album" +"\n"+"Unknown");
			getSupportActionBar().setTitle("Now Playing");
			songSeekBar.setMax(0);
			startTimeTextView.setText("0:00");
			endTimeTextView.setText("0:00");
		}

		// The play button follows the manager's actual state, not the last button pressed.
		if (MediaPlayManager.getInstance().isPlaying()) {
			playImageButton.setBackgroundResource(R.drawable.btn_pause);
		} else {
			playImageButton.setBackgroundResource(R.drawable.btn_play);
		}
	}

}
