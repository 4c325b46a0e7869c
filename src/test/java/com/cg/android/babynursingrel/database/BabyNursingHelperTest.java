package com.cg.android.babynursingrel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.doctorvisit.CustomNewDoctor;
import com.cg.android.babynursingrel.doctorvisit.DiagnosisGalleryDB;
import com.cg.android.babynursingrel.doctorvisit.VisitTypeDB;
import com.cg.android.babynursingrel.doctorvisit.VisitTypeGalleryDB;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BabyNursingHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The helper is held statically across tests; each test starts on its own fresh database. */
	@Before
	public void freshDatabase() {
		OpenHelperManager.setHelper(null);
	}

	private BabyInfo storeBaby(String name) throws Exception {
		BabyInfo baby = new BabyInfo(null, name, new Date(1700000000000L), 0, 1, 2, 7, 3, 2, 20, 1, 1, 14, 2);
		Constants.getHelper(app).getBabyInfoDao().create(baby);
		return baby;
	}

	@Test
	public void freshInstallCreatesTablesAndStoresRows() throws Exception {
		BabyNursingHelper helper = Constants.getHelper(app);
		for (String table : new String[] {"BABY_INFO", "NURSING", "PUMPING", "BOTTLE", "DIAPER", "SLEEPING", "SOLIDS", "DIARY"}) {
			assertTrue(table, helper.isTableExists(table));
		}
		BabyInfo baby = storeBaby("Ada");
		Date start = new Date(1700003600000L);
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
		storeBaby("Ada");
		BabyNursingHelper current = Constants.getHelper(app);
		// Version 2 had no doctor visit, vaccination or gallery tables: onUpgrade creates them.
		for (Class<?> added : new Class<?>[] {DoctorVisit.class, Vaccination.class, VisitTypeDB.class,
				CustomNewDoctor.class, VisitTypeGalleryDB.class, DiagnosisGalleryDB.class}) {
			TableUtils.dropTable(current.getConnectionSource(), added, true);
		}
		String path = current.getWritableDatabase().getPath();
		current.close();
		OpenHelperManager.setHelper(null);
		SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		old.setVersion(2);
		old.close();

		BabyNursingHelper helper = Constants.getHelper(app);
		List<BabyInfo> babies = helper.getBabyInfoDao().queryForAll();
		assertEquals(1, babies.size());
		assertEquals("Ada", babies.get(0).getBabyName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("db_update", false));
		assertTrue(helper.isTableExists("DIAPER"));
	}
}
