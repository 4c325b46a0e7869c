/*
 * Drives Settings' preference click listeners directly and checks the intents and dialogs they
 * produce. A helper looks up a preference by key and invokes its click listener, which stands in
 * for a tap on the row. The tests read launched intents through ModuleTestSupport, unwrapping
 * choosers where needed, and read purchase flags from the default shared preferences. Each test
 * opens its own Settings activity on the state the FreshStart rule leaves.
 */
package com.cg.android.babynursingrel;

import static com.cg.android.babynursingrel.ModuleTestSupport.idle;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Button;

import java.io.File;

import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	/**
	 * A key with no preference, or a preference with no click listener set, ends in a
	 * NullPointerException here rather than a failed assertion.
	 */
	private static void click(Settings settings, String key) {
		// findPreference on a PreferenceActivity is deprecated, hence the suppression on this one
		// local.
		@SuppressWarnings("deprecation")
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	/** Feedback opens a mail to the app's address with the installed version in its text. */
	@Test
	public void feedbackMailCarriesTheVersion() {
		Settings settings = open(Settings.class);
		click(settings, "feedback");
		// The chooser carries the actual mail intent in its EXTRA_INTENT extra, which is unpacked
		// next.
		Intent chooser = started(settings);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// pinfo is the package info Settings holds; the check only asks that its versionName
		// appear somewhere in the mail body.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(settings.pinfo.versionName));
	}

	/** Rate opens the app's store page, share hands a link to a share target. */
	@Test
	public void rateAndShareTheApp() {
		Settings settings = open(Settings.class);
		click(settings, "rateApp");
		Intent rate = started(settings);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Only the scheme is checked, so the rest of the store URI is not pinned down by this
		// test.
		assertEquals("market", rate.getData().getScheme());
		click(settings, "shareApp");
		Intent share = started(settings);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.cg.android.babynursingrel"));
	}

	/** From Settings, "Email a backup" zips the data and offers the archive to a mail app. */
	@Test
	public void emailABackup() throws Exception {
		// A stored baby, born 30 days earlier, gives the backup some data to zip.
		ModuleTestSupport.storeBaby(RuntimeEnvironment.getApplication(), "Mia", ModuleTestSupport.daysAgo(30));
		Settings settings = open(Settings.class);
		click(settings, "emailBackup");
		Intent chooser = ModuleTestSupport.waitForNextStart(settings);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The archive is expected under this fixed name at the root of external storage, and the
		// mail must attach that same file.
		File backup = new File(Environment.getExternalStorageDirectory(), "BabyNursing.sbak");
		assertEquals(Uri.fromFile(backup), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// isEncrypted reads the zip headers, so this shows the archive was written with
		// encryption, not which password was used.
		assertTrue(new ZipFile(backup).isEncrypted());
	}

	/** From Settings, the billing stand-in answers unpaid, so buying a module unlocks nothing. */
	@Test
	public void unpaidModulePurchaseUnlocksNothing() {
		Settings settings = open(Settings.class);
		click(settings, "Diaper");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((Button) dialog.findViewById(R.id.idComponentBuy)).performClick();
		idle();

		// The dialog closes after the purchase attempt, yet neither the module flag nor
		// premium_key is set to true.
		assertFalse(dialog.isShowing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertFalse(prefs.getBoolean("diaper_key", false));
		assertFalse(prefs.getBoolean("premium_key", false));
	}
}
