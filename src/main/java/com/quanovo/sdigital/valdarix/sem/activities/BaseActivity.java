/*
 * Shared base for the app's screens. Subclasses inherit an action-bar menu with history, share and
 * music library entries, and launch helpers that reuse an existing instance of the target screen.
 * They also get helpers for progress dialogs, alerts, toasts, the soft keyboard and writes to the
 * "SDigital" preferences file. onResume registers the screen as MyApp's current activity, and
 * onPause or onDestroy clear that registration again. A subclass must call
 * showMenuItemsOnActionBar or hideMenuItemsOnActionBar before the options menu is built, because
 * the flag is read only then. The share entry opens a chooser under a private request code, and
 * its result dismisses the progress dialog the share opened.
 */
package com.quanovo.sdigital.valdarix.sem.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.quanovo.sdigital.com.valdarix.sem.utils.DialogUtils;
import com.quanovo.sdigital.com.valdarix.sem.utils.MyApp;
import com.valdarix.sem.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BaseActivity extends ActionBarActivity
{
	/**
	 * Only shareSheet launches with this code, so onActivityResult can tell the chooser's return
	 * apart from others and close the "Loading" dialog that shareSheet opened.
	 */
	private static final int SHARE_ACTIVITY_REQUEST_CODE = 333;

	/**
	 * Static, so the first screen created fetches one AudioManager and every later subclass
	 * instance shares it; MusicLibraryActivity reassigns it.
	 */
	protected static AudioManager audioManager;
	/**
	 * At most one progress dialog is tracked: showProgressDialog dismisses the previous one before
	 * creating another, and dismissal sets the field back to null.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * The last toast created, kept so the next showToast can cancel it while it is still on
	 * screen.
	 */
	protected Toast toast;
	protected AlertDialog alertDialog;
	//Menu items
	private MenuItem historyMenuItem;
	private MenuItem shareMenuItem;
	private MenuItem musicLibraryMenuItem;
	//Flag to indicate whether to display menu items
	private boolean shouldDisplayMenuItems;
	/**
	 * Filled by checkForSupportedDevices with the paired devices whose names contain one of the
	 * supported keywords.
	 */
	private List<BluetoothDevice> mSupportedDevices = new ArrayList<BluetoothDevice>();
	private HashMap<String, Integer> mConnectionStates = new HashMap<String, Integer>();
	private boolean hasSupportedDeviceConnected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only the first call fetches the service; later screens reuse the static instance.
		if (audioManager == null)
		{
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered on resume so MyApp points at the screen the user is now on.
		MyApp.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The MyApp registration is dropped only if it still points at this screen, so a
		// registration made by another screen is left in place.
		clearReferences();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A progress dialog that is still showing is cancelled so its window does not outlive the
		// destroyed activity.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.cancel();
		}
		clearReferences();
	}

	//Capture the result of the sharing activity, and dismiss dialog
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Other request codes get no handling here, so a subclass that launches screens for a
		// result must override this method to see those results.
		if (requestCode == SHARE_ACTIVITY_REQUEST_CODE)
		{
			dismissProgressDialog();
		}
	}


	/*
	*   OVERRIDING FUNCTIONS ACCORDING TO EACH ACTIVITY'S NEEDS
	* */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_action_bar, menu);
		// The items are looked up after inflation, and their visibility follows
		// shouldDisplayMenuItems as it stands when the menu is built.
		historyMenuItem = menu.findItem(R.id.action_bar_history_button);
		shareMenuItem = menu.findItem(R.id.action_bar_share_button);
		musicLibraryMenuItem = menu.findItem(R.id.action_bar_music_library_button);
		//Show or hide the history, share and music library buttons
		if (shouldDisplayMenuItems == true)
		{
			historyMenuItem.setVisible(true);
			shareMenuItem.setVisible(true);
			musicLibraryMenuItem.setVisible(true);
		}
		else
		{
			historyMenuItem.setVisible(false);
			shareMenuItem.setVisible(false);
			musicLibraryMenuItem.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled entries return true; only the default branch returns the framework's result.
		boolean shouldContinue = true;
		int id = item.getItemId();
		Intent intent = null;
		switch (id)
		{
			case R.id.action_bar_history_button:
				intent = new Intent(BaseActivity.this, HistoryWebActivity.class);
				launchActivity(intent);
				break;
			case R.id.action_bar_share_button:
				shareSheet();
				break;
			case R.id.action_bar_music_library_button:
			{
				// The Tutorial flag defaults to true when absent, so the first tap on the music
				// library entry writes false and later taps leave the flag alone.
				SharedPreferences prefs = this.getSharedPreferences("SDigital", Context.MODE_PRIVATE);
				if (prefs.getBoolean("Tutorial", true))
				{
					prefs.edit().putBoolean("Tutorial", false).commit();
				}
				intent = new Intent(BaseActivity.this, MusicLibraryActivity.class);

				launchActivity(intent);
				break;
			}
			default:
			{
				// Any other item, including the Up button, closes this screen before the framework
				// handles the item.
				finish();
				shouldContinue = super.onOptionsItemSelected(item);
			}
		}
		return shouldContinue;
	}


	/**
	 * True when any of the listed screens has its IS_ACTIVE flag set. The screens shown here set
	 * their flag in onResume and clear it in onPause, so the check tells whether one of them is
	 * resumed.
	 */
	protected boolean appIsInForeground()
	{
		boolean appIsInForeground = false;
		if (ChooseProfileActivity.IS_ACTIVE == true ||
				HistoryWebActivity.IS_ACTIVE == true ||
				MusicLibraryActivity.IS_ACTIVE == true ||
				NowPlayingActivity.IS_ACTIVE == true ||
				SelectDeviceCategoryActivity.IS_ACTIVE == true ||
						SelectYourDeviceActivity.IS_ACTIVE == true)
		{
			appIsInForeground = true;
		}

		return appIsInForeground;
	}

	/**
	 * A null class is ignored without error; the other launch helpers handle a null target the
	 * same way.
	 */
	protected void launchActivity(Class<?> activityToBeLaunched)
	{
		if (activityToBeLaunched != null)
		{
			Intent intent = new Intent(this, activityToBeLaunched);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//Destroy activities above the demanded activity, and reuse it if it is on top
			startActivity(intent);
		}
	}

	protected void launchActivity(Intent intent)
	{
		// The flags are added to the caller's own Intent, not to a new one.
		if (intent != null)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//Destroy activities above the demanded activity, and reuse it if it is on top
			startActivity(intent);
		}
	}

	protected void launchActivityWithExtras(Class<?> activityToBeLaunched, Intent extras)
	{
		if (activityToBeLaunched != null)
		{
			Intent intent = new Intent(this, activityToBeLaunched);
			// putExtras(Intent) copies only the extras bundle of the given Intent; its component
			// and action are not used.
			if (extras != null)
			{
				intent.putExtras(extras);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//Destroy activities above the demanded activity, and reuse it if it is on top
			startActivity(intent);
		}
	}

	/**
	 * The requestCode comes back to onActivityResult, which in this class reacts only to the share
	 * code.
	 */
	protected void launchActivityForResult(Class<?> activityToBeLaunched, int requestCode)
	{
		if (activityToBeLaunched != null)
		{
			Intent intent = new Intent(this, activityToBeLaunched);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//Destroy activities above the demanded activity, and reuse it if it is on top
			startActivityForResult(intent, requestCode);
		}
	}

	protected void launchActivityForResultWithExtras(Class<?> activityToBeLaunched, Intent extras, int requestCode)
	{
		if (activityToBeLaunched != null)
		{
			Intent intent = new Intent(this, activityToBeLaunched);
			if (extras != null)
			{
				intent.putExtras(extras);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//Destroy activities above the demanded activity, and reuse it if it is on top
			startActivityForResult(intent, requestCode);
		}
	}

	public void showProgressDialog(String message)
	{
		// The dialog has no title and cannot be cancelled with the back key.
		showProgressDialog(null, message, false);
	}

	public void showProgressDialog(String title, String message)
	{
		showProgressDialog(title, message, false);
	}

	public void showProgressDialog(final String title, final String message, final boolean isCancelable)
	{
		// The dismissal is posted before the new dialog is created, so the old dialog is closed
		// and the field cleared ahead of the replacement.
		dismissProgressDialog();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The dialog is built on the UI thread, so callers on background threads can use
				// this method.
				progressDialog = new ProgressDialog(BaseActivity.this);
				progressDialog.setTitle(title);
				progressDialog.setMessage(message);
				progressDialog.setCancelable(isCancelable);
				progressDialog.show();
			}
		});
	}

	public void dismissProgressDialog()
	{
		// Posted to the UI thread like the show above, so it runs after a show posted before it.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// With no dialog tracked this does nothing, so repeated calls, such as from both a
				// page-finished and an error callback, have no effect.
				if (progressDialog != null)
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	protected void showAlertDialog(String title, String errorMessage)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// A null title falls back to "Error". The button listener is empty because choosing the
		// button already closes the dialog.
		alertDialogBuilder.setTitle((title == null) ? "Error" : title);
		alertDialogBuilder
				.setMessage(errorMessage)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
					}
				});

		// The dialog is built on the caller's thread but shown on the UI thread, and the runnable
		// reads the alertDialog field at the moment it runs.
		alertDialog = alertDialogBuilder.create();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				alertDialog.show();
			}
		});
	}

	protected void showFeatureInProgress()
	{
		showAlertDialog("Coming Soon", "Feature under development");
	}

	protected void showToast(String message)
	{
		showToast(message, Toast.LENGTH_LONG);
	}

	protected void showToast(String message, int duration)
	{
		if (toast != null)
		{
			// The previous toast is cancelled only while its view's window is visible, so a toast
			// that has already ended is simply replaced.
			if (toast.getView().getWindowVisibility() == View.VISIBLE)
			{
				toast.cancel();
			}
		}

		toast = Toast.makeText(this, message, duration);
		// The toast is centred on the screen instead of shown at the default bottom position; the
		// one-argument overload uses LENGTH_LONG.
		toast.setGravity(Gravity.CENTER, 0, 0);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				toast.show();
			}
		});
	}


	protected void shareSheet()
	{
		// The Loading dialog stays up until the chooser returns and onActivityResult sees
		// SHARE_ACTIVITY_REQUEST_CODE.
		showProgressDialog("Loading");
		Intent sendIntent = new Intent();
		String messageToShare = "SDigital - the Amazing Music App by Soundmaker.\nTry it Now to Hear the Difference of Your Favorite Music!";
		String shareTitle = "Share SDigital";
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, messageToShare);
		sendIntent.setType("text/plain");
		// Wrapping the intent in createChooser shows the app picker every time instead of using a
		// remembered default.
		startActivityForResult(Intent.createChooser(sendIntent, shareTitle), SHARE_ACTIVITY_REQUEST_CODE);
	}


	//Hide any software keyboard in the screen
	protected void hideSoftKeyboard()
	{
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs a focused view for its window token; when nothing has focus, the keyboard
		// is left as it is.
		if (inputMethodManager.isActive() && this.getCurrentFocus() != null)
		{
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
	}


	protected void hideMenuItemsOnActionBar()
	{
		// This affects only menus built after the call, so it belongs in onCreate before the menu
		// is created.
		shouldDisplayMenuItems = false;
	}

	protected void showMenuItemsOnActionBar()
	{
		shouldDisplayMenuItems = true;
	}


	protected void storeDataToPreferences(String key, String data)
	{
		// This is the same "SDigital" file that holds the Tutorial flag and the song list. commit
		// writes synchronously before returning.
		SharedPreferences prefs = this.getSharedPreferences("SDigital", MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putString(key, data);
		prefsPrivateEditor.commit();
	}


	private void clearReferences()
	{
		Activity currActivity = MyApp.getInstance().getCurrentActivity();
		// Only this same instance is cleared; a different current activity keeps its registration.
		if (currActivity != null && currActivity.equals(this))
		{
			MyApp.getInstance().setCurrentActivity(null);
		}
	}

	private void checkForSupportedDevices()
	{
		// Both collections and the connected flag are reset so that a repeated check starts from
		// nothing.
		mSupportedDevices.clear();
		mConnectionStates.clear();
		hasSupportedDeviceConnected = false;
		//Look for supported A2DP audio device in the paired list
		mSupportedDevices = getSupportedDevices();
		//If there is at least one supported device, check for which is connected
		if (mSupportedDevices.size() > 0)
		{
			//Doesn't do anything
			checkForConnectedDevices();
		}
		//If there is no supported device in the list, notify the user
		else
		{
			// An empty result leads to a dialog that offers the Bluetooth settings or leaves this
			// screen.
			showNoDeviceAvailableDialog();
		}
	}

	private void checkForConnectedDevices()
	{
	}

	private void showNoDeviceAvailableDialog()
	{
		// The first listener opens the system Bluetooth settings screen; the second finishes this
		// activity.
		DialogUtils.createUnambiguousDialog(this, getString(R.string.no_device_title),
				getString(R.string.no_device_message), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						Intent intentOpenBluetoothSettings = new Intent();
						intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivity(intentOpenBluetoothSettings);
					}
				}, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						finish();
					}
				}).show();
	}

	private List<BluetoothDevice> getSupportedDevices()
	{
		List<BluetoothDevice> supportedDevices = new ArrayList<BluetoothDevice>();
		// Get the Bluetooth adapter
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Get a set of currently paired devices
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		// Each paired device name is upper-cased so the checks below match regardless of case. A
		// device qualifies when its name contains any one of the keywords.
		if (pairedDevices.size() > 0)
		{
			// Loop through the paired device list
			for (BluetoothDevice device : pairedDevices)
			{
				//Device keywords of each supported devices
				String deviceName = device.getName().toUpperCase();
				//Any of the following keywords should be present in the device name, regardless of the case
				if (deviceName.contains("SDIG") ||
						deviceName.contains("X-3808") ||
						deviceName.contains("ALL-WEATHER BT") ||
						deviceName.contains("MOCREO CLIPR") ||
						deviceName.contains("CARKIT")
						)
				{
					supportedDevices.add(device);
				}
			}
		}
		// The result is an empty list, not null, when nothing is paired or no name matches.
		return supportedDevices;
	}
}
