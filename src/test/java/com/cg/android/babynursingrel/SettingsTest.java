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
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	private static void click(Settings settings, String key) {
		@SuppressWarnings("deprecation")
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	/** J50: Feedback opens a mail to the app's address with the installed version in its text. */
	@Test
	public void feedbackMailCarriesTheVersion() {
		Settings settings = open(Settings.class);
		click(settings, "feedback");
		Intent mail = started(settings);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(settings.pinfo.versionName));
	}

	/** J51 from Settings: the billing stand-in answers unpaid, so buying a module unlocks nothing. */
	@Test
	public void unpaidModulePurchaseUnlocksNothing() {
		Settings settings = open(Settings.class);
		click(settings, "Diaper");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((Button) dialog.findViewById(R.id.idComponentBuy)).performClick();
		idle();

		assertFalse(dialog.isShowing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertFalse(prefs.getBoolean("diaper_key", false));
		assertFalse(prefs.getBoolean("premium_key", false));
	}
}
