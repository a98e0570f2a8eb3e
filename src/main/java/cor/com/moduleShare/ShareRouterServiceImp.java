/*
 * Implements the share route by building a bottom share dialog on the given context, loading the
 * JSON share data into it and showing it so that back or an outside touch cancels it.
 */
package cor.com.moduleShare;

import android.content.Context;

import com.cor.router.RouterCallback;
import com.cor.router.annotations.RouterParam;

import cor.com.moduleShare.widget.ShareOutDialog;

import org.json.JSONObject;

public class ShareRouterServiceImp {

    public void startShare(@RouterParam("context") Context context, @RouterParam("shareData") JSONObject jsonObject,
                           @RouterParam("isCopyLink") String isCopyLink, RouterCallback callback) {
        try {
            ShareOutDialog shareDialog = new ShareOutDialog(callback, context, R.style.share_dialog_style, isCopyLink);
            shareDialog.setShareData(jsonObject);
            shareDialog.setCancelable(true);
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
        } catch (Exception e) {
            // A non-Activity context fails the cast in ShareOutDialog.init and lands here, so only
            // a stack trace is printed and the caller's callback is not invoked.
            e.printStackTrace();
        }
    }

}
