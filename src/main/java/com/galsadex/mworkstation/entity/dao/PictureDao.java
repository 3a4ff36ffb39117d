/*
 * Maps Picture objects to rows of the PICTURE table and back. Unlike the other tables here, the
 * key is the last column: sosMsgId is stored in "_id" at index 4, so the key code reads offset + 4
 * and binds parameter 5. The key has no AUTOINCREMENT, so a sosMsgId set by the caller is stored
 * as given. A null one lets SQLite choose a rowid, which updateKeyAfterInsert writes back into the
 * entity. Width and height are kept as text, and every column may be NULL.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Picture;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PICTURE".
*/
public class PictureDao extends AbstractDao<Picture, Long> {

    public static final String TABLENAME = "PICTURE";

    /**
     * Properties of entity Picture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Url = new Property(0, String.class, "url", false, "URL");
        public final static Property Width = new Property(1, String.class, "width", false, "WIDTH");
        public final static Property Height = new Property(2, String.class, "height", false, "HEIGHT");
        public final static Property LocalPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * The key property has ordinal 4, so its column comes after the four data columns rather
         * than first.
         */
        public final static Property SosMsgId = new Property(4, Long.class, "sosMsgId", true, "_id");
    }

    public PictureDao(DaoConfig config) {
        super(config);
    }
    
    public PictureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A plain "INTEGER PRIMARY KEY" makes "_id" an alias of the SQLite rowid, without the
        // AUTOINCREMENT rule that the PERSONAL_INFO key uses.
        db.execSQL("CREATE TABLE " + constraint + "\"PICTURE\" (" + //
                "\"URL\" TEXT," + // 0: url
                "\"WIDTH\" TEXT," + // 1: width
                "\"HEIGHT\" TEXT," + // 2: height
                "\"LOCAL_PATH\" TEXT," + // 3: localPath
                "\"_id\" INTEGER PRIMARY KEY );"); // 4: sosMsgId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PICTURE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Picture entity) {
        // Every field here is nullable and skipped when null, so clearing the bindings first is
        // what stores NULL for them on a reused statement.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        String width = entity.getWidth();
        if (width != null) {
            stmt.bindString(2, width);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(3, height);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
 
        // The key binds at position 5, its ordinal 4 plus one; leaving it unbound on insert lets
        // SQLite assign a rowid.
        Long sosMsgId = entity.getSosMsgId();
        if (sosMsgId != null) {
            stmt.bindLong(5, sosMsgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Picture entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the fifth column of this entity's block, e.g. column 7 when the
        // block starts at offset 3.
        return cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }    

    @Override
    public Picture readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, so the key is the last constructor argument, not the
        // first.
        Picture entity = new Picture( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // width
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // height
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localPath
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // sosMsgId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Picture entity, int offset) {
        // Same mapping as the constructor form, filling an existing instance instead of creating
        // one.
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWidth(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeight(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSosMsgId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Picture entity, long rowId) {
        // The rowid returned by the insert is the "_id" value, so it becomes the entity's
        // sosMsgId.
        entity.setSosMsgId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Picture entity) {
        if(entity != null) {
            return entity.getSosMsgId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Picture entity) {
        // True when sosMsgId is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getSosMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
