/*
 * Gives access to the picture table of image messages through a DBManager built on first use and
 * reused afterwards.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Picture;

import org.greenrobot.greendao.AbstractDao;

/**
 * 图片消息的图片表，以 SOS 消息 id 为主键
 */
public class PictureManager {

    private static DBManager<Picture, Long> pictureDao;

    /**
     * Rows are keyed by the SOS message id, which lets SosMsgManager load a message's picture with
     * that same id.
     */
    public static DBManager<Picture, Long> getpictureDao() {
        if (pictureDao == null) {
            pictureDao = new DBManager<Picture, Long>() {
                @Override
                public AbstractDao<Picture, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getPictureDao();
                }
            };
        }
        return pictureDao;
    }
}
