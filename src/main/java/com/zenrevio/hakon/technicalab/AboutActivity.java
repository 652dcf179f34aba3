/*
 * Shows the about screen. The window is made title-less, and the content root plus the regular
 * typeface are passed to ViewUtils.changeFonts. A string resource is rendered as HTML into one
 * text view whose links respond to taps. The back image and the Back key both end the activity.
 */
package com.zenrevio.hakon.technicalab;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevio.utils.ViewUtils;

public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.aboutus_offk);
		Typeface tf=Typeface.createFromAsset(getAssets(), "calibri_regular.otf");

		ViewUtils.changeFonts((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), tf);


		ImageView back=(ImageView)findViewById(R.id.imgbackABOUTUS);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		TextView txtAbout=(TextView)findViewById(R.id.textView2);

		// Html.fromHtml turns the resource's markup into styled text, and the LinkMovementMethod
		// on the next line makes its links tappable.
		txtAbout.setText(Html.fromHtml(getString(R.string.abtus)));
		txtAbout.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	@Override
	public void onBackPressed() {
		finish();

		super.onBackPressed();
	}
}
