/*
 * Tests the Export screen's report. @Before stores one baby and one left-side feed with the note
 * "sleepy feed". export picks the send menu item, takes the share intent out of the chooser and
 * reads the file its EXTRA_STREAM points to. The tests vary the format setting, the chosen
 * categories and the date range, and check the screen's refusals through the latest dialog's
 * message.
 */
package com.cg.android.babynursingrel;

import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.dialogMessage;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.selectMenuItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/** The report of the stored entries, as HTML or CSV, handed to the share chooser. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	@Before
	public void storeEntries() throws Exception {
		BabyInfo baby = storeBaby(RuntimeEnvironment.getApplication(), "Mia", daysAgo(40));
		// The feed started 3,600,000 ms (one hour) ago and ends 900,000 ms (15 minutes) after its
		// start, which puts it inside any range whose To date is tomorrow.
		Date start = new Date(System.currentTimeMillis() - 3600000L);
		Constants.getHelper(RuntimeEnvironment.getApplication()).getNursingDao().create(
				new Nursing(baby, "Left", start, new Date(start.getTime() + 900000L), 0, 0, 0, 0, 0, 0, 0, 0, "sleepy feed"));
	}

	private String export(Export screen) throws Exception {
		selectMenuItem(screen, screen.getString(R.string.action_bar_menu_send));
		Intent chooser = started(screen);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI's path is read as a local file and decoded as UTF-8.
		return new String(Files.readAllBytes(new File(stream.getPath()).toPath()), "UTF-8");
	}

	@Test
	public void htmlReportHoldsTheStoredFeed() throws Exception {
		Export screen = open(Export.class);
		String report = export(screen);
		assertTrue(report, report.contains("<h2>Nursing</h2>"));
		assertTrue(report, report.contains("sleepy feed"));
	}

	@Test
	public void csvReportWhenTheSettingSaysSo() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("exportPreferenceKey", 1).commit();
		Export screen = open(Export.class);
		String report = export(screen);
		assertTrue(report, report.contains("sleepy feed"));
		assertTrue(report, !report.contains("<h2>"));
	}

	@Test
	public void nothingChosenIsRefused() throws Exception {
		Export screen = open(Export.class);
		((CheckBoxPreference) screen.findPreference("allChkBox")).setChecked(false);
		selectMenuItem(screen, screen.getString(R.string.action_bar_menu_send));
		assertEquals(null, started(screen));
		assertTrue(dialogMessage().contains("at least one"));
	}

	/** What the date dialog hands on when it closes with a date. */
	private static void pick(Preference date, String text) {
		// Calls the date preference's change listener directly with the formatted date, without
		// showing the date dialog.
		date.getOnPreferenceChangeListener().onPreferenceChange(date, text);
	}

	@Test
	public void oneCategoryWithinADateRange() throws Exception {
		Export screen = open(Export.class);
		((CheckBoxPreference) screen.findPreference("allChkBox")).setChecked(false);
		((CheckBoxPreference) screen.findPreference("nursingChkBox")).setChecked(true);
		((CheckBoxPreference) screen.findPreference("allDate")).setChecked(false);
		selectMenuItem(screen, screen.getString(R.string.action_bar_menu_send));
		assertEquals(null, started(screen));
		assertTrue(dialogMessage().contains("both From and To"));

		// day is 86,400,000 ms. The range from three days ago to two days ago ends before the
		// feed, which was stored an hour ago, so the report must not hold it.
		long day = 86400000L;
		pick(screen.from, Constants.dateFormatter.format(new Date(System.currentTimeMillis() - 3 * day)));
		pick(screen.to, Constants.dateFormatter.format(new Date(System.currentTimeMillis() - 2 * day)));
		String before = export(screen);
		assertTrue(before, !before.contains("sleepy feed"));

		// Moving To to tomorrow brings the feed into the range; only nursing is ticked, so the
		// report has no Diary section.
		pick(screen.to, Constants.dateFormatter.format(new Date(System.currentTimeMillis() + day)));
		String report = export(screen);
		assertTrue(report, report.contains("sleepy feed"));
		assertTrue(report, !report.contains("<h2>Diary</h2>"));

		// "all dates" ticked again: the range picked before no longer filters
		pick(screen.to, Constants.dateFormatter.format(new Date(System.currentTimeMillis() - 2 * day)));
		CheckBoxPreference allDates = (CheckBoxPreference) screen.findPreference("allDate");
		// The listener is called with true and the box is ticked as two separate steps, since
		// setChecked does not call the change listener.
		allDates.getOnPreferenceChangeListener().onPreferenceChange(allDates, true);
		allDates.setChecked(true);
		// The feed is back even though To is again two days ago, which shows the earlier range no
		// longer filters.
		assertTrue(export(screen).contains("sleepy feed"));
	}
}
