/*
 * Finishes collapsing the web view's expandable ad when the posted close event runs.
 */
package com.torroza.ads.core;

class CloseRunnable implements Runnable {
    final BackKeyWebView owner;

    CloseRunnable(BackKeyWebView webView) {
        owner = webView;
    }

    @Override
    public void run() {
        owner.adView.finishCollapse();
    }
}
