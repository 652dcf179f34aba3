package com.zenrevio.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevio.hakon.technicalab.R;
import com.zenrevio.model.Dictionary;
import com.zenrevio.offshore.database.DbHandler;
import com.zenrevio.utils.ViewUtils;

/**
 * Shows one dictionary entry and lets the user toggle its favourite flag. The entry and the header
 * text come in through the constructor, which keeps them in the arguments, so the platform can
 * make the fragment again with the empty one.
 */
public class DetailFragment extends Fragment {

	TextView txtTitle, txtAbbrivation, txtDetail, txtAdd;
	ImageView imagview;
	DbHandler dbhandler;
	String title = "";
	Dictionary d;

	public DetailFragment() {
	}

	public DetailFragment(Dictionary d, String title) {
		Bundle args = new Bundle();
		args.putSerializable("entry", d);
		args.putString("title", title);
		setArguments(args);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		d = (Dictionary) getArguments().getSerializable("entry");
		title = getArguments().getString("title");

		View view = inflater.inflate(R.layout.abbretion_detail_offk, container,
				false);
		txtTitle = (TextView) view.findViewById(R.id.textView1);
		txtTitle.setText(title);
		txtAbbrivation = (TextView) view.findViewById(R.id.txtAbbreNAME);
		txtAbbrivation.setText(d.getAbbrivation());
		txtDetail = (TextView) view.findViewById(R.id.txtAbbreText);
		txtDetail.setText(d.getDetal());
		txtAdd = (TextView) view.findViewById(R.id.textView3);

		dbhandler = new DbHandler(getActivity());

		imagview = (ImageView) view.findViewById(R.id.imgbtnSTAR);
		// The flag is a string and only "1" counts as favourite. Any other value shows the "Add"
		// state. getFavorite() must not be null here.
		if (d.getFavorite().equals("1")) {
			txtAdd.setText("Remove from\nFavourites");
			imagview.setImageResource(R.drawable.fav);
		} else {
			txtAdd.setText("Add to\nFavourites");
			imagview.setImageResource(R.drawable.favou);

		}
		imagview.setOnClickListener(new View.OnClickListener() {
			/**
			 * This code for add and remove images for fav and non fav
			 */
			@Override
			public void onClick(View v) {
				// Both directions update the shared entry object and then save it through
				// AddtoFav, so the list screen sees the new flag when it reloads.
				if (!d.getFavorite().equals("1")) {

					imagview.setImageResource(R.drawable.fav);
					d.setFavorite("1");
					dbhandler.AddtoFav(d);
					txtAdd.setText("Remove from\nFavourites");
				} else {
					imagview.setImageResource(R.drawable.favou);
					d.setFavorite("0");
					dbhandler.AddtoFav(d);
					txtAdd.setText("Add to\nFavourites");
				}
			}

		});

		ImageView back = (ImageView) view.findViewById(R.id.imgbackABBRE_DETAIL);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back builds a new dictionary list rather than popping the back stack. The list's
				// search text comes from DictionaryFragment.query, not from this abbreviation.
				String s = d.getAbbrivation();
				getFragmentManager().beginTransaction()
						.replace(R.id.container, new DictionaryFragment(s), "dic")
						.commit();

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
}
