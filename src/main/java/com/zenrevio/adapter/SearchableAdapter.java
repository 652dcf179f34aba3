/*
 * Backs a list view with dictionary entries and narrows them as text is typed. Rows are served
 * from filtered, which starts as the very list passed in. The filter always scans original, so a
 * shorter query widens the rows again. publishResults then swaps in the new list and tells the
 * list view to redraw. Each row shows only the abbreviation, in the platform's one-line layout.
 */
package com.zenrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenrevio.model.Dictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List adapter of dictionary entries, one row an abbreviation. Its filter keeps the entries whose
 * abbreviation contains the typed text, ignoring case.
 */
public class SearchableAdapter extends BaseAdapter implements Filterable {

	/**
	 * Never changed by filtering, and every query runs against all of it. That is why typing pU
	 * and then clearing the field brings all rows back.
	 */
	private final List<Dictionary> original;
	/**
	 * What the list shows. Each published result replaces it whole rather than editing it in
	 * place.
	 */
	private List<Dictionary> filtered;
	private final LayoutInflater inflater;
	/** One filter for the adapter, so that queries are filtered in the order typed. */
	private Filter filter;

	public SearchableAdapter(Context context, List<Dictionary> data) {
		this.original = data;
		this.filtered = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return filtered.size();
	}

	@Override
	public Object getItem(int position) {
		return filtered.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the current filtered list, so the same entry gets a different id
		// after filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_1 has a TextView as its root, which the cast below relies on. A
			// recycled row only gets its text replaced.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(filtered.get(position).getAbbrivation());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Built on the first request and reused after that.
		if (filter != null) {
			return filter;
		}
		filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Locale.ROOT on both sides keeps the match independent of the device language.
				// With query pU and entries API, CPU and GPU, pu is found in cpu and gpu but not
				// in api. An empty query is contained in every string, so all entries are kept.
				String query = constraint.toString().toLowerCase(Locale.ROOT);
				List<Dictionary> kept = new ArrayList<Dictionary>();
				for (Dictionary d : original) {
					if (d.getAbbrivation().toLowerCase(Locale.ROOT).contains(query)) {
						kept.add(d);
					}
				}
				FilterResults results = new FilterResults();
				results.values = kept;
				results.count = kept.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The platform runs this on the UI thread after performFiltering ran on the
				// filter's worker thread, so filtered is only ever reassigned here.
				filtered = (List<Dictionary>) results.values;
				notifyDataSetChanged();
			}
		};
		return filter;
	}
}
