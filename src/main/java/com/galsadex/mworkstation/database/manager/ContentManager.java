/*
 * Lazily builds one shared DBManager for Content rows with Long keys and keeps it in a static
 * field. Its getAbstractDao() looks up the Content DAO from MyApplication's DAO session on every
 * call, so that session must exist before any query runs.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Content;

import org.greenrobot.greendao.AbstractDao;

public class ContentManager {
    private static final String TAG = ContentManager.class.getSimpleName();
    private static DBManager<Content, Long> contentDao;

    public static DBManager<Content, Long> getContentDao() {
        if (contentDao == null) {
            contentDao = new DBManager<Content, Long>() {
                @Override
                public AbstractDao<Content, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getContentDao();
                }
            };
        }
        return contentDao;
    }

}
