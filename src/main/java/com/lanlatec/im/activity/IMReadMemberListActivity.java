/*
 * Lists who has read one group message and who has not. The message is loaded from the local
 * database by the vId passed in the intent, and the title shows its unread count. The readers are
 * then fetched from the IM controller, whose answer maps "unread" and "read" to member lists. Each
 * list is shown under its own label together with its size.
 */
package com.lanlatec.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.base.IMBaseActivity;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.entity.GroupMemberDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cor.com.module.views.TitleBar;

/** Who of a group message's (its vId) receivers have not read it and who have, as the IM service answers. */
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
        // When this yields null, the screen closes just below, after the back action has been
        // wired.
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
        // With 3 unread, the title is "3" followed by the people_no_read text. At 0 it shows the
        // all-read text instead.
        titleBar.setTitle(message.getUnReadCount() > 0 ? message.getUnReadCount() + getString(R.string.people_no_read)
                : getString(R.string.im_all_read));
        IMEngine.getInstance(this).getIMController().getReaders(message.getVId(),
                new XCallback<Map<String, List<GroupMemberDetail>>, ErrorResult>() {
                    @Override
                    public void onSuccess(Map<String, List<GroupMemberDetail>> readers) {
                        show(R.id.tv_unread_member, R.string.im_not_read, R.id.lv_unread_member, readers.get("unread"));
                        show(R.id.tv_read_member, R.string.im_read, R.id.lv_read_member, readers.get("read"));
                    }

                    @Override
                    public void onFail(ErrorResult error) {
                        // A failed fetch only shows a toast, so the labels and lists stay as the
                        // layout defines them.
                        showToast(R.string.load_failed);
                    }
                });
    }

    /** A part of the members under its label with their count. */
    private void show(int labelId, int label, int listId, List<GroupMemberDetail> members) {
        // Only the user names are kept, in the order the service returns them. The label gets the
        // count, so four members give the label text followed by " (4)".
        List<String> names = new ArrayList<>();
        for (GroupMemberDetail member : members) {
            names.add(member.getUserName());
        }
        ((TextView) findViewById(labelId)).setText(getString(label) + " (" + names.size() + ")");
        ((ListView) findViewById(listId)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
