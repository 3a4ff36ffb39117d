/*
 * Maps SosMsg objects to rows of the SOS_MSG table and back, and looks up the messages that belong
 * to one Emergency by their MEID column. Entities get the session through attachEntity, which
 * needs the DAO to have been built with the two-argument constructor. The relationship lookup
 * builds its query once, under a lock on the DAO, and then gives each call a copy for the current
 * thread with the meid as parameter 0. Results come back ordered by msgid, oldest key first.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.SosMsg;


import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "SOS_MSG".
*/
public class SosMsgDao extends AbstractDao<SosMsg, Long> {

    public static final String TABLENAME = "SOS_MSG";

    /**
     * Properties of entity SosMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * msgid is the key and lives in "_id"; seqno and meid are nullable Longs, while docid,
         * packetid, type and status are primitive ints.
         */
        public final static Property Msgid = new Property(0, Long.class, "msgid", true, "_id");
        public final static Property Seqno = new Property(1, Long.class, "seqno", false, "SEQNO");
        public final static Property Docid = new Property(2, int.class, "docid", false, "DOCID");
        public final static Property Docpic = new Property(3, String.class, "docpic", false, "DOCPIC");
        public final static Property Docname = new Property(4, String.class, "docname", false, "DOCNAME");
        public final static Property MsgsubmitTime = new Property(5, String.class, "msgsubmitTime", false, "MSGSUBMIT_TIME");
        public final static Property Packetid = new Property(6, int.class, "packetid", false, "PACKETID");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Text = new Property(8, String.class, "text", false, "TEXT");
        /**
         * MEID is the column the Emergency relationship query filters on.
         */
        public final static Property Meid = new Property(9, Long.class, "meid", false, "MEID");
        public final static Property Datadevice = new Property(10, String.class, "datadevice", false, "DATADEVICE");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built once and reused; access is guarded by synchronizing on this DAO.
     */
    private Query<SosMsg> emergency_SosMsgsQuery;

    public SosMsgDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can hand it to entities this DAO loads or inserts.
     */
    public SosMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" has no AUTOINCREMENT, so a msgid supplied by the caller is stored as given, and a
        // null one lets SQLite pick a rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"SOS_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: msgid
                "\"SEQNO\" INTEGER," + // 1: seqno
                "\"DOCID\" INTEGER NOT NULL ," + // 2: docid
                "\"DOCPIC\" TEXT," + // 3: docpic
                "\"DOCNAME\" TEXT," + // 4: docname
                "\"MSGSUBMIT_TIME\" TEXT," + // 5: msgsubmitTime
                "\"PACKETID\" INTEGER NOT NULL ," + // 6: packetid
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"TEXT\" TEXT," + // 8: text
                "\"MEID\" INTEGER," + // 9: meid
                "\"DATADEVICE\" TEXT," + // 10: datadevice
                "\"STATUS\" INTEGER NOT NULL );"); // 11: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOS_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SosMsg entity) {
        // Nullable fields are skipped below when null, so clearing makes them bind as SQL NULL
        // rather than keep an earlier entity's values.
        stmt.clearBindings();
 
        // Parameters are 1-based, so msgid (ordinal 0) binds at 1 and status (ordinal 11) at 12.
        Long msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindLong(1, msgid);
        }
 
        Long seqno = entity.getSeqno();
        if (seqno != null) {
            stmt.bindLong(2, seqno);
        }
        // docid is a primitive int and is always bound, matching its NOT NULL column.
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
        // packetid and type are always bound for the same reason, so an unset field is stored as
        // 0.
        stmt.bindLong(7, entity.getPacketid());
        stmt.bindLong(8, entity.getType());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(9, text);
        }
 
        // A null meid leaves MEID as NULL, and such a row is not matched by the relationship
        // query's equality filter.
        Long meid = entity.getMeid();
        if (meid != null) {
            stmt.bindLong(10, meid);
        }
 
        String datadevice = entity.getDatadevice();
        if (datadevice != null) {
            stmt.bindString(11, datadevice);
        }
        stmt.bindLong(12, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SosMsg entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of the entity's block at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SosMsg readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; the four int columns are read without null checks because
        // they are declared NOT NULL.
        SosMsg entity = new SosMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // msgid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // seqno
            cursor.getInt(offset + 2), // docid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docpic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // docname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgsubmitTime
            cursor.getInt(offset + 6), // packetid
            cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // text
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // meid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // datadevice
            cursor.getInt(offset + 11) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SosMsg entity, int offset) {
        // Same mapping as the constructor form, refilling an existing instance.
        entity.setMsgid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSeqno(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocid(cursor.getInt(offset + 2));
        entity.setDocpic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDocname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgsubmitTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPacketid(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setText(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMeid(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDatadevice(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SosMsg entity, long rowId) {
        // The insert's rowid is the "_id" value, so it becomes the msgid, including when SQLite
        // chose it.
        entity.setMsgid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SosMsg entity) {
        if(entity != null) {
            return entity.getMsgid();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SosMsg entity) {
        // True when a msgid is present, whether supplied or assigned on insert.
        return entity.getMsgid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(SosMsg entity) {
        // Runs the base attach first and then gives the entity this DAO's session, so it can reach
        // other DAOs through it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** Internal query to resolve the "sosMsgs" to-many relationship of Emergency. */
    public List<SosMsg> _queryEmergency_SosMsgs(Long meid) {
        // Locking the DAO makes concurrent first calls build the shared query only once.
        synchronized (this) {
            if (emergency_SosMsgsQuery == null) {
                QueryBuilder<SosMsg> queryBuilder = queryBuilder();
                // The null here is only a placeholder for parameter 0, which each call below
                // replaces with the requested meid.
                queryBuilder.where(Properties.Meid.eq(null));
                // Matching messages are returned in ascending msgid order.
                queryBuilder.orderAsc(Properties.Msgid);
                emergency_SosMsgsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so the setParameter below does not
        // change the parameter seen by a query running on another thread.
        Query<SosMsg> query = emergency_SosMsgsQuery.forCurrentThread();
        query.setParameter(0, meid);
        // Runs the query and loads every matching row; no match gives an empty list.
        return query.list();
    }


}
