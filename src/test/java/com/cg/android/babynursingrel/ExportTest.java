package com.cg.android.babynursingrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/** J48: the report of the stored entries, as HTML or CSV, handed to the share chooser. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	@Before
	public void storeEntries() throws Exception {
		OpenHelperManager.setHelper(null);
		BabyInfo baby = StartJobsTest.storeBaby("Mia");
		Date start = new Date(System.currentTimeMillis() - 3600000L);
		Constants.getHelper(RuntimeEnvironment.getApplication()).getNursingDao().create(
				new Nursing(baby, "Left", start, new Date(start.getTime() + 900000L), 0, 0, 0, 0, 0, 0, 0, 0, "sleepy feed"));
	}

	private String export(Export screen) throws Exception {
		StartJobsTest.selectMenuItem(screen, screen.getString(R.string.action_bar_menu_send));
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		return new String(Files.readAllBytes(new File(stream.getPath()).toPath()), "UTF-8");
	}

	@Test
	public void htmlReportHoldsTheStoredFeed() throws Exception {
		Export screen = Robolectric.buildActivity(Export.class).setup().get();
		String report = export(screen);
		assertTrue(report, report.contains("<h2>Nursing</h2>"));
		assertTrue(report, report.contains("sleepy feed"));
	}

	@Test
	public void csvReportWhenTheSettingSaysSo() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("exportPreferenceKey", 1).commit();
		Export screen = Robolectric.buildActivity(Export.class).setup().get();
		String report = export(screen);
		assertTrue(report, report.contains("sleepy feed"));
		assertTrue(report, !report.contains("<h2>"));
	}

	@Test
	public void nothingChosenIsRefused() throws Exception {
		Export screen = Robolectric.buildActivity(Export.class).setup().get();
		((CheckBoxPreference) screen.findPreference("allChkBox")).setChecked(false);
		StartJobsTest.selectMenuItem(screen, screen.getString(R.string.action_bar_menu_send));
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("at least one"));
	}

	/** What the date dialog hands on when it closes with a date. */
	private static void pick(Preference date, String text) {
		date.getOnPreferenceChangeListener().onPreferenceChange(date, text);
	}

	@Test
	public void oneCategoryWithinADateRange() throws Exception {
		Export screen = Robolectric.buildActivity(Export.class).setup().get();
		((CheckBoxPreference) screen.findPreference("allChkBox")).setChecked(false);
		((CheckBoxPreference) screen.findPreference("nursingChkBox")).setChecked(true);
		((CheckBoxPreference) screen.findPreference("allDate")).setChecked(false);
		StartJobsTest.selectMenuItem(screen, screen.getString(R.string.action_bar_menu_send));
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("both From and To"));

		long day = 86400000L;
		pick(screen.from, Constants.dateFormatter.format(new Date(System.currentTimeMillis() - 3 * day)));
		pick(screen.to, Constants.dateFormatter.format(new Date(System.currentTimeMillis() - 2 * day)));
		String before = export(screen);
		assertTrue(before, !before.contains("sleepy feed"));

		pick(screen.to, Constants.dateFormatter.format(new Date(System.currentTimeMillis() + day)));
		String report = export(screen);
		assertTrue(report, report.contains("sleepy feed"));
		assertTrue(report, !report.contains("<h2>Diary</h2>"));
	}
}
