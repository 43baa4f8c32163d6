/*
 * Drives a playback screen for the current song held by the MediaPlayManager singleton. onCreate
 * reads product images and name from intent extras, then wires the transport, acoustics, volume,
 * library-tab and queue controls. It also starts a background polling thread that moves the
 * position bar and arrow, moves to the next song at the end of a track, and refreshes song details
 * on the UI thread. The volatile flags beingDragged and loadedNewSong link the listeners to that
 * thread, and the muted flag on mp is shared by the volume, mute and seek code. A settings
 * observer keeps the volume slider in step with volume changes made elsewhere.
 */
package com.valdarix.sem;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanovo.sdigital.valdarix.sem.widgets.SlidingTabLayout;
import com.quanovo.sdigital.com.valdarix.sem.utils.Utilities;
import com.valdarix.sem.managers.MediaPlayManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class NowPlayingActivity extends CanBrowseLibraryActivity {
	MediaPlayManager mp;
	protected static AudioManager audioManager;
	Utilities ut;
	SeekBar volSeekbar; 
	/**
	 * Read and cleared only inside the UI-thread step of the polling loop. When true, that step
	 * reloads song details and the end time. Nothing in this class sets it to true.
	 */
	public volatile boolean loadedNewSong = false;	
	/**
	 * True from touch start to touch release on the position bar. While it is set, the polling
	 * thread stops writing progress, and the UI step nudges the arrow instead of placing it from
	 * progress.
	 */
	public volatile boolean beingDragged = false;
	

	private String productName;
	
	public ImageLoader imageLoader;

	private QueueListViewAdapter qlva;
	/**
	 * Partial wake lock, which keeps the CPU running with the screen off. It is held from onCreate
	 * until onDestroy.
	 */
	private PowerManager.WakeLock wl;
	/**
	 * The same instance must be passed to unregister in onDestroy, so it is kept here.
	 */
	private SettingsContentObserver volumeObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"MyWakeLock");
		// Each acquire pairs with the single release in onDestroy.
		wl.acquire();// released in onDestroy
		
		
		//Create configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			.build();
		
		//Initialize imageloader 
		ImageLoader.getInstance().init(config);
		
		// The singleton is initialised before any displayImage call. onResume repeats this setup.
		imageLoader = ImageLoader.getInstance();
		
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) this.findViewById(R.id.activity_music_library_sliding_tabs);
		// The tab strip stays hidden. The library buttons still select tabs by clicking its
		// children programmatically.
		mSlidingTabLayout.setVisibility(View.GONE);
		
		
		ImageView productImage = (ImageView)findViewById(R.id.now_product_image);
		int img = getIntent().getExtras().getInt("product_image");
		// The spritz drawable is swapped for its product variant and the left margin is tripled,
		// for example 10 px becomes 30 px.
		if(img == R.drawable.spritz){
			img = R.drawable.product_spritz;
			// change the product image margin if spritz is displayed
			ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams)productImage.getLayoutParams();
			vlp.leftMargin = vlp.leftMargin*3;
			
		}
		productImage.setImageResource(img);
		
		ImageView productText = (ImageView)findViewById(R.id.now_product_image_text);
		productText.setImageResource(getIntent().getExtras().getInt("product_text_image"));
		
		productName = getIntent().getExtras().getString("product_text");
		// Keeps the first character as given and lowercases the rest, so "SPRITZ" becomes
		// "Spritz".
		productName = productName.charAt(0)+productName.toLowerCase().substring(1);
		
		mp = MediaPlayManager.getInstance();
		
		// mp must be assigned before these calls, because setupMediaButtons reads isPlaying to
		// pick the play or pause icon. ut must exist before setSongTime, which formats the end
		// time with it.
		setupMediaButtons();
		setupAcousticsButtons();
		ut = new Utilities();
		setSongTime();
		startRunnable();
		setupVolume();
		
		addHeaderButtons();
		setupMediaBrowserButtons();
		setupQueue();
		
		// Registered with descendants on all of Settings.System, so any change there, not only a
		// volume change, resyncs the slider.
		volumeObserver = new SettingsContentObserver(this, null);
		this.getApplicationContext().getContentResolver().registerContentObserver
		(Settings.System.CONTENT_URI, true,
		        volumeObserver);

	}
	

	/**
	 * Two text buttons act as tabs. Queue shows the list and now playing hides it. The selected
	 * one gets green text on light grey, and the other gets grey text on dark.
	 */
	public void setupQueue() {
		
		final ListView queueListView = (ListView)findViewById(R.id.queue);
		
		qlva = new QueueListViewAdapter(this);
		queueListView.setAdapter(qlva);	
		

		final TextView nowPlayingButton = (TextView)findViewById(R.id.now_playing_button);
		
		final TextView queueButton = (TextView)findViewById(R.id.queue_button);
		
		nowPlayingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queueListView.setVisibility(View.GONE);
				queueButton.setBackgroundColor(Color.rgb(47, 41, 45));
				queueButton.setTextColor(Color.rgb(195, 195, 195));
				nowPlayingButton.setTextColor(Color.rgb(14, 209, 14));
				nowPlayingButton.setBackgroundColor(Color.rgb(147, 137, 145));
			}
		});
		

		queueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queueListView.setVisibility(View.VISIBLE);
				nowPlayingButton.setBackgroundColor(Color.rgb(47, 41, 45));
				nowPlayingButton.setTextColor(Color.rgb(195, 195, 195));
				queueButton.setTextColor(Color.rgb(14, 209, 14));
				queueButton.setBackgroundColor(Color.rgb(147, 137, 145));	
				
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles every result the same way; requestCode, resultCode and data are not inspected.
		super.onActivityResult(requestCode, resultCode, data);

			// Clears the library highlight, reloads album art for the current song, starts
			// playback and refreshes the queue list so it shows the new state.
			resetAllMediaBrowserButtons();	
			ImageView albumArt = (ImageView)findViewById(R.id.now_album_art);
			// Clearing the bitmap first stops the previous cover from showing while the loader
			// fetches the new one.
			albumArt.setImageBitmap(null);
			imageLoader.displayImage(MediaPlayManager.getInstance().getCurrentSong().getAlbumImagePath(), albumArt, SplashScreenActivity.imgDispOpts);
			
			
			albumArt.setVisibility(View.VISIBLE);
			
			mp.play(this);
			
			qlva.notifyDataSetChanged();

	}

	/**
	 * Returns all five library buttons to unselected colours before one of them is highlighted.
	 */
	public void resetAllMediaBrowserButtons() {
		resetBrowserButton(R.id.playLists);
		resetBrowserButton(R.id.songs);
		resetBrowserButton(R.id.artists);
		resetBrowserButton(R.id.albums);
		resetBrowserButton(R.id.podcasts);
	}
	
	public void resetBrowserButton(int x) {
		TextView tv = (TextView)findViewById(x);
		
		tv.setBackgroundColor(Color.rgb(47, 41, 45));
		tv.setTextColor(Color.rgb(195, 195, 195));
	}


	/**
	 * Each button shows the library panel if it is hidden, then clicks a fixed tab index. The
	 * indices are artists 0, albums 1, songs 2, playlists 3 and podcasts 4. The view held in songs
	 * is the playlists button.
	 */
	public void setupMediaBrowserButtons() {
		
		View songs = findViewById(R.id.playLists);
		songs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				View browser = findViewById(R.id.profile_activity_music_library);
				if(browser.getVisibility() == View.GONE) {
					browser.setVisibility(View.VISIBLE);
				}
				SlidingTabLayout stl = (SlidingTabLayout)findViewById(R.id.activity_music_library_sliding_tabs);
				stl.getTabStrip().getChildAt(3).performClick();
				// The reset must come before the highlight, or it would undo the colours just set
				// on the clicked button.
				resetAllMediaBrowserButtons();
				TextView tv = (TextView)v;
				tv.setTextColor(Color.rgb(14, 209, 14));
				tv.setBackgroundColor(Color.rgb(147, 137, 145));
			}
		});
		
		View songsButton = findViewById(R.id.songs);
		songsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View browser = findViewById(R.id.profile_activity_music_library);
				if(browser.getVisibility() == View.GONE) {
					browser.setVisibility(View.VISIBLE);
				}
				SlidingTabLayout stl = (SlidingTabLayout)findViewById(R.id.activity_music_library_sliding_tabs);
				stl.getTabStrip().getChildAt(2).performClick();
				resetAllMediaBrowserButtons();
				TextView tv = (TextView)v;
				tv.setTextColor(Color.rgb(14, 209, 14));
				tv.setBackgroundColor(Color.rgb(147, 137, 145));
			}
		});
		
		View artistsButton = findViewById(R.id.artists);
		artistsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View browser = findViewById(R.id.profile_activity_music_library);
				if(browser.getVisibility() == View.GONE) {
					browser.setVisibility(View.VISIBLE);
				}
				SlidingTabLayout stl = (SlidingTabLayout)findViewById(R.id.activity_music_library_sliding_tabs);
				stl.getTabStrip().getChildAt(0).performClick();
				resetAllMediaBrowserButtons();
				TextView tv = (TextView)v;
				tv.setTextColor(Color.rgb(14, 209, 14));
				tv.setBackgroundColor(Color.rgb(147, 137, 145));
				
			}
		});

		View albumsButton = findViewById(R.id.albums);
		albumsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View browser = findViewById(R.id.profile_activity_music_library);
				if(browser.getVisibility() == View.GONE) {
					browser.setVisibility(View.VISIBLE);
				}
				SlidingTabLayout stl = (SlidingTabLayout)findViewById(R.id.activity_music_library_sliding_tabs);
				stl.getTabStrip().getChildAt(1).performClick();
				resetAllMediaBrowserButtons();
				TextView tv = (TextView)v;
				tv.setTextColor(Color.rgb(14, 209, 14));
				tv.setBackgroundColor(Color.rgb(147, 137, 145));
				
			}
		});
		
		View podcastsButton = findViewById(R.id.podcasts);
		podcastsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				View browser = findViewById(R.id.profile_activity_music_library);
				if(browser.getVisibility() == View.GONE) {
					browser.setVisibility(View.VISIBLE);
				}
				SlidingTabLayout stl = (SlidingTabLayout)findViewById(R.id.activity_music_library_sliding_tabs);
				stl.getTabStrip().getChildAt(4).performClick();
				resetAllMediaBrowserButtons();
				TextView tv = (TextView)v;
				tv.setTextColor(Color.rgb(14, 209, 14));
				tv.setBackgroundColor(Color.rgb(147, 137, 145));
				
			}
		});

	}


	@Override
	protected void onResume() {
		super.onResume();
		//Create configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			.build();
		
		//Initialize imageloader 
		ImageLoader.getInstance().init(config);
		
		imageLoader = ImageLoader.getInstance();
		
		// Switches the icon to play only when nothing is playing. A playing state keeps the icon
		// already shown.
		if(mp != null) {
			if(!mp.isPlaying()) {
				ImageView play_button = (ImageView)findViewById(R.id.now_play);
				play_button.setImageResource(R.drawable.now_play);
			}
		}
		
		// Song details are refreshed on every resume, since the current song may have changed
		// while the screen was away.
		loadSongInformation();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ImageView albumArt = (ImageView)findViewById(R.id.now_album_art);
		// Drops the cover while the screen is hidden. onResume reloads it through
		// loadSongInformation.
		albumArt.setImageURI(null);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the lock taken in onCreate and unregisters the observer on the same application
		// context it was registered with.
		wl.release();
		this.getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
	}
	

	public void addHeaderButtons() {
		
		View v = findViewById(R.id.profile_back_button);
		final ListView queueListView = (ListView)findViewById(R.id.queue);
		final View musicSelection = findViewById(R.id.profile_activity_music_library);
		
		// The back button has three cases. A visible queue is hidden and the now-playing tab
		// re-highlighted. If the library panel is not visible, the app goes to ProfileActivity and
		// finishes. Otherwise the library panel is closed after calling selectSongs.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(queueListView.getVisibility() == View.VISIBLE){
					queueListView.setVisibility(View.GONE);
					TextView nowPlayingButton = (TextView)findViewById(R.id.now_playing_button);
					TextView queueButton = (TextView)findViewById(R.id.queue_button);
					queueButton.setBackgroundColor(Color.rgb(47, 41, 45));
					// This unselected queue colour is darker than the one used by the queue tab
					// listeners in setupQueue.
					queueButton.setTextColor(Color.rgb(71, 63, 71));
					nowPlayingButton.setTextColor(Color.rgb(14, 209, 14));
					nowPlayingButton.setBackgroundColor(Color.rgb(147, 137, 145));
				}
				else if (musicSelection.getVisibility() != View.VISIBLE){
					Intent start = new Intent(NowPlayingActivity.this, ProfileActivity.class);
					startActivity(start);
					finish();
				}
				else{
					selectSongs();
					musicSelection.setVisibility(View.GONE);

			 		findViewById(R.id.now_playing_root_view).invalidate();
				}
			}
		});
		

		View mediaBrowserButton = findViewById(R.id.profile_media_browser);
		mediaBrowserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent start = new Intent(NowPlayingActivity.this, ProductPageActivity.class);
				startActivity(start);
				finish();
			}
		});

	}
	

	
	/**
	 * The boolean is never read. This overload also resets the queue and now-playing highlight
	 * before the normal reload.
	 */
	public void loadSongInformation(boolean doesntMatter) {
		TextView nowPlayingButton = (TextView)findViewById(R.id.now_playing_button);
		TextView queueButton = (TextView)findViewById(R.id.queue_button);
		queueButton.setBackgroundColor(Color.rgb(47, 41, 45));
		queueButton.setTextColor(Color.rgb(71, 63, 71));
		nowPlayingButton.setTextColor(Color.rgb(14, 209, 14));
		nowPlayingButton.setBackgroundColor(Color.rgb(147, 137, 145));
		loadSongInformation();
	}
	
	/**
	 * Fills track, artist and album text from the current song. It then loads album art only when
	 * a path exists, and clears the art when there is no path or any exception is thrown. Last, it
	 * resets the end time and bar max through setSongTime.
	 */
	public void loadSongInformation() {
		changeText(R.id.track, mp.getCurrentSong().getName());
		changeText(R.id.artist1, mp.getCurrentSong().getArtist());
		changeText(R.id.album1, mp.getCurrentSong().getAlbumName());


		ImageView albumArt = (ImageView)findViewById(R.id.now_album_art);

		try {
			if(mp.getCurrentSong().getAlbumImagePath() != null) {
				albumArt.setImageBitmap(null);
				imageLoader.displayImage(MediaPlayManager.getInstance().getCurrentSong().getAlbumImagePath(), albumArt, SplashScreenActivity.imgDispOpts);
			}
			else {
				albumArt.setImageURI(null);
			}
		}
		catch(Exception e) {
			albumArt.setImageURI(null);
		}
			

		setSongTime();
		
		findViewById(R.id.now_playing_root_view).invalidate();
	}
	

	/**
	 * The slider is treated as 0 to 100 percent of the music stream's maximum index. For example,
	 * volume 7 of max 15 gives 0.467, which rounds to 47.
	 */
	public void setupVolume() {
		volSeekbar = (SeekBar)findViewById(R.id.volume_slider_bar);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		double volPercent = (double)currentVolume/(double)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int vol = (int) Math.round(volPercent * (double)100);
		volSeekbar.setProgress(vol);
		
		volSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			int start;
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        	int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        	double vol = ((double)progress/(double)100)*(double)max;
	        	int intVol = (int) Math.round(vol);
	        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, intVol, 0);		
	        }

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				start = seekBar.getProgress();
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
        			// Releasing the slider while muted clicks the mute button, which unmutes the
        			// stream and flips mp.muted back.
        			if(mp.muted) {
        			findViewById(R.id.profile_mute).performClick();
        			}
			}
		});




        findViewById(R.id.profile_vol_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            		// Unmutes first so the raised level is audible.
            		if(mp.muted) {
            			findViewById(R.id.profile_mute).performClick();
            		}
                // Steps of 10 are capped at 100, so 85 becomes 95 and 93 becomes 100. Each
                // setProgress call reaches onProgressChanged, which applies the volume.
                if (volSeekbar.getProgress() < 90) {
                    volSeekbar.setProgress(volSeekbar.getProgress() + 10);
                }
                else {
                    volSeekbar.setProgress(100);
                }
            }
        });
        
        
        
        volSeekbar.setThumbOffset(0);


        findViewById(R.id.profile_mute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stream mute and mp.muted change together, and the seek logic relies on that
                // flag. While muted, the icon shows the profile_unmute drawable.
                if (mp.muted) {
                	
                	//already muted
                	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    
                    ImageView mute = (ImageView)findViewById(R.id.profile_mute);
                    mute.setImageResource(R.drawable.profile_mute);
                    mp.muted = false;
                }
                else {
                	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                	audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		
                	
                	
                    ImageView mute = (ImageView)findViewById(R.id.profile_mute);
                    mute.setImageResource(R.drawable.profile_unmute);
                    mp.muted = true;
                }
            }
        });
	}
	
	public void changeText(int view, String text) {
		TextView tv = (TextView)findViewById(view);
		tv.setText(text);
		
	}
	
	/**
	 * Scales by densityDpi over the 160 dpi baseline, so 30 dp at 480 dpi becomes 90 px.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	
	/**
	 * The position bar counts whole seconds. This method wires seeking, sets the bar max, and
	 * starts the polling thread, which runs for the life of the screen.
	 */
	public void startRunnable() {

		
		final SeekBar sb = (SeekBar)findViewById(R.id.position_seek_bar);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        }

	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	           
	        	beingDragged = true;
	        	
	        }

	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        	beingDragged = false;

	        	// Converts bar seconds to milliseconds, so 95 becomes 95000.
	        	int currentPosition = (seekBar.getProgress())*1000;
	        	
	        	mp.getSongPosition();

	        	mp.setSongPosition(currentPosition);
	        	
	        	// A seek while paused only lands if the player runs, so playback starts muted and
	        	// a background thread pauses it 750 ms later. The stream is unmuted only when the
	        	// user had not muted.
	        	if(!mp.isPlaying()) {
	        		
	        		// briefly play muted so the new position takes effect, then pause again
	        		if(!mp.muted) {
	        			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
	        		}
	        		
		        	mp.play(NowPlayingActivity.this);	
		        	
		        	Runnable r = new Runnable() {
		        		@Override
		        		public void run() {
		        			
		        			try {
								Thread.sleep(750);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
		        			// mp.muted is checked again after the sleep, so a mute pressed during
		        			// the 750 ms keeps the stream muted.
		        			if(!mp.muted) {
		        				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		        			}
		        			mp.pause();
		        		}
		        	};
		        	Thread t = new Thread(r);
		        	t.start();
		        	
	        		
	        	}
	        	
	         }
	    });
		
		final ImageView upArrow = (ImageView)findViewById(R.id.up_arrow_1);
		final TextView loaded = (TextView)findViewById(R.id.Loaded);
		
		// The max is duration in whole seconds, so 215400 ms gives 215.
		sb.setMax(mp.getSongDuration()/1000);
		
 		// 30 dp converted once here and reused by each arrow placement below.
 		final float px = convertDpToPixel(30, this);
 		
		Runnable r 	= new Runnable() {
			
			boolean dontUpdate;
			int lastP;
			// Set by the polling thread when it moves to the next song and cleared by the UI step.
			// volatile makes the write visible across those threads.
			private volatile boolean startNewSong;
			@Override
			public void run() {
				// Polls playback every 200 ms until this screen finishes or is made anew for a new
				// configuration, so a closed Now Playing no longer advances songs. The position is
				// not written to the bar while the user is dragging it, so the drag is not overwritten.
				while(!isFinishing() && !isChangingConfigurations()) {
					if(!beingDragged) {
		 				dontUpdate = lastP == (mp.getSongPosition()/1000);
		 				
		 				sb.setProgress(mp.getSongPosition()/1000);
		 				lastP = sb.getProgress();
	 				}
	 				// End of track is reached when progress hits max. The greater-than-zero check
	 				// stops this from firing when duration is 0, which gives max 0. If the next
	 				// song is not playing yet, the loop waits 500 ms and skips the UI step and the
	 				// 200 ms sleep, then re-reads position on the next pass.
	 				if (sb.getProgress() >= sb.getMax() && sb.getProgress() > 0) {
	 					mp.playNextSong(false);
	 					if(!mp.isPlaying()) {
	 						try {
	 							Thread.sleep(500);
	 							continue;
							} catch (Exception e) {
								
							}
	 						
	 					}
	 					

	 					startNewSong = true;
	 				}

	 				runOnUiThread(new Runnable(){
	 					@Override
	 					public void run() {
	 						if(!beingDragged) {
	 							// fraction = progress / max, and x = bar x + fraction × width −
	 							// fraction × px. For example, 60 of 240 gives 0.25. With width 800
	 							// and px 90, that is bar x + 200 − 22.5.
	 							float toAdd = (float)sb.getProgress()/(float)sb.getMax();
	 							
	 							float pxMinus = toAdd * px;
	 							
	 							toAdd = toAdd * (float)sb.getWidth();
	 							
	 							float upArrowX = sb.getX()+toAdd-pxMinus;
	 							
	 				    			upArrow.setX(upArrowX);
		 						}
		 					else {
		 						// While dragging, the arrow creeps 2 px right on each 200 ms tick.
		 						upArrow.setX(upArrow.getX()+2);
		 					}
		 					// The loaded strip spans from its left edge to the arrow's centre.
		 					// With arrow x 300, loaded x 100 and arrow width 40, that gives 220,
		 					// and negative widths clamp to 0.
		 					int w = (int)(upArrow.getX()-loaded.getX()+(upArrow.getWidth()/2));
		 					
		 					if (w < 0) { // negative width: show no progress
		 						w = 0;
		 					}
		 					float loadWidthX = loaded.getX() + (float)w;
		 					// The width is applied only while the strip's right end stays left of
		 					// the arrow's right edge. In the example, 100 + 220 = 320, which is
		 					// less than 340.
		 					if(loadWidthX < upArrow.getX() + upArrow.getWidth()){
		 						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loaded.getLayoutParams();
		 						
		 						params.width = w;
		 						
		 						loaded.setLayoutParams(params);        				
		 					}
		 					
		 					// setSongTime resets the bar max for the new track. Without it, the
		 					// old max would keep triggering end-of-track detection.
		 					if(startNewSong||loadedNewSong) {
		 						loadSongInformation();
		 						
		 						setSongTime();
		 						
		 						startNewSong = false;
		 						
		 						loadedNewSong = false;
		 					}
	 					}
	 				});
	 				// The loop runs about every 200 ms. An interrupt is only logged and polling
	 				// continues.
	 				try {
	 					Thread.sleep(200);	
	 				
	 				} catch (InterruptedException e) {
						e.printStackTrace();
					}
	 				}
	 			}
			
			};
		Thread t = new Thread(r);
 			t.start();
	}
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_now_playing_mine;
	}

	/**
	 * Waits for a positive duration for up to 500 passes of about 1 ms each. It then writes the
	 * end time and sets the bar max in seconds. If duration is still not positive, the max follows
	 * it, 0 for a zero duration. It runs on whichever thread calls it.
	 */
	public void setSongTime() { 
		
		// wait briefly for the song duration to become available
		int ctr=0;
		while(mp.getSongDuration() <=0 && ctr<500){
			ctr++;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		TextView tv = (TextView)findViewById(R.id.endTime);
    	tv.setText(ut.milliSecondsToTimer(mp.getSongDuration(), mp.getSongDuration())); 
    	
		
		final SeekBar sb = (SeekBar)findViewById(R.id.position_seek_bar);

		sb.setMax(mp.getSongDuration()/1000);
 		convertDpToPixel(30, this);
 		
	}
	
	/**
	 * Starts with the disabled icon when the static DPS state is off. Each click flips the effect
	 * through mp and swaps the icon to match. The settings button simply goes back.
	 */
	public void setupAcousticsButtons() {
		
		//enable
		if(!MediaPlayManager.getDPSEnabled()) {
			ImageView enabled_button = (ImageView)findViewById(R.id.enabled_button);
			enabled_button.setImageResource(R.drawable.acoustics_disabled);
		}
		findViewById(R.id.enabled_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MediaPlayManager.getDPSEnabled()) {
					mp.enableDPSEffect(false);
					ImageView enabled_button = (ImageView)findViewById(R.id.enabled_button);
					enabled_button.setImageResource(R.drawable.acoustics_disabled);
				}
				else {
					mp.enableDPSEffect(true);
					ImageView enabled_button = (ImageView)findViewById(R.id.enabled_button);
					enabled_button.setImageResource(R.drawable.acoustics_enabled);
				}
			}
		});

		View settingsNowPlay = findViewById(R.id.now_settings_button_1);		
		settingsNowPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	public void setupMediaButtons() {
		
		// Shows the pause icon when playback is already running as the screen opens.
		if(mp.isPlaying()) {
			ImageView play_button = (ImageView)findViewById(R.id.now_play);
			play_button.setImageResource(R.drawable.now_pause);
		}
		
		View shuffleButton = findViewById(R.id.now_shuffle);
		shuffleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Negates the current setting, then reads it again to choose the toast text.
				mp.shuffle(!mp.shuffleEnabled());
				if(mp.shuffleEnabled()) {
					showToast("Shuffle On");
				}
				else {
					showToast("Shuffle Off");
				}
			}
		});

		View previousButton = findViewById(R.id.now_prev);
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Song details and end time are reloaded right away instead of waiting for the
				// polling loop.
				mp.playPreviousSong();
				
				loadSongInformation();
				setSongTime();
		 		
			}
		});
		
		//toggles between play and pause
		View playButton = findViewById(R.id.now_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon shows the opposite action: pause while playing, play while paused.
				if(mp.isPlaying())
				{
					mp.pause();
					ImageView play_button = (ImageView)findViewById(R.id.now_play);
					play_button.setImageResource(R.drawable.now_play);
				}
				else
				{
					mp.play(NowPlayingActivity.this);
					ImageView play_button = (ImageView)findViewById(R.id.now_play);
					play_button.setImageResource(R.drawable.now_pause);
				}
			}
		});
		
		View forwardButton = findViewById(R.id.now_forward);
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes true here, while the end-of-track path in the polling loop passes false.
				mp.playNextSong(true);
				
				loadSongInformation();
				setSongTime();
			}
		});

		View repeatButton = findViewById(R.id.now_repeat);
		repeatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mp.repeatAll(!mp.repeatAllEnabled());
				if(mp.repeatAllEnabled()) {
					showToast("Repeat On");
				}
				else {
					showToast("Repeat Off");
				}
			}
		});
	
	}
	/**
	 * Holds its own AudioManager from the given context. On each change it recomputes the percent
	 * and sets the slider, which sends the volume back through onProgressChanged. For example, 7
	 * of 15 gives 47, then 7.05, which rounds to 7, so the level is unchanged.
	 */
	public class SettingsContentObserver extends ContentObserver {
		        private AudioManager audioManager;

		        public SettingsContentObserver(Context c, Handler handler) {
		            super(handler);
		            audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		        }

		        @Override
		        public boolean deliverSelfNotifications() {
		            // Changes caused by this observer itself are not delivered back to it.
		            return false;
		        }

		        @Override
		        public void onChange(boolean selfChange) {
		        	int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					double volPercent = (double)currentVolume/(double)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					int vol = (int) Math.round(volPercent * (double)100);
		            volSeekbar.setProgress(vol);
		        }
		    }
	
}
