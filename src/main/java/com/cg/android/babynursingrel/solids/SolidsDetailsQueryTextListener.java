/*
 * Feeds search box text into the solids adapter's filter: every text change refilters, and a
 * submit also hides the soft keyboard before filtering with the final query.
 */
package com.cg.android.babynursingrel.solids;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.widget.SearchView;
import com.cg.android.babynursingrel.utils.Constants;

/**
 * Listener for search query text events
 */
class SolidsDetailsQueryTextListener implements SearchView.OnQueryTextListener {
    final SolidsDetails details;

    SolidsDetailsQueryTextListener(SolidsDetails details) {
        this.details = details;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        Constants.showLog(SolidsDetails.TAG, "onQueryTextChange: " + newText + String.valueOf(newText.length()));

        // Filter.filter runs asynchronously, so the list updates when results are published, not
        // when this call returns.
        details.solidsAdapter.getFilter().filter(newText);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Constants.showLog(SolidsDetails.TAG, "onQueryTextSubmit: " + query);
        InputMethodManager inputManager = (InputMethodManager) details.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(details.getWindow().getDecorView().getWindowToken(),
                0);
        details.solidsAdapter.getFilter().filter(query);

        // Returning true marks the submit as handled, so the SearchView does not run its own
        // default submit action.
        return true;
    }

}
