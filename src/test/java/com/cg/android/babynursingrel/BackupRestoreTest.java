package com.cg.android.babynursingrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** J49 e-mail a backup from the dashboard, and J2 restore it by opening the attachment. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	private final Uri attachment = Uri.parse("content://mail/attachment/BabyNursing.sbak");

	@Before
	public void freshDatabase() {
		OpenHelperManager.setHelper(null);
	}

	private static Intent waitForChooser(Activity screen) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private SplashScreen openAttachment(byte[] content) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(attachment, new ByteArrayInputStream(content));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(attachment, "application/octet-stream");
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, view).setup().get();
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no restore offered", offer != before);
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	@Test
	public void backupMailedFromTheDashboardRestoresTheBabies() throws Exception {
		StartJobsTest.storeBaby("Mia");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("weight", 2).commit();
		BabyDetailsList dashboard = Robolectric.buildActivity(BabyDetailsList.class).setup().get();
		StartJobsTest.dismissDialogs();
		dashboard.exportDBfile();
		Intent chooser = waitForChooser(dashboard);
		assertNotNull(chooser);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Baby Nursing Backup - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		File backup = new File(Environment.getExternalStorageDirectory(), "BabyNursing.sbak");
		assertEquals(Uri.fromFile(backup), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		byte[] mailed = Files.readAllBytes(backup.toPath());

		// Later the data changes; opening the mailed backup brings the old state back.
		BabyInfo baby = Constants.getHelper(dashboard).getBabyInfoDao().queryForAll().get(0);
		baby.setBabyName("Changed");
		Constants.getHelper(dashboard).getBabyInfoDao().update(baby);
		PreferenceManager.getDefaultSharedPreferences(dashboard).edit().putInt("weight", 0).commit();
		// The attachment is opened from the mail app: the app starts anew.
		Constants.getHelper(dashboard).close();
		OpenHelperManager.setHelper(null);

		SplashScreen splash = openAttachment(mailed);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(BabyDetailsList.class.getName(), next.getComponent().getClassName());
		assertEquals("Mia", Constants.getHelper(splash).getBabyInfoDao().queryForAll().get(0).getBabyName());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(splash).getInt("weight", 0));
	}

	@Test
	public void aFileThatIsNoBackupLeavesTheDataAlone() throws Exception {
		StartJobsTest.storeBaby("Mia");
		SplashScreen splash = openAttachment("not a backup".getBytes("UTF-8"));
		assertEquals("Mia", Constants.getHelper(splash).getBabyInfoDao().queryForAll().get(0).getBabyName());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "BabyNursing.sbak").exists());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
