/*
 * Checks at start-up whether a supported Bluetooth audio device is paired and connected, then
 * opens the product page or the failure screen. onCreate sets up image loading and the media
 * manager, then starts CheckForDevices. In the background, CheckForDevices filters bonded devices
 * by name, asks the A2DP profile for each match's connection state and has MediaPlayManager scan
 * song files. Connected names go into the static connectedDevices map, which onPostExecute reads
 * to pick the next activity. If no supported device is paired at all, a dialog offers the
 * Bluetooth settings or closing this screen.
 */
package com.valdarix.sem;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothProfile.ServiceListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.quanovo.sdigital.com.valdarix.sem.utils.DialogUtils;
import com.valdarix.sem.managers.MediaPlayManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SplashScreenActivity extends Activity {
	
	/**
	 * Built in onCreate and reachable from other classes through this static field: disc caching,
	 * exact scaling and RGB_565 pixels.
	 */
	public static DisplayImageOptions imgDispOpts;
	/**
	 * Used as a set of upper-cased names of connected supported devices; only null values are put
	 * here and only the keys matter. Whether it is empty decides which screen follows the splash.
	 */
	public static Map<String, Object> connectedDevices = new HashMap<String, Object>();
	public static Map<String,Bitmap> URL_TO_IMAGE_MAP = new HashMap<String, Bitmap>();
	
	//The list that contains supported devices found among the paired devices
	private List<BluetoothDevice> mSupportedDevices = new ArrayList<BluetoothDevice>();
	
	//Supported device map, device name is mapped to an integer state determining whether it is connected or not
	private HashMap<String, Integer> mConnectionStates = new  HashMap<String, Integer>();
	
	//whether at least one supported device is connected
	private boolean hasSupportedDeviceConnected = false;
	
	
	/**
	 * Scales dp by the screen density relative to the 160 dpi baseline; e.g. 10 dp at 320 dpi
	 * gives 10 * (320 / 160) = 20 px, while at 160 dpi px equals dp.
	 */
	public static float convertDpToPixel(float dp,Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The image options are stored and the ImageLoader singleton is initialised with a default
		// configuration before the layout is shown.
		imgDispOpts = new DisplayImageOptions.Builder()
        .cacheOnDisc()
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(config);
		
		setContentView(R.layout.activity_splash_screen);
		// The device check and song scan run off the UI thread; their outcome is read in
		// onPostExecute to choose the next activity.
		new CheckForDevices().execute();
		MediaPlayManager.getInstance() ;
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		MediaPlayManager.getInstance().initializeDPSWithProfile(getAssets(),audioManager, null);;
	}
	
	/**
	 * Every result of an earlier run is cleared first, so a repeated check starts from empty
	 * state.
	 */
	private void checkForSupportedDevices(){
		mSupportedDevices.clear();
		mConnectionStates.clear();
		connectedDevices.clear();
		hasSupportedDeviceConnected = false;
		
		// Connection states are queried only when some paired device matches a supported name;
		// otherwise the user is told none is available.
		mSupportedDevices = getSupportedDevices();
		if(mSupportedDevices.size() > 0)
			checkForConnectedDevices();
		else
			// The check runs in the background; the dialog is made and shown on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showNoDeviceAvailableDialog();
				}
			});
	}

	private void checkForConnectedDevices() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		//Setup a ServiceListener to get the connection state of the devices found to be supported
		for(final BluetoothDevice device : mSupportedDevices){
			// One A2DP profile proxy is requested for each supported device. Its callback reads
			// that device's state, so results arrive asynchronously after this method has
			// returned.
			bluetoothAdapter.getProfileProxy(this, new ServiceListener() {

				@Override
				public void onServiceDisconnected(int profile) {
				}

				@Override
				public void onServiceConnected(int profile, BluetoothProfile proxy) {
					BluetoothA2dp proxyA2DP = (BluetoothA2dp) proxy;
					Integer currentState = proxyA2DP.getConnectionState(device);
					mConnectionStates.put(device.getName(), currentState);
					if(BluetoothProfile.STATE_CONNECTED == currentState)
					{
						// Both the full name and, for names containing an underscore, the segment
						// after the first underscore become keys; e.g. "CARKIT_TW" adds
						// "CARKIT_TW" and "TW", and "A_B_C" adds "A_B_C" and "B".
						connectedDevices.put(device.getName().toUpperCase(), null);
						if(device.getName().contains("_"))	
							connectedDevices.put(device.getName().split("_")[1].toUpperCase(), null);
					}
					// The proxy is closed as soon as this one device's state has been read, since
					// each proxy was requested for a single device.
					bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, proxy);
				}
			}, BluetoothProfile.A2DP);
		}
		
	}

	
	private void showNoDeviceAvailableDialog(){
		
		// The first listener opens the system Bluetooth settings; the second finishes this
		// activity.
		Dialog dialog = DialogUtils.createUnambiguousDialog(this, getString(R.string.no_device_title), getString(R.string.no_device_message),
						new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intentOpenBluetoothSettings = new Intent();
										intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
										startActivity(intentOpenBluetoothSettings);
									}
								}, 
								new OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										SplashScreenActivity.this.finish();
									}
								});
		dialog.show();
	}
	
	private List<BluetoothDevice> getSupportedDevices()
	{
		List<BluetoothDevice> supportedDevices = new ArrayList<BluetoothDevice>();
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();		
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				// A device whose name is not known yet can't be told supported.
				if (device.getName() == null)
					continue;
				// Matching is a case-insensitive substring test, so a name such as "My x-3808
				// speaker" counts. The list is empty when nothing is bonded.
				String deviceName = device.getName().toUpperCase();
				if(deviceName.contains("SDIG") || deviceName.contains("X-3808") || 
						deviceName.contains("ALL-WEATHER BT") || deviceName.contains("MOCREO CLIPR") || 
						deviceName.contains("CARKIT_TW"))
					supportedDevices.add(device);
			}
			return supportedDevices;
		}
		return supportedDevices;
	}
	
	public class CheckForDevices extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			try{ 

				checkForSupportedDevices();
				System.out.println(connectedDevices);
				MediaPlayManager.getInstance().scanSongFiles();
				System.out.println(connectedDevices);
				// When nothing is connected yet, the task waits two seconds before onPostExecute
				// reads the map; pending proxy callbacks may still record a connection during this
				// wait.
				if(connectedDevices.isEmpty())
					Thread.sleep(2000);
			}
			catch(Exception e){
				// Any exception is only printed, so onPostExecute still runs and routes by
				// whatever the map holds at that point.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// An empty map leads to SplashFailActivity and any entry leads to ProductPageActivity.
			// Either way the splash finishes, so back navigation does not return to it.
			if(connectedDevices.isEmpty())
			{
				super.onPostExecute(result);
				Intent start = new Intent(SplashScreenActivity.this, SplashFailActivity.class);
				startActivity(start);
				SplashScreenActivity.this.finish();
			}
			else
			{
				super.onPostExecute(result);
				Intent start = new Intent(SplashScreenActivity.this, ProductPageActivity.class);
				startActivity(start);
				SplashScreenActivity.this.finish();
			}
				
		}
	}
}
