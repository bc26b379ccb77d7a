/*
 * Shows the page whose URL arrives in the URL_WEBVIEW intent extra in a WebView with JavaScript,
 * script-opened windows and zoom enabled. The view stays hidden while loading, and WebChromeClass
 * reveals it once progress reaches 100. The system back key and the layout's back click both leave
 * through onBack, which adds a custom exit animation.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.main.R;

public class EpiWebview extends Activity {
	private WebView webview_layoutepiwebview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview_ads_epi);
		String urlWeb=getIntent().getStringExtra("URL_WEBVIEW");
		webview_layoutepiwebview=(WebView)findViewById(R.id.webview_layoutepiwebview);
		webview_layoutepiwebview.getSettings().setJavaScriptEnabled(true);
		webview_layoutepiwebview.getSettings().setSupportZoom(true);
		webview_layoutepiwebview.getSettings().setBuiltInZoomControls(true);
		webview_layoutepiwebview.setVisibility(View.GONE);
		webview_layoutepiwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview_layoutepiwebview.setWebViewClient(new WebClientClass());
		webview_layoutepiwebview.setWebChromeClient(new WebChromeClass());
		webview_layoutepiwebview.loadUrl(urlWeb);
	}
	public class WebClientClass extends WebViewClient{}
	public class WebChromeClass extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress==100){
				webview_layoutepiwebview.setVisibility(View.VISIBLE);
			}
		}
	}
	public void onBackClick(View v) {
		onBack();
	}
	@Override
	public void onBackPressed() {
		onBack();
	}
	private void onBack() {
		super.onBackPressed();
		// Runs after the finish done by super.onBackPressed, so the pop and slide animations
		// replace the default exit transition.
		overridePendingTransition(R.anim.stack_pop,R.anim.slide_out);
	}
}
