/*
 * Runs the main screen for the selected baby: a drop-down of every stored baby in the action bar,
 * the baby's name and age, and a list of eleven tracker screens. onResume reloads the babies from
 * the database, chooses the current baby and refreshes the age text. It also closes any pumping,
 * sleeping or bath-time stopwatch that has run past its limit, saving a record for it. The current
 * baby is shared through the BabyNursing application object, Constants.currentBaby and the
 * "babyid" preference. Startup dialogs, purchase checks that gate ads and adding babies, and
 * backup export to external storage are handled here as well.
 */
package com.cg.android.babynursingrel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.analytics.tracker.AnalyticsEventTracker;
import com.cg.android.babynursingrel.bathtime.BathTimeDetails;
import com.cg.android.babynursingrel.bottle.BottleDetails;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.database.Pumping;
import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.diaper.DiaperDetails;
import com.cg.android.babynursingrel.diary.Diary;
import com.cg.android.babynursingrel.doctorvisit.DoctorVisitDetails;
import com.cg.android.babynursingrel.iab.CgIabUtil;
import com.cg.android.babynursingrel.iab.IabHelper;
import com.cg.android.babynursingrel.measurements.MeasurementDetails;
import com.cg.android.babynursingrel.nursing.NursingDetails;
import com.cg.android.babynursingrel.nursing.NursingExportMethods;
import com.cg.android.babynursingrel.pumping.PumpingDetails;
import com.cg.android.babynursingrel.sleeping.SleepingDetails;
import com.cg.android.babynursingrel.solids.SolidsDetails;
import com.cg.android.babynursingrel.utils.BabyInfoDetailsAdapter;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.vaccination.VaccinationDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.Weeks;

/*
 * This class used to show all options available for a selected baby. we can add baby, edit baby
 * and delete baby from this. also we can open the settings and the export screen from here.
 */
public class BabyDetailsList extends SherlockActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ActionBar.OnNavigationListener, ActionMode.Callback,
		CgIabUtil.onIabTaskCompleteListener {
	static final String TAG = BabyDetailsList.class.getSimpleName();
	private TextView babyNameAge;
	private static final int NEW_BABY = 1000;
	private static final int EDIT_BABY = 2000;
	/**
	 * Id of the baby whose trackers are shown; updateSelectedBabyInfo sets it and passes it to
	 * BabyInfoDetailsAdapter.
	 */
	private int createdChildId = 1;
	private ListView displayList;
	private ImageButton addNewBaby, deleteBaby;
	ArrayAdapter<BabyInfo> babyInfoAdapter;
	Dao<BabyInfo, Integer> babyInfoDao;
	/**
	 * Row keys "0" to "10" for the tracker list; each position matches a case in onItemClick.
	 */
	private ArrayList<String> mData;
	TextView babyName;
	private Context context;
	boolean isBackUp = true;
	IabHelper mHelper;
	private BabyInfoDetailsAdapter selectedAdapter;
	private SharedPreferences sharedPreferences;
	private Handler handler;
	private Calendar cal;
	private SharedPreferences.Editor editor;
	private View babyScreenNameLayout;
	/**
	 * Preference key holding the last app version code for which the backup notice was shown.
	 */
	private final static String BACKUP_DATA_VERSION_CODE = "version_code_backup_data";
	/**
	 * First visible list row, saved in onPause and restored by updateSelectedBabyInfo so the list
	 * keeps its scroll position across screens.
	 */
	private int index;
	/**
	 * Holds the banner; removeAd sets it to null, and setupAd looks it up again when it is null.
	 */
	private RelativeLayout adLayout;
	private ImageView defaultAds;
	private Timer refreshAdTimer;
	private AdView adView;

	/**
	 * sets up the views, the baby list in the action bar and the startup
	 * dialogs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so the action bar and views are built with
		// it.
		setTheme(R.style.BabyTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_details_main);
		Constants.setGoogleAnalytics(this, "BabyDetailsList");
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();
		cal = Calendar.getInstance();
		mData = new ArrayList<String>();

		// Eleven entries, one for each tracker screen opened in onItemClick (positions 0 to 10).
		for (int i = 0; i < 11; i++) {
			mData.add(String.valueOf(i));
		}

		displayList = (ListView) findViewById(R.id.idDisplayList);
		addNewBaby = (ImageButton) findViewById(R.id.idAddBaby);
		deleteBaby = (ImageButton) findViewById(R.id.idDeleteBaby);
		babyScreenNameLayout = findViewById(R.id.idLayoutBabyDetails);
		babyName = (TextView) findViewById(R.id.idBabyName);
		babyNameAge = (TextView) findViewById(R.id.idBabyAge);
		defaultAds = (ImageView) findViewById(R.id.idIntroduction);
		defaultAds.setOnClickListener(this);
		displayList.setOnItemClickListener(this);
		addNewBaby.setOnClickListener(this);
		deleteBaby.setOnClickListener(this);
		babyScreenNameLayout.setOnClickListener(this);

		// The themed context lets the drop-down spinner items match the action bar style.
		context = getSupportActionBar().getThemedContext();

		getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.icon));
		getSupportActionBar().setTitle(null);

		babyInfoAdapter = new ArrayAdapter<BabyInfo>(context,
				R.layout.sherlock_spinner_item);
		babyInfoAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		getSupportActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// Passing the adapter here makes the action bar call onNavigationItemSelected whenever the
		// user picks a baby.
		getSupportActionBar().setListNavigationCallbacks(babyInfoAdapter, this);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		// Shown only once, because showNewBabyDialog clears its own preference flag.
		showNewBabyDialog();
		
		try {
			int versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			// The stored code defaults to 0, so the backup notice appears on first launch and
			// again after each update that raises versionCode. The new code is then saved, so the
			// notice does not come back for the same version.
			if (sharedPreferences.getInt(BACKUP_DATA_VERSION_CODE, 0) < versionCode) {
				showBackUpDialog();
				editor.putInt(BACKUP_DATA_VERSION_CODE, versionCode);
				editor.commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		adLayout = (RelativeLayout) findViewById(R.id.idAdViewLayout);
		// The "db_update" flag is read here and reset right away, so the upgrade backup prompt
		// appears only once for each time the flag is set.
		if (sharedPreferences.getBoolean("db_update", false)) {
			showUpgradeBackUpDialog(BabyDetailsList.this);
			editor.putBoolean("db_update", false);
			editor.commit();
		}

	}

	
	  /**
	   * Adds two items with no ids; onOptionsItemSelected tells them apart by their title strings.
	   */
	  @Override public boolean onCreateOptionsMenu(Menu menu) {
	  
	  menu.add(getResources().getString(R.string.menu_settings)).setIcon(R.drawable.settings_sherlock).setShowAsAction
	  (MenuItem.SHOW_AS_ACTION_IF_ROOM);
	  
	  menu.add(getResources().getString(R.string.export)).setIcon(R.drawable.
	  export_sherlock).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	 
	  
	  return true; }
	 

	/**
	 * this is used for handling the settings and export items in the action
	 * bar.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by their localized titles, so these strings must stay the same as the
		// ones used in onCreateOptionsMenu.
		String itemTitle = (String) item.getTitle();

		if (itemTitle.equals(getResources().getString(R.string.menu_settings))) {
			Intent i = new Intent(BabyDetailsList.this, Settings.class);
			startActivityForResult(i, 1);
		}

		if (itemTitle.equals(getResources().getString(R.string.export))) {
			AnalyticsEventTracker.sendEvent("Export Report");
			Constants.trackEvent(this, "Export Report");
			Intent i = new Intent(BabyDetailsList.this, Export.class);
			startActivityForResult(i, 2);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * asks for confirmation before the selected baby gets deleted.
	 * 
	 * @param context
	 *            just a context of this class.
	 */
	private void deleteBaby(final Context context) {
		// The positive button hands the work to BabyDeleteClickListener. Cancel gets
		// DetailsEmptyClickListener.
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setMessage("Are you sure?");
		adb.setPositiveButton("Delete Baby", new BabyDeleteClickListener(
				BabyDetailsList.this, context));
		adb.setNegativeButton("Cancel", new DetailsEmptyClickListener(
				BabyDetailsList.this));
		adb.show();
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Results are handled only when they are RESULT_OK. Any other result, such as backing out
		// of BabyInfoAdd, changes nothing.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case NEW_BABY:
				updateBabyInfoAdapter();
				// This picks the last row of the refreshed list, on the basis that the new baby is
				// the last row returned by queryForAll. Example: with three babies now stored,
				// position 2 is selected.
				int createdPosition = (babyInfoAdapter.getCount() - 1);
				getSupportActionBar().setSelectedNavigationItem(createdPosition);
				updateSelectedBabyInfo();
				break;

			case 10001:
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					super.onActivityResult(requestCode, resultCode, data);
				}
				break;
			}

		}
	}

	/**
	 * this method is update the babyInfoAdapter which is there inside the
	 * action bar with all available baby.
	 */
	final void updateBabyInfoAdapter() {
		// Needs babyInfoDao to be set, which onResume does first. On a SQL error the activity
		// finishes instead of showing an empty baby list.
		try {
			babyInfoAdapter.clear();
			// Clearing ORMLite's object cache makes queryForAll return fresh rows after another
			// screen has edited or deleted a baby.
			babyInfoDao.clearObjectCache();
			List<BabyInfo> babies = babyInfoDao.queryForAll();
			for (BabyInfo baby : babies) {
				babyInfoAdapter.add(baby);
			}
			babyInfoAdapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * this will update the all details based on the baby selected in the
	 * action bar and display the selected baby name.
	 */
	final void updateSelectedBabyInfo() {
		// A result of -1 means nothing is selected yet, so the first baby is used. The adapter
		// must hold at least one baby, or getItem fails.
		int selectedNavigationIndex = getSupportActionBar()
				.getSelectedNavigationIndex();
		BabyInfo info = null;
		if (selectedNavigationIndex == -1) {
			info = babyInfoAdapter.getItem(0);
		} else {
			info = babyInfoAdapter.getItem(selectedNavigationIndex);
		}
		createdChildId = info.getId();
		// This stores the navigation position, not the baby id, so it can be -1 when the fallback
		// above was used.
		editor.putInt("babyid", selectedNavigationIndex);
		editor.commit();
		((BabyNursing) getApplication()).setSelectedBabyInfo(info);
		babyName.setText(((BabyNursing) getApplication()).getSelectedBabyInfo()
				.getBabyName());

		selectedAdapter = new BabyInfoDetailsAdapter(BabyDetailsList.this,
				mData, createdChildId);

		Constants.currentBaby = createdChildId;
		displayList.setAdapter(selectedAdapter);
		// Restores the scroll position saved in onPause.
		displayList.setSelectionFromTop(index, 0);
	}

	/**
	 * when we resume this class we will refresh the baby list and the selected
	 * baby. also we will calculate the age in days, weeks, months and years in
	 * this method.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Ads are removed if any one of these purchase flags is true; otherwise a new banner is
		// set up.
		if (sharedPreferences.getBoolean("premium_key", false)
				|| sharedPreferences.getBoolean("bottle_key", false)
				|| sharedPreferences.getBoolean("diaper_key", false)
				|| sharedPreferences.getBoolean("pumping_key", false)
				|| sharedPreferences.getBoolean("sleeping_key", false)
				|| sharedPreferences.getBoolean("solids_key", false)
				|| sharedPreferences.getBoolean("bathtime_key", false)) {
			removeAd();
		} else {
			setupAd();
		}
		Interval interval = null;
		try {
			// This must run before setDeleteIcon and updateBabyInfoAdapter, because both use
			// babyInfoDao. If it fails, finish is called, but the code below still runs in this
			// call.
			babyInfoDao = Constants.getHelper(this).getBabyInfoDao();

		} catch (SQLException e) {
			e.printStackTrace();
			finish();
		}

		setDeleteIcon();
		updateBabyInfoAdapter();
		updateSelectedBabyInfo();
		BabyInfo baby = ((BabyNursing) getApplication()).getSelectedBabyInfo();

		// This runs after updateSelectedBabyInfo, so it checks the stopwatches of the baby that is
		// now selected.
		checkTimerOverflow();

		// If the birthday is in the future, a warning whose button uses BabyDetailsExitListener is
		// shown and interval stays null. Joda then counts zero days, so the text reads "is 0 days
		// old".
		if (Calendar.getInstance().getTime().before(baby.getBirthDay())) {
			AlertDialog alertDialog = new AlertDialog.Builder(
					BabyDetailsList.this).create();
			alertDialog.setTitle(getResources().getString(R.string.warning));
			alertDialog.setMessage(getResources().getString(
					R.string.future_timer_warning));
			alertDialog.setButton("OK", new BabyDetailsExitListener(
					BabyDetailsList.this));
			alertDialog.setCancelable(false);
			alertDialog.show();

		} else {
			interval = new Interval(baby.getBirthDay().getTime(), Calendar
					.getInstance().getTimeInMillis());
		}

		// Joda counts whole units only. Example: 20 days gives 2 weeks and 0 months; 45 days gives
		// 6 weeks and 1 month.
		int babyAgeDays = Days.daysIn(interval).getDays();
		int babyAgeWeeks = Weeks.weeksIn(interval).getWeeks();
		long babyAgeMonths = Months.monthsIn(interval).getMonths();
		Constants.showLog(TAG, "babyAgeDays" + babyAgeDays);
		Constants.showLog(TAG, "babyAgeWeeks" + babyAgeWeeks);

		Constants.ageInMonth = Long.toString(babyAgeMonths);
		Constants.showLog(TAG, "babyAgeMonths " + Constants.ageInMonth);

		// Under one week shows days, one to five weeks shows weeks, and six weeks or more falls
		// through to months. Six weeks is at least 42 days, which is always at least one whole
		// month.
		if ((babyAgeWeeks > 0) && (babyAgeWeeks < 6)) {
			if (babyAgeWeeks == 1) {
				babyNameAge.setText("is " + babyAgeWeeks + " week old");
			} else {
				babyNameAge.setText("is " + babyAgeWeeks + " weeks old");
			}
		} else if (babyAgeWeeks <= 0) {
			if (babyAgeDays == 1) {
				babyNameAge.setText("is " + babyAgeDays + " day old");
			} else {
				babyNameAge.setText("is " + babyAgeDays + " days old");
			}
		}

		else if ((babyAgeMonths > 0)) {
			// Period splits the age into years and months. Example: 2 years 3 months gives "is 2
			// years 3 months old". 1 year 4 months gives "is 1 year old", because the years == 1
			// branch prints no months.
			Period period = new Period(baby.getBirthDay().getTime(), Calendar
					.getInstance().getTimeInMillis());

			if (babyAgeMonths == 1) {
				babyNameAge.setText("is " + babyAgeMonths + " month old");
			} else {
				if (period.getYears() == 1) {
					babyNameAge.setText("is " + period.getYears()
							+ " year old");
				} else if (period.getYears() > 0) {
					babyNameAge.setText("is " + period.getYears()
							+ " years " + period.getMonths() + " months old");
				} else {
					babyNameAge.setText("is " + period.getMonths()
							+ " months old");
				}
			}

		}
	}

	/**
	 * this will occur when we select the baby from option inside the action
	 * bar. and set updateSelectedBabyInfo and updateBabyInfoAdapter values.
	 */

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The label is set from the tapped item first, then the list is reloaded.
		// updateSelectedBabyInfo reads the action bar's selected index rather than itemPosition.
		babyName.setText(babyInfoAdapter.getItem(itemPosition).toString());
		updateBabyInfoAdapter();
		updateSelectedBabyInfo();
		// setBabyAge repeats the age logic in onResume, so switching babies updates the age text
		// and checks the stopwatches without a full resume.
		setBabyAge();
		checkTimerOverflow();
		return true;
	}

	/**
	 * opens the details screen for the tapped entry of the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// Only taps on the tracker list are handled. Each position opens its screen with a request
		// code, and onActivityResult does not act on any of these codes.
		if (displayList == parent) {
			switch (position) {

			case 0:
				Intent i = new Intent(BabyDetailsList.this, Diary.class);
				startActivityForResult(i, 0);
				break;

			case 1:
				i = new Intent(BabyDetailsList.this, MeasurementDetails.class);
				startActivityForResult(i, 3);
				break;

			case 2:
				i = new Intent(BabyDetailsList.this, NursingDetails.class);
				startActivityForResult(i, 6);
				break;

			case 3:
				i = new Intent(BabyDetailsList.this, PumpingDetails.class);
				startActivityForResult(i, 13);
				break;

			case 4:
				i = new Intent(BabyDetailsList.this, BottleDetails.class);
				startActivityForResult(i, 18);
				break;

			case 5:
				i = new Intent(BabyDetailsList.this, DiaperDetails.class);
				startActivityForResult(i, 23);
				break;

			case 6:
				i = new Intent(BabyDetailsList.this, SleepingDetails.class);
				startActivityForResult(i, 13);
				break;

			case 7:
				i = new Intent(BabyDetailsList.this, SolidsDetails.class);
				startActivityForResult(i, 32);
				break;

			case 8:
				i = new Intent(BabyDetailsList.this, BathTimeDetails.class);
				startActivityForResult(i, 90);
				break;

			case 9:
				i = new Intent(BabyDetailsList.this, VaccinationDetails.class);
				startActivityForResult(i, 98);
				break;

			case 10:
				i = new Intent(BabyDetailsList.this, DoctorVisitDetails.class);
				startActivityForResult(i, 104);
				break;

			}

		}
	}

	/**
	 * handles adding a new baby, editing the selected baby through the baby
	 * info page, deleting the selected baby and the default ad image.
	 */

	public void onClick(View v) {
		// Adding a baby needs one of these purchase flags; without one, the purchase dialog is
		// shown instead. "bathtime_key" is not among the flags checked here.
		if (v == addNewBaby) {
			if (sharedPreferences.getBoolean("premium_key", false)
					|| sharedPreferences.getBoolean("bottle_key", false)
					|| sharedPreferences.getBoolean("diaper_key", false)
					|| sharedPreferences.getBoolean("pumping_key", false)
					|| sharedPreferences.getBoolean("sleeping_key", false)
					|| sharedPreferences.getBoolean("solids_key", false)) {
				// Removes the stored form values under these keys before BabyInfoAdd opens in add
				// mode.
				editor.remove("babyGender");
				editor.remove("babyBloodType");
				editor.remove("babyHeightValue");
				editor.remove("babyHeightValueDecimal");
				editor.remove("babyHeadsizeValue");
				editor.remove("babyHeadsizeValueDecimal");
				editor.remove("profileImagePathUrl");
				editor.commit();
				AnalyticsEventTracker.sendEvent("Add Baby");
				Constants.trackEvent(this, "Add Baby");
				Intent i = new Intent(BabyDetailsList.this, BabyInfoAdd.class);
				i.putExtra("EDIT_BABY_INFO", false);
				startActivityForResult(i, NEW_BABY);
			} else {
				showIabDialog(BabyDetailsList.this);
			}

		} else if (v == babyScreenNameLayout) {
			// Tapping the name area opens BabyInfoAdd in edit mode. EDIT_BABY is not handled in
			// onActivityResult; onResume reloads the data when this screen comes back.
			Intent i = new Intent(BabyDetailsList.this, BabyInfoAdd.class);
			i.putExtra("EDIT_BABY_INFO", true);
			startActivityForResult(i, EDIT_BABY);

		} else if (v == deleteBaby) {
			try {
				// Deleting is allowed only while more than one baby exists, so at least one baby
				// remains. This is the same rule setDeleteIcon uses to show the button.
				if (babyInfoDao.countOf() > 1) {
					deleteBaby(BabyDetailsList.this);
				} else {
					Toast.makeText(this, R.string.cannot_delete_baby,
							Toast.LENGTH_SHORT).show();
				}
			} catch (SQLException e) {
				Toast.makeText(this, R.string.error_occurred,
						Toast.LENGTH_SHORT).show();
			}

		}

		else if (v == defaultAds) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.app-maker.example/products"));
			startActivity(i);
		}

	}

	/**
	 * this will set where we have more than one baby then only we show delete
	 * image in the top of the action bar.. if we have only one baby we will
	 * hide the delete icon in options.
	 */
	final void setDeleteIcon() {
		try {
			// INVISIBLE hides the button but keeps its layout space, so the rest of the header
			// does not move.
			if (babyInfoDao.countOf() > 1) {
				deleteBaby.setVisibility(View.VISIBLE);
			} else {
				deleteBaby.setVisibility(View.INVISIBLE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void setBabyAge() {

		// Uses the baby from the application object, so updateSelectedBabyInfo must run first. A
		// birthday equal to now still builds an interval, because only a strictly later birthday
		// is skipped.
		BabyInfo todo = ((BabyNursing) getApplication()).getSelectedBabyInfo();
		Interval interval = null;
		if (!todo.getBirthDay().after(Calendar.getInstance().getTime())) {
			interval = new Interval(todo.getBirthDay().getTime(), Calendar
					.getInstance().getTimeInMillis());
		}
		int babyDays = Days.daysIn(interval).getDays();
		int babyWeek = Weeks.weeksIn(interval).getWeeks();

		long babyMonth = Months.monthsIn(interval).getMonths();

		// Same thresholds as the age text in onResume. A future birthday leaves interval null, so
		// the days branch shows 0.
		if ((babyWeek > 0) && (babyWeek < 6)) {
			if (babyWeek == 1) {
				babyNameAge.setText("is " + babyWeek + " week old");
			} else {
				babyNameAge.setText("is " + babyWeek + " weeks old");
			}
		} else if (babyWeek <= 0) {
			if (babyDays == 1) {
				babyNameAge.setText("is " + babyDays + " day old");
			} else {
				babyNameAge.setText("is " + babyDays + " days old");
			}
		}

		else if ((babyMonth > 0)) {
			Period period = new Period(todo.getBirthDay().getTime(), Calendar
					.getInstance().getTimeInMillis());

			if (babyMonth == 1) {
				babyNameAge.setText("is " + babyMonth + " month old");
			} else {
				if (period.getYears() == 1) {
					babyNameAge.setText("is " + period.getYears()
							+ " year old");
				} else if (period.getYears() > 0) {
					babyNameAge.setText("is " + period.getYears()
							+ " years " + period.getMonths() + " months old");
				} else {
					babyNameAge.setText("is " + period.getMonths()
							+ " months old");
				}
			}

		}
	}

	/**
	 * The ActionMode callbacks do nothing. onCreateActionMode returns false, which cancels any
	 * action mode before it starts.
	 */
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;

	}

	public void onDestroyActionMode(ActionMode mode) {

	}

	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	
	 @Override public void onDestroy() { 
		 super.onDestroy();
		 // Releases the shared database helper from Constants when the activity is destroyed.
		 Constants.releaseHelper();
		 }
	 
	@Override
	protected void onPause() {
		// The scroll position is saved before pausing; updateSelectedBabyInfo restores it.
		index = displayList.getFirstVisiblePosition();
		super.onPause();
		// The banner is removed on every pause, and onResume decides again whether to show it.
		removeAd();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsEventTracker.setEnabled(false);
		// The tracker is switched off just before the session starts. Each onStart is paired with
		// endSession in onStop.
		AnalyticsEventTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		AnalyticsEventTracker.endSession(this);
		super.onStop();
	}

	final void exportDBfile() {
		try {
			Constants.showLog(TAG, "exportDBfile");
			// Copies the database to the root of external storage only when that location is
			// writable and the database file exists. On success it chains to exportXMLfile.
			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite()) {
				String backupDBPath = "babynursing.db";
				File currentDB = getDatabasePath("babyNursing.db");
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					Constants.copyFile(currentDB, backupDB);
					Constants.showLog(TAG, "Exporting DB file");
					// The preferences file is exported only after the database copy succeeds. Any
					// exception stops the chain without a message.
					exportXMLfile();
					
				}
			}
		} catch (Exception e) {

		}

	}

	private void exportXMLfile() {
		try {
			Constants.showLog(TAG, "exportXMLfile");
			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite()) {
				String backupDBPath = "com.cg.android.babynursingrel_preferences.xml";
				// Reads the default shared-preferences file straight from the app's data directory
				// and copies it next to the database copy.
				File currentDB = new File(getApplicationInfo().dataDir, "shared_prefs/com.cg.android.babynursingrel_preferences.xml");
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					Constants.copyFile(currentDB, backupDB);
					Constants.showLog(TAG, "Exporting SP value file");
					// DashboardBackupMailTask runs only after both files have been copied.
					new DashboardBackupMailTask(this).execute();
				}

			}
		} catch (Exception e) {

		}
	}

	private void getPremium(String premiumPackageName) {
		// Builds a purchase dialog whose description and component button both show the given
		// product name. The component button and the premium button each get their own listener,
		// and both also receive this dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(
				BabyDetailsList.this).create();

		LayoutInflater inflate = LayoutInflater.from(this);
		View view = inflate.inflate(R.layout.in_app_purchases, null);
		Button premiumButton = (Button) view
				.findViewById(R.id.idPremiumButton);
		TextView premiumDes = (TextView) view
				.findViewById(R.id.idPremiumDescription);
		premiumDes.setText(premiumPackageName);
		premiumButton
				.setOnClickListener(new BabyDetailsPremiumListener(BabyDetailsList.this, alertDialog));
		Button componentsButton = (Button) view
				.findViewById(R.id.idComponentBuy);
		componentsButton.setText(premiumPackageName);
		componentsButton
				.setOnClickListener(new BabyDetailsProductPurchaseListener(
						BabyDetailsList.this, premiumPackageName, alertDialog));
		alertDialog.setView(view);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new BabyDetailsDialogCancelListener(BabyDetailsList.this));
		alertDialog.show();

	}

	private void showNewBabyDialog() {
		// The flag defaults to true and is set to false right after showing, so this welcome
		// dialog appears once per install. It cannot be cancelled and closes only through its OK
		// button.
		if (sharedPreferences.getBoolean("show_New_baby_dialog", true)) {
			LayoutInflater factory = LayoutInflater.from(BabyDetailsList.this);
			View v = factory.inflate(R.layout.new_baby, null);
			AlertDialog alertdailog = new AlertDialog.Builder(
					BabyDetailsList.this).create();
			alertdailog.setView(v);
			alertdailog.setButton("OK", new BabyDetailsBackListener(
					BabyDetailsList.this));
			alertdailog.setCancelable(false);
			alertdailog.show();
			editor.putBoolean("show_New_baby_dialog", false);
			editor.commit();
		}
	}
	
	private void setupAd() {
		// A new banner is built on each call. An existing layout is emptied first, so repeated
		// resumes do not stack banners.
		AdView adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		// removeAd sets adLayout to null, so the layout is looked up again here.
		if (adLayout == null) {
			adLayout = (RelativeLayout) findViewById(R.id.idAdViewLayout);
		} else {
			adLayout.removeAllViews();
		}
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	public void refreshAd(boolean animate) {
		
	}

	private void removeAd() {
		// Stops and clears any refresh timer so it does not keep running after the ads are gone.
		if (refreshAdTimer != null) {
			refreshAdTimer.cancel();
			refreshAdTimer.purge();
			refreshAdTimer = null;
		}

		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout = null;
		}
	}
	
	/**
	 * Both buttons use ExportDbClickListener; the dialog cannot be dismissed without pressing one
	 * of them.
	 */
	private void showUpgradeBackUpDialog(Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		View v = factory.inflate(R.layout.upgrade_db_msg, null);
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setView(v);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Backup Now",
				new ExportDbClickListener(BabyDetailsList.this));
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new ExportDbClickListener(BabyDetailsList.this));
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	@Override
	public void onPurchaseComplete(boolean newPurchase) {
		// After a new purchase, onResume is run directly so the ad choice and the baby data are
		// refreshed without leaving the screen.
		if (newPurchase) {
			onResume();

		}
	}

	private void showBackUpDialog() {
		// The one-per-version backup notice from onCreate. It can only be closed with OK, which
		// goes to BackUpDialogClickListener.
		LayoutInflater factory2 = LayoutInflater.from(BabyDetailsList.this);
		View v2 = factory2.inflate(R.layout.upgrade_db_msg2, null);
		AlertDialog alertDialog2 = new AlertDialog.Builder(BabyDetailsList.this)
				.create();
		alertDialog2.setView(v2);
		alertDialog2
				.setButton(this.getResources().getString(R.string.ok), new BackUpDialogClickListener(this));
		alertDialog2.setCancelable(false);
		alertDialog2.show();
	}
	
	private void showIabDialog(Context context) {
		LayoutInflater factory2 = LayoutInflater.from(context);
		View v2 = factory2.inflate(R.layout.iab_dialog, null);
		AlertDialog alertDialog2 = new AlertDialog.Builder(context).create();
		alertDialog2.setView(v2);
		// Both buttons get the same listener type with this activity.
		alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel",
				new PremiumPurchaseClickListener(BabyDetailsList.this));
		alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, "Get Premium!",
				new PremiumPurchaseClickListener(BabyDetailsList.this));
		alertDialog2.setCancelable(false);
		alertDialog2.show();
	}

	private void showDialog() {
		// Runs only the first time: it clears isBackUp and records that it has run.
		if (sharedPreferences.getBoolean("show_u_r_set_dialog", true)) {
			isBackUp = false;
			editor.putBoolean("show_u_r_set_dialog", false);
			editor.commit();
		}
	}

	private void checkTimerOverflow() {
		Resources resources = getResources();
		long elapsedTime;
		// "preFill" defaults to true. It decides whether a pumping record made by an overrun
		// starts from the baby's newest pumping values.
		boolean prefill = sharedPreferences.getBoolean("preFill", true);
		long presentTime = System.currentTimeMillis();

		BabyInfo babyInfo = ((BabyNursing) getApplication())
				.getSelectedBabyInfo();

		// Nursing timers are checked by NursingExportMethods; pumping, sleeping and bath time are
		// checked below.
		NursingExportMethods.setRecordWhenTimerOverShoots(BabyDetailsList.this);

		// Stopwatch keys carry the baby id, so each baby has its own running timers. A missing
		// start time defaults to now, which gives an elapsed time of about zero.
		String pumpingKey = "stopwatch_pumping" + babyInfo.getId();
		String timerPumpingKey = "timer_on_pumping_" + babyInfo.getId();
		long pumpingStartTime = sharedPreferences.getLong(pumpingKey,
				System.currentTimeMillis());

		if (sharedPreferences.getBoolean(timerPumpingKey, false) == true) {

			// Example: a pumping timer started at T and read at T plus 2 hours 1 minute gives
			// 7260000 ms, which is over 7200000. A record from T to T plus 7200000 ms is then
			// saved.
			elapsedTime = presentTime - pumpingStartTime;

			// a running pumping timer is closed after two hours
			if (elapsedTime > 7200000L) {
				// its time to store the pumping data into db.
				boolean pumpingSaved = false;
				try {
					Pumping pumping = new Pumping();
					Dao<Pumping, Integer> pumpingDao = Constants.getHelper(
							BabyDetailsList.this).getPumpingDao();

					if (prefill == true) {
						int babyInfoId = ((BabyNursing) getApplicationContext())
								.getSelectedBabyInfo().getId();

						// Finds this baby's most recent pumping record by START_TIME, newest
						// first.
						QueryBuilder<Pumping, Integer> pumpingQb = pumpingDao
								.queryBuilder();
						pumpingQb.where().eq("babyInfo_id", babyInfoId);
						pumpingQb.orderBy("START_TIME", false);

						Pumping prefillPumpingValues = pumpingQb
								.queryForFirst();

						// If there is an earlier record, it is reused with the baby and the
						// two-hour time range set on it and passed to create. Otherwise a new
						// record with only the baby and times is used.
						if (prefillPumpingValues != null) {
							prefillPumpingValues.setBabyInfo(babyInfo);

							prefillPumpingValues
									.setLeftBreastUnit(prefillPumpingValues
											.getLeftBreastUnit());
							prefillPumpingValues
									.setLeftBreastValue(prefillPumpingValues
											.getLeftBreastValue());
							prefillPumpingValues
									.setLeftBreastValueDec(prefillPumpingValues
											.getLeftBreastValueDec());
							prefillPumpingValues
									.setNotes(prefillPumpingValues
											.getNotes());
							prefillPumpingValues
									.setRightBreastUnit(prefillPumpingValues
											.getRightBreastUnit());
							prefillPumpingValues
									.setRightBreastValue(prefillPumpingValues
											.getRightBreastValue());
							prefillPumpingValues
									.setRightBreastValueDec(prefillPumpingValues
											.getRightBreastValueDec());

							Date smPumpingStartTime = new Date(
									pumpingStartTime);
							prefillPumpingValues
									.setStartTime(smPumpingStartTime);
							Date smPumpingEndTime = new Date(
									pumpingStartTime + 7200000L);
							prefillPumpingValues
									.setEndTime(smPumpingEndTime);

						} else {
							prefillPumpingValues = new Pumping();
							prefillPumpingValues.setBabyInfo(babyInfo);
							Date smPumpingStartTime = new Date(
									pumpingStartTime);
							prefillPumpingValues
									.setStartTime(smPumpingStartTime);
							Date smPumpingEndTime = new Date(
									pumpingStartTime + 7200000L);
							prefillPumpingValues
									.setEndTime(smPumpingEndTime);

						}
						pumpingDao.create(prefillPumpingValues);

					} else {

						// creating pumping object and saving it below.
						pumping.setBabyInfo(babyInfo);
						Date smPumpingStartTime = new Date(pumpingStartTime);
						pumping.setStartTime(smPumpingStartTime);
						Date smPumpingEndTime = new Date(
								pumpingStartTime + 7200000L);
						pumping.setEndTime(smPumpingEndTime);
						pumpingDao.create(pumping);
					}
					pumpingSaved = true;
				} catch (SQLException e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.error_occurred,
							Toast.LENGTH_SHORT).show();
				}
				// The pumping dialog and the stopwatch reset happen only after a successful save,
				// so on a SQL error the timer stays on and is checked again on the next call.
				if (pumpingSaved) {
					// creates a dialog stating what has happened.
					Constants.showDialog(BabyDetailsList.this, resources
							.getString(R.string.pumping_finished), resources
							.getString(R.string.pumping_shortened,
									babyInfo.getBabyName()));

					// resets the stopwatch preferences.
					Constants.resetStopWatch(BabyDetailsList.this, pumpingKey,
							timerPumpingKey);
				}

			}
		}

		// 72000000 ms is twenty hours. Sleeping looks for this baby's open record, one whose
		// START_TIME and END_TIME are both new Date(0), and takes the one with the highest ID.
		String sleepingKey = "stopwatch_sleeping" + babyInfo.getId();
		String timerSleepingKey = "timer_on_sleeping_" + babyInfo.getId();
		long sleepingStartTime = sharedPreferences.getLong(sleepingKey,
				System.currentTimeMillis());

		if (sharedPreferences.getBoolean(timerSleepingKey, false) == true) {

			elapsedTime = presentTime - sleepingStartTime;

			// a running sleeping timer is closed after twenty hours
			if (elapsedTime > 72000000L) {
				// its time to store the sleeping data into db.

				Sleeping sleeping = null;

				try {
					Dao<Sleeping, Integer> sleepingDao = Constants
							.getHelper(BabyDetailsList.this)
							.getSleepingDao();

					QueryBuilder<Sleeping, Integer> sleepingQb = sleepingDao
							.queryBuilder();
					Where<Sleeping, Integer> sleepingWhere = sleepingQb
							.where();
					Date startEndDate = new Date(0);
					sleepingWhere.eq("babyInfo_id", babyInfo.getId());
					sleepingWhere.and();
					sleepingWhere.eq("START_TIME", startEndDate);
					sleepingWhere.and();
					sleepingWhere.eq("END_TIME", startEndDate);
					sleepingQb.orderBy("ID", false);
					List<Sleeping> sleepings = sleepingDao
							.query(sleepingQb.prepare());

					// An open record is closed in place with the timer's start and start plus
					// twenty hours. If none exists, a new record with those times is created.
					if (sleepings != null && sleepings.size() > 0) {
						sleeping = sleepings.get(0);
						Date smSleepingStartTime = new Date(
								sleepingStartTime);
						sleeping.setStartTime(smSleepingStartTime);
						Date smSleepingEndTime = new Date(
								sleepingStartTime + 72000000L);
						sleeping.setEndTime(smSleepingEndTime);
						sleepingDao.update(sleeping);
					}

					if (sleeping == null) {
						sleeping = new Sleeping();
						sleeping.setBabyInfo(babyInfo);
						Date smSleepingStartTime = new Date(
								sleepingStartTime);
						sleeping.setStartTime(smSleepingStartTime);
						Date smSleepingEndTime = new Date(
								sleepingStartTime + 72000000L);
						sleeping.setEndTime(smSleepingEndTime);
						sleepingDao.create(sleeping);
					}
				} catch (SQLException e) {
					// Unlike pumping, the sleeping dialog and stopwatch reset below happen even
					// when the database step threw.
					e.printStackTrace();
				}

				// creates a dialog stating what has happened.
				Constants.showDialog(BabyDetailsList.this, resources
						.getString(R.string.sleeping_finished), resources
						.getString(R.string.sleeping_shortened,
								babyInfo.getBabyName()));

				// resets the stopwatch preferences.
				Constants.resetStopWatch(BabyDetailsList.this, sleepingKey,
						timerSleepingKey);

			}
		}
		
		// Bath time follows the sleeping pattern with a one-hour limit of 3600000 ms. Example: a
		// bath started at T and still running at T plus 61 minutes is saved as T to T plus 60
		// minutes.
		String bathtimeKey = "stopwatch_bathtime" + babyInfo.getId();
		String timerBathtimeKey = "timer_on_bathtime_" + babyInfo.getId();
		long bathtimeStartTime = sharedPreferences.getLong(bathtimeKey, System.currentTimeMillis());
		
		if(sharedPreferences.getBoolean(timerBathtimeKey, false) == true)
		{
			elapsedTime = presentTime - bathtimeStartTime;
			
			// a running bath time timer is closed after one hour
			if(elapsedTime > 3600000L)
			{
				BathTime bathTime = null;
				
				try{
					Dao<BathTime, Integer> bathTimeDao = Constants.getHelper(BabyDetailsList.this).getBathTimeDao();
					
					QueryBuilder<BathTime, Integer> bathTimeQb = bathTimeDao.queryBuilder();
					Where<BathTime, Integer> bathTimeWhere = bathTimeQb.where();
					// An open bath record has both START_TIME and END_TIME equal to new Date(0).
					// The newest one by ID is updated, or a new record is created if none is
					// found.
					Date startEndDate = new Date(0);
					bathTimeWhere.eq("babyInfo_id", babyInfo.getId());
					bathTimeWhere.and();
					bathTimeWhere.eq("START_TIME", startEndDate);
					bathTimeWhere.and();
					bathTimeWhere.eq("END_TIME", startEndDate);
					bathTimeQb.orderBy("ID", false);
					List<BathTime> bathTimes = bathTimeDao.query(bathTimeQb.prepare());
					if(bathTimes != null && bathTimes.size() > 0)
					{
						bathTime = bathTimes.get(0);
						Date bathTimeStartTimeDate = new Date(bathtimeStartTime);
						bathTime.setStartTime(bathTimeStartTimeDate);
						Date bathTimeEndTimeDate = new Date(
								bathtimeStartTime + 3600000L
										);
						bathTime.setEndTime(bathTimeEndTimeDate);
						bathTimeDao.update(bathTime);
					}
					// Set only when no open record was found above, so exactly one bath record is
					// written for each overrun. The dialog and reset that follow run even if this
					// step failed.
					if (bathTime == null) {
						bathTime = new BathTime();
						bathTime.setBabyInfo(babyInfo);
						Date smSleepingStartTime = new Date(
								bathtimeStartTime);
						bathTime.setStartTime(smSleepingStartTime);
						Date smSleepingEndTime = new Date(
								bathtimeStartTime + 3600000L);
						bathTime.setEndTime(smSleepingEndTime);
						bathTimeDao.create(bathTime);
					}
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
				// creates a dialog stating what has happened.
				Constants.showDialog(BabyDetailsList.this, resources
						.getString(R.string.bathtime_shortened), resources
						.getString(R.string.bathtime_ended,
								babyInfo.getBabyName()));

				// resets the stopwatch preferences.
				Constants.resetStopWatch(BabyDetailsList.this, bathtimeKey,
						timerBathtimeKey);
				
				
			}
			
		}

	}

}
