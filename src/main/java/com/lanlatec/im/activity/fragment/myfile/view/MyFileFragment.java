/*
 * Shows one list of "my files", chosen by the "index" argument, and lets each row be checked for
 * sending. MyFilePresenterImpl fetches the pages: the first when the view is created, and the next
 * whenever the adapter asks for more. Each page comes back through loadMore, and a failed fetch
 * comes back through loadMoreFail. A click turns the row into an IMSendFileEntity and asks the
 * host activity, through OnFragmentInteractionListener, to add or remove it. mChecked keeps the
 * rows the host accepted, so the boxes stay right when rows are redrawn.
 */
package com.lanlatec.im.activity.fragment.myfile.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.fragment.myfile.model.MyFileItem;
import com.lanlatec.im.activity.fragment.myfile.presenter.MyFilePresenterImpl;
import com.lanlatec.im.activity.fragment.myfile.presenter.OnFragmentInteractionListener;
import com.lanlatec.im.bean.IMSendFileEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cor.com.module.util.DateUtil;
import cor.com.module.util.FilePathUtils;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

/** One kind of "my files" (index 0 downloaded, 1 uploaded, 2 favourites), paged; a row checks the file to send. */
public class MyFileFragment extends Fragment implements IMyFileView {

    private MyFilePresenterImpl mPresenter;
    private OnFragmentInteractionListener mListener;
    /**
     * MyFileItem has no equals of its own, so this set is searched with findChecked rather than
     * contains; a fresh item object for the same file still counts as checked.
     */
    private final Set<MyFileItem> mChecked = new HashSet<>();
    private BaseQuickAdapter<MyFileItem, BaseViewHolder> mAdapter;

    /**
     * Fragments must be made here: onCreateView reads the "index" argument and would fail on a
     * fragment that has no arguments.
     */
    public static MyFileFragment newInstance(int index) {
        MyFileFragment fragment = new MyFileFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; any other context makes
        // this cast throw ClassCastException.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.im_fragment_my_file, container, false);
        mAdapter = new BaseQuickAdapter<MyFileItem, BaseViewHolder>(R.layout.im_my_file_item, new ArrayList<MyFileItem>()) {
            @Override
            protected void convert(BaseViewHolder helper, MyFileItem item) {
                helper.setText(R.id.tv_my_file_name, item.getName());
                // Shows the formatted size, then two spaces and the date when time is above zero;
                // a time of 0 shows the size alone.
                helper.setText(R.id.tv_my_file_info, FilePathUtils.formatFileLen(item.getSize())
                        + (item.getTime() > 0 ? "  " + DateUtil.getFormatTime(new java.util.Date(item.getTime())) : ""));
                helper.setChecked(R.id.cb_my_file, findChecked(item) != null);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyFileItem item = mAdapter.getItem(position);
                IMSendFileEntity entity = new IMSendFileEntity(item.getSha(), item.getLocalPath(), item.getName(), item.getSize());
                MyFileItem checked = findChecked(item);
                // Unchecking always goes through. Checking only sticks when onAddCheck returns
                // true, so the host can refuse it. The box is then set from mChecked, not from the
                // click itself.
                if (checked != null) {
                    mListener.onRemoveCheck(entity);
                    mChecked.remove(checked);
                } else if (mListener.onAddCheck(entity)) {
                    mChecked.add(item);
                }
                ((CheckBox) view.findViewById(R.id.cb_my_file)).setChecked(findChecked(item) != null);
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.loadMyFile();
            }
        }, list);
        // The presenter is built before the first load; the load-more listener set above only
        // reads it when a later scroll asks for more.
        mPresenter = new MyFilePresenterImpl(getArguments().getInt("index"), getContext(), this);
        mPresenter.loadMyFile();
        return list;
    }

    @Override
    public void loadMore(List<MyFileItem> data, boolean isLastPage) {
        mAdapter.addData(data);
        // The last page closes paging with loadMoreEnd; otherwise loadMoreComplete lets the
        // adapter ask for the next page again.
        if (isLastPage) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    private MyFileItem findChecked(MyFileItem item) {
        for (MyFileItem c : mChecked) {
            // Two entries match when sha and local path are both equal, with null matching only
            // null; name, size and time play no part.
            if ((c.getSha() == null ? item.getSha() == null : c.getSha().equals(item.getSha()))
                    && (c.getLocalPath() == null ? item.getLocalPath() == null : c.getLocalPath().equals(item.getLocalPath()))) {
                return c;
            }
        }
        return null;
    }
}
