package com.cg.android.babynursingrel.doctorvisit;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * <p>Open options listener for visit notes attachments listener</p>
 */

class VisitAttachmentOpenListener implements View.OnClickListener {

    final DoctorVisitAddnEdit editor;
    private final String attachmentType;
    private final String attachmentUri;

    VisitAttachmentOpenListener(DoctorVisitAddnEdit doctorVisitAddnEdit, String attachmentType, String attachmentUriLink) {
        this.editor = doctorVisitAddnEdit;
        this.attachmentType = attachmentType;
        this.attachmentUri = attachmentUriLink;
    }

    public void onClick(View v) {

        // Type matching is case-sensitive, so a value such as "photo" starts nothing, and a null
        // type throws NullPointerException on the first equals.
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
