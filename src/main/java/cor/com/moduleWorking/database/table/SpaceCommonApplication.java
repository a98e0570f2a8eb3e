/*
 * Holds one common app as greenDAO stores it, plus two values from the server that have no setters
 * here. The DAO binds a loaded or inserted instance through __setDaoSession. Once bound, update()
 * writes the row back and getCategoryIdList() can load the linked categories. An unbound instance,
 * such as the "all apps" tile or one read straight from the server's answer, throws DaoException
 * from both calls. CommonFuntion reads these fields and falls back to the workspace row when the
 * size or stop value is null.
 */
package cor.com.moduleWorking.database.table;

import cor.com.moduleWorking.database.greendao.DaoSession;
import cor.com.moduleWorking.database.greendao.SpaceCommonApplicationDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: one of a user's common apps (the tiles of the workspace tab), as the server lists
 * them; its categories join through JoinApplicationCategory by its local id.
 */
public class SpaceCommonApplication {
    /**
     * The greenDAO key, null until the row is stored; CommonFuntion.update saves nothing while it
     * is null, so unsaved server tiles stay in memory only.
     */
    private Long localId;
    private String appId;
    private String id;
    private String appCode;
    private String appName;
    private String appType;
    private String download;
    private String icon;
    private String unzip;
    private String type;
    private String url;
    private String packName;
    private String gotoCode;
    private String allowPushMsg;
    private String alowDisturb;
    /**
     * CommonFuntion.needDownload treats only 1 as downloaded, so the default 0 and any other value
     * mean the package must be fetched.
     */
    private int downLoadState;
    private String userId;
    /** As the server sends them (not stored): the package's or APK's size, and "Y" when the app is stopped. */
    private String versionSize;
    private String stopUsed;

    /**
     * A cache for getCategoryIdList, where null means not loaded yet; nothing in this class clears
     * it once it is set.
     */
    private List<ApplicationCategory> categoryIdList;

    /**
     * Both are transient, so they are left out when the object is serialized; __setDaoSession
     * fills them, and without them the DAO-backed calls throw.
     */
    private transient DaoSession daoSession;
    private transient SpaceCommonApplicationDao myDao;

    public SpaceCommonApplication() {
    }

    /** A tile that is no app of the server (the "all apps" tile): its name and icon. */
    public SpaceCommonApplication(String appName, String icon) {
        this.appName = appName;
        this.icon = icon;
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

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUnzip() {
        return unzip;
    }

    public void setUnzip(String unzip) {
        this.unzip = unzip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getGotoCode() {
        return gotoCode;
    }

    public void setGotoCode(String gotoCode) {
        this.gotoCode = gotoCode;
    }

    public String getAllowPushMsg() {
        return allowPushMsg;
    }

    public void setAllowPushMsg(String allowPushMsg) {
        this.allowPushMsg = allowPushMsg;
    }

    public String getAlowDisturb() {
        return alowDisturb;
    }

    public void setAlowDisturb(String alowDisturb) {
        this.alowDisturb = alowDisturb;
    }

    public int getDownLoadState() {
        return downLoadState;
    }

    public void setDownLoadState(int downLoadState) {
        this.downLoadState = downLoadState;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public String getStopUsed() {
        return stopUsed;
    }

    /** To-many relationship, resolved on first access. */
    public List<ApplicationCategory> getCategoryIdList() {
        // Only a null list triggers the query, so the first result, even an empty one, is reused
        // on every later call.
        if (categoryIdList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The join is keyed by this row's localId.
            categoryIdList = daoSession.getApplicationCategoryDao()._queryApplication_CategoryIdList(localId);
        }
        return categoryIdList;
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity again, and update() then throws.
        myDao = daoSession != null ? daoSession.getSpaceCommonApplicationDao() : null;
    }
}
