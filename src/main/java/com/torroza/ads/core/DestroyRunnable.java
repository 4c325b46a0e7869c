/*
 * Destroys the layout's ormmaView and clears that field, so later code sees it as null.
 */
package com.torroza.ads.core;

class DestroyRunnable implements Runnable {
    final ExpandedAdView owner;

    DestroyRunnable(ExpandedAdView view) {
        owner = view;
    }

    @Override
    public void run() {
        // should call it from UI thread
        owner.view.ormmaView.destroy();
        owner.view.ormmaView = null;
    }
}
