/*
 * Lists only the entries from getAllAbbrivationsFav, with the same live search as the dictionary
 * list. A tap stores the search box text in this class's own static query and swaps in a
 * FavDetailFragment for that entry. That screen's back button builds a new FavouriteFragment,
 * whose onCreateView restores query into the box and applies the filter again. The list is read
 * from the database each time the view is built, so it reflects the flags as they stand at that
 * moment.
 */
package com.zenrevio.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class FavouriteFragment extends Fragment implements
        AdapterView.OnItemClickListener 
{
    DbHandler dbhandler;
    ListView list;
    EditText edsearch;
    SearchableAdapter adapter;
    /**
     * Static and separate from DictionaryFragment.query, so each list keeps its own last query
     * across screen changes.
     */
    public static String query = "";
    String favSearch = "";

    /** For the platform, which makes the fragment again with it. */
    public FavouriteFragment() {
    }

    public FavouriteFragment(String s) {
        this.favSearch = s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        dbhandler = new DbHandler(getActivity());
        View view = inflater.inflate(R.layout.favorites_offk, container, false);

        list = (ListView) view.findViewById(R.id.list_Favorites);
        edsearch = (EditText) view.findViewById(R.id.edFAVOR);
        edsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text
                if (adapter != null) {
                    // The adapter is still null until later in onCreateView, so an early text
                    // change is ignored.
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

        // A new adapter for each view; rows are not kept across fragment instances.
        adapter = new SearchableAdapter(getActivity(),
                dbhandler.getAllAbbrivationsFav());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // Restoring the text fires onTextChanged, which filters once; the explicit call below
        // filters by the same query again.
        edsearch.setText(query);
        if (adapter != null) {
            adapter.getFilter().filter(query);
        }

        ImageView back = (ImageView) view.findViewById(R.id.imgbackFAVOR);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Defers to the activity's back handling.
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

        // Read before leaving, so the list rebuilt from the detail screen can show the same
        // search.
        query = edsearch.getText().toString();

        Dictionary mDic = (Dictionary) adapter.getItem(position);
        // The label passed here is not shown, since FavDetailFragment's header is fixed to
        // FAVORITE.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container,
                        new FavDetailFragment(mDic, "ABBREVIATIONS"), "detail")
                .commit();

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while it is taking input; the token comes from the tapped row.
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
