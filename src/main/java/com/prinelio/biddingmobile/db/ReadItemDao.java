/*
 * Maps ReadItem objects to the READ_ITEM table for greenDAO's AbstractDao, keyed by the Long id in
 * _id. Properties, the CREATE TABLE columns, the bind positions and the cursor offsets share one
 * order (id, project id, type), so a column change must touch all of them. The bindValues
 * overloads write an entity into a statement, readEntity and readKey read it back, and
 * updateKeyAfterInsert stores the new row id.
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
 * DAO for table "READ_ITEM".
*/
public class ReadItemDao extends AbstractDao<ReadItem, Long> {

    public static final String TABLENAME = "READ_ITEM";

    /**
     * Properties of entity ReadItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal i is cursor offset i and bind position i + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    }


    public ReadItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE is NOT NULL because type is a primitive int, while PROJECT_ID allows NULL for a
        // null projectId.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROJECT_ID\" TEXT," + // 1: projectId
                "\"TYPE\" INTEGER NOT NULL );"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadItem entity) {
        // Resets bindings from any earlier entity, so a null projectId is written as NULL rather
        // than a previous value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and SQLite assigns the key; a set id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
        // type is bound on every call; a never-set type is written as 0.
        stmt.bindLong(3, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadItem entity) {
        // Same mapping as the overload above, for a platform SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
        stmt.bindLong(3, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReadItem readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 2; with offset 0 a row (7, NULL, 2) gives id 7,
        // projectId null and type 2.
        ReadItem entity = new ReadItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.getInt(offset + 2) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReadItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReadItem entity, long rowId) {
        // Writes the row id from the insert back into the entity, which is also its _id key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReadItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadItem entity) {
        // Needs a non-null entity, since it calls getId directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
