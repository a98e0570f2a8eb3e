/*
 * Drives a selection screen chosen by the ACTION_TYPE extra and reports the result through
 * callbacks held by the AccessInstance singleton. For ACTION_SELECT_FILE it opens the system
 * picker on creation. onActivityResult turns the returned URIs into file paths and stores them
 * under "web_send_file". selectFileResultFile then passes them to the ChoiceFileCallBack and
 * finishes. Any ACTION_TYPE other than the two constants finishes at once, and choiceUser instead
 * asks the contact component through CorRouter and answers its own callback argument.
 */
package com.talrodor.mportal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access.entity.InitialUsersEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsavan.entity.MemEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import cor.com.module.util.FilePathUtils;

public class AccessAgentActivity extends Activity {

    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final int ACTION_SELECT_USER = 1000;
    public static final int ACTION_SELECT_FILE = 1001;
    private int mRequestCode=0;
    private boolean isMultiChoice = false;
    private int maxSize = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        mRequestCode = it.getIntExtra(ACTION_TYPE, 0);
        isMultiChoice = it.getBooleanExtra("isMultiChoice", false);
        // Falls back to 1 when the extra is absent, which turns multiple selection off in the
        // picker.
        maxSize = it.getIntExtra("maxSize",1);
        switch (mRequestCode) {
            case ACTION_SELECT_USER:
                break;
            case ACTION_SELECT_FILE:
                // Skipped on recreation, since the picker started earlier is still pending and its
                // result goes to the new instance.
                if (savedInstanceState == null) {
                    choicwFile();
                }
                break;
            default:
                finish();
                break;
        }
    }

    public void choiceUser(boolean isMultiChoice, ArrayList<InitialUsersEntity> initUsers, com.selvono.access.AccessInstance.SeleUsersCallBack callback){
        ArrayList<MemEntity> InitialUsers = new ArrayList<MemEntity>();
        for (InitialUsersEntity user : initUsers) {
            // Each preset user becomes a MemEntity with the same id and name and 0 as its third
            // value.
            MemEntity memEntity = new MemEntity(user.getId(), user.getName(), 0);
            InitialUsers.add(memEntity);
        }
        StringBuilder path = new StringBuilder();
        // maxCount is -1 for multiple choice and 1 otherwise; initUsers carries the converted list
        // as a JSON array.
        path.append("CorComponentContact://method/startAddressBook")
                .append("?minCount=1")
                .append("&maxCount=" + (isMultiChoice ? -1 : 1))
                .append("&excludeUsers=[]")
                .append("&initUsers=").append(new Gson().toJson(InitialUsers));

        CorUri corUri = new CorUri(path.toString());
        CorRouter.getCorRouter().getmClient().invoke(this, corUri, new RouterCallback() {
            @Override
            public void callback(Result response) {
                // Code 0 means success; the data string is parsed as a JSON list, with TypeToken
                // supplying the generic list type that a plain class literal would lose to
                // erasure.
                if (response.getCode() == 0) {// 成功
                    Type listType = new TypeToken<ArrayList<MemEntity>>() {
                    }.getType();
                    ArrayList<MemEntity> memEntities = new Gson().fromJson(response.getData(), listType);
                    callback.success(memEntities);
                } else {// 失败
                    callback.error(response.getMsg());
                }
            }
        });
    }

    /**
     * Opens the system's file picker (several files when maxSize > 1); the chosen files come back as
     * paths in "web_send_file" (content is copied into the app's /temp folder).
     */
    private void choicwFile(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSize > 1);
        startActivityForResult(intent, ACTION_SELECT_FILE);
    }

    private ArrayList<String> getFilePaths(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        // ClipData holds the items of a multiple selection; a single pick comes back in getData.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        // At most maxSize URIs are used, in the order returned: with maxSize 3 and five picks, the
        // last two are ignored.
        for (Uri uri : uris.subList(0, Math.min(maxSize, uris.size()))) {
            // file: URIs already name a readable path, so no copy is made.
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            // The timestamp prefix keeps repeated picks of one name apart; getName keeps only the
            // text after the segment's last slash, and a null segment becomes the name "null".
            File file = new File(FilePathUtils.getSDIntance().mkdirsSubFile("/temp"), System.currentTimeMillis() + "_" + new File(String.valueOf(uri.getLastPathSegment())).getName());
            // try-with-resources closes both streams; a failed copy is only printed and that URI
            // is left out, so the list can be shorter than the picks or empty.
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                paths.add(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==ACTION_SELECT_USER){
            selectUserResult(resultCode,data);
        }else if(requestCode==ACTION_SELECT_FILE){
            if (data != null && resultCode == RESULT_OK) {
                // Paths go back into the same result intent, which selectFileResultFile then
                // reads.
                data.putStringArrayListExtra("web_send_file", getFilePaths(data));
            }
            selectFileResultFile(resultCode,data);
        }
    }

    /**
     * Without a stored callback the result is dropped; a null intent, an empty multiple-choice
     * list or a cancel each report error with an empty message.
     */
    private void selectUserResult(int resultCode,Intent data) {
        AccessInstance access = AccessInstance.getInstance(this);
        AccessInstance.SeleUsersCallBack call = access.getSeleUsersCallBack();
        if (call==null){
            finish();
            return;
        }
        if(data==null){
            call.error("");
            finish();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> userArr= new ArrayList<>();
            if(isMultiChoice){
                ArrayList<String> users = data.getStringArrayListExtra("users");
                if (users == null || users.isEmpty()) {
                    call.error("");
                    finish();
                    return;
                }
                userArr.addAll(users);
            }else{
                String id = data.getStringExtra("id");
                userArr.add(id);
            }
        }else if(resultCode == Activity.RESULT_CANCELED){
            call.error("");
        }
        finish();
    }

    /**
     * Empty path strings are skipped. If none remain, the picker returned no paths, or the result
     * is not RESULT_OK, error gets an empty message; otherwise success gets the paths. Every
     * branch finishes the activity.
     */
    private void selectFileResultFile(int resultCode,Intent data) {
        AccessInstance access = AccessInstance.getInstance(this);
        AccessInstance.ChoiceFileCallBack call = access.getChoiceFileCallBack();
        if(call==null){
            finish();
            return;
        }
        if(data==null){
            call.error("");
            finish();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> fileList = data.getStringArrayListExtra("web_send_file");
            if (fileList == null || fileList.isEmpty()) {
                call.error("");
                finish();
                return;
            }
            ArrayList<String> files = new ArrayList<>();
            for (String str : fileList) {
                if(TextUtils.isEmpty(str)){
                    continue;
                }
                files.add(str);
            }
            if(files.isEmpty()){
                call.error("");
                finish();
                return;
            }
            call.success(files);
        }else{
            call.error("");
        }
        finish();
    }

}
