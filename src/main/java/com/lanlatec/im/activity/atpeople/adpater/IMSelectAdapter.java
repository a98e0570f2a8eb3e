/*
 * Binds a sectioned list of ModelSelect rows: header rows get their letter, and member rows get
 * name, avatar and a check box. A member row's check state is written back into its ModelSelect,
 * so the state outlives view recycling. Every change is passed to the single listener set through
 * setOnCheckedChangeListener. Tapping anywhere on a member row toggles the box, which takes the
 * same path as tapping the box itself.
 */
package com.lanlatec.im.activity.atpeople.adpater;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.atpeople.model.ModelSelect;
import com.selvono.xsimple.ImageDisplayUtil;

import java.util.List;

import cor.com.module.widget.recycleview.adapter.BaseSectionQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;
import xsimple.moduleExpression.widget.CircleTextImageView;

/** The select screen's rows: letter headers, and members with their avatar, name and check box. */
public class IMSelectAdapter extends BaseSectionQuickAdapter<ModelSelect, BaseViewHolder> {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isCheck);
    }

    private OnCheckedChangeListener mListener;

    public IMSelectAdapter(int itemLayout, int headerLayout, List<ModelSelect> data) {
        super(itemLayout, headerLayout, data);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ModelSelect item) {
        helper.setText(R.id.tv_select_header, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ModelSelect item) {
        helper.setText(R.id.tv_select_name, item.t.getUserName());
        ImageDisplayUtil.setUserIcon((CircleTextImageView) helper.getView(R.id.iv_select_icon), item.t.getUserId(), item.t.getUserName());
        final CheckBox box = helper.getView(R.id.cb_select);
        // Cleared before setChecked so that restoring this row's stored state doesn't fire the
        // listener left by the row this view showed before. That would write the value into the
        // wrong item and report a change the user never made.
        box.setOnCheckedChangeListener(null);
        box.setChecked(item.isChecked);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The row model, not the view, keeps the state: FunSelectGroupUserAiTe reads
                // isChecked from these same objects when it confirms or selects all.
                item.isChecked = isChecked;
                if (mListener != null) {
                    mListener.onCheckedChanged(isChecked);
                }
            }
        });
        helper.getConvertView().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Goes through setChecked so the listener above runs, and the model and the outer
                // listener update exactly as for a tap on the box.
                box.setChecked(!box.isChecked());
            }
        });
    }
}
