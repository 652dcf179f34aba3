/*
 * Shows a job listings page in a WebView. A progress bar appears when each page starts loading and
 * hides when it finishes. The back image and the Back key both end the activity.
 */
package com.zenrevio.hakon.technicalab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenrevio.utils.ViewUtils;

public class JobsActivity extends Activity {
	ProgressBar pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.job_offk);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"calibri_regular.otf");

		ViewUtils.changeFonts((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content), tf);

		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.loadUrl("http://jobs.example/main/en");
		ImageView back = (ImageView) findViewById(R.id.imgbackSHARE);
		pd = (ProgressBar) findViewById(R.id.progressBar1);

		// Hidden until the WebViewClient below reports a page start.
		pd.setVisibility(View.GONE);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pd.setVisibility(View.VISIBLE);

			}

			// Returning false keeps link taps loading inside this WebView instead of handing them
			// to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the bar again once the page has finished, so it stays visible only while a
				// page is loading.
				pd.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onBackPressed() {
		finish();

		super.onBackPressed();
	}
}
