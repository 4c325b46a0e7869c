/*
 * Checks the ORMLite helper from Constants.getHelper on a fresh database and across an upgrade
 * from version 2. The first test confirms the core tables exist and that a nursing row round-trips
 * through its baby's id. The second builds a database with rows, drops the later tables, closes it
 * and stamps version 2 straight onto the SQLite file. The next getHelper call then runs the
 * upgrade. It checks that the rows and the bath-to-baby link survive and that db_update is set.
 */
package com.cg.android.babynursingrel.database;

import static com.cg.android.babynursingrel.ModuleTestSupport.closeDatabase;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.doctorvisit.CustomNewDoctor;
import com.cg.android.babynursingrel.doctorvisit.DiagnosisGalleryDB;
import com.cg.android.babynursingrel.doctorvisit.VisitTypeDB;
import com.cg.android.babynursingrel.doctorvisit.VisitTypeGalleryDB;
import com.j256.ormlite.table.TableUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BabyNursingHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final FreshStart freshStart = new FreshStart();

	@Test
	public void freshInstallCreatesTablesAndStoresRows() throws Exception {
		BabyNursingHelper helper = Constants.getHelper(app);
		// Each of these tables must exist before anything is stored.
		for (String table : new String[] {"BABY_INFO", "NURSING", "PUMPING", "BOTTLE", "DIAPER", "SLEEPING", "SOLIDS", "DIARY"}) {
			assertTrue(table, helper.isTableExists(table));
		}
		BabyInfo baby = storeBaby(app, "Ada", new Date(1700000000000L));
		Date start = new Date(1700003600000L);
		// A ten-minute (600000 ms) Left feed starting one hour after the birth time, read back
		// through the babyInfo_id column.
		helper.getNursingDao().create(new Nursing(baby, "Left", start, new Date(start.getTime() + 600000L), 0, 0, 0, 0, 0, 0, 0, 0, "calm"));

		BabyInfo read = helper.getBabyInfoDao().queryForAll().get(0);
		assertEquals("Ada", read.getBabyName());
		List<Nursing> feeds = helper.getNursingDao().queryForEq("babyInfo_id", read.getId());
		assertEquals(1, feeds.size());
		assertEquals("Left", feeds.get(0).getBreast());
		assertEquals(start, feeds.get(0).getStartTime());
	}

	@Test
	public void upgradeFromVersionTwoKeepsTheRows() throws Exception {
		// A deleted baby leaves a gap in the ids.
		Constants.getHelper(app).getBabyInfoDao().delete(storeBaby(app, "Gone", new Date(1690000000000L)));
		// Ada is stored after the deleted baby, and the bath below is tied to her id.
		BabyInfo baby = storeBaby(app, "Ada", new Date(1700000000000L));
		BabyNursingHelper current = Constants.getHelper(app);
		Date bathStart = new Date(1700003600000L);
		current.getBathTimeDao().create(new BathTime(baby, bathStart, new Date(bathStart.getTime() + 600000L), null, null, null, null, null, null, null, "warm"));
		// Version 2 had no doctor visit, vaccination or gallery tables: onUpgrade creates them.
		for (Class<?> added : new Class<?>[] {DoctorVisit.class, Vaccination.class, VisitTypeDB.class,
				CustomNewDoctor.class, VisitTypeGalleryDB.class, DiagnosisGalleryDB.class}) {
			// Passing true for ignoreErrors keeps the loop going if a table is already absent.
			TableUtils.dropTable(current.getConnectionSource(), added, true);
		}
		// The file path is read before closing so the raw SQLite handle can reopen the same file.
		String path = current.getWritableDatabase().getPath();
		closeDatabase(app);
		SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		// Setting the file's version to 2 makes the next helper open treat the schema as version
		// 2.
		old.setVersion(2);
		old.close();

		// Reopening through Constants runs the upgrade before any query.
		BabyNursingHelper helper = Constants.getHelper(app);
		List<BabyInfo> babies = helper.getBabyInfoDao().queryForAll();
		assertEquals(1, babies.size());
		assertEquals("Ada", babies.get(0).getBabyName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("db_update", false));
		assertTrue(helper.isTableExists("DIAPER"));
		List<BathTime> baths = helper.getBathTimeDao().queryForAll();
		assertEquals(1, baths.size());
		assertEquals(bathStart, baths.get(0).getStartTime());
		// After the upgrade, the bath must still point at Ada's id.
		assertEquals(babies.get(0).getId(), baths.get(0).getBabyInfo().getId());
	}
}
