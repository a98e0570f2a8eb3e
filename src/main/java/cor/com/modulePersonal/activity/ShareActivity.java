/*
 * Shows the app's name, version and a QR code for a share link, and hands that link to a share
 * component when the title bar's right image is tapped. init first fills the texts from the app's
 * package information. getShareCodeUrl then fetches the share string from the server, stores it in
 * url, draws it as a 256×256 QR image into a cache file on a background task and shows that file
 * in shareImg. The share action builds a JSON payload with title, content, url and email subject
 * and calls the "startShare" method of "CorComponentShare" through CorRouter. The result message
 * appears in a dialog that closes itself after one second.
 */
package cor.com.modulePersonal.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access.util.Util;
import com.selvono.xsimple.ImageDisplayUtil;
import com.google.gson.Gson;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmShareCodeResult;
import com.solsavan.networkutil.util.QRCodeUtil;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.PhoneUtil;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;
import cor.com.modulePersonal.R;

import java.io.File;

import org.json.JSONObject;

import xsimple.moduleExpression.widget.ShowStateDialog;

//分享
public class ShareActivity extends BaseActivity {
    TextView versionTv;
    ImageView shareImg;
    TitleBar titleBar;
    String url;
    TextView appName;
    TextView appContent;
    ProgressDialog dialog;
    File file;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_share_info);
    }

    @Override
    protected void init() {
        // Created here, then shown when the share code fetch starts and dismissed after a null
        // result, a failure or once the QR image is displayed.
        dialog = ProgressDialog.createDialog(getContext(), null, true);

        versionTv=(TextView)findViewById(R.id.tv_share_version);
        shareImg=(ImageView)findViewById(R.id.ic_share);
        appName=(TextView)findViewById(R.id.app_name);
        appContent=(TextView)findViewById(R.id.app_content);
        titleBar=(TitleBar)findViewById(R.id.share_title_bar);
        titleBar.setOnRightImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String app = Util.getAppName(getApplicationContext());
                    // The app name is wrapped in double quotes before being inserted into the
                    // center_using format string.
                    jsonObject.put("title", String.format(getString(R.string.center_using),"\""+app+"\""));
                    jsonObject.put("content", getString(R.string.center_app_platform_connects_everything_you));
                    jsonObject.put("url", url);
                    jsonObject.put("emailTheme",String.format(getString(R.string.center_download_link), Util.getAppName(getContext())));
                    CorUri.Param param = new CorUri.Param("shareData", new Gson().toJson(jsonObject));
                    CorUri.Param param1 = new CorUri.Param("isCopyLink", "true");
                    CorUri corUri = new CorUri("CorComponentShare", CorUri.Patten.ENUM.method,
                            "startShare", param, param1);
                    // The message from the share component is shown whatever the result is.
                    CorRouter.getCorRouter().getmClient().invoke(getContext(), corUri, new RouterCallback() {
                        @Override
                        public void callback(RouterCallback.Result result) {
                            showStateDialog(result.getMsg());
                        }
                    });
                } catch (Exception e) {
                    // A JSON error while building the payload is only printed, and the share
                    // component is not called.
                    e.printStackTrace();
                }
            }
        });
        // The texts are set first, then the QR code is fetched.
        getAppVersionCode();
        getShareCodeUrl();
    }

    //    将字符串转成图片
    private void getShareCodeUrl() {
        dialog.show();
        LogicEngine.getInstance().getSystemController().getShareCode(new XCallback<MxmShareCodeResult, ErrorResult>() {
            @Override
            public void onSuccess(MxmShareCodeResult result) {
                if (result == null) {
                    showToast("error");
                    dialog.dismiss();
                    return;
                }
                // The same string is both encoded into the QR image and sent as the share url.
                url = result.getQrcodeimgStr();

                 // The image lives under the external cache directory, inside a folder named after
                 // the package.
                 file = new File(getExternalCacheDir().getPath() + "/" + getPackageName() + "/selvono.png");
                // On a first run, mkdirs creates a directory at the image path, and the next check
                // deletes it again. An image from an earlier run is deleted the same way, so the
                // QR is drawn again each time the delete succeeds.
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (file.exists()) {
                    file.delete();
                }
                if (!file.exists()) {
                    new AsyncTask<String, Integer, Boolean>() {
                        @Override
                        protected Boolean doInBackground(String... params) {
                            // params[0] is the url passed to execute. The returned success flag is
                            // not checked, because onPostExecute loads the file anyway.
                            return QRCodeUtil.createQRImage(params[0], 256, 256, null, file.getAbsolutePath());
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            super.onPostExecute(aBoolean);
                            // Runs on the main thread after the background write, so the file is
                            // complete before it is shown.
                            ImageDisplayUtil.setImgByUrl(shareImg, file.getAbsolutePath(), null, ImageDisplayUtil.IMAGE_SIZE.M, null);
                            dialog.dismiss();
                        }
                    }.execute(url);
                }
            }
            @Override
            public void onFail(ErrorResult errorResult) {
                showToast(errorResult.getMessage());
                dialog.dismiss();
            }
        });
    }
    private void getAppVersionCode() {
        // This local variable has the same name as the appName field and is reused for three
        // strings: "V" plus the version name, the app name, and the download text.
        String appName = PhoneUtil.getAppVersionName(getContext());
        appName = "V" + appName;
        versionTv.setText(appName);
        String versionName = Util.getAppName(getApplicationContext());
        appName = versionName;
        this.appName.setText(appName);
        // Built as the download prefix, then the app name, then the client suffix.
        appName = getString(R.string.center_text_download_xsimple) + Util.getAppName(getApplicationContext()) + getString(R.string.center_client);
        this.appContent.setText(appName);
    }
    private void showStateDialog(String msg) {
        ShowStateDialog.Builder ssdBuilder = new ShowStateDialog.Builder(this);
        ssdBuilder.setShowMessage(msg);
        ssdBuilder.setShowMessageTextSizeRes(R.dimen.dimen_12sp);
        final ShowStateDialog showStateDialog = ssdBuilder.create();
        showStateDialog.show();
        // Created on the main thread, so the delayed dismiss also runs there.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showStateDialog.dismiss();
            }
        };
        // The dialog closes 1000 ms after it appears.
        handler.postDelayed(runnable, 1000);
    }
}
