/*
 * Maps UnReadMessages objects to the two-column UN_READ_MESSAGES table and back. The key is
 * emergencyId, stored in "_id" without AUTOINCREMENT, so a caller-given id is kept and one row
 * holds one count per emergencyId. numberOfUnRead is a nullable Long in the second column.
 * bindValues, the readers and updateKeyAfterInsert all use that key column.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.UnReadMessages;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "UN_READ_MESSAGES".
*/
public class UnReadMessagesDao extends AbstractDao<UnReadMessages, Long> {

    public static final String TABLENAME = "UN_READ_MESSAGES";

    /**
     * Properties of entity UnReadMessages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * emergencyId is the primary key and maps to "_id"; numberOfUnRead is a plain nullable
         * column.
         */
        public final static Property EmergencyId = new Property(0, Long.class, "emergencyId", true, "_id");
        public final static Property NumberOfUnRead = new Property(1, Long.class, "numberOfUnRead", false, "NUMBER_OF_UN_READ");
    }

    public UnReadMessagesDao(DaoConfig config) {
        super(config);
    }
    
    public UnReadMessagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, "_id" aliases the rowid, and SQLite picks one only when no
        // emergencyId is bound on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"UN_READ_MESSAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: emergencyId
                "\"NUMBER_OF_UN_READ\" INTEGER );"); // 1: numberOfUnRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_READ_MESSAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnReadMessages entity) {
        // Both fields are skipped when null, so clearing first stores NULL for them instead of
        // values left from a previous use of the statement.
        stmt.clearBindings();
 
        Long emergencyId = entity.getEmergencyId();
        if (emergencyId != null) {
            stmt.bindLong(1, emergencyId);
        }
 
        // A null count is stored as NULL, not 0, and reads back as null.
        Long numberOfUnRead = entity.getNumberOfUnRead();
        if (numberOfUnRead != null) {
            stmt.bindLong(2, numberOfUnRead);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnReadMessages entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UnReadMessages readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: the key at offset + 0 and the count at offset + 1, each
        // null when the column is NULL.
        UnReadMessages entity = new UnReadMessages( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // emergencyId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // numberOfUnRead
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UnReadMessages entity, int offset) {
        entity.setEmergencyId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumberOfUnRead(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UnReadMessages entity, long rowId) {
        // The rowid from the insert is the "_id" value, so it is written back as the emergencyId.
        entity.setEmergencyId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UnReadMessages entity) {
        if(entity != null) {
            return entity.getEmergencyId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(UnReadMessages entity) {
        // True when an emergencyId is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getEmergencyId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
