/*
 * Shows a bundled HTML page from the app's assets in a WebView with JavaScript enabled, and a
 * close button finishes the screen.
 */
package in.ac.prilerio.sadhakdainandini.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.ac.prilerio.sadhakdainandini.R;

public class Concept extends Activity {

	WebView webView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.concept_of_sd);

		String url = "file:///android_asset/www/concept_of_sd.html";
		webView = (WebView) findViewById(R.id.conceptWebview);
		// With a plain WebViewClient, links in the page open inside this view instead of being
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(url);

	}

	public void closeThis(View view) {
		finish();
	}

}
