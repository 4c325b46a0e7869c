/*
 * Starts the fetch task held by the layout's content view when this runnable runs.
 */
package com.torroza.ads.core;

class DisplayRunnable implements Runnable {
    final ExpandableAdLayout owner;

    DisplayRunnable(ExpandableAdLayout layout) {
        owner = layout;
    }

    @Override
    public void run() {
        owner.contentView.fetchTask.start();
    }
}
