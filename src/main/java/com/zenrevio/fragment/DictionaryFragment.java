/*
 * Lists the entries returned by getAllAbbrivations in a SearchableAdapter and filters them live as
 * the user types. Tapping a row saves the search box text in the static query, then replaces this
 * fragment in R.id.container with a DetailFragment for that entry. The detail screen's back button
 * builds a new list, and onCreateView writes the saved text back into the box and filters again,
 * so the search survives the round trip.
 */
package com.zenrevio.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrevio.adapter.SearchableAdapter;
import com.zenrevio.hakon.technicalab.R;
import com.zenrevio.model.Dictionary;
import com.zenrevio.offshore.database.DbHandler;
import com.zenrevio.utils.ViewUtils;

public class DictionaryFragment extends Fragment implements AdapterView.OnItemClickListener {

	DbHandler dbhandler;
	ListView list;
	EditText edsearch;
	SearchableAdapter adapter;
	/**
	 * Shared by all instances for the life of the process, so a newly built list reopens with the
	 * last search; it is written in onItemClick.
	 */
	public static String query = "";
	Handler h;
	String getAbb = "";
	ImageView back;

	/** For the platform, which makes the fragment again with it. */
	public DictionaryFragment() {
	}

	public DictionaryFragment(String s) {
		this.getAbb = s;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		dbhandler = new DbHandler(getActivity());

		View view = inflater.inflate(R.layout.abbreviations_offk, container,
				false);

		list = (ListView) view.findViewById(R.id.list_Abbreviation);
		edsearch = (EditText) view.findViewById(R.id.edABBRE);

		edsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// When user changed the Text

				if (adapter != null) {
					// The adapter is assigned later in onCreateView, so a text change before then
					// is skipped.
					adapter.getFilter().filter(cs);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		view.setFocusableInTouchMode(true);

		adapter = new SearchableAdapter(getActivity(),
				dbhandler.getAllAbbrivations());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// setText also fires the watcher above, which already filters by query because the adapter
		// now exists.
		edsearch.setText(query);
		if (adapter != null) {
			adapter.getFilter().filter(query);
		}
		back = (ImageView) view.findViewById(R.id.imgbackABBRE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaves through the activity's back handling instead of building another
				// fragment.
				getActivity().onBackPressed();
			}
		});

		/*
		 * Set current font of views
		 */
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"calibri_regular.otf");

		ViewUtils.changeFonts((ViewGroup) view, tf);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

		// Saved before the replace, because the list that the detail screen rebuilds gets its old
		// search only from query.
		query = edsearch.getText().toString();
		Dictionary mDic = (Dictionary) adapter.getItem(position);
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.container,
						new DetailFragment(mDic, "ABBREVIATIONS"), "detail")
				.commit();

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while it is taking input, using the window token of the tapped
		// row.
		if (imm.isAcceptingText()) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	@Override
	public void onDestroyView() {
		h = null;
		super.onDestroyView();
	}
}
