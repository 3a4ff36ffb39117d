/*
 * Maps Mp3 objects to rows of the MP3 table for greenDAO, where the key sosMsgId is the last
 * column rather than the first. Its ordinal 3 fixes both the cursor column that readKey reads and
 * bind parameter 4, while url, duration and localUrl fill parameters 1 to 3. Every column is NOT
 * NULL, so nothing is null-checked on bind or read.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Mp3;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MP3".
*/
public class Mp3Dao extends AbstractDao<Mp3, Long> {

    public static final String TABLENAME = "MP3";

    /**
     * Properties of entity Mp3.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Url = new Property(0, String.class, "url", false, "URL");
        public final static Property Duration = new Property(1, String.class, "duration", false, "DURATION");
        public final static Property LocalUrl = new Property(2, String.class, "localUrl", false, "LOCAL_URL");
        /**
         * The primary key sits at ordinal 3. readKey, readEntity and bindValues all follow this
         * position, not position 0.
         */
        public final static Property SosMsgId = new Property(3, Long.class, "sosMsgId", true, "_id");
    };


    public Mp3Dao(DaoConfig config) {
        super(config);
    }
    
    public Mp3Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id comes last in the column list, matching ordinal 3. As INTEGER PRIMARY KEY it serves
        // as the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"MP3\" (" + //
                "\"URL\" TEXT NOT NULL ," + // 0: url
                "\"DURATION\" TEXT NOT NULL ," + // 1: duration
                "\"LOCAL_URL\" TEXT NOT NULL ," + // 2: localUrl
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE );"); // 3: sosMsgId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MP3\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Mp3 entity) {
        // All four values are bound without null checks, so url, duration, localUrl and sosMsgId
        // must all be set before insert or update.
        stmt.clearBindings();
        stmt.bindString(1, entity.getUrl());
        stmt.bindString(2, entity.getDuration());
        stmt.bindString(3, entity.getLocalUrl());
        stmt.bindLong(4, entity.getSosMsgId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Mp3 entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type;
        // change both together.
        stmt.clearBindings();
        stmt.bindString(1, entity.getUrl());
        stmt.bindString(2, entity.getDuration());
        stmt.bindString(3, entity.getLocalUrl());
        stmt.bindLong(4, entity.getSosMsgId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset + 3: with offset 0 that is column 3, and with offset 10 it is
        // column 13.
        return cursor.getLong(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public Mp3 readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order, so the key is passed last, from column offset + 3.
        Mp3 entity = new Mp3( //
            cursor.getString(offset + 0), // url
            cursor.getString(offset + 1), // duration
            cursor.getString(offset + 2), // localUrl
            cursor.getLong(offset + 3) // sosMsgId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Mp3 entity, int offset) {
        entity.setUrl(cursor.getString(offset + 0));
        entity.setDuration(cursor.getString(offset + 1));
        entity.setLocalUrl(cursor.getString(offset + 2));
        entity.setSosMsgId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Mp3 entity, long rowId) {
        // The returned rowid equals the bound sosMsgId, because _id is the rowid alias.
        entity.setSosMsgId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Mp3 entity) {
        if(entity != null) {
            return entity.getSosMsgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Mp3 entity) {
        // Throws for every entity, so this DAO cannot check whether an entity already has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
