/*
 * Filters the adapter's full solids list by a search string and feeds the matches back into the
 * same adapter. performFiltering builds the matching list from adapter.mSolidsList, and
 * publishResults hands that list to initializeAdapter and refreshes the views, so mSolidsList is
 * the source for every search.
 */
package com.cg.android.babynursingrel.solids;

import android.widget.Filter;

import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

class SolidsExpandListFilter extends Filter {
    final SolidsExpandListAdapter adapter;

    SolidsExpandListFilter(SolidsExpandListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        Constants.showLog(SolidsExpandListAdapter.TAG, "performFiltering " + constraint + " Size Of : " + adapter.mSolidsList.size());

        FilterResults results = new FilterResults();

        // The constraint must not be null; an empty one returns mSolidsList itself, not a copy.
        if (constraint.equals("") || constraint.length() == 0) {

            results.values = adapter.mSolidsList;
            results.count = adapter.mSolidsList.size();
            return results;
        }

        String filterString = constraint.toString();

        final List<Solids> list = adapter.mSolidsList;

        int count = list.size();
        final ArrayList<Solids> nlist = new ArrayList<>(count);

        String filterableString;

        for (Solids solids : list) {
            // Fields are joined without separators: food Rice, meal type 2 and notes soft give
            // text starting Rice2soft, so the query e2s matches across field borders.
            filterableString = String.valueOf(solids.getFood())
                    + String.valueOf(solids.getMealType()) + solids.getNotes()
                    + Constants.getSolidMealTypeName(adapter.mCtx,
                    solids.getMealType());

            // Upper-casing both sides makes the match case-insensitive.
            if (filterableString.toUpperCase().contains(
                    filterString.toUpperCase())) {
                nlist.add(solids);
            }
        }
        results.values = nlist;
        results.count = nlist.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Constants.showLog(SolidsExpandListAdapter.TAG, "publishResults " + results.toString());
        List<Solids> filteredSolids = (List<Solids>) results.values;
        adapter.initializeAdapter(filteredSolids);
        adapter.notifyDataSetChanged();
    }
}
