/*
 * Maps FailSosMsg objects to rows of the FAIL_SOS_MSG SQLite table for greenDAO, whose base class
 * calls these overrides when it inserts, updates, loads and refreshes entities. Each column has
 * one fixed position that is shared by the Properties ordinals, the CREATE TABLE column order and
 * the cursor offsets in readEntity. The bind indexes in bindValues use that same position plus
 * one, so adding or moving a column means changing all four together. The id key is nullable and
 * AUTOINCREMENT: an unsaved entity carries a null id, the insert leaves it unbound so SQLite picks
 * the rowid, and updateKeyAfterInsert copies that rowid back into the entity. createTable and
 * dropTable are static and take the Database directly, so they can run before any DAO instance
 * exists.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.FailSosMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAIL_SOS_MSG".
*/
public class FailSosMsgDao extends AbstractDao<FailSosMsg, Long> {

    /**
     * Unquoted form of the table name that createTable and dropTable write in double quotes.
     */
    public static final String TABLENAME = "FAIL_SOS_MSG";

    /**
     * Properties of entity FailSosMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag and maps to the _id column; the Long type lets an
         * entity that was never saved hold a null id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 1, 2, 7 and 8 are NOT NULL integer columns. bindValues binds them without a
         * null check and readEntity reads them without isNull, so a loaded entity holds a value in
         * each.
         */
        public final static Property Packetid = new Property(1, Long.class, "packetid", false, "PACKETID");
        public final static Property Docid = new Property(2, int.class, "docid", false, "DOCID");
        public final static Property Docpic = new Property(3, String.class, "docpic", false, "DOCPIC");
        public final static Property Docname = new Property(4, String.class, "docname", false, "DOCNAME");
        public final static Property MsgsubmitTime = new Property(5, String.class, "msgsubmitTime", false, "MSGSUBMIT_TIME");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        public final static Property Meid = new Property(7, Long.class, "meid", false, "MEID");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        /**
         * Columns 9 to 23 are NOT NULL in the table and are bound without a null check, so every
         * one of these getters must return a non-null string before insert or update.
         */
        public final static Property Mp3Url = new Property(9, String.class, "mp3Url", false, "MP3_URL");
        public final static Property MP3Duration = new Property(10, String.class, "MP3Duration", false, "MP3_DURATION");
        public final static Property MP3LocalUrl = new Property(11, String.class, "MP3LocalUrl", false, "MP3_LOCAL_URL");
        public final static Property Mp4url = new Property(12, String.class, "mp4url", false, "MP4URL");
        public final static Property Mp4Duration = new Property(13, String.class, "mp4Duration", false, "MP4_DURATION");
        public final static Property Mp4ImageUrl = new Property(14, String.class, "mp4ImageUrl", false, "MP4_IMAGE_URL");
        public final static Property Mp4Width = new Property(15, String.class, "mp4Width", false, "MP4_WIDTH");
        public final static Property Mp4Height = new Property(16, String.class, "mp4Height", false, "MP4_HEIGHT");
        public final static Property PicUrl = new Property(17, String.class, "picUrl", false, "PIC_URL");
        public final static Property PicWidth = new Property(18, String.class, "picWidth", false, "PIC_WIDTH");
        public final static Property PicHeight = new Property(19, String.class, "picHeight", false, "PIC_HEIGHT");
        public final static Property PicLocalUrl = new Property(20, String.class, "picLocalUrl", false, "PIC_LOCAL_URL");
        public final static Property DocIdList = new Property(21, String.class, "docIdList", false, "DOC_ID_LIST");
        public final static Property Mp4LocalPath = new Property(22, String.class, "mp4LocalPath", false, "MP4_LOCAL_PATH");
        public final static Property Mp4LocalImgPath = new Property(23, String.class, "mp4LocalImgPath", false, "MP4_LOCAL_IMG_PATH");
    };


    public FailSosMsgDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the base class; the single-argument constructor builds the DAO from
     * the configuration alone.
     */
    public FailSosMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "FAIL_SOS_MSG", so the
        // call does nothing on an existing table; with false, SQLite reports an error if the table
        // is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. Apart from _id, columns 3 to 6 are
        // the only ones bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"FAIL_SOS_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"PACKETID\" INTEGER NOT NULL ," + // 1: packetid
                "\"DOCID\" INTEGER NOT NULL ," + // 2: docid
                "\"DOCPIC\" TEXT," + // 3: docpic
                "\"DOCNAME\" TEXT," + // 4: docname
                "\"MSGSUBMIT_TIME\" TEXT," + // 5: msgsubmitTime
                "\"TEXT\" TEXT," + // 6: text
                "\"MEID\" INTEGER NOT NULL ," + // 7: meid
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"MP3_URL\" TEXT NOT NULL ," + // 9: mp3Url
                "\"MP3_DURATION\" TEXT NOT NULL ," + // 10: MP3Duration
                "\"MP3_LOCAL_URL\" TEXT NOT NULL ," + // 11: MP3LocalUrl
                "\"MP4URL\" TEXT NOT NULL ," + // 12: mp4url
                "\"MP4_DURATION\" TEXT NOT NULL ," + // 13: mp4Duration
                "\"MP4_IMAGE_URL\" TEXT NOT NULL ," + // 14: mp4ImageUrl
                "\"MP4_WIDTH\" TEXT NOT NULL ," + // 15: mp4Width
                "\"MP4_HEIGHT\" TEXT NOT NULL ," + // 16: mp4Height
                "\"PIC_URL\" TEXT NOT NULL ," + // 17: picUrl
                "\"PIC_WIDTH\" TEXT NOT NULL ," + // 18: picWidth
                "\"PIC_HEIGHT\" TEXT NOT NULL ," + // 19: picHeight
                "\"PIC_LOCAL_URL\" TEXT NOT NULL ," + // 20: picLocalUrl
                "\"DOC_ID_LIST\" TEXT NOT NULL ," + // 21: docIdList
                "\"MP4_LOCAL_PATH\" TEXT NOT NULL ," + // 22: mp4LocalPath
                "\"MP4_LOCAL_IMG_PATH\" TEXT NOT NULL );"); // 23: mp4LocalImgPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is ignored; with false, SQLite reports an error when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAIL_SOS_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FailSosMsg entity) {
        // Clearing first means any parameter left unbound below reaches SQLite as NULL, not as a
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        // Each bind index is the ordinal plus one because SQLite parameters are 1-based: id
        // (ordinal 0) goes to 1, docpic (ordinal 3) to 4 and mp4LocalImgPath (ordinal 23) to 24. A
        // null id leaves parameter 1 NULL, which lets the AUTOINCREMENT key assign a new rowid on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // packetid and docid go to parameters 2 and 3 with no null check, matching their NOT NULL
        // columns.
        stmt.bindLong(2, entity.getPacketid());
        stmt.bindLong(3, entity.getDocid());
 
        // Nullable text columns 3 to 6 are bound only when non-null; a null value keeps the NULL
        // that clearBindings left behind.
        String docpic = entity.getDocpic();
        if (docpic != null) {
            stmt.bindString(4, docpic);
        }
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(5, docname);
        }
 
        String msgsubmitTime = entity.getMsgsubmitTime();
        if (msgsubmitTime != null) {
            stmt.bindString(6, msgsubmitTime);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
        // meid and type fill parameters 8 and 9 with no null check, because their columns are NOT
        // NULL.
        stmt.bindLong(8, entity.getMeid());
        stmt.bindLong(9, entity.getType());
        stmt.bindString(10, entity.getMp3Url());
        stmt.bindString(11, entity.getMP3Duration());
        stmt.bindString(12, entity.getMP3LocalUrl());
        stmt.bindString(13, entity.getMp4url());
        stmt.bindString(14, entity.getMp4Duration());
        stmt.bindString(15, entity.getMp4ImageUrl());
        stmt.bindString(16, entity.getMp4Width());
        stmt.bindString(17, entity.getMp4Height());
        stmt.bindString(18, entity.getPicUrl());
        stmt.bindString(19, entity.getPicWidth());
        stmt.bindString(20, entity.getPicHeight());
        stmt.bindString(21, entity.getPicLocalUrl());
        stmt.bindString(22, entity.getDocIdList());
        stmt.bindString(23, entity.getMp4LocalPath());
        stmt.bindString(24, entity.getMp4LocalImgPath());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FailSosMsg entity) {
        // Same binding as the DatabaseStatement overload above, here for the Android
        // SQLiteStatement type. Both overloads must change together whenever a column is added or
        // moved.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPacketid());
        stmt.bindLong(3, entity.getDocid());
 
        String docpic = entity.getDocpic();
        if (docpic != null) {
            stmt.bindString(4, docpic);
        }
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(5, docname);
        }
 
        String msgsubmitTime = entity.getMsgsubmitTime();
        if (msgsubmitTime != null) {
            stmt.bindString(6, msgsubmitTime);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
        stmt.bindLong(8, entity.getMeid());
        stmt.bindLong(9, entity.getType());
        stmt.bindString(10, entity.getMp3Url());
        stmt.bindString(11, entity.getMP3Duration());
        stmt.bindString(12, entity.getMP3LocalUrl());
        stmt.bindString(13, entity.getMp4url());
        stmt.bindString(14, entity.getMp4Duration());
        stmt.bindString(15, entity.getMp4ImageUrl());
        stmt.bindString(16, entity.getMp4Width());
        stmt.bindString(17, entity.getMp4Height());
        stmt.bindString(18, entity.getPicUrl());
        stmt.bindString(19, entity.getPicWidth());
        stmt.bindString(20, entity.getPicHeight());
        stmt.bindString(21, entity.getPicLocalUrl());
        stmt.bindString(22, entity.getDocIdList());
        stmt.bindString(23, entity.getMp4LocalPath());
        stmt.bindString(24, entity.getMp4LocalImgPath());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column offset + 0. A NULL there gives null instead of the 0 that getLong
        // would return for a NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FailSosMsg readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-arguments constructor in ordinal order. The offset
        // shifts every column, so with offset 5 the id is read from column 5 and mp4LocalImgPath
        // from column 28. Columns 0 and 3 to 6 are checked with isNull; the rest are read directly
        // because their columns are NOT NULL.
        FailSosMsg entity = new FailSosMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // packetid
            cursor.getInt(offset + 2), // docid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docpic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // docname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgsubmitTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // text
            cursor.getLong(offset + 7), // meid
            cursor.getInt(offset + 8), // type
            cursor.getString(offset + 9), // mp3Url
            cursor.getString(offset + 10), // MP3Duration
            cursor.getString(offset + 11), // MP3LocalUrl
            cursor.getString(offset + 12), // mp4url
            cursor.getString(offset + 13), // mp4Duration
            cursor.getString(offset + 14), // mp4ImageUrl
            cursor.getString(offset + 15), // mp4Width
            cursor.getString(offset + 16), // mp4Height
            cursor.getString(offset + 17), // picUrl
            cursor.getString(offset + 18), // picWidth
            cursor.getString(offset + 19), // picHeight
            cursor.getString(offset + 20), // picLocalUrl
            cursor.getString(offset + 21), // docIdList
            cursor.getString(offset + 22), // mp4LocalPath
            cursor.getString(offset + 23) // mp4LocalImgPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FailSosMsg entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets and
        // null handling as the constructor form, so an already loaded object can be refreshed in
        // place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketid(cursor.getLong(offset + 1));
        entity.setDocid(cursor.getInt(offset + 2));
        entity.setDocpic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDocname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgsubmitTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMeid(cursor.getLong(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setMp3Url(cursor.getString(offset + 9));
        entity.setMP3Duration(cursor.getString(offset + 10));
        entity.setMP3LocalUrl(cursor.getString(offset + 11));
        entity.setMp4url(cursor.getString(offset + 12));
        entity.setMp4Duration(cursor.getString(offset + 13));
        entity.setMp4ImageUrl(cursor.getString(offset + 14));
        entity.setMp4Width(cursor.getString(offset + 15));
        entity.setMp4Height(cursor.getString(offset + 16));
        entity.setPicUrl(cursor.getString(offset + 17));
        entity.setPicWidth(cursor.getString(offset + 18));
        entity.setPicHeight(cursor.getString(offset + 19));
        entity.setPicLocalUrl(cursor.getString(offset + 20));
        entity.setDocIdList(cursor.getString(offset + 21));
        entity.setMp4LocalPath(cursor.getString(offset + 22));
        entity.setMp4LocalImgPath(cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FailSosMsg entity, long rowId) {
        // rowId is the value SQLite assigned on insert. Writing it into the entity lets later
        // updates and deletes find the row by id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FailSosMsg entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FailSosMsg entity) {
        // A null id marks an entity that has not been inserted yet. The entity itself must not be
        // null, because getId is called on it directly.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares this entity type updatable to the greenDAO base class.
        return true;
    }
    
}
