/*
 * Lets the user pick or add a value for one bath-time category and returns it to the caller as an
 * activity result. The category comes from the "bathtime_description_value" extra. onCreate reads
 * the category and wires the views, and onResume loads that category's saved rows into the list
 * through Constants. A tap on a row returns its name, while the Done action first stores the typed
 * text as a new timestamped row and then returns it. Both return paths put the category under
 * "bathtime_description_value" and the value under "TYPE_VALUE", so the caller can tell which
 * field to fill.
 */
package com.cg.android.babynursingrel.bathtime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddBathTimeDescription extends SherlockActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = AddBathTimeDescription.class
			.getSimpleName();
	BathTimeTypeAdapter adapter;
	/**
	 * Last item built by populateList; because it stays non-null once set, it decides whether
	 * populateList attaches the adapter.
	 */
	DescriptionType data;
	private SharedPreferences.Editor editor;
	List<DescriptionType> list;
	private SharedPreferences sharedPreferences;
	/**
	 * Category name from the launching intent; its exact text picks the table in makeEntry and
	 * populateList, so it must match their case labels character for character.
	 */
	String type;
	ListView typeList;
	EditText typeValue;

	/**
	 * Saves the trimmed text as a new row in the current category's table, stamped with the
	 * current time in milliseconds, then returns it to the caller and closes. Each case fetches
	 * its own DAO from the helper, so a new category needs a case here and in populateList. For a
	 * type with no matching case no row is written, but the text is still returned with RESULT_OK.
	 */
	private void makeEntry() {
		long l = 0;
		String str = typeValue.getText().toString().trim();
		switch (type) {
		case "Shampoo":

			RuntimeExceptionDao<BathTimeShampooDB, String> bathShampooTypeDao = Constants
					.getHelper(AddBathTimeDescription.this)
					.getBathShampooTypeDao();
			l = Calendar.getInstance().getTimeInMillis();
			bathShampooTypeDao.create(new BathTimeShampooDB(str, l));
			break;
		case "Conditioner":

			RuntimeExceptionDao<BathTimeConditionerDB, String> bathConditionerTypeDao = Constants
					.getHelper(AddBathTimeDescription.this)
					.getBathConditionerTypeDao();
			l = Calendar.getInstance().getTimeInMillis();
			bathConditionerTypeDao.create(new BathTimeConditionerDB(str, l));
			break;
		case "Tub Type":

			RuntimeExceptionDao<BathTimeTubTypeDB, String> bathTubTypeDao = Constants
					.getHelper(AddBathTimeDescription.this)
					.getBathTubTypeDao();
			l = Calendar.getInstance().getTimeInMillis();
			bathTubTypeDao.create(new BathTimeTubTypeDB(str, l));
			break;
		case "Soap":

			RuntimeExceptionDao<BathTimeSoapDB, String> bathSoapTypeDao = Constants
					.getHelper(AddBathTimeDescription.this)
					.getBathSoapTypeDao();
			l = Calendar.getInstance().getTimeInMillis();
			bathSoapTypeDao.create(new BathTimeSoapDB(str, l));
			break;
		case "Lotion":

			RuntimeExceptionDao<BathTimeLotionDB, String> bathLotionTypeDao = Constants
					.getHelper(AddBathTimeDescription.this)
					.getBathLotionTypeDao();
			l = Calendar.getInstance().getTimeInMillis();
			bathLotionTypeDao.create(new BathTimeLotionDB(str, l));
			break;
		case "Toys":

			RuntimeExceptionDao<BathTimeToysDB, String> bathToysTypeDao = Constants
					.getHelper(AddBathTimeDescription.this)
					.getBathToysTypeDao();
			l = Calendar.getInstance().getTimeInMillis();
			bathToysTypeDao.create(new BathTimeToysDB(str, l));
			break;
		default:
			break;
		}

		Intent i = new Intent();
		i.putExtra("bathtime_description_value", type);
		i.putExtra("TYPE_VALUE", str);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	/**
	 * Rebuilds list from the rows stored for the current category, turning each row's id and name
	 * into an unselected DescriptionType. Clearing first keeps repeated onResume calls from
	 * duplicating entries.
	 */
	private void populateList() {
		list.clear();	
		switch (type) {
		case "Lotion":

			List<BathTimeLotionDB> lotionTypeList = Constants.getLotionTypeList(AddBathTimeDescription.this);
			for (int i = 0; i < lotionTypeList.size(); i++) {
				data = new DescriptionType(lotionTypeList.get(i).getId(), lotionTypeList.get(i).getLotion_type(), false);
				list.add(data);
			}

			break;
		case "Conditioner":

			List<BathTimeConditionerDB> conditionerTypeList = Constants.getConditionerTypeList(AddBathTimeDescription.this);
			for (int i = 0; i < conditionerTypeList.size(); i++) {
				data = new DescriptionType(conditionerTypeList.get(i).getId(), conditionerTypeList.get(i).getConditioner_type(), false);
				list.add(data);
			}

			break;
		case "Shampoo":

			List<BathTimeShampooDB> shampooTypeList = Constants.getShampooTypeList(AddBathTimeDescription.this);
			for (int i = 0; i < shampooTypeList.size(); i++) {
				data = new DescriptionType(shampooTypeList.get(i).getId(), shampooTypeList.get(i).getShampoo_type(), false);
				list.add(data);
			}

			break;
		case "Tub Type":

			List<BathTimeTubTypeDB> tubeTypeList = Constants.getTubeTypeList(AddBathTimeDescription.this);
			for (int i = 0; i < tubeTypeList.size(); i++) {
				data = new DescriptionType(tubeTypeList.get(i).getId(), tubeTypeList.get(i).getTub_type(), false);
				list.add(data);
			}
			break;
		case "Soap":

			List<BathTimeSoapDB> soapTypeList = Constants.getSoapTypeList(AddBathTimeDescription.this);
			for (int i = 0; i < soapTypeList.size(); i++) {
				data = new DescriptionType(soapTypeList.get(i).getId(), soapTypeList.get(i).getSoap_type(), false);
				list.add(data);
			}

			break;
		case "Toys":

			List<BathTimeToysDB> toysTypeList = Constants.getToysTypeList(AddBathTimeDescription.this);
			for (int i = 0; i < toysTypeList.size(); i++) {
				data = new DescriptionType(toysTypeList.get(i).getId(), toysTypeList.get(i).getToy_type(), false);
				list.add(data);
			}
			
			break;

		default:
			break;
		}
		// data is a field and is never reset, so the adapter is attached once any load has
		// produced a row; if the first load finds no rows, no adapter is set and the list shows
		// nothing.
		if (data != null) {
			adapter = new BathTimeTypeAdapter(AddBathTimeDescription.this, list);
			typeList.setAdapter(adapter);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(2131296349);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(2130837511));
		setContentView(R.layout.add_description);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AddBathTimeDescription.this);
		// One editor is kept for the life of the activity and reused by onItemClick.
		editor = sharedPreferences.edit();
		// Keeps the keyboard closed when the screen opens, so the saved list is visible before the
		// user starts typing.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		typeValue = (EditText) findViewById(R.id.description_edit_value);
		typeList = (ListView) findViewById(R.id.description_list);
		typeList.setOnItemClickListener(this);
		// Must be read here, before onResume, because populateList switches on it; the list is
		// created empty and filled only in onResume.
		type = getIntent().getExtras().getString("bathtime_description_value");
		getSupportActionBar().setTitle(type);
		getSupportActionBar().setIcon(R.drawable.ic_action_savedmeasurements);
		list = new ArrayList<DescriptionType>();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is recognised later by its title text, so this label and the check in
		// onOptionsItemSelected must stay equal.
		menu.add("Done").setIcon(R.drawable.ic_action_done)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Only clicks from the category list are handled. The tapped position is saved under
		// "Selected Position", and the row's name is returned with the same extras makeEntry uses,
		// so the caller reads both paths the same way.
		if (typeList == adapterView) {
			editor.putInt("Selected Position", position);
			editor.commit();

			String str = list.get(position).getTypeName();
			Intent i = new Intent();
			i.putExtra("bathtime_description_value", type);
			i.putExtra("TYPE_VALUE", str);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String title = String.valueOf(item.getTitle());
		// Whitespace-only input counts as empty: a toast is shown and the screen stays open;
		// otherwise makeEntry writes the row and finishes.
		if ("Done".equals(title)) {
			if (typeValue.getText().toString().trim().length() != 0)
				makeEntry();
			else
				Constants.showToast(AddBathTimeDescription.this, "Please enter the value");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the list each time the screen comes
		// back to the foreground.
		populateList();
		Constants.isClicked = true;
	}
}
