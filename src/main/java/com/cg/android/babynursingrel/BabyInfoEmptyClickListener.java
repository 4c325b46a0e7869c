/*
 * Dialog button handler that does nothing when pressed and keeps a reference to the add screen.
 */
package com.cg.android.babynursingrel;

import android.content.DialogInterface;

class BabyInfoEmptyClickListener implements DialogInterface.OnClickListener
{
	final BabyInfoAdd babyInfoAdd;

	BabyInfoEmptyClickListener(BabyInfoAdd babyInfoAdd)
	{
		this.babyInfoAdd = babyInfoAdd;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
