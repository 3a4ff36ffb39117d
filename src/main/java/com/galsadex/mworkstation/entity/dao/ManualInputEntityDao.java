/*
 * Maps ManualInputEntity objects to rows of the MANUAL_INPUT_ENTITY SQLite table for the greenDAO
 * AbstractDao base, which calls these methods when it inserts, loads, updates or refreshes
 * entities. Column positions are shared by several places that must stay in step: the Property
 * ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one) and the cursor
 * indexes (offset plus ordinal). The key is the auto-incremented _id column, which is copied back
 * into the entity after an insert.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.ManualInputEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MANUAL_INPUT_ENTITY".
*/
public class ManualInputEntityDao extends AbstractDao<ManualInputEntity, Long> {

    public static final String TABLENAME = "MANUAL_INPUT_ENTITY";

    /**
     * Properties of entity ManualInputEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks id as the primary key. Its column is _id, the one
         * that readKey and updateKeyAfterInsert work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceNumber = new Property(1, String.class, "deviceNumber", false, "DEVICE_NUMBER");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DocId = new Property(3, String.class, "docId", false, "DOC_ID");
        /**
         * Declared with primitive long, so the column is NOT NULL and the value is bound and read
         * without any null check.
         */
        public final static Property LastOperateTime = new Property(4, long.class, "lastOperateTime", false, "LAST_OPERATE_TIME");
    }

    public ManualInputEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ManualInputEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a call on an existing table does nothing. With false, SQLite
        // reports an error because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the row with
        // the highest id is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"MANUAL_INPUT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_NUMBER\" TEXT," + // 1: deviceNumber
                "\"DEVICE_NAME\" TEXT," + // 2: deviceName
                "\"DOC_ID\" TEXT," + // 3: docId
                "\"LAST_OPERATE_TIME\" INTEGER NOT NULL );"); // 4: lastOperateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MANUAL_INPUT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ManualInputEntity entity) {
        // The statement is reused across entities, and a null field skips its bind. Without this
        // clear, the previous entity's value at that index would be written instead of NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite inserts NULL and assigns the next id
        // itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceNumber = entity.getDeviceNumber();
        if (deviceNumber != null) {
            stmt.bindString(2, deviceNumber);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        String docId = entity.getDocId();
        if (docId != null) {
            stmt.bindString(4, docId);
        }
        // Bound unconditionally at parameter 5, one past ordinal 4.
        stmt.bindLong(5, entity.getLastOperateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ManualInputEntity entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads only the key column, relative to offset, which is the cursor index where this table's
     * columns begin. For example, with offset 4 the id comes from column 4 and lastOperateTime
     * from column 8.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ManualInputEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the column order. Nullable columns are checked with
        // isNull so SQL NULL becomes Java null, since getLong cannot return null.
        ManualInputEntity entity = new ManualInputEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docId
            cursor.getLong(offset + 4) // lastOperateTime
        );
        return entity;
    }
     
    /**
     * Fills an existing entity in place through its setters, using the same index mapping as the
     * constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, ManualInputEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDocId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastOperateTime(cursor.getLong(offset + 4));
     }
    
    /**
     * Copies the new row id into the entity. Because _id is an INTEGER PRIMARY KEY it is the
     * rowid, so rowId and the stored key are the same value.
     */
    @Override
    protected final Long updateKeyAfterInsert(ManualInputEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key rather than an exception.
     */
    @Override
    public Long getKey(ManualInputEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so callers must pass a non-null one. False
     * means the entity has no id yet.
     */
    @Override    
    public boolean hasKey(ManualInputEntity entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the base class that entity objects can be changed in place, which the setter-based
     * readEntity and updateKeyAfterInsert rely on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
