/*
 * Base screen for browsing the music library. A subclass supplies the layout, and onCreate makes
 * sure the shared MediaPlayManager has a DPS profile before wiring a five-tab pager of artist,
 * album, song, playlist and podcast fragments to a sliding tab strip. Each fragment gets this
 * activity as its MusicLibraryListener, so a chosen or refreshed song list comes back through
 * onSongListSelected or onSongListRefreshed, and both update the manager's play list. The selected
 * tab is tracked in currentTab: only the songs tab shows the add-all button and lets selectSongs
 * submit the songs fragment's selection.
 */
package com.valdarix.sem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.quanovo.sdigital.valdarix.sem.activities.BaseActivity;
import com.quanovo.sdigital.valdarix.sem.widgets.SlidingTabLayout;
import com.quanovo.sdigital.com.valdarix.sem.fragments.AlbumsFragment;
import com.quanovo.sdigital.com.valdarix.sem.fragments.ArtistsFragment;
import com.quanovo.sdigital.com.valdarix.sem.fragments.PlayListsFragment;
import com.quanovo.sdigital.com.valdarix.sem.fragments.PodcastFragment;
import com.quanovo.sdigital.com.valdarix.sem.fragments.SongsFragment;
import com.quanovo.sdigital.com.valdarix.sem.listeners.MusicLibraryListener;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.valdarix.sem.managers.MediaPlayManager;
import com.valdarix.sem.managers.SelectionManager;
import com.google.gson.Gson;

import java.util.ArrayList;

public abstract class CanBrowseLibraryActivity extends BaseActivity
															implements MusicLibraryListener {

	/**
	 * Static, so it is shared by every instance and subclass of this screen; it is true from
	 * onResume until the next onPause.
	 */
	public static boolean IS_ACTIVE = false;
	/**
	 * Stays -1 until a page is selected through the tab strip, so selectSongs does nothing before
	 * then.
	 */
	int currentTab = -1;
	SongsFragment currentFrag = null;
	public enum SelectAllButtonState { SELECT_ALL, DESELECT_ALL }
	private SongsFragment songsFragment;
	static String json_songFileString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The library's fragments are not restored: the pager builds each anew in getItem, which
		// hands it this screen as its listener.
		super.onCreate(null);
		
		// Called only for its effect; the returned instance is not kept.
		SelectionManager.getInstance();
		SharedPreferences appSharedPreference = getSharedPreferences("SDigital", Context.MODE_PRIVATE);
		Gson gson = new Gson();
				
		// AUDIO MANAGER
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// BOOT UP DPS
		if (MediaPlayManager.getInstance().getDPSProfile() == null) { // Initialize DPS, only if not active
			// The null-profile guard keeps a recreated screen from reinitialising a profile that
			// is already set. A null profile argument is passed here.
			MediaPlayManager.getInstance().initializeDPSWithProfile(getAssets(), audioManager, null);			
		}
				
		// Must come before the findViewById calls below; without the layout those calls return
		// null and setAdapter would throw.
		setContentView(getMainLayout());
						
		final ViewPager viewPager = (ViewPager) findViewById(R.id.activity_music_library_viewpager);
		final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), CanBrowseLibraryActivity.this);
		viewPager.setAdapter(adapter);
		
		final SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.activity_music_library_sliding_tabs);
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(viewPager);
		
		slidingTabLayout.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// This callback fires repeatedly during a drag, so the keyboard closes as soon as
				// a swipe begins, not only when it settles.
				hideSoftKeyboard();
			}

			@Override
			public void onPageSelected(int page) {
				currentTab = page;
				// Page 2 is SONGS in tabTitles; the add-all button is visible only there and GONE
				// on the other four tabs.
				if (currentTab == 2) findViewById(R.id.activity_music_library_add_all_button).setVisibility(View.VISIBLE);
				else findViewById(R.id.activity_music_library_add_all_button).setVisibility(View.GONE);
				hideSoftKeyboard();
			}});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IS_ACTIVE = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		IS_ACTIVE = false;
		hideSoftKeyboard();
	}
	
	abstract public int getMainLayout();
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		// Refresh, search and done leave handled false, so the item is reported as not handled
		// here. Any other item first closes the keyboard and then goes to the superclass, whose
		// answer is returned.
		switch (item.getItemId()) {
		
			case android.R.id.home:
				this.finish();
				handled = true;
			break;
			case R.id.menu_music_library_button_refresh:
			case R.id.menu_music_library_button_search:
			case R.id.menu_music_library_button_done:
				// do nothing!
			break;
			default:
				hideSoftKeyboard();
				// pass it to my superclass
				handled = super.onOptionsItemSelected(item);
			break;
		}
		
		return handled;
	}

	public void selectSongs() {
		// songsFragment is set only when the adapter builds position 2. FragmentPagerAdapter calls
		// getItem only if the FragmentManager holds no fragment for that position, which onCreate
		// makes so after a state restore too.
		if (currentTab == 2) {
			if (songsFragment != null) songsFragment.submitSelection();
		}
	}
	
	@Override
	public void onBackPressed() {
		hideSoftKeyboard();
		super.onBackPressed();
	}
	
	// ===============================================================
	// inner class
	// ===============================================================
	
	/**
	 * Handles providing the correct fragments for each Tab
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must match the length of tabTitles: getPageTitle indexes that array directly, so a count
         * above 5 would throw ArrayIndexOutOfBoundsException.
         */
        final int PAGE_COUNT = 5;
        private String tabTitles[] = new String[] { "ARTISTS", "ALBUMS", "SONGS", "PLAYLISTS", "PODCASTS" };
        
		public ViewPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
		}

		@Override
		public int getCount() {
            return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

	        switch (position) {
	        case 0 :
	        	fragment = new ArtistsFragment();
	        	((ArtistsFragment)fragment).setMusicLibraryListener(CanBrowseLibraryActivity.this);
	        	break;
	        case 1 :
	        	fragment = new AlbumsFragment();
	        	((AlbumsFragment)fragment).setMusicLibraryListener(CanBrowseLibraryActivity.this);
	        	break;
	        case 2 :
	        	songsFragment = new SongsFragment();
	        	songsFragment.setMusicLibraryListener(CanBrowseLibraryActivity.this);
	        	// songsFragment and currentFrag both end up pointing at the same new instance.
	        	currentFrag = songsFragment;
	        	fragment = songsFragment;
	        	break;
	        case 3 :
	        	fragment = new PlayListsFragment();
	        	((PlayListsFragment)fragment).setMusicLibraryListener(CanBrowseLibraryActivity.this);
	        	break;
	        case 4 :
	        	fragment = new PodcastFragment();
	        	((PodcastFragment)fragment).setMusicLibraryListener(CanBrowseLibraryActivity.this);
	        	break;
	        default:
	        	// Because getCount keeps positions within 0–4, this plain Fragment is reached only
	        	// if PAGE_COUNT grows past the cases above.
	        	fragment = new Fragment();
	        	break;
	        }
	        return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}		
	}
	
    private void storeSongsToPreference(ArrayList<SongFile> songFiles) {
    	// Goes through the MediaPlayManager singleton, so the refreshed play list is shared with
    	// anything else that uses that instance.
    	MediaPlayManager mediaManager = MediaPlayManager.getInstance();
    	mediaManager.updatePLayList();
    }
    
	public void onSongListSelected(ArrayList<SongFile> songList) {
    	// SAVE THE CHANGED LIST
    	storeSongsToPreference(songList);
		// An empty Intent with RESULT_OK is stored as this activity's result for its caller once
		// it finishes.
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		findViewById(R.id.profile_activity_music_library).setVisibility(View.GONE);
    	// Calls this activity's own onActivityResult directly, with request code 12345 and null
    	// data. A subclass override therefore runs in place without another activity being
    	// started, and it must cope with a null Intent.
    	onActivityResult(12345, RESULT_OK, null);
    	// The loadedNewSong flag belongs to NowPlayingActivity, hence the type check before the
    	// cast.
    	if (this instanceof NowPlayingActivity) (((NowPlayingActivity)this)).loadedNewSong = true;
    }

    /**
     * Performs the same play list update as onSongListSelected, but sets no result, changes no
     * view and makes no onActivityResult call.
     */
    public void onSongListRefreshed(ArrayList<SongFile> songList) {
    	// SAVE THE CHANGED LIST
    	storeSongsToPreference(songList);
    }
        
    /**
     * Only delegates to the platform's Activity.finish.
     */
    public void finish() {
    	super.finish();
    }

}
