/*
 * Maps DeviceBindToEmergencyEntity objects to a two-column table: an ID key supplied by the entity
 * and a flag stored as 0 or 1. The inherited insert, load and query methods of greenDAO call
 * bindValues to fill statements and readEntity to turn rows back into objects. The key is never
 * nullable, and hasKey throws instead of answering.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.DeviceBindToEmergencyEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEVICE_BIND_TO_EMERGENCY_ENTITY".
*/
public class DeviceBindToEmergencyEntityDao extends AbstractDao<DeviceBindToEmergencyEntity, Long> {


    public static final String TABLENAME = "DEVICE_BIND_TO_EMERGENCY_ENTITY";

    /**
     * Properties of entity DeviceBindToEmergencyEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 and 1 are the column positions that readEntity adds to the cursor offset.
         * ID is the key property and maps to the _id column.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property AlreadyBind = new Property(1, boolean.class, "alreadyBind", false, "ALREADY_BIND");
    }


    public DeviceBindToEmergencyEntityDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceBindToEmergencyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement gains IF NOT EXISTS, so running it against a
        // database that already has the table succeeds without changing anything.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no AUTOINCREMENT here, and bindValues always binds _id from the entity rather
        // than leaving it for SQLite to assign.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_BIND_TO_EMERGENCY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: ID
                "\"ALREADY_BIND\" INTEGER NOT NULL );"); // 1: alreadyBind

    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_BIND_TO_EMERGENCY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceBindToEmergencyEntity entity) {
        // Statements are reused between entities, so the previous entity's bindings are cleared
        // before new ones are set.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getID());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(2, entity.getAlreadyBind() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceBindToEmergencyEntity entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getID());
        stmt.bindLong(2, entity.getAlreadyBind() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because _id is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeviceBindToEmergencyEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same reader works when
        // the row is part of a wider result. ALREADY_BIND reads as true for any nonzero value, for
        // example a stored 1, and as false for 0.
        DeviceBindToEmergencyEntity entity = new DeviceBindToEmergencyEntity( //
            cursor.getLong(offset + 0), // ID
            cursor.getShort(offset + 1) != 0 // alreadyBind
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceBindToEmergencyEntity entity, int offset) {
        // Refreshes an existing instance in place with the same column positions, instead of
        // allocating a new one.
        entity.setID(cursor.getLong(offset + 0));
        entity.setAlreadyBind(cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeviceBindToEmergencyEntity entity, long rowId) {
        // The rowid handed in equals the _id value, because a column declared INTEGER PRIMARY KEY
        // is the table's rowid in SQLite.
        entity.setID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceBindToEmergencyEntity entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DeviceBindToEmergencyEntity entity) {
        // Every call throws UnsupportedOperationException. Base-class methods that choose between
        // insert and update by calling hasKey, such as save, fail the same way for this entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
