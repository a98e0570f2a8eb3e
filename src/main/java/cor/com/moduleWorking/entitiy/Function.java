package cor.com.moduleWorking.entitiy;

import android.text.TextUtils;

import cor.com.moduleWorking.database.table.SpaceApplication;

/**
 * An app of the workspace as its tile and its start see it, over its stored row. Its kind: a URL
 * app has a url, a native app a package name, any other app is a package (zip) to download.
 * The badge's text is kept in the row (newMsgText); a message count is kept there as its number.
 */
public class Function {
    private final SpaceApplication spaceApplication;

    public Function(SpaceApplication spaceApplication) {
        this.spaceApplication = spaceApplication;
    }

    public SpaceApplication getSpaceApplication() {
        return spaceApplication;
    }

    public Long getLocalId() {
        return spaceApplication.getLocalId();
    }

    public String getKey() {
        return spaceApplication.getAppCode();
    }

    public String getApplicationId() {
        return spaceApplication.getAppId();
    }

    public String getLightAppId() {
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

    public String getType() {
        return spaceApplication.getType();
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

    /** The package is not downloaded yet, or changed since. */
    public boolean needDownload() {
        return spaceApplication.getDownLoadState() != 1;
    }

    /** Size of the package or APK (bytes). */
    public long getZipSize() {
        try {
            return Long.parseLong(spaceApplication.getVersionSize());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getDisabled() {
        return "Y".equals(spaceApplication.getStopUsed());
    }

    public void setDisabled(boolean disabled) {
        spaceApplication.setStopUsed(disabled ? "Y" : "N");
    }

    public void setPackageState(int packageState) {
        spaceApplication.setPackageState(packageState);
    }

    /** The label of a new (1) or updated (2) app. */
    public String getLabelText() {
        int state = spaceApplication.getPackageState();
        return state == 1 ? "新" : state == 2 ? "更新" : "";
    }

    public String getNewText() {
        return spaceApplication.getNewMsgText();
    }

    public void setNewText(String newText) {
        spaceApplication.setNewMsgText(newText);
    }

    public int getNewMsgCount() {
        String text = getNewText();
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text) ? Integer.parseInt(text) : 0;
    }

    public void setNewMsgCount(int count) {
        setNewText(count > 0 ? String.valueOf(count) : "");
    }

    public void updateDownloadstate(int downLoadState) {
        spaceApplication.setDownLoadState(downLoadState);
        update();
    }

    public void update() {
        spaceApplication.update();
    }
}
