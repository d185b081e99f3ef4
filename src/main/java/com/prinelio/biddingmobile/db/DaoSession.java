/*
 * Builds one DAO per table for a single session from the configs DaoMaster registered. Each config
 * is cloned before its identity scope is set, so sessions never share cached entities, and each
 * DAO is also registered by entity class so session-level calls on an entity reach the right DAO.
 */
package com.prinelio.biddingmobile.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;


// 按 greenDAO 3.2.2 生成代码的形式手写（本项目不运行生成器）

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig keyWordInfoDaoConfig;
    private final DaoConfig collectInfoDaoConfig;
    private final DaoConfig readItemDaoConfig;

    private final UserDao userDao;
    private final MessageDao messageDao;
    private final KeyWordInfoDao keyWordInfoDao;
    private final CollectInfoDao collectInfoDao;
    private final ReadItemDao readItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class DaoMaster did not register, so the clone call would
        // throw; the two classes must list the same DAOs.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // The scope type comes from newSession: Session caches entities by key, while None
        // disables caching.
        userDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        keyWordInfoDaoConfig = daoConfigMap.get(KeyWordInfoDao.class).clone();
        keyWordInfoDaoConfig.initIdentityScope(type);

        collectInfoDaoConfig = daoConfigMap.get(CollectInfoDao.class).clone();
        collectInfoDaoConfig.initIdentityScope(type);

        readItemDaoConfig = daoConfigMap.get(ReadItemDao.class).clone();
        readItemDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is cloned and scoped, and each receives this
        // session.
        userDao = new UserDao(userDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        keyWordInfoDao = new KeyWordInfoDao(keyWordInfoDaoConfig, this);
        collectInfoDao = new CollectInfoDao(collectInfoDaoConfig, this);
        readItemDao = new ReadItemDao(readItemDaoConfig, this);

        // Maps each entity class to its DAO, the lookup behind the session's generic insert, load
        // and delete methods.
        registerDao(User.class, userDao);
        registerDao(Message.class, messageDao);
        registerDao(KeyWordInfo.class, keyWordInfoDao);
        registerDao(CollectInfo.class, collectInfoDao);
        registerDao(ReadItem.class, readItemDao);
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public KeyWordInfoDao getKeyWordInfoDao() {
        return keyWordInfoDao;
    }

    public CollectInfoDao getCollectInfoDao() {
        return collectInfoDao;
    }

    public ReadItemDao getReadItemDao() {
        return readItemDao;
    }

}
