/*
 * Maps OfflineMedicalPathEntity objects to the OFFLINE_MEDICAL_PATH_ENTITY table for the greenDAO
 * AbstractDao base, with one row per hospitalId holding a path and a version string. hospitalId is
 * the primary key, stored in _id without AUTOINCREMENT, so callers can supply it themselves.
 * Binding, both readEntity forms and updateKeyAfterInsert all depend on the column order
 * hospitalId, path, version.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.OfflineMedicalPathEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "OFFLINE_MEDICAL_PATH_ENTITY".
*/
public class OfflineMedicalPathEntityDao extends AbstractDao<OfflineMedicalPathEntity, Long> {

    public static final String TABLENAME = "OFFLINE_MEDICAL_PATH_ENTITY";

    /**
     * Properties of entity OfflineMedicalPathEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * hospitalId is the entity key, so a load or delete by key selects by hospital id.
         */
        public final static Property HospitalId = new Property(0, Long.class, "hospitalId", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
    }

    public OfflineMedicalPathEntityDao(DaoConfig config) {
        super(config);
    }
    
    public OfflineMedicalPathEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, repeated calls on an existing table are harmless; with false,
        // SQLite fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A plain INTEGER PRIMARY KEY aliases the rowid. An insert with hospitalId 12 stores row
        // 12, a second plain insert with 12 breaks the key constraint, and a null hospitalId lets
        // SQLite choose a rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_MEDICAL_PATH_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: hospitalId
                "\"PATH\" TEXT," + // 1: path
                "\"VERSION\" TEXT );"); // 2: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_MEDICAL_PATH_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineMedicalPathEntity entity) {
        // Each field is bound only when non-null. Without this clear, a null path or version would
        // reuse whatever the statement last held.
        stmt.clearBindings();
 
        // Binding the supplied hospitalId lets the caller, not SQLite, decide the row's key.
        Long hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindLong(1, hospitalId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineMedicalPathEntity entity) {
        // Lets the platform statement type share the binding logic above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads hospitalId from offset + 0, the first of this table's three columns in the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OfflineMedicalPathEntity readEntity(Cursor cursor, int offset) {
        // All three columns are nullable, so each read is guarded by isNull. Argument order
        // matches the columns.
        OfflineMedicalPathEntity entity = new OfflineMedicalPathEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // hospitalId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // version
        );
        return entity;
    }
     
    /**
     * Overwrites an existing entity's fields with the row at offset, in the same order.
     */
    @Override
    public void readEntity(Cursor cursor, OfflineMedicalPathEntity entity, int offset) {
        entity.setHospitalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /**
     * Stores the rowid as hospitalId. When the caller supplied hospitalId, the rowid is that same
     * value, so the entity keeps it.
     */
    @Override
    protected final Long updateKeyAfterInsert(OfflineMedicalPathEntity entity, long rowId) {
        entity.setHospitalId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity rather than throwing.
     */
    @Override
    public Long getKey(OfflineMedicalPathEntity entity) {
        if(entity != null) {
            return entity.getHospitalId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity. False means no hospitalId is set, so SQLite will choose one on
     * insert.
     */
    @Override    
    public boolean hasKey(OfflineMedicalPathEntity entity) {
        return entity.getHospitalId() != null;
    }

    /**
     * The entity type has setters, so the base class may refresh it and write keys into it in
     * place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
