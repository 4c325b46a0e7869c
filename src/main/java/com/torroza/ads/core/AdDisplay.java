package com.torroza.ads.core;

import android.view.View;

/**
 * View that loads and shows ad content.
 */
public interface AdDisplay {

	/**
	 * Reports whether the display can accept and show content.
	 */
	public boolean isReady();

	/**
	 * Set an Ad content (HTML) to be displayed. The Ad view will load this
	 * content to display it.
	 * 
	 * @param adContent
	 *            an ad content, such as an image, text, HTML code. This content
	 *            may contain HTML and JavaScript code.
	 */
	public void loadContent(String adContent);

	public View getView();

	/**
	 * Replaces the view that getView returns.
	 */
	public void setView(View view);

}
