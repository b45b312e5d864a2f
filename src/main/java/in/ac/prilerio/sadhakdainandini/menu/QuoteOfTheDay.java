/*
 * Shows the day's quote page. A random colour from the randomColor resource array tints both the
 * header and the WebView. The two-digit day of the month sets the header text and chooses the
 * bundled HTML asset.
 */
package in.ac.prilerio.sadhakdainandini.menu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.R;

import java.text.SimpleDateFormat;
import java.util.Random;

public class QuoteOfTheDay extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quote_of_the_day);

		// random color
		String[] randomColor = getResources().getStringArray(R.array.randomColor);
		Random random = new Random();
		// nextInt(length) returns an index from 0 to length-1, so any entry in the array can be
		// picked.
		String colorSelected = randomColor[random.nextInt(randomColor.length)];

		RelativeLayout head = (RelativeLayout) findViewById(R.id.header);
		head.setBackgroundColor(Color.parseColor(colorSelected));

		long date = System.currentTimeMillis();
		// The "dd" pattern pads to two digits, so the 7th gives the header "Day 07" and the asset
		// never_loose_your_heart07.html.
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		String dateString = sdf.format(date);
		TextView headerText = (TextView) findViewById(R.id.headerText);
		headerText.setText("Day " + dateString);

		String url = "file:///android_asset/www/never_loose_your_heart" + dateString + ".html";
		WebView webView = (WebView) findViewById(R.id.quoteOfTheDayWebView);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.parseColor(colorSelected));
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.loadUrl(url);

	}

	public void closeThis(View view) {
		finish();
	}

}
