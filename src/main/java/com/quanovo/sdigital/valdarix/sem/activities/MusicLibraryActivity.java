/*
 * Presents the music library as four swipeable tabs (genres, artists, albums and songs), whose
 * fragments report back through MusicLibraryListener. On creation it scans for song files, stores
 * the list as JSON in the SDigital preferences and reads it back. It also prepares DPS if DPS has
 * no profile yet. When a fragment reports a selected list, the list is saved, the playlist is
 * updated and the screen closes with RESULT_OK; a refresh only saves and updates. The keyboard is
 * hidden on tab moves, on pause and on back.
 */
package com.quanovo.sdigital.valdarix.sem.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.quanovo.sdigital.valdarix.sem.widgets.SlidingTabLayout;
import com.quanovo.sdigital.com.valdarix.sem.fragments.AlbumsFragment;
import com.quanovo.sdigital.com.valdarix.sem.fragments.ArtistsFragment;
import com.quanovo.sdigital.com.valdarix.sem.fragments.GenresFragment;
import com.quanovo.sdigital.com.valdarix.sem.fragments.SongsFragment;
import com.quanovo.sdigital.com.valdarix.sem.listeners.MusicLibraryListener;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.quanovo.sdigital.com.valdarix.sem.services.MediaPlayService;
import com.valdarix.sem.R;
import com.valdarix.sem.managers.MediaPlayManager;
import com.valdarix.sem.managers.SelectionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MusicLibraryActivity extends BaseActivity implements MusicLibraryListener
{
	public static boolean IS_ACTIVE = false;
	/**
	 * Set when the adapter creates the songs tab, and holds the most recent instance it built.
	 */
	private SongsFragment songsFragment;

	public enum SelectAllButtonState {SELECT_ALL, DESELECT_ALL}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SelectionManager selectionManager = SelectionManager.getInstance();
		SharedPreferences prefs = getSharedPreferences("SDigital", MODE_PRIVATE);
		Gson gson = new Gson();

		// The scan runs before serialising, so the JSON written below reflects the manager's song
		// list after the scan.
		MediaPlayManager.getInstance().scanSongFiles();


		//Store data to shared preferences
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		// The list is written under SongFiles, the same key that storeSongsToPreference uses.
		String json_songFileString = gson.toJson(selectionManager.getSongFiles());
		prefsPrivateEditor.putString("SongFiles", json_songFileString);
		prefsPrivateEditor.commit();

		//Get song file list by parsing the json string
		Type type = new TypeToken<ArrayList<SongFile>>()
		{
		}.getType();
		// The manager's list is replaced by the one parsed back from that JSON. A TypeToken
		// supplies the element type, which Gson cannot read from ArrayList at run time.
		selectionManager.setSongFiles(gson.fromJson(json_songFileString, type));


		// A null or empty list after the round trip triggers one more scan.
		if (selectionManager.getSongFiles() == null || selectionManager.getSongFiles().size() == 0)
		{

			MediaPlayManager.getInstance().scanSongFiles();
		}

		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// DPS is initialised only when it has no profile yet, and the call passes null as its
		// third argument.
		if (MediaPlayManager.getInstance().getDPSProfile() == null)
		{
			MediaPlayManager.getInstance().initializeDPSWithProfile(this.getAssets(), audioManager, null);
		}
		setContentView(R.layout.activity_music_library);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Music Library");

		// Create the adapter that will return a fragment for each of the four tabs.
		// Set up the ViewPager with the sections adapter.
		final ViewPager mViewPager = (ViewPager) findViewById(R.id.activity_music_library_viewpager);
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), this));

		//Create the tab layout
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.activity_music_library_sliding_tabs);
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(mViewPager);
		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// The keyboard is hidden as soon as a swipe starts moving the pages.
				hideSoftKeyboard();
			}

			@Override
			public void onPageSelected(int position)
			{
				// Position 3 is the SONGS tab in tabTitles, the only tab that shows the add-all
				// button.
				if (position == 3)
				{
					findViewById(R.id.activity_music_library_add_all_button).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.activity_music_library_add_all_button).setVisibility(View.GONE);
				}
				hideSoftKeyboard();
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		IS_ACTIVE = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		IS_ACTIVE = false;
		hideSoftKeyboard();
		Intent intent = new Intent(this, MediaPlayService.class);
		// Starts MediaPlayService on every pause, as the other screens do.
		startService(intent);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without inflating a menu, so the base menu entries are not added on this
		// screen.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The refresh, search and done cases return false, so the framework keeps looking for a
		// handler.
		boolean shouldContinueToNext = false;
		int id = item.getItemId();
		switch (id)
		{
			case R.id.menu_music_library_button_refresh:
			case R.id.menu_music_library_button_search:
			case R.id.menu_music_library_button_done:
			{
				break;
			}
			// Up finishes this screen directly instead of going through BaseActivity's handler.
			case android.R.id.home:
				shouldContinueToNext = true;
				finish();
				break;
			default:
				hideSoftKeyboard();
				// BaseActivity's default branch also finishes the screen before asking the
				// framework.
				shouldContinueToNext = super.onOptionsItemSelected(item);
				break;
		}
		return shouldContinueToNext;
	}

	@Override
	public void onBackPressed()
	{
		hideSoftKeyboard();
		super.onBackPressed();
	}

	private void storeSongsToPreference(ArrayList<SongFile> songList)
	{
		Gson gson = new Gson();

		for (SongFile sf : songList)
		{
			// Selected songs are only logged here; the full list, selected or not, is stored
			// below.
			if (sf.getIsSelected())
			{
				Log.e("SelectedSong", sf.getName());
			}

		}
		//Store data to shared preferences
		String jsong_song_files = gson.toJson(songList);
		// The JSON replaces what onCreate stored under SongFiles, and the playlist update runs
		// after that write has committed.
		storeDataToPreferences("SongFiles", jsong_song_files);
		//Update playlist
		MediaPlayManager.getInstance().updatePLayList();
	}

	/*
	* LISTENER OF SONG SELECTION
	 */
	@Override
	public void onSongListSelected(ArrayList<SongFile> songList)
	{
		storeSongsToPreference(songList);
		Intent data = new Intent();
		// RESULT_OK with an empty Intent goes to whichever screen started this one for a result.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onSongListRefreshed(ArrayList<SongFile> songList)
	{
		// A refresh saves the list and updates the playlist but keeps the screen open.
		storeSongsToPreference(songList);
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	/*
	* ADAPTER CLASS FOR THE PAGE VIEWER
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter
	{

		/**
		 * This must match the length of tabTitles, because getPageTitle indexes that array
		 * directly.
		 */
		final int PAGE_COUNT = 4;
		private String tabTitles[] = new String[]{"GENRES", "ARTISTS", "ALBUMS", "SONGS"};

		public ViewPagerAdapter(FragmentManager fm, Context context)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position)
		{

			// FragmentPagerAdapter asks for an item only when the FragmentManager does not already
			// hold that page's fragment, so each listener is attached when its fragment is first
			// created.
			Fragment fragment = null;
			switch (position)
			{
				case 0:
					GenresFragment genresFragment = new GenresFragment();
					genresFragment.setMusicLibraryListener(MusicLibraryActivity.this);
					fragment = genresFragment;
					break;
				case 1:
					ArtistsFragment artistsFragment = new ArtistsFragment();
					artistsFragment.setMusicLibraryListener(MusicLibraryActivity.this);
					fragment = artistsFragment;
					break;
				case 2:
					AlbumsFragment albumFragment = new AlbumsFragment();
					albumFragment.setMusicLibraryListener(MusicLibraryActivity.this);
					fragment = albumFragment;
					break;
				case 3:
					songsFragment = new SongsFragment();
					songsFragment.setMusicLibraryListener(MusicLibraryActivity.this);
					fragment = songsFragment;
					break;
				// Positions beyond 3 do not occur while getCount returns 4; the blank Fragment
				// only covers this branch.
				default:
					fragment = new Fragment();
					break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return tabTitles[position];
		}
	}
}
