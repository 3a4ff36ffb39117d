/*
 * Wraps the greenDAO calls for one table and fetches the DAO from getAbstractDao on each call
 * instead of storing it. Each write method catches any exception, logs it under the class name and
 * returns false, so callers learn of failure only through the boolean. load, loadAll and
 * queryBuilder catch nothing, so their exceptions reach the caller.
 */
package com.galsadex.mworkstation.database.manager;

import android.util.Log;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 一张表的增删改查，子类给出表的 DAO；写操作失败时记日志并返回 false
 */
public abstract class DBManager<M, K> {
    private static final String TAG = DBManager.class.getSimpleName();

    /**
     * Called afresh by every method below, so an implementation can return the session's DAO at
     * the time of each call.
     */
    public abstract AbstractDao<M, K> getAbstractDao();

    public boolean insert(M m) {
        try {
            getAbstractDao().insert(m);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Overwrites the row that has the same primary key if there is one; otherwise it inserts a new
     * row.
     */
    public boolean insertOrReplace(M m) {
        try {
            getAbstractDao().insertOrReplace(m);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Writes the whole list inside a single transaction instead of one statement per commit.
     */
    public boolean insertOrReplaceInTx(List<M> list) {
        try {
            getAbstractDao().insertOrReplaceInTx(list);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    public boolean update(M m) {
        try {
            getAbstractDao().update(m);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    public boolean delete(M m) {
        try {
            getAbstractDao().delete(m);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    public boolean deleteByKey(K key) {
        try {
            getAbstractDao().deleteByKey(key);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    public boolean deleteInTx(List<M> list) {
        try {
            getAbstractDao().deleteInTx(list);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    public boolean deleteAll() {
        try {
            getAbstractDao().deleteAll();
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Returns null when no row has this key.
     */
    public M load(K key) {
        return getAbstractDao().load(key);
    }

    public List<M> loadAll() {
        return getAbstractDao().loadAll();
    }

    /**
     * A query that fails throws to the caller, unlike the write methods above.
     */
    public QueryBuilder<M> queryBuilder() {
        return getAbstractDao().queryBuilder();
    }
}
