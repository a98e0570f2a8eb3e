/*
 * Lets a user apply to join a group from a scanned QR payload passed as a JSON string extra. init
 * parses the group id, name and type, shows the name and draws a QR image of the same payload. The
 * image is written under the app's QR folder on a worker thread and then loaded into the view on
 * the UI thread. The apply button sends a join request through IMEngine, and either reply is shown
 * in a dialog with a confirm button.
 */
package com.lanlatec.im.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvono.xsimple.ImageDisplayUtil;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.base.IMBaseActivity;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.utils.FilePathUtils;
import com.solsavan.networkutil.util.QRCodeUtil;

import cor.com.module.views.PromptDialog;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过二维码申请加入群聊
 */
public class IMApplyJoinGroupActivity extends IMBaseActivity {

    /**
     * Intent extra key holding the raw JSON payload; init reads the same key, and the text is also
     * the QR content.
     */
    public static final String EXTRA_RESULT = "result";

    @BindView(R.id.im_iv_qr_code) ImageView mQrCodeIV;
    @BindView(R.id.im_tv_group_name) TextView mGroupNameTV;

    IMEngine mIMEngine;

    GroupInfo groupInfo;
    String result;

    /**
     * The caller passes the scanned text unchanged, which must be a JSON object for init to fill
     * groupInfo.
     */
    public static void startMe(Context context, String result) {
        Intent intent = new Intent(context, IMApplyJoinGroupActivity.class);
        intent.putExtra(EXTRA_RESULT, result);
        context.startActivity(intent);
    }

    @OnClick(R.id.im_btn_apply_join_group)
    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_btn_apply_join_group) {
            doApplyJoinGroupCluster();
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_apply_join_group);
    }

    @Override
    protected void init() {
        // result must be set before initQrCode, whose worker thread encodes it.
        mIMEngine = IMEngine.getInstance(getContext());
        result = getIntent().getStringExtra(EXTRA_RESULT);
        try {
            JSONObject jsonObject = new JSONObject(result);
            groupInfo = new GroupInfo();
            // optString and optInt fill in defaults when a key is missing, so only malformed JSON
            // reaches the catch.
            groupInfo.setGroupId(jsonObject.optString("groupId"));
            groupInfo.setGroupName(jsonObject.optString("groupName"));
            groupInfo.setGroupType(jsonObject.optInt("groupType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGroupNameTV.setText(groupInfo.getGroupName());
        initQrCode();
    }

    /**
     * 生成二维码图标
     */
    private void initQrCode(){
        // The image file is named after the group id, e.g. folder /qr/ and group 42 give
        // /qr/42.png.
        final String qrFolder = FilePathUtils.getIntance(getContext()).getDefaultQrCordPath() + "/";
        final String qrPathString = qrFolder + groupInfo.getGroupId() + ".png";
        File file = new File(qrPathString);
        // A group id containing "../" would resolve outside the folder, so no image is written or
        // shown for it.
        if (!isInsideFolder(qrFolder, file)) {
            return;
        }
        if(file.exists()){
            // Any existing file is removed so the image is always rebuilt from the current
            // payload.
            file.delete();
        }
        if(!file.exists()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The launcher icon is passed as the logo for the 256 by 256 QR image.
                    Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_round);
                    if (QRCodeUtil.createQRImage(result, 256, 256, mBitmap,qrPathString)) {
                        // The view may only be touched on the UI thread, so loading is posted back
                        // after the file is written.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageDisplayUtil.setImgByUrl(mQrCodeIV, qrPathString, null,ImageDisplayUtil.IMAGE_SIZE.M,null);
                            }
                        });
                    }
                }
            }).start();

        }else {
            ImageDisplayUtil.setImgByUrl(mQrCodeIV, qrPathString, null,ImageDisplayUtil.IMAGE_SIZE.M,null);
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. The separator is added so a
     * sibling such as /qrx/a.png does not count as inside /qr, and any IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(String folder, File file) {
        try {
            String base = new File(folder).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 申请加入群
     */
    private void doApplyJoinGroupCluster(){
        // Both the success and the fail replies are strings shown to the user as they are.
        mIMEngine.applyJoinGroupCluster(groupInfo.getGroupId(), new IMEngine.IMCallback<String, String>() {

            @Override
            public void sendSuccess(String success) {
                scanFail(success);
            }

            @Override
            public void sendFail(String error) {
                scanFail(error);
            }
        });
    }

    /**
     * 提示信息等对话框
     */
    private void scanFail(String error) {
        PromptDialog.builder(getContext())
                .setNoTitle(true)
                .setMessage(error)
                .setPositiveButton(getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Holds the fields read from the QR payload; groupType is stored but not read elsewhere in
     * this class.
     */
    class GroupInfo{

        private String groupId;
        private String groupName;
        private int groupType;

        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
