/*
 * Maps Mp4 objects to rows of the MP4 table for the greenDAO AbstractDao base, which drives
 * insert, load, update and refresh through these methods. The key is not the first column:
 * sosMsgId sits at ordinal 5 and is stored in _id, so readKey, bind parameter 6 and cursor index
 * offset + 5 all point at it. All other columns are TEXT with no NOT NULL constraint, including
 * width, height and duration. Property ordinals, the CREATE TABLE order, bind indexes (ordinal
 * plus one) and cursor indexes (offset plus ordinal) must change together.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Mp4;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MP4".
*/
public class Mp4Dao extends AbstractDao<Mp4, Long> {

    public static final String TABLENAME = "MP4";

    /**
     * Properties of entity Mp4.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Mp4url = new Property(0, String.class, "mp4url", false, "MP4URL");
        public final static Property Duration = new Property(1, String.class, "duration", false, "DURATION");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Width = new Property(3, String.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, String.class, "height", false, "HEIGHT");
        /**
         * The only Property flagged as primary key, at ordinal 5. Queries by key must use this
         * Property, not one at ordinal 0.
         */
        public final static Property SosMsgId = new Property(5, Long.class, "sosMsgId", true, "_id");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property LocalImgPath = new Property(7, String.class, "localImgPath", false, "LOCAL_IMG_PATH");
    }

    public Mp4Dao(DaoConfig config) {
        super(config);
    }
    
    public Mp4Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a call on an existing table is a no-op rather than an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid. A row
        // inserted with sosMsgId set takes that value, and a null sosMsgId gets a rowid chosen by
        // SQLite. A plain insert that repeats an existing sosMsgId violates the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"MP4\" (" + //
                "\"MP4URL\" TEXT," + // 0: mp4url
                "\"DURATION\" TEXT," + // 1: duration
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"WIDTH\" TEXT," + // 3: width
                "\"HEIGHT\" TEXT," + // 4: height
                "\"_id\" INTEGER PRIMARY KEY ," + // 5: sosMsgId
                "\"LOCAL_PATH\" TEXT," + // 6: localPath
                "\"LOCAL_IMG_PATH\" TEXT );"); // 7: localImgPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MP4\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Mp4 entity) {
        // Needed because a null field skips its bind. Without clearing, a reused statement would
        // keep the last entity's value at that index instead of NULL.
        stmt.clearBindings();
 
        String mp4url = entity.getMp4url();
        if (mp4url != null) {
            stmt.bindString(1, mp4url);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(2, duration);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        String width = entity.getWidth();
        if (width != null) {
            stmt.bindString(4, width);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(5, height);
        }
 
        // The key goes to parameter 6, matching ordinal 5. A null key leaves it unbound so SQLite
        // assigns the rowid.
        Long sosMsgId = entity.getSosMsgId();
        if (sosMsgId != null) {
            stmt.bindLong(6, sosMsgId);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
 
        String localImgPath = entity.getLocalImgPath();
        if (localImgPath != null) {
            stmt.bindString(8, localImgPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Mp4 entity) {
        // Adapter so the platform SQLiteStatement path uses the same binding code as the
        // DatabaseStatement path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * The key is read from offset + 0 + 5, not offset + 0. For a plain query with offset 0, that
     * is cursor column 5.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }    

    @Override
    public Mp4 readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, so sosMsgId is the sixth constructor argument. Every
        // column is guarded with isNull, so SQL NULL arrives as Java null.
        Mp4 entity = new Mp4( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mp4url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // duration
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // width
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // sosMsgId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // localImgPath
        );
        return entity;
    }
     
    /**
     * Refreshes an existing Mp4 in place, using the same index mapping as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, Mp4 entity, int offset) {
        entity.setMp4url(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDuration(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWidth(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSosMsgId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalImgPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /**
     * Writes the rowid back into sosMsgId. Because _id aliases the rowid, this equals the key now
     * stored, whether the caller supplied it or SQLite assigned it.
     */
    @Override
    protected final Long updateKeyAfterInsert(Mp4 entity, long rowId) {
        entity.setSosMsgId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(Mp4 entity) {
        if(entity != null) {
            return entity.getSosMsgId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity, so a null argument is not handled here. False means no sosMsgId is
     * set.
     */
    @Override    
    public boolean hasKey(Mp4 entity) {
        return entity.getSosMsgId() != null;
    }

    /**
     * Marks Mp4 objects as changeable in place, as updateKeyAfterInsert and the three-argument
     * readEntity require.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
