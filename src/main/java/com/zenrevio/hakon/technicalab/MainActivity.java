/*
 * Hosts the dictionary, favourites, help and share screens as fragments swapped into one container
 * by a radio-button tab bar. The starting fragment comes from the id extra sent by the start
 * screen, and each later tab change builds a fresh fragment. Back first returns from a detail
 * fragment to the list it came from and only otherwise leaves the activity.
 */
package com.zenrevio.hakon.technicalab;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import com.zenrevio.fragment.DetailFragment;
import com.zenrevio.fragment.DictionaryFragment;
import com.zenrevio.fragment.FavDetailFragment;
import com.zenrevio.fragment.FavouriteFragment;
import com.zenrevio.fragment.HelpFragment;
import com.zenrevio.fragment.ShareFragment;
import com.zenrevio.utils.ViewUtils;

public class MainActivity extends Activity {

	RadioGroup tab;
	/**
	 * Passed to each dictionary and favourites fragment, and nothing in this class changes it from
	 * empty.
	 */
	String s = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fragment_main);

		tab = (RadioGroup) findViewById(R.id.tab);

		// Called before the listener is attached, so it only marks the tab and does not load a
		// fragment. The replace calls below do that.
		tab.check(R.id.tabdictionary);

		// Clears the static query fields so a fresh screen does not inherit the previous value.
		DictionaryFragment.query = "";
		FavouriteFragment.query = "";
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"calibri_regular.otf");

		ViewUtils.changeFonts((ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content), tf);

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			if (extra.containsKey("id")) {
				// Any id other than help opens the share screen. These tab checks also run before
				// the listener exists, so they mark the tab without causing a second replace.
				if (extra.getString("id").equals("help")) {
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container, new HelpFragment(), "help")
							.commit();
					tab.check(R.id.tabHelp);
				} else {
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container, new ShareFragment(),
									"share").commit();
					tab.check(R.id.tabShare);
				}
			} else {
				// An intent with extras but no id key falls back to the dictionary, the same as an
				// intent with no extras.
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.container, new DictionaryFragment(s),
								"dic").commit();
			}
		} else {
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.container, new DictionaryFragment(s), "dic")
					.commit();
		}

		// Each tab swaps in a new fragment instance. Dictionary and favourites reset their static
		// query first.
		tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tabdictionary:
					DictionaryFragment.query = "";
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container,
									new DictionaryFragment(s), "dic").commit();
					break;
				case R.id.tabFav:
					FavouriteFragment.query = "";

					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container,
									new FavouriteFragment(s), "fav").commit();
					break;
				case R.id.tabHelp:
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container, new HelpFragment(), "help")
							.commit();
					break;
				case R.id.tabShare:

					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container, new ShareFragment(),
									"share").commit();
					break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A fragment tagged detail means a detail screen is showing, and its type picks which list
		// replaces it. If it is neither type, the press does nothing.
		Fragment f = getFragmentManager().findFragmentByTag("detail");
		if (f != null) {
			if (f instanceof DetailFragment) {
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.container, new DictionaryFragment(s),
								"dic").commit();
			} else if (f instanceof FavDetailFragment) {
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.container, new FavouriteFragment(s),
								"fav").commit();
			}
		} else {
			super.onBackPressed();
		}
	}

}
