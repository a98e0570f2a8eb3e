/*
 * Describes one entry of the share menu: an action code that ShareOutDialog switches on, a
 * drawable resource for the icon and a display label. Five shared constants cover QQ, WeChat,
 * WeChat Moments, email and copy link, and the dialog picks from them by availability.
 */
package cor.com.moduleShare.entity;

import cor.com.module.CoracleSdk;
import cor.com.moduleShare.R;

/**
 * The menu constants are built during class initialization and read their labels through
 * CoracleSdk's context, so that SDK must hold a context before ShareItem is first touched; the
 * Moments entry alone uses a literal label instead of a string resource.
 */
public class ShareItem {

    // 给qq分享的action表示
    public final static int ACTION_QQ = 1;
    // 给微信分享的action表示
    public final static int ACTION_WECHAT = 2;
    //微信朋友圈
    public final static int ACTION_WEIXIN_CIRCLE = 3;
    //邮箱
    public final static int ACTION_EMAIL = 4;
    //复制链接
    public static final int ACTION_LINK = 5;


    // 分享给qq 图标
    public final static ShareItem MENU_QQ = new ShareItem(
            ACTION_QQ, R.drawable.ic_share_qq,
            CoracleSdk.getSelvonoSdk().getContext().getString(R.string.share_qq));
    // 分享给微信 图标
    public final static ShareItem MENU_WEChat = new ShareItem(
            ACTION_WECHAT, R.drawable.ic_share_wechat,
            CoracleSdk.getSelvonoSdk().getContext().getString(R.string.share_we_chat));
    // 分享给朋友圈 图标
    public final static ShareItem MENU_WEChat_CIRCLE = new ShareItem(
            ACTION_WEIXIN_CIRCLE, R.drawable.ic_share_pyq,
            "\u670b\u53cb\u5708");
    // 分享到email
    public final static ShareItem MENU_EMAIL = new ShareItem(
            ACTION_EMAIL, R.drawable.share_mail,
            CoracleSdk.getSelvonoSdk().getContext().getString(R.string.share_mail));
    // 复制链接
    public final static ShareItem MENU_LINK = new ShareItem(
            ACTION_LINK, R.drawable.share_link,
            CoracleSdk.getSelvonoSdk().getContext().getString(R.string.share_copy_link));
    /**
     * 第三方应用的标识位
     */
    private int action;
    /**
     * 图标资源
     */
    private int drawable;
    /**
     * 显示的名称
     */
    private String appName;

    /**
     * Setters make items mutable, and every dialog lists these same constant instances, so
     * changing one alters all later menus.
     */
    public ShareItem(int action, int drawable,String appName) {
        this.action = action;
        this.drawable = drawable;
        this.appName = appName;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
