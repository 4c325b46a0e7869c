/*
 * Application subclass that keeps a static handle on the application context, lazily picks the
 * current baby record from the ORMLite database, and caches one Google Analytics tracker per
 * TrackerName. The baby selection is loaded once through getSelectedBabyInfo and then served from
 * the field until setSelectedBabyInfo replaces it.
 */
package com.cg.android.babynursingrel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class BabyNursing extends Application {
	private static Context context;

	// The following line should be changed to include the correct property id.
	private static final String PROPERTY_ID = "UX-XXXXXXXX-X";
	private BabyInfo selectedBabyInfo;
	public static int GENERAL_TRACKER = 0;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public void onCreate() {
		super.onCreate();
		// Set when the process starts, so getSDriveAppContext returns null if it is called before
		// this runs.
		context = getApplicationContext();
	}

	public static Context getSDriveAppContext() {
		return BabyNursing.context;
	}

	public BabyInfo getSelectedBabyInfo() {
		if (selectedBabyInfo == null) {
			try {
				// get our dao
				Dao<BabyInfo, Integer> simpleDao = Constants.getHelper(
						getApplicationContext()).getBabyInfoDao();
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				// The default of -1 means no babyid was saved and selects the first row; any other
				// value is used as an index into the list that queryForAll returns, so babyid 2
				// picks the third row.
				int babyId = sharedPreferences.getInt("babyid", -1);
				// Clear object cache before executing queries, otherwise you
				// could have old data
				simpleDao.clearObjectCache();
				// load all babies from the database table
				List<BabyInfo> list = simpleDao.queryForAll();

				// With no rows, or after a SQLException, the field stays null and the next call
				// queries again.
				if (list.isEmpty()) {
					selectedBabyInfo = null;
				} else if (babyId == -1) {
					selectedBabyInfo = list.get(0);
				}else{
					selectedBabyInfo=list.get(babyId);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			setSelectedBabyInfo(selectedBabyInfo);
		}
		return selectedBabyInfo;
	}

	public void setSelectedBabyInfo(BabyInfo selectedBabyInfo) {
		this.selectedBabyInfo = selectedBabyInfo;
	}

	/**
	 * Gets the {@link Tracker} of the given kind, creating it on first use.
	 * 
	 * @return tracker
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		// Each kind of tracker is created at most once; synchronized so concurrent first calls
		// cannot build two.
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// APP_TRACKER and ECOMMERCE_TRACKER are configured from XML resources, and
			// GLOBAL_TRACKER from PROPERTY_ID.
			Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(R.xml.app_tracker)
					: (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(PROPERTY_ID)
							: analytics.newTracker(R.xml.ecommerce_tracker);

			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

}
