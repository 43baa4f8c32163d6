/*
 * Shows a remote history web page in a zoomable WebView with the shared menu entries hidden. A
 * progress dialog covers the load and closes when the page finishes or fails. Any action-bar tap
 * returns to the previous screen.
 */
package com.quanovo.sdigital.valdarix.sem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanovo.sdigital.com.valdarix.sem.services.MediaPlayService;
import com.valdarix.sem.R;

public class HistoryWebActivity extends BaseActivity
{
	public static boolean IS_ACTIVE = false;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_web_view);

		//Change title
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("History");
		//Hide the menu items
		hideMenuItemsOnActionBar();

		webView = (WebView) findViewById(R.id.history_webView);
		WebSettings webSettings = webView.getSettings();
		// A wide viewport with overview mode fits the page width to the screen at first, and
		// built-in zoom lets the user enlarge it.
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		loadWebSite();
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
		Intent intent = new Intent(this, MediaPlayService.class);
		startService(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuButton)
	{
		//Return to the previous screen
		finish();
		return true;
	}

	private void loadWebSite()
	{
		webView.loadUrl("http://sdk.soundmaker.example/");
		showProgressDialog("Loading");
		webView.setWebViewClient(new WebViewClient()
		{
			public void onPageFinished(WebView view, String url)
			{
				//Stop the spin wheel
				dismissProgressDialog();
			}

			// An error closes the progress dialog and then shows an alert; if the page-finished
			// callback also fires, the second dismissal does nothing.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				dismissProgressDialog();
				showAlertDialog("Error", "Fail to laod the page, please check Internet connection");
			}
		});
	}


}
