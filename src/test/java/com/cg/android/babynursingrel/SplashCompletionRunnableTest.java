package com.cg.android.babynursingrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashCompletionRunnableTest {

	/** Every getHelper call counts a user; drop the helper so the next test opens its own database. */
	@After
	public void release() {
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication()).close();
		OpenHelperManager.setHelper(null);
	}

	/** J2: opened on a mailed backup, the splash ends in the restore dialog; Cancel goes on to the app. */
	@Test
	public void backupAttachmentAsksToRestore() throws Exception {
		Intent open = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.parse("content://mail.example/attachments/BabyNursing.sbak"), "*/*");
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, open).setup().get();
		AlertDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			Thread.sleep(50);
		}
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MetricsSettings.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
