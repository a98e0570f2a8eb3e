/*
 * Collects a feedback form made of text, an optional phone and email, and images, uploads each
 * image that has no server URL yet, and then saves the feedback with the uploaded images as
 * attachments. init wires the views, fills the contact fields from the logged-in member and builds
 * the image grid. The grid's backing list imglists always ends with a placeholder entry whose path
 * is "add". Tapping that placeholder checks the camera permission and offers camera or gallery,
 * and picked paths are inserted before the placeholder. Submitting validates the fields, starts
 * one upload per image lacking a URL, and uses a Marker over imglists so saveFeedBack runs once
 * every upload has reported back.
 */
package cor.com.modulePersonal.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access.AccessInstance;
import com.selvono.xsimple.ImageDisplayUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.FileSubPackage;
import com.solsavan.entity.MxmSaveFeedbackEntity;
import com.solsavan.media.MediaResource;
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener;
import com.solsavan.networkutil.process.NetFileTransferControl;
import com.solsavan.networkutil.process.SingUploadNetWorkTask;

import cor.com.module.AsyncUtil.Marker;
import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.AndroidBug5497Workaround;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.views.PromptDialog;
import cor.com.module.views.SimpleTextWatcher;
import cor.com.module.widget.IOSAlertDialog;
import cor.com.module.widget.ProgressDialog;
import cor.com.modulePersonal.R;
import cor.com.modulePersonal.entity.FeedBackItem;
import cor.com.modulePersonal.entity.Function;
import cor.com.modulePersonal.util.ValidateUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFeedBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Denominator of the character counter; this class only displays it and does not cut the text
     * to this length.
     */
    public static final int MAX_FEEDBACK_NUM = 500;
    /**
     * Passed to requestPermissions for the camera and matched in onRequestPermissionsResult;
     * results with any other code are ignored there.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    RecyclerView mFunRecyclerView;
    RecyclerView mImgRecyclerView;
    ImageView mShowImg;
    TextView mChooseFunctionTitle;
    EditText mFeekBackContent;
    TextView mContentNum;
    EditText mFeekPhone;
    EditText mFeekEmail;
    Button mSubmit;
    /**
     * Options for the function grid; replaced by the parsed router result, and left as it is when
     * the call returns a non-zero code or the JSON fails to parse.
     */
    private List<Function> mFunctions = new ArrayList<>();
    private ProgressDialog dialog;
    /**
     * Currently chosen function, or null when none is chosen; clicking the chosen one again clears
     * it.
     */
    private Function mChooseFunction;
    /**
     * Image entries shown in the grid, with the "add" placeholder kept as the last element;
     * removeAdd, cancelFile and the upload loop all rely on that position.
     */
    private ArrayList<FeedBackItem> imglists;
    private ItemImagAdapter mImageAdapter;
    /**
     * Lets onClick toggle the function grid between shown and hidden.
     */
    private boolean isFuncViewShow = false;
    private Member mUser;
    /**
     * Theme color read on every resume and applied to the submit button.
     */
    int themColor;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_feed_back);
        AndroidBug5497Workaround.assistActivity(this.findViewById(android.R.id.content));
    }

    @Override
    protected void init() {
        // Created once and reused: submitContent shows it, and the upload and save callbacks
        // dismiss it.
        dialog = ProgressDialog.createDialog(getContext(), null, true);
        mFunRecyclerView = (RecyclerView) findViewById(R.id.func_recyc_view);
        mImgRecyclerView = (RecyclerView) findViewById(R.id.img_recyc_view);
        mShowImg = (ImageView) findViewById(R.id.iv_show_img);
        mShowImg.setOnClickListener(this);
        mChooseFunctionTitle = (TextView) findViewById(R.id.tv_func_title);
        mFeekBackContent = (EditText) findViewById(R.id.et_feedBack_content);
        // mContentNum is assigned a few lines below, which works because the watcher only runs on
        // later edits; setting the content text above that assignment would reach a null view.
        // Typing 12 characters shows "12/500".
        mFeekBackContent.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                mContentNum.setText(s.length() + "/" + MAX_FEEDBACK_NUM);
            }
        });
        mContentNum = (TextView) findViewById(R.id.tv_feed_back_num);
        mFeekPhone = (EditText) findViewById(R.id.et_phone_feek);
        mFeekEmail = (EditText) findViewById(R.id.et_email_feek);
        mSubmit = (Button) findViewById(R.id.bt_submit);
        mSubmit.setOnClickListener(this);
        // The image grid is built last so imglists and its adapter exist before any click can
        // reach them.
        initData();
        inintImagRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so a theme color changed elsewhere shows on the button when the
        // user comes back.
        themColor = ColorChangeUtil.getThemeColor();
        ColorChangeUtil.changButtonColor(mSubmit, themColor);
    }

    private void initData() {
        // The member is used without a null check, so a logged-in user is expected here; empty
        // phone or email values leave their fields blank.
        mUser = LogicEngine.getInstance().getUser();
        if (!TextUtils.isEmpty(mUser.getPhone())) {
            mFeekPhone.setText(mUser.getPhone());
        }
        if (!TextUtils.isEmpty(mUser.getEmail())) {
            mFeekEmail.setText(mUser.getEmail());
        }
    }

    private void getFunctionsFromWorkComponent() {
        // Asks the work component through the router for its business functions and parses the
        // result data as a JSON list of Function.
        CorRouter.getCorRouter()
                .getmClient()
                .invoke(this,
                        new CorUri("CorComponentWork://method/getBusinessFunction"),
                        new RouterCallback() {
                            @Override
                            public void callback(Result result) {
                                // Only code 0 counts as success; any other code leaves mFunctions
                                // unchanged.
                                if (result.getCode() == 0) {
                                    Gson gson = new Gson();
                                    try {
                                        // This assigns a new list, which an adapter already built
                                        // on the old list would not see, so it has to finish
                                        // before inintRecyclerView creates ItemFunctionAdapter.
                                        mFunctions = gson.fromJson(
                                                result.getData(),
                                                new TypeToken<List<Function>>() {
                                                }.getType()
                                        );
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

    }

    private void inintRecyclerView() {
        // Four columns, the same as the image grid.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mFunRecyclerView.setLayoutManager(manager);
        mFunRecyclerView.setHasFixedSize(true);
        ItemFunctionAdapter adapter = new ItemFunctionAdapter(mFunctions);
        mFunRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemFunctionAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Function data) {
                // Selection toggles by fid: clicking the chosen function again clears it and its
                // title, and clicking another replaces it. The adapter toggles its highlight by
                // position the same way, so both stay in step.
                if (mChooseFunction != null && mChooseFunction.getFid().equals(data.getFid())) {
                    mChooseFunction = null;
                    mChooseFunctionTitle.setText("");
                } else {
                    mChooseFunctionTitle.setText(data.getTitle());
                    mChooseFunction = data;
                }
            }
        });

    }

    private void inintImagRecyclerView() {
        imglists = new ArrayList<>();
        // The grid starts with only the placeholder, so a fresh form shows just the add tile.
        imglists.add(new FeedBackItem("add"));
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mImgRecyclerView.setLayoutManager(manager);
        mImgRecyclerView.setHasFixedSize(true);
        mImageAdapter = new ItemImagAdapter(this, imglists);
        mImgRecyclerView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener(new ItemImagAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, FeedBackItem data, int position) {
                // The grid position is also the index in imglists.
                onImgItemClick(data, position);
            }

            @Override
            public void onItemDeletClick(View view, int position) {
                // cancelFile ignores the last position, so the placeholder cannot be removed this
                // way.
                cancelFile(position);
            }
        });
    }

    private void showDialogView() {
        IOSAlertDialog.Builder builder = new IOSAlertDialog.Builder(this);
        // The order of these labels fixes the which values below: 0 opens the camera and 1 the
        // gallery.
        String[] arrays = {
                getResources().getString(R.string.center_camera),
                getResources().getString(R.string.center_photo)
        };
        builder.settitle("").setItems(arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // A captured photo path goes to addSelFilePath; errors are dropped and the
                        // grid stays as it is.
                        AccessInstance
                                .getInstance(getContext())
                                .goPicture(new AccessInstance.AccessCallBack() {
                                    @Override
                                    public void success(String path) {
                                        addSelFilePath(path);
                                    }

                                    @Override
                                    public void error(String msg) {

                                    }
                                });
                        break;
                    case 1:
                        AccessInstance
                                .getInstance(getContext())
                                .startChooseImage(
                                        4 - imglists.size(),
                                        new AccessInstance.NativeImgCallBack() {
                                            @Override
                                            public void resultImgCall(List<String> paths, boolean
                                                    isOrigin) {
                                                // isOrigin is ignored; only the paths are added.
                                                addSelFilePaths(paths);
                                            }

                                            @Override
                                            public void error(String msg) {
                                            }
                                        }
                                );
                        break;
                    default:
                        break;
                }
            }
        });
        Dialog dialog = builder.create();
        // Back or a touch outside dismisses the chooser without picking anything.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void submitContent() {
        // Only an empty content field blocks submission; content made of spaces passes this check.
        if (mFeekBackContent.length() == 0) {
            submitFail(getString(R.string.center_feedback_empty_feedback_tip));
            return;
        }

        String mobilephone = mFeekPhone.getText().toString().trim();
        String email = mFeekEmail.getText().toString().trim();
        // Dashes are stripped before validation, so "138-0000-0000" is checked as "13800000000";
        // saveFeedBack strips them the same way, so the saved phone is the one that was checked.
        String phoneBind = mobilephone.replaceAll("-", "");

        // An empty phone or email is allowed; only a non-empty value has to pass its ValidateUtil
        // check.
        if (!TextUtils.isEmpty(phoneBind) && !ValidateUtil.isMobileNO(phoneBind)) {
            submitFail(getResources().getString(R.string.center_info_wrong_phone_format));
            dialog.dismiss();
            return;
        }
        if (!TextUtils.isEmpty(email) && !ValidateUtil.isEmail(email)) {
            submitFail(getResources().getString(R.string.center_info_wrong_email_format));
            dialog.dismiss();
            return;
        }
        // Shown only after validation passes; it stays up until an upload failure or the save
        // callback dismisses it.
        dialog.show();

        // Each attempt starts empty and is refilled below with URLs already stored on items and by
        // each successful upload.
        uploadeString.clear();

        // More than one entry means at least one real image besides the placeholder; with only the
        // placeholder the feedback is saved at once.
        if (imglists.size() > 1) {
            // The marker tracks every entry of imglists, including the trailing "add" entry. That
            // entry, and any image that already has an attachment URL, is marked up front so
            // isAllMark() turns true once each remaining image has reported success or failure.
            Marker<FeedBackItem> marker = new Marker<FeedBackItem>(this.imglists) {
                @Override
                public boolean compare(FeedBackItem t1, FeedBackItem t2) {
                    // Entries are matched with FeedBackItem.equals.
                    return t1.equals(t2);
                }
            };

            //最后一个是添加用的
            for (int i = 0; i < imglists.size(); i++) {
                FeedBackItem item = imglists.get(i);
                if (!TextUtils.isEmpty(item.getAttachmentUrl())) {
                    uploadeString.add(item.getAttachmentUrl());
                    marker.mark(item);
                }
                // The placeholder is last, so once it is marked the loop can stop.
                if ("add".equalsIgnoreCase(item.getPath())) {
                    marker.mark(item);
                    break;
                }
            }
            // True when every image already has a URL, for example on a retry after all uploads
            // worked but saving failed, so nothing is uploaded again.
            if (marker.isAllMark()) {
                saveFeedBack();
                return;
            }
            // The bound is size() - 1 so the trailing "add" entry is never uploaded. Each real
            // image without an attachment URL starts its own upload, and the callbacks decide
            // when to save.
            for (int i = 0; i < imglists.size() - 1; i++) {
                FeedBackItem fileSubPackage = imglists.get(i);
                if (!TextUtils.isEmpty(fileSubPackage.getAttachmentUrl())) {
                    continue;
                }
                // The item's path is the local file path returned by the camera or the gallery.
                File imageFile = new File(fileSubPackage.getPath());
                // Upload endpoint built from the engine's base URL.
                String netpath = LogicEngine.getMxmUrl() + "api/v4/attachment/upload-file";
                upload(fileSubPackage, imageFile, netpath, marker);
            }
        } else {
            saveFeedBack();
        }
    }

    List<String> uploadeString = new ArrayList<>();

    /**
     * 文件上传
     */
    private void upload(final FeedBackItem feedBackItem, final File imageFile, final String netpath, final Marker marker) {
        // Each image becomes its own transfer task that supplies the request body, the upload
        // call, the file description and a listener; the outcome arrives through that listener.
        NetFileTransferControl.getFileTransferControl().onSingExecute(new SingUploadNetWorkTask() {
            @Override
            public RequestBody setRequestBody() {
                // One multipart form part named "files" carries the raw bytes under the file's own
                // name.
                MultipartBody.Builder builder = new MultipartBody.Builder().setType
                        (MultipartBody.FORM);
                RequestBody requestBody = RequestBody
                        .create(MediaType.parse("application/octet-stream"), imageFile);
                builder.addFormDataPart("files", imageFile.getName(), requestBody);                        //添加文件主体
                return builder.build();
            }

            @Override
            public String uploadFile(RequestBody requestBody) {                             //实现上传
                // A null body and an IOException both give null instead of a server response.
                if (requestBody == null) {
                    return null;
                }
                String json = null;
                try {
                    json = LogicEngine.getInstance().getSystemController().uploadFilesMxm(netpath, requestBody);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            public FileSubPackage setFileSubPackage() {                //初始化信息
                // Describes the transfer: local path, file name and endpoint.
                FileSubPackage fileSubPackage = new FileSubPackage();
                fileSubPackage.setLocalPath(imageFile.getPath());
                fileSubPackage.setName(imageFile.getName());
                fileSubPackage.setNetPath(netpath);
                return fileSubPackage;
            }

            @Override
            public SingNetFileTransferListener setSingNetFileTransferListener() {    //监听
                return new SingNetFileTransferListener() {
                    @Override
                    public void onFileTransferSuccess(FileSubPackage fileSubPackage) {
                        // uploadeString only counts images uploaded for the current submission,
                        // including ones kept from an earlier attempt. That is why submitContent
                        // clears it before starting.
                        uploadeString.add(fileSubPackage.getNetResult());
                        // The item is marked and its URL stored before the check, so when the last
                        // upload finishes saveFeedBack already sees this attachment.
                        marker.mark(feedBackItem);
                        setUploadFileInfos(fileSubPackage.getNetResult(), feedBackItem);
                        if (marker.isAllMark()) {
                            saveFeedBack();
                        }
                    }

                    @Override
                    public void onFileTransferFailed(FileSubPackage fileSubPackage) {
                        // A failed item counts as finished too, so a failure cannot keep the
                        // marker from completing.
                        marker.mark(feedBackItem);
                        if (marker.isAllMark()) {
                            // The submission is dropped only when no URL is known at all, URLs
                            // kept from earlier attempts included; otherwise the feedback is saved
                            // with the images that have URLs and the failed ones are left out.
                            if (uploadeString.isEmpty()) {
                                submitFail(getString(R.string.center_upload_failed));
                                // The dialog is only dismissed while the activity is not
                                // finishing.
                                if (!isFinishing()) {
                                    dialog.dismiss();
                                }

                            } else {
                                saveFeedBack();
                            }
                        }
                    }

                    @Override
                    public void onFileTransferLoading(FileSubPackage fileSubPackage) {
                    }
                };
            }
        });
    }

    /**
     * Reads "url" and "fileName" from the upload response and stores them on the item, so
     * saveFeedBack attaches it and a later submission skips its upload. Missing keys give empty
     * strings through optString, and malformed JSON leaves the item without a URL, so it is
     * uploaded again next time.
     */
    private void setUploadFileInfos(String netResult, FeedBackItem item) {
        String fileName;
        String url;
        try {
            JSONObject object = new JSONObject(netResult);
            url = object.optString("url");
            fileName = object.optString("fileName");
            item.setAttachmentUrl(url);
            item.setAttachmentName(fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveFeedBack() {
        // Contact values are read again from the fields at save time rather than passed from
        // submitContent.
        String mobilephone = mFeekPhone.getText().toString().trim();
        String email = mFeekEmail.getText().toString().trim();
        String phoneBind = mobilephone.replaceAll("-", "");
        if (mChooseFunction != null) {
            TextUtils.isEmpty(mChooseFunction.getFid());
        }


        MxmSaveFeedbackEntity entity = new MxmSaveFeedbackEntity();
        entity.setContent("" + mFeekBackContent.getText().toString());
        entity.setPhone(phoneBind);
        entity.setEmail(email);
        // The app key comes from the engine parameters.
        entity.setAppkey(LogicEngine.getInstance().getEngineParameter().appKey);

        List<MxmSaveFeedbackEntity.ContentAttrs> attrs = new ArrayList<>();
        entity.setAttrs(attrs);
        // Every uploaded image except "add" becomes an attachment entry, using the URL and name
        // that setUploadFileInfos stored on the item.
        for (FeedBackItem item : imglists) {
            if (item != null && !item.getPath().equalsIgnoreCase("add")
                    && !TextUtils.isEmpty(item.getAttachmentUrl())) {
                MxmSaveFeedbackEntity.ContentAttrs attrs1 = new MxmSaveFeedbackEntity
                        .ContentAttrs();
                attrs1.setAttachmentName(item.getAttachmentName());
                attrs1.setAttachmentUrl(item.getAttachmentUrl());
                attrs.add(attrs1);
            }
        }
        // The callback only reports the save; uploads are already done at this point.
        LogicEngine.getInstance().getSystemController().saveBack(entity, new XCallback<Object,
                ErrorResult>() {

            @Override
            public void onSuccess(Object o) {
                // The dialog is closed before finish ends the screen.
                dialog.dismiss();
                showToast(getString(R.string.center_submit_successfully));
                finish();
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                // The form and the URLs stored on items stay, so submitting again reuses the
                // uploads that already succeeded.
                showToast(getString(R.string.center_submit_failed));
                dialog.dismiss();

            }
        });
    }

    private void onImgItemClick(FeedBackItem data, int position) {
        // Only the camera permission is checked, and it gates both choices of the chooser.
        if (data.getPath().equalsIgnoreCase("add")) {
            if (checkPermissionAllGranted(
                    new String[]{
                            Manifest.permission.CAMERA,
                    }
            )) {
                showDialogView();
            } else {
                // The answer arrives in onRequestPermissionsResult, which opens the chooser when
                // the permission is granted.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.CAMERA,
                        },
                        MY_PERMISSION_REQUEST_CODE);
            }
        } else {
            // Builds the preview list from every real image in grid order; since the placeholder
            // is last, the clicked position is also the index into this list.
            List<MediaResource> list = new ArrayList<>();
            for (FeedBackItem item : imglists) {
                if (!item.getPath().equals("add")) {
                    MediaResource mediaResource = new MediaResource();
                    mediaResource.setNetPath(item.getPath());
                    list.add(mediaResource);
                }
            }
            // Opens the IM component's image viewer with the images as JSON and the clicked
            // position as the start index.
            CorUri uriAddresList = new CorUri(
                    "CorComponentIM",
                    CorUri.Patten.ENUM.method,
                    "startImageViewer",
                    new CorUri.Param("resources", MediaResource.mediaResourceListToJson
                            (list)),
                    new CorUri.Param("index", "" + position)
            );
            CorRouter.getCorRouter().getmClient().invoke(
                    getContext(),
                    uriAddresList,
                    new RouterCallback() {
                        @Override
                        public void callback(Result result) {
                            // A non-zero code shows the router's message as a toast.
                            if (result.getCode() != 0) {
                                Toast.makeText(getContext(), result.getMsg(), Toast
                                        .LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void addSelFilePaths(List<String> paths) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        // doInBackground returns the list unchanged; the work is in onPostExecute, which runs on
        // the main thread where imglists and the adapter may be changed.
        new AsyncTask<List<String>, Void, List<String>>() {
            @SafeVarargs
            @Override
            protected final List<String> doInBackground(List<String>... lists) {
                return lists[0];
            }

            @Override
            protected void onPostExecute(List<String> paths) {
                // Removing the placeholder, appending the paths and appending a new placeholder
                // keeps it last: [a, add] plus [b, c] becomes [a, b, c, add].
                removeAdd();
                for (String path : paths) {
                    FeedBackItem bean = new FeedBackItem(path);
                    imglists.add(bean);
                }
                imglists.add(new FeedBackItem("add"));
                mImageAdapter.notifyDataSetChanged();
            }
        }.execute(paths);
    }

    private void addSelFilePath(String path) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... paths) {
                return paths[0];
            }

            @Override
            protected void onPostExecute(String path) {
                // An empty camera path leaves the grid unchanged.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                FeedBackItem bean = new FeedBackItem(path);
                removeAdd();
                imglists.add(bean);
                imglists.add(new FeedBackItem("add"));
                mImageAdapter.notifyDataSetChanged();
            }
        }.execute(path);
    }

    private void removeAdd() {
        // Removes whatever is last, relying on that being the placeholder; an empty list is left
        // alone.
        if (imglists != null && imglists.size() > 0) {
            imglists.remove(imglists.size() - 1);
        }
    }

    private void cancelFile(int position) {
        // The last position is the placeholder and is kept: with [a, b, add], position 2 does
        // nothing and position 0 leaves [b, add].
        if (imglists.size() - 1 != position) {
            imglists.remove(position);
            mImageAdapter.notifyDataSetChanged();
        }

    }

    private void showFuncGridView(boolean show) {
        final Animation animation;
        // The grid's visibility switches at once; only the arrow image is animated.
        if (show) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.feed_back_func_show);
            mFunRecyclerView.setVisibility(View.VISIBLE);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.feed_back_func_hide);
            mFunRecyclerView.setVisibility(View.GONE);
        }
        mShowImg.startAnimation(animation);
        // Fill-after keeps the image at the animation's end state instead of jumping back.
        animation.setFillAfter(true);
    }

    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            // Returns false at the first permission not granted; an empty array gives true.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager
                    .PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                // A cancelled request delivers an empty result array, which counts as denied.
                boolean dialogFlag = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        dialogFlag = false;
                        break;
                    }
                }
                if (dialogFlag) {
                    showDialogView();
                } else {
                    showToast(getString(R.string.center_apply_camera_permission_failed));
                }
                break;
            default:
                break;
        }
    }

    private void submitFail(String s) {
        // A dialog without a title whose single button only closes it.
        PromptDialog.builder(this)
                .setNoTitle(true)
                .setMessage(s)
                .setPositiveButton(getString(R.string.center_got_it), new DialogInterface
                        .OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The flag flips after each call, so the next tap on the arrow reverses the last one.
        if (id == R.id.iv_show_img) {
            if (isFuncViewShow) {
                showFuncGridView(false);
            } else {
                showFuncGridView(true);
            }
            isFuncViewShow = !isFuncViewShow;
        } else if (id == R.id.bt_submit) {
            submitContent();
        }
    }


    static class ItemFunctionAdapter extends RecyclerView.Adapter<ItemFunctionAdapter
            .ViewHolder>
            implements View.OnClickListener {

        List<Function> functions;
        /**
         * -1 means no item is highlighted.
         */
        private int selectedPosition = -1;// 选中的位置

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        ItemFunctionAdapter(List<Function> functions) {
            this.functions = functions;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                            .as_feed_back_func_item,
                    parent, false);

            ViewHolder holder = new ViewHolder(view);
            // One listener serves all items; the position comes from the tag set in
            // onBindViewHolder.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.itemView.setTag(position);
            // The selected item gets the select background and white text; every other item gets
            // grey text.
            if (selectedPosition == position) {
                holder.name.setBackgroundResource(R.drawable.as_feed_back_func_item_select_bg);
                holder.name.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.name.setBackgroundResource(R.drawable.as_feed_back_func_item_unselect_bg);
                holder.name.setTextColor(Color.parseColor("#777777"));
            }
            holder.name.setText(functions.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return functions.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                int pos = (int) v.getTag();

                // The listener is told first, then the highlight toggles: clicking the highlighted
                // item clears it and clicking another moves it there. The whole list is redrawn so
                // the old highlight goes away. Nothing changes when no listener is set.
                mOnItemClickListener.onItemClick(v, functions.get(pos));
                if (selectedPosition != pos) {
                    selectedPosition = pos;
                } else {
                    selectedPosition = -1;
                }
                notifyDataSetChanged();
            }
        }

        void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        interface OnRecyclerViewItemClickListener {
            void onItemClick(View view, Function data);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public Button name;
            ImageView ivCheck;

            ViewHolder(View view) {
                super(view);
                name = (Button) view.findViewById(R.id.tv_func_name);
                ivCheck = (ImageView) view.findViewById(R.id.iv_check);

            }
        }
    }

    static class ItemImagAdapter extends RecyclerView.Adapter<ItemImagAdapter.ViewHolder> {
        private List<FeedBackItem> lists;
        private Context ct;

        /**
         * With true, the trailing "add" entry is drawn as the add button and every other entry
         * gets a delete icon; with false, every entry is drawn as an image without a delete icon.
         */
        private boolean isShowDelet = true;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public ImageView delete;

            ViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.group_chat_item_icon);
                delete = (ImageView) view.findViewById(R.id.group_chat_item_delete);
            }
        }

        ItemImagAdapter(Context context, List<FeedBackItem> lists) {
            this.lists = lists;
            this.ct = context;
        }

        ItemImagAdapter(Context context, List<FeedBackItem> lists, boolean isShowDelet) {
            this.lists = lists;
            this.ct = context;
            this.isShowDelet = isShowDelet;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                            .as_feed_back_img_item,
                    parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final FeedBackItem item = lists.get(position);

            holder.icon.setVisibility(View.VISIBLE);
            if (isShowDelet) {
                // The placeholder tile is hidden once the list holds three images plus the
                // placeholder: size 3 shows the add button, size 4 hides it.
                if (position == lists.size() - 1 && item.getPath().equalsIgnoreCase("add")) {
                    if (lists.size() > 3) {
                        holder.icon.setVisibility(View.GONE);
                        holder.delete.setVisibility(View.GONE);
                    } else {
                        ImageDisplayUtil.setImgByResource(holder.icon, R.drawable.btn_add);
                        holder.delete.setVisibility(View.GONE);
                    }
                } else {
                    holder.delete.setVisibility(View.VISIBLE);
                    String path = item.getPath();
                    // Loads the small-size image from the item's path with corners rounded at
                    // radius 30.
                    ImageDisplayUtil.setImgByUrl(
                            holder.icon,
                            path,
                            null,
                            ImageDisplayUtil.IMAGE_SIZE.S,
                            new RoundedCornersTransformation(ct, 30, 0,
                                    RoundedCornersTransformation.CornerType.ALL)
                    );
                }
            } else {
                holder.delete.setVisibility(View.GONE);
                String path = item.getPath();
                ImageDisplayUtil.setImgByUrl(
                        holder.icon,
                        path,
                        null,
                        ImageDisplayUtil.IMAGE_SIZE.S,
                        new RoundedCornersTransformation(ct, 30, 0,
                                RoundedCornersTransformation.CornerType.ALL)
                );
            }

            // Both handlers call the listener without a null check, so it has to be set before the
            // grid is clicked; the activity sets it right after creating the adapter.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, item, position);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemDeletClick(v, position);
                }
            });


        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        interface OnRecyclerViewItemClickListener {
            void onItemClick(View view, FeedBackItem data, int position);

            void onItemDeletClick(View view, int position);
        }

    }

}
