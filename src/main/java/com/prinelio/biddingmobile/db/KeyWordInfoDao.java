/*
 * Maps KeyWordInfo objects to KEY_WORD_INFO rows for greenDAO's AbstractDao, using the same column
 * contract as CollectInfoDao: property ordinal n is cursor column offset + n and statement
 * parameter n + 1. The schema helpers, the two binders and the two readers must change together;
 * only TYPE is handled differently, because it is a non-null primitive.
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
 * DAO for table "KEY_WORD_INFO".
*/
public class KeyWordInfoDao extends AbstractDao<KeyWordInfo, Long> {

    public static final String TABLENAME = "KEY_WORD_INFO";

    /**
     * Properties of entity KeyWordInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        /**
         * Primitive int, so the column is declared NOT NULL.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(3, java.util.Date.class, "time", false, "TIME");
    }


    public KeyWordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps deleted ids from being reused; with ifNotExists false, SQLite
        // rejects the statement when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"KEY_WORD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEYWORD\" TEXT," + // 1: keyword
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"TIME\" INTEGER);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEY_WORD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyWordInfo entity) {
        // Statements are reused, so clearing turns a skipped null keyword or time into SQL NULL
        // rather than a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
        // Bound on every call, as 0 when unset, which satisfies the NOT NULL column.
        stmt.bindLong(3, entity.getType());
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            // A time 1000 ms past the epoch is bound as 1000; readEntity reverses this.
            stmt.bindLong(4, time.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyWordInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
        stmt.bindLong(3, entity.getType());
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public KeyWordInfo readEntity(Cursor cursor, int offset) {
        KeyWordInfo entity = new KeyWordInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyword
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, KeyWordInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(KeyWordInfo entity, long rowId) {
        // The returned row id equals _id for an INTEGER PRIMARY KEY, so the entity now counts as
        // saved.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(KeyWordInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(KeyWordInfo entity) {
        // True once an id exists, whether it came from insert or was set by hand.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
