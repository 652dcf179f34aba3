/*
 * Shows the help screen the same way as the about screen: a title-less window, the regular
 * typeface passed over the whole content tree, and a back image that ends the activity. One text
 * view is then switched to a bold typeface.
 */
package com.zenrevio.hakon.technicalab;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevio.utils.ViewUtils;

public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.help_offk);
		Typeface tf=Typeface.createFromAsset(getAssets(), "calibri_regular.otf");

		ViewUtils.changeFonts((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), tf);


		ImageView back=(ImageView)findViewById(R.id.imgbackHELP);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		TextView txthel=(TextView)findViewById(R.id.textView2);
		Typeface tfb=Typeface.createFromAsset(getAssets(), "calibribold.otf");

		// Runs after changeFonts, so this view's bold typeface replaces whatever that pass set on
		// it.
		txthel.setTypeface(tfb);
		
	}
	@Override
	public void onBackPressed() {
		finish();

		super.onBackPressed();
	}
}
