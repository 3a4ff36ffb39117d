/*
 * Maps ScanHistoryEntity objects to rows of the SCAN_HISTORY_ENTITY table and back. An
 * autoincrement id in column 0 is the key, and five data columns follow it. The isDefault flag is
 * the one non-text field: bindValues stores it as the integer 1 or 0, and both readEntity methods
 * turn any nonzero value back into true. Property ordinals, createTable, bindValues and the
 * readers all share one column order.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.ScanHistoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SCAN_HISTORY_ENTITY".
*/
public class ScanHistoryEntityDao extends AbstractDao<ScanHistoryEntity, Long> {

    public static final String TABLENAME = "SCAN_HISTORY_ENTITY";

    /**
     * Properties of entity ScanHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeivceId = new Property(1, String.class, "deivceId", false, "DEIVCE_ID");
        /**
         * The boolean property is stored in an INTEGER NOT NULL column, since SQLite has no
         * boolean type.
         */
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Docid = new Property(3, String.class, "docid", false, "DOCID");
        public final static Property DeviceType = new Property(4, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceName = new Property(5, String.class, "deviceName", false, "DEVICE_NAME");
    }

    public ScanHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the base class only and not kept here.
     */
    public ScanHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" uses AUTOINCREMENT, so ids of deleted rows are not reused. IS_DEFAULT is NOT NULL
        // because the field is a primitive boolean.
        db.execSQL("CREATE TABLE " + constraint + "\"SCAN_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEIVCE_ID\" TEXT," + // 1: deivceId
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"DOCID\" TEXT," + // 3: docid
                "\"DEVICE_TYPE\" TEXT," + // 4: deviceType
                "\"DEVICE_NAME\" TEXT );"); // 5: deviceName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCAN_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScanHistoryEntity entity) {
        // Clearing first makes every skipped null field bind as SQL NULL instead of keeping a
        // value from an earlier use of the statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so an insert gets a fresh id from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deivceId = entity.getDeivceId();
        if (deivceId != null) {
            stmt.bindString(2, deivceId);
        }
        // The flag is always bound: true becomes 1 and false becomes 0.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(4, docid);
        }
 
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(5, deviceType);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(6, deviceName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScanHistoryEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ScanHistoryEntity readEntity(Cursor cursor, int offset) {
        // isDefault is rebuilt as getShort(...) != 0, so a stored 1 reads as true, 0 as false, and
        // any other nonzero value also as true.
        ScanHistoryEntity entity = new ScanHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deivceId
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // deviceName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScanHistoryEntity entity, int offset) {
        // Same column mapping as the constructor form, applied to an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeivceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setDocid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ScanHistoryEntity entity, long rowId) {
        // The insert's rowid equals "_id" for an INTEGER PRIMARY KEY column, so it is copied into
        // the entity as its id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ScanHistoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(ScanHistoryEntity entity) {
        // True whenever the entity has an id, for example after insert or load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
