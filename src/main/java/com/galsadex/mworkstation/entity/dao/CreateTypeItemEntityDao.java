/*
 * Maps CreateTypeItemEntity objects to the CREATE_TYPE_ITEM_ENTITY table in the same positional
 * way: zero-based Properties ordinals, one-based bind slots, and cursor reads counted from a
 * starting offset. Its key, primaryKeyId, lives in an AUTOINCREMENT _id column, while the separate
 * id field is an ordinary nullable INTEGER with no uniqueness rule here. The boolean checked is
 * stored as INTEGER 0 or 1 and turned back into a boolean on read.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.CreateTypeItemEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CREATE_TYPE_ITEM_ENTITY".
*/
public class CreateTypeItemEntityDao extends AbstractDao<CreateTypeItemEntity, Long> {

    public static final String TABLENAME = "CREATE_TYPE_ITEM_ENTITY";

    /**
     * Properties of entity CreateTypeItemEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * primaryKeyId and id are different columns; only the first is the key, so lookups by key
         * use the local row number, not id.
         */
        public final static Property PrimaryKeyId = new Property(0, Long.class, "primaryKeyId", true, "_id");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Docid = new Property(2, String.class, "docid", false, "DOCID");
        public final static Property Moduleid = new Property(3, int.class, "moduleid", false, "MODULEID");
        public final static Property Moduleurl = new Property(4, String.class, "moduleurl", false, "MODULEURL");
        public final static Property Inputtime = new Property(5, String.class, "inputtime", false, "INPUTTIME");
        public final static Property Modulename = new Property(6, String.class, "modulename", false, "MODULENAME");
        /**
         * checked is a primitive boolean and, with moduleid, is one of the two NOT NULL columns
         * besides the key.
         */
        public final static Property Checked = new Property(7, boolean.class, "checked", false, "CHECKED");
        public final static Property BqId = new Property(8, String.class, "bqId", false, "BQ_ID");
    }

    public CreateTypeItemEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CreateTypeItemEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched, including its columns; with
        // false, creating over an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite issue ever-larger _id values and never reuse one from a
        // deleted row, unlike a plain INTEGER PRIMARY KEY.
        db.execSQL("CREATE TABLE " + constraint + "\"CREATE_TYPE_ITEM_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: primaryKeyId
                "\"ID\" INTEGER," + // 1: id
                "\"DOCID\" TEXT," + // 2: docid
                "\"MODULEID\" INTEGER NOT NULL ," + // 3: moduleid
                "\"MODULEURL\" TEXT," + // 4: moduleurl
                "\"INPUTTIME\" TEXT," + // 5: inputtime
                "\"MODULENAME\" TEXT," + // 6: modulename
                "\"CHECKED\" INTEGER NOT NULL ," + // 7: checked
                "\"BQ_ID\" TEXT );"); // 8: bqId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only on request, so dropping a missing table with ifExists false
        // fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CREATE_TYPE_ITEM_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CreateTypeItemEntity entity) {
        // Cleared first so that a null field, which is skipped, ends up NULL rather than keeping
        // the previous entity's value in a reused statement.
        stmt.clearBindings();
 
        Long primaryKeyId = entity.getPrimaryKeyId();
        if (primaryKeyId != null) {
            // A null primaryKeyId leaves slot 1 NULL, so SQLite generates the key on insert.
            stmt.bindLong(1, primaryKeyId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(3, docid);
        }
        // moduleid, ordinal 3, goes to slot 4 with no check, since a primitive cannot be null.
        stmt.bindLong(4, entity.getModuleid());
 
        String moduleurl = entity.getModuleurl();
        if (moduleurl != null) {
            stmt.bindString(5, moduleurl);
        }
 
        String inputtime = entity.getInputtime();
        if (inputtime != null) {
            stmt.bindString(6, inputtime);
        }
 
        String modulename = entity.getModulename();
        if (modulename != null) {
            stmt.bindString(7, modulename);
        }
        // true is bound as 1 and false as 0; e.g. a checked item stores 1 in slot 8, which is
        // ordinal 7.
        stmt.bindLong(8, entity.getChecked() ? 1L: 0L);
 
        String bqId = entity.getBqId();
        if (bqId != null) {
            stmt.bindString(9, bqId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CreateTypeItemEntity entity) {
        // Wraps the platform statement so both statement types share the one binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CreateTypeItemEntity readEntity(Cursor cursor, int offset) {
        // checked is rebuilt as getShort != 0, so any non-zero stored value reads as true;
        // moduleid uses getInt with no null check because its column is NOT NULL.
        CreateTypeItemEntity entity = new CreateTypeItemEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // primaryKeyId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // docid
            cursor.getInt(offset + 3), // moduleid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // moduleurl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // inputtime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // modulename
            cursor.getShort(offset + 7) != 0, // checked
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // bqId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CreateTypeItemEntity entity, int offset) {
        // Refreshes an existing object in place in the same column order as the constructor path,
        // so both readers must be changed together.
        entity.setPrimaryKeyId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModuleid(cursor.getInt(offset + 3));
        entity.setModuleurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInputtime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModulename(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChecked(cursor.getShort(offset + 7) != 0);
        entity.setBqId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CreateTypeItemEntity entity, long rowId) {
        // rowId is the _id SQLite stored, generated when primaryKeyId was null; it is written back
        // so the object now carries its key.
        entity.setPrimaryKeyId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CreateTypeItemEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPrimaryKeyId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(CreateTypeItemEntity entity) {
        // Reads from entity without a null guard, so callers pass a non-null entity; a non-null
        // primaryKeyId counts as keyed.
        return entity.getPrimaryKeyId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports a constant true to the AbstractDao base class for this entity type.
        return true;
    }
    
}
