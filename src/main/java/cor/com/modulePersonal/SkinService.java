/*
 * Fetches, stores and picks the app's skins, and hands the one to apply to router callers.
 * downloadHolidaySkinInfo asks the system controller for the holiday skins of a push date. It
 * turns each result into a HolidaySkinInfo with parsed dates and a full URL, stores them all, then
 * passes the list to downloadHolidaySkin. That method queues one download per zip into SKIN_DIR
 * and loads a finished zip at once when the current time is inside its window. getSkin later reads
 * the stored data back and replies with the holiday skin in effect, or else the selected common
 * skin, as JSON; the last two methods only open EmpInfoActivity.
 */
package cor.com.modulePersonal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.feng.skin.manager.listener.ILoaderListener;
import cn.feng.skin.manager.loader.SkinManager;

import com.cor.router.RouterCallback;
import com.cor.router.annotations.RouterParam;
import com.google.gson.Gson;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.FileSubPackage;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.MxmSkinDetailResult;
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener;
import com.solsavan.networkutil.process.NetFileTransferControl;
import com.solsavan.networkutil.process.SingDownNetWorkTask;

import cor.com.module.CoracleSdk;
import cor.com.module.util.FilePathUtils;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.modulePersonal.activity.EmpInfoActivity;
import cor.com.modulePersonal.db.manager.DBManager;
import cor.com.modulePersonal.db.table.HolidaySkinInfo;
import cor.com.modulePersonal.db.table.SkinInfo;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

public class SkinService {

    /**
     * Skin directory path, resolved once per instance. Downloads are written under it and
     * isInSkinDir checks names against it, while getSkin calls mkdirsSubFile("/skin") again
     * instead of reading this field.
     */
    private String SKIN_DIR = FilePathUtils.getSDIntance().mkdirsSubFile("/skin");

    public SkinService() {
    }

    /**
     * 从网络获取节日皮肤列表
     */
    public void downloadHolidaySkinInfo(final RouterCallback callback,
                                        @RouterParam(value = "pushDate") String pushDate) {
        // Prefix joined to each entry's Android skin URL, so each stored URL is this prefix plus
        // the path the server returns.
        final String MXM_URL = LogicEngine.getMxmUrl() + LogicEngine.getAttachmentUrl();
        LogicEngine.getInstance().getSystemController().getHolidaySkinList(pushDate,
                new XCallback<List<MxmSkinDetailResult>, ErrorResult>() {
                    @Override
                    public void onSuccess(List<MxmSkinDetailResult> mxmSkinDetailResults) {
                        // A null list stores and downloads nothing; an empty list saves no rows
                        // and queues no download.
                        if (mxmSkinDetailResults == null) {
                            return;
                        }
                        // A local formatter is made for each response. A date string that does not
                        // match this pattern throws ParseException and falls back to the current
                        // time below.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        ArrayList<HolidaySkinInfo> holidayInfos = new ArrayList<HolidaySkinInfo>();
                        for (MxmSkinDetailResult result : mxmSkinDetailResults) {
                            Date date;
                            try {
                                date = sdf.parse(result.getEffectBeginDate());
                            } catch (ParseException e) {
                                // If both dates fail, begin and end are both about this moment, so
                                // the later window checks here and in getSkin will almost always
                                // find the skin already over.
                                date = new Date();
                            }
                            Date edate;
                            try {
                                edate = sdf.parse(result.getEffectEndDate());
                            } catch (ParseException e) {
                                edate = new Date();
                            }
                            HolidaySkinInfo holiday = new HolidaySkinInfo(result.getId(),
                                    date,
                                    edate,
                                    result.getTitle(),
                                    result.getBgColor(),
                                    result.getTextColor(),
                                    result.getGuidePicNum(),
                                    MXM_URL + result.getAndroidSkinUrl(),
                                    result.getAndroidZipName());
                            holidayInfos.add(holiday);
                        }
                        //保存到数据库
                        DBManager.Companion.getInstance(Initializer.getInstance().getContext()).getMHolidaySkinInfoDao().insertOrReplaceInTx(holidayInfos);
                        downloadHolidaySkin(holidayInfos);
                    }

                    @Override
                    public void onFail(ErrorResult errorResult) {
                    }
                });
    }

    /**
     * 下载节日皮肤
     */
    private void downloadHolidaySkin(final ArrayList<HolidaySkinInfo> holidayInfos) {
        for (final HolidaySkinInfo item : holidayInfos) {
            // A zip name that would resolve outside SKIN_DIR, such as one holding "../", is
            // skipped and never downloaded.
            if (!isInSkinDir(item.getAndroidZipName())) {
                Log.d("download", "invalid holiday skin file name");
                continue;
            }
            NetFileTransferControl.getFileTransferControl().onSingExecute(new SingDownNetWorkTask() {

                @Override
                public ResponseBody getNetResponseBody() {
                    try {
                        // Any exception is logged and becomes a null body.
                        return LogicEngine.getInstance().getFileTransController().downloads(item.getAndroidSkinUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("download", "exception:" + e.getMessage());
                        return null;
                    }
                }

                @Override
                public FileSubPackage setFileSubPackage() {
                    FileSubPackage fsp = new FileSubPackage();
                    fsp.setNetPath(item.getAndroidSkinUrl());
                    // Written to the same path that isInSkinDir accepted above.
                    fsp.setLocalPath(SKIN_DIR + File.separator + item.getAndroidZipName());
                    fsp.setFunction(5);
                    return fsp;
                }

                @Override
                public SingNetFileTransferListener setSingNetFileTransferListener() {
                    return new SingNetFileTransferListener() {

                        @Override
                        public void onFileTransferSuccess(
                                FileSubPackage fileSubPagkage) {
                            try {
                                File skinZipFile = new File(fileSubPagkage.getLocalPath());
                                // The window check below is inclusive at both ends, begin <= now
                                // <= end, matching getSkin.
                                Date now = new Date();
                                // A finished download is loaded at once while its skin is in
                                // effect; a later one waits for getSkin at a start in its window.
                                if (skinZipFile.exists() && !now.before(item.getEffectBeginDate())
                                        && !now.after(item.getEffectEndDate())) {
                                    // Colours are set only after the zip has loaded, keyed by the
                                    // entry names of the two theme colour resources.
                                    SkinManager.getInstance().load(skinZipFile.getAbsolutePath(), new ILoaderListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess() {
                                            // A colour Color.parseColor cannot read (no leading '#', empty) is
                                            // skipped; a bad background colour skips the text colour too.
                                            try {
                                                String resourceEntryName = CoracleSdk.getSelvonoSdk().getContext().getResources().getResourceEntryName(R.color.theme_backround_colors);
                                                SkinManager.getInstance().addReplaceColor(resourceEntryName, Color.parseColor(item.getBgColor()));
                                                String resourceEntryName1 = CoracleSdk.getSelvonoSdk().getContext().getResources().getResourceEntryName(R.color.theme_text_colors);
                                                SkinManager.getInstance().addReplaceColor(resourceEntryName1, Color.parseColor(item.getTextColor()));
                                            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                            }

                                            // Shown even when a colour was skipped above.
                                            Toast.makeText(CoracleSdk.getSelvonoSdk().getContext(), R.string.center_change_skin_successfully, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailed() {
                                            Toast.makeText(CoracleSdk.getSelvonoSdk().getContext(), R.string.center_change_skin_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFileTransferLoading(
                                FileSubPackage fileSubPackage) {

                        }

                        @Override
                        public void onFileTransferFailed(
                                FileSubPackage fileSubPackage) {
                            // Only logs here; this listener does not retry.
                            Log.d("download", "download holiday skin failed");
                        }
                    };
                }
            });
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes ".." and follows links, and
     * requires the target to lie strictly inside the base. With SKIN_DIR "/s/skin", "a.zip" gives
     * "/s/skin/a.zip" and passes, while "../a.zip" gives "/s/a.zip" and fails. The trailing
     * separator also rejects "../skin2/a.zip", which becomes "/s/skin2/a.zip". Any IOException
     * counts as outside.
     */
    private boolean isInSkinDir(String zipName) {
        try {
            String base = new File(SKIN_DIR).getCanonicalPath();
            String target = new File(SKIN_DIR + File.separator + zipName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void getSkin(@RouterParam(value = "context") Context context, RouterCallback callback) {

        // Without a callback there is nowhere to send the result, so nothing is read.
        if (null == callback) {
            return;
        }
        // The stored holiday skin is chosen only while now lies inside its window, inclusive at
        // both ends.
        HolidaySkinInfo mHolidayInfo = DBManager.Companion.getInstance(context).getHolidaySkin();
        if (mHolidayInfo != null &&
                mHolidayInfo.getEffectBeginDate().getTime() <= new Date().getTime() &&
                mHolidayInfo.getEffectEndDate().getTime() >= new Date().getTime()) {
            // The zip name becomes a full path under /skin. If the URL contains '/', the file
            // there is named by the last URL segment, e.g. "a/b/c.zip" gives "<skin dir>/c.zip".
            mHolidayInfo.setAndroidZipName(FilePathUtils.getSDIntance()
                    .mkdirsSubFile("/skin") +
                    File.separator +
                    mHolidayInfo.getAndroidZipName());
            // With an empty URL, or one without '/', the stored zip name under /skin is kept.
            if (!TextUtils.isEmpty(mHolidayInfo.getAndroidSkinUrl())
                    && mHolidayInfo.getAndroidSkinUrl().contains("/")) {
                mHolidayInfo.setAndroidZipName(FilePathUtils.getSDIntance().mkdirsSubFile("/skin") + File.separator
                        + mHolidayInfo.getAndroidSkinUrl()
                        .substring(
                                mHolidayInfo.getAndroidSkinUrl().lastIndexOf("/") + 1));
            }
            // Code 0, with the entity, now holding the full local path, serialized to JSON by
            // Gson.
            callback.callback(new RouterCallback.Result(0, "", new Gson().toJson(mHolidayInfo)));
        } else {
            // Falls back to the common skin whose id was saved under "selected_skin_id"; if none
            // was saved, the lookup gets an empty string.
            SkinInfo mSkinInfo = DBManager.Companion.getInstance(context).
                    getSelectedCommonSkin(SharedPrefsHelper.get("selected_skin_id", ""));
            if (mSkinInfo != null) {
                // Same as for the holiday skin: the file under /skin is named by the last URL
                // segment whenever the URL has a '/'.
                mSkinInfo.setAndroidZipName(FilePathUtils.getSDIntance()
                        .mkdirsSubFile("/skin") +
                        File.separator +
                        mSkinInfo.getAndroidZipName());
                if (!TextUtils.isEmpty(mSkinInfo.getAndroidSkinUrl())
                        && mSkinInfo.getAndroidSkinUrl().contains("/")) {
                    mSkinInfo.setAndroidZipName(FilePathUtils.getSDIntance().mkdirsSubFile("/skin") + File.separator
                            + mSkinInfo.getAndroidSkinUrl().substring(
                            mSkinInfo.getAndroidSkinUrl().lastIndexOf("/") + 1));
                }

                callback.callback(new RouterCallback.Result(0, "", new Gson().toJson(mSkinInfo)));
            } else {
                // Code 1 with empty message and data means no skin applies: no holiday skin is in
                // effect and no common skin is selected.
                callback.callback(
                        new RouterCallback.Result(1, "", ""));
            }
        }
    }

    public void startEmpInfoActivity(Context context, @RouterParam(value = "memEntity") MemEntity memEntity, RouterCallback callback) {
        // Opens EmpInfoActivity for the given member.
        EmpInfoActivity.startMe(context, memEntity);
    }

    public void startEmpInfoActivity2(Context context, @RouterParam(value = "memEntity") MemEntity memEntity, @RouterParam(value = "isFromSetting") boolean isFromSetting, RouterCallback callback) {
        // Same, also passing isFromSetting on to EmpInfoActivity.
        EmpInfoActivity.startMe(context, memEntity, isFromSetting);
    }

}
