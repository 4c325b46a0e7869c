/*
 * Base for objects that supply an ad's view; performClick replays a click through the listener
 * stored by setClickListener, passing the stored AdLayout as the clicked view, and does nothing if
 * no listener was set.
 */
package com.torroza.ads.core;

import android.view.View;

import com.torroza.ads.AdLayout;

public abstract class AdRenderer {
    private AdLayout holder;
    private View.OnClickListener clickListener;

    public abstract View getView();

    public void destroy() {
    }

    public View getContentView() {
        return getView();
    }

    public void performClick() {
        if (clickListener != null) {
            clickListener.onClick(holder);
        }
    }

    public void setClickListener(View.OnClickListener listener, AdLayout adHolder) {
        this.clickListener = listener;
        this.holder = adHolder;
    }
}
