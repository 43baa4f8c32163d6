/*
 * Holds the shared music library and the user's choices as a singleton created on first use: the
 * scanned tracks, a lookup from id to track, the chosen category, device and profile, and named
 * playlists. Call setSongFiles before addToPlayList, because playlist members are resolved through
 * the id map it fills. Each call to getSelectedSongFiles builds a new list from each track's
 * selected flag.
 */
package com.valdarix.sem.managers;

import com.quanovo.sdigital.com.valdarix.sem.models.Category;
import com.quanovo.sdigital.com.valdarix.sem.models.Device;
import com.quanovo.sdigital.com.valdarix.sem.models.Profile;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionManager extends BaseManager {

    private static SelectionManager instance;
    private ArrayList<SongFile> songFiles = new ArrayList<SongFile>();
    private Map<Integer, SongFile> idToSongMap = new HashMap<Integer, SongFile>();
    private Category selectedCategory = null;
    private Device selectedDevice = null;
    private Profile selectedProfile = null;
    public static boolean appJustInitialized = false;
    public Map<String, List<SongFile>> playlists = new HashMap<String, List<SongFile>>();

    private SelectionManager() {
        // Set when the singleton is first created.
        appJustInitialized = true;
    }

    public void addToPlayList(String playlistName, int songId) {
        if (!playlists.containsKey(playlistName)) {
            playlists.put(playlistName, new ArrayList<SongFile>());
        }
        // If the id is not in the map, null is added as the entry.
        playlists.get(playlistName).add(idToSongMap.get(songId));
    }

    public static SelectionManager getInstance() {
        if (instance == null)
            instance = new SelectionManager();
        return instance;
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    public Device getSelectedDevice() {
        return selectedDevice;
    }

    public Profile getSelectedProfile() {
        return selectedProfile;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<SongFile> getSongFiles() {
        return songFiles;
    }

    public ArrayList<SongFile> getSelectedSongFiles() {
        ArrayList<SongFile> tempSongFiles = new ArrayList<SongFile>();
        for (SongFile sf : songFiles) {
            if (sf.getIsSelected())
                tempSongFiles.add(sf);
        }
        return tempSongFiles;
    }

    public void setSelectedCategory(Category category) {
        selectedCategory = category;
    }

    public void setSelectedDevice(Device device) {
        selectedDevice = device;
    }

    public void setSelectedProfile(Profile profile) {
        selectedProfile = profile;
    }

    /**
     * Keeps the caller's list by reference. The map is added to and never cleared, so ids from an
     * earlier scan stay, and for a duplicate id the later track wins.
     */
    public void setSongFiles(ArrayList<SongFile> songFiles) {
        this.songFiles = songFiles;
        for (SongFile s : songFiles) {
            idToSongMap.put(s.getSongId(), s);
        }
    }
}
