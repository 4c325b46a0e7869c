package com.cg.android.babynursingrel.utils;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.bathtime.BathTimeConditionerDB;
import com.cg.android.babynursingrel.bathtime.BathTimeLotionDB;
import com.cg.android.babynursingrel.bathtime.BathTimeShampooDB;
import com.cg.android.babynursingrel.bathtime.BathTimeSoapDB;
import com.cg.android.babynursingrel.bathtime.BathTimeToysDB;
import com.cg.android.babynursingrel.bathtime.BathTimeTubTypeDB;
import com.cg.android.babynursingrel.bottle.BottleTypeDB;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.BabyNursingHelper;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.diaper.DiaperBrandDB;
import com.cg.android.babynursingrel.diaper.DiaperSizeDB;
import com.cg.android.babynursingrel.doctorvisit.CustomNewDoctor;
import com.cg.android.babynursingrel.doctorvisit.VisitTypeDB;
import com.cg.android.babynursingrel.nursing.NursingPositionDB;
import com.cg.android.babynursingrel.solids.SolidsMealTypeDB;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Weeks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by every screen: the database helper and its lookup tables, unit
 * conversions, formatters, preference key prefixes, dialogs, analytics, reminders and the
 * stopwatch.
 *
 * Unit codes are passed as the unit index plus a family offset: reminder intervals +40 (mins,
 * hours, days, weeks, months), durations 46, weight +50 (lbs + oz, lbs, kg, oz), length +60
 * (ft + in, in, cm), head size +70 (in, cm), volume +80 (oz, ml), temperature +90 (F, C) and
 * vaccination ages +201 (days, weeks, months). A stored value is the position in the list that
 * getUnitArray gives for its unit, which is the value itself.
 */
public final class Constants {

	private static final String TAG = "BabyNursing";

	public enum CgButton {
		START, PAUSE, STOP, RESET
	}

	private Constants() {
	}

	// ----------------------------------------------------------------------------------------
	// Mutable state and preference key prefixes

	public static int currentBaby;
	public static String ageInMonth = "0";
	public static boolean isNew;
	public static boolean isClicked;
	public static boolean isDoctorSelected;
	public static boolean isNursingLeftRight;
	public static String measurementTabSelected = "Weight";
	public static String recentStrings = "";
	public static LocalDate todaysDate = new LocalDate();

	public static String isTimerOnNursing = "isTimerOnNursing";
	public static String isTimerOnPumping = "isTimerOnPumping";
	public static String isTimerOnSleeping = "isTimerOnSleeping";
	public static String isTimerOnBathTime = "isTimerOnBathTime";
	public static String leftBreastButton = "leftBreastButton";
	public static String rightBreastButton = "rightBreastButton";

	public static String nursingReminderCheckbox = "nursingReminderCheckbox";
	public static String pumpingReminderCheckbox = "pumpingReminderCheckbox";
	public static String bottleReminderCheckbox = "bottleReminderCheckbox";
	public static String diaperReminderCheckbox = "diaperReminderCheckbox";
	public static String sleepingReminderCheckbox = "sleepingReminderCheckbox";
	public static String solidsReminderCheckbox = "solidsReminderCheckbox";
	public static String bathtimeReminderCheckbox = "bathtimeReminderCheckbox";
	public static String diaryReminderCheckbox = "diaryReminderCheckbox";
	public static String measurementsReminderCheckbox = "measurementsReminderCheckbox";
	public static String vaccinationReminderCheckbox = "vaccinationReminderCheckbox";
	public static String doctorVisitReminderCheckbox = "doctorVisitReminderCheckbox";

	// ----------------------------------------------------------------------------------------
	// Formatters

	/** Date and time to the minute: the text of every date-time picker field. */
	public static SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	public static SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
	/** Time of day, as the reminder windows are stored. */
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
	public static SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat dateFormatterDoctorVisit = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
	public static SimpleDateFormat dateFormatterReminderView = new SimpleDateFormat("MMM dd, hh:mm a");
	/** ORMLite's text form of a Date column, as older databases hold it. */
	public static SimpleDateFormat dateFormatterUpgrade = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
	public static SimpleDateFormat groupDailyDayFormat = new SimpleDateFormat("EEE, MMM dd");
	public static SimpleDateFormat groupWeekFormat = new SimpleDateFormat("MMM dd");
	public static SimpleDateFormat groupMonthFormat = new SimpleDateFormat("MMMM yyyy");
	public static SimpleDateFormat groupSplitter = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat groupHeaderDateFormatter = new SimpleDateFormat("EEEE, MMM dd, yyyy");

	/** Number texts are read back with Double.valueOf and split at '.', so they use '.'. */
	private static final DecimalFormatSymbols POINT = new DecimalFormatSymbols(Locale.US);
	public static DecimalFormat singleDecimal = new DecimalFormat("0.0", POINT);
	public static DecimalFormat floatFormat = new DecimalFormat("0.00", POINT);
	public static DecimalFormat intFormat = new DecimalFormat("0", POINT);

	// ----------------------------------------------------------------------------------------
	// Database helper

	public static BabyNursingHelper getHelper(Context context) {
		return OpenHelperManager.getHelper(context, BabyNursingHelper.class);
	}

	public static void releaseHelper() {
		OpenHelperManager.releaseHelper();
	}

	private static int getSelectedBabyId(Context context) {
		return ((BabyNursing) context.getApplicationContext()).getSelectedBabyInfo().getId();
	}

	// ----------------------------------------------------------------------------------------
	// Lookup tables. The spinner lists are newest first, so a row's ID equals the list size
	// minus its position, which is how the screens store a chosen type.

	public static List<NursingPositionDB> getNursingPositionList(Context context) {
		try {
			QueryBuilder<NursingPositionDB, Integer> qb = getHelper(context).getNursingPositionDao().queryBuilder();
			qb.orderBy("ID", false);
			return qb.query();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return new ArrayList<NursingPositionDB>();
		}
	}

	public static List<NursingPositionDB> getNursingCountList(Context context) {
		return getNursingPositionList(context);
	}

	public static List<BottleTypeDB> getBottleTypeList(Context context) {
		try {
			QueryBuilder<BottleTypeDB, Integer> qb = getHelper(context).getBottleTypeDao().queryBuilder();
			qb.orderBy("ID", false);
			return qb.query();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return new ArrayList<BottleTypeDB>();
		}
	}

	public static String getBottleTypeName(Context context, int id) {
		try {
			BottleTypeDB row = getHelper(context).getBottleTypeDao().queryForId(id);
			return row != null ? row.getBottle_type() : "";
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return "";
		}
	}

	public static List<SolidsMealTypeDB> getSolidMealTypeList(Context context) {
		try {
			QueryBuilder<SolidsMealTypeDB, Integer> qb = getHelper(context).getSolidsMealTypeDao().queryBuilder();
			qb.orderBy("ID", false);
			return qb.query();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return new ArrayList<SolidsMealTypeDB>();
		}
	}

	public static String getSolidMealTypeName(Context context, int id) {
		try {
			SolidsMealTypeDB row = getHelper(context).getSolidsMealTypeDao().queryForId(id);
			return row != null ? row.getMeal_type() : "";
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return "";
		}
	}

	public static List<DiaperBrandDB> getDiaperBrandList(Context context) {
		try {
			QueryBuilder<DiaperBrandDB, Integer> qb = getHelper(context).getDiaperBrandDao().queryBuilder();
			qb.orderBy("ID", false);
			return qb.query();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return new ArrayList<DiaperBrandDB>();
		}
	}

	public static List<DiaperSizeDB> getDiaperSizeList(Context context) {
		try {
			QueryBuilder<DiaperSizeDB, Integer> qb = getHelper(context).getDiaperSizeDao().queryBuilder();
			qb.orderBy("ID", false);
			return qb.query();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return new ArrayList<DiaperSizeDB>();
		}
	}

	public static String getDiaperBrandName(Context context, int id) {
		try {
			DiaperBrandDB row = getHelper(context).getDiaperBrandDao().queryForId(id);
			return row != null ? row.getDiaper_brand() : "";
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return "";
		}
	}

	public static String getDiaperSize(Context context, int id) {
		try {
			DiaperSizeDB row = getHelper(context).getDiaperSizeDao().queryForId(id);
			return row != null ? row.getDiaper_size() : "";
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return "";
		}
	}

	public static List<VisitTypeDB> getDoctorVisitTypeList(Context context) {
		try {
			QueryBuilder<VisitTypeDB, String> qb = getHelper(context).getVisitTypeDBDao().queryBuilder();
			qb.orderBy("ID", false);
			return qb.query();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return new ArrayList<VisitTypeDB>();
		}
	}

	public static String getDoctorVisitTypeName(Context context, int id) {
		List<VisitTypeDB> rows = getHelper(context).getVisitTypeDBDao().queryForEq("ID", id);
		return rows.isEmpty() ? "" : rows.get(0).getVisitType();
	}

	public static List<CustomNewDoctor> getDoctorsList(Context context) {
		return getHelper(context).getDoctorsDetailDBDao().queryForAll();
	}

	/** The doctor with this ID, or a doctor with empty fields when there is none. */
	public static CustomNewDoctor getDoctorNameDetails(Context context, int id) {
		List<CustomNewDoctor> rows = getHelper(context).getDoctorsDetailDBDao().queryForEq("ID", id);
		if (!rows.isEmpty()) {
			return rows.get(0);
		}
		CustomNewDoctor none = new CustomNewDoctor();
		none.setName("");
		none.setSpecialty("");
		none.setPhone_no("");
		return none;
	}

	public static List<BathTimeTubTypeDB> getTubeTypeList(Context context) {
		return getHelper(context).getBathTubTypeDao().queryForAll();
	}

	public static List<BathTimeSoapDB> getSoapTypeList(Context context) {
		return getHelper(context).getBathSoapTypeDao().queryForAll();
	}

	public static List<BathTimeShampooDB> getShampooTypeList(Context context) {
		return getHelper(context).getBathShampooTypeDao().queryForAll();
	}

	public static List<BathTimeConditionerDB> getConditionerTypeList(Context context) {
		return getHelper(context).getBathConditionerTypeDao().queryForAll();
	}

	public static List<BathTimeToysDB> getToysTypeList(Context context) {
		return getHelper(context).getBathToysTypeDao().queryForAll();
	}

	public static List<BathTimeLotionDB> getLotionTypeList(Context context) {
		return getHelper(context).getBathLotionTypeDao().queryForAll();
	}

	/** The first row of dao whose column equals value, or null. */
	private static <T> T firstWhere(RuntimeExceptionDao<T, String> dao, String column, Object value) {
		try {
			QueryBuilder<T, String> qb = dao.queryBuilder();
			qb.where().eq(column, value);
			return qb.queryForFirst();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return null;
		}
	}

	public static BathTimeTubTypeDB getTubeTypeName(Context context, int id) {
		return firstWhere(getHelper(context).getBathTubTypeDao(), "ID", id);
	}

	public static BathTimeSoapDB getSoapTypeName(Context context, int id) {
		return firstWhere(getHelper(context).getBathSoapTypeDao(), "ID", id);
	}

	public static BathTimeShampooDB getShampooTypeName(Context context, int id) {
		return firstWhere(getHelper(context).getBathShampooTypeDao(), "ID", id);
	}

	public static BathTimeConditionerDB getConditionerTypeName(Context context, int id) {
		return firstWhere(getHelper(context).getBathConditionerTypeDao(), "ID", id);
	}

	public static BathTimeToysDB getToysTypeName(Context context, int id) {
		return firstWhere(getHelper(context).getBathToysTypeDao(), "ID", id);
	}

	public static BathTimeLotionDB getLotionTypeName(Context context, int id) {
		return firstWhere(getHelper(context).getBathLotionTypeDao(), "ID", id);
	}

	public static BathTimeTubTypeDB getTubeTypeEntity(Context context, String name) {
		return firstWhere(getHelper(context).getBathTubTypeDao(), "TUBTYPE_NAME", new SelectArg(name));
	}

	public static BathTimeSoapDB getSoapTypeEntity(Context context, String name) {
		return firstWhere(getHelper(context).getBathSoapTypeDao(), "SOAP_NAME", new SelectArg(name));
	}

	public static BathTimeShampooDB getShampooTypeEntity(Context context, String name) {
		return firstWhere(getHelper(context).getBathShampooTypeDao(), "SHAMPOO_NAME", new SelectArg(name));
	}

	public static BathTimeConditionerDB getConditionerTypeEntity(Context context, String name) {
		return firstWhere(getHelper(context).getBathConditionerTypeDao(), "CONDITIONER_NAME", new SelectArg(name));
	}

	public static BathTimeToysDB getToysTypeEntity(Context context, String name) {
		return firstWhere(getHelper(context).getBathToysTypeDao(), "TOYS_NAME", new SelectArg(name));
	}

	public static BathTimeLotionDB getLotionTypeEntity(Context context, String name) {
		return firstWhere(getHelper(context).getBathLotionTypeDao(), "LOTION_NAME", new SelectArg(name));
	}

	// ----------------------------------------------------------------------------------------
	// Seeding of the lookup tables. The resource arrays are in display order; they are inserted
	// last entry first so that the newest-first lists show them in that order. A table that
	// already holds rows is left as it is.

	private static String[] seedNames(Context context, int arrayId) {
		String[] display = context.getResources().getStringArray(arrayId);
		String[] inserted = new String[display.length];
		for (int i = 0; i < display.length; i++) {
			inserted[i] = display[display.length - 1 - i];
		}
		return inserted;
	}

	public static void setNursingPositionDB(Context context) {
		try {
			Dao<NursingPositionDB, Integer> dao = getHelper(context).getNursingPositionDao();
			if (dao.countOf() == 0) {
				for (String name : seedNames(context, R.array.seed_nursing_positions)) {
					dao.create(new NursingPositionDB(name, System.currentTimeMillis()));
				}
			}
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
		}
	}

	public static void setBottleTypeInDB(Context context) {
		try {
			Dao<BottleTypeDB, Integer> dao = getHelper(context).getBottleTypeDao();
			if (dao.countOf() == 0) {
				for (String name : seedNames(context, R.array.seed_bottle_types)) {
					dao.create(new BottleTypeDB(name, System.currentTimeMillis()));
				}
			}
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
		}
	}

	public static void setDiaperBrandNameDB(Context context) {
		try {
			Dao<DiaperBrandDB, Integer> dao = getHelper(context).getDiaperBrandDao();
			if (dao.countOf() == 0) {
				for (String name : seedNames(context, R.array.seed_diaper_brands)) {
					dao.create(new DiaperBrandDB(name, System.currentTimeMillis()));
				}
			}
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
		}
	}

	public static void setDiaperSizeDB(Context context) {
		try {
			Dao<DiaperSizeDB, Integer> dao = getHelper(context).getDiaperSizeDao();
			if (dao.countOf() == 0) {
				for (String name : seedNames(context, R.array.seed_diaper_sizes)) {
					dao.create(new DiaperSizeDB(name, System.currentTimeMillis()));
				}
			}
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
		}
	}

	public static void setSolidsMealTypeDB(Context context) {
		try {
			Dao<SolidsMealTypeDB, Integer> dao = getHelper(context).getSolidsMealTypeDao();
			if (dao.countOf() == 0) {
				for (String name : seedNames(context, R.array.seed_solids_meal_types)) {
					dao.create(new SolidsMealTypeDB(name, System.currentTimeMillis()));
				}
			}
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
		}
	}

	public static void setVisitTypeDB(Context context) {
		RuntimeExceptionDao<VisitTypeDB, String> dao = getHelper(context).getVisitTypeDBDao();
		if (dao.countOf() == 0) {
			for (String name : seedNames(context, R.array.seed_visit_types)) {
				dao.create(new VisitTypeDB(name, System.currentTimeMillis()));
			}
		}
	}

	/** After a database upgrade recreates the lookup tables empty, they get the default rows. */
	public static void setNursingPositionSpValue(Context context) {
		setNursingPositionDB(context);
	}

	public static void setBottleTypeSpValue(Context context) {
		setBottleTypeInDB(context);
	}

	public static void setDiaperBrandSpValue(Context context) {
		setDiaperBrandNameDB(context);
	}

	public static void setDiaperSizeSpValue(Context context) {
		setDiaperSizeDB(context);
	}

	public static void setSolidsMealTypeSpValue(Context context) {
		setSolidsMealTypeDB(context);
	}

	// ----------------------------------------------------------------------------------------
	// Vaccinations and doctor visits of the selected baby

	/** The birthday plus ageValue days (ageType 0), weeks (1) or months (2). */
	public static Date getVaccinationDate(Date birthday, int ageType, int ageValue) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(birthday);
		if (ageType == 0) {
			cal.add(Calendar.DAY_OF_YEAR, ageValue);
		} else if (ageType == 1) {
			cal.add(Calendar.WEEK_OF_YEAR, ageValue);
		} else if (ageType == 2) {
			cal.add(Calendar.MONTH, ageValue);
		}
		return cal.getTime();
	}

	public static List<Vaccination> getVaccinatedList(Context context) {
		try {
			QueryBuilder<Vaccination, Integer> qb = getHelper(context).getVaccinationDao().queryBuilder();
			qb.where().eq("babyInfo_id", getSelectedBabyId(context)).and().eq("IS_VACCINATED", true)
					.and().eq("IS_IGNORED", false).and().eq("IS_VISIBLE", 0);
			return qb.query();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return new ArrayList<Vaccination>();
		}
	}

	public static List<Vaccination> getIgnoredList(Context context) {
		try {
			QueryBuilder<Vaccination, Integer> qb = getHelper(context).getVaccinationDao().queryBuilder();
			qb.where().eq("babyInfo_id", getSelectedBabyId(context)).and().eq("IS_IGNORED", true)
					.and().eq("IS_VISIBLE", 0);
			return qb.query();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return new ArrayList<Vaccination>();
		}
	}

	/** Hides the selected baby's current vaccination schedule before another one is imported. */
	public static void setVaccinationDisable(Context context) {
		try {
			UpdateBuilder<Vaccination, Integer> ub = getHelper(context).getVaccinationDao().updateBuilder();
			ub.updateColumnValue("IS_VISIBLE", 1);
			ub.where().eq("babyInfo_id", getSelectedBabyId(context));
			ub.update();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
		}
	}

	/** The selected baby's next visit from now on, or null. */
	public static DoctorVisit getAfterDoctorVisit(Context context) {
		try {
			QueryBuilder<DoctorVisit, Integer> qb = getHelper(context).getDoctorVisitDao().queryBuilder();
			qb.where().eq("babyInfo_id", getSelectedBabyId(context)).and().ge("TIME", new Date());
			qb.orderBy("TIME", true);
			return qb.queryForFirst();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return null;
		}
	}

	/** The selected baby's latest visit before now, or null. */
	public static DoctorVisit getBeforeDoctorVisit(Context context) {
		try {
			QueryBuilder<DoctorVisit, Integer> qb = getHelper(context).getDoctorVisitDao().queryBuilder();
			qb.where().eq("babyInfo_id", getSelectedBabyId(context)).and().lt("TIME", new Date());
			qb.orderBy("TIME", false);
			return qb.queryForFirst();
		} catch (SQLException e) {
			showLog(TAG, e.getMessage());
			return null;
		}
	}

	/** The file path of a media content URI, or the URI's own path when the provider has none. */
	public static String getPath(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
		if (cursor != null) {
			try {
				int column = cursor.getColumnIndex("_data");
				if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
					return cursor.getString(column);
				}
			} finally {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	// ----------------------------------------------------------------------------------------
	// Spinner value lists

	private static String[] range(int from, int to, int step, String suffix) {
		String[] values = new String[(to - from) / step + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = (from + i * step) + suffix;
		}
		return values;
	}

	private static final String[] EIGHTHS = { "0", "1/8", "1/4", "3/8", "1/2", "5/8", "3/4", "7/8" };

	/**
	 * The values for a unit code (see the class comment); decimal picks the list of the fraction
	 * part. Position i is value i, except for the reminder intervals (1 up) and temperatures.
	 */
	public static String[] getUnitArray(int unit, boolean decimal) {
		switch (unit) {
		case 40: // mins
			return range(1, 59, 1, "");
		case 41: // hours
			return range(1, 23, 1, "");
		case 42: // days
			return range(1, 30, 1, "");
		case 43: // weeks
			return range(1, 52, 1, "");
		case 44: // months
			return range(1, 12, 1, "");
		case 46: // duration: hours or minutes
			return decimal ? range(0, 23, 1, "") : range(0, 59, 1, "");
		case 50: // lbs + oz
			return decimal ? range(0, 15, 1, " oz") : range(0, 99, 1, " lbs");
		case 51: // lbs, tenths
			return decimal ? range(0, 9, 1, " lb") : range(0, 100, 1, ".");
		case 52: // kg, tens of grams
			return decimal ? range(0, 990, 10, " g") : range(0, 50, 1, " kg");
		case 53: // oz, tenths
			return decimal ? range(0, 9, 1, " oz") : range(0, 1600, 1, ".");
		case 60: // ft + in
			return decimal ? range(0, 11, 1, " in") : range(0, 10, 1, " ft");
		case 61: // in, eighths
		case 70:
			return decimal ? EIGHTHS.clone() : range(0, 120, 1, " in");
		case 62: // cm
		case 71:
			return decimal ? new String[] { "0" } : range(0, 300, 1, " cm");
		case 80: // oz, tenths
			return decimal ? range(0, 9, 1, " oz") : range(0, 50, 1, ".");
		case 81: // ml
			return range(0, 1500, 1, " ml");
		case 90: // F
			return decimal ? range(0, 9, 1, "") : range(94, 108, 1, "");
		case 91: // C
			return decimal ? range(0, 9, 1, "") : range(34, 42, 1, "");
		case 201: // days
			return range(0, 60, 1, "");
		case 202: // weeks
			return range(0, 104, 1, "");
		case 203: // months
			return range(0, 72, 1, "");
		default:
			return new String[0];
		}
	}

	/** getUnitArray with a leading "Select" entry, so position 0 means no value chosen. */
	public static String[] getUnitArrayBabyAdd(int unit, boolean decimal) {
		String[] values = getUnitArray(unit, decimal);
		String[] withSelect = new String[values.length + 1];
		withSelect[0] = "Select";
		System.arraycopy(values, 0, withSelect, 1, values.length);
		return withSelect;
	}

	// ----------------------------------------------------------------------------------------
	// Unit conversions

	private static final double OZ_PER_KG = 35.27396195;
	private static final double CM_PER_IN = 2.54;
	private static final double ML_PER_OZ = 29.5735;

	private static double weightInOz(int unit, int value, int dec) {
		switch (unit) {
		case 50:
			return value * 16 + dec;
		case 51:
			return (value + dec / 10.0) * 16;
		case 52:
			return (value + dec / 100.0) * OZ_PER_KG;
		default:
			return value + dec / 10.0;
		}
	}

	/** The weight as a plain number in the target unit (decimal pounds for lbs + oz). */
	public static double valueWeightConvertor(int fromUnit, int value, int dec, int toUnit) {
		double oz = weightInOz(fromUnit, value, dec);
		switch (toUnit) {
		case 50:
		case 51:
			return oz / 16;
		case 52:
			return oz / OZ_PER_KG;
		default:
			return oz;
		}
	}

	/**
	 * The weight as text in the target unit, with the fraction after the point as the target's
	 * decimal spinner reads it: "7.05" is 7 lbs 5 oz, "7.4" lbs, "3.47" kg, "5.3" oz.
	 */
	public static String WeightConvertor(int fromUnit, int value, int dec, int toUnit) {
		double oz = weightInOz(fromUnit, value, dec);
		switch (toUnit) {
		case 50:
			long total = Math.round(oz);
			return String.format(Locale.US, "%s%d.%02d", total < 0 ? "-" : "", Math.abs(total) / 16, Math.abs(total) % 16);
		case 51:
			return String.format(Locale.US, "%.1f", oz / 16);
		case 52:
			return String.format(Locale.US, "%.2f", oz / OZ_PER_KG);
		default:
			return String.format(Locale.US, "%.1f", oz);
		}
	}

	private static double lengthInInches(int unit, int value, int dec) {
		switch (unit) {
		case 60:
			return value * 12 + dec;
		case 61:
		case 70:
			return value + dec / 8.0;
		default: // cm, no fraction
			return value / CM_PER_IN;
		}
	}

	/**
	 * A length or head size as text in the target unit: "5.11" is 5 ft 11 in, inches with three
	 * decimals ("20.375"), centimetres with two.
	 */
	public static String valueHeightConvertor(int fromUnit, int value, int dec, int toUnit) {
		double inches = lengthInInches(fromUnit, value, dec);
		switch (toUnit) {
		case 60:
			long total = Math.round(inches);
			return String.format(Locale.US, "%s%d.%02d", total < 0 ? "-" : "", Math.abs(total) / 12, Math.abs(total) % 12);
		case 61:
		case 70:
			return String.format(Locale.US, "%.3f", inches);
		default:
			return String.format(Locale.US, "%.2f", inches * CM_PER_IN);
		}
	}

	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

	private static double leadingNumber(String text) {
		Matcher m = NUMBER.matcher(text.trim());
		return m.lookingAt() ? Double.parseDouble(m.group()) : 0;
	}

	/**
	 * A volume as text in the target unit: ounces with one decimal, millilitres whole. An ounce
	 * amount comes as whole and tenths; a millilitre amount has a null whole and the value in dec.
	 */
	public static String LiquidConvertor(int fromUnit, String whole, String dec, int toUnit) {
		double value = whole == null ? leadingNumber(dec) : leadingNumber(whole) + leadingNumber(dec) / 10;
		double oz = fromUnit == 81 ? value / ML_PER_OZ : value;
		if (toUnit == 81) {
			return String.valueOf(Math.round(oz * ML_PER_OZ));
		}
		return String.format(Locale.US, "%.1f", oz);
	}

	/** The ounces (whole or tenths) at a spinner position. */
	public static String OzValueFromPostion(int position, boolean decimal) {
		return String.valueOf(position);
	}

	/** The millilitres at a spinner position. */
	public static String MlValueFromPostion(int position) {
		return String.valueOf(position);
	}

	// ----------------------------------------------------------------------------------------
	// Durations

	public static int millisToHourConvertor(long millis) {
		return (int) (millis / 3600000L);
	}

	public static int millisToMinsConvertor(long millis) {
		return (int) (millis / 60000L % 60);
	}

	public static Period getHoursMinsDuration(DateTime start, DateTime end) {
		return new Period(start, end, PeriodType.time());
	}

	/** The hours (part 1) or the minutes past them (part 2) from start to end. */
	public static int getHoursMinsDurationDates(long start, long end, int part) {
		Period period = getHoursMinsDuration(new DateTime(start), new DateTime(end));
		return part == 1 ? period.getHours() : period.getMinutes();
	}

	/** The start plus, or else the end plus, the hours and minutes, as dateFormatter text. */
	public static String timerFuntionality(Date start, Date end, int hours, int mins) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start != null ? start : end);
		cal.add(Calendar.HOUR_OF_DAY, hours);
		cal.add(Calendar.MINUTE, mins);
		return dateFormatter.format(cal.getTime());
	}

	/** "Today", "Last Week", "This Month"... for the range shown, else its dates. */
	public static String setAppropriateDate(Context context, int selectionType, Date low, Date high, Date today) {
		LocalDate lowDay = new LocalDate(low);
		LocalDate todayDay = new LocalDate(today);
		if (selectionType == 0) {
			int days = Days.daysBetween(lowDay, todayDay).getDays();
			return days == 0 ? "Today" : days == 1 ? "Yesterday" : groupDailyDayFormat.format(low);
		} else if (selectionType == 1) {
			int weeks = Weeks.weeksBetween(lowDay, todayDay).getWeeks();
			return weeks == 0 ? "This Week" : weeks == 1 ? "Last Week"
					: groupWeekFormat.format(low) + "-" + groupWeekFormat.format(high);
		} else {
			int months = Months.monthsBetween(lowDay, todayDay).getMonths();
			return months == 0 ? "This Month" : months == 1 ? "Last Month" : groupMonthFormat.format(low);
		}
	}

	// ----------------------------------------------------------------------------------------
	// Reminders

	/**
	 * The default reminder window of a module: from (0) midnight to (1) the last minute of the
	 * day, so that reminders are not held back until the user sets a window.
	 */
	public static String getDefaultReminderTime(int module, int fromOrTo) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, fromOrTo == 0 ? 0 : 23);
		cal.set(Calendar.MINUTE, fromOrTo == 0 ? 0 : 59);
		return timeFormat.format(cal.getTime());
	}

	/**
	 * The last entry plus value units ("mins", "hours", "days", "weeks", "months"), moved into the
	 * daily from/to window (timeFormat text; a window with from after to runs over midnight): a
	 * time before the window's start goes to that start, one after its end to the next start.
	 */
	public static long getNextReminderTime(String unit, String value, long lastEntry, String fromText, String toText) {
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(lastEntry);
		int amount = Integer.parseInt(value.trim());
		if (unit.equals("mins")) {
			next.add(Calendar.MINUTE, amount);
		} else if (unit.equals("hours")) {
			next.add(Calendar.HOUR_OF_DAY, amount);
		} else if (unit.equals("days")) {
			next.add(Calendar.DAY_OF_YEAR, amount);
		} else if (unit.equals("weeks")) {
			next.add(Calendar.WEEK_OF_YEAR, amount);
		} else if (unit.equals("months")) {
			next.add(Calendar.MONTH, amount);
		}
		int from, to;
		try {
			from = minuteOfDay(timeFormat.parse(fromText));
			to = minuteOfDay(timeFormat.parse(toText));
		} catch (ParseException e) {
			showLog(TAG, e.getMessage());
			return next.getTimeInMillis();
		}
		int at = next.get(Calendar.HOUR_OF_DAY) * 60 + next.get(Calendar.MINUTE);
		boolean inside = from <= to ? (at >= from && at <= to) : (at >= from || at <= to);
		if (inside) {
			return next.getTimeInMillis();
		}
		if (from <= to && at > to) {
			next.add(Calendar.DAY_OF_YEAR, 1);
		}
		next.set(Calendar.HOUR_OF_DAY, from / 60);
		next.set(Calendar.MINUTE, from % 60);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		return next.getTimeInMillis();
	}

	private static int minuteOfDay(Date time) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	/**
	 * Sets (or with cancel, removes) the alarm of this request code; at its time ReminderReceiver
	 * posts a notification with the title and message.
	 */
	public static void setReminder(Context context, int requestCode, long time, String title, String message,
			int type, int babyId, boolean cancel) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, ReminderReceiver.class);
		intent.putExtra(ReminderReceiver.EXTRA_ID, requestCode);
		intent.putExtra(ReminderReceiver.EXTRA_TITLE, title);
		intent.putExtra(ReminderReceiver.EXTRA_MESSAGE, message);
		intent.putExtra(ReminderReceiver.EXTRA_TYPE, type);
		intent.putExtra(ReminderReceiver.EXTRA_BABY_ID, babyId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (cancel) {
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
		showLog(TAG, (cancel ? "Reminder cancelled " : "Reminder set ") + requestCode + " at " + dateFormatter.format(new Date(time)));
	}

	// ----------------------------------------------------------------------------------------
	// Stopwatch. Its preferences: key holds the start (System.currentTimeMillis() base) and
	// key + "_pause" the elapsed time while paused (0 while running).

	/**
	 * Shows the stopwatch of key on the chronometer: started now if it has no start yet, running
	 * or paused as stored, and at most maxMillis when it is not paused. The buttons, when given,
	 * get the play/pause and stop/reset handlers.
	 */
	public static void StartStopWatch(Context context, String key, CgChronometer chronometer, long maxMillis,
			CompoundButton playPause, CompoundButton stopReset, OnCgStopwatchButtonClickListener listener) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		long now = System.currentTimeMillis();
		long base = preferences.getLong(key, 0);
		long paused = preferences.getLong(key + "_pause", 0);
		if (base == 0) {
			base = now;
			editor.putLong(key, base);
			editor.commit();
		}
		if (paused != 0) {
			chronometer.setBase(now - paused);
			chronometer.stop();
		} else if (now - base >= maxMillis) {
			chronometer.setBase(now - maxMillis);
			chronometer.stop();
		} else {
			chronometer.setBase(base);
			chronometer.start();
		}
		if (playPause != null) {
			playPause.setOnCheckedChangeListener(null);
			playPause.setChecked(paused == 0);
			playPause.setOnCheckedChangeListener(new PlayPauseCheckListener(preferences, key, chronometer, editor,
					stopReset, listener));
		}
		if (stopReset != null) {
			stopReset.setOnCheckedChangeListener(null);
			stopReset.setChecked(paused != 0);
			stopReset.setOnCheckedChangeListener(new StopResetCheckListener(playPause, preferences, editor, key,
					chronometer, listener));
		}
	}

	/** Clears the stopwatch of key and its running flag. */
	public static void resetStopWatch(Context context, String key, String runningKey) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(key, 0);
		editor.putLong(key + "_pause", 0);
		editor.putBoolean(runningKey, false);
		editor.commit();
	}

	// ----------------------------------------------------------------------------------------
	// Dialogs, messages and analytics

	/**
	 * A dialog with a DateTimePicker set to millis: Set writes the picked time into textView in
	 * format and tells listener, Now resets the picker, Clear closes the dialog.
	 */
	public static void showDateTimeDialog(Context context, TextView textView, SimpleDateFormat format, long millis,
			OnDateTimeSetListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.date_time_picker, null);
		DateTimePicker picker = (DateTimePicker) view.findViewById(R.id.DateTimePicker);
		picker.setIs24HourView(false);
		picker.setDateTimeMillis(millis);
		view.findViewById(R.id.setButton).setOnClickListener(
				new DateTimeSetClickListener(picker, textView, format, listener, dialog));
		view.findViewById(R.id.nowButton).setOnClickListener(new DateTimeResetClickListener(picker));
		view.findViewById(R.id.clearButton).setOnClickListener(new DialogCancelClickListener(dialog));
		dialog.setContentView(view);
		dialog.show();
	}

	public static void showDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new EmptyDialogClickListener()).show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Copies the file from onto the file to, closing both also when the copy fails.
	 */
	public static void copyFile(File from, File to) throws IOException {
		FileChannel src = null;
		FileChannel dst = null;
		try {
			src = new FileInputStream(from).getChannel();
			dst = new FileOutputStream(to).getChannel();
			dst.transferFrom(src, 0, src.size());
		} finally {
			try {
				if (src != null) src.close();
			} finally {
				if (dst != null) dst.close();
			}
		}
	}

	public static void showLog(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	private static Tracker getTracker(Context context) {
		return ((BabyNursing) context.getApplicationContext()).getTracker(BabyNursing.TrackerName.APP_TRACKER);
	}

	/** Sends a screen view of the named screen. */
	public static void setGoogleAnalytics(Context context, String screenName) {
		Tracker tracker = getTracker(context);
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/** Sends a UI event with the given action. */
	public static void trackEvent(Context context, String action) {
		getTracker(context).send(new HitBuilders.EventBuilder("UI", action).build());
	}

	// ----------------------------------------------------------------------------------------
	// Growth chart

	/**
	 * Draws the baby's measurements (in the preferred unit, by age in months) over the reference
	 * curves into layout. The reference array holds rows of age in months and the 3rd, 50th and
	 * 97th percentile, in kg or cm; they are converted to the unit the caption ends with ("(lb)",
	 * "(oz)", "(in)").
	 */
	public static void showGrowthChart(Context context, LinearLayout layout, TypedArray referenceValues,
			String caption, List<?> measurements, BabyInfo babyInfo) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		float factor = caption.endsWith("(lb)") ? (float) (OZ_PER_KG / 16) : caption.endsWith("(oz)")
				? (float) OZ_PER_KG : caption.endsWith("(in)") ? (float) (1 / CM_PER_IN) : 1f;
		List<float[]> reference = new ArrayList<float[]>();
		for (int i = 0; i + 3 < referenceValues.length(); i += 4) {
			reference.add(new float[] { referenceValues.getFloat(i, 0), referenceValues.getFloat(i + 1, 0) * factor,
					referenceValues.getFloat(i + 2, 0) * factor, referenceValues.getFloat(i + 3, 0) * factor });
		}
		referenceValues.recycle();
		List<float[]> points = new ArrayList<float[]>();
		for (Object item : measurements) {
			Date date;
			double value;
			if (item instanceof WeightMeasurement) {
				WeightMeasurement m = (WeightMeasurement) item;
				date = m.getRecordDate();
				value = valueWeightConvertor(m.getWeightUnit() + 50, m.getWeightValue(), m.getWeightValueDec(),
						preferences.getInt("weight", 0) + 50);
			} else if (item instanceof HeightMeasurement) {
				HeightMeasurement m = (HeightMeasurement) item;
				date = m.getRecordDate();
				value = Double.valueOf(valueHeightConvertor(m.getHeightUnit() + 60, m.getHeightValue(),
						m.getHeightValueDec(), preferences.getInt("height", 0) == 2 ? 62 : 61));
			} else {
				HeadSizeMeasurement m = (HeadSizeMeasurement) item;
				date = m.getRecordDate();
				value = Double.valueOf(valueHeightConvertor(m.getHeadSizeUnit() + 70, m.getHeadSizeValue(),
						m.getHeadSizeValueDec(), preferences.getInt("headsize", 0) + 70));
			}
			float months = (date.getTime() - babyInfo.getBirthDay().getTime()) / (30.4375f * 24 * 3600 * 1000);
			points.add(new float[] { months, (float) value });
		}
		layout.removeAllViews();
		layout.addView(new GrowthChartView(context, caption, reference, points), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Reference rows as grey curves, the baby's values as blue dots, both from 0. */
	private static class GrowthChartView extends View {

		private final String caption;
		private final List<float[]> reference;
		private final List<float[]> points;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		GrowthChartView(Context context, String caption, List<float[]> reference, List<float[]> points) {
			super(context);
			this.caption = caption;
			this.reference = reference;
			this.points = points;
			setMinimumHeight(300);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float maxX = 1, maxY = 1;
			for (float[] row : reference) {
				maxX = Math.max(maxX, row[0]);
				maxY = Math.max(maxY, row[3]);
			}
			for (float[] point : points) {
				maxX = Math.max(maxX, point[0]);
				maxY = Math.max(maxY, point[1]);
			}
			float left = 40, top = 40, right = getWidth() - 10, bottom = getHeight() - 30;
			float scaleX = (right - left) / maxX, scaleY = (bottom - top) / (maxY * 1.1f);

			paint.setColor(Color.DKGRAY);
			paint.setStrokeWidth(2);
			paint.setTextSize(24);
			canvas.drawText(caption, left, top - 10, paint);
			canvas.drawLine(left, bottom, right, bottom, paint);
			canvas.drawLine(left, top, left, bottom, paint);

			paint.setColor(Color.LTGRAY);
			for (int i = 1; i < reference.size(); i++) {
				float[] a = reference.get(i - 1), b = reference.get(i);
				for (int p = 1; p <= 3; p++) {
					canvas.drawLine(left + a[0] * scaleX, bottom - a[p] * scaleY, left + b[0] * scaleX,
							bottom - b[p] * scaleY, paint);
				}
			}
			paint.setColor(Color.BLUE);
			for (float[] point : points) {
				canvas.drawCircle(left + point[0] * scaleX, bottom - point[1] * scaleY, 6, paint);
			}
		}
	}
}
