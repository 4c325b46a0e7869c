/*
 * Drives the doctor-visit add screen under Robolectric: each test opens it, taps an attachment
 * button, picks one row of the dialog that appears, and checks the activity the screen started for
 * a result. setUp stores a baby and fills the visit-type data before any screen opens, and the
 * FreshStart rule wraps every test. choose runs these steps in order and hands the opened screen
 * back through a one-element array, so a test can read the screen's fields as well as the returned
 * intent.
 */
package com.cg.android.babynursingrel.doctorvisit;

import static com.cg.android.babynursingrel.ModuleTestSupport.idle;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;

import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VisitAttachmentOptionTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	@Before
	public void setUp() throws Exception {
		// A baby must exist before the screen opens; a fixed birth instant makes every run see the
		// same baby.
		storeBaby(RuntimeEnvironment.getApplication(), "Ada", new Date(1700000000000L));
		Constants.setVisitTypeDB(RuntimeEnvironment.getApplication());
	}

	/**
	 * item is the dialog row position, counted from 0. screen[0] receives the activity because the
	 * method already returns the started intent.
	 */
	private static ShadowActivity.IntentForResult choose(int attachView, int item, DoctorVisitAddnEdit[] screen) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DoctorVisitAddnEdit.class)
				.putExtra("doctorVisitEventType", true);
		DoctorVisitAddnEdit visit = open(open, DoctorVisitAddnEdit.class);
		visit.findViewById(attachView).performClick();
		// The latest dialog is the one the button tap just opened; the cast fails if that tap
		// opened something other than an AlertDialog.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		// Lets work queued by the item click run before the started activity is read.
		idle();
		screen[0] = visit;
		return shadowOf(visit).getNextStartedActivityForResult();
	}

	/** The visit note's "Audio Note" records with request 116, which onActivityResult files as audio. */
	@Test
	public void visitNoteAudioNote() {
		// Row 2 of the visit-note dialog; the array is not kept because only the intent is
		// checked.
		ShadowActivity.IntentForResult started = choose(R.id.visitTypeAddPhotoNVedio, 2, new DoctorVisitAddnEdit[1]);
		assertEquals(116, started.requestCode);
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, started.intent.getAction());
	}

	/** The diagnosis' "Take Photo" captures into imageUri with request 117. */
	@Test
	public void diagnosisPhotoGoesToImageUri() {
		DoctorVisitAddnEdit[] visit = new DoctorVisitAddnEdit[1];
		ShadowActivity.IntentForResult started = choose(R.id.diagnosisAddPhotoNVedio, 0, visit);
		assertEquals(117, started.requestCode);
		// imageUri must already be set when the capture intent is built, and the very same Uri
		// must go out as EXTRA_OUTPUT.
		assertNotNull(visit[0].imageUri);
		assertEquals(visit[0].imageUri, started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}
}
