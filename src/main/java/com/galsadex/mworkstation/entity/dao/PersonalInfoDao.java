/*
 * Maps PersonalInfo objects to rows of the PERSONAL_INFO table and back, as a greenDAO data access
 * object. The Properties ordinals, the column order in createTable, the parameter positions in
 * bindValues and the cursor offsets in both readEntity methods all describe the same fourteen
 * columns in the same order, so a change to one must be made in all of them. The id in column 0 is
 * the key. When an entity is inserted without one, SQLite assigns it and updateKeyAfterInsert
 * copies it back into the entity.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.PersonalInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PERSONAL_INFO".
*/
public class PersonalInfoDao extends AbstractDao<PersonalInfo, Long> {

    public static final String TABLENAME = "PERSONAL_INFO";

    /**
     * Properties of entity PersonalInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table, and "_id" is the name SQLite and the
         * cursor code use for the key; Id is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Docid = new Property(1, String.class, "docid", false, "DOCID");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property Docpic = new Property(3, String.class, "docpic", false, "DOCPIC");
        public final static Property DocPicLocal = new Property(4, String.class, "docPicLocal", false, "DOC_PIC_LOCAL");
        public final static Property Docname = new Property(5, String.class, "docname", false, "DOCNAME");
        /**
         * docsex, officeid and notice are primitive ints, so their columns are declared NOT NULL
         * and bindValues always binds them.
         */
        public final static Property Docsex = new Property(6, int.class, "docsex", false, "DOCSEX");
        public final static Property Docphone = new Property(7, String.class, "docphone", false, "DOCPHONE");
        public final static Property Doctitle = new Property(8, String.class, "doctitle", false, "DOCTITLE");
        public final static Property Officeid = new Property(9, int.class, "officeid", false, "OFFICEID");
        public final static Property Officename = new Property(10, String.class, "officename", false, "OFFICENAME");
        public final static Property Docskill = new Property(11, String.class, "docskill", false, "DOCSKILL");
        public final static Property Operatorname = new Property(12, String.class, "operatorname", false, "OPERATORNAME");
        public final static Property Notice = new Property(13, int.class, "notice", false, "NOTICE");
    }

    public PersonalInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session-taking constructor passes the session to the base class only; this DAO keeps no
     * session field of its own.
     */
    public PersonalInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing on a database that already has the
        // table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on "_id" means SQLite does not hand out again the id of a deleted row; a
        // new row always gets a larger id.
        db.execSQL("CREATE TABLE " + constraint + "\"PERSONAL_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOCID\" TEXT," + // 1: docid
                "\"STATUS\" TEXT," + // 2: status
                "\"DOCPIC\" TEXT," + // 3: docpic
                "\"DOC_PIC_LOCAL\" TEXT," + // 4: docPicLocal
                "\"DOCNAME\" TEXT," + // 5: docname
                "\"DOCSEX\" INTEGER NOT NULL ," + // 6: docsex
                "\"DOCPHONE\" TEXT," + // 7: docphone
                "\"DOCTITLE\" TEXT," + // 8: doctitle
                "\"OFFICEID\" INTEGER NOT NULL ," + // 9: officeid
                "\"OFFICENAME\" TEXT," + // 10: officename
                "\"DOCSKILL\" TEXT," + // 11: docskill
                "\"OPERATORNAME\" TEXT," + // 12: operatorname
                "\"NOTICE\" INTEGER NOT NULL );"); // 13: notice
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSONAL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonalInfo entity) {
        // Null fields are skipped below rather than bound, so clearing first is what makes them
        // SQL NULL; otherwise a reused statement would keep the previous entity's value at that
        // position.
        stmt.clearBindings();
 
        // Statement parameters are 1-based, so each field binds at its property ordinal plus one,
        // e.g. id (ordinal 0) at 1 and notice (ordinal 13) at 14. A null id leaves "_id" unbound,
        // and on insert SQLite then assigns one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(2, docid);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
 
        String docpic = entity.getDocpic();
        if (docpic != null) {
            stmt.bindString(4, docpic);
        }
 
        String docPicLocal = entity.getDocPicLocal();
        if (docPicLocal != null) {
            stmt.bindString(5, docPicLocal);
        }
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(6, docname);
        }
        // Primitive fields are bound unconditionally, which satisfies the NOT NULL columns; a
        // default 0 is stored as 0.
        stmt.bindLong(7, entity.getDocsex());
 
        String docphone = entity.getDocphone();
        if (docphone != null) {
            stmt.bindString(8, docphone);
        }
 
        String doctitle = entity.getDoctitle();
        if (doctitle != null) {
            stmt.bindString(9, doctitle);
        }
        stmt.bindLong(10, entity.getOfficeid());
 
        String officename = entity.getOfficename();
        if (officename != null) {
            stmt.bindString(11, officename);
        }
 
        String docskill = entity.getDocskill();
        if (docskill != null) {
            stmt.bindString(12, docskill);
        }
 
        String operatorname = entity.getOperatorname();
        if (operatorname != null) {
            stmt.bindString(13, operatorname);
        }
        stmt.bindLong(14, entity.getNotice());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonalInfo entity) {
        // Wraps the Android statement so that both overloads share the single binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, so the key sits at
        // offset + 0; with offset 0 it is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PersonalInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Nullable columns become null through isNull
        // checks, while the NOT NULL int columns are read directly, e.g. with offset 5 docsex
        // comes from column 11.
        PersonalInfo entity = new PersonalInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // docid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docpic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // docPicLocal
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // docname
            cursor.getInt(offset + 6), // docsex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // docphone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // doctitle
            cursor.getInt(offset + 9), // officeid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // officename
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // docskill
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // operatorname
            cursor.getInt(offset + 13) // notice
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PersonalInfo entity, int offset) {
        // Refills an existing instance in place, with the same column mapping as the constructor
        // form, instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDocpic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDocPicLocal(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDocname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDocsex(cursor.getInt(offset + 6));
        entity.setDocphone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDoctitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOfficeid(cursor.getInt(offset + 9));
        entity.setOfficename(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDocskill(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOperatorname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNotice(cursor.getInt(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PersonalInfo entity, long rowId) {
        // Because "_id" is an INTEGER PRIMARY KEY, the rowid returned by the insert is the id
        // itself, so storing it makes the entity's key match its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PersonalInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(PersonalInfo entity) {
        // True once the entity carries an id, as after an insert or a load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh operations for this entity type.
        return true;
    }
    
}
