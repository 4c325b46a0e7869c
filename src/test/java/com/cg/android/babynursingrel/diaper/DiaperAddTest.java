/*
 * Tests the diaper add screen opened directly by intent for one stored baby, with the brand and
 * size lookup tables filled first. The diaperEventTpye extra chooses between a new record and
 * editing the record named by diaper_id. Done saves, and each test reads the diaper table back
 * through the helper.
 */
package com.cg.android.babynursingrel.diaper;

import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.selectMenuItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaperAddTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void storeBabyAndLookups() throws Exception {
		storeBaby(app, "Ada", new Date(1700000000000L));
		Constants.setDiaperBrandNameDB(app);
		Constants.setDiaperSizeDB(app);
	}

	/** A new diaper change (opened as DiaperDetails' "New Diaper" opens it) is stored on Done and the range goes back. */
	@Test
	public void newDiaperIsStored() throws Exception {
		// Opened as new, with low_DIAPER and high_DIAPER one day (86400000 ms) apart.
		Intent open = new Intent(app, DiaperAdd.class).putExtra("diaperEventTpye", true)
				.putExtra("low_DIAPER", 1700000000000L).putExtra("high_DIAPER", 1700086400000L);
		DiaperAdd add = open(open, DiaperAdd.class);
		// Type position 2 is stored as diaper type 2. The brand, left untouched, is stored as the
		// number of entries in the brand list.
		add.diaperTypeValue.setSelection(2);
		selectMenuItem(add, "Done");

		List<Diaper> stored = Constants.getHelper(app).getDiaperDao().queryForAll();
		assertEquals(1, stored.size());
		assertEquals(2, stored.get(0).getDiaperType());
		assertEquals(Constants.getDiaperBrandList(app).size(), stored.get(0).getDiaperBrand());
		ShadowActivity shadow = shadowOf(add);
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The low bound must come back unchanged in the result intent. If the extra were missing,
		// the default of -2 would make this fail.
		assertEquals(open.getLongExtra("low_DIAPER", -1), shadow.getResultIntent().getLongExtra("low_DIAPER", -2));
	}

	/** Editing loads the stored change and Done updates that row instead of adding one. */
	@Test
	public void editUpdatesTheSameRow() throws Exception {
		BabyInfo baby = Constants.getHelper(app).getBabyInfoDao().queryForAll().get(0);
		// Stored with type 1, with brand and size set to the number of entries in their lookup
		// lists, and with the notes "old".
		Diaper diaper = new Diaper(baby, 1, new Date(1700003600000L), "", Constants.getDiaperBrandList(app).size(),
				Constants.getDiaperSizeList(app).size(), "old");
		Constants.getHelper(app).getDiaperDao().create(diaper);

		Intent edit = new Intent(app, DiaperAdd.class).putExtra("diaperEventTpye", false).putExtra("diaper_id", diaper.getId());
		DiaperAdd add = open(edit, DiaperAdd.class);
		// The spinner opens on the stored type at position 1 before the test changes it to 3.
		assertEquals(1, add.diaperTypeValue.getSelectedItemPosition());
		add.diaperTypeValue.setSelection(3);
		selectMenuItem(add, "Done");

		List<Diaper> stored = Constants.getHelper(app).getDiaperDao().queryForAll();
		assertEquals(1, stored.size());
		assertEquals(3, stored.get(0).getDiaperType());
		assertEquals("old", stored.get(0).getNotes());
		// Times are compared in whole minutes (milliseconds / 60000), so the edit must keep the
		// record time to the minute.
		assertEquals(new Date(1700003600000L).getTime() / 60000, stored.get(0).getRecordDate().getTime() / 60000);
	}
}
