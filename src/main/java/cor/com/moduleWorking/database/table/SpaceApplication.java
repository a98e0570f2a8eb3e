/*
 * Holds one row of the app table, with getters and setters for every column. It also carries two
 * category lists: netCategoryIdList as given, and categoryIdList loaded from the database by this
 * app's localId. SpaceApplicationDao writes and reads the fields in its column order and attaches
 * each object it loads or inserts, which sets daoSession and myDao. Once attached,
 * getCategoryIdList queries the category DAO once and caches the result, resetCategoryIdList
 * clears that cache, and delete, refresh and update go through SpaceApplicationDao.
 */
package cor.com.moduleWorking.database.table;

import cor.com.moduleWorking.database.greendao.DaoSession;
import cor.com.moduleWorking.database.greendao.SpaceApplicationDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: an app of a user's workspace (packageType "APP_PACKAGE", in a module), or a public
 * package ("PUBLIC_PACKAGE_LIB", "PUBLIC_PACKAGE_LIGHT_APP"). packageState: 0 seen, 1 new, 2 updated;
 * downLoadState: 0 to download, 1 downloaded, -1 failed. Its categories join through
 * JoinApplicationCategory; the server's JSON carries them in netCategoryIdList.
 */
public class SpaceApplication {
    /**
     * The row id key: null before the first insert, then set by
     * SpaceApplicationDao.updateKeyAfterInsert. Join rows point at this value.
     */
    private Long localId;
    private String appId;
    /**
     * A text column, not the key; the key is localId.
     */
    private String id;
    private String name;
    private String canOpen;
    private String download;
    private String url;
    private String appCode;
    private String appName;
    private String appType;
    private String gotoCode;
    private String icon;
    private String packName;
    private String remark;
    private String stopUsed;
    private String type;
    private String unzip;
    private String versionSize;
    private String userId;
    /**
     * Stored as primitives, so both start at 0 on a new object until set.
     */
    private int packageState;
    private int downLoadState;
    private String packageType;
    private String moduleId;
    /**
     * The owning Module's LOCAL_ID; _queryModule_AppList matches on it. An app appears in a
     * module's getAppList only when this equals that module's localId, and it is 0 until set.
     */
    private long moduleLocalId;
    private String localPath;
    private String newMsgText;

    /**
     * Only a getter exists here, and SpaceApplicationDao neither binds nor reads this field, so an
     * object read from the database has it null.
     */
    private List<ApplicationCategory> netCategoryIdList;
    /**
     * Cache for getCategoryIdList; null means the next call loads it.
     */
    private List<ApplicationCategory> categoryIdList;

    private transient DaoSession daoSession;
    /**
     * Set only by __setDaoSession, so it is null on objects built directly and never inserted or
     * loaded through the DAO.
     */
    private transient SpaceApplicationDao myDao;

    public SpaceApplication() {
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCanOpen() {
        return canOpen;
    }

    public void setCanOpen(String canOpen) {
        this.canOpen = canOpen;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getGotoCode() {
        return gotoCode;
    }

    public void setGotoCode(String gotoCode) {
        this.gotoCode = gotoCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStopUsed() {
        return stopUsed;
    }

    public void setStopUsed(String stopUsed) {
        this.stopUsed = stopUsed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnzip() {
        return unzip;
    }

    public void setUnzip(String unzip) {
        this.unzip = unzip;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public void setVersionSize(String versionSize) {
        this.versionSize = versionSize;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPackageState() {
        return packageState;
    }

    public void setPackageState(int packageState) {
        this.packageState = packageState;
    }

    public int getDownLoadState() {
        return downLoadState;
    }

    public void setDownLoadState(int downLoadState) {
        this.downLoadState = downLoadState;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public long getModuleLocalId() {
        return moduleLocalId;
    }

    public void setModuleLocalId(long moduleLocalId) {
        this.moduleLocalId = moduleLocalId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getNewMsgText() {
        return newMsgText;
    }

    public void setNewMsgText(String newMsgText) {
        this.newMsgText = newMsgText;
    }

    public List<ApplicationCategory> getNetCategoryIdList() {
        return netCategoryIdList;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ApplicationCategory> getCategoryIdList() {
        if (categoryIdList == null) {
            // Throws before any query when the object was never attached, for example one built
            // with the no-argument constructor and not yet inserted.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Asks the category DAO for the categories of this app's localId. The re-check under
            // the lock keeps the first stored list if two threads load at once.
            List<ApplicationCategory> categoryIdListNew = daoSession.getApplicationCategoryDao()._queryApplication_CategoryIdList(localId);
            synchronized (this) {
                if (categoryIdList == null) {
                    categoryIdList = categoryIdListNew;
                }
            }
        }
        return categoryIdList;
    }

    /**
     * Clears the cache under the same lock, so the next getCategoryIdList queries again and sees
     * join rows added since.
     */
    public synchronized void resetCategoryIdList() {
        categoryIdList = null;
    }

    public void delete() {
        checkAttached().delete(this);
    }

    public void refresh() {
        // Reloads every mapped field from the stored row with this localId, replacing unsaved
        // edits. It leaves the cached categoryIdList untouched, and like delete and update it
        // first requires an attached DAO.
        checkAttached().refresh(this);
    }

    public void update() {
        checkAttached().update(this);
    }

    private SpaceApplicationDao checkAttached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return myDao;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both fields; after that, getCategoryIdList, delete, refresh and
        // update throw DaoException.
        myDao = daoSession != null ? daoSession.getSpaceApplicationDao() : null;
    }
}
