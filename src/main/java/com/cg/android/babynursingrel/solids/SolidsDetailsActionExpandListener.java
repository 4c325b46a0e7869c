/*
 * Handles expanding and collapsing the search action view on the solids details screen, logging
 * both and restoring the full list on collapse.
 */
package com.cg.android.babynursingrel.solids;

import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.utils.Constants;

class SolidsDetailsActionExpandListener implements MenuItem.OnActionExpandListener {
    final SolidsDetails details;

    SolidsDetailsActionExpandListener(SolidsDetails details) {
        this.details = details;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {

        Constants.showLog(SolidsDetails.TAG, "onMenuItemActionCollapse");
        // Hands the unfiltered solidsList back to the adapter, undoing any search filter applied
        // while the view was open.
        details.solidsAdapter.resetData(details.solidsList);

        return true; // Return true to collapse action view
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {

        Constants.showLog(SolidsDetails.TAG, "onMenuItemActionExpand");

        return true; // Return true to expand action view
    }

}
