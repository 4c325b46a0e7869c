/*
 * Deletes the baby whose entry is selected in the action bar's navigation list, then refreshes the
 * list, the selected baby, the delete icon and the name label so they match the data. If the
 * database refuses the delete with an SQLException, a short toast is shown instead.
 */
package com.cg.android.babynursingrel;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cg.android.babynursingrel.database.BabyInfo;

import java.sql.SQLException;

class BabyDeleteClickListener implements DialogInterface.OnClickListener
{
	private final Context context;
	final BabyDetailsList detailsList;

	BabyDeleteClickListener(BabyDetailsList detailsList, Context dependencyContext)
	{
		this.detailsList = detailsList;
		this.context = dependencyContext;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

		try
		{
			// This must run before the selection moves, because the row to delete is looked up by
			// the current navigation index.
			detailsList.babyInfoDao.delete((BabyInfo) detailsList.babyInfoAdapter.getItem(detailsList.getSupportActionBar().getSelectedNavigationIndex()));
			// Moves the selection one step back; for example, deleting the entry at index 2 leaves
			// index 1 selected.
			detailsList.getSupportActionBar().setSelectedNavigationItem(detailsList.getSupportActionBar().getSelectedNavigationIndex()-1);
			detailsList.updateBabyInfoAdapter();
			detailsList.updateSelectedBabyInfo();
			detailsList.setDeleteIcon();
			detailsList.babyName.setText(((BabyNursing) detailsList.getApplication()).getSelectedBabyInfo().getBabyName());
		}
		catch (SQLException e)
		{

			Toast.makeText(context, R.string.babyActionOnForeignKeyRelationships, Toast.LENGTH_SHORT).show();
		}
	}
}
