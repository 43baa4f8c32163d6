/*
 * Lists the profiles of the device already chosen in SelectionManager, with that device's image
 * above the list. A tap records the profile, saves the profile, category and device names, and
 * opens NowPlayingActivity. If a profile is already selected and the app has just started, the
 * screen goes straight to playback. IS_ACTIVE tells BaseActivity's foreground check whether this
 * screen is resumed.
 */
package com.quanovo.sdigital.valdarix.sem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.quanovo.sdigital.com.valdarix.sem.adapters.ProfileAdapter;
import com.quanovo.sdigital.com.valdarix.sem.models.Profile;
import com.quanovo.sdigital.com.valdarix.sem.services.MediaPlayService;
import com.valdarix.sem.R;
import com.valdarix.sem.managers.SelectionManager;

public class ChooseProfileActivity extends BaseActivity
{
	public static boolean IS_ACTIVE = false;

	private ImageView deviceImageView;
	private ListView profileListView;
	private SelectionManager selectionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_profile);
		showMenuItemsOnActionBar();

		getSupportActionBar().setTitle("Choose Profile");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		deviceImageView = (ImageView) findViewById(R.id.activity_profile_device_imageView);
		profileListView = (ListView) findViewById(R.id.activity_profile_listView);

		selectionManager = SelectionManager.getInstance();

		// The device's image name is resolved to a drawable id by name at run time; a null name
		// keeps the layout's default image.
		String imageName = selectionManager.getSelectedDevice().getImageName();
		if (imageName != null)
		{
			String uri = "@drawable/" + imageName;
			int imageResource = getResources().getIdentifier(uri, null, getPackageName());
			deviceImageView.setImageDrawable(getResources().getDrawable(imageResource));
		}

		ProfileAdapter profileAdapter = new ProfileAdapter(this, selectionManager.getSelectedDevice(), getResources());
		profileListView.setAdapter(profileAdapter);

		//Go straight to the playing activity
		if (selectionManager.getSelectedProfile() != null && SelectionManager.appJustInitialized == true)
		{
			// This screen is not finished, so pressing back from playback returns to the list.
			launchActivity(NowPlayingActivity.class);
		}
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
		// Each pause starts MediaPlayService; if the service is already running, Android delivers
		// another start command to it instead of creating a second instance.
		Intent intent = new Intent(this, MediaPlayService.class);
		startService(intent);
	}


	public void onProfileClicked(Profile selectedProfile)
	{
		if (selectionManager.getSelectedProfile() != null)//A profile has already been selected
		{
			// A tap on the profile that is already selected skips the update and the list refresh,
			// but is still saved and launched below.
			if (!selectionManager.getSelectedProfile().getName().equals(selectedProfile.getName()))
			{
				selectionManager.setSelectedProfile(selectedProfile);
				((ProfileAdapter) profileListView.getAdapter()).notifyDataSetChanged();
			}
		}
		else
		{
			selectionManager.setSelectedProfile(selectedProfile);
		}

		// The names are saved to the SDigital preferences under Profile, Category and Device,
		// which requires a category to be selected already.
		storeDataToPreferences("Profile", selectedProfile.getName());
		storeDataToPreferences("Category", selectionManager.getSelectedCategory().getName());
		storeDataToPreferences("Device", selectionManager.getSelectedDevice().getName());

		launchActivity(NowPlayingActivity.class);
	}
}
