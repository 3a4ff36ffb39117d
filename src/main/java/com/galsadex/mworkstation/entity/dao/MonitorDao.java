/*
 * Maps Monitor objects to rows of the MONITOR table for greenDAO, keyed by sosMsgId, which is
 * stored in the _id column. The key has no AUTOINCREMENT and is always bound, so the caller
 * supplies it before insert, and the rowid SQLite returns equals that value. The three text
 * columns are nullable: bindValues skips nulls, and both readEntity forms turn SQL NULL back into
 * null.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Monitor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MONITOR".
*/
public class MonitorDao extends AbstractDao<Monitor, Long> {

    public static final String TABLENAME = "MONITOR";

    /**
     * Properties of entity Monitor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * sosMsgId is the primary key at ordinal 0 under the column name _id, so queries by key
         * filter on _id.
         */
        public final static Property SosMsgId = new Property(0, Long.class, "sosMsgId", true, "_id");
        public final static Property Datatype = new Property(1, String.class, "datatype", false, "DATATYPE");
        public final static Property Dataurl = new Property(2, String.class, "dataurl", false, "DATAURL");
        public final static Property Datatxt = new Property(3, String.class, "datatxt", false, "DATATXT");
    };


    public MonitorDao(DaoConfig config) {
        super(config);
    }
    
    public MonitorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which makes it the table's rowid. Its NOT NULL constraint
        // keeps the unchecked getLong in readKey valid.
        db.execSQL("CREATE TABLE " + constraint + "\"MONITOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: sosMsgId
                "\"DATATYPE\" TEXT," + // 1: datatype
                "\"DATAURL\" TEXT," + // 2: dataurl
                "\"DATATXT\" TEXT);"); // 3: datatxt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MONITOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Monitor entity) {
        // Clearing first makes each skipped null text value reach SQLite as NULL. Parameter n
        // holds the column at ordinal n - 1, so dataurl (ordinal 2) goes to 3.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSosMsgId());
 
        String datatype = entity.getDatatype();
        if (datatype != null) {
            stmt.bindString(2, datatype);
        }
 
        String dataurl = entity.getDataurl();
        if (dataurl != null) {
            stmt.bindString(3, dataurl);
        }
 
        String datatxt = entity.getDatatxt();
        if (datatxt != null) {
            stmt.bindString(4, datatxt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Monitor entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type;
        // keep both overloads in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSosMsgId());
 
        String datatype = entity.getDatatype();
        if (datatype != null) {
            stmt.bindString(2, datatype);
        }
 
        String dataurl = entity.getDataurl();
        if (dataurl != null) {
            stmt.bindString(3, dataurl);
        }
 
        String datatxt = entity.getDatatxt();
        if (datatxt != null) {
            stmt.bindString(4, datatxt);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed here, because the _id column is NOT NULL and every stored row
        // has a key.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Monitor readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset: with offset 4 the key comes from column 4 and
        // datatxt from column 7.
        Monitor entity = new Monitor( //
            cursor.getLong(offset + 0), // sosMsgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // datatype
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dataurl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // datatxt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Monitor entity, int offset) {
        entity.setSosMsgId(cursor.getLong(offset + 0));
        entity.setDatatype(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDataurl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDatatxt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Monitor entity, long rowId) {
        // Because _id is the rowid, rowId here equals the sosMsgId that was bound, so this sets
        // the same value again.
        entity.setSosMsgId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Monitor entity) {
        if(entity != null) {
            return entity.getSosMsgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Monitor entity) {
        // Throws for every entity, so this DAO cannot report whether a Monitor already has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
