/*
 * Declares a single no-argument dismiss operation for objects that can be closed.
 */
package com.torroza.activity;

public interface Dismissable {
	public void dismiss();
}
