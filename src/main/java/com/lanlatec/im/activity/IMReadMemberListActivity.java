package com.lanlatec.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.base.IMBaseActivity;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.entity.GroupMemberDetail;
import com.solsavan.entity.RequestGetMembersParam;

import java.util.ArrayList;
import java.util.List;

import cor.com.module.views.TitleBar;

/** Who a group message (its vId) went to: the group's members but its sender, and how many have not read it. */
public class IMReadMemberListActivity extends IMBaseActivity {

    private static final String EXTRA_VID = "EXTRA_VID";

    public static void startMe(Context context, String vId) {
        context.startActivity(new Intent(context, IMReadMemberListActivity.class).putExtra(EXTRA_VID, vId));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_read_member_list);
    }

    @Override
    protected void init() {
        final IMMessage message = IMEngine.getInstance(this).getDbManager().loadIMMessageByVid(getIntent().getStringExtra(EXTRA_VID));
        TitleBar titleBar = findViewById(R.id.title_bar_read_member);
        titleBar.setOnLeftImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (message == null) {
            finish();
            return;
        }
        titleBar.setTitle(message.getUnReadCount() > 0 ? message.getUnReadCount() + getString(R.string.people_no_read)
                : getString(R.string.im_all_read));
        final ListView list = findViewById(R.id.lv_read_member);
        IMEngine.getInstance(this).getIMController().getGroupMembers(new RequestGetMembersParam(message.getTagertId()),
                new XCallback<List<GroupMemberDetail>, ErrorResult>() {
                    @Override
                    public void onSuccess(List<GroupMemberDetail> members) {
                        List<String> names = new ArrayList<>();
                        for (GroupMemberDetail member : members) {
                            if (!message.getSenderId().equals(member.getUserId())) {
                                names.add(member.getUserName());
                            }
                        }
                        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
                    }

                    @Override
                    public void onFail(ErrorResult error) {
                        showToast(R.string.load_failed);
                    }
                });
    }
}
