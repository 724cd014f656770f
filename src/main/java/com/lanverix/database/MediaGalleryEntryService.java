/*
 * Fetches the media-gallery DAO once, when constructed, through the shared helper, and keeps it in
 * mMediaDao for later table access.
 */
package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lanverix.model.productModel.MediaGalleryEntry;

/**
 * Wraps the product media-gallery table's DAO.
 */
public class MediaGalleryEntryService {
    private DatabaseManager mDbManager = new DatabaseManager();
    private Dao<MediaGalleryEntry, Integer> mMediaDao;

    public MediaGalleryEntryService(Context context) {
        mMediaDao = mDbManager.getHelper(context).getMediaGalleryEntryDao();
    }
}
