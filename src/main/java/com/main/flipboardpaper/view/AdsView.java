/*
 * Activity that loads the page named by the "URL" intent extra into a WebView and shows the
 * optional "TITLE" extra above it. It can run fullscreen when the shared NetworkApi data asks for
 * it. The WebChromeClient feeds load progress into a progress bar. The back button's click handler
 * and the device back key both leave through onBack, which plays a custom exit animation.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.main.R;
import com.main.network.NetworkApi;

public class AdsView extends Activity{
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView below, or Android throws, so the
		// fullscreen setup comes first.
		if(NetworkApi.getInstance().data.IS_FULLSCREEN){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.layout_webview_ads_epi);
		final WebView webview = (WebView) findViewById(R.id.webview_layoutepiwebview);
		WebSettings config = webview.getSettings();
		config.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
		config.setPluginState(WebSettings.PluginState.ON);
		config.setLoadWithOverviewMode(true);
		config.setJavaScriptEnabled(true);
		config.setGeolocationEnabled(true);
		config.setAllowFileAccess(true);
		config.setDomStorageEnabled(true);
		config.setUseWideViewPort(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external app.
		webview.setWebViewClient(new WebViewClient());
		
		final ProgressBar progressbar = (ProgressBar) findViewById(R.id.imageview_line_title_1);
		progressbar.setProgress(0);

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressbar.setProgress(progress);
			}
		});

		TextView text_title = (TextView) findViewById(R.id.zone_txt_name_1);
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("URL");
		String title = intent.getStringExtra("TITLE");
		// Without a TITLE extra the title view keeps whatever text the layout gives it.
		if(title != null){
			text_title.setText(title);
		}
		webview.loadUrl(url);
	}
	
	private void onBack(){
		// Calls super.onBackPressed rather than this.onBackPressed, because the override below
		// calls onBack and would recurse without end.
		super.onBackPressed();
		overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
	}

	public void onBackClick(View v) {onBack();}

	public void onBackPressed(){
		onBack();
	}
}
