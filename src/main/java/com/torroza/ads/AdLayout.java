package com.torroza.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.torroza.ads.core.AdContainerLayout;

/**
 * A view that shows ads. The current ad's view sits in its container, which calls
 * contentChanged whenever it gets a new one.
 */
public class AdLayout extends FrameLayout {
    protected final AdContainerLayout container;
    protected AdLifecycleListener listener;

    public AdLayout(Context context) {
        super(context);
        container = new AdContainerLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The listener the ads shown here report to. */
    public AdLifecycleListener getContainerView() {
        return listener;
    }

    public void contentChanged() {
    }
}
