/*
 * Holds a category id and a user id, and lazily loads the category's apps through the session. The
 * session arrives through __setDaoSession; until then, getSpaceApplications throws DaoException.
 */
package cor.com.moduleWorking.database.table;

import cor.com.moduleWorking.database.greendao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: a category of apps (key: its id), with its apps through JoinApplicationCategory.
 */
public class ApplicationCategory {
    private String categoryId;
    private String userId;

    /**
     * Transient, so it stays out of Java serialization; it caches the loaded apps.
     */
    private transient List<SpaceApplication> spaceApplications;
    private transient DaoSession daoSession;

    public ApplicationCategory(String categoryId, String userId) {
        this.categoryId = categoryId;
        this.userId = userId;
    }

    public ApplicationCategory() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** To-many relationship, resolved on first access. */
    public List<SpaceApplication> getSpaceApplications() {
        // The first call queries through the join table by categoryId and caches the list. Later
        // calls on this object return that same list, since nothing here clears it.
        if (spaceApplications == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            spaceApplications = daoSession.getSpaceApplicationDao()._queryApplicationCategory_SpaceApplications(categoryId);
        }
        return spaceApplications;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
