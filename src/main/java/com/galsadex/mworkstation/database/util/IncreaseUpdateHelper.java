/*
 * On a version upgrade, asks IncreaseUpdateXml for the DAO classes that the increase_update XML
 * resource lists between the old and new versions. It then creates each of those tables by calling
 * the DAO's static createTable through reflection, so a table can be added by listing it in XML
 * without changing this method.
 */
package com.galsadex.mworkstation.database.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.dao.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * 增量升级：只建 res/xml/increase_update.xml 里旧版本之后各版本新增的表，已有的表和数据不动
 */
public class IncreaseUpdateHelper extends DaoMaster.OpenHelper {
    private static final String TAG = IncreaseUpdateHelper.class.getSimpleName();
    private final Context mContext;

    public IncreaseUpdateHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        mContext = context;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : IncreaseUpdateXml.getIncreaseList(
                mContext.getResources().getXml(R.xml.increase_update), oldVersion, newVersion)) {
            try {
                // createTable is static, hence the null target; passing true for ifNotExists makes
                // a table that already exists a no-op instead of an error.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
            } catch (Exception e) {
                // A failing table is only logged and the loop continues, so the remaining tables
                // are still created and the upgrade itself completes.
                Log.e(TAG, "onUpgrade: " + daoClass + " " + e);
            }
        }
    }
}
