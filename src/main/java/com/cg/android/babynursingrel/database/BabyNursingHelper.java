/*
 * Opens the app's SQLite database through ORMLite, creates every entity and lookup table on a
 * first install, and hands out one DAO per entity, built on the first call and cached in a field.
 * On a version change, onUpgrade rebuilds the schema in a fixed order. It drops the lookup tables,
 * holds the BathTime rows in memory, and then, for each record table, reads the old rows, drops
 * and recreates the table and writes copies back. BabyInfo is rebuilt first with its old ids,
 * because the cursor-based readers that follow resolve each row's baby through getBabyInfo against
 * the rebuilt table. The DAO fields are shared by the readers, the reinsert methods and the rest
 * of the app, so a DAO built during the upgrade stays in use afterwards.
 */
package com.cg.android.babynursingrel.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.bathtime.BathTimeConditionerDB;
import com.cg.android.babynursingrel.bathtime.BathTimeLotionDB;
import com.cg.android.babynursingrel.bathtime.BathTimeShampooDB;
import com.cg.android.babynursingrel.bathtime.BathTimeSoapDB;
import com.cg.android.babynursingrel.bathtime.BathTimeToysDB;
import com.cg.android.babynursingrel.bathtime.BathTimeTubTypeDB;
import com.cg.android.babynursingrel.bottle.BottleTypeDB;
import com.cg.android.babynursingrel.diaper.DiaperBrandDB;
import com.cg.android.babynursingrel.diaper.DiaperSizeDB;
import com.cg.android.babynursingrel.doctorvisit.CustomNewDoctor;
import com.cg.android.babynursingrel.doctorvisit.DiagnosisGalleryDB;
import com.cg.android.babynursingrel.doctorvisit.VisitTypeDB;
import com.cg.android.babynursingrel.doctorvisit.VisitTypeGalleryDB;
import com.cg.android.babynursingrel.nursing.NursingPositionDB;
import com.cg.android.babynursingrel.solids.SolidsMealTypeDB;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyNursingHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Log tag passed to Constants.showLog by the cursor readers and by onUpgrade.
	 */
	private static final String TAG = BabyNursingHelper.class.getSimpleName();

	private static final String DATABASE_NAME = "babyNursing.db";

	/**
	 * When this is above the version stored on the device, the framework calls onUpgrade, which
	 * runs the full rebuild. A fresh install calls onCreate instead.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * Each DAO field starts null and is set by its getter on first use. Every later call returns
	 * the same DAO together with its object cache.
	 */
	private Dao<BabyInfo, Integer> babyInfoDao = null;
	private Dao<HeightMeasurement, Integer> heightMeasurementDao = null;
	private Dao<WeightMeasurement, Integer> weightMeasurementDao = null;
	private Dao<HeadSizeMeasurement, Integer> headSizeMeasurementDao = null;
	private Dao<Diary, Integer> diaryDao = null;
	private Dao<Nursing, Integer> nursingDao = null;
	private Dao<Pumping, Integer> pumpingDao = null;
	private Dao<Bottle, Integer> bottleDao = null;
	private Dao<Diaper, Integer> diaperDao = null;
	private Dao<Sleeping, Integer> sleepingDao = null;
	private Dao<Solids, Integer> solidsDao = null;

	private Dao<BottleTypeDB, Integer> bottleTypeDao = null;
	private Dao<DiaperBrandDB, Integer> diaperBrandDao = null;
	private Dao<DiaperSizeDB, Integer> diaperSizeDao = null;
	private Dao<SolidsMealTypeDB, Integer> solidsMealTypeDao = null;
	private Dao<NursingPositionDB, Integer> nursingPositionTypeDao = null;
	private Dao<BathTime, Integer> bathtimeDao = null;

	/**
	 * The bath, visit, doctor and gallery lookups use RuntimeExceptionDao with String ids, so
	 * their getters declare no SQLException. A database error reaches the caller as a
	 * RuntimeException instead.
	 */
	private RuntimeExceptionDao<BathTimeTubTypeDB, String> tubTypeDao = null;
	private RuntimeExceptionDao<BathTimeSoapDB, String> soapTypeDao = null;
	private RuntimeExceptionDao<BathTimeShampooDB, String> shampooTypeDao = null;
	private RuntimeExceptionDao<BathTimeConditionerDB, String> conditionerTypeDao = null;
	private RuntimeExceptionDao<BathTimeToysDB, String> toysTypeDao = null;
	private RuntimeExceptionDao<BathTimeLotionDB, String> lotionTypeDao = null;

	private Dao<Vaccination, Integer> vaccinationDao = null;
	private Dao<DoctorVisit, Integer> doctorVisitDao = null;
	private RuntimeExceptionDao<VisitTypeDB, String> visitTypeDBDao = null;
	private RuntimeExceptionDao<CustomNewDoctor, String> customDoctorDetailsDBDao = null;
	/**
	 * Static, so each new helper reassigns the same reference from its own context. Only the
	 * instance editor taken from it is written.
	 */
	private static SharedPreferences sharedPreferences;

	private RuntimeExceptionDao<VisitTypeGalleryDB, String> visitTypeGalleryDBDao = null;
	private RuntimeExceptionDao<DiagnosisGalleryDB, String> diagnosisGalleryDBDao = null;
	private SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * Kept for the Constants calls at the end of onUpgrade, which take a Context.
     */
    Context mCtx;

	public BabyNursingHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mCtx = context;

		// The editor is taken once here and reused by onUpgrade to record the db_update flag.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
		sharedPreferencesEditor = sharedPreferences.edit();
	}

	/**
	 * Fetches one BabyInfo by primary key for the cursor readers, which hold only the numeric baby
	 * id from the old rows. The loop keeps the last row in the list. It returns null when nothing
	 * matches or when the query throws SQLException, and the caller then stores a null baby
	 * reference.
	 */
	private BabyInfo getBabyInfo(int id) {
		BabyInfo babyInfo = null;
		try {

			QueryBuilder<BabyInfo, Integer> queryBuilder = getBabyInfoDao().queryBuilder();
			Where<BabyInfo, Integer> where = queryBuilder.where();
			// With the equality filter on ID, the ascending order only decides which row the loop
			// ends on if several rows share the id.
			queryBuilder.orderBy("ID", true);
			where.eq("ID", id);

			// Queries the current BabyInfo table, so during onUpgrade it finds rows only after
			// reinsertOldBabyInfoData has refilled that table.
			List<BabyInfo> list = queryBuilder.query();
			for (int i = 0; i < list.size(); i++) {
				babyInfo = list.get(i);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return babyInfo;
	}

	public Dao<BabyInfo, Integer> getBabyInfoDao() throws SQLException {
		// The BabyInfo cache holds at most 5 objects by id, while the record DAOs hold 100.
		// Repeated lookups of the same baby can return the cached instance instead of a fresh
		// object.
		if (babyInfoDao == null) {
			babyInfoDao = getDao(BabyInfo.class);
			babyInfoDao.setObjectCache(new LruObjectCache(5));
		}

		return babyInfoDao;
	}

	public RuntimeExceptionDao<BathTimeConditionerDB, String> getBathConditionerTypeDao() {
		// getRuntimeExceptionDao wraps the ORMLite DAO so its methods rethrow SQLException
		// unchecked. The wrapper is cached in the field like the checked DAOs, but no object cache
		// is set on it.
		if (null == conditionerTypeDao) {
			conditionerTypeDao = getRuntimeExceptionDao(BathTimeConditionerDB.class);
		}
		return conditionerTypeDao;
	}

	public RuntimeExceptionDao<BathTimeLotionDB, String> getBathLotionTypeDao() {
		if (null == lotionTypeDao) {
			lotionTypeDao = getRuntimeExceptionDao(BathTimeLotionDB.class);
		}
		return lotionTypeDao;
	}

	public RuntimeExceptionDao<BathTimeShampooDB, String> getBathShampooTypeDao() {
		if (null == shampooTypeDao) {
			shampooTypeDao = getRuntimeExceptionDao(BathTimeShampooDB.class);
		}
		return shampooTypeDao;
	}

	public RuntimeExceptionDao<BathTimeSoapDB, String> getBathSoapTypeDao() {
		if (null == soapTypeDao) {
			soapTypeDao = getRuntimeExceptionDao(BathTimeSoapDB.class);
		}
		return soapTypeDao;
	}

	public Dao<BathTime, Integer> getBathTimeDao() throws SQLException {
		// onUpgrade reads BathTime rows through this DAO before the table is dropped and writes
		// them back through the same instance after it is recreated.
		if (bathtimeDao == null) {
			bathtimeDao = getDao(BathTime.class);
			bathtimeDao.setObjectCache(new LruObjectCache(100));
		}

		return bathtimeDao;
	}

	public RuntimeExceptionDao<BathTimeToysDB, String> getBathToysTypeDao() {
		if (null == toysTypeDao) {
			toysTypeDao = getRuntimeExceptionDao(BathTimeToysDB.class);
		}
		return toysTypeDao;
	}

	public RuntimeExceptionDao<BathTimeTubTypeDB, String> getBathTubTypeDao() {
		if (null == tubTypeDao) {
			tubTypeDao = getRuntimeExceptionDao(BathTimeTubTypeDB.class);
		}
		return tubTypeDao;
	}

	public Dao<Bottle, Integer> getBottleDao() throws SQLException {
		if (bottleDao == null) {
			bottleDao = getDao(Bottle.class);
			// Up to 100 Bottle objects are kept by id, so a later query for a cached id can return
			// the same instance.
			bottleDao.setObjectCache(new LruObjectCache(100));
		}
		return bottleDao;
	}

	public Dao<BottleTypeDB, Integer> getBottleTypeDao() throws SQLException {
		if (bottleTypeDao == null) {
			bottleTypeDao = getDao(BottleTypeDB.class);
			bottleTypeDao.setObjectCache(new LruObjectCache(100));
		}
		return bottleTypeDao;
	}

	public RuntimeExceptionDao<DiagnosisGalleryDB, String> getDiagnosisGalleryDBDao() {
		if (null == diagnosisGalleryDBDao) {
			diagnosisGalleryDBDao = getRuntimeExceptionDao(DiagnosisGalleryDB.class);
		}
		return diagnosisGalleryDBDao;
	}

	public Dao<DiaperBrandDB, Integer> getDiaperBrandDao() throws SQLException {
		if (diaperBrandDao == null) {
			diaperBrandDao = getDao(DiaperBrandDB.class);
			diaperBrandDao.setObjectCache(new LruObjectCache(100));
		}
		return diaperBrandDao;
	}

	public Dao<Diaper, Integer> getDiaperDao() throws SQLException {
		if (diaperDao == null) {
			diaperDao = getDao(Diaper.class);
			diaperDao.setObjectCache(new LruObjectCache(100));
		}
		return this.diaperDao;
	}

	public Dao<DiaperSizeDB, Integer> getDiaperSizeDao() throws SQLException {
		if (diaperSizeDao == null) {
			diaperSizeDao = getDao(DiaperSizeDB.class);
			diaperSizeDao.setObjectCache(new LruObjectCache(100));
		}
		return this.diaperSizeDao;
	}

	public Dao<Diary, Integer> getDiaryDao() throws SQLException {
		if (diaryDao == null) {
			diaryDao = getDao(Diary.class);
			diaryDao.setObjectCache(new LruObjectCache(100));
		}

		return this.diaryDao;
	}

	public Dao<DoctorVisit, Integer> getDoctorVisitDao() throws SQLException {
		if (doctorVisitDao == null) {
			doctorVisitDao = getDao(DoctorVisit.class);
			doctorVisitDao.setObjectCache(new LruObjectCache(100));
		}

		return doctorVisitDao;
	}

	public RuntimeExceptionDao<CustomNewDoctor, String> getDoctorsDetailDBDao() {
		if (null == customDoctorDetailsDBDao) {
			customDoctorDetailsDBDao = getRuntimeExceptionDao(CustomNewDoctor.class);
		}
		return customDoctorDetailsDBDao;
	}

	public Dao<HeadSizeMeasurement, Integer> getHeadSizeMeasurementDao()
			throws SQLException {
		if (headSizeMeasurementDao == null) {
			headSizeMeasurementDao = getDao(HeadSizeMeasurement.class);
			headSizeMeasurementDao.setObjectCache(new LruObjectCache(100));
		}

		return headSizeMeasurementDao;
	}

	public Dao<HeightMeasurement, Integer> getHeightMeasurementDao()
			throws SQLException {
		if (heightMeasurementDao == null) {
			heightMeasurementDao = getDao(HeightMeasurement.class);
			heightMeasurementDao.setObjectCache(new LruObjectCache(100));
		}

		return heightMeasurementDao;
	}

	public Dao<Nursing, Integer> getNursingDao() throws SQLException {
		if (nursingDao == null) {
			nursingDao = getDao(Nursing.class);
			nursingDao.setObjectCache(new LruObjectCache(100));
		}

		return this.nursingDao;
	}

	public Dao<NursingPositionDB, Integer> getNursingPositionDao()
			throws SQLException {
		if (nursingPositionTypeDao == null) {
			nursingPositionTypeDao = getDao(NursingPositionDB.class);
			nursingPositionTypeDao.setObjectCache(new LruObjectCache(100));
		}
		return nursingPositionTypeDao;
	}

	public Dao<Pumping, Integer> getPumpingDao() throws SQLException {
		if (pumpingDao == null) {
			pumpingDao = getDao(Pumping.class);
			pumpingDao.setObjectCache(new LruObjectCache(100));
		}

		return this.pumpingDao;
	}

	public Dao<Sleeping, Integer> getSleepingDao() throws SQLException {
		if (sleepingDao == null) {
			sleepingDao = getDao(Sleeping.class);
			sleepingDao.setObjectCache(new LruObjectCache(100));
		}
		return sleepingDao;
	}

	public Dao<Solids, Integer> getSolidsDao() throws SQLException {
		if (solidsDao == null) {
			solidsDao = getDao(Solids.class);
			solidsDao.setObjectCache(new LruObjectCache(100));
		}
		return solidsDao;
	}

	public Dao<SolidsMealTypeDB, Integer> getSolidsMealTypeDao()
			throws SQLException {
		if (solidsMealTypeDao == null) {
			solidsMealTypeDao = getDao(SolidsMealTypeDB.class);
			solidsMealTypeDao.setObjectCache(new LruObjectCache(100));
		}
		return this.solidsMealTypeDao;
	}

	public Dao<Vaccination, Integer> getVaccinationDao() throws SQLException {
		if (vaccinationDao == null) {
			vaccinationDao = getDao(Vaccination.class);
			vaccinationDao.setObjectCache(new LruObjectCache(100));
		}

		return vaccinationDao;
	}

	public RuntimeExceptionDao<VisitTypeGalleryDB, String> getVisitNotesGalleryDBDao() {
		if (null == visitTypeGalleryDBDao) {
			visitTypeGalleryDBDao = getRuntimeExceptionDao(VisitTypeGalleryDB.class);
		}
		return visitTypeGalleryDBDao;
	}

	public RuntimeExceptionDao<VisitTypeDB, String> getVisitTypeDBDao() {
		if (null == visitTypeDBDao) {
			visitTypeDBDao = getRuntimeExceptionDao(VisitTypeDB.class);
		}
		return visitTypeDBDao;
	}

	public Dao<WeightMeasurement, Integer> getWeightMeasurementDao()
			throws SQLException {
		if (weightMeasurementDao == null) {
			weightMeasurementDao = getDao(WeightMeasurement.class);
			weightMeasurementDao.setObjectCache(new LruObjectCache(100));
		}

		return weightMeasurementDao;
	}

	public boolean isTableExists(String tableName) {
		boolean isExist = false;
		// Looks in SQLite's schema table for a table with exactly this name; the name is bound as
		// a parameter, not pasted into the SQL.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?;",
						new String[]{String.valueOf(tableName)});
		// Returns false when the cursor is null or holds no row, and true when at least one
		// matching row exists.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isExist = true;
				cursor.close();
			}
			cursor.close();
		}
		return isExist;
	}

	/**
	 * Reads the old BABY_INFO table by column position; column 0 is the id. Column 3 must hold a
	 * date in the format dateFormatterUpgrade parses, and columns 4 to 14 must hold integer text.
	 * Returns null when the table has no rows.
	 */
	public List<BabyInfo> modifyDatabaseBabyInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        // Stays null unless the old table has rows. onUpgrade passes that null on to
        // reinsertOldBabyInfoData, which then inserts nothing.
        Cursor c = null;
        List<BabyInfo> babyInfoList = null;
        try {

			// Reads by column index with raw SQL rather than through the DAO, whose mapping
			// follows the current BabyInfo fields rather than the old table's layout.
			c = sqLiteDatabase.rawQuery("SELECT * FROM BABY_INFO", null);
			if (c.getCount() > 0) {
				babyInfoList = new ArrayList<BabyInfo>();
			}
			// On an empty cursor, moveToFirst leaves it past the end, so the loop body never runs
			// and the null list is never touched.
			c.moveToFirst();
			while (!c.isAfterLast()) {

				try {

					// A date that fails to parse throws ParseException, which skips only this row.
					// A non-integer in a numeric column throws NumberFormatException, which
					// neither this method nor onUpgrade catches.
					Date dateObj = Constants.dateFormatterUpgrade.parse(c.getString(3));

					babyInfoList.add(new BabyInfo(c.getString(1), c.getString(2), dateObj, Integer.parseInt(c.getString(4)),
							Integer.parseInt(c.getString(5)), Integer.parseInt(c.getString(6)), Integer.parseInt(c.getString(7)),
							Integer.parseInt(c.getString(8)), Integer.parseInt(c.getString(9)), Integer.parseInt(c.getString(10)),
							Integer.parseInt(c.getString(11)), Integer.parseInt(c.getString(12)), Integer.parseInt(c.getString(13)),
							Integer.parseInt(c.getString(14))));
					// The constructor takes no id, so the old key from column 0 is set afterwards.
					// reinsertOldBabyInfoData copies it, so the child rows read later still match
					// their baby.
					babyInfoList.get(babyInfoList.size() - 1).setId(c.getInt(0));

				} catch (ParseException e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}

		} finally {
			// The cursor is closed before the drop below, so all old rows are already in the list
			// when the table disappears.
			c.close();
		}

        try {
			// Passing ignoreErrors true lets the drop pass over a missing table. A failure in the
			// drop or the create is printed, and the list is still returned for reinsertion.
			TableUtils.dropTable(connectionSource, BabyInfo.class, true);
			TableUtils.createTable(connectionSource, BabyInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
        return babyInfoList;

	}

	/**
	 * Reads BOTTLE by column index: column 1 is the baby id resolved through getBabyInfo, column 2
	 * an integer type, columns 3 and 4 the start and end dates, columns 5 to 13 integers and
	 * column 14 text. Column 0 is not read, so the old bottle id is not carried over. It returns
	 * null for an empty table and depends on BabyInfo having been rebuilt already.
	 */
	public List<Bottle> modifyDatabaseBottleInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        Cursor c = null;
        List<Bottle> bottleList = null;

		try {

			c = sqLiteDatabase.rawQuery("SELECT * FROM BOTTLE", null);

			if (c.getCount() > 0) {
				bottleList = new ArrayList<Bottle>();
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {

				try {

					Date dateStart = Constants.dateFormatterUpgrade.parse(c.getString(3));
					Constants.showLog(TAG, "dateStart:" + dateStart);
					Date dateEnd = Constants.dateFormatterUpgrade.parse(c.getString(4));
					Constants.showLog(TAG, "dateEnd:" + dateEnd);

					Constants.showLog(TAG, "Bottle Type" + c.getString(2));

					// If the baby id in column 1 has no BabyInfo row, getBabyInfo returns null and
					// the Bottle is built with a null baby.
					bottleList.add(new Bottle(getBabyInfo(Integer.parseInt(c.getString(1))), Integer.parseInt(c.getString(2)), dateStart, dateEnd,
							Integer.parseInt(c.getString(5)), Integer.parseInt(c.getString(6)), Integer.parseInt(c.getString(7)), Integer.parseInt(c.getString(8)),
							Integer.parseInt(c.getString(9)), Integer.parseInt(c.getString(10)), Integer.parseInt(c.getString(11)), Integer.parseInt(c.getString(12)),
							Integer.parseInt(c.getString(13)), c.getString(14)));

				} catch (ParseException e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}

		} finally {
			c.close();
		}

        try {
            TableUtils.dropTable(connectionSource, Bottle.class, true);
            TableUtils.createTable(connectionSource, Bottle.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bottleList;

	}

	/**
	 * Same pattern for DIAPER: column 1 is the baby id, column 2 an integer, column 3 the record
	 * date, columns 4 and 7 text and columns 5 and 6 integers. The old id in column 0 is not read.
	 */
	public List<Diaper> modifyDatabaseDiaperInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        Cursor c = null;
        List<Diaper> diaperList = null;

		try {

			c = sqLiteDatabase.rawQuery("SELECT * FROM DIAPER", null);

			if (c.getCount() > 0) {
				diaperList = new ArrayList<Diaper>();
			}

			c.moveToFirst();
			while (!c.isAfterLast()) {

				try {

					// A bad date skips the row through the ParseException catch. A bad integer is
					// not caught and ends the upgrade.
					Date dateObj = Constants.dateFormatterUpgrade.parse(c.getString(3));

					diaperList.add(new Diaper(getBabyInfo(Integer.parseInt(c.getString(1))), Integer.parseInt(c.getString(2)), dateObj,
							c.getString(4), Integer.parseInt(c.getString(5)), Integer.parseInt(c.getString(6)), c.getString(7)));

				} catch (ParseException e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}
		} finally {
			c.close();
		}

        try {
            TableUtils.dropTable(connectionSource, Diaper.class, true);
            TableUtils.createTable(connectionSource, Diaper.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return diaperList;

	}

	/**
	 * Unlike the cursor readers, this loads the old rows through the current Diary DAO, so the old
	 * table's columns must already fit the Diary mapping. The list is never null. If the query
	 * throws, the drop and create are skipped, the table is left as it was, and an empty list is
	 * returned.
	 */
	public List<Diary> modifyDatabaseDiaryInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        List<Diary> diaryList = new ArrayList<Diary>();
        try {
			// The loaded objects keep their baby references by id, and those ids stay valid
			// because BabyInfo is rebuilt with its old keys before this runs.
			List<Diary> list = getDiaryDao().queryForAll();
			for (int i = 0; i < list.size(); i++) {
				diaryList.add(list.get(i));
			}

            // The drop happens only after queryForAll has returned every row into memory.
            TableUtils.dropTable(connectionSource, Diary.class, true);
            TableUtils.createTable(connectionSource, Diary.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}
        return diaryList;
	}

	/**
	 * Reads HEADSIZE by column index: column 1 is the baby id, column 2 the record date, columns 3
	 * to 5 integers and column 6 text. The trailing constructor argument is always passed as null.
	 * It returns null for an empty table.
	 */
	public List<HeadSizeMeasurement> modifyDatabaseHeadSizeInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

              Cursor c = null;
              List<HeadSizeMeasurement> headSizeMeasurementList = null;

		try {

			c = sqLiteDatabase.rawQuery("SELECT * FROM HEADSIZE", null);

			if (c.getCount() > 0) {
				headSizeMeasurementList = new ArrayList<HeadSizeMeasurement>();
			}

			c.moveToFirst();
			while (!c.isAfterLast()) {

				try {

					// These logs print columns 0 to 4 around the date parse, all under the same
					// babyInfo_id label, so the output shows each raw value in turn.
					Constants.showLog(TAG, "babyInfo_id:" + c.getString(0));
					Constants.showLog(TAG, "babyInfo_id:" + c.getString(1));
					Constants.showLog(TAG, "babyInfo_id:" + c.getString(2));
					Date dateObj = Constants.dateFormatterUpgrade.parse(c.getString(2));
					Constants.showLog(TAG, "date:" + dateObj);
					Constants.showLog(TAG, "babyInfo_id:" + c.getString(3));
					Constants.showLog(TAG, "babyInfo_id:" + c.getString(4));
					headSizeMeasurementList.add(new HeadSizeMeasurement(getBabyInfo(Integer.parseInt(c.getString(1))), dateObj, Integer.parseInt(c.getString(3)),
							Integer.parseInt(c.getString(4)), Integer.parseInt(c.getString(5)), c.getString(6), null));

				} catch (ParseException e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}

		} finally {
			c.close();
		}

        try {
            TableUtils.dropTable(connectionSource, HeadSizeMeasurement.class, true);
            TableUtils.createTable(connectionSource, HeadSizeMeasurement.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

       return headSizeMeasurementList;
	}

	/**
	 * Same layout as HEADSIZE: baby id in column 1, date in column 2, integers in columns 3 to 5,
	 * text in column 6, and null as the last constructor argument.
	 */
	public List<HeightMeasurement> modifyDatabaseHeightInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        Cursor c = null;
        List<HeightMeasurement> heightMeasurements = null;
		try {

			c = sqLiteDatabase.rawQuery("SELECT * FROM HEIGHT", null);

			if (c.getCount() > 0) {
				heightMeasurements = new ArrayList<HeightMeasurement>();
			}

			c.moveToFirst();
			while (!c.isAfterLast()) {

				try {

					// A ParseException on the date skips only this row, and the loop still
					// advances to the next one.
					Date dateObj = Constants.dateFormatterUpgrade.parse(c.getString(2));
					heightMeasurements.add(new HeightMeasurement(getBabyInfo(Integer.parseInt(c.getString(1))), dateObj, Integer.parseInt(c.getString(3)),
							Integer.parseInt(c.getString(4)), Integer.parseInt(c.getString(5)), c.getString(6), null));

				} catch (ParseException e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}

		} finally {
			c.close();
		}

        try {
            TableUtils.dropTable(connectionSource, HeightMeasurement.class, true);
            TableUtils.createTable(connectionSource, HeightMeasurement.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return heightMeasurements;

	}

	/**
	 * Loads nursing rows through the current DAO, as the diary reader does. It returns an empty
	 * list, never null, and on a failed query it leaves the table undropped.
	 */
	public List<Nursing> modifyDatabaseNursingInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		List<Nursing> nursingList = new ArrayList<Nursing>();
		try {
			List<Nursing> list = getNursingDao().queryForAll();
			for (int i = 0; i < list.size(); i++) {
				nursingList.add(list.get(i));
			}
			TableUtils.dropTable(connectionSource, Nursing.class, true);
			TableUtils.createTable(connectionSource, Nursing.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nursingList;
	}

	/**
	 * Same DAO-based pattern for pumping rows: read everything into memory, then drop and recreate
	 * the table.
	 */
	public List<Pumping> modifyDatabasePumingInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		List<Pumping> pumpingList = new ArrayList<Pumping>();
		try {
			List<Pumping> list = getPumpingDao().queryForAll();
			for (int i = 0; i < list.size(); i++) {
                pumpingList.add(list.get(i));
			}

			TableUtils.dropTable(connectionSource, Pumping.class, true);
			TableUtils.createTable(connectionSource, Pumping.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return pumpingList;
	}

	/**
	 * Same DAO-based pattern for sleeping rows. The returned list is empty when the old table has
	 * no rows or the query fails.
	 */
	public List<Sleeping> modifyDatabaseSleepingInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        List<Sleeping> slepingList = new ArrayList<Sleeping>();
		try {
			List<Sleeping> list = getSleepingDao().queryForAll();
			for (int i = 0; i < list.size(); i++) {
				slepingList.add(list.get(i));
			}

            TableUtils.dropTable(connectionSource, Sleeping.class, true);
            TableUtils.createTable(connectionSource, Sleeping.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return slepingList;

	}

	/**
	 * Same DAO-based pattern for solids rows. It runs last among the record tables in onUpgrade.
	 */
	public List<Solids> modifyDatabaseSolidsInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

		List<Solids> solidsList = new ArrayList<Solids>();
		try {
			List<Solids> list = getSolidsDao().queryForAll();
			for (int i = 0; i < list.size(); i++) {
				solidsList.add(list.get(i));
			}

            TableUtils.dropTable(connectionSource, Solids.class, true);
            TableUtils.createTable(connectionSource, Solids.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return solidsList;
	}

	/**
	 * Reads WEIGHT with the same column layout as HEIGHT and HEADSIZE: baby id in column 1, date
	 * in column 2, integers in columns 3 to 5 and text in column 6. It returns null for an empty
	 * table.
	 */
	public List<WeightMeasurement> modifyDatabaseWeightInfo(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        Cursor c = null;
        List<WeightMeasurement> weightMeasurementList = null;
		try {

			c = sqLiteDatabase.rawQuery("SELECT * FROM WEIGHT", null);

			if (c.getCount() > 0) {
				weightMeasurementList = new ArrayList<WeightMeasurement>();
			}

			c.moveToFirst();
			while (!c.isAfterLast()) {

                try {
                    // The date comes from column 2 here, while BOTTLE and DIAPER keep their first
                    // date in column 3.
                    Date dateObj = Constants.dateFormatterUpgrade.parse(c.getString(2));
                    weightMeasurementList.add(new WeightMeasurement(getBabyInfo(Integer.parseInt(c.getString(1))), dateObj, Integer.parseInt(c.getString(3)),
                            Integer.parseInt(c.getString(4)), Integer.parseInt(c.getString(5)), c.getString(6), null));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }

		} finally {
			c.close();
		}

        try {
            TableUtils.dropTable(connectionSource, WeightMeasurement.class, true);
            TableUtils.createTable(connectionSource, WeightMeasurement.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return weightMeasurementList;

	}

	/**
	 * Called only when no database exists yet. The tables are created one after another, and the
	 * first SQLException stops the rest and is rethrown as RuntimeException.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, BabyInfo.class);
			TableUtils.createTable(connectionSource, HeightMeasurement.class);
			TableUtils.createTable(connectionSource, WeightMeasurement.class);
			TableUtils.createTable(connectionSource, HeadSizeMeasurement.class);
			TableUtils.createTable(connectionSource, Diary.class);
			TableUtils.createTable(connectionSource, Nursing.class);
			TableUtils.createTable(connectionSource, Pumping.class);
			TableUtils.createTable(connectionSource, Bottle.class);
			TableUtils.createTable(connectionSource, Diaper.class);
			TableUtils.createTable(connectionSource, Sleeping.class);
			TableUtils.createTable(connectionSource, Solids.class);
			TableUtils.createTable(connectionSource, BottleTypeDB.class);
			TableUtils.createTable(connectionSource, DiaperBrandDB.class);
			TableUtils.createTable(connectionSource, DiaperSizeDB.class);
			TableUtils.createTable(connectionSource, SolidsMealTypeDB.class);
			TableUtils.createTable(connectionSource, NursingPositionDB.class);
			TableUtils.createTable(connectionSource, BathTime.class);
			TableUtils.createTable(connectionSource, BathTimeTubTypeDB.class);
			TableUtils.createTable(connectionSource, BathTimeSoapDB.class);
			TableUtils.createTable(connectionSource, BathTimeShampooDB.class);
			TableUtils.createTable(connectionSource, BathTimeConditionerDB.class);
			TableUtils.createTable(connectionSource, BathTimeToysDB.class);
			TableUtils.createTable(connectionSource, BathTimeLotionDB.class);
			TableUtils.createTable(connectionSource, Vaccination.class);
			TableUtils.createTable(connectionSource, DoctorVisit.class);
			TableUtils.createTable(connectionSource, VisitTypeDB.class);
			TableUtils.createTable(connectionSource, CustomNewDoctor.class);
			TableUtils.createTable(connectionSource, VisitTypeGalleryDB.class);
			TableUtils.createTable(connectionSource, DiagnosisGalleryDB.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the same rebuild whatever oldVersion and newVersion are. Only SQLException is caught,
	 * and it is rethrown unchecked. Parse failures inside the readers only skip rows, while number
	 * format errors escape uncaught.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		Constants.showLog("onUpgrade", "onUpgrade");

		// The flag is written and committed before any table work, so it stays set even if the
		// rebuild throws later.
		sharedPreferencesEditor.putBoolean("db_update", true);
		sharedPreferencesEditor.commit();

		try {

			// The lookup tables are dropped without their rows being read, so their old contents
			// are discarded. They are recreated empty further down.
			TableUtils.dropTable(connectionSource, BottleTypeDB.class, true);
			TableUtils.dropTable(connectionSource, DiaperBrandDB.class, true);
			TableUtils.dropTable(connectionSource, DiaperSizeDB.class, true);
			TableUtils.dropTable(connectionSource, SolidsMealTypeDB.class, true);
			TableUtils.dropTable(connectionSource, NursingPositionDB.class, true);
			List<BathTime> bathTimeList = null;
			try {
				// isTableExists guards the read, so a database without a BathTime table yields a
				// null list rather than an error. A query error also leaves the list null, so no
				// BathTime rows are restored after the drop.
				bathTimeList = getBathTimeDao().isTableExists() ? getBathTimeDao().queryForAll() : null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			TableUtils.dropTable(connectionSource, BathTime.class, true);

			// BabyInfo must come first. The head size, height, weight, bottle and diaper readers
			// call getBabyInfo, which queries the rebuilt table and would return null for every
			// row if it were still empty.
			List<BabyInfo> babyInfoList = modifyDatabaseBabyInfo(sqLiteDatabase, connectionSource);
			reinsertOldBabyInfoData(sqLiteDatabase, babyInfoList);

			Constants.showLog(TAG, "reinsertOldBabyInfoData");

            // Each reader drops and recreates its table before returning, so the reinsert call
            // that follows writes into the new schema.
            List<HeadSizeMeasurement> headSizeMeasurementList = modifyDatabaseHeadSizeInfo(sqLiteDatabase, connectionSource);
			reinsertOldHeadSizeData(sqLiteDatabase, headSizeMeasurementList);

			Constants.showLog(TAG, "reinsertOldHeadSizeData");

			List<HeightMeasurement> heightMeasurementList = modifyDatabaseHeightInfo(sqLiteDatabase, connectionSource);
			reinsertOldHeightData(sqLiteDatabase, heightMeasurementList);

			Constants.showLog(TAG, "reinsertOldHeightData");

			List<WeightMeasurement> weightMeasurementList = modifyDatabaseWeightInfo(sqLiteDatabase, connectionSource);
			reinsertOldWeightData(sqLiteDatabase, weightMeasurementList);

			Constants.showLog(TAG, "reinsertOldWeightData");

			// Diary and the four tables after it are loaded through their DAOs, unlike the cursor
			// readers above. Their loaded objects already carry baby references by id.
			List<Diary> diaryInfoList = modifyDatabaseDiaryInfo(sqLiteDatabase, connectionSource);
			reinsertOldDiaryData(sqLiteDatabase, diaryInfoList);

			List<Nursing> nursingList = modifyDatabaseNursingInfo(sqLiteDatabase, connectionSource);
			reinsertOldNursingData(sqLiteDatabase, nursingList);

			List<Pumping> pumpingList = modifyDatabasePumingInfo(sqLiteDatabase, connectionSource);
			reinsertOldPumpingData(sqLiteDatabase, pumpingList);

			// Bottle and diaper come after BabyInfo like the measurement readers, because both
			// resolve their baby through getBabyInfo.
			List<Bottle> bottleList = modifyDatabaseBottleInfo(sqLiteDatabase, connectionSource);
			reinsertOldBottleData(sqLiteDatabase, bottleList);

			List<Diaper> diaperList = modifyDatabaseDiaperInfo(sqLiteDatabase, connectionSource);
			reinsertOldDiaperData(sqLiteDatabase, diaperList);

			List<Sleeping> sleepingList = modifyDatabaseSleepingInfo(sqLiteDatabase, connectionSource);
			reinsertOldSleepingData(sqLiteDatabase, sleepingList);

			List<Solids> solidsList = modifyDatabaseSolidsInfo(sqLiteDatabase, connectionSource);
			reinsertOldSolidsData(sqLiteDatabase, solidsList);

			// DoctorVisit, Vaccination, VisitTypeDB, CustomNewDoctor and the two gallery tables
			// have no matching drop above, so they are created here only when missing.
			TableUtils.createTable(connectionSource, BottleTypeDB.class);
			TableUtils.createTable(connectionSource, DiaperBrandDB.class);
			TableUtils.createTable(connectionSource, DiaperSizeDB.class);
			TableUtils.createTable(connectionSource, SolidsMealTypeDB.class);
			TableUtils.createTable(connectionSource, NursingPositionDB.class);
			TableUtils.createTable(connectionSource, BathTime.class);
			// The saved BathTime objects are written back as they were loaded, not copied field by
			// field like the other tables.
			if (bathTimeList != null) {
				for (BathTime bathTime : bathTimeList) {
					getBathTimeDao().create(bathTime);
				}
			}
			TableUtils.createTableIfNotExists(connectionSource, DoctorVisit.class);
			TableUtils.createTableIfNotExists(connectionSource, Vaccination.class);
			TableUtils.createTableIfNotExists(connectionSource, VisitTypeDB.class);
			TableUtils.createTableIfNotExists(connectionSource, CustomNewDoctor.class);
			TableUtils.createTableIfNotExists(connectionSource, VisitTypeGalleryDB.class);
			TableUtils.createTableIfNotExists(connectionSource, DiagnosisGalleryDB.class);

			// These Constants calls take the context kept at construction and run only after every
			// lookup table has been recreated empty.
			Constants.setBottleTypeSpValue(mCtx);
			Constants.setNursingPositionSpValue(mCtx);
			Constants.setSolidsMealTypeSpValue(mCtx);
			Constants.setDiaperBrandSpValue(mCtx);
			Constants.setDiaperSizeSpValue(mCtx);
            Constants.setVisitTypeDB(mCtx);

        } catch (SQLException e) {
            throw new RuntimeException(e);
		}

	}

	/**
	 * Each row is copied into a fresh object under its old id, so the child rows still point at
	 * their baby. A null list means the old table was empty and nothing is inserted.
	 */
	public void reinsertOldBabyInfoData(SQLiteDatabase sqLiteDatabase, List<BabyInfo> babyInfoList) throws SQLException {
		if (babyInfoList != null) {
			for (BabyInfo babyInfo : babyInfoList) {

				BabyInfo babyInfo1 = new BabyInfo();
				babyInfo1.setId(babyInfo.getId());
				babyInfo1.setBabyPhotoURI(babyInfo.getBabyPhotoURI());
				babyInfo1.setBabyName(babyInfo.getBabyName());
				babyInfo1.setBirthDay(babyInfo.getBirthDay());
				babyInfo1.setGender(babyInfo.getGender());
				babyInfo1.setBloodGroup(babyInfo.getBloodGroup());
				babyInfo1.setWeightUnit(babyInfo.getWeightUnit());
				babyInfo1.setWeightValue(babyInfo.getWeightValue());
				babyInfo1.setWeightValueDec(babyInfo.getWeightValueDec());
				babyInfo1.setLengthUnit(babyInfo.getLengthUnit());
				babyInfo1.setLengthValue(babyInfo.getLengthValue());
				babyInfo1.setLengthValueDec(babyInfo.getLengthValueDec());
				babyInfo1.setHeadSizeUnit(babyInfo.getHeadSizeUnit());
				babyInfo1.setHeadSizeValue(babyInfo.getHeadSizeValue());
				babyInfo1.setHeadSizeValueDec(babyInfo.getHeadSizeValueDec());
				getBabyInfoDao().create(babyInfo1);
			}
		}
	}

	/**
	 * Creates a fresh Bottle for each loaded one with every field except the id copied. A null
	 * list, meaning the old table was empty, inserts nothing.
	 */
	public void reinsertOldBottleData(SQLiteDatabase sqLiteDatabase, List<Bottle> BottleList) throws SQLException {
		if (BottleList != null) {

			for (Bottle bottle : BottleList) {

				Bottle bottle_copy = new Bottle();
				// The baby reference comes from getBabyInfo and is null when the old baby id had
				// no BabyInfo row.
				bottle_copy.setBabyInfo(bottle.getBabyInfo());
				bottle_copy.setBottleType(bottle.getBottleType());

				bottle_copy.setStartTime(bottle.getStartTime());

				bottle_copy.setEndTime(bottle.getEndTime());

				bottle_copy.setAmountFedUnit(bottle.getAmountFedUnit());
				bottle_copy.setAmountFedValue(bottle.getAmountFedValue());
				bottle_copy.setAmountFedValueDec(bottle.getAmountFedValueDec());

				bottle_copy.setStartedAtUnit(bottle.getStartedAtUnit());
				bottle_copy.setStartedAtValue(bottle.getStartedAtValue());
				bottle_copy.setStartedAtValueDec(bottle.getStartedAtValueDec());

				bottle_copy.setEndedAtUnit(bottle.getEndedAtUnit());
				bottle_copy.setEndedAtValue(bottle.getEndedAtValue());
				bottle_copy.setEndedAtValueDec(bottle.getEndedAtValueDec());

				bottle_copy.setNotes(bottle.getNotes());
				getBottleDao().create(bottle_copy);
			}
		}
	}

	/**
	 * Copies each Diaper except its id and creates it through the cached DAO; a null list inserts
	 * nothing.
	 */
	public void reinsertOldDiaperData(SQLiteDatabase sqLiteDatabase, List<Diaper> diaperList) throws SQLException {
		if (diaperList != null) {
			for (Diaper diaper : diaperList) {

				Diaper diaper1 = new Diaper();
				diaper1.setBabyInfo(diaper.getBabyInfo());
				diaper1.setDiaperType(diaper.getDiaperType());
				diaper1.setRecordDate(diaper.getRecordDate());
				diaper1.setDescription(diaper.getDescription());
				diaper1.setDiaperBrand(diaper.getDiaperBrand());
				diaper1.setDiaperSize(diaper.getDiaperSize());
				diaper1.setNotes(diaper.getNotes());
				getDiaperDao().create(diaper1);

			}

		}
	}


	/**
	 * Copies the baby, record date, details and notes of each Diary into a new object without its
	 * id.
	 */
	public void reinsertOldDiaryData(SQLiteDatabase sqLiteDatabase, List<Diary> diaryList) throws SQLException {
		if (diaryList != null) {
			for (Diary diary : diaryList) {

				Diary diary1 = new Diary();
				diary1.setBabyInfo(diary.getBabyInfo());
				diary1.setRecordDate(diary.getRecordDate());
				diary1.setDetails(diary.getDetails());

				diary1.setNotes(diary.getNotes());

				getDiaryDao().create(diary1);

			}
		}

	}

	/**
	 * Copies each head size row without its id. The doctor visit copied here is always null,
	 * because the reader passes null for the last constructor argument.
	 */
	public void reinsertOldHeadSizeData(SQLiteDatabase sqLiteDatabase, List<HeadSizeMeasurement> headSizeMeasurementList)
        throws SQLException {
		if (headSizeMeasurementList != null) {

			for (HeadSizeMeasurement headSizeMeasurement : headSizeMeasurementList) {

				HeadSizeMeasurement headSizeMeasurement1 = new HeadSizeMeasurement();
				headSizeMeasurement1.setBabyInfo(headSizeMeasurement.getBabyInfo());
				headSizeMeasurement1.setRecordDate(headSizeMeasurement.getRecordDate());
				headSizeMeasurement1.setHeadSizeUnit(headSizeMeasurement.getHeadSizeUnit());
				headSizeMeasurement1.setHeadSizeValue(headSizeMeasurement.getHeadSizeValue());
				headSizeMeasurement1.setHeadSizeValueDec(headSizeMeasurement.getHeadSizeValueDec());
				headSizeMeasurement1.setNotes(headSizeMeasurement.getNotes());
				headSizeMeasurement1.setDoctorVisit(headSizeMeasurement.getDoctorVisit());
				getHeadSizeMeasurementDao().create(headSizeMeasurement1);
			}
		}
	}

	/**
	 * Copies each height row field by field except the id; the doctor visit copied is null, as
	 * with head size.
	 */
	public void reinsertOldHeightData(SQLiteDatabase sqLiteDatabase, List<HeightMeasurement> heightMeasurementList) throws SQLException {
		if (heightMeasurementList != null) {
			for (HeightMeasurement heightMeasurement : heightMeasurementList) {
				HeightMeasurement heightMeasurement1 = new HeightMeasurement();
				heightMeasurement1.setBabyInfo(heightMeasurement.getBabyInfo());
				heightMeasurement1.setRecordDate(heightMeasurement.getRecordDate());
				heightMeasurement1.setHeightUnit(heightMeasurement.getHeightUnit());
				heightMeasurement1.setHeightValue(heightMeasurement.getHeightValue());
				heightMeasurement1.setHeightValueDec(heightMeasurement.getHeightValueDec());
				heightMeasurement1.setNotes(heightMeasurement.getNotes());
				heightMeasurement1.setDoctorVisit(heightMeasurement.getDoctorVisit());
				getHeightMeasurementDao().create(heightMeasurement1);

			}
		}
	}

	/**
	 * Copies each Nursing without its id. The position value is the only field whose value changes
	 * on the way through.
	 */
	public void reinsertOldNursingData(SQLiteDatabase sqLiteDatabase, List<Nursing> nursingList) throws SQLException {
		if (nursingList != null) {
			for (Nursing nursing : nursingList) {

				Nursing nursing1 = new Nursing();
				nursing1.setBabyInfo(nursing.getBabyInfo());
				nursing1.setBreast(nursing.getBreast());
				nursing1.setStartTime(nursing.getStartTime());
				nursing1.setEndTime(nursing.getEndTime());
				// The position is written one higher than it was read, so an old 0 becomes 1 and
				// an old 2 becomes 3. Every run of onUpgrade adds one again.
				nursing1.setPostion(nursing.getPostion() + 1);
				nursing1.setBeforeWeightUnit(nursing.getBeforeWeightUnit());
				nursing1.setBeforeWeightValue(nursing.getBeforeWeightValue());
				nursing1.setBeforeWeightValueDec(nursing.getBeforeWeightValueDec());
				nursing1.setAfterWeightUnit(nursing.getAfterWeightUnit());
				nursing1.setAfterWeightValue(nursing.getAfterWeightValue());
				nursing1.setAfterWeightValueDec(nursing.getAfterWeightValueDec());
				nursing1.setAmountFed(nursing.getAmountFed());
				nursing1.setNotes(nursing.getNotes());
				getNursingDao().create(nursing1);

			}
		}
	}

	/**
	 * Copies both breast unit, value and decimal fields, the times and the notes of each Pumping
	 * into a new object without its id.
	 */
	public void reinsertOldPumpingData(SQLiteDatabase sqLiteDatabase, List<Pumping> pumpingList) throws SQLException {
		if (pumpingList != null) {
			for (Pumping pumping : pumpingList) {

				Pumping pumping1 = new Pumping();
				pumping1.setBabyInfo(pumping.getBabyInfo());
				pumping1.setLeftBreastUnit(pumping.getLeftBreastUnit());
				pumping1.setLeftBreastValue(pumping.getLeftBreastValue());
				pumping1.setLeftBreastValueDec(pumping.getLeftBreastValueDec());
				pumping1.setRightBreastUnit(pumping.getRightBreastUnit());
				pumping1.setRightBreastValue(pumping.getRightBreastValue());
				pumping1.setRightBreastValueDec(pumping.getRightBreastValueDec());
				pumping1.setStartTime(pumping.getStartTime());
				pumping1.setEndTime(pumping.getEndTime());
				pumping1.setNotes(pumping.getNotes());
				getPumpingDao().create(pumping1);

			}
		}
	}

	/**
	 * Copies the baby, times, description and notes of each Sleeping row; a null list inserts
	 * nothing.
	 */
	public void reinsertOldSleepingData(SQLiteDatabase sqLiteDatabase, List<Sleeping> sleepingList) throws SQLException {
		if (sleepingList != null) {
			for (Sleeping sleeping : sleepingList) {

				Sleeping sleeping1 = new Sleeping();
				sleeping1.setBabyInfo(sleeping.getBabyInfo());
				sleeping1.setStartTime(sleeping.getStartTime());
				sleeping1.setEndTime(sleeping.getEndTime());
				sleeping1.setDescription(sleeping.getDescription());
				sleeping1.setNotes(sleeping.getNotes());
				getSleepingDao().create(sleeping1);

			}
		}

	}

	/**
	 * Copies each Solids row without its id, keeping the meal type value exactly as loaded.
	 */
	public void reinsertOldSolidsData(SQLiteDatabase sqLiteDatabase, List<Solids> solidsList) throws SQLException {
		if (solidsList != null) {
			for (Solids solids : solidsList) {

				Solids solid = new Solids();
				solid.setBabyInfo(solids.getBabyInfo());
				solid.setRecordDate(solids.getRecordDate());
				solid.setMealType(solids.getMealType());
				solid.setFood(solids.getFood());
				solid.setNotes(solids.getNotes());
				getSolidsDao().create(solid);

			}
		}
	}

	/**
	 * Copies each weight row without its id. The doctor visit is null for every migrated row,
	 * because the reader passes null for it.
	 */
	public void reinsertOldWeightData(SQLiteDatabase sqLiteDatabase, List<WeightMeasurement> weightMeasurementList) throws SQLException {

		if (weightMeasurementList != null) {

			for (WeightMeasurement weightMeasurement : weightMeasurementList) {

				WeightMeasurement weightMeasurement1 = new WeightMeasurement();
				weightMeasurement1.setBabyInfo(weightMeasurement.getBabyInfo());
				weightMeasurement1.setRecordDate(weightMeasurement.getRecordDate());
				weightMeasurement1.setWeightUnit(weightMeasurement.getWeightUnit());
				weightMeasurement1.setWeightValue(weightMeasurement.getWeightValue());
				weightMeasurement1.setWeightValueDec(weightMeasurement.getWeightValueDec());
				weightMeasurement1.setNotes(weightMeasurement.getNotes());
				weightMeasurement1.setDoctorVisit(weightMeasurement.getDoctorVisit());
				getWeightMeasurementDao().create(weightMeasurement1);

			}
		}
	}
}
