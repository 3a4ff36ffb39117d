/*
 * Maps Emergency objects to and from rows of the SQLite table EMERGENCY through greenDAO's
 * AbstractDao, keyed by a Long stored in the _id column. The static createTable and dropTable
 * manage the schema. The instance methods are callbacks that AbstractDao drives: bindValues copies
 * an entity's 33 fields into a prepared statement's parameters, readEntity and readKey copy a
 * cursor row back, and updateKeyAfterInsert stores the new row id on the entity. Every path relies
 * on one shared column order, where the Properties ordinal, the cursor offset and the bind index
 * minus one all name the same column, so adding or moving a field means changing all of them
 * together.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.Emergency;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EmergencyDao extends AbstractDao<Emergency, Long> {

    /**
     * Same name that createTable and dropTable write out quoted in their SQL; the constant and
     * those strings must stay equal.
     */
    public static final String TABLENAME = "EMERGENCY";

    /**
     * Properties of entity Emergency.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal equals the cursor offset used by readEntity, so ID sits at offset 0 and
         * OrderId at 32. Only ID passes true for the primary-key flag.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property CreateID = new Property(1, int.class, "CreateID", false, "CREATE_ID");
        public final static Property CreateName = new Property(2, String.class, "CreateName", false, "CREATE_NAME");
        public final static Property CreateTime = new Property(3, String.class, "CreateTime", false, "CREATE_TIME");
        public final static Property EndTime = new Property(4, String.class, "EndTime", false, "END_TIME");
        public final static Property Remind = new Property(5, int.class, "Remind", false, "REMIND");
        /**
         * A String field whose column is NOT NULL, like FirstaidCaseUrl and TestDataUrl.
         * bindValues binds it without a null check and readEntity reads it without isNull, so the
         * entity must hold a value before it is written.
         */
        public final static Property CurrentDoctorId = new Property(6, String.class, "currentDoctorId", false, "CURRENT_DOCTOR_ID");
        public final static Property OperatorID = new Property(7, int.class, "OperatorID", false, "OPERATOR_ID");
        public final static Property OperatorName = new Property(8, String.class, "OperatorName", false, "OPERATOR_NAME");
        public final static Property TempletName = new Property(9, String.class, "TempletName", false, "TEMPLET_NAME");
        /**
         * Declared with the Long wrapper, so the field may be null and the column allows NULL,
         * unlike the int-typed fields, whose columns are NOT NULL.
         */
        public final static Property Messages = new Property(10, Long.class, "Messages", false, "MESSAGES");
        public final static Property AccountID = new Property(11, int.class, "AccountID", false, "ACCOUNT_ID");
        public final static Property AccountName = new Property(12, String.class, "AccountName", false, "ACCOUNT_NAME");
        public final static Property Sex = new Property(13, String.class, "Sex", false, "SEX");
        public final static Property Age = new Property(14, int.class, "Age", false, "AGE");
        public final static Property SosSymptom = new Property(15, String.class, "SosSymptom", false, "SOS_SYMPTOM");
        public final static Property Severity = new Property(16, String.class, "Severity", false, "SEVERITY");
        /**
         * Boolean wrapper with a nullable column, so this flag has three states: true, false and
         * null.
         */
        public final static Property IsDisturb = new Property(17, Boolean.class, "isDisturb", false, "IS_DISTURB");
        public final static Property FirstaidCaseUrl = new Property(18, String.class, "FirstaidCaseUrl", false, "FIRSTAID_CASE_URL");
        public final static Property TestDataUrl = new Property(19, String.class, "TestDataUrl", false, "TEST_DATA_URL");
        /**
         * Also declared as Boolean, yet its column is NOT NULL and bindValues reads it without a
         * null check. Unlike IsDisturb, a read from the database always yields true or false here,
         * never null.
         */
        public final static Property IsHistorry = new Property(20, Boolean.class, "isHistorry", false, "IS_HISTORRY");
        public final static Property Open = new Property(21, boolean.class, "open", false, "OPEN");
        public final static Property Ats = new Property(22, int.class, "Ats", false, "ATS");
        public final static Property TimeNodeUrl = new Property(23, String.class, "TimeNodeUrl", false, "TIME_NODE_URL");
        public final static Property VoiceRecordsUrl = new Property(24, String.class, "VoiceRecordsUrl", false, "VOICE_RECORDS_URL");
        public final static Property IntSpareField20 = new Property(25, int.class, "IntSpareField20", false, "INT_SPARE_FIELD20");
        public final static Property StrSpareField20 = new Property(26, String.class, "StrSpareField20", false, "STR_SPARE_FIELD20");
        public final static Property OfficeID = new Property(27, int.class, "OfficeID", false, "OFFICE_ID");
        public final static Property SectionOfficeName = new Property(28, String.class, "SectionOfficeName", false, "SECTION_OFFICE_NAME");
        public final static Property ReferralOption = new Property(29, String.class, "ReferralOption", false, "REFERRAL_OPTION");
        public final static Property ReferralType = new Property(30, String.class, "ReferralType", false, "REFERRAL_TYPE");
        public final static Property IsThrombolysis = new Property(31, boolean.class, "IsThrombolysis", false, "IS_THROMBOLYSIS");
        public final static Property OrderId = new Property(32, int.class, "orderId", false, "ORDER_ID");
    }

    /**
     * Session given to each attached entity; only the two-argument constructor sets it, and it
     * stays null otherwise.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, so attachEntity hands null to entities.
     */
    public EmergencyDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session so attachEntity can give it to each entity this DAO attaches.
     */
    public EmergencyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "EMERGENCY" (...),
        // which leaves an existing table untouched. With false, an existing table makes execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, which SQLite treats as the row id, so the value
        // updateKeyAfterInsert receives is this column. The columns declared NOT NULL are the ones
        // bindValues binds unconditionally. The rest may be left unbound and are then stored as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EMERGENCY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: ID
                "\"CREATE_ID\" INTEGER NOT NULL ," + // 1: CreateID
                "\"CREATE_NAME\" TEXT," + // 2: CreateName
                "\"CREATE_TIME\" TEXT," + // 3: CreateTime
                "\"END_TIME\" TEXT," + // 4: EndTime
                "\"REMIND\" INTEGER NOT NULL ," + // 5: Remind
                "\"CURRENT_DOCTOR_ID\" TEXT NOT NULL ," + // 6: currentDoctorId
                "\"OPERATOR_ID\" INTEGER NOT NULL ," + // 7: OperatorID
                "\"OPERATOR_NAME\" TEXT," + // 8: OperatorName
                "\"TEMPLET_NAME\" TEXT," + // 9: TempletName
                "\"MESSAGES\" INTEGER," + // 10: Messages
                "\"ACCOUNT_ID\" INTEGER NOT NULL ," + // 11: AccountID
                "\"ACCOUNT_NAME\" TEXT," + // 12: AccountName
                "\"SEX\" TEXT," + // 13: Sex
                "\"AGE\" INTEGER NOT NULL ," + // 14: Age
                "\"SOS_SYMPTOM\" TEXT," + // 15: SosSymptom
                "\"SEVERITY\" TEXT," + // 16: Severity
                "\"IS_DISTURB\" INTEGER," + // 17: isDisturb
                "\"FIRSTAID_CASE_URL\" TEXT NOT NULL ," + // 18: FirstaidCaseUrl
                "\"TEST_DATA_URL\" TEXT NOT NULL ," + // 19: TestDataUrl
                "\"IS_HISTORRY\" INTEGER NOT NULL ," + // 20: isHistorry
                "\"OPEN\" INTEGER NOT NULL ," + // 21: open
                "\"ATS\" INTEGER NOT NULL ," + // 22: Ats
                "\"TIME_NODE_URL\" TEXT," + // 23: TimeNodeUrl
                "\"VOICE_RECORDS_URL\" TEXT," + // 24: VoiceRecordsUrl
                "\"INT_SPARE_FIELD20\" INTEGER NOT NULL ," + // 25: IntSpareField20
                "\"STR_SPARE_FIELD20\" TEXT," + // 26: StrSpareField20
                "\"OFFICE_ID\" INTEGER NOT NULL ," + // 27: OfficeID
                "\"SECTION_OFFICE_NAME\" TEXT," + // 28: SectionOfficeName
                "\"REFERRAL_OPTION\" TEXT," + // 29: ReferralOption
                "\"REFERRAL_TYPE\" TEXT," + // 30: ReferralType
                "\"IS_THROMBOLYSIS\" INTEGER NOT NULL ," + // 31: IsThrombolysis
                "\"ORDER_ID\" INTEGER NOT NULL );"); // 32: orderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the text is DROP TABLE IF EXISTS "EMERGENCY", which does nothing when
        // the table is missing. With false, dropping a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMERGENCY\"";
        db.execSQL(sql);
    }

    /**
     * Fills the parameters of greenDAO's DatabaseStatement for an insert or update. Indexes are
     * one-based, so the field with ordinal n goes to index n+1: ID at 1, orderId at 33. The
     * SQLiteStatement overload below performs the same binding, and both must be changed together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Emergency entity) {
        // Clearing first matters because statements are reused. A nullable field skipped below
        // would otherwise keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();

        // The ID is always bound, so the row takes the entity's own key rather than one chosen by
        // SQLite. An ID already in the table collides with the PRIMARY KEY unless the insert
        // replaces the row.
        stmt.bindLong(1, entity.getID());
        stmt.bindLong(2, entity.getCreateID());

        // Nullable text follows one pattern throughout: bind when present, otherwise leave the
        // index unbound so the cleared slot writes NULL.
        String CreateName = entity.getCreateName();
        if (CreateName != null) {
            stmt.bindString(3, CreateName);
        }

        String CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindString(4, CreateTime);
        }

        String EndTime = entity.getEndTime();
        if (EndTime != null) {
            stmt.bindString(5, EndTime);
        }
        stmt.bindLong(6, entity.getRemind());
        // Bound without a null check because the column is NOT NULL; the entity must carry a
        // doctor id before insert or update.
        stmt.bindString(7, entity.getCurrentDoctorId());
        stmt.bindLong(8, entity.getOperatorID());

        String OperatorName = entity.getOperatorName();
        if (OperatorName != null) {
            stmt.bindString(9, OperatorName);
        }

        String TempletName = entity.getTempletName();
        if (TempletName != null) {
            stmt.bindString(10, TempletName);
        }

        // A Long wrapper, so null leaves the slot as NULL, while a value such as 5 is bound as 5.
        Long Messages = entity.getMessages();
        if (Messages != null) {
            stmt.bindLong(11, Messages);
        }
        stmt.bindLong(12, entity.getAccountID());

        String AccountName = entity.getAccountName();
        if (AccountName != null) {
            stmt.bindString(13, AccountName);
        }

        String Sex = entity.getSex();
        if (Sex != null) {
            stmt.bindString(14, Sex);
        }
        stmt.bindLong(15, entity.getAge());

        String SosSymptom = entity.getSosSymptom();
        if (SosSymptom != null) {
            stmt.bindString(16, SosSymptom);
        }

        String Severity = entity.getSeverity();
        if (Severity != null) {
            stmt.bindString(17, Severity);
        }

        // Three-state flag: true binds 1, false binds 0, and null leaves NULL. readEntity turns
        // these back into true, false and null.
        Boolean isDisturb = entity.getIsDisturb();
        if (isDisturb != null) {
            stmt.bindLong(18, isDisturb ? 1L: 0L);
        }
        // Both URL columns are NOT NULL, so these strings are bound unconditionally and must be
        // set on the entity.
        stmt.bindString(19, entity.getFirstaidCaseUrl());
        stmt.bindString(20, entity.getTestDataUrl());
        // These flags are stored as 1 or 0 with no null branch. readEntity restores them by
        // comparing the stored number with zero, so any nonzero value reads back as true.
        stmt.bindLong(21, entity.getIsHistorry() ? 1L: 0L);
        stmt.bindLong(22, entity.getOpen() ? 1L: 0L);
        stmt.bindLong(23, entity.getAts());

        String TimeNodeUrl = entity.getTimeNodeUrl();
        if (TimeNodeUrl != null) {
            stmt.bindString(24, TimeNodeUrl);
        }

        String VoiceRecordsUrl = entity.getVoiceRecordsUrl();
        if (VoiceRecordsUrl != null) {
            stmt.bindString(25, VoiceRecordsUrl);
        }
        stmt.bindLong(26, entity.getIntSpareField20());

        String StrSpareField20 = entity.getStrSpareField20();
        if (StrSpareField20 != null) {
            stmt.bindString(27, StrSpareField20);
        }
        stmt.bindLong(28, entity.getOfficeID());

        String SectionOfficeName = entity.getSectionOfficeName();
        if (SectionOfficeName != null) {
            stmt.bindString(29, SectionOfficeName);
        }

        String ReferralOption = entity.getReferralOption();
        if (ReferralOption != null) {
            stmt.bindString(30, ReferralOption);
        }

        String ReferralType = entity.getReferralType();
        if (ReferralType != null) {
            stmt.bindString(31, ReferralType);
        }
        // The last two fields take indexes 32 and 33, one past their ordinals 31 and 32.
        stmt.bindLong(32, entity.getIsThrombolysis() ? 1L: 0L);
        stmt.bindLong(33, entity.getOrderId());
    }

    /**
     * Same binding for a raw Android SQLiteStatement. Index layout, NOT NULL handling and the
     * skip-on-null pattern match the DatabaseStatement overload exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Emergency entity) {
        // Needed for the same reason as in the other overload: a reused statement would otherwise
        // keep earlier bindings in the slots that are skipped below.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getID());
        stmt.bindLong(2, entity.getCreateID());

        String CreateName = entity.getCreateName();
        if (CreateName != null) {
            stmt.bindString(3, CreateName);
        }

        String CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindString(4, CreateTime);
        }

        String EndTime = entity.getEndTime();
        if (EndTime != null) {
            stmt.bindString(5, EndTime);
        }
        stmt.bindLong(6, entity.getRemind());
        stmt.bindString(7, entity.getCurrentDoctorId());
        stmt.bindLong(8, entity.getOperatorID());

        String OperatorName = entity.getOperatorName();
        if (OperatorName != null) {
            stmt.bindString(9, OperatorName);
        }

        String TempletName = entity.getTempletName();
        if (TempletName != null) {
            stmt.bindString(10, TempletName);
        }

        Long Messages = entity.getMessages();
        if (Messages != null) {
            stmt.bindLong(11, Messages);
        }
        stmt.bindLong(12, entity.getAccountID());

        String AccountName = entity.getAccountName();
        if (AccountName != null) {
            stmt.bindString(13, AccountName);
        }

        String Sex = entity.getSex();
        if (Sex != null) {
            stmt.bindString(14, Sex);
        }
        stmt.bindLong(15, entity.getAge());

        String SosSymptom = entity.getSosSymptom();
        if (SosSymptom != null) {
            stmt.bindString(16, SosSymptom);
        }

        String Severity = entity.getSeverity();
        if (Severity != null) {
            stmt.bindString(17, Severity);
        }

        Boolean isDisturb = entity.getIsDisturb();
        if (isDisturb != null) {
            stmt.bindLong(18, isDisturb ? 1L: 0L);
        }
        // As in the other overload, these two NOT NULL strings are bound without a check and must
        // be non-null.
        stmt.bindString(19, entity.getFirstaidCaseUrl());
        stmt.bindString(20, entity.getTestDataUrl());
        stmt.bindLong(21, entity.getIsHistorry() ? 1L: 0L);
        stmt.bindLong(22, entity.getOpen() ? 1L: 0L);
        stmt.bindLong(23, entity.getAts());

        String TimeNodeUrl = entity.getTimeNodeUrl();
        if (TimeNodeUrl != null) {
            stmt.bindString(24, TimeNodeUrl);
        }

        String VoiceRecordsUrl = entity.getVoiceRecordsUrl();
        if (VoiceRecordsUrl != null) {
            stmt.bindString(25, VoiceRecordsUrl);
        }
        stmt.bindLong(26, entity.getIntSpareField20());

        String StrSpareField20 = entity.getStrSpareField20();
        if (StrSpareField20 != null) {
            stmt.bindString(27, StrSpareField20);
        }
        stmt.bindLong(28, entity.getOfficeID());

        String SectionOfficeName = entity.getSectionOfficeName();
        if (SectionOfficeName != null) {
            stmt.bindString(29, SectionOfficeName);
        }

        String ReferralOption = entity.getReferralOption();
        if (ReferralOption != null) {
            stmt.bindString(30, ReferralOption);
        }

        String ReferralType = entity.getReferralType();
        if (ReferralType != null) {
            stmt.bindString(31, ReferralType);
        }
        stmt.bindLong(32, entity.getIsThrombolysis() ? 1L: 0L);
        stmt.bindLong(33, entity.getOrderId());
    }

    /**
     * Runs the base attach first, then gives the entity the session stored by the constructor.
     * With the one-argument constructor, the entity receives null.
     */
    @Override
    protected final void attachEntity(Emergency entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * The key is the first entity column, so a cursor whose entity columns start at offset 5
     * yields the key from column 5.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Emergency from the row whose entity columns start at offset, with column
     * offset+n holding the field of ordinal n. Nullable columns are tested with isNull first,
     * because getInt, getLong and getShort return primitives and cannot report a missing value as
     * null.
     */
    @Override
    public Emergency readEntity(Cursor cursor, int offset) {
        // The arguments must follow the Emergency constructor's parameter order, which this code
        // keeps equal to the Properties ordinals; swapping two same-typed arguments would silently
        // store values in the wrong fields.
        Emergency entity = new Emergency(
                cursor.getLong(offset + 0), // ID
                cursor.getInt(offset + 1), // CreateID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // CreateName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // CreateTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // EndTime
                cursor.getInt(offset + 5), // Remind
                cursor.getString(offset + 6), // currentDoctorId
                cursor.getInt(offset + 7), // OperatorID
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // OperatorName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // TempletName
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // Messages
                cursor.getInt(offset + 11), // AccountID
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // AccountName
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // Sex
                cursor.getInt(offset + 14), // Age
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // SosSymptom
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // Severity
                cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // isDisturb
                cursor.getString(offset + 18), // FirstaidCaseUrl
                cursor.getString(offset + 19), // TestDataUrl
                cursor.getShort(offset + 20) != 0, // isHistorry
                cursor.getShort(offset + 21) != 0, // open
                cursor.getInt(offset + 22), // Ats
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // TimeNodeUrl
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // VoiceRecordsUrl
                cursor.getInt(offset + 25), // IntSpareField20
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // StrSpareField20
                cursor.getInt(offset + 27), // OfficeID
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // SectionOfficeName
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // ReferralOption
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // ReferralType
                cursor.getShort(offset + 31) != 0, // IsThrombolysis
                cursor.getInt(offset + 32) // orderId
        );
        return entity;
    }

    /**
     * Refills an existing instance instead of allocating one, using the same offsets and null
     * checks as the other readEntity, so an object already held picks up the row's current values.
     */
    @Override
    public void readEntity(Cursor cursor, Emergency entity, int offset) {
        // Columns declared NOT NULL are read directly, without an isNull test.
        entity.setID(cursor.getLong(offset + 0));
        entity.setCreateID(cursor.getInt(offset + 1));
        entity.setCreateName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemind(cursor.getInt(offset + 5));
        // No isNull test because the column is NOT NULL, matching the unconditional bind in
        // bindValues.
        entity.setCurrentDoctorId(cursor.getString(offset + 6));
        entity.setOperatorID(cursor.getInt(offset + 7));
        entity.setOperatorName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTempletName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMessages(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setAccountID(cursor.getInt(offset + 11));
        entity.setAccountName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSex(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAge(cursor.getInt(offset + 14));
        entity.setSosSymptom(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSeverity(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // A NULL column gives null, 0 gives false, and any other number gives true.
        entity.setIsDisturb(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setFirstaidCaseUrl(cursor.getString(offset + 18));
        entity.setTestDataUrl(cursor.getString(offset + 19));
        entity.setIsHistorry(cursor.getShort(offset + 20) != 0);
        entity.setOpen(cursor.getShort(offset + 21) != 0);
        entity.setAts(cursor.getInt(offset + 22));
        entity.setTimeNodeUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setVoiceRecordsUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIntSpareField20(cursor.getInt(offset + 25));
        entity.setStrSpareField20(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setOfficeID(cursor.getInt(offset + 27));
        entity.setSectionOfficeName(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setReferralOption(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setReferralType(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setIsThrombolysis(cursor.getShort(offset + 31) != 0);
        entity.setOrderId(cursor.getInt(offset + 32));
    }

    /**
     * Receives SQLite's row id after an insert. Because _id is the INTEGER PRIMARY KEY, rowId
     * equals the ID that bindValues bound: an entity with ID 42 gets rowId 42, and setID(42)
     * leaves it unchanged.
     */
    @Override
    protected final Long updateKeyAfterInsert(Emergency entity, long rowId) {
        entity.setID(rowId);
        return rowId;
    }

    /**
     * A null entity yields null; otherwise the entity's ID is returned.
     */
    @Override
    public Long getKey(Emergency entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /**
     * Any call throws; the message states that this entity's key is non-null.
     */
    @Override
    public boolean hasKey(Emergency entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Constant true, telling AbstractDao that entities of this type are updateable.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
