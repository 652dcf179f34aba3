/*
 * Shows the help screen: a back image that defers to the activity, and a text view filled from the
 * help string resource and rendered as HTML.
 */
package com.zenrevio.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevio.hakon.technicalab.R;
import com.zenrevio.utils.ViewUtils;

public class HelpFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_offk, container, false);
		
		ImageView back = (ImageView) view.findViewById(R.id.imgbackHELP);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns through the activity's back handling, not through the fragment manager.
				getActivity().onBackPressed();
				
			}
		});
		/*
		 * Set current font of views
		 */
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"calibri_regular.otf");
		
		ViewUtils.changeFonts((ViewGroup) view, tf);

		TextView txthel = (TextView) view.findViewById(R.id.textView2);
		
		// Set after changeFonts; Html.fromHtml turns the markup into styled text, and
		// LinkMovementMethod makes its links respond to taps.
		txthel.setText(Html
				.fromHtml(getString(R.string.help)));
		txthel.setMovementMethod(LinkMovementMethod.getInstance());
				

		return view;
	}
	
}
