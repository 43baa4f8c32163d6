/*
 * Startup screen that fills the static lookup lists in Constants and restores saved state from the
 * "SDigital" shared preferences, then opens SelectDeviceCategoryActivity and finishes. Order
 * matters: profiles are built first, devices then take consecutive slices of Constants.PROFILES,
 * and categories take consecutive slices of Constants.DEVICES. Only after that are the saved
 * category, device and profile names matched against those lists. Song files come from the stored
 * JSON list, or from a MediaPlayManager scan when none is stored or the stored list is empty. A
 * stored last-played song becomes the current song and the playlist is updated.
 */
package com.quanovo.sdigital.valdarix.sem.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quanovo.sdigital.com.valdarix.sem.models.Category;
import com.quanovo.sdigital.com.valdarix.sem.models.Device;
import com.quanovo.sdigital.com.valdarix.sem.models.Profile;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.quanovo.sdigital.com.valdarix.sem.utils.Constants;
import com.valdarix.sem.R;
import com.valdarix.sem.managers.MediaPlayManager;
import com.valdarix.sem.managers.SelectionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SplashActivity extends Activity {

    private SelectionManager selectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        selectionManager = SelectionManager.getInstance();

        // Runs synchronously inside onCreate, so all lists and the restored selection exist before
        // the next activity is started.
        loadApplicationData();

        Intent mainIntent = new Intent(SplashActivity.this, SelectDeviceCategoryActivity.class);

        SplashActivity.this.startActivity(mainIntent);
        // Finishing removes the splash screen from the back stack, so Back from the category
        // screen does not return here.
        SplashActivity.this.finish();

    }

    private void loadApplicationData() {
        loadProfileData();
        loadDeviceData();
        loadCategoryData();

        SharedPreferences settings = getSharedPreferences("SDigital", MODE_PRIVATE);
        Gson gson = new Gson();

        // Each key reads as null when it was never saved. Category, Device and Profile hold plain
        // names, while the two song keys hold Gson JSON.
        String json_songFileString = settings.getString("SongFiles", null);
        String json_selectedCategory = settings.getString("Category", null);
        String json_selectedDevice = settings.getString("Device", null);
        String json_selectedProfile = settings.getString("Profile", null);
        String json_lastPlaySong = settings.getString("LastPlayedSong", null);

        // Load song list from preferences for first time or scan it
        if (json_songFileString == null) {
            // First run: after the scan, the list is taken from SelectionManager, serialized and
            // committed. Only this branch writes the song list to preferences.
            MediaPlayManager.getInstance().scanSongFiles();

            SharedPreferences.Editor prefsEditor = settings.edit();
            json_songFileString = gson.toJson(selectionManager.getSongFiles());
            prefsEditor.putString("SongFiles", json_songFileString);
            prefsEditor.commit();
        } else {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<SongFile>, so Gson
            // builds SongFile elements rather than generic maps.
            Type type = new TypeToken<ArrayList<SongFile>>() {
            }.getType();
            selectionManager.setSongFiles(gson.fromJson(
                    json_songFileString, type));
            // A stored "[]" deserializes to an empty list and also triggers a rescan.
            if(selectionManager.getSongFiles()==null || selectionManager.getSongFiles().size()==0){
                MediaPlayManager.getInstance().scanSongFiles();
            }
        }

        // Try to load selected category, device, profile
        if (json_selectedCategory != null) {
            // Matches by name, and the first match wins. A saved name that no longer exists leaves
            // the selection unchanged, and this relies on CATEGORIES having been built above.
            for (Category category : Constants.CATEGORIES) {
                if (category.getName().equals(json_selectedCategory)) {
                    selectionManager.setSelectedCategory(category);
                    break;
                }
            }
        }
        if (json_selectedDevice != null) {
            for (Device device : Constants.DEVICES) {
                if (device.getName().equals(json_selectedDevice)) {
                    selectionManager.setSelectedDevice(device);
                    break;
                }
            }
        }
        if (json_selectedProfile != null) {
            for (Profile profile : Constants.PROFILES) {
                if (profile.getName().equals(json_selectedProfile)) {
                    selectionManager.setSelectedProfile(profile);
                    break;
                }
            }
        }

        // Try to load the last selected song
        if (json_lastPlaySong != null) {
            // The saved JSON is turned back into a SongFile, not looked up in the scanned list.
            MediaPlayManager.getInstance().setCurrentSong(gson.fromJson(json_lastPlaySong, SongFile.class));
            // Places it in the queue, so next and previous go on from it and not from the first song.
            MediaPlayManager.getInstance().updatePLayList();
        }
    }

    /**
     * Load profile data into static list to be used later
     */
    private void loadProfileData() {
        // Building only when the list is empty keeps a repeated launch in the same process from
        // adding duplicates to the static list. When PROFILE_NAMES is empty, each path doubles as
        // the name; otherwise names are read by the same index as paths.
        if (Constants.PROFILES.size() == 0) {
            for (int i = 0; i < Constants.PROFILE_PATHS.size(); i++) {
                Profile profile = null;
                if (Constants.PROFILE_NAMES.size() == 0) {
                    profile = new Profile(Constants.PROFILE_PATHS.get(i), Constants.PROFILE_PATHS.get(i));
                } else {
                    profile = new Profile(Constants.PROFILE_NAMES.get(i),
                            Constants.PROFILE_PATHS.get(i));
                }
                Constants.PROFILES.add(profile);
            }
        }
    }

    /**
     * Load device data into static list to be used later
     */
    private void loadDeviceData() {
        if (Constants.DEVICES.size() == 0) {
            // Cursor into PROFILES. For example, with counts {2, 3}, device 0 gets profiles 0–1
            // and device 1 gets profiles 2–4, and the cursor goes 0→2→5. The counts must add up to
            // no more than PROFILES.size(), and device names beyond the counts array are skipped.
            int currentPositionInProfilesList = 0;
            for (int i = 0; i < Constants.DEVICE_NAMES.size(); i++) {
                if (i < Constants.NUMBER_OF_PROFILES_IN_EACH_DEVICE.length) {
                    // Get number of profile for each device specified in
                    // Constants
                    int numberOfProfiles = Constants.NUMBER_OF_PROFILES_IN_EACH_DEVICE[i];
                    ArrayList<Profile> profiles = new ArrayList<Profile>();
                    for (int j = 0; j < numberOfProfiles; j++) {
                        profiles.add(Constants.PROFILES
                                .get(currentPositionInProfilesList + j));
                    }
                    Device device = null;
                    // With no images configured, every device gets a null image. Otherwise
                    // DEVICES_IMAGES is read by the device index and needs at least as many
                    // entries as there are built devices.
                    if (Constants.DEVICES_IMAGES.size() == 0) {
                        device = new Device(Constants.DEVICE_NAMES.get(i),
                                profiles, null);
                    } else {
                        device = new Device(Constants.DEVICE_NAMES.get(i),
                                profiles,
                                Constants.DEVICES_IMAGES.get(i));
                    }
                    Constants.DEVICES.add(device);
                    currentPositionInProfilesList += numberOfProfiles;
                }
            }
        }
    }

    /**
     * Load category data into static list to be used later
     */
    private void loadCategoryData() {
        if (Constants.CATEGORIES.size() == 0) {
            // Same slicing as for devices: counts {1, 2} give category 0 device 0 and category 1
            // devices 1–2. The sum must not exceed DEVICES.size().
            int currentPositionInDevicesList = 0;
            for (int i = 0; i < Constants.CATEGORY_NAMES.size(); i++) {
                if (i < Constants.NUMBER_OF_DEVICES_IN_EACH_CATEGORY.length) {
                    // Get number of devices for each category specified in
                    // Constants
                    int numberOfDevices = Constants.NUMBER_OF_DEVICES_IN_EACH_CATEGORY[i];
                    ArrayList<Device> devices = new ArrayList<Device>();
                    for (int j = 0; j < numberOfDevices; j++) {
                        devices.add(Constants.DEVICES.get(currentPositionInDevicesList + j));
                    }
                    // The background, overlay and sub-header image lists are all read by the
                    // category index, so each needs an entry for every built category.
                    Category category = new Category(Constants.CATEGORY_NAMES.get(i),
                            devices, Constants.CATEGORY_BACKGROUND_IMAGES
                            .get(i), Constants.CATEGORY_OVERLAY_IMAGES.get(i),
                            Constants.CATEGORY_SUB_HEADER_IMAGES.get(i));
                    Constants.CATEGORIES.add(category);
                    currentPositionInDevicesList += numberOfDevices;
                }
            }
        }
    }
}
