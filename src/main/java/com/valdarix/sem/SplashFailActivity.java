/*
 * Shows the screen reached when the splash check finds no connected supported device, with two
 * ways forward: opening the system Bluetooth settings, or restarting SplashScreenActivity to run
 * the check again.
 */
package com.valdarix.sem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

public class SplashFailActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_fail);
		findViewById(R.id.fail_middle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the system Bluetooth settings on top of this screen without finishing it,
				// so pressing back returns here to retry.
				Intent intentBluetooth = new Intent();
				intentBluetooth.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(intentBluetooth);
			}
		});
		// Starts the splash screen again, which repeats the whole device check from the beginning,
		// in place of this screen.
		findViewById(R.id.fail_bottom).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent start = new Intent(SplashFailActivity.this, SplashScreenActivity.class);
				startActivity(start);
				finish();
			}
		});
	}
}
