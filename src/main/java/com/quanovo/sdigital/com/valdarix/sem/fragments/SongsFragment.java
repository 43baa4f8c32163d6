/*
 * Shows the song library as a checkable, searchable list and passes the chosen songs to a
 * MusicLibraryListener. On each resume, the working list is rebuilt from SelectionManager's songs
 * as separate SongFile objects. Checking rows or tapping the add-all button therefore changes only
 * this working list. Pressing the done item or submitting a search copies the flags back into the
 * manager's list by position and hands that list to the listener. The refresh item stops playback,
 * rescans through MediaPlayManager and rebuilds the list. Most methods use the adapter and button
 * fields that onCreateView sets.
 */
package com.quanovo.sdigital.com.valdarix.sem.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;

import com.quanovo.sdigital.valdarix.sem.activities.MusicLibraryActivity;
import com.quanovo.sdigital.com.valdarix.sem.adapters.SongFileAdapter;
import com.quanovo.sdigital.com.valdarix.sem.listeners.MusicLibraryListener;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.valdarix.sem.R;
import com.valdarix.sem.managers.MediaPlayManager;
import com.valdarix.sem.managers.SelectionManager;

import java.util.ArrayList;

public class SongsFragment extends Fragment implements SearchView.OnQueryTextListener {
    private SelectionManager selectionManager;
    private ArrayList<SongFile> songFilesList = new ArrayList<>();
    private SongFileAdapter songFileAdapter;
    private ListView listView;
    private SearchView searchView;
    private ImageButton addAllButton;
    private MusicLibraryListener musicLibraryListener;
    /**
     * Kept in step by updateSelectAllButton: SELECT_ALL means every row is checked and a tap will
     * clear them. It starts as DESELECT_ALL until the first update.
     */
    private MusicLibraryActivity.SelectAllButtonState selectAllButtonState = MusicLibraryActivity.SelectAllButtonState.DESELECT_ALL;
    public static final String ARG_PAGE = "ARG_PAGE";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment, so search, refresh and done would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        // The layout's root is the ListView itself, so the inflated view is cast directly.
        listView = (ListView) view;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only a finger-driven scroll hides the keyboard; fling and idle states leave
                    // it open.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        hideSoftKeyboard();

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        selectionManager = SelectionManager.getInstance();

        // A fresh list is made for each view creation. The adapter keeps this exact instance, so
        // later updates must clear and refill it in place rather than reassign the field.
        songFilesList = new ArrayList<>();
        songFileAdapter = new SongFileAdapter(getActivity(), getResources(), songFilesList, new SongFileAdapter.OnSongFileCheckedListener() {
            @Override
            public void onSongFileChecked(SongFile songFile, boolean check) {
                updateSelectAllButton();

                for (int i = 0; i < songFilesList.size(); i++) {
                    // Rows are matched by the string form of their data, and only the first match
                    // is updated.
                    if (songFilesList.get(i).getData().toString().equals(songFile.getData().toString())) {
                        songFilesList.get(i).setIsSelected(check);
                        break;
                    }
                }

                hideSoftKeyboard();
            }
        });

        listView.setAdapter(songFileAdapter);

        // The button belongs to the host activity's layout, so the activity's view must already
        // contain it when this view is created.
        addAllButton = (ImageButton) getActivity().findViewById(R.id.activity_music_library_add_all_button);
        addAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with all three rows checked the state is SELECT_ALL, so a tap unchecks
                // all three, and the following update switches the icon back to add-all.
                if (selectAllButtonState == MusicLibraryActivity.SelectAllButtonState.SELECT_ALL) {
                    deselectAllSongs();
                } else {
                    selectAllSongs();
                }

                updateSelectAllButton();
            }
        });

        return view;
    }

    protected void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        // hideSoftInputFromWindow needs a window token, which is taken from the focused view, so
        // nothing happens when no view has focus.
        if(inputMethodManager.isActive() && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_music_library, menu);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Assumes current activity is the searchable activity
        searchView =
                (SearchView) menu.findItem(R.id.menu_music_library_button_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
        searchView.setOnQueryTextListener(this);

        MenuItem item = menu.findItem(R.id.menu_music_library_button_search);
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Dropping focus first stops the search field from keeping the keyboard up once it
                // is hidden.
                searchView.clearFocus();
                hideSoftKeyboard();
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to expand action view
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandled = false;
        switch (item.getItemId()) {
            case R.id.menu_music_library_button_refresh:
                refresh();
                isHandled = true;
                break;
            case R.id.menu_music_library_button_done:
                submitSelection();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    public void submitSelection() {
        // Sends only if at least one row is checked and a listener is set; with nothing checked,
        // the manager's flags stay as they were. Flags are paired by position, entry i here with
        // entry i in the manager, which relies on both lists having the order that
        // updateSongListData gives them.
        boolean hasSelectedAMusic = false;
        for (SongFile songFile : songFilesList) {
            if (songFile.getIsSelected()) {
                hasSelectedAMusic = true;
                break;
            }
        }
        if (hasSelectedAMusic && musicLibraryListener != null) {
            for (int i = 0; i < selectionManager.getSongFiles().size(); i++) {
                selectionManager.getSongFiles().get(i).setIsSelected(songFilesList.get(i).getIsSelected());
            }

            musicLibraryListener.onSongListSelected(selectionManager.getSongFiles());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on every resume discards unsubmitted checkmarks and picks up changes made to
        // the manager's list elsewhere.
        updateSongListData();
    }

    private void updateSongListData() {
        songFilesList.clear();
        for (SongFile songFile : selectionManager.getSongFiles()) {
            // Wrapping a clone in the copy constructor gives a distinct SongFile with its own
            // isSelected field, so toggling rows here leaves the manager's objects untouched until
            // a submit.
            songFilesList.add(new SongFile((SongFile) songFile.clone()));
        }
        songFileAdapter.notifyDataSetChanged();
        updateSelectAllButton();
    }

    private void selectAllSongs() {
        for (SongFile songFile : songFilesList) {
            songFile.setIsSelected(true);
        }

        songFileAdapter.notifyDataSetChanged();
    }

    private void deselectAllSongs() {
        for (SongFile songFile : songFilesList) {
            songFile.setIsSelected(false);
        }

        songFileAdapter.notifyDataSetChanged();
    }

    private void updateSelectAllButton() {
        // Starts true, so an empty list counts as all selected and shows the remove-all icon with
        // state SELECT_ALL.
        boolean isAllSelected = true;
        for (SongFile songFile : songFilesList) {
            if (!songFile.getIsSelected()) {
                isAllSelected = false;
                break;
            }
        }

        if (isAllSelected) {
            addAllButton.setImageResource(R.drawable.icon_fab_removeall);
            selectAllButtonState = MusicLibraryActivity.SelectAllButtonState.SELECT_ALL;
        } else {
            addAllButton.setImageResource(R.drawable.icon_fab_addall);
            selectAllButtonState = MusicLibraryActivity.SelectAllButtonState.DESELECT_ALL;
        }
    }

    public void filter(String query) {
        // Guards against calls made before onCreateView has created the adapter.
        if (songFileAdapter != null) {
            songFileAdapter.getFilter().filter(query);
        }
    }

    public void refresh() {
        SelectionManager selectionManager = SelectionManager.getInstance();
        // The manager's list is emptied and the current song cleared and paused before scanning,
        // so the rescan starts from an empty list with nothing playing. The working list is then
        // rebuilt from whatever the manager holds afterwards.
        selectionManager.setSongFiles(new ArrayList<SongFile>());
        MediaPlayManager mediaPlayManager = MediaPlayManager.getInstance();
        if (mediaPlayManager.getCurrentSong() != null) {
            mediaPlayManager.setCurrentSong(null);
        }

        if (mediaPlayManager.isPlaying()) {
            mediaPlayManager.pause();
        }

        mediaPlayManager.scanSongFiles();

        updateSongListData();

        // The listener receives the manager's list after the rebuild, even when it is empty.
        if (musicLibraryListener != null) {
            musicLibraryListener.onSongListRefreshed(selectionManager.getSongFiles());
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Unlike submitSelection, this copies every flag into the manager even when none is
        // checked; the listener is notified only if one is. Example: rows [checked, unchecked] set
        // the manager's flags to true and false and fire onSongListSelected.
        boolean hasSelectedAMusic = false;
        for (int i = 0; i < selectionManager.getSongFiles().size(); i++) {
            if (songFilesList.get(i).getIsSelected()) {
                hasSelectedAMusic = true;
            }

            selectionManager.getSongFiles().get(i).setIsSelected(songFilesList.get(i).getIsSelected());
        }
        if (hasSelectedAMusic && musicLibraryListener != null) {
            musicLibraryListener.onSongListSelected(selectionManager.getSongFiles());
        }

        // Returning true marks the submit as handled, so SearchView does not perform its default
        // search action.
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change of the query text re-runs the adapter's Filter with the new text.
        filter(newText);

        return true;
    }

    /**
     * Until this is set, submit and refresh still update the manager but notify nobody.
     */
    public void setMusicLibraryListener(MusicLibraryListener musicLibraryListener) {
        this.musicLibraryListener = musicLibraryListener;
    }
}
