/*
 * Inserts a batch of diagnosis attachment records through an ORMLite RuntimeExceptionDao, packaged
 * as a Callable so an executor can run it; call simply delegates to saveGalleryItems.
 */
package com.cg.android.babynursingrel.doctorvisit;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * <p>Diagnosis attachment Items storage into database implemented in background for smooth UI</p>
 */

class DiagnosisGalleryInsertTask implements Callable {

    final DoctorVisitAddnEdit editor;
    private final List galleryItems;
    private final RuntimeExceptionDao galleryDao;

    DiagnosisGalleryInsertTask(DoctorVisitAddnEdit doctorVisitAddnEdit, List diagnosisGalleryItems, RuntimeExceptionDao diagnosisGalleryDao) {
        this.editor = doctorVisitAddnEdit;
        this.galleryItems = diagnosisGalleryItems;
        this.galleryDao = diagnosisGalleryDao;
    }

    public Void saveGalleryItems() {

        // The raw list is cast to DiagnosisGalleryDB elements and each is created as its own
        // insert, so a failure midway leaves the earlier rows stored.
        for (DiagnosisGalleryDB task : (List<DiagnosisGalleryDB>) galleryItems) {
            galleryDao.create(task);
        }

        // The Void result carries nothing; failure is reported only by the DAO's runtime
        // exception.
        return null;
    }

    @Override
    public Object call() {
        return saveGalleryItems();
    }
}
