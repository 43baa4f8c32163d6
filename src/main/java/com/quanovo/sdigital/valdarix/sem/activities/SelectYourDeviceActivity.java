/*
 * Shows the devices of the category already chosen in the shared SelectionManager, under a banner
 * with that category's name and optional sub-header image. It stores the device the user picks and
 * opens ChooseProfileActivity. onCreate reads the selected category with no null check, so a
 * category must be selected before this screen starts. If a profile is already selected and
 * SelectionManager.appJustInitialized is set, the screen forwards straight to
 * ChooseProfileActivity. onResume and onPause toggle the static IS_ACTIVE flag, and each pause
 * starts MediaPlayService so the notification player can be refreshed.
 */
package com.quanovo.sdigital.valdarix.sem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanovo.sdigital.com.valdarix.sem.adapters.DeviceAdapter;
import com.quanovo.sdigital.com.valdarix.sem.models.Device;
import com.quanovo.sdigital.com.valdarix.sem.services.MediaPlayService;
import com.valdarix.sem.R;
import com.valdarix.sem.managers.SelectionManager;

public class SelectYourDeviceActivity extends BaseActivity {

    // Views and data holders
    private DeviceAdapter deviceAdapter;
    private ImageView categoryImageView;
    private TextView categoryNameTextView;
    private ListView devicesList;
    private SelectionManager selectionManager;

    // Flag that indicates whether this activity is active or not
    public static boolean IS_ACTIVE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_your_device);

        showMenuItemsOnActionBar();
        getSupportActionBar().setTitle("Select Your Device");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize view
        categoryImageView = (ImageView) findViewById(R.id.activity_device_category_sub_header_imageView);
        devicesList = (ListView) findViewById(R.id.activity_device_listView);
        categoryNameTextView = (TextView) findViewById(R.id.activity_device_category_sub_header_textView);

        // Load data
        selectionManager = SelectionManager.getInstance();

        //Load header banner
        categoryNameTextView.setText(selectionManager.getSelectedCategory().getName());
        // The banner image is optional; with no sub-header image name the image view keeps
        // whatever the layout gives it.
        if (selectionManager.getSelectedCategory().getSubHeaderImageName() != null) {
            String imageUri = "@drawable/" + selectionManager.getSelectedCategory().getSubHeaderImageName();
            // getIdentifier resolves the "@drawable/name" form against this app's package and
            // yields 0 when no drawable has that name, so the stored name must match a drawable
            // resource.
            int imageResource = getResources().getIdentifier(imageUri, null,
                    getPackageName());
            categoryImageView.setImageDrawable(getResources().getDrawable(
                    imageResource));
        }

        // Load devices list
        deviceAdapter = new DeviceAdapter(this,
                selectionManager.getSelectedCategory(), getResources());
        devicesList.setAdapter(deviceAdapter);

        // Lets a start with a profile already restored skip the device list and go to profile
        // selection.
        if (selectionManager.getSelectedProfile() != null && SelectionManager.appJustInitialized) {
            launchActivity(ChooseProfileActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IS_ACTIVE = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared before the service is started, so the service sees this screen as no
        // longer in front.
        IS_ACTIVE = false;

        // Trigger service to update notification player widget
        Intent intent = new Intent(SelectYourDeviceActivity.this,
                MediaPlayService.class);
        startService(intent);
    }

    /**
     * Event fired when user click on a device item
     *
     * @param device
     */
    public void onDeviceClicked(Device device) {
        // The choice is stored in the shared SelectionManager first, so it is in place before the
        // next screen is launched.
        selectionManager.setSelectedDevice(device);
        launchActivity(ChooseProfileActivity.class);
    }
}
