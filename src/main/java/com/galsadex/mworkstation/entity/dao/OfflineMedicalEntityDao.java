/*
 * Stores OfflineMedicalEntity objects in the OFFLINE_MEDICAL_ENTITY table for the greenDAO
 * AbstractDao base. bindValues writes an entity into a prepared statement, the readEntity pair
 * builds or refreshes one from a cursor row, and updateKeyAfterInsert copies the new row id back.
 * Each row holds an auto-incremented id, a docid, a json text value and a non-null updateTime.
 * Column ordinals, the CREATE TABLE order, bind parameters (ordinal plus one) and cursor indexes
 * (offset plus ordinal) must stay aligned.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.OfflineMedicalEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "OFFLINE_MEDICAL_ENTITY".
*/
public class OfflineMedicalEntityDao extends AbstractDao<OfflineMedicalEntity, Long> {

    public static final String TABLENAME = "OFFLINE_MEDICAL_ENTITY";

    /**
     * Properties of entity OfflineMedicalEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Docid = new Property(1, String.class, "docid", false, "DOCID");
        public final static Property Json = new Property(2, String.class, "json", false, "JSON");
        /**
         * Primitive long, so the column is NOT NULL and no null check guards its bind or read.
         */
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public OfflineMedicalEntityDao(DaoConfig config) {
        super(config);
    }
    
    public OfflineMedicalEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, creating a table that already exists does nothing; with false, SQLite raises
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so an id removed here is
        // not handed to a later insert.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_MEDICAL_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOCID\" TEXT," + // 1: docid
                "\"JSON\" TEXT," + // 2: json
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 3: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_MEDICAL_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineMedicalEntity entity) {
        // Clears leftovers from the previous use of the statement. A null docid or json skips its
        // bind, and only this clear makes the value NULL rather than the old one.
        stmt.clearBindings();
 
        // A null id is left unbound so SQLite generates one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(2, docid);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }
        // Parameter 4 for ordinal 3, bound on every call.
        stmt.bindLong(4, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineMedicalEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * The key is cursor column offset + 0. With offset 2 it would be column 2, and updateTime
     * would be column 5.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OfflineMedicalEntity readEntity(Cursor cursor, int offset) {
        // isNull turns SQL NULL into Java null. updateTime needs no check because its column is
        // NOT NULL.
        OfflineMedicalEntity entity = new OfflineMedicalEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // docid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // json
            cursor.getLong(offset + 3) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OfflineMedicalEntity entity, int offset) {
        // Same mapping as the constructor form, but it overwrites the fields of an entity the
        // caller already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
     }
    
    /**
     * After this, hasKey is true for the entity, so later updates and deletes can locate its row
     * by id.
     */
    @Override
    protected final Long updateKeyAfterInsert(OfflineMedicalEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-safe, unlike hasKey, which needs a non-null entity.
     */
    @Override
    public Long getKey(OfflineMedicalEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(OfflineMedicalEntity entity) {
        return entity.getId() != null;
    }

    /**
     * Entities are mutable, which in-place refresh and key write-back need.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
