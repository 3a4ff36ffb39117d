/*
 * Maps OurDoctor objects to the OUR_DOCTOR table for the greenDAO AbstractDao base, which calls
 * bindValues when writing, the readEntity pair when loading or refreshing, and
 * updateKeyAfterInsert after an insert. A row mixes nullable values (emergencyId and the text
 * fields) with primitive int values (docid, status, docsex, iswarkman) held in NOT NULL INTEGER
 * columns. The nullable ones are bound and read behind null checks, while the int ones are always
 * bound and read directly. Property ordinals 0 to 13, the CREATE TABLE order, bind parameters
 * (ordinal plus one) and cursor indexes (offset plus ordinal) must change together.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.OurDoctor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "OUR_DOCTOR".
*/
public class OurDoctorDao extends AbstractDao<OurDoctor, Long> {

    public static final String TABLENAME = "OUR_DOCTOR";

    /**
     * Properties of entity OurDoctor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The auto-incremented key, stored in _id. It is separate from docid, which is an ordinary
         * column with no uniqueness constraint here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Boxed Long, so unlike the int columns it may be NULL.
         */
        public final static Property EmergencyId = new Property(1, Long.class, "emergencyId", false, "EMERGENCY_ID");
        /**
         * int.class makes this a NOT NULL column that is bound and read without a null check. The
         * same applies to status, docsex and iswarkman.
         */
        public final static Property Docid = new Property(2, int.class, "docid", false, "DOCID");
        public final static Property Docname = new Property(3, String.class, "docname", false, "DOCNAME");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Doctitle = new Property(5, String.class, "doctitle", false, "DOCTITLE");
        public final static Property Docpic = new Property(6, String.class, "docpic", false, "DOCPIC");
        public final static Property Docsex = new Property(7, int.class, "docsex", false, "DOCSEX");
        public final static Property Docskill = new Property(8, String.class, "docskill", false, "DOCSKILL");
        public final static Property Officename = new Property(9, String.class, "officename", false, "OFFICENAME");
        public final static Property Operatorid = new Property(10, String.class, "operatorid", false, "OPERATORID");
        public final static Property Operatorname = new Property(11, String.class, "operatorname", false, "OPERATORNAME");
        public final static Property Docphone = new Property(12, String.class, "docphone", false, "DOCPHONE");
        /**
         * Last ordinal, 13, so its bind parameter is 14 and its cursor index is offset + 13.
         */
        public final static Property Iswarkman = new Property(13, int.class, "iswarkman", false, "ISWARKMAN");
    }

    public OurDoctorDao(DaoConfig config) {
        super(config);
    }
    
    public OurDoctorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true adds IF NOT EXISTS so repeated calls on an existing table do nothing. false makes
        // SQLite fail if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four int properties become INTEGER NOT NULL. AUTOINCREMENT on _id means ids of
        // deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"OUR_DOCTOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMERGENCY_ID\" INTEGER," + // 1: emergencyId
                "\"DOCID\" INTEGER NOT NULL ," + // 2: docid
                "\"DOCNAME\" TEXT," + // 3: docname
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"DOCTITLE\" TEXT," + // 5: doctitle
                "\"DOCPIC\" TEXT," + // 6: docpic
                "\"DOCSEX\" INTEGER NOT NULL ," + // 7: docsex
                "\"DOCSKILL\" TEXT," + // 8: docskill
                "\"OFFICENAME\" TEXT," + // 9: officename
                "\"OPERATORID\" TEXT," + // 10: operatorid
                "\"OPERATORNAME\" TEXT," + // 11: operatorname
                "\"DOCPHONE\" TEXT," + // 12: docphone
                "\"ISWARKMAN\" INTEGER NOT NULL );"); // 13: iswarkman
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OUR_DOCTOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OurDoctor entity) {
        // A null field is skipped instead of bound, so this clear keeps the previous doctor's
        // value at that index from being written.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null emergencyId leaves parameter 2 unbound, so it is stored as NULL.
        Long emergencyId = entity.getEmergencyId();
        if (emergencyId != null) {
            stmt.bindLong(2, emergencyId);
        }
        // The int is widened to long for bindLong. There is no null case because the field is
        // primitive.
        stmt.bindLong(3, entity.getDocid());
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(4, docname);
        }
        // Parameter 5 for ordinal 4, written even when the entity's status was never set.
        stmt.bindLong(5, entity.getStatus());
 
        String doctitle = entity.getDoctitle();
        if (doctitle != null) {
            stmt.bindString(6, doctitle);
        }
 
        String docpic = entity.getDocpic();
        if (docpic != null) {
            stmt.bindString(7, docpic);
        }
        // Parameter 8 for ordinal 7, an int column bound without a null check.
        stmt.bindLong(8, entity.getDocsex());
 
        String docskill = entity.getDocskill();
        if (docskill != null) {
            stmt.bindString(9, docskill);
        }
 
        String officename = entity.getOfficename();
        if (officename != null) {
            stmt.bindString(10, officename);
        }
 
        String operatorid = entity.getOperatorid();
        if (operatorid != null) {
            stmt.bindString(11, operatorid);
        }
 
        String operatorname = entity.getOperatorname();
        if (operatorname != null) {
            stmt.bindString(12, operatorname);
        }
 
        String docphone = entity.getDocphone();
        if (docphone != null) {
            stmt.bindString(13, docphone);
        }
        // Parameter 14, the last column. If this bind were dropped, the cleared parameter would be
        // NULL and the NOT NULL constraint would reject the row.
        stmt.bindLong(14, entity.getIswarkman());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OurDoctor entity) {
        // Wraps the platform statement so both overloads write the same fourteen parameters.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Only column offset + 0 is read. For example, offset 3 gives id from column 3, and iswarkman
     * would then be column 16.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OurDoctor readEntity(Cursor cursor, int offset) {
        // Arguments run in column order. getInt reads the NOT NULL int columns directly, while the
        // others go through isNull so SQL NULL becomes null.
        OurDoctor entity = new OurDoctor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // emergencyId
            cursor.getInt(offset + 2), // docid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docname
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // doctitle
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // docpic
            cursor.getInt(offset + 7), // docsex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // docskill
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // officename
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // operatorid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // operatorname
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // docphone
            cursor.getInt(offset + 13) // iswarkman
        );
        return entity;
    }
     
    /**
     * Refreshes an existing doctor in place, using the same index mapping as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, OurDoctor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmergencyId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocid(cursor.getInt(offset + 2));
        entity.setDocname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setDoctitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDocpic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDocsex(cursor.getInt(offset + 7));
        entity.setDocskill(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOfficename(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOperatorid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOperatorname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDocphone(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIswarkman(cursor.getInt(offset + 13));
     }
    
    /**
     * Copies the new rowid into id. It equals the stored key because _id is an INTEGER PRIMARY
     * KEY.
     */
    @Override
    protected final Long updateKeyAfterInsert(OurDoctor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(OurDoctor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity. Returns false for a doctor with no id yet.
     */
    @Override    
    public boolean hasKey(OurDoctor entity) {
        return entity.getId() != null;
    }

    /**
     * Declares OurDoctor objects mutable, which the setter-based refresh and key write-back depend
     * on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
