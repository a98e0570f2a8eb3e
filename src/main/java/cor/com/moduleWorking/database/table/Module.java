/*
 * Holds one module's row values plus two app lists: one carried as given, and one loaded from the
 * app table by this module's localId. Once a DAO attaches the object, getAppList queries
 * SpaceApplicationDao on first use, and delete and update go through ModuleDao. resetAppList makes
 * the next getAppList query again.
 */
package cor.com.moduleWorking.database.table;

import cor.com.moduleWorking.database.greendao.DaoSession;
import cor.com.moduleWorking.database.greendao.ModuleDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: a module (section) of the workspace of a user, with its apps (SpaceApplication
 * by MODULE_LOCAL_ID). The server's JSON carries the apps in spaceApplications.
 */
public class Module {
    private Long localId;
    private String moduleId;
    private String moduleName;
    private String userId;

    /** The apps as the server lists them (not stored). */
    private List<SpaceApplication> spaceApplications;
    /**
     * Null means not loaded yet; getAppList fills it and resetAppList clears it.
     */
    private List<SpaceApplication> appList;

    private transient DaoSession daoSession;
    /**
     * Set together with daoSession by __setDaoSession. Both stay null on an object that was never
     * loaded or inserted through ModuleDao.
     */
    private transient ModuleDao myDao;

    public Module(Long localId, String moduleId, String moduleName, String userId) {
        this.localId = localId;
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.userId = userId;
    }

    public Module() {
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<SpaceApplication> getSpaceApplications() {
        return spaceApplications;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<SpaceApplication> getAppList() {
        if (appList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. If two threads race, both may query, but the
            // re-check inside the lock keeps the first list stored.
            List<SpaceApplication> appListNew = daoSession.getSpaceApplicationDao()._queryModule_AppList(localId);
            synchronized (this) {
                if (appList == null) {
                    appList = appListNew;
                }
            }
        }
        return appList;
    }

    public synchronized void resetAppList() {
        appList = null;
    }

    public void delete() {
        // Requires an attached object; otherwise checkAttached throws DaoException before anything
        // is deleted.
        checkAttached().delete(this);
    }

    public void update() {
        checkAttached().update(this);
    }

    private ModuleDao checkAttached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return myDao;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the object: both fields are cleared, and later calls to
        // getAppList, delete and update throw.
        myDao = daoSession != null ? daoSession.getModuleDao() : null;
    }
}
