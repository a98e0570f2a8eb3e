/*
 * Lets the user pick people to add to an ongoing call from a list with checkboxes, while
 * subclasses supply the IAgoraCall, load users for a group id and run searches. Both loading and
 * searching deliver their results through setAdressBook. Selections are kept as row positions in
 * mCheck. On confirm they become uids and are checked against a five-member cap that also counts
 * people already joined. The uids then go to whichever meeting screen is in front, or back to the
 * caller as an activity result.
 */
package io.agora.openvcall.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.selvono.xsimple.ImageDisplayUtil;
import com.lanlatec.im.R;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ClearEditText;
import cor.com.module.widget.RecycleViewDivider;

import io.agora.openvcall.AgoraCallLogic;
import io.agora.openvcall.IAgoraCall;
import io.agora.openvcall.model.AgoraUser;

import java.util.ArrayList;
import java.util.List;

import xsimple.moduleExpression.widget.CircleTextImageView;

public abstract class AgoraAddressUserActivity extends BaseActivity {

    private ClearEditText mClearEditText;
    /**
     * Backing list for the adapter; rows and mCheck entries index into it, and setAdressBook
     * refills it in place so the adapter keeps reading the same list object.
     */
    private List<AgoraUser> mAgoraUserList = new ArrayList<>();
    private RecyclerView mListView;
    private String mGroupId;
    protected IAgoraCall mIAgoraCall;
    private UserAdapter mUserAdapter;
    /**
     * Uids already in the call, from the VALUE_JOIN_USER extra; it is null when the extra is
     * absent, and only its size is used here, toward the member cap.
     */
    protected ArrayList<String> mJoinList;
    private boolean isVideo;


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_address_user);
    }

    @Override
    protected void init() {
        // Runs first so mIAgoraCall is assigned before the subclass's loadUser is called.
        setIAgoraCall();
        mGroupId = getIntent().getStringExtra("VALUE_GROUP_ID");
        mJoinList = getIntent().getStringArrayListExtra("VALUE_JOIN_USER");
        // Must come before loadUser, because setAdressBook calls notifyDataSetChanged on the
        // adapter created in initView and would fail on a null adapter if results arrived at once.
        initView();
        loadUser(mGroupId);
    }

    private void initView() {
        mClearEditText = (ClearEditText) findViewById(R.id.agora_et_search);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit passes the full current text to the subclass filter, including an
                // empty string after clearing; the list changes only when results come back
                // through setAdressBook.
                searchFilter(editable.toString());
            }
        });
        mListView = (RecyclerView) findViewById(R.id.recycle_add_user);

        TitleBar titleBar = (TitleBar) findViewById(R.id.ly_title_bar);
        titleBar.setOnLeftImageClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goToVideoOrVoiceHome();
            }
        });
        titleBar.setOnRightTextClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onSelectOk();
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mListView.addItemDecoration(new RecycleViewDivider(this, 0));
        mUserAdapter = new UserAdapter();
        mListView.setAdapter(mUserAdapter);
    }

    protected abstract void loadUser(String uid);

    protected abstract void searchFilter(String search);

    protected abstract void setIAgoraCall();

    /**
     * Null or empty input is ignored, so a search with no matches leaves the previous list and its
     * checks on screen instead of clearing them.
     */
    protected void setAdressBook(List<AgoraUser> users) {
        if (null == users || users.isEmpty()) {
            return;
        }
        // Entries in mCheck are positions in this list, so they are moved to the new positions of
        // the same users when the list is replaced.
        List<String> checkedUids = new ArrayList<>();
        for (Integer pos : mCheck) {
            AgoraUser checked = mAgoraUserList.get(pos);
            if (null != checked) {
                checkedUids.add(checked.getUid());
            }
        }
        mAgoraUserList.clear();
        mAgoraUserList.addAll(users);
        mCheck.clear();
        // Example: if user B was checked at position 3 and the new list is [B, C], mCheck becomes
        // [0].
        for (int i = 0; i < mAgoraUserList.size(); i++) {
            AgoraUser user = mAgoraUserList.get(i);
            if (null != user && checkedUids.contains(user.getUid())) {
                mCheck.add(i);
            }
        }
        mUserAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same path as the title bar's left icon instead of only
            // closing this screen.
            goToVideoOrVoiceHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Video is checked before voice; when neither meeting screen is in front, the screen simply
     * finishes.
     */
    private void goToVideoOrVoiceHome() {
        if (AgoraCallLogic.getAgoraCallSingle().isForeground("IM_Video_Meeting")){
            AgoraCallLogic.getAgoraCallSingle().startVideoActivity(this);
        }else if (AgoraCallLogic.getAgoraCallSingle().isForeground("IM_Voice_Meeting")){
            AgoraCallLogic.getAgoraCallSingle().startVoiceActivity(this);
        }
        finish();
    }

    /**
     * Positions in mAgoraUserList, not uids; checkbox clicks add and remove them, and
     * setAdressBook remaps them when the list changes.
     */
    List<Integer> mCheck = new ArrayList<>();

    private void onSelectOk() {
        int alreadyAdd = 0;
        if (null != mJoinList){
            alreadyAdd = mJoinList.size();
        }
        // Example: 2 already joined plus 4 checked gives 6 > 5, so the toast shows and the screen
        // stays open; 2 plus 3 gives 5 and passes.
        if (mCheck.size()+alreadyAdd>5){
            Toast.makeText(this, getString(R.string.im_members_can_not_over_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> addUids = new ArrayList<>();
        for (int i = 0; i < mCheck.size(); i++) {
            addUids.add(mAgoraUserList.get(mCheck.get(i)).getUid());
        }
        if (AgoraCallLogic.getAgoraCallSingle().isForeground("IM_Video_Meeting")){
            AgoraCallLogic.getAgoraCallSingle().startVideoActivity(this,addUids);
        }else if (AgoraCallLogic.getAgoraCallSingle().isForeground("IM_Voice_Meeting")){
            AgoraCallLogic.getAgoraCallSingle().startVoiceActivity(this,addUids);
        }else{
            // When no meeting screen is in front, the chosen uids go back to the caller under
            // "users" with result code 10005.
            Intent intent = new Intent();
            intent.putExtra("users",addUids);
            setResult(10005, intent);
        }
        finish();
    }

    class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public UserAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AgoraAddressUserActivity.this).inflate(R.layout.item_adress_user, null, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Holders are recycled, so the box is reset before being set from mCheck; otherwise a
            // checked state could carry over to another row.
            viewHolder.checkBox.setChecked(false);
            if (mCheck.contains(position)) {
                viewHolder.checkBox.setChecked(true);
            }
            // The listener captures the bind-time position and reads the state after the click has
            // toggled it; Integer.valueOf makes remove drop the value, not the element at that
            // index.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.checkBox.isChecked()) {
                        mCheck.add(position);
                    } else {
                        mCheck.remove(Integer.valueOf(position));
                    }
                }
            });

            AgoraUser agoraUser = mAgoraUserList.get(position);
            if (null != agoraUser) {
                ImageDisplayUtil.setUserIcon(viewHolder.ivIcon, agoraUser.getUid(), agoraUser.getUname());
            } else {
                // A null entry gets the default drawable and the name "UNKNOWN".
                ImageDisplayUtil.setImgByResource(viewHolder.ivIcon, R.drawable.ic_list_man_circle);
            }
            viewHolder.tvName.setText(agoraUser != null ? agoraUser.getUname() : "UNKNOWN");
        }

        @Override
        public int getItemCount() {
            return mAgoraUserList.size();
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        CircleTextImageView ivIcon;
        TextView tvName;

        ViewHolder(View convertView) {
            super(convertView);
            checkBox = (CheckBox) convertView.findViewById(R.id.chat_ischeck_iv);
            ivIcon = (CircleTextImageView) convertView.findViewById(R.id.icon_user);
            tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
        }
    }
}
