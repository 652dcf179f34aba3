// Stand-in for the ad banner (com.google.android.gms.ads.AdView): a plain placeholder that shows
// a label once an ad is loaded, and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Only sets a label; the SDK's loadAd fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setText("Ad banner (stand-in)");
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
