/*
 * Maps Content objects to rows of the CONTENT table through greenDAO. Properties gives each column
 * a zero-based ordinal, createTable lays out the columns in that same order, bindValues writes
 * fields to one-based statement slots, and both readEntity methods read them back by cursor
 * position. Because all four rely only on position, a column that is added or moved must be
 * changed in every one of them together. The key is sosMsgId, stored in _id as a plain INTEGER
 * PRIMARY KEY, so a row can take an id the caller supplies or let SQLite assign one.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Content;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTENT".
*/
public class ContentDao extends AbstractDao<Content, Long> {

    public static final String TABLENAME = "CONTENT";

    /**
     * Properties of entity Content.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key: the true flag marks it as primary key, and its column is _id
         * rather than a name derived from the field, so queries on SosMsgId act on SQLite's rowid
         * alias.
         */
        public final static Property SosMsgId = new Property(0, Long.class, "sosMsgId", true, "_id");
        public final static Property Extratip = new Property(1, String.class, "extratip", false, "EXTRATIP");
        public final static Property Tipcontent = new Property(2, String.class, "tipcontent", false, "TIPCONTENT");
        public final static Property Noteid = new Property(3, String.class, "noteid", false, "NOTEID");
        public final static Property Notetip = new Property(4, String.class, "notetip", false, "NOTETIP");
        public final static Property Note = new Property(5, String.class, "note", false, "NOTE");
        public final static Property Noteaccount = new Property(6, String.class, "noteaccount", false, "NOTEACCOUNT");
        public final static Property Notename = new Property(7, String.class, "notename", false, "NOTENAME");
        public final static Property Notetemplet = new Property(8, String.class, "notetemplet", false, "NOTETEMPLET");
        public final static Property Cmsgid = new Property(9, String.class, "cmsgid", false, "CMSGID");
        public final static Property Ctxt = new Property(10, String.class, "ctxt", false, "CTXT");
        public final static Property Sosurl = new Property(11, String.class, "sosurl", false, "SOSURL");
        public final static Property Dataurl = new Property(12, String.class, "dataurl", false, "DATAURL");
        public final static Property Timenodeurl = new Property(13, String.class, "timenodeurl", false, "TIMENODEURL");
        /**
         * Opid, Ptype and Officeid are primitive ints, unlike every other non-key field, which is
         * why their columns are NOT NULL and they are bound and read without null checks.
         */
        public final static Property Opid = new Property(14, int.class, "opid", false, "OPID");
        public final static Property Opname = new Property(15, String.class, "opname", false, "OPNAME");
        public final static Property Crttime = new Property(16, String.class, "crttime", false, "CRTTIME");
        public final static Property Endtime = new Property(17, String.class, "endtime", false, "ENDTIME");
        public final static Property Ptype = new Property(18, int.class, "ptype", false, "PTYPE");
        public final static Property Ptime_pre = new Property(19, String.class, "ptime_pre", false, "PTIME_PRE");
        public final static Property Ptime_in = new Property(20, String.class, "ptime_in", false, "PTIME_IN");
        public final static Property Officeid = new Property(21, int.class, "officeid", false, "OFFICEID");
        public final static Property Officename = new Property(22, String.class, "officename", false, "OFFICENAME");
    }

    public ContentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Attaches the DAO to a DaoSession; the one-argument form above builds it from the config
     * alone.
     */
    public ContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op on an existing table, so it never adds
        // new columns to an older table; with false SQLite raises an error if the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals noted in the trailing comments,
        // because readEntity reads by position, not by column name.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: sosMsgId
                "\"EXTRATIP\" TEXT," + // 1: extratip
                "\"TIPCONTENT\" TEXT," + // 2: tipcontent
                "\"NOTEID\" TEXT," + // 3: noteid
                "\"NOTETIP\" TEXT," + // 4: notetip
                "\"NOTE\" TEXT," + // 5: note
                "\"NOTEACCOUNT\" TEXT," + // 6: noteaccount
                "\"NOTENAME\" TEXT," + // 7: notename
                "\"NOTETEMPLET\" TEXT," + // 8: notetemplet
                "\"CMSGID\" TEXT," + // 9: cmsgid
                "\"CTXT\" TEXT," + // 10: ctxt
                "\"SOSURL\" TEXT," + // 11: sosurl
                "\"DATAURL\" TEXT," + // 12: dataurl
                "\"TIMENODEURL\" TEXT," + // 13: timenodeurl
                "\"OPID\" INTEGER NOT NULL ," + // 14: opid
                "\"OPNAME\" TEXT," + // 15: opname
                "\"CRTTIME\" TEXT," + // 16: crttime
                "\"ENDTIME\" TEXT," + // 17: endtime
                "\"PTYPE\" INTEGER NOT NULL ," + // 18: ptype
                "\"PTIME_PRE\" TEXT," + // 19: ptime_pre
                "\"PTIME_IN\" TEXT," + // 20: ptime_in
                "\"OFFICEID\" INTEGER NOT NULL ," + // 21: officeid
                "\"OFFICENAME\" TEXT );"); // 22: officename
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only on request, so with ifExists false, dropping a missing table
        // makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Content entity) {
        // Clearing first matters because null fields are skipped rather than bound; on a reused
        // statement a skipped slot would otherwise keep the previous entity's value instead of
        // NULL.
        stmt.clearBindings();
 
        // Slot numbers are the Properties ordinal plus one, since statement parameters start at 1;
        // sosMsgId, ordinal 0, goes to slot 1, and a null key leaves it NULL so SQLite picks a new
        // rowid on insert.
        Long sosMsgId = entity.getSosMsgId();
        if (sosMsgId != null) {
            stmt.bindLong(1, sosMsgId);
        }
 
        // Every nullable string from here on follows the same pattern: it is bound only when
        // non-null and otherwise left NULL by the clear above.
        String extratip = entity.getExtratip();
        if (extratip != null) {
            stmt.bindString(2, extratip);
        }
 
        String tipcontent = entity.getTipcontent();
        if (tipcontent != null) {
            stmt.bindString(3, tipcontent);
        }
 
        String noteid = entity.getNoteid();
        if (noteid != null) {
            stmt.bindString(4, noteid);
        }
 
        String notetip = entity.getNotetip();
        if (notetip != null) {
            stmt.bindString(5, notetip);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
 
        String noteaccount = entity.getNoteaccount();
        if (noteaccount != null) {
            stmt.bindString(7, noteaccount);
        }
 
        String notename = entity.getNotename();
        if (notename != null) {
            stmt.bindString(8, notename);
        }
 
        String notetemplet = entity.getNotetemplet();
        if (notetemplet != null) {
            stmt.bindString(9, notetemplet);
        }
 
        String cmsgid = entity.getCmsgid();
        if (cmsgid != null) {
            stmt.bindString(10, cmsgid);
        }
 
        String ctxt = entity.getCtxt();
        if (ctxt != null) {
            stmt.bindString(11, ctxt);
        }
 
        String sosurl = entity.getSosurl();
        if (sosurl != null) {
            stmt.bindString(12, sosurl);
        }
 
        String dataurl = entity.getDataurl();
        if (dataurl != null) {
            stmt.bindString(13, dataurl);
        }
 
        String timenodeurl = entity.getTimenodeurl();
        if (timenodeurl != null) {
            stmt.bindString(14, timenodeurl);
        }
        // opid, ordinal 14, goes to slot 15 with no check; as a primitive it cannot be null, which
        // matches its NOT NULL column.
        stmt.bindLong(15, entity.getOpid());
 
        String opname = entity.getOpname();
        if (opname != null) {
            stmt.bindString(16, opname);
        }
 
        String crttime = entity.getCrttime();
        if (crttime != null) {
            stmt.bindString(17, crttime);
        }
 
        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(18, endtime);
        }
        // ptype, ordinal 18, is bound to slot 19 unconditionally for the same reason.
        stmt.bindLong(19, entity.getPtype());
 
        String ptime_pre = entity.getPtime_pre();
        if (ptime_pre != null) {
            stmt.bindString(20, ptime_pre);
        }
 
        String ptime_in = entity.getPtime_in();
        if (ptime_in != null) {
            stmt.bindString(21, ptime_in);
        }
        // officeid, ordinal 21, goes to slot 22; officename then fills slot 23, the last of the 23
        // columns.
        stmt.bindLong(22, entity.getOfficeid());
 
        String officename = entity.getOfficename();
        if (officename != null) {
            stmt.bindString(23, officename);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Content entity) {
        // Wraps the platform statement so both statement types share the one binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which is non-zero when
        // other columns come before them; the key is always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Content readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first; this matters most for the key, where
        // getLong on NULL would give 0 instead of null. The three int columns are read with getInt
        // directly because they are NOT NULL, so a fresh row with opid 5 reads back as 5.
        Content entity = new Content( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sosMsgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // extratip
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tipcontent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // noteid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // notetip
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // note
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // noteaccount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // notename
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // notetemplet
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cmsgid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ctxt
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sosurl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dataurl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // timenodeurl
            cursor.getInt(offset + 14), // opid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // opname
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // crttime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // endtime
            cursor.getInt(offset + 18), // ptype
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // ptime_pre
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // ptime_in
            cursor.getInt(offset + 21), // officeid
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // officename
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Content entity, int offset) {
        // Refreshes an existing object in place through its setters, in the same column order as
        // the constructor path above, so both readers must change together.
        entity.setSosMsgId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExtratip(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTipcontent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNoteid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotetip(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNoteaccount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNotename(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNotetemplet(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCmsgid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCtxt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSosurl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDataurl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTimenodeurl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOpid(cursor.getInt(offset + 14));
        entity.setOpname(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCrttime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEndtime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPtype(cursor.getInt(offset + 18));
        entity.setPtime_pre(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPtime_in(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOfficeid(cursor.getInt(offset + 21));
        entity.setOfficename(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Content entity, long rowId) {
        // rowId is the value SQLite stored in _id: the caller's sosMsgId if one was bound,
        // otherwise a newly assigned one. It is copied back so the object now carries its key;
        // e.g. an insert with sosMsgId 42 returns 42.
        entity.setSosMsgId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Content entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getSosMsgId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Content entity) {
        // Unlike getKey, this reads from entity without a null guard, so callers pass a non-null
        // Content; it counts as keyed as soon as sosMsgId is non-null, even if no row with that id
        // exists yet.
        return entity.getSosMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports a constant true to the AbstractDao base class for this entity type.
        return true;
    }
    
}
