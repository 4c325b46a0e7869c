package com.cg.android.babynursingrel.doctorvisit;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * <p>Attachment view listener for visit notes attachments view</p>
 */

class VisitAttachmentViewListener implements View.OnClickListener {

    final DoctorVisitAddnEdit editor;
    private final String attachmentType;
    private final String attachmentUri;

    VisitAttachmentViewListener(DoctorVisitAddnEdit doctorVisitAddnEdit, String attachmentType, String attachmentUriLink) {
        this.editor = doctorVisitAddnEdit;
        this.attachmentType = attachmentType;
        this.attachmentUri = attachmentUriLink;
    }

    public void onClick(View v) {

        // Only these three exact labels act; any other value leaves the click without effect, and
        // a null type throws NullPointerException here.
        if (this.attachmentType.equals("Video")) {
            Intent viewScreen = new Intent(Intent.ACTION_VIEW);
            viewScreen.setDataAndType(Uri.parse(attachmentUri), "video/*");
            editor.startActivityForResult(viewScreen, 1234);
        } else if (this.attachmentType.equals("Photo")) {
            Intent viewScreen = new Intent(Intent.ACTION_VIEW);
            viewScreen.setDataAndType(Uri.parse(attachmentUri), "image/*");
            editor.startActivityForResult(viewScreen, 1234);
        } else if (this.attachmentType.equals("Audio")) {
            Intent viewScreen = new Intent(Intent.ACTION_VIEW);
            viewScreen.setDataAndType(Uri.parse(attachmentUri), "audio/*");
            editor.startActivityForResult(viewScreen, 1234);
        }
    }
}
