/*
 * Lets the user pick up to MAX_COUNT files across three tabs and returns them to the calling
 * activity. Each tab swaps in a new MyFileFragment for its index; the fragments report checks
 * through onAddCheck and onRemoveCheck, and the single mChecked list survives tab changes, so
 * picks from different tabs add up. The send action returns RESULT_OK with the list only when
 * something is checked.
 */
package com.lanlatec.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.fragment.myfile.presenter.OnFragmentInteractionListener;
import com.lanlatec.im.activity.fragment.myfile.view.MyFileFragment;
import com.lanlatec.im.bean.IMSendFileEntity;

import java.util.ArrayList;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.TitleBar;

/**
 * "My files" to send in a chat: the downloaded, the uploaded and the favourite files, one tab each.
 * The files checked (at most MAX_COUNT) go back to the chat as the extra "send_file".
 */
public class IMMyFileActivity extends BaseActivity implements OnFragmentInteractionListener {

    /**
     * Public so the limit shows in the toast and can be used outside.
     */
    public static final int MAX_COUNT = 9;

    private final ArrayList<IMSendFileEntity> mChecked = new ArrayList<>();
    private TitleBar mTitleBar;
    /**
     * A tab's position here is also the index given to MyFileFragment.newInstance.
     */
    private final int[] mTabs = {R.id.tv_my_file_download, R.id.tv_my_file_upload, R.id.tv_my_file_favorite};

    public static void startMe(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, IMMyFileActivity.class), requestCode);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_my_file);
    }

    @Override
    protected void init() {
        mTitleBar = findViewById(R.id.title_bar_my_file);
        mTitleBar.setOnRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mChecked.isEmpty()) {
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("send_file", mChecked));
                    finish();
                }
            }
        });
        for (int i = 0; i < mTabs.length; i++) {
            final int index = i;
            findViewById(mTabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // The first tab shows by default.
        showTab(0);
    }

    private void showTab(int index) {
        for (int i = 0; i < mTabs.length; i++) {
            ((TextView) findViewById(mTabs[i])).setTextColor(getResources().getColor(i == index
                    ? R.color.cor_default_blue_text : R.color.cor_default_gray_text));
        }
        // replace keeps one fragment in the container; each tap builds a fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_file, MyFileFragment.newInstance(index)).commit();
    }

    @Override
    public boolean onAddCheck(IMSendFileEntity sendFileEntity) {
        if (indexOfChecked(sendFileEntity) >= 0) {
            return true;
        }
        if (mChecked.size() >= MAX_COUNT) {
            showToast(getString(R.string.im_my_file_max, MAX_COUNT));
            return false;
        }
        mChecked.add(sendFileEntity);
        updateTitle();
        return true;
    }

    @Override
    public boolean onRemoveCheck(IMSendFileEntity sendFileEntity) {
        int i = indexOfChecked(sendFileEntity);
        // Unchecking a file that was never counted returns false and changes nothing.
        if (i < 0) {
            return false;
        }
        mChecked.remove(i);
        updateTitle();
        return true;
    }

    /** The position of the checked file with the same sha and local path, or -1. */
    private int indexOfChecked(IMSendFileEntity sendFileEntity) {
        for (int i = 0; i < mChecked.size(); i++) {
            IMSendFileEntity checked = mChecked.get(i);
            // String.valueOf turns a null sha or path into "null", so nulls compare instead of
            // throwing, and two files with null sha and equal paths match.
            if (String.valueOf(checked.getSha()).equals(String.valueOf(sendFileEntity.getSha()))
                    && String.valueOf(checked.getLocalPath()).equals(String.valueOf(sendFileEntity.getLocalPath()))) {
                return i;
            }
        }
        return -1;
    }

    private void updateTitle() {
        // Empty text while nothing is checked, else the send text with the count.
        mTitleBar.setRightActionText(mChecked.isEmpty() ? "" : getString(R.string.im_my_file_send, mChecked.size()));
    }
}
