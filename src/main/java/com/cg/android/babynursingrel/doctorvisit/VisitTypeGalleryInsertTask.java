/*
 * Inserts a batch of visit attachment records through an ORMLite RuntimeExceptionDao as a Callable
 * that an executor can run; call delegates to saveVisitTypeGalleryItems.
 */
package com.cg.android.babynursingrel.doctorvisit;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * <p>Visit Items storage into database implemented in background for smooth UI</p>
 */

class VisitTypeGalleryInsertTask implements Callable {

    final DoctorVisitAddnEdit editor;
    private final List galleryItems;
    private final RuntimeExceptionDao galleryDao;

    VisitTypeGalleryInsertTask(DoctorVisitAddnEdit doctorVisitAddnEdit, List visitTypeGalleryItems, RuntimeExceptionDao visitTypeGalleryDao) {
        this.editor = doctorVisitAddnEdit;
        this.galleryItems = visitTypeGalleryItems;
        this.galleryDao = visitTypeGalleryDao;
    }

    public Void saveVisitTypeGalleryItems() {

        // Elements are cast to VisitTypeGalleryDB and each create is a separate insert, so a
        // failure partway keeps the rows created before it.
        for (VisitTypeGalleryDB task : (List<VisitTypeGalleryDB>) galleryItems) {
            galleryDao.create(task);
        }

        // Nothing is returned; errors surface only as the DAO's runtime exception.
        return null;
    }

    @Override
    public Object call() {
        return saveVisitTypeGalleryItems();
    }
}
