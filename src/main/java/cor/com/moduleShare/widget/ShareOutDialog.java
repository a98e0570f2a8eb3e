/*
 * Bottom-sheet dialog that lists share targets and carries out the chosen share. The constructor
 * builds the layout and the menu at once, filtering targets by the LogicEngine share settings, by
 * whether QQ or WeChat is installed and by the copy-link flag. setShareData should run before any
 * tap, because the share paths read the fields it fills; otherwise they are null. A tap goes from
 * ShareMeneAdapter.clickItem to the UMeng ShareAction path for QQ and WeChat, to an email chooser
 * intent, or to the clipboard. Outcomes reach the RouterCallback as code 0 for success and 1 for
 * failure, cancel or a missing app.
 */
package cor.com.moduleShare.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cor.router.RouterCallback;
import com.selvono.access.util.Util;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmMessageShareVo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;
import cor.com.moduleShare.R;
import cor.com.moduleShare.entity.ShareItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareOutDialog extends Dialog {

    private String imgUrl;
    private String shareType;
    private String title;
    private String url;
    private String content;
    /**
     * mContext keeps the context as passed, while the Activity-typed field below is the same
     * object cast in init and is used for ShareAction, UMImage and the install checks.
     */
    private Context mContext;
    private ShareMeneAdapter mAdapter;
    private RouterCallback mCallBack;
    private Activity context;
    private RecyclerView mRecyclerView;
    private String emailTheme;
    /**
     * Must be non-null, because addMenuList calls equals on it while the constructor runs.
     */
    private String isCopyLink;

    /**
     * All view setup runs here through init, so the menu reflects the settings and installed apps
     * at construction time; the context must be an Activity or init's cast throws.
     */
    public ShareOutDialog(RouterCallback callBack,Context context, int themeResId, String isCopyLink) {
        super(context, themeResId);
        mContext = context;
        mCallBack = callBack;
        this.isCopyLink = isCopyLink;
        init(context);
    }

    public void init(Context context) {
        // Assigns both the parameter and the field; an Application context, for example, throws
        // ClassCastException here.
        context = this.context = (Activity) context;
        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_share, null);
        // Attaching the view now lets the findViewById calls below and in addMenuList resolve
        // through the dialog window; setContentView later installs the same view as the content.
        addContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });
        findViewById(R.id.llayout_share_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Must come after the view is attached, because it looks up share_grid_view through the
        // dialog.
        addMenuList();
        setContentView(contentView);// 设置进显示信息
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);// 显示的位置
        dialogWindow.setWindowAnimations(R.style.anim_popup_dir_icon);// 显示动画
        // Full width, content height and zero decor padding make the sheet span the screen edge to
        // edge at the bottom; setAttributes pushes the edited params to the window.
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 去掉底部的padding
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        dialogWindow.setAttributes(layoutParams);// 设置参数

    }

    /**
     * Missing keys become empty strings, and a null object leaves every field as it was. The type
     * value picks the payload in umengShare, and imgUrl may be an http URL or a local file path.
     */
    public void setShareData(JSONObject jsonObject) {
        if (jsonObject == null) return;
        try {
            shareType = jsonObject.optString("type", "");
            imgUrl = jsonObject.optString("imgUrl", "");
            title = jsonObject.optString("title", "");
            content = jsonObject.optString("content", "");
            url = jsonObject.optString("url", "");
            emailTheme = jsonObject.optString("emailTheme", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Entries are added in the order WeChat, Moments, QQ, email, copy link into a 4-column grid,
     * so with all five shown the link wraps to a second row. WeChat and QQ need both the
     * LogicEngine flag and the installed app, while email needs only its flag.
     */
    private void addMenuList() {
        List<ShareItem> menuitems = new ArrayList<>();

        // The result is used without a null check, so getshareType must return an object.
        MxmMessageShareVo shareVo = LogicEngine.getInstance().getshareType();

        if (shareVo.isWeiXinShare() && checkWeixin()) {
            menuitems.add(ShareItem.MENU_WEChat);
            menuitems.add(ShareItem.MENU_WEChat_CIRCLE);
        }
        if (shareVo.isQQShare() && checkQQ()) {
            menuitems.add(ShareItem.MENU_QQ);
        }
        if (shareVo.isEmailShare()) {
            menuitems.add(ShareItem.MENU_EMAIL);
        }
        // Only the exact string "true" adds copy link; "TRUE" or "1" does not.
        if (isCopyLink.equals("true")) {
            menuitems.add(ShareItem.MENU_LINK);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.share_grid_view);
        mAdapter = new ShareMeneAdapter(R.layout.share_menu_item, menuitems);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext,4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Sends the stored share data through UMeng to the given platform, with the payload chosen by
     * shareType. Listener results go back through mCallBack, and any exception while building or
     * starting the share becomes a code-1 failure.
     */
    private void umengShare(SHARE_MEDIA share_media) {

        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                mCallBack.callback(new RouterCallback.Result(0,mContext.getString(R.string.share_succeed),""));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable t) {
                // QQ不能分享纯文本时改用Intent分享
                if(t.toString().contains("QQ不支持纯文本分享")){
                    // When the SDK rejects plain text for QQ, this falls back to an explicit
                    // intent with the same content; that path sends no success callback, and if QQ
                    // is missing shareQQ reports the install message.
                    shareQQ(mContext,content);
                }else{
                    mCallBack.callback(new RouterCallback.Result(1,mContext.getString(R.string.share_failed),""));
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                mCallBack.callback(new RouterCallback.Result(1,mContext.getString(R.string.share_cancel),""));
            }

            @Override
            public void onStart(SHARE_MEDIA share) {
            }
        };
        try {
            // The default image is the bundled share icon. A non-empty imgUrl replaces it, loaded
            // as a URL when it starts with "http" (https included) and as a local file otherwise,
            // so "/sdcard/a.jpg" becomes a File image.
            UMImage image = new UMImage(context, R.drawable.ic_share_icon);
            if (!TextUtils.isEmpty(imgUrl)) {
                if (imgUrl.startsWith("http")) {
                    image = new UMImage(context, imgUrl);
                } else {
                    image = new UMImage(context, new File(imgUrl));
                }
            }

            // Only the text branch passes content through parseExpression; the media branches send
            // content unchanged.
            if ("text".equals(this.shareType)) {
                new ShareAction(context).withText(parseExpression(this.content)).setPlatform(share_media).
                        setCallback(umShareListener).share();
            } else if ("image".equals(this.shareType)) {//图片
                new ShareAction(context).withMedia(image).setPlatform(share_media).setCallback(umShareListener).share();
            } else if ("video".equals(this.shareType)) {//视频
                UMVideo video = new UMVideo(this.url);
                video.setTitle(this.title);//视频的标题
                // The thumbnail is built from imgUrl as a string directly, not from the image
                // chosen above.
                UMImage thumb = new UMImage(context,this.imgUrl);
                video.setThumb(thumb); //视频的缩略图
                video.setDescription(this.content);//视频的描述
                new ShareAction(context).withMedia(video).setPlatform(share_media).setCallback(umShareListener).share();
            } else {
                // An empty type from setShareData, or any unknown value, ends up here and shares
                // url as a web card with title, image and description.
                UMWeb web = new UMWeb(this.url);
                web.setTitle(this.title);//标题
                web.setThumb(image);
                web.setDescription(this.content);//描述
                new ShareAction(context).withMedia(web).setPlatform(share_media).setCallback(umShareListener).share();
            }

        } catch (Exception e) {
            mCallBack.callback(new RouterCallback.Result(1,mContext.getString(R.string.share_failed),""));
        }
    }

    /**
     * Replaces k_n_d_f0 followed by two digits (k_n_d_f000 to k_n_d_f099) and k_n_d_f100 to
     * k_n_d_f107 with the share_str_expression text, so "hi k_n_d_f012" becomes "hi " followed by
     * that text. The resource text serves as a regex replacement, so a $ or backslash in it is
     * interpreted, and null content throws.
     */
    private String parseExpression(String content) {
        String shareString = mContext.getString(R.string.share_str_expression);
        return content.replaceAll("(k_n_d_f0[0-9]{2})|(k_n_d_f10[0-7])",shareString);
    }


    /**
     * 使用Intent分享QQ内容
     */
    public void shareQQ(Context coractivity, String content) {
        // Sends the parsed content as plain text straight to QQ's JumpActivity component, without
        // a system chooser, with share_str as the subject.
        if (checkQQ()) {
            Intent qqIntent = new Intent(Intent.ACTION_SEND);
            qqIntent.setType("text/plain");
            qqIntent.putExtra(Intent.EXTRA_SUBJECT,coractivity.getString(R.string.share_str));
            qqIntent.putExtra(Intent.EXTRA_TEXT, parseExpression(content));
            qqIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            qqIntent.setComponent(componentName);
            coractivity.startActivity(qqIntent);
        } else {
            mCallBack.callback(new RouterCallback.Result(1,coractivity.getString(R.string.share_install_qq),""));
        }
    }

    /**
     * Checks again at tap time that the app is installed, then shares to QQ, WeChat or Moments.
     * Any action other than ACTION_QQ takes the WeChat branch, where isWachatCircle selects
     * Moments.
     */
    private void shareQQOrWeChat(int action, String mgsContent, boolean isWachatCircle) {
        if (action == ShareItem.ACTION_QQ) {
            if (checkQQ()) {
                umengShare(SHARE_MEDIA.QQ);
            } else {
                mCallBack.callback(new RouterCallback.Result(1,mContext.getString(R.string.share_install_qq),""));
            }
        } else {
            if (checkWeixin()) {
                if(isWachatCircle){
                    umengShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }else{
                    umengShare(SHARE_MEDIA.WEIXIN);
                }
            } else {
                mCallBack.callback(new RouterCallback.Result(1,mContext.getString(R.string.share_install_we_chat),""));
            }
        }
        // Runs on every branch, after the share has started or the install failure has been
        // reported.
        close();
    }

    private void shareEmail() {
        Uri uri = Uri.parse("mailto:");
        Intent emailintent = null;
        // With a local image path, ACTION_SEND attaches imgUrl as a file. Otherwise, SENDTO with
        // mailto: matches only email apps.
        if(imgUrl != null && !TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")){
            emailintent = new Intent(android.content.Intent.ACTION_SEND, uri);
            emailintent.setType("image/jpeg");
            emailintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgUrl)));
        }else{
            emailintent = new Intent(Intent.ACTION_SENDTO, uri);
        }
        emailintent.putExtra(Intent.EXTRA_SUBJECT, this.emailTheme);// 标题  主题
        // The body joins title, url and content with no separator, so "T", "U" and "C" give "TUC";
        // fields never set by setShareData appear as "null".
        emailintent.putExtra(Intent.EXTRA_TEXT, this.title+this.url+this.content);
        mContext.startActivity(Intent.createChooser(emailintent, mContext.getResources().getString(R.string.share_choose_mail)));
        // The email path sends nothing to mCallBack; the dialog just closes once the chooser is
        // started.
        close();
    }

    private void close() {
        dismiss();
    }

    /**
     * Both checks run while the menu is built and again on each tap, so they see the apps
     * installed at that moment.
     */
    private boolean checkWeixin() {
        return Util.isAvilible(context, "com.tencent.mm");
    }

    private boolean checkQQ() {
        return Util.isAvilible(context, "com.tencent.mobileqq");
    }

    /**
     * Binds each ShareItem's label and icon to a share_menu_item cell and sends taps to clickItem,
     * which dispatches on the item's action code.
     */
    class ShareMeneAdapter extends BaseQuickAdapter<ShareItem, BaseViewHolder> {

        private List<ShareItem> mMeneItems;

        public ShareMeneAdapter(int layoutResId, List<ShareItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareItem item) {
            LinearLayout layout = (LinearLayout)helper.getView(R.id.share_layout);
            TextView textView = (TextView) helper.getView(R.id.share_text);
            ImageView imageView = (ImageView) helper.getView(R.id.share_icon);
            textView.setText(item.getAppName());
            imageView.setImageResource(item.getDrawable());
            // The dismiss after clickItem covers every action, including the email and link paths
            // that already close the dialog themselves.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(item);
                    dismiss();
                }
            });
        }

        /**
         * QQ, WeChat and Moments go through shareQQOrWeChat, copy link puts url on the clipboard
         * and reports code 0, email opens a chooser, and an action code with no branch does
         * nothing.
         */
        private void clickItem(ShareItem item) {
            int action = item.getAction();
            if (action == ShareItem.ACTION_QQ) {
                shareQQOrWeChat(action, mContext.getString(R.string.share_install_qq), false);
            } else if (action == ShareItem.ACTION_WECHAT) {
                shareQQOrWeChat(action, mContext.getString(R.string.share_install_we_chat), false);
            } else if (action == ShareItem.ACTION_WEIXIN_CIRCLE) {
                shareQQOrWeChat(action, mContext.getString(R.string.share_install_we_chat), true);
            } else if (action == ShareItem.ACTION_LINK) {
                // The copied text is the url field alone, and success is reported as soon as the
                // clip is set.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText(null, url));
                mCallBack.callback(new RouterCallback.Result(0,mContext.getString(R.string.share_copy_succeed),""));
                close();
            }  else if (action == ShareItem.ACTION_EMAIL) {
                shareEmail();
            }
        }
    }
}
