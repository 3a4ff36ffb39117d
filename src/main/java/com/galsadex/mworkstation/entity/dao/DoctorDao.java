/*
 * Maps Doctor rows to objects and back: a nullable, auto-assigned key, the _id of an owning SosMsg
 * row, two text columns and an emergency ID. bindValues fills insert and update statements, and
 * the readEntity methods turn cursor rows into objects. updateKeyAfterInsert copies the new rowid
 * back so that the object and its row share a key. _querySosMsg_Doclst lists the doctors whose
 * SOS_MSG_ID matches a given message, reusing one prepared query that is built on first use.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Doctor;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "DOCTOR".
*/
public class DoctorDao extends AbstractDao<Doctor, Long> {


    public static final String TABLENAME = "DOCTOR";

    /**
     * Properties of entity Doctor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * SOS_MSG_ID holds the key of the owning SosMsg and is the column that the relation query
         * filters on.
         */
        public final static Property SosMsgId = new Property(1, Long.class, "sosMsgId", false, "SOS_MSG_ID");
        public final static Property Docid = new Property(2, String.class, "docid", false, "DOCID");
        public final static Property Docname = new Property(3, String.class, "docname", false, "DOCNAME");
        public final static Property EmergencyId = new Property(4, Long.class, "emergencyId", false, "EMERGENCY_ID");
    }

    /**
     * Null until the first relation lookup; after that it is built once under this DAO's lock and
     * copied for each thread.
     */
    private Query<Doctor> sosMsg_DoclstQuery;

    public DoctorDao(DaoConfig config) {
        super(config);
    }
    
    public DoctorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out keys that are never reused, even after rows are
        // deleted. The other four columns reject NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOCTOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"SOS_MSG_ID\" INTEGER NOT NULL ," + // 1: sosMsgId
                "\"DOCID\" TEXT NOT NULL ," + // 2: docid
                "\"DOCNAME\" TEXT NOT NULL ," + // 3: docname
                "\"EMERGENCY_ID\" INTEGER NOT NULL );"); // 4: emergencyId

    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCTOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Doctor entity) {
        stmt.clearBindings();
 
        // A null id is left unbound. After clearBindings that slot is NULL, and inserting NULL
        // into the INTEGER PRIMARY KEY makes SQLite assign the next key, which
        // updateKeyAfterInsert then copies back. Without clearBindings, a reused statement would
        // keep the previous entity's id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSosMsgId());
        // DOCID and DOCNAME are NOT NULL in the schema, so these getters must return text for the
        // insert or update to succeed.
        stmt.bindString(3, entity.getDocid());
        stmt.bindString(4, entity.getDocname());
        stmt.bindLong(5, entity.getEmergencyId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Doctor entity) {
        stmt.clearBindings();
 
        // Follows the same rules as the DatabaseStatement overload above; the two overloads must
        // bind the same columns in the same order.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSosMsgId());
        stmt.bindString(3, entity.getDocid());
        stmt.bindString(4, entity.getDocname());
        stmt.bindLong(5, entity.getEmergencyId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the only nullable column. A NULL is turned into null here because getLong
        // would report it as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Doctor readEntity(Cursor cursor, int offset) {
        // Column positions are the Property ordinals plus offset. For example, with offset 3,
        // docid is read from cursor column 5 and emergencyId from column 7.
        Doctor entity = new Doctor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // sosMsgId
            cursor.getString(offset + 2), // docid
            cursor.getString(offset + 3), // docname
            cursor.getLong(offset + 4) // emergencyId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Doctor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSosMsgId(cursor.getLong(offset + 1));
        entity.setDocid(cursor.getString(offset + 2));
        entity.setDocname(cursor.getString(offset + 3));
        entity.setEmergencyId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Doctor entity, long rowId) {
        // Example: inserting a Doctor with a null id that SQLite stores under key 42 leaves the
        // object with id 42, and the same 42 is returned to the caller.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Doctor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Doctor entity) {
        // An entity with a null id counts as new, so save inserts it; any non-null id makes save
        // update the row with that key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "doclst" to-many relationship of SosMsg. */
    public List<Doctor> _querySosMsg_Doclst(Long sosMsgId) {
        // The lock covers only the one-time build, so two threads cannot both create the shared
        // query. The per-thread copy below needs no lock.
        synchronized (this) {
            if (sosMsg_DoclstQuery == null) {
                QueryBuilder<Doctor> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the built query; the real message key is
                // set on each call.
                queryBuilder.where(Properties.SosMsgId.eq(null));
                sosMsg_DoclstQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting its parameter
        // does not disturb other threads that use the same query.
        Query<Doctor> query = sosMsg_DoclstQuery.forCurrentThread();
        query.setParameter(0, sosMsgId);
        // The result holds every Doctor row whose SOS_MSG_ID equals sosMsgId. No ORDER BY is set,
        // so their order is not fixed by this query.
        return query.list();
    }

}
