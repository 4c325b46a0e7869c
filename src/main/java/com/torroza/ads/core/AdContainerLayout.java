/*
 * Frame layout that holds at most one content view and mirrors its own visibility onto it.
 */
package com.torroza.ads.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.torroza.ads.AdLayout;

public class AdContainerLayout extends FrameLayout implements AdDisplay {
    private View content;

    public AdContainerLayout(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Taking the view detaches it and empties the slot, so a second call returns null until
        // setView runs again.
        if (content != null) {
            removeView(content);
        }
        View result = content;
        content = null;
        return result;
    }

    @Override
    public void setView(View view) {
        // Passing the current view again does nothing; a different view replaces the old child and
        // notifies the parent, which must be an AdLayout or the cast fails.
        if (content != view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(content);
            ((AdLayout) getParent()).contentChanged();
        }
    }

    @Override
    public void loadContent(String markup) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (content != null) {
            // an invisible container hides its content as GONE
            if (visibility == View.INVISIBLE) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(visibility);
            }
        }
    }
}
