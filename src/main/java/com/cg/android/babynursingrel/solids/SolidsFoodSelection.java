/*
 * Activity where the user builds a comma-separated food entry. A drop-down in the action bar
 * switches the list between recently entered foods and a fixed resource list, and tapping an item
 * appends it to the text field. onResume loads the saved recent string into
 * Constants.recentStrings and picks the starting list. The Done action returns the text to the
 * caller and appends it to that saved string.
 */
package com.cg.android.babynursingrel.solids;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class SolidsFoodSelection extends SherlockActivity implements AdapterView.OnItemClickListener,
		ActionBar.OnNavigationListener {

	private EditText foodsSelected;
	private Intent resultIntent;
	private ArrayAdapter<String> adapterOfList;
	private ArrayAdapter<String> typeOfselectionSelectedAdapter;
	/**
	 * Labels of the navigation drop-down; position 0 is the recent list.
	 */
	private String[] typeOfselectionSelected;
	private String[] allRecentFoodArray;
	/**
	 * The array behind the list currently shown, so onItemClick can map a position to a food name.
	 */
	private String[] storedArrayLocally;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private ListView listOfAllFoodItems;
	private String foodValueEnteredInRecentTab;
	private InputMethodManager imm;
	private String allRecentFood;
	private Solids solids;
	
	private void showAdapterOfRecentItems() {
		// allRecentFoodArray was already reversed in onResume, so the newest saved foods come
		// first.
		storedArrayLocally = allRecentFoodArray;
		adapterOfList = new ArrayAdapter<String>(SolidsFoodSelection.this, R.layout.simple_list_item_1,
				allRecentFoodArray);
		listOfAllFoodItems.setAdapter(adapterOfList);
	}
	
	private void showAdpaterOfAllitems() {
		storedArrayLocally = getResources().getStringArray(R.array.type_of_solid_food);
		adapterOfList = new ArrayAdapter<String>(SolidsFoodSelection.this, R.layout.simple_list_item_1, storedArrayLocally);
		listOfAllFoodItems.setAdapter(adapterOfList);
		
	}

	@Override
	public void onBackPressed() {
		// Finishes without setting a result, so the caller sees the default RESULT_CANCELED.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so the views inflate with it.
		setTheme(R.style.Theme_BabyNursing_Feed);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solids_food_selection);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_solid_light_util_red));
		getSupportActionBar().setIcon(R.drawable.ic_menu_icon_food);
		getSupportActionBar().setTitle(getResources().getString(R.string.food_name));
		
		listOfAllFoodItems = (ListView) findViewById(R.id.solids_foodselection);
		foodsSelected = (EditText) findViewById(R.id.solids_food_name);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SolidsFoodSelection.this);
		editor = sharedPreferences.edit();
		listOfAllFoodItems.setOnItemClickListener(this);

		Context context = getSupportActionBar().getThemedContext();
		typeOfselectionSelected = getResources().getStringArray(R.array.food_selection);
		typeOfselectionSelectedAdapter = new ArrayAdapter<String>(context,
				R.layout.sherlock_spinner_item, typeOfselectionSelected);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// Registering the callbacks makes the action bar report selections to
		// onNavigationItemSelected.
		getSupportActionBar().setListNavigationCallbacks(typeOfselectionSelectedAdapter, this);
		imm = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed when the screen opens.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The only menu item; onOptionsItemSelected recognises it by its title.
		menu.add("Done").setIcon(R.drawable.ic_menu_action_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listOfAllFoodItems == parent) {
			// The first pick replaces blank text and later picks are joined with ", ", so "Rice"
			// then "Peas" gives "Rice, Peas".
			if (foodsSelected.getText().toString().trim().length() == 0)
				foodsSelected.setText(storedArrayLocally[position]);
			else
				foodsSelected.append(", " + storedArrayLocally[position]);
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		// Reads the action bar's selected index instead of itemPosition; index 0 shows recent
		// foods and any other index the full list.
		if (getSupportActionBar().getSelectedNavigationIndex() == 0) {
			showAdapterOfRecentItems();
		} else {
			showAdpaterOfAllitems();
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (String.valueOf(item.getTitle()) == "Done") {
			resultIntent = new Intent();
			// The untrimmed text goes back to the caller as the result extra.
			resultIntent.putExtra("solidsfooditemselected", foodsSelected.getText().toString());
			setResult(RESULT_OK, resultIntent);
			// The saved copy is trimmed and runs of spaces are collapsed, so "  Rice,   Peas "
			// becomes "Rice, Peas".
			foodValueEnteredInRecentTab = foodsSelected.getText().toString().trim().replaceAll(" +", " ");
			// Appends to the string loaded in onResume, so that load must have run first.
			String recentFoods = Constants.recentStrings + "," + foodValueEnteredInRecentTab ;
			editor.putString("prevfoodselected",
					recentFoods);
			editor.commit();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When an existing entry is edited, the caller passes its current food text to prefill the
		// field.
		if (getIntent().hasExtra("solidsfooditemselectededit")) {
			String foodItemSelected = getIntent().getExtras().getString("solidsfooditemselectededit");
			foodsSelected.setText(foodItemSelected);
		}
		BabyNursing app = (BabyNursing) getApplicationContext();
		int babyId = app.getSelectedBabyInfo().getId();
		try {

			QueryBuilder<Solids, Integer> solidsQuerryBulder = Constants.getHelper(SolidsFoodSelection.this)
					.getSolidsDao().queryBuilder();
			// Latest record for the selected baby; below it is only checked for existence.
			solidsQuerryBulder.where().eq("babyInfo_id", babyId);
			solidsQuerryBulder.orderBy("RECORD_DATE", false);
			solids = solidsQuerryBulder.queryForFirst();
			TreeSet<Date> solidsDateSet = new TreeSet<Date>();
			if (solids != null) {
				solidsDateSet.add(solids.getRecordDate());
			}

			Constants.recentStrings = sharedPreferences
					.getString("prevfoodselected", "");
			
			allRecentFood = sharedPreferences
					.getString("prevfoodselected", "");
			if(allRecentFood!=null){
				// Spaces are removed before splitting, so "Rice, Sweet Potato" yields "Rice" and
				// "SweetPotato".
				allRecentFoodArray = allRecentFood.replace(" ", "").split(",");
			}
			List<String> allRecentFoodList = Arrays.asList(allRecentFoodArray);
			// Arrays.asList is a view of the array, so reversing it reverses allRecentFoodArray
			// itself and puts the most recent entries first.
			Collections.reverse(allRecentFoodList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The recent list opens only when something was saved and the baby has at least one solids
		// record; otherwise the full list opens.
		if (allRecentFood.length() > 0&&solids!=null) {
			getSupportActionBar().setSelectedNavigationItem(0);
			showAdapterOfRecentItems();
		} else {
			getSupportActionBar().setSelectedNavigationItem(1);
			showAdpaterOfAllitems();
		}

	}

	
}
