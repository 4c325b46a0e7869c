/*
 * Dialog button handler for the metrics settings screen; its click performs no action at all.
 */
package com.cg.android.babynursingrel;

import android.content.DialogInterface;

class MetricsEmptyClickListener implements DialogInterface.OnClickListener
{
	final MetricsSettings settingsScreen;

	MetricsEmptyClickListener(MetricsSettings settingsScreen)
	{
		this.settingsScreen = settingsScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
