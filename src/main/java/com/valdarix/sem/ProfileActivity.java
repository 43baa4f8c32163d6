/*
 * Shows a product's sound-profile screen: product image and text, a set of profile choices that
 * switch an effect in the shared MediaPlayManager, player controls, a volume bar, and a media
 * browser panel that is opened over the profile list. onCreate reads the product extras, falling
 * back to static copies kept from the last launch, builds the profile rows, wires the player
 * through setupMediaPlayerButtons, and starts one static background thread that moves to the next
 * song when the current one reaches its end. A ContentObserver keeps the volume bar in step with
 * the music stream volume; it is registered in setupMediaPlayerButtons and unregistered in
 * onDestroy. Tapping the album art opens NowPlayingActivity with the same product extras and
 * finishes this screen.
 */
package com.valdarix.sem;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdarix.sem.managers.MediaPlayManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ProfileActivity extends CanBrowseLibraryActivity {
	private static final String	OPTION_1	= "INDOOR - STUDIO REFERENCE";
	private static final String	OPTION_2	= "INDOOR - HEAVY BASS";
	private static final String	OPTION_3	= "OUTDOOR - PERFORMANCE";
	private static final String	OPTION_4	= "OUTDOOR - NOISY WINDY";
	/**
	 * Kept static so that a later launch whose intent lacks the image extras shows the last
	 * product again; onCreate overwrites them whenever the extras are present.
	 */
	static int					prodImage;
	static int					prodTextImage;
	static String				prodName;
	/**
	 * Built from the "product_text" extra by keeping its first character and lowercasing the rest,
	 * so "SPRITZ" becomes "Spritz"; it then prefixes every profile asset name, such as "Spritz
	 * Indoor - Heavy Bass.bgvx". Static, so it survives a launch without that extra.
	 */
	private static String		productName;
	/**
	 * Static so that only one song-advance thread runs in the process, whichever instance started
	 * it.
	 */
	static Thread				t;
	public ImageLoader			imageLoader;
	MediaPlayManager			mp;
	SeekBar						seekbar;
	/**
	 * True from a Stop press until its delayed pause has run on a separate thread; the play/pause
	 * handler waits on it.
	 */
	boolean						stopped;
	/**
	 * Gates the song-advance loop. Static, as the one thread t serves every instance. It is
	 * cleared when leaving for Now Playing and set again in onResume.
	 */
	private static boolean		checkForNextSong	= true;
	// Now Playing vars
	boolean						paused		= false;
	/**
	 * The selected-circle view of the profile row now chosen, or null before any choice; clicking
	 * that view resets its row, which is how the previous choice gets cleared.
	 */
	View						currentSelection;
	private SettingsContentObserver	volumeObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize image loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();

		// Re-initialised on every onCreate and onResume before displayImage is called on the
		// loader.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

		// singleton
		mp = MediaPlayManager.getInstance();
		currentSelection = null;

		ImageView productImage = (ImageView) findViewById(R.id.product_image);
		int img = prodImage;
		// Reads the extra only when present, and stores it back in the static field for later
		// launches.
		if (getIntent().hasExtra("product_image")) {
			img = getIntent().getExtras().getInt("product_image");
			prodImage = img;
		}

		productImage.setImageResource(img);

		int textImage = prodTextImage;
		ImageView productText = (ImageView) findViewById(R.id.profile_product_text_image);
		if (getIntent().hasExtra("product_image")) {
			textImage = getIntent().getExtras().getInt("product_text_image");
			prodTextImage = textImage;
		}

		// Widen the left margin of the spritz image
		if (img == R.drawable.spritz) {
			ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) (productImage.getLayoutParams());
			// Triples the margin in pixels, for example 10 px becomes 30 px.
			vlp.leftMargin *= 3;
		}

		productText.setImageResource(textImage);
		if (getIntent().hasExtra("product_text")) {
			productName = getIntent().getExtras().getString("product_text");
			productName = productName.charAt(0) + productName.toLowerCase().substring(1);
		}

		/********* Change profile checkboxes **********/
		changeProfileTextAndAddClickListeners(R.id.p1_disabled, "DISABLED");
		changeProfileTextAndAddClickListeners(R.id.p2_studio_reference, OPTION_1);
		changeProfileTextAndAddClickListeners(R.id.p3_heavy_bass, OPTION_2);
		changeProfileTextAndAddClickListeners(R.id.p4_loudness_boost, OPTION_3);
		changeProfileTextAndAddClickListeners(R.id.p5_loudness_clarity, OPTION_4);

		// Back Button Functionality
		findViewById(R.id.profile_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the library panel hidden, back leaves the screen; with it shown, the
				// selection is committed via selectSongs and the profile header, images and bottom
				// layout are restored.
				View musicSelection = ProfileActivity.this.findViewById(R.id.profile_activity_music_library);
				if (musicSelection.getVisibility() != View.VISIBLE) {
					onBackPressed();
				} else {
					ProfileActivity.this.selectSongs(); // simulates clicking
														// check mark on music
														// library
					musicSelection.setVisibility(View.GONE);
					ImageView imageView = (ImageView) ProfileActivity.this.findViewById(R.id.profile_media_browser);
					imageView.setImageResource(R.drawable.media_browser_button);

					imageView = (ImageView) ProfileActivity.this.findViewById(R.id.profile_selector_header);
					imageView.setImageResource(R.drawable.profile_selector_header);
					ProfileActivity.this.findViewById(R.id.imageView4).setVisibility(View.VISIBLE);
					ProfileActivity.this.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					// The "click" hint is shown only when the manager already holds a current
					// song.
					if (MediaPlayManager.getInstance().getCurrentSong() != null) {
						ProfileActivity.this.findViewById(R.id.click_text).setVisibility(View.VISIBLE);
					}
					ProfileActivity.this.findViewById(R.id.profile_root_view).invalidate();
				}
			}
		});

		// Go to Media Browser
		findViewById(R.id.profile_media_browser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View musicSelection = ProfileActivity.this.findViewById(R.id.profile_activity_music_library);
				if (musicSelection.getVisibility() != View.VISIBLE) {
					musicSelection.setVisibility(View.VISIBLE);
					ImageView imageView = (ImageView) ProfileActivity.this.findViewById(R.id.profile_media_browser);
					imageView.setImageResource(R.drawable.red);

					imageView = (ImageView) ProfileActivity.this.findViewById(R.id.profile_selector_header);
					imageView.setImageResource(R.drawable.media_browser_header);
					ProfileActivity.this.findViewById(R.id.imageView4).setVisibility(View.GONE);
					ProfileActivity.this.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				}
			}

		});

		/******************* Media Player Activation ****************/
		setupMediaPlayerButtons();

		/******************* Activate next song timer ***************/
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Polls every 200 ms for the life of the process; the loop never exits, and
				// checkForNextSong only pauses the check.
				while (true) {
					if (checkForNextSong) {
						// Only a playing song can end: a song just chosen is loaded by play(), and
						// before any load the position and the duration are both 0.
						if (IS_ACTIVE && mp.isPlaying()) {
							// Uses >= so a position that overshoots the duration between two polls
							// still counts as finished.
							if (mp.getSongPosition() >= mp.getSongDuration()) {
								// The automatic advance passes false, while the Forward button
								// passes true.
								mp.playNextSong(false);
							}
						}
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		// start thread
		if (t == null) {
			t = new Thread(r);
			t.start();
		}
	}

	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales from the 160 dpi baseline: 10 dp on a 320 dpi screen gives 10 × 2 = 20 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public void setupMediaPlayerButtons() {
		// Back song
		findViewById(R.id.profile_mplayer_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mp.playPreviousSong();
			}
		});

		// Play / Pause
		findViewById(R.id.profile_mplayer_play_pause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A press while paused plays, otherwise pauses; the icon and the paused flag are
				// flipped together so the next press takes the other branch.
				if (paused) {
					// If a Stop is still finishing, waits up to 20 × 50 ms = 1 s on this thread
					// for stopped to clear, matching the one-second sleep in the Stop handler.
					if (stopped) {
						// wait until finished
						for (int i = 0; i < 20; i++) {
							try {
								if (stopped) {
									Thread.sleep(50);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}

					mp.play(ProfileActivity.this);
					((ImageView) ProfileActivity.this.findViewById(R.id.profile_mplayer_play_pause))
							.setImageResource(R.drawable.now_pause);
					paused = false;
				} else {
					mp.pause();
					((ImageView) ProfileActivity.this.findViewById(R.id.profile_mplayer_play_pause))
							.setImageResource(R.drawable.now_play);
					paused = true;
				}

			}
		});

		// Stop
		findViewById(R.id.profile_mplayer_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rewinds to the start first; the pause happens one second later on a background
				// thread, and only when something is playing.
				mp.setSongPosition(0);
				if (mp.isPlaying()) {
					// Mutes the stream only when the user has not muted it, so the unmute after
					// the delay leaves the user's own mute in place.
					if (mp.muted == false) {
						audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
					}
					Runnable r = new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (mp.muted == false) {
								audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
							}
							mp.pause();
							stopped = false;
						}
					};
					// This local t shadows the static song-advance thread.
					Thread t = new Thread(r);
					// Set before the thread starts, so a play press arriving in the next second
					// sees it and waits.
					stopped = true;
					t.start();
					((ImageView) ProfileActivity.this.findViewById(R.id.profile_mplayer_play_pause))
							.setImageResource(R.drawable.now_play);
					paused = true;
				}

			}
		});

		// Forward
		findViewById(R.id.profile_mplayer_forward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mp.playNextSong(true);
			}
		});

		// Volume toggle
		findViewById(R.id.profile_mute).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unmute if muted, otherwise mute
				if (mp.muted == true) {
					audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
					((ImageView) ProfileActivity.this.findViewById(R.id.profile_mute))
							.setImageResource(R.drawable.profile_mute);
					mp.muted = false;
				} else {
					audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
					((ImageView) ProfileActivity.this.findViewById(R.id.profile_mute))
							.setImageResource(R.drawable.profile_unmute);
					mp.muted = true;
				}
			}
		});

		// Volume seekbar
		seekbar = ((SeekBar) findViewById(R.id.seekbar_1));
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			int	start;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Maps progress 0–100 onto the stream's index range: progress 50 with a max of 15
				// gives 7.5, rounded to 8.
				double vol = progress / (double) 100 * max;
				int intVol = (int) Math.round(vol);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, intVol, 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				start = seekBar.getProgress();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the bar while muted unmutes through the mute button's own handler, so
				// the icon and flag follow.
				if (mp.muted) {
					findViewById(R.id.profile_mute).performClick();
				}
			}
		});

		// set progress to current system level
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Reverse of the bar's mapping: volume 8 of 15 gives 0.533, rounded to 53.
		double volPercent = (double) currentVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int vol = (int) Math.round(100 * volPercent);
		seekbar.setProgress(vol);
		seekbar.bringToFront();
		seekbar.setThumbOffset(0);

		// Volume up button

		findViewById(R.id.profile_vol_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vv) {
				if (mp.muted) {
					findViewById(R.id.profile_mute).performClick();
				}

				// Steps by 10 and caps at 100, so 85 becomes 95 and 92 becomes 100; setting the
				// progress fires onProgressChanged, which applies the volume.
				if (seekbar.getProgress() < 90) {
					seekbar.setProgress(seekbar.getProgress() + 10);
				} else {
					seekbar.setProgress(100);
				}
			}
		});

		// Album art click opens Now Playing
		final ImageView albumArt = (ImageView) findViewById(R.id.albumArt);
		{
			albumArt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent start = new Intent(ProfileActivity.this, NowPlayingActivity.class);

					start.putExtra("product_image", prodImage);
					start.putExtra("product_text", productName);
					start.putExtra("product_text_image", prodTextImage);
					// Clears the art before NowPlayingActivity starts and this screen finishes.
					albumArt.setImageURI(null);
					startActivity(start);
					finish();
					// Stops the song-advance thread once Now Playing takes over.
					checkForNextSong = false;
				}
			});
		}

		// Observe system volume
		volumeObserver = new SettingsContentObserver(this, null);
		// Registered with the application context for the whole system settings tree, including
		// descendants, so any settings change refreshes the bar; onDestroy removes it.
		getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);

		// When music is already playing, reuses onActivityResult to reveal the player, load the
		// art and call play; that override passes its arguments only to super.
		if (mp != null && mp.isPlaying()) {
			onActivityResult(RESULT_OK, 12345, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();

		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

		{
			ImageView albumArt = ((ImageView) findViewById(R.id.albumArt));
			albumArt.setImageBitmap(null);
			// Loads art only when a current song with an album image path exists; otherwise the
			// view stays blank.
			if (MediaPlayManager.getInstance().getCurrentSong() != null && (MediaPlayManager.getInstance().getCurrentSong().getAlbumImagePath() != null)) {
				imageLoader.displayImage(MediaPlayManager.getInstance().getCurrentSong().getAlbumImagePath(), albumArt, SplashScreenActivity.imgDispOpts);
			}

		}
		checkForNextSong = true;
		// On any resume after the first in the process, if playback has stopped while the player
		// is shown, marks the player paused and shows the play icon so the next press plays.
		if (!firstLoad && mp != null && !mp.isPlaying() && findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE) {
			paused = true;
			((ImageView) ProfileActivity.this.findViewById(R.id.profile_mplayer_play_pause)).setImageResource(R.drawable.now_play);
		}

		firstLoad = false;
	}

	/**
	 * Static, so only the first resume in the process skips the paused-state check.
	 */
	public static boolean	firstLoad	= true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Shows the player and volume controls, restores the profile header, starts playback and
		// hides the library panel.
		ImageView albumArt = ((ImageView) findViewById(R.id.albumArt));
		albumArt.setImageBitmap(null);
		imageLoader.displayImage(MediaPlayManager.getInstance().getCurrentSong().getAlbumImagePath(), albumArt, SplashScreenActivity.imgDispOpts);

		findViewById(R.id.albumArt).setVisibility(View.VISIBLE);
		findViewById(R.id.profile_player_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.profle_volume_layout).setVisibility(View.VISIBLE);
		((ImageView) ProfileActivity.this.findViewById(R.id.profile_media_browser)).setImageResource(R.drawable.media_browser_button);
		((ImageView) ProfileActivity.this.findViewById(R.id.profile_selector_header)).setImageResource(R.drawable.profile_selector_header);
		findViewById(R.id.imageView4).setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.click_text).setVisibility(View.VISIBLE);
		paused = false;
		mp.play(this);

		View musicSelection = this.findViewById(R.id.profile_activity_music_library);

		musicSelection.setVisibility(View.GONE);

		findViewById(R.id.profile_root_view).invalidate();

		findViewById(R.id.profile_root_view).invalidate();

		try {
			Thread.sleep(50);
		} catch (Exception e) {

		}

		// Hides the library again after a 50 ms sleep on the calling thread.
		musicSelection.setVisibility(View.GONE);

		findViewById(R.id.profile_root_view).invalidate();

		findViewById(R.id.profile_root_view).invalidate();
	}

	/**
	 * Sets one row's label, wires its two circles, and marks the row as chosen when it matches the
	 * manager's state. Clicking the empty circle applies the row's effect, but only once some row
	 * is already chosen, so the default click on DISABLED during setup changes no effect. It then
	 * clears the previous row by clicking its selected circle and records itself as
	 * currentSelection.
	 */
	public void changeProfileTextAndAddClickListeners(int viewGroup, final String text) {
		ViewGroup vg = (ViewGroup) this.findViewById(viewGroup);
		TextView tv = (TextView) vg.findViewById(R.id.profile_text);
		final View unselected = vg.findViewById(R.id.circle_selection);
		final View selected = vg.findViewById(R.id.circle_selected);
		final View checkMark = vg.findViewById(R.id.checkmark);

		// set behaviours
		unselected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentSelection != null) {
					// apply effect
					if (text.equals(OPTION_1)) {
						// The asset name is productName plus the row's suffix, e.g. "Spritz Indoor
						// - Studio Reference.bgvx".
						MediaPlayManager.getInstance().setDPSProfile(getAssets(), productName + " Indoor - Studio Reference.bgvx");
						MediaPlayManager.getInstance().enableDPSEffect(true);
					} else if (text.equals(OPTION_2)) {
						MediaPlayManager.getInstance().setDPSProfile(getAssets(), productName + " Indoor - Heavy Bass.bgvx");
						MediaPlayManager.getInstance().enableDPSEffect(true);
					} else if (text.equals(OPTION_3)) {
						MediaPlayManager.getInstance().setDPSProfile(getAssets(), productName + " Outdoor - Performance.bgvx");
						MediaPlayManager.getInstance().enableDPSEffect(true);
					} else if (text.equals(OPTION_4)) {
						MediaPlayManager.getInstance().setDPSProfile(getAssets(), productName + " Outdoor - Noisy Windy.bgvx");
						MediaPlayManager.getInstance().enableDPSEffect(true);
					} else {
						// DISABLED, or any label not among the four options, turns the effect off.
						MediaPlayManager.getInstance().enableDPSEffect(false);
					}
				}

				unselected.setVisibility(View.INVISIBLE);
				selected.setVisibility(View.VISIBLE);
				checkMark.setVisibility(View.VISIBLE);

				if (currentSelection != null) {
					// Runs the previous row's selected-circle listener, which only restores that
					// row's unchosen look.
					currentSelection.performClick();
				}

				currentSelection = selected;

			}
		});

		// Clicking a chosen circle only restores the unchosen look; it does not change the effect.
		selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unselected.setVisibility(View.VISIBLE);
				selected.setVisibility(View.INVISIBLE);
				checkMark.setVisibility(View.INVISIBLE);
			}
		});

		/********* Get current values and starting checks *********/
		String currentProf = MediaPlayManager.getInstance().getDPSProfile();
		boolean enabled = MediaPlayManager.getInstance().getDPSEnabled();

		// set profile text
		tv.setText(text);

		// starting defaults
		if ((currentProf == null || !enabled) && text.equals("DISABLED")) {
			unselected.performClick();
		}

		if (enabled) {
			if (currentProf != null) {
				// Each block compares the manager's profile with the name this row's label would
				// build and marks only the matching row, without applying the effect again.
				if (currentProf.equals(productName + " Indoor - Studio Reference.bgvx") && text.equals(OPTION_1)) {
					unselected.setVisibility(View.INVISIBLE);
					selected.setVisibility(View.VISIBLE);
					checkMark.setVisibility(View.VISIBLE);

					if (currentSelection != null) {
						currentSelection.performClick();
					}

					currentSelection = selected;
				}
			}

			if (currentProf != null) {
				if (currentProf.equals(productName + " Indoor - Heavy Bass.bgvx") && text.equals(OPTION_2)) {
					unselected.setVisibility(View.INVISIBLE);
					selected.setVisibility(View.VISIBLE);
					checkMark.setVisibility(View.VISIBLE);

					if (currentSelection != null) {
						currentSelection.performClick();
					}

					currentSelection = selected;
				}
			}

			if (currentProf != null) {
				if (currentProf.equals(productName + " Outdoor - Performance.bgvx") && text.equals(OPTION_3)) {
					unselected.setVisibility(View.INVISIBLE);
					selected.setVisibility(View.VISIBLE);
					checkMark.setVisibility(View.VISIBLE);

					if (currentSelection != null) {
						currentSelection.performClick();
					}

					currentSelection = selected;
				}
			}

			if (currentProf != null) {
				if (currentProf.equals(productName + " Outdoor - Noisy Windy.bgvx") && text.equals(OPTION_4)) {
					unselected.setVisibility(View.INVISIBLE);
					selected.setVisibility(View.VISIBLE);
					checkMark.setVisibility(View.VISIBLE);

					if (currentSelection != null) {
						currentSelection.performClick();
					}

					currentSelection = selected;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Back always opens ProductPageActivity and finishes this screen, whatever screen came
		// before.
		Intent start = new Intent(this, ProductPageActivity.class);
		startActivity(start);
		this.finish();
		System.gc();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_profile;
	}

	/**
	 * Updates the outer seekbar from the music stream volume whenever a watched setting changes.
	 */
	public class SettingsContentObserver extends ContentObserver {
		private AudioManager	audioManager;

		public SettingsContentObserver(Context context, Handler handler) {
			super(handler);
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		@Override
		public boolean deliverSelfNotifications() {
			// Changes made by this observer itself are not reported back to it.
			return false;
		}

		@Override
		public void onChange(boolean selfChange) {
			// Setting the progress writes the same level back through onProgressChanged.
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Same mapping as the initial setup: volume 8 of 15 gives 53.
			double volPercent = (double) currentVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int vol = (int) Math.round(100 * volPercent);
			seekbar.setProgress(vol);
		}
	}
}
