/*
 * Shows one member's profile, either the signed-in user's own editable profile or a contact's
 * read-only card with call, mail, chat and frequent-contact actions. initview reads the intent
 * extras, picks a cached member from LogicEngine and binds the views. It then calls loadData,
 * whose fresh Member is written into the views and the extension-field adapter by fillData. The
 * title bar's right text doubles as the mode state: the edit label switches to editable mode, and
 * the complete label validates the changed phone, tel, email and extension fields before
 * upDataEmpInfo sends them. A new avatar comes from the camera or gallery, passes through a crop
 * activity that writes to uritempFile, is decoded into bmp in onActivityResult and is uploaded by
 * modicon. The inner adapter and SimpleTextWatcher share clickIndex and the per-item isEdite
 * flags, which getModificationMemberExtendFields reads when edits are saved.
 */
package cor.com.modulePersonal.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access.AccessInstance;
import com.selvono.xsimple.ImageDisplayUtil;
import com.selvono.xsimple.MenuDialog;
import com.selvono.xsimple.WatermarkUtil;
import com.google.gson.Gson;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.database.table.MemberExtendField;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;
import com.solsavan.event.UpdateFrequentlyContacts;
import com.solsavan.event.UpdateUseImageEvent;
import com.solsavan.media.MediaResource;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.DateUtil;
import cor.com.module.util.FilePathUtils;
import cor.com.module.util.ImageUtil;
import cor.com.module.util.PermissionUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.util.StringUtil;
import cor.com.module.views.PromptDialog;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.IOSAlertDialog;
import cor.com.module.widget.ProgressDialog;
import cor.com.module.widget.recycleview.adapter.BaseMultiItemQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;
import cor.com.module.widget.recycleview.adapter.entity.MultiItemEntity;
import cor.com.modulePersonal.R;
import cor.com.modulePersonal.entity.MyImage;
import cor.com.modulePersonal.util.ValidateUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import xsimple.moduleExpression.widget.CircleTextImageView;
import xsimple.moduleExpression.widget.ShowStateDialog;

/**
 * 个人信息
 */
public class EmpInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the MemEntity to show; initview calls getUserId on it without a null check,
     * so every launch must supply it.
     */
    public static final String EXTRA_MEMENTITY = "memEntity";
    /**
     * Intent key for a boolean that initview reads with a default of false.
     */
    public static final String EXTRA_FROM_SETTING = "fromSetting";
    /**
     * Only when this and isMe are both true does the page show the own-profile layout with the
     * edit action.
     */
    public boolean isFromSetting;
    /**
     * Request code for the crop activity; onActivityResult handles no other code.
     */
    private static final int PHOTOZOOM = 3; // 缩放
    TitleBar mTitleBar;
    /**
     * Read-only display views; in edit mode they are hidden and the matching mEdit* fields are
     * shown and later compared against them.
     */
    TextView mEmpName, mEmpPhone, mEmpEmail, mEmpCompany, mEmpDepartment, mEmpPosition;
    TextView mContactName,mEmpTel,mTvOtherMsg;
    CircleTextImageView mEmpHead;
    CircleTextImageView mContactHeadImg;
    /**
     * Editors for phone, email and office tel, visible only in editable mode and filled from the
     * display views when editing starts.
     */
    EditText mEditPhone, mEditEmail,mEditTel;

    /**
     * True when the intent's user id equals the signed-in user's id; it hides chat and
     * frequent-contact controls and suppresses the call and mail menus.
     */
    public boolean isMe = false;
    /**
     * Starts as the cached member, or as a placeholder holding only the id, and is replaced by the
     * result of loadData; all actions read the id and name from it.
     */
    private Member mUser;// 当前用户
    /**
     * Set by onActivityResult from the cropped file and read by modicon right after.
     */
    private Bitmap bmp;
    ImageView mIvHead, mIvName, mIvCompany, mIvDepartmet, mIvPhone, mIvEmail, mContactCollect,mIvTel,mIvPosition;
    /**
     * Recreated on every frequent-contact toggle and dismissed in both callbacks.
     */
    private ProgressDialog mProgressDialog = null;
    Button mSendMsg;
    LinearLayout mContactHead, mMe_head;
    RelativeLayout telCall,phoneCall,sendMail;
    /**
     * Set from the loaded member's CollectionFlag and flipped after each successful toggle; it
     * decides which flag the next toggle sends.
     */
    private boolean isCollected;//是否是常用联系人

    //扩展信息
    ExtendEmpinfoAdapter mExtendEmpinfoAdapter;
    /**
     * List of the member's extension fields, hidden when fillData finds none.
     */
    RecyclerView mExpandInfoView;
    TextView mTvEmpSuperior;

    /**
     * 打开我的信息页面
     *
     */
    public static void startMe(Context context, MemEntity memEntity) {
        // Always passes fromSetting as true, so a MemEntity for the signed-in user opens the
        // editable own-profile layout.
        Intent intent = new Intent(context, EmpInfoActivity.class);
        intent.putExtra(EXTRA_MEMENTITY, memEntity);
        intent.putExtra(EXTRA_FROM_SETTING, true);
        context.startActivity(intent);
    }

    /**
     * 打开通讯录
     *
     */
    public static void startMe(Context context, MemEntity memEntity, boolean fromSetting) {
        // With fromSetting false, even the signed-in user's own entry opens the read-only contact
        // layout.
        Intent intent = new Intent(context, EmpInfoActivity.class);
        intent.putExtra(EXTRA_MEMENTITY, memEntity);
        intent.putExtra(EXTRA_FROM_SETTING, fromSetting);
        context.startActivity(intent);
    }

    /**
     * Dispatches every click registered in initview by view id; the phone, tel and email rows
     * react both to their container and to their text view.
     */
    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_emp_info_head) {// 编辑头像
            // The right text reads "complete" only in editable mode, so there a head tap starts an
            // avatar change; in normal mode it opens the full-size image instead.
            if (mTitleBar.getRightTextView().getText().equals(getResources().getString(R.string.center_complete))) {
                // The picker needs the camera permission first; when it is missing, the request
                // result arrives in onRequestPermissionsResult, which reopens the picker if
                // granted.
                if (checkPermissionAllGranted(new String[]{Manifest.permission.CAMERA})) {
                    showDialogView();
                } else {
                    //6.0动态授权
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CODE);
                }
            } else {// 查看大图
                // Nothing is shown when no icon exists for this user id.
                if (!ImageDisplayUtil.userIconExist(mUser.getId())) {
                    return;
                }
                List<MediaResource> mediaResources = new ArrayList<>();
                MediaResource mediaResource = new MediaResource();
                // The image path is the engine prefix plus id plus ".jpg", and the viewer gets the
                // "?size=m" variant; for an id "u7" the viewer loads prefix + "u7.jpg?size=m".
                String id = LogicEngine.getImgPrefix() + mUser.getId() + ".jpg";
                mediaResource.setCanTranspond(false);
                mediaResource.setNetPath(id + "?size=m");
                mediaResources.add(mediaResource);
                // Both the plain and sized entries are removed from the image cache, so the viewer
                // loads the image again instead of showing a cached copy.
                ImageDisplayUtil.deleteCache(id);
                ImageDisplayUtil.deleteCache(id + "?size=m");
                // Routes to another component's startImageViewer method, passing the resource list
                // as JSON and starting at index 0.
                final CorUri corUri = new CorUri("CorComponentIM", CorUri.Patten.ENUM.method, "startImageViewer",
                        new CorUri.Param("resources", MediaResource.mediaResourceListToJson(mediaResources)),
                        new CorUri.Param("index", "0"));
                CorRouter.getCorRouter().getmClient().invoke(this, corUri, new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        result.getCode();
                    }
                });
            }
        } else if (viewId == R.id.iv_contact_head) {// 通讯录查看大图
            // Same viewer flow as the own-head tap, but no cache entries are deleted first.
            if (!ImageDisplayUtil.userIconExist(mUser.getId())) {
                return;
            }
            List<MediaResource> mediaResources = new ArrayList<>();
            MediaResource mediaResource = new MediaResource();
            String id = LogicEngine.getImgPrefix() + mUser.getId() + ".jpg";
            mediaResource.setNetPath(id + "?size=m");
            mediaResource.setCanTranspond(false);
            mediaResources.add(mediaResource);
            final CorUri corUri = new CorUri("CorComponentIM", CorUri.Patten.ENUM.method, "startImageViewer",
                    new CorUri.Param("resources", MediaResource.mediaResourceListToJson(mediaResources)),
                    new CorUri.Param("index", "0"));
            CorRouter.getCorRouter().getmClient().invoke(this, corUri, new RouterCallback() {
                @Override
                public void callback(Result result) {
                    result.getCode();
                }
            });
        } else if (viewId == R.id.ly_send_msg) {// 发消息
            // Both id and name are needed to build the chat target, so the tap does nothing
            // without them.
            if (TextUtils.isEmpty(mUser.getId()) || TextUtils.isEmpty(mUser.getUserName())) {
                return;
            }
            Gson gson = new Gson();
            // The target is a MemEntity serialized with Gson and placed directly into the route's
            // query string, with an empty scrollToMsg parameter.
            String targetMem = gson.toJson(new MemEntity(mUser.getId(), mUser.getUserName(), 0));
            final CorUri corUri2 = new CorUri("CorComponentIM://method/startIMChat?" +
                    "target=" +
                    targetMem +
                    "&scrollToMsg=");
            CorRouter.getCorRouter().getmClient().invoke(this, corUri2, new RouterCallback() {
                @Override
                public void callback(Result result) {
                    // A non-zero code from the router means the chat could not open; its message
                    // is shown as a toast.
                    if(result.getCode()!=0){
                        showToast(result.getMsg());
                    }
                }
            });
        } else if (viewId == R.id.rl_tel_call || viewId == R.id.tv_emp_tel) {//办公电话
            // Reads the number from the displayed text rather than mUser, so it acts on what
            // fillData or a successful update last wrote.
            String phoneNur =mEmpTel.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNur)&&!isMe){
                // A '*' marks a masked number, so no call, copy or save menu is offered for it;
                // e.g. a display of "138****5678" does nothing.
                if (!phoneNur.contains("*")){
                    showDialog(phoneNur,mUser.getUserName(),true);
                }
            }
        } else if (viewId == R.id.rl_phone_call || viewId == R.id.tv_emp_phone) {// 手机
            String phoneNumber = mEmpPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNumber)&&!isMe){
                if (!phoneNumber.contains("*")){
                    showDialog(phoneNumber,mUser.getUserName(),true);
                }
            }
        } else if (viewId == R.id.rl_mail || viewId == R.id.tv_emp_email) {// 邮箱
            // Unlike phone numbers, emails are not checked for a '*' mask.
            String emailAddress = mEmpEmail.getText().toString().trim();
            if (!TextUtils.isEmpty(emailAddress)&&!isMe){
                showDialog(emailAddress,mUser.getUserName(),false);
            }
        } else if (viewId == R.id.iv_contact_collect) { //设置常用联系人
            collectCommandContact();
        } else if (viewId == R.id.et_emp_phone) {
            // Forces focus and the keyboard back, since a tap on an extension row calls
            // clearFocusable on the phone and email editors.
            showInput(mEditPhone);
        } else if (viewId == R.id.et_emp_email) {
            showInput(mEditEmail);
        } else if (viewId == R.id.et_emp_tel) {
            showInput(mEditTel);
        }
    }

    /**
     * isPhoneNum selects a three-item menu (call, copy, save contact) or a two-item mail menu; the
     * click position is the index into that same array.
     */
    private void showDialog(final String content,final String userName,boolean isPhoneNum) {
        //如果为联系电话
        if (isPhoneNum){
            String[] menus =new String[]{
                    getString(R.string.center_call),
                    getString(R.string.center_copy_number),
                    getString(R.string.center_save_contact)
            };
            MenuDialog.Builder builder=new MenuDialog.Builder(this);
            builder.setMenus(menus).setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    // Position 0 opens a confirmation dialog instead of calling at once.
                    if (position==0){
                        showCallDialog(content);
                    }else if (position==1){
                        ClipboardManager cm  = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is null; only the raw number or address is copied.
                        ClipData mClipData = ClipData.newPlainText(null, content);
                        cm.setPrimaryClip(mClipData);
                    }else if(position==2){
                        EmpInfoActivity.this.addContact(userName,content);
                    }
                }
            }).show();
        }else { //如果是邮箱
            String[] menus =new String[]{
                    getString(R.string.center_send_mail),
                    getString(R.string.center_copy_mail)
            };
            MenuDialog.Builder builder=new MenuDialog.Builder(this);
            builder.setMenus(menus).setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    if (position==0){
                        // ACTION_SENDTO with a mailto URI limits handlers to mail apps; the
                        // chooser lists them with an empty subject and body.
                        String mailto = "mailto:" + content;
                        Uri uri = Uri.parse(mailto);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, ""); // 主题
                        intent.putExtra(Intent.EXTRA_TEXT, ""); // 正文
                        startActivity(Intent.createChooser(intent,getResources().getString(R.string.center_choose_mail)));
                    }else if (position==1){
                        ClipboardManager cm  = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText(null, content);
                        cm.setPrimaryClip(mClipData);
                    }
                }
            }).show();
        }
    }
    /**
     * Shows the number in a prompt; the positive button places the call straight away with
     * ACTION_CALL.
     */
    public void showCallDialog(final String phoneNumber){
        PromptDialog.Builder   builder = new PromptDialog.Builder(this);
        builder.setNoTitle(true);
        builder.setMessage(phoneNumber);
        builder.setPositiveButton(getString(R.string.center_call), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));

                //没有拨号权限则不拨打
                int checkResult = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                startActivity(intent);
            }
        });
        // The cancel handler has an empty body.
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    /**
     * 添加联系人到通讯录
     */
    public void addContact(String name, String phoneNum) {
        // Opens the platform contacts insert screen with the name and number filled in; the user
        // saves it there.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNum);
        startActivity(intent);
    }

    /**
     * Shows a short status message and dismisses it after 1000 ms through a Handler bound to the
     * calling thread's looper.
     */
    private void showStateDialog(String msg) {
        ShowStateDialog.Builder builder = new ShowStateDialog.Builder(this);
        builder.setShowMessage(msg);
        builder.setShowMessageTextSizeRes(R.dimen.dimen_12sp);
        final ShowStateDialog showStateDialog = builder.create();
        showStateDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showStateDialog.dismiss();
            }
        }, 1000);
    }

    @Override
    protected void initContentView() {
        // Layout must contain every id that initview looks up.
        setContentView(R.layout.activity_emp_info);
    }


    @Override
    protected void init() {
        // All setup, including the first data load, happens in initview.
        initview();
    }

    /**
     * 初始化页面
     */

    private void initview() {
        // Both extras are read here; a missing MemEntity makes the next getUserId call fail.
        isFromSetting = getIntent().getBooleanExtra(EXTRA_FROM_SETTING,false);
        MemEntity memEntity = (MemEntity) getIntent().getSerializableExtra(EXTRA_MEMENTITY);
        //判断是从设置还是通讯录点击进来，进行数据获取
        String memId = memEntity.getUserId();
        String userId = LogicEngine.getInstance().getUser().getId();
        // Own-profile mode depends only on the id matching the signed-in user.
        if (userId.equals(memId)) {
            isMe = true;
        }
        if (isMe) {
            mUser = LogicEngine.getInstance().getUser();
        } else {
            // Contacts come from the contact controller's local data; when none is found a
            // placeholder holding only the id keeps later calls working until loadData returns.
            mUser = LogicEngine.getInstance().getContactController().getMember(memId);
            if (mUser==null){
                Log.e("EmpInfoActivity","initview mUser = null");
                mUser=new Member();
                mUser.setId(memId);
            }
        }
        // The id passed to loadData comes from the intent, not from mUser.
        final String id = memId;

        mTitleBar = (TitleBar) findViewById(R.id.ly_title_bar);
        mEmpName = (TextView) findViewById(R.id.tv_emp_name);
        mEmpCompany = (TextView) findViewById(R.id.tv_emp_company);
        mEmpDepartment = (TextView) findViewById(R.id.tv_emp_department);
        mEmpPosition = (TextView) findViewById(R.id.tv_emp_position);

        mEmpPhone = (TextView) findViewById(R.id.tv_emp_phone);
        // The views are bound before the mode branch below, because that branch and fillData use
        // them.
        mEmpPhone.setOnClickListener(this);
        mEmpEmail = (TextView) findViewById(R.id.tv_emp_email);
        mEmpEmail.setOnClickListener(this);
        mEmpHead = (CircleTextImageView) findViewById(R.id.img_emp_info_head);
        mEmpHead.setOnClickListener(this);
        mEditPhone = (EditText) findViewById(R.id.et_emp_phone);
        mEditPhone.setOnClickListener(this);
        mEditEmail = (EditText) findViewById(R.id.et_emp_email);
        mEditTel = (EditText) findViewById(R.id.et_emp_tel);
        mEditTel.setOnClickListener(this);

        // The email editor gets its listener here, after the tel editor, but it reaches the same
        // onClick branch.
        mEditEmail.setOnClickListener(this);

        mSendMsg = (Button) findViewById(R.id.ly_send_msg);
        mSendMsg.setOnClickListener(this);

        mContactHead = (LinearLayout) findViewById(R.id.ly_contact_head);
        mMe_head = (LinearLayout) findViewById(R.id.ly_me_head);

        mContactHeadImg = (CircleTextImageView) findViewById(R.id.iv_contact_head);
        mContactHeadImg.setOnClickListener(this);

        mContactName = (TextView) findViewById(R.id.tv_contact_name);
        mContactCollect = (ImageView) findViewById(R.id.iv_contact_collect);
        mContactCollect.setOnClickListener(this);

        mEmpTel = (TextView)findViewById(R.id.tv_emp_tel);
        mEmpTel.setOnClickListener(this);

        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mIvName = (ImageView) findViewById(R.id.iv_name);
        mIvCompany = (ImageView) findViewById(R.id.img_company);
        mIvDepartmet = (ImageView) findViewById(R.id.img_department);
        mIvPosition = (ImageView)findViewById(R.id.img_position);

        mIvTel = (ImageView)findViewById(R.id.img_tel);
        mIvPhone = (ImageView) findViewById(R.id.img_phone);
        mIvEmail = (ImageView) findViewById(R.id.img_email);


        telCall =(RelativeLayout)findViewById(R.id.rl_tel_call);
        phoneCall =(RelativeLayout)findViewById(R.id.rl_phone_call);
        sendMail =(RelativeLayout)findViewById(R.id.rl_mail);
        sendMail.setOnClickListener(this);
        phoneCall.setOnClickListener(this);
        telCall.setOnClickListener(this);


        // 创建一个线性展示布局
        mExpandInfoView = (RecyclerView) findViewById(R.id.recycler_other_msg);
        // Extension fields are listed vertically by the inner adapter, which starts empty until
        // fillData supplies data.
        mExpandInfoView.setLayoutManager(new LinearLayoutManager(this));
        mExtendEmpinfoAdapter=new ExtendEmpinfoAdapter();
        mExpandInfoView.setAdapter(mExtendEmpinfoAdapter);


        mTvOtherMsg = (TextView) findViewById(R.id.tv_other_msg);
        mTvEmpSuperior = (TextView) findViewById(R.id.tv_emp_superior);

        //本人通过设置进入个人信息页面
        if (isMe&&isFromSetting){
            // Own profile from settings: the right action reads "edit" and the contact header and
            // chat button are hidden.
            mTitleBar.setTitle(getResources().getString(R.string.center_my_information));
            mTitleBar.setRightActionText(getResources().getString(R.string.center_edit));
            mContactHead.setVisibility(View.GONE);
            mSendMsg.setVisibility(View.GONE);
            mMe_head.setVisibility(View.VISIBLE);

        }else {
            // The watermark is added only when the value 4 bit is set; a status of 6 gives 6 & 4 =
            // 4 and adds it, while 3 gives 0 and does not.
            int watermarkStatus = LogicEngine.getInstance().getWatermarkStatus();
            if ((watermarkStatus & 4) > 0) {
                WatermarkUtil.setWatermark(findViewById(R.id.ll_emp_info_main));
            }
            mTitleBar.setTitle(getResources().getString(R.string.center_contact_information));
            mContactHead.setVisibility(View.VISIBLE);
            mMe_head.setVisibility(View.GONE);
            // Own profile opened from elsewhere is read-only, with no chat or collect button.
            if (isMe){
                mSendMsg.setVisibility(View.GONE);
                mContactCollect.setVisibility(View.GONE);
            }else {
                mSendMsg.setVisibility(View.VISIBLE);
                mContactCollect.setVisibility(View.VISIBLE);
                // Only a contact's view gets the 300-pixel blank footer below the extension list.
                mExtendEmpinfoAdapter.addFooter();
            }
        }

        //点击编辑/完成按钮
        mTitleBar.setOnRightTextClick(new View.OnClickListener() {
            // The right text is the only mode state: the edit label enters editable mode and any
            // other label is treated as completion.
            @Override
            public void onClick(View v) {
                if (mTitleBar.getRightTextView().getText().equals(getResources().getString(R.string.center_edit))) {
                    toogleToEditableMode();
                    Log.e("tag++",mEmpTel.getText().toString());
                    //将目前所显示的邮件，电话，电话号填到输入框
                    mEditEmail.setText(mEmpEmail.getText().toString().equals("") ? "" : mEmpEmail.getText().toString());
                    mEditPhone.setText(mEmpPhone.getText().toString().equals("") ? "" : mEmpPhone.getText().toString());
                    mEditTel.setText(mEmpTel.getText().toString().equals("") ? "" : mEmpTel.getText().toString());
                } else {
                    //点击完成，如果电话、邮件和目前显示内容相等，即无修改，不发送请求
                    if (mEditPhone.getText().toString().equals(mEmpPhone.getText().toString()) &&
                            mEditEmail.getText().toString().equals(mEmpEmail.getText().toString())&&
                            mEditTel.getText().toString().equals(mEmpTel.getText().toString())&&
                            mExtendEmpinfoAdapter.getModificationMemberExtendFields().isEmpty()) {
                        // Nothing differs from what is shown and no extension field is flagged, so
                        // the page leaves edit mode without sending a request.
                        toogleToNormalMode();
                        return;
                    } else {
                        // An empty string here means unchanged; upDataEmpInfo sends only the
                        // values that are not empty.
                        String phone = "";
                        String email = "";
                        String tel ="";
                        if (!mEditPhone.getText().toString().equals(mEmpPhone.getText().toString())) {
                            // A changed phone must pass isMobileNO; on failure a toast is shown
                            // and the page stays in edit mode.
                            if (!ValidateUtil.isMobileNO(mEditPhone.getText().toString().trim())) {
                                Toast.makeText(getApplicationContext(), getString(R.string.center_info_wrong_phone_format), Toast.LENGTH_LONG).show();
                                return;
                            }
                            phone = mEditPhone.getText().toString().trim();
                        }
                        Log.e("TAG++",mEmpTel.getText().toString());
                        if (!mEditTel.getText().toString().equals(mEmpTel.getText().toString())){
                            // A changed tel is rejected only when it is blank after trimming; no
                            // format check follows, so a tel cannot be cleared.
                            if ("".equals(mEditTel.getText().toString().trim())) {
                                Toast.makeText(getApplicationContext(), getString(R.string.center_info_wrong_phone_format), Toast.LENGTH_LONG).show();
                                return;
                            }
                            tel=mEditTel.getText().toString().trim();
                        }
                        if (!mEditEmail.getText().toString().equals(mEmpEmail.getText().toString())) {
                            // A changed email must pass isValidEmail before it is accepted.
                            if (!ValidateUtil.isValidEmail(mEditEmail.getText().toString().trim())) {
                                Toast.makeText(getApplicationContext(), getString(R.string.center_info_wrong_email_format), Toast.LENGTH_LONG).show();
                                return;
                            }
                            email = mEditEmail.getText().toString().trim();
                        }

                        // If every value ends up empty and no extension field changed, edit mode
                        // simply ends.
                        if (TextUtils.isEmpty(phone)&& TextUtils.isEmpty(email)&&TextUtils.isEmpty(tel)&&mExtendEmpinfoAdapter.getModificationMemberExtendFields().isEmpty()) {
                            toogleToNormalMode();
                        }else {
                            upDataEmpInfo(email, phone,tel,mExtendEmpinfoAdapter.getModificationMemberExtendFields());
                        }
                    }
                }
            }
        });

        //设置数据
        loadData(id);
    }


    /**
     * 填充页面数据
     */
    private void fillData() {
        // Stores the current time under the user id plus "GlideSign" on every fill, the same key
        // modicon refreshes after an upload.
        SharedPrefsHelper.put(mUser.getId() + "GlideSign", String.valueOf(System.currentTimeMillis()));
        ImageDisplayUtil.setUserIcon(mEmpHead, mUser.getId(), mUser.getUserName());
        ImageDisplayUtil.setUserIcon(mContactHeadImg, mUser.getId(), mUser.getUserName());
        mEmpName.setText(mUser.getUserName());
        mContactName.setText(mUser.getUserName());
        mEmpPhone.setText(mUser.getPhone());
        // hidePhone is a string; Boolean.parseBoolean hides the row only for "true" in any case,
        // and a null gives false, so the user always sees their own phone.
        if (Boolean.parseBoolean(mUser.getHidePhone()) && !isMe) {
            mEmpPhone.setVisibility(View.GONE);
        }

        mEmpEmail.setText(mUser.getEmail());
        // Null company or department names become empty text.
        mEmpCompany.setText(TextUtils.isEmpty(mUser.getCompanyName()) ? "" : mUser.getCompanyName());
        mEmpDepartment.setText(TextUtils.isEmpty(mUser.getOrgName()) ? "" : mUser.getOrgName());

        mEmpTel.setText(mUser.getTelephone());
        mEmpPosition.setText(mUser.getPositionName());

        // The superior row is shown only when a leader name exists and differs from the signed-in
        // user's name; viewing someone whose leader name equals yours hides it.
        if(!TextUtils.isEmpty(mUser.getLeaderName())&&!mUser.getLeaderName().equals(LogicEngine.getInstance().getUser().getUserName())){
            findViewById(R.id.rl_emp_superior).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.rl_emp_superior).setVisibility(View.GONE);
        }
        mTvEmpSuperior.setText(mUser.getLeaderName());

        // Blue text marks the values that react to taps: unmasked phone and tel numbers and any
        // non-empty email.
        if (!TextUtils.isEmpty(mUser.getPhone())&&!mUser.getPhone().contains("*")){
            mEmpPhone.setTextColor(getResources().getColor(R.color.cor_default_blue_text));
        }
        if (!TextUtils.isEmpty(mUser.getTelephone())&&!mUser.getTelephone().contains("*")){
            mEmpTel.setTextColor(getResources().getColor(R.color.cor_default_blue_text));
        }
        if (!TextUtils.isEmpty(mUser.getEmail())){
            mEmpEmail.setTextColor(getResources().getColor(R.color.cor_default_blue_text));
        }

        // 设置扩展信息
        List<MemberExtendField> netMemberExtendField = mUser.getNetMemberExtendField();
        //若扩展信息为空，则隐藏“其他信息及其标题；否则，填充数据”
        if (netMemberExtendField == null || netMemberExtendField.isEmpty()) {
            // With no fields, the adapter's data is cleared as well, so items from an earlier fill
            // do not remain.
            mExpandInfoView.setVisibility(View.GONE);
            mTvOtherMsg.setVisibility(View.GONE);
            mExtendEmpinfoAdapter.getData().clear();
            mExtendEmpinfoAdapter.notifyDataSetChanged();
        } else {
            mExpandInfoView.setVisibility(View.VISIBLE);
            mTvOtherMsg.setVisibility(View.VISIBLE);
            // Each field is wrapped in a new item, which starts with isEdite false.
            mExtendEmpinfoAdapter.setNewDatas(netMemberExtendField);
        }
    }

    /**
     * 加载数据
     */
    private void loadData(String userId) {
        // Fetches the full member for the intent's id and refreshes the views and the collect
        // state.
        LogicEngine.getInstance().getSystemController().loadEmpInfo(userId, new XCallback<Member, ErrorResult>() {
            @Override
            public void onSuccess(Member result) {
                // A null result keeps the cached or placeholder mUser, and the views are not
                // filled.
                if (result == null) {
                    return;
                }
                mUser = result;
                // 显示邮箱和电话信息
                fillData();
                // The own profile has no frequent-contact state to show.
                if (isMe) {
                    return;
                }
                // Only "Y" counts as collected; any other value, including null, shows the normal
                // icon.
                if ("Y".equals(result.getCollectionFlag())) {
                    isCollected = true;
                    mContactCollect.setImageResource(R.drawable.ic_emp_collect_pressed);
                    ColorChangeUtil.changImageViewColor(mContactCollect, ColorChangeUtil.getThemeColor());
                } else {
                    isCollected = false;
                    mContactCollect.setImageResource(R.drawable.ic_emp_collect_normal);
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                // A failed load leaves the views as they were and shows a long toast.
                Toast.makeText(getContext(), getString(R.string.load_failed), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 设置/取消常用联系人
     */
    private void collectCommandContact() {
        // A non-cancellable progress dialog blocks further taps until the request answers.
        mProgressDialog = ProgressDialog.createDialog(this, null, false);
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        // The flag sent is the wanted new state: a collected contact sends "N" to remove it and an
        // uncollected one sends "Y".
        String collectFlag = isCollected ? "N" : "Y";
        LogicEngine.getInstance().getSystemController().setfrequentlyContact(collectFlag, mUser.getId(), new XCallback() {
            @Override
            public void onSuccess(Object result) {
                mProgressDialog.dismiss();
                if (isCollected) {//取消常用联系人
                    mContactCollect.setImageResource(R.drawable.ic_emp_collect_normal);
                    showStateDialog(getString(R.string.center_cancel_common_contacts));
                } else {//设置常用联系人
                    mContactCollect.setImageResource(R.drawable.ic_emp_collect_pressed);
                    showStateDialog(getString(R.string.center_set_common_contacts));
                }
                // The icon and message are chosen from the old value, and the flag is flipped only
                // afterwards, so the event carries the new state.
                isCollected = !isCollected;
                EventBus.getDefault().post(new UpdateFrequentlyContacts(isCollected, mUser));
            }

            @Override
            public void onFail(ErrorResult error) {
                mProgressDialog.dismiss();
                // On failure isCollected and the icon stay unchanged.
                showCenterToast(getString(R.string.center_collect_failed));
            }
        });
    }

    /**
     * 屏幕居中显示的提示
     */
    private void showCenterToast(String msg) {
        // Short toast centred on the screen rather than at the default position.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 导入相册照片或拍照彈出框
     */
    private void showDialogView() {
        // Offers camera (index 0) and gallery (index 1); both paths end in startPhotoZoom with a
        // 200-pixel square crop.
        IOSAlertDialog.Builder builder = new IOSAlertDialog.Builder(getContext());
        String item[] = new String[]{getResources().getString(R.string.center_camera), getResources().getString(R.string.center_photo)};
        builder.settitle("").setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        AccessInstance.getInstance(getContext()).goPicture(new AccessInstance.AccessCallBack() {//拍照

                            @Override
                            public void success(String absolutePath) {

                                // 如果在Android7.0以上,使用FileProvider获取Uri
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    uri = FileProvider.getUriForFile(getContext(), getPackageName() + ".fileProvider", new File(absolutePath));
                                } else {
                                    uri = Uri.fromFile(new File(absolutePath));
                                }
                                startPhotoZoom(uri, 200);
                            }

                            @Override
                            public void error(String s) {

                            }
                        });
                        break;
                    case 1: // 相册
                        AccessInstance.getInstance(getContext()).startChooseImage(1, new AccessInstance.NativeImgCallBack() {
                            @Override
                            public void resultImgCall(List<String> mPathList, boolean isOriginalImg) {
                                // Only one image is requested, and the first path is turned into a
                                // URI for the crop step.
                                Uri uri = FilePathUtils.getUri(EmpInfoActivity.this, new File(mPathList
                                        .get(0)));
                                startPhotoZoom(uri, 200);
                            }

                            @Override
                            public void error(String message) {

                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        Dialog dialog = builder.create();
        // The picker can be dismissed by back or by a touch outside it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode -1 is RESULT_OK, so cancelled crops are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            switch (requestCode) {
                case PHOTOZOOM:// 缩放
                    try {
                        // Reads the file that startPhotoZoom told the crop activity to write to
                        // uritempFile.
                        InputStream in = getContentResolver().openInputStream(uritempFile);
                        try {
                            bmp = BitmapFactory.decodeStream(in);
                        } finally {
                            // The stream is closed even if decoding throws.
                            in.close();
                        }
                        // Upload starts only after bmp is set from the decoded crop.
                        modicon();
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast(getString(R.string.center_upload_head_failed));
                    }
                    break;
            }

        }
    }

    /**
     * Sends a Member holding only the id and the image as a string at quality 80, and keeps a PNG
     * copy of the same bitmap in bt for local saving.
     */
    private void modicon() {
        Member user = new Member();
        user.setId(mUser.getId());
        user.setImageAddress(ImageUtil.bitmapToString(bmp, 80));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte[] bt = baos.toByteArray();
        LogicEngine.getInstance().getSystemController().updateUser(user, new XCallback<Object, ErrorResult>() {
            @Override
            public void onSuccess(Object result) {
                //修改个人图片时，保存最后更新图片的时间
                String lastModifyTime=String.valueOf(System.currentTimeMillis());
                // Refreshes the timestamp under the same key fillData writes, before the head icon
                // is set again.
                SharedPrefsHelper.put(mUser.getId() + "GlideSign", lastModifyTime);
                // The icon is not touched once the activity is finishing.
                if (!EmpInfoActivity.this.isFinishing()) {
                    ImageDisplayUtil.setUserIcon(mEmpHead, mUser.getId(), mUser.getUserName());
                }
                //保存自己的图片
                if (StringUtil.empty(mUser.getImageAddress())) {
                    MyImage myImage = new MyImage();
                    myImage.writeBitmap(bt);
                }
                showToast(getString(R.string.center_edit_head_successfully));
                // Other screens are notified through EventBus that the user's image changed.
                EventBus.getDefault().post(new UpdateUseImageEvent());
            }

            @Override
            public void onFail(ErrorResult error) {
                showToast(getString(R.string.center_upload_head_failed));
            }
        });
    }


    /**
     * 修改邮箱，电话
     */
    private void upDataEmpInfo(final String email, final String phone,final String telPhone,List<MemberExtendField> modificationMemberExtendFields) {
        // The signed-in user is updated before the request, so the old email, phone and tel are
        // saved here to restore on failure.
        final Member loggedUser = LogicEngine.getInstance().getUser();
        final String oldEmail = loggedUser.getEmail();
        final String oldPhone = loggedUser.getPhone();
        final String oldTel = loggedUser.getTelephone();
        // The request body is a new Member holding the id plus only the changed values and
        // extension fields.
        Member member = new Member();
        member.setId(mUser.getId());
        if (!TextUtils.isEmpty(email)) {
            member.setEmail(email);
            LogicEngine.getInstance().getUser().setEmail(email);
        }
        if (!TextUtils.isEmpty(phone)) {
            member.setPhone(phone);
            LogicEngine.getInstance().getUser().setPhone(phone);
        }
        if (!TextUtils.isEmpty(telPhone)) {
            member.setTelephone(telPhone);
            LogicEngine.getInstance().getUser().setTelephone(telPhone);
        }
        // Extension fields are attached only when at least one was modified.
        if (!modificationMemberExtendFields.isEmpty()){
            member.setNetMemberExtendField(modificationMemberExtendFields);
        }
        LogicEngine.getInstance().getSystemController().updateUser(member, new XCallback<Object, ErrorResult>() {

            @Override
            public void onSuccess(Object result) {
                // On success the same values go into mUser and the display views, mUser is stored
                // as the engine's user, and the page returns to normal mode; any exception is only
                // printed.
                try {
                    showToast(getString(R.string.center_modify_info_success));
                    if (!TextUtils.isEmpty(email)) {
                        mUser.setEmail(email);
                        mEmpEmail.setText(email);
                    }
                    if (!TextUtils.isEmpty(phone)) {
                        mUser.setPhone(phone);
                        mEmpPhone.setText(phone);
                    }
                    if (!TextUtils.isEmpty(telPhone)) {
                        mUser.setTelephone(telPhone);
                        mEmpTel.setText(telPhone);
                    }
                    //保存个人信息
                    LogicEngine.getInstance().setUser(mUser);
                    toogleToNormalMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                // Only the three contact values are rolled back; the extension field values in the
                // adapter keep their edits and the page stays in edit mode.
                loggedUser.setEmail(oldEmail);
                loggedUser.setPhone(oldPhone);
                loggedUser.setTelephone(oldTel);
                showToast(getString(R.string.center_change_info_failed));
            }
        });

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to the given file; IO errors are only printed.
     */
    public void saveBitmapFile(Bitmap bitmap, File file) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by startPhotoZoom and read by onActivityResult, it names the file the crop result is
     * written to.
     */
    Uri uritempFile;

    private void startPhotoZoom(Uri uri, int size) {
        // Asks a crop activity for a 1:1 crop of size by size pixels, e.g. 200 gives a 200 by 200
        // JPEG, returned through PHOTOZOOM.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and above, the content URI needs read and write grants for the crop app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // The output is a fixed "small.jpg" in the external storage root, overwritten on each
        // crop.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTOZOOM);
    }

    /**
     * Request code matched in onRequestPermissionsResult for the camera request.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    /**
     * 检查是否已经授予全部权限
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request made from onClick is handled; other codes go to the superclass
        // alone.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = true;
// 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            // Granted reopens the camera and gallery picker; otherwise a dialog points the user to
            // the permission settings.
            if (isAllGranted) {
// 如果所有的权限都授予了, 则弹出拍照/相册选择框
                showDialogView();
            } else {
// 弹出对话框告诉用户需要权限的原因, 并引导用户去应用权限管理中手动打开权限按钮
                PermissionUtil.showMissingPermissionDialog(this);
            }
        }

    }

    //将相关信息变为普通的模式
    private void toogleToNormalMode(){
        // Restores the display views and the edit label; the extension adapter leaves edit mode
        // and clears every isEdite flag.
        mTitleBar.setRightActionText(getResources().getString(R.string.center_edit));
        mEditEmail.setVisibility(View.GONE);
        mEditPhone.setVisibility(View.GONE);
        mEditTel.setVisibility(View.GONE);
        mEmpEmail.setVisibility(View.VISIBLE);
        mEmpPhone.setVisibility(View.VISIBLE);
        mEmpTel.setVisibility(View.VISIBLE);
        mExtendEmpinfoAdapter.toogleMode(false);
        // Any view in the window supplies the token, so hiding through mEditPhone closes the
        // keyboard whichever editor had it.
        hindInput(mEditPhone);
    }

    //将相关信息变为可编辑的模式
    private void toogleToEditableMode(){
        // Switching the label to "complete" is what makes the next right tap save and a head tap
        // change the avatar.
        mTitleBar.setRightActionText(getResources().getString(R.string.center_complete));
        mEditEmail.setVisibility(View.VISIBLE);
        mEditPhone.setVisibility(View.VISIBLE);
        mEditTel.setVisibility(View.VISIBLE);
        mEmpTel.setVisibility(View.GONE);
        mEmpEmail.setVisibility(View.GONE);
        mEmpPhone.setVisibility(View.GONE);
        mExtendEmpinfoAdapter.toogleMode(true);
    }

    /*
     * 唤起输入法
     * */
    private void showInput(final EditText editText) {
        // Undoes clearFocusable, takes focus and shows the soft keyboard after a 200 ms delay.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }
    /*
     * 注销焦点
     * */
    private void clearFocusable(EditText editText) {
        // After this the editor can no longer take focus, so its requestFocus call has no effect;
        // showInput reverses it.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.requestFocus();
    }


/*
     * 隐藏输入法
     * */

    public void hindInput(View view) {
        // The keyboard is hidden only when the input method manager reports itself active.
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Wraps one extension field for the adapter; the item type comes from the field's type string
     * and isEdite marks a value changed in this edit session.
     */
    static class ExtendEmpinfoItem implements MultiItemEntity {
        /**
         * View type ids that the adapter constructor maps to the varchar and date row layouts.
         */
        static int VARCHAR_TYPE = 0;
        static int DATE_TYPE = 1;
        static String VARCHAR = "VARCHAR";
        static String DATE = "DATE";

        MemberExtendField memberExtendField;
        boolean isEdite;//是否已修改

        ExtendEmpinfoItem(MemberExtendField memberExtendField) {
            this.memberExtendField = memberExtendField;
        }

        @Override
        public int getItemType() {
            // Any other or null type falls back to the varchar layout, but convert binds content
            // only for the two known strings.
            if (VARCHAR.equals(memberExtendField.getFieldType())) {
                return VARCHAR_TYPE;
            }
            if (DATE.equals(memberExtendField.getFieldType())) {
                return DATE_TYPE;
            }
            return VARCHAR_TYPE;
        }
    }

    /**
     * 扩展信息列表展示的适配器
     */
    class ExtendEmpinfoAdapter extends BaseMultiItemQuickAdapter<ExtendEmpinfoItem, BaseViewHolder> {
        /**
         * Index of the row tapped in edit mode, or -1 for none; the varchar row at this position
         * shows its editor, and SimpleTextWatcher writes into its item.
         */
        private int clickIndex = -1;//点击item的index
        /**
         * One watcher instance is shared by all rows and is added or removed as rows are bound.
         */
        private SimpleTextWatcher mSimpleTextWatcher = new SimpleTextWatcher();
        private boolean editeMode;

        public ExtendEmpinfoAdapter() {
            // Starts with an empty list that setNewDatas replaces.
            super(new ArrayList<ExtendEmpinfoItem>());
            addItemType(ExtendEmpinfoItem.VARCHAR_TYPE, R.layout.item_extend_empinfo_verchar);
            addItemType(ExtendEmpinfoItem.DATE_TYPE, R.layout.item_extend_empinfo_date);
        }


        public ExtendEmpinfoItem getClickExtendEmpinfoItem() {
            // Returns the item at clickIndex, or null when no row is selected.
            if (clickIndex != -1) return getData().get(clickIndex);
            return null;
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, ExtendEmpinfoItem item) {
            MemberExtendField memberExtendField = item.memberExtendField;
            final View rlGroup = baseViewHolder.getView(R.id.rl_expand_view_group);
            rlGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time, so it follows the row's current place
                    // in the list.
                    int layoutPosition = baseViewHolder.getLayoutPosition();
                    // Outside edit mode a tap only clears the selection.
                    if (!editeMode) {
                        clickIndex = -1;
                        return;
                    }
                    ExtendEmpinfoItem item = getData().get(layoutPosition);
                    // Editable date fields (isEdit "Y" in any case) open the date picker, with the
                    // keyboard hidden first.
                    if (ExtendEmpinfoItem.DATE.equals(item.memberExtendField.getFieldType()) &&
                            "Y".equalsIgnoreCase(item.memberExtendField.getIsEdit())) {
                        hindInput(v);
                        showTimePickerDialog(baseViewHolder.getLayoutPosition(), item);
                    }
                    if (layoutPosition != clickIndex) {
                        clickIndex = layoutPosition;
                    }
                    // Rebinding every row lets the previously selected varchar row return to text
                    // and the new one show its editor.
                    notifyDataSetChanged();
                    // The phone and email editors give up focus so the row editor can take it.
                    clearFocusable(mEditPhone);
                    clearFocusable(mEditEmail);
                }
            });

            if (ExtendEmpinfoItem.VARCHAR.equals(memberExtendField.getFieldType())) {
                setVarcharView(baseViewHolder, item);
            }
            if (ExtendEmpinfoItem.DATE.equals(memberExtendField.getFieldType())) {
                setDateView(baseViewHolder, item);
            }
        }

        private void toogleMode(boolean isEditeMode) {

            // Entering edit mode keeps the flags; leaving it clears every isEdite flag, so a later
            // save finds no extension changes.
            editeMode = isEditeMode;
            if (!isEditeMode) {
                setEditeMode(false);
            }
            notifyDataSetChanged();
            //取消 RecyclerView 的触摸焦点
            mExpandInfoView.setFocusableInTouchMode(false);

        }

        private void setEditeMode(boolean isEdite) {
            // Sets the same flag on every item in the current data.
            for (ExtendEmpinfoItem extendEmpinfoItem : getData()) {
                extendEmpinfoItem.isEdite = isEdite;
            }
        }

        /**
         * Shows the editor only for the clicked row, in edit mode, when the field's isEdit is "Y"
         * in any case; every other row shows plain text.
         */
        private void setVarcharView(BaseViewHolder baseViewHolder, ExtendEmpinfoItem item) {
            MemberExtendField memberExtendField = item.memberExtendField;
            TextView titleView = baseViewHolder.getView(R.id.tv_expand_info_title);
            TextView dataView = baseViewHolder.getView(R.id.tv_expand_info);
            final EditText editView = baseViewHolder.getView(R.id.edit_expand_info);
            String title = memberExtendField.getName();
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
            String data = TextUtils.isEmpty(memberExtendField.getValue()) ? "" : memberExtendField.getValue();
            dataView.setText(data);

            if (clickIndex != -1
                    && clickIndex == baseViewHolder.getLayoutPosition()
                    && editeMode
                    && "Y".equalsIgnoreCase(memberExtendField.getIsEdit())) {
                dataView.setVisibility(View.GONE);
                editView.setVisibility(View.VISIBLE);
                // The watcher is added before setText, so the initial text also reaches
                // onTextChanged, which returns early when it equals the stored value.
                editView.addTextChangedListener(mSimpleTextWatcher);
                if (!TextUtils.isEmpty(data)) {
                    editView.setText(data);
                } else {
                    editView.setText("");
                    // A single-space hint is set for an empty value.
                    editView.setHint(" ");
                }
                // Focuses the editor and opens the keyboard whenever this row is rebound as
                // selected.
                showInput(editView);
            } else {
                editView.clearFocus();
                dataView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.GONE);
                // The watcher must come off, because it always writes into the clicked item, and
                // an editor left attached on another row would change the wrong field.
                editView.removeTextChangedListener(mSimpleTextWatcher);
            }
        }

        /**
         * Date values are millisecond counts stored as decimal strings and shown as "MM月dd日"; a
         * picker choice of 5 March shows "03月05日", and a non-numeric value makes new Long throw.
         */
        private void setDateView(BaseViewHolder baseViewHolder, ExtendEmpinfoItem item) {
            MemberExtendField memberExtendField = item.memberExtendField;
            TextView titleView = baseViewHolder.getView(R.id.tv_expand_info_title);
            TextView dataView = baseViewHolder.getView(R.id.tv_expand_info);

            String title = memberExtendField.getName();
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
            String data = TextUtils.isEmpty(memberExtendField.getValue()) ? "" : memberExtendField.getValue();
            dataView.setText(data);
            if (!TextUtils.isEmpty(data)) {
                dataView.setText(DateUtil.date2Str(new Date(new Long(data)), "MM月dd日"));
            } else {
                dataView.setText("");
            }
            dataView.setVisibility(View.VISIBLE);

        }

        private void addFooter() {
            // A blank view 300 pixels tall is added below the list as a footer.
            View footerView = new View(EmpInfoActivity.this.getContext());

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.height = 300;
            footerView.setLayoutParams(lp);
            addFooterView(footerView);
        }

        private void setNewDatas(List<MemberExtendField> memberExtendFieldS) {
            // Wraps each field as a new item; setNewData then replaces the adapter's list.
            List<ExtendEmpinfoItem> data = new ArrayList<>();
            for (MemberExtendField memberExtendField : memberExtendFieldS) {
                data.add(new ExtendEmpinfoItem(memberExtendField));
            }
            setNewData(data);
        }

        /**
         * Collects fields flagged isEdite whose name and value are both non-empty; with three
         * items, one edited to "x" and one flagged but emptied, the list holds just the first.
         */
        private List<MemberExtendField> getModificationMemberExtendFields() {
            List<MemberExtendField> memberExtendFields = new ArrayList<>();
            List<ExtendEmpinfoItem> data = getData();
            for (ExtendEmpinfoItem extendEmpinfoItem : data) {
                if (extendEmpinfoItem != null && extendEmpinfoItem.isEdite) {
                    MemberExtendField memberExtendField = extendEmpinfoItem.memberExtendField;
                    if (memberExtendField != null
                            && !TextUtils.isEmpty(memberExtendField.getName())
                            && !TextUtils.isEmpty(memberExtendField.getValue())) {
                        memberExtendFields.add(memberExtendField);
                    }
                }
            }
            return memberExtendFields;
        }

        private void showTimePickerDialog(final int position, final ExtendEmpinfoItem extendEmpinfoItem) {
            // The picker opens on today's date, not on the field's stored value.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(EmpInfoActivity.this.getContext(), R.style.empinfo_picker_dialog_theme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // A fresh Calendar keeps the current time of day, so the stored millis are the
                    // picked date at that time; DatePicker's zero-based month matches Calendar's.
                    Calendar selectedDistributeDate = Calendar.getInstance();
                    selectedDistributeDate.set(year, month, dayOfMonth);
                    long date = selectedDistributeDate.getTimeInMillis();
                    // Marking the item edited is what makes getModificationMemberExtendFields
                    // include it.
                    extendEmpinfoItem.isEdite = true;
                    extendEmpinfoItem.memberExtendField.setValue(String.valueOf(date));
                    // Only this row is rebound to show the new date.
                    notifyItemChanged(position);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        }
    }

    /**
     * 简单的文本改变的监听，请在对应 Item的编辑状态下，进行添加或者移除
     */
    class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Writes the typed text into the item at clickIndex, whichever editor raised the
            // event.
            String changeText = s.toString();
            ExtendEmpinfoItem clickExtendEmpinfoItem = mExtendEmpinfoAdapter.getClickExtendEmpinfoItem();
            if (clickExtendEmpinfoItem == null) return;
            MemberExtendField memberExtendField = clickExtendEmpinfoItem.memberExtendField;
            // Unchanged text and non-varchar fields are skipped, so the initial setText in
            // setVarcharView does not mark an item edited.
            if (changeText.equals(memberExtendField.getValue())) return;
            if (!ExtendEmpinfoItem.VARCHAR.equals(memberExtendField.getFieldType())) return;
            memberExtendField.setValue(changeText);
            clickExtendEmpinfoItem.isEdite = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
