package cor.com.moduleWorking.entitiy;

import android.text.TextUtils;

import cor.com.moduleWorking.Initializer;
import cor.com.moduleWorking.database.WorkingDBHelper;
import cor.com.moduleWorking.database.table.SpaceApplication;
import cor.com.moduleWorking.database.table.SpaceCommonApplication;

/**
 * A common app (a tile of the workspace tab) as its tile and its start see it: the same kinds as
 * Function. Its row is saved only when it is stored (the tiles of the server's list are not). Its size
 * and stop are the server's, which a stored one takes from the app's row of the workspace's list; its badge
 * is kept in that row, as Function keeps it.
 */
public class CommonFuntion {
    private final SpaceCommonApplication spaceApplication;
    private int packageState;

    public CommonFuntion(SpaceCommonApplication spaceApplication) {
        this.spaceApplication = spaceApplication;
    }

    public SpaceCommonApplication getSpaceApplication() {
        return spaceApplication;
    }

    public String getKey() {
        return spaceApplication.getAppCode();
    }

    public String getApplicationId() {
        return spaceApplication.getAppId();
    }

    public String getApplicationName() {
        return spaceApplication.getAppName();
    }

    public String getApplicationIocn() {
        return spaceApplication.getIcon();
    }

    public String getAppType() {
        return spaceApplication.getAppType();
    }

    public String getZipUrl() {
        return spaceApplication.getDownload();
    }

    public String getUrlApp() {
        return spaceApplication.getUrl();
    }

    public boolean isUrlApp() {
        return !TextUtils.isEmpty(getUrlApp());
    }

    public boolean isNativeApp() {
        return !TextUtils.isEmpty(spaceApplication.getPackName());
    }

    public boolean needDownload() {
        return spaceApplication.getDownLoadState() != 1;
    }

    public long getZipSize() {
        String size = spaceApplication.getVersionSize();
        SpaceApplication row = size == null ? appRow() : null;
        try {
            return Long.parseLong(row == null ? size : row.getVersionSize());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getDisabled() {
        String stop = spaceApplication.getStopUsed();
        SpaceApplication row = stop == null ? appRow() : null;
        return "Y".equals(row == null ? stop : row.getStopUsed());
    }

    /** The app's row in the workspace's list (null before the list is stored, and for the "all apps" tile). */
    private SpaceApplication appRow() {
        return spaceApplication.getAppId() == null ? null : WorkingDBHelper.getWorkingDBHelper(Initializer.getInstance().getContext())
                .querySpaceApplicationByAppid(spaceApplication.getAppId());
    }

    public String getLabelText() {
        return packageState == 1 ? "新" : packageState == 2 ? "更新" : "";
    }

    public void setPackageState(int packageState) {
        this.packageState = packageState;
    }

    public String getNewText() {
        SpaceApplication row = appRow();
        return row == null ? null : row.getNewMsgText();
    }

    public int getNewMsgCount() {
        String newText = getNewText();
        return !TextUtils.isEmpty(newText) && TextUtils.isDigitsOnly(newText) ? Integer.parseInt(newText) : 0;
    }

    public void setNewMsgCount(int count) {
        SpaceApplication row = appRow();
        if (row != null) {
            row.setNewMsgText(count > 0 ? String.valueOf(count) : "");
            row.update();
        }
    }

    public void updateDownloadstate(int downLoadState) {
        spaceApplication.setDownLoadState(downLoadState);
        update();
    }

    public void update() {
        if (spaceApplication.getLocalId() != null) {
            spaceApplication.update();
        }
    }
}
