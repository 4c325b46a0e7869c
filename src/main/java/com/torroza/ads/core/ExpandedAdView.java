/*
 * Renderer whose view is the expandable layout itself; destroy hands ormmaView teardown to the UI
 * thread of ormmaView's context, which must be an Activity.
 */
package com.torroza.ads.core;

import android.app.Activity;
import android.view.View;

class ExpandedAdView extends AdRenderer {
    final ExpandableAdLayout view;

    ExpandedAdView(ExpandableAdLayout adView) {
        view = adView;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void destroy() {
        ((Activity) view.ormmaView.context).runOnUiThread(new DestroyRunnable(this));
    }
}
