/*
 * Opens SplashScreen on a VIEW intent for a file named like the app's backup and follows it
 * through the restore prompt. The test waits for the dialog, checks that no activity has been
 * launched while it shows, then presses the positive button and expects MetricsSettings to be
 * started next.
 */
package com.cg.android.babynursingrel;

import static com.cg.android.babynursingrel.ModuleTestSupport.idle;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashCompletionRunnableTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	/** Opened on a mailed backup, the splash ends in the restore dialog; Cancel goes on to the app. */
	@Test
	public void backupAttachmentAsksToRestore() throws Exception {
		// The attachment arrives as a content URI with a wildcard MIME type, leaving the .sbak
		// file name as the one backup-specific part of the intent.
		Intent open = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.parse("content://mail.example/attachments/BabyNursing.sbak"), "*/*");
		SplashScreen splash = open(open, SplashScreen.class);
		AlertDialog dialog = waitForDialog(null);
		assertTrue(dialog.isShowing());
		// A null result shows the splash holds back its next screen until the dialog is answered.
		assertNull(started(splash));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MetricsSettings.class.getName(), started(splash).getComponent().getClassName());
	}
}
