/*
 * Lists the device categories from Constants.CATEGORIES through a CategoryAdapter and stores the
 * user's pick in SelectionManager before opening the device list. When a profile is already
 * selected and the app has just started, onCreate jumps straight to the device list. Each pause
 * starts MediaPlayService.
 */
package com.quanovo.sdigital.valdarix.sem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.quanovo.sdigital.com.valdarix.sem.adapters.CategoryAdapter;
import com.quanovo.sdigital.com.valdarix.sem.models.Category;
import com.quanovo.sdigital.com.valdarix.sem.services.MediaPlayService;
import com.quanovo.sdigital.com.valdarix.sem.utils.Constants;
import com.valdarix.sem.R;
import com.valdarix.sem.managers.SelectionManager;

public class SelectDeviceCategoryActivity extends BaseActivity {

	private ListView categoryList;
	private CategoryAdapter categoryAdapter;
	private SelectionManager selectionManager;
	public static boolean IS_ACTIVE = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_device_category);
		showMenuItemsOnActionBar();
		getSupportActionBar().setTitle("Select Device Category");

		categoryList = (ListView) findViewById(R.id.activity_category_listView);
		categoryAdapter = new CategoryAdapter(this, Constants.CATEGORIES, getResources());
		categoryList.setAdapter(categoryAdapter);
		
		this.selectionManager = SelectionManager.getInstance();
		
		// NowPlayingActivity.onCreate clears appJustInitialized, so this redirect only happens
		// before the now-playing screen first opens.
		if (selectionManager.getSelectedProfile() != null && SelectionManager.appJustInitialized) {
			this.launchActivity(SelectYourDeviceActivity.class);
		}
	}

	protected void onResume() {
		super.onResume();
		SelectDeviceCategoryActivity.IS_ACTIVE = true;
	}

	protected void onPause() {
		super.onPause();
		SelectDeviceCategoryActivity.IS_ACTIVE = false;
		
		//Showing Status Bar Media Player at device category page
		Intent intent = new Intent(SelectDeviceCategoryActivity.this, MediaPlayService.class);
		// Starting the service on each pause lets the status-bar player appear after leaving this
		// page.
		startService(intent);
	}

	public void onCategoryClicked(Category category) {
		// Stored before launching so that the next screen can read the chosen category from the
		// shared manager.
		this.selectionManager.setSelectedCategory(category);
		this.launchActivity(SelectYourDeviceActivity.class);
	}
}
