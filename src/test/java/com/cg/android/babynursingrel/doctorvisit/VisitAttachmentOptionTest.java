package com.cg.android.babynursingrel.doctorvisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VisitAttachmentOptionTest {

	@Before
	public void storeBaby() throws Exception {
		Constants.getHelper(RuntimeEnvironment.getApplication()).getBabyInfoDao()
				.create(new BabyInfo(null, "Ada", new Date(1700000000000L), 0, 1, 2, 7, 3, 2, 20, 1, 1, 14, 2));
		Constants.setVisitTypeDB(RuntimeEnvironment.getApplication());
	}

	/** Every getHelper call counts a user; drop the helper so the next test opens its own database. */
	@After
	public void release() {
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication()).close();
		OpenHelperManager.setHelper(null);
	}

	private static ShadowActivity.IntentForResult choose(int attachView, int item, DoctorVisitAddnEdit[] screen) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DoctorVisitAddnEdit.class)
				.putExtra("doctorVisitEventType", true);
		DoctorVisitAddnEdit visit = Robolectric.buildActivity(DoctorVisitAddnEdit.class, open).setup().get();
		visit.findViewById(attachView).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		screen[0] = visit;
		return shadowOf(visit).getNextStartedActivityForResult();
	}

	/** J39: the visit note's "Audio Note" records with request 116, which onActivityResult files as audio. */
	@Test
	public void visitNoteAudioNote() {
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
		assertNotNull(visit[0].imageUri);
		assertEquals(visit[0].imageUri, started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}
}
