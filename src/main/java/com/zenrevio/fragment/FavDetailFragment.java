/*
 * Shows one favourite entry and lets the user flip its favourite flag, writing each change to the
 * database. The entry travels in the arguments bundle and is read back in onCreateView, while the
 * header is the fixed FAVORITE title set by the no-arg constructor. The flag is the string "1" for
 * a favourite; any other value shows the add state.
 */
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

public class FavDetailFragment extends Fragment
 {
    TextView txtTitle, txtAbbrivation, txtDetail, txtAdd;
    ImageView imagview;
    DbHandler dbhandler;
    String title = "";
    /**
     * Read from the arguments on each onCreateView and changed in place by the star button.
     */
    Dictionary d;

    public FavDetailFragment() {
        // Runs for both constructors and for a rebuild by the platform, so the header is always
        // FAVORITE.
        this.title = "FAVORITE";
    }

    /**
     * The title argument is not stored; the header text comes from this() instead.
     */
    public FavDetailFragment(Dictionary d, String title) {
        this();
        // Kept in the arguments, so the platform can make the fragment again.
        Bundle args = new Bundle();
        args.putSerializable("entry", d);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by the two-argument constructor; with none, getArguments()
        // returns null.
        d = (Dictionary) getArguments().getSerializable("entry");

        View view = inflater.inflate(R.layout.abbretion_detail_offk, container, false);
        txtTitle = (TextView) view.findViewById(R.id.textView1);
        txtTitle.setText(title);
        txtAbbrivation = (TextView) view.findViewById(R.id.txtAbbreNAME);
        txtAbbrivation.setText(d.getAbbrivation());
        txtDetail = (TextView) view.findViewById(R.id.txtAbbreText);
        txtDetail.setText(d.getDetal());
        txtAdd = (TextView) view.findViewById(R.id.textView3);
        dbhandler = new DbHandler(getActivity());
        imagview = (ImageView) view.findViewById(R.id.imgbtnSTAR);
        // Initial state follows the stored flag: filled star and remove text for "1", empty star
        // and add text for anything else.
        if (d.getFavorite().equals("1")) {
            txtAdd.setText("Remove from\nFavourites");
            imagview.setImageResource(R.drawable.fav);
        } else {
            txtAdd.setText("Add to\nFavourites");
            imagview.setImageResource(R.drawable.favou);

        }
        imagview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the new flag on d before calling AddtoFav, so the handler receives the new
                // value in both directions; for example "1" becomes "0" and the entry is written
                // with "0".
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

                String s = d.getAbbrivation();
                // Back builds a new favourites list. Its search text comes from
                // FavouriteFragment.query.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new FavouriteFragment(s), "fav")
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
