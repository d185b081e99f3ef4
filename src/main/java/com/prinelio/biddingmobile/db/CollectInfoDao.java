/*
 * Maps CollectInfo objects to rows of the COLLECT_INFO table for greenDAO's AbstractDao. The
 * static createTable and dropTable manage the schema, the two bindValues overloads write an entity
 * into a prepared statement, and readKey and both readEntity methods rebuild keys and entities
 * from a cursor. Column position is the shared contract: property ordinal n is cursor column
 * offset + n and statement parameter n + 1, so Properties, the CREATE statement, both binders and
 * both readers must change together.
 */
package com.prinelio.biddingmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

// 按 greenDAO 3.2.2 生成代码的形式手写（本项目不运行生成器）
/** 
 * DAO for table "COLLECT_INFO".
*/
public class CollectInfoDao extends AbstractDao<CollectInfo, Long> {

    public static final String TABLENAME = "COLLECT_INFO";

    /**
     * Properties of entity CollectInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, held in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ProjectType = new Property(3, String.class, "projectType", false, "PROJECT_TYPE");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
        public final static Property Amount = new Property(6, String.class, "amount", false, "AMOUNT");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property Source = new Property(8, String.class, "source", false, "SOURCE");
        /**
         * Declared as Date but persisted as an INTEGER of epoch milliseconds.
         */
        public final static Property CollectTime = new Property(9, java.util.Date.class, "collectTime", false, "COLLECT_TIME");
        public final static Property UserAccount = new Property(10, String.class, "userAccount", false, "USER_ACCOUNT");
    }


    /**
     * DaoSession builds this with a config cloned for that session, so each session has its own
     * identity scope.
     */
    public CollectInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite rejects the statement if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; every other column is
        // nullable, with no defaults or indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROJECT_ID\" TEXT," + // 1: projectId
                "\"NAME\" TEXT," + // 2: name
                "\"PROJECT_TYPE\" TEXT," + // 3: projectType
                "\"START_TIME\" TEXT," + // 4: startTime
                "\"END_TIME\" TEXT," + // 5: endTime
                "\"AMOUNT\" TEXT," + // 6: amount
                "\"URL\" TEXT," + // 7: url
                "\"SOURCE\" TEXT," + // 8: source
                "\"COLLECT_TIME\" INTEGER," + // 9: collectTime
                "\"USER_ACCOUNT\" TEXT);"); // 10: userAccount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite rejects the drop when the table is missing; with it, the call
        // does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectInfo entity) {
        // Statements are reused between rows, so clearing first turns every skipped null field
        // into SQL NULL instead of a value left from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite assigns the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String projectType = entity.getProjectType();
        if (projectType != null) {
            stmt.bindString(4, projectType);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(7, amount);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }
 
        // A Date 1000 ms past the epoch is bound as 1000; readEntity turns it back into the same
        // Date.
        java.util.Date collectTime = entity.getCollectTime();
        if (collectTime != null) {
            stmt.bindLong(10, collectTime.getTime());
        }
 
        String userAccount = entity.getUserAccount();
        if (userAccount != null) {
            stmt.bindString(11, userAccount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String projectType = entity.getProjectType();
        if (projectType != null) {
            stmt.bindString(4, projectType);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(7, amount);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }
 
        java.util.Date collectTime = entity.getCollectTime();
        if (collectTime != null) {
            stmt.bindLong(10, collectTime.getTime());
        }
 
        String userAccount = entity.getUserAccount();
        if (userAccount != null) {
            stmt.bindString(11, userAccount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which may be non-zero
        // when the row carries more than this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CollectInfo readEntity(Cursor cursor, int offset) {
        // Each column is null-checked so a NULL becomes null rather than 0 or an empty value; a
        // COLLECT_TIME of 0 gives the epoch Date, while NULL gives null.
        CollectInfo entity = new CollectInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // projectType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // amount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // collectTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // userAccount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollectInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProjectType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAmount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCollectTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setUserAccount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CollectInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CollectInfo entity) {
        // Returns null for a null entity or for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectInfo entity) {
        // True once an id is present, whether it was set by insert or by hand.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
