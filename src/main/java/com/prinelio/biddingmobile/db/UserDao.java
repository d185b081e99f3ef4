/*
 * Maps User objects to the USER table for greenDAO's AbstractDao, keyed by the Long id in _id.
 * createTable and dropTable run the DDL, the bindValues overloads write an entity into a
 * statement, readEntity and readKey build objects from cursor rows, and updateKeyAfterInsert
 * stores the new row id. The two boolean fields are kept as integers. Properties, the CREATE TABLE
 * columns, bind positions and cursor offsets share one order of eight columns, so a column change
 * must touch all of them.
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
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal i is cursor offset i and bind position i + 1, matching the CREATE TABLE order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property RemberStatus = new Property(3, boolean.class, "remberStatus", false, "REMBER_STATUS");
        public final static Property LoginSuccess = new Property(4, boolean.class, "loginSuccess", false, "LOGIN_SUCCESS");
        public final static Property LoginErrorCount = new Property(5, int.class, "loginErrorCount", false, "LOGIN_ERROR_COUNT");
        public final static Property LoginErrorTime = new Property(6, String.class, "loginErrorTime", false, "LOGIN_ERROR_TIME");
        public final static Property LoginCount = new Property(7, int.class, "loginCount", false, "LOGIN_COUNT");
    }


    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two flags and two counters are NOT NULL integer columns because their fields are
        // primitives; user name, password and error time allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"PASSWORD\" TEXT," + // 2: password
                "\"REMBER_STATUS\" INTEGER NOT NULL ," + // 3: remberStatus
                "\"LOGIN_SUCCESS\" INTEGER NOT NULL ," + // 4: loginSuccess
                "\"LOGIN_ERROR_COUNT\" INTEGER NOT NULL ," + // 5: loginErrorCount
                "\"LOGIN_ERROR_TIME\" TEXT," + // 6: loginErrorTime
                "\"LOGIN_COUNT\" INTEGER NOT NULL );"); // 7: loginCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clears bindings left from an earlier entity, so a null name, password or error time is
        // written as NULL rather than a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so SQLite picks the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        // SQLite has no boolean type, so true is bound as 1 and false as 0; a remembered account
        // whose last login failed binds 1 at position 4 and 0 at position 5.
        stmt.bindLong(4, entity.getRemberStatus() ? 1L: 0L);
        stmt.bindLong(5, entity.getLoginSuccess() ? 1L: 0L);
        stmt.bindLong(6, entity.getLoginErrorCount());
 
        String loginErrorTime = entity.getLoginErrorTime();
        if (loginErrorTime != null) {
            stmt.bindString(7, loginErrorTime);
        }
        stmt.bindLong(8, entity.getLoginCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Same mapping as the DatabaseStatement overload, for a platform SQLiteStatement; a column
        // change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        stmt.bindLong(4, entity.getRemberStatus() ? 1L: 0L);
        stmt.bindLong(5, entity.getLoginSuccess() ? 1L: 0L);
        stmt.bindLong(6, entity.getLoginErrorCount());
 
        String loginErrorTime = entity.getLoginErrorTime();
        if (loginErrorTime != null) {
            stmt.bindString(7, loginErrorTime);
        }
        stmt.bindLong(8, entity.getLoginCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Field i is read from offset + i; a row with 1 at offset + 3 and 0 at offset + 4 gives
        // remberStatus true and loginSuccess false, and the NOT NULL counters are read without a
        // null check.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.getShort(offset + 3) != 0, // remberStatus
            cursor.getShort(offset + 4) != 0, // loginSuccess
            cursor.getInt(offset + 5), // loginErrorCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // loginErrorTime
            cursor.getInt(offset + 7) // loginCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User in place with the same mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemberStatus(cursor.getShort(offset + 3) != 0);
        entity.setLoginSuccess(cursor.getShort(offset + 4) != 0);
        entity.setLoginErrorCount(cursor.getInt(offset + 5));
        entity.setLoginErrorTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLoginCount(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Stores the inserted row id as the entity key; since _id is INTEGER PRIMARY KEY, that row
        // id is the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Calls getId directly, so entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
