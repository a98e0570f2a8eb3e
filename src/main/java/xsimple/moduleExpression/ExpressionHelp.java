/*
 * Builds and drives an expression picker inside a host frame. The constructor resolves the emoji
 * drawables by name, inflates the panel, wires the tab strip and calls refresh. refresh rebuilds
 * the tab list from the pack folders on disk, then hands an index to select. select either fills
 * the ViewPager with grid pages or swaps in the download fragment. mTab and mTabModels are shared
 * by both methods, and after refresh the tab list holds the emoji tab first and the download tab
 * last; taps on grid cells go to the listener from the Build.
 */
package xsimple.moduleExpression;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;
import xsimple.moduleExpression.Adapter.EmotionPagerRecyclerViewAdapter;
import xsimple.moduleExpression.Adapter.GalleryAdapter;
import xsimple.moduleExpression.Fragment.DownExpressionFragment;
import xsimple.moduleExpression.event.RefreshExpressionEvent;
import xsimple.moduleExpression.model.ImageModel;

/**
 * The expression panel of an input, in the FrameLayout that its Build names: pages of the emoji
 * (k_n_d_f000 to k_n_d_f107), pages of each downloaded pack's pictures (folders with an icon.png under
 * <basePath>/express/<userId>/down), and the packs to download, with a tab bar under them. It reads
 * the packs again on RefreshExpressionEvent until its activity is destroyed.
 */
public class ExpressionHelp implements LifecycleObserver {

    public interface OnExpressionHelpListener {
        /** An emoji: its index in the arrays of drawables and of codes. */
        void onBaseExpressOnClickItem(int position, long id, int[] mIconRes, String[] mIconName);

        /** A picture of a downloaded pack: its file. */
        void onBaseExpressGifClick(String path);
    }

    /**
     * Each abstract method supplies one dependency and is called once, in the constructor, so its
     * value is read only at build time.
     */
    public abstract static class Build {
        public abstract String setBasePath();

        public abstract FragmentActivity setFragmentActivity();

        public abstract FrameLayout setFrameLayout();

        public abstract OnExpressionHelpListener setOnExpressionHelpListener();

        public ExpressionHelp build() {
            return new ExpressionHelp(this);
        }
    }

    /**
     * Size of both emoji arrays; index i holds code i and its drawable id.
     */
    private static final int EMOJI_COUNT = 108;

    private final FragmentActivity mActivity;
    private final String mBasePath;
    private final OnExpressionHelpListener mListener;
    private final int[] mIconRes = new int[EMOJI_COUNT];
    private final String[] mIconName = new String[EMOJI_COUNT];
    private final ViewPager mPager;
    private final View mDownContainer;
    private final GalleryAdapter mTabAdapter;
    private final List<ImageModel> mTabModels = new ArrayList<>();
    private final List<File> mPacks = new ArrayList<>();
    /**
     * Index of the shown tab in mTabModels: 0 is the emoji, pack i of mPacks is tab i+1, and the
     * last index is the download tab.
     */
    private int mTab;

    private ExpressionHelp(Build build) {
        mActivity = build.setFragmentActivity();
        mBasePath = build.setBasePath();
        mListener = build.setOnExpressionHelpListener();
        for (int i = 0; i < EMOJI_COUNT; i++) {
            // Pads to three digits with Locale.US, so index 7 gives k_n_d_f007 whatever digits the
            // device locale uses.
            mIconName[i] = String.format(Locale.US, "k_n_d_f%03d", i);
            // getIdentifier returns 0 when no drawable has that name, and the id is stored as it
            // is.
            mIconRes[i] = mActivity.getResources().getIdentifier(mIconName[i], "drawable", mActivity.getPackageName());
        }
        FrameLayout frame = build.setFrameLayout();
        // The frame is passed only to get layout params; the frame is cleared and the panel is
        // added by hand, so a second build replaces an earlier panel.
        View panel = LayoutInflater.from(mActivity).inflate(R.layout.layout_expression_help, frame, false);
        frame.removeAllViews();
        frame.addView(panel);
        mPager = (ViewPager) panel.findViewById(R.id.vp_expression);
        mDownContainer = panel.findViewById(R.id.fl_expression_down);
        RecyclerView tabs = (RecyclerView) panel.findViewById(R.id.rv_expression_tabs);
        tabs.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mTabAdapter = new GalleryAdapter(mActivity, mTabModels);
        mTabAdapter.setOnClickItemListener(new GalleryAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(View view, int position, List<ImageModel> mDatas) {
                select(position);
            }

            @Override
            public void onItemLongClick(View view, int position, List<ImageModel> mDatas) {
            }
        });
        tabs.setAdapter(mTabAdapter);
        // refresh runs before registering so that the first tab list exists; mTab starts at 0, so
        // the emoji tab is shown first.
        refresh();
        EventBus.getDefault().register(this);
        // Observing the lifecycle ties the EventBus registration to the activity, because release
        // unregisters on ON_DESTROY.
        mActivity.getLifecycle().addObserver(this);
    }

    /**
     * Delivered on the main thread because refresh changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshExpression(RefreshExpressionEvent event) {
        refresh();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void release() {
        EventBus.getDefault().unregister(this);
    }

    /** Reads the downloaded packs again: a tab each, between the emoji's tab and the download tab. */
    public void refresh() {
        // Taken before the list is rebuilt, so that if the download tab was shown it stays shown
        // even though its index moves with the pack count.
        boolean onDownload = !mTabModels.isEmpty() && mTab == mTabModels.size() - 1;
        mPacks.clear();
        // The user id is read from the engine at each call; listFiles gives null when the folder
        // is missing or unreadable, which leaves no pack tabs.
        File[] dirs = new File(String.format("%s/express/%s/down", mBasePath, LogicEngine.getInstance().getUser().getId())).listFiles();
        if (dirs != null) {
            // Sorting by path keeps the tab order stable between refreshes, since listFiles has no
            // defined order.
            Arrays.sort(dirs);
            for (File dir : dirs) {
                // A folder without icon.png, or a plain file, is skipped.
                if (new File(dir, "icon.png").isFile()) {
                    mPacks.add(dir);
                }
            }
        }
        mTabModels.clear();
        // The emoji tab uses emoji 0 as its icon.
        mTabModels.add(new ImageModel(ContextCompat.getDrawable(mActivity, mIconRes[0])));
        for (File pack : mPacks) {
            mTabModels.add(new ImageModel(Drawable.createFromPath(new File(pack, "icon.png").getPath())));
        }
        mTabModels.add(new ImageModel(ContextCompat.getDrawable(mActivity, R.drawable.expression_add)));
        // Otherwise the old index is kept but capped at the last pack tab. For example, with tab 3
        // shown and the packs dropping from 3 to 1, the list has 3 tabs and min(3, 1) selects the
        // one remaining pack.
        select(onDownload ? mTabModels.size() - 1 : Math.min(mTab, mTabModels.size() - 2));
    }

    /**
     * Marks the tab, then either shows the download fragment or rebuilds every pager page for the
     * tab; pages are built anew on each call, not cached.
     */
    private void select(int tab) {
        mTab = tab;
        for (int i = 0; i < mTabModels.size(); i++) {
            mTabModels.get(i).isSelected = i == tab;
        }
        mTabAdapter.notifyDataSetChanged();
        boolean download = tab == mTabModels.size() - 1;
        mPager.setVisibility(download ? View.GONE : View.VISIBLE);
        mDownContainer.setVisibility(download ? View.VISIBLE : View.GONE);
        if (download) {
            // The fragment is added only once and later selections only make its container visible
            // again; commitNow makes it present before the next check, and allowing state loss
            // lets this run after the state is saved.
            if (mActivity.getSupportFragmentManager().findFragmentById(R.id.fl_expression_down) == null) {
                mActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_expression_down, new DownExpressionFragment()).commitNowAllowingStateLoss();
            }
            return;
        }
        List<String> items = new ArrayList<>();
        if (tab == 0) {
            // Emoji items are their codes, and page() maps a code back to its drawable by its
            // index in mIconName.
            items.addAll(Arrays.asList(mIconName));
        } else {
            // Reads the pack's folder again on each selection, so pictures added on disk show up
            // without a refresh.
            File[] files = mPacks.get(tab - 1).listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    // Subfolders and the pack's icon are left out, and every other file, in path
                    // order, becomes a cell.
                    if (file.isFile() && !file.getName().equals("icon.png")) {
                        items.add(file.getPath());
                    }
                }
            }
        }
        // 21 emoji fill 3 rows of 7, and 8 pictures fill 2 rows of 4. For 108 emoji this gives 6
        // pages: 5 full pages of 21 and one of 3.
        int perPage = tab == 0 ? 21 : 8;
        List<RecyclerView> pages = new ArrayList<>();
        for (int from = 0; from < items.size(); from += perPage) {
            // page() copies its subList into a new list, so the adapter does not keep a view into
            // items.
            pages.add(page(items.subList(from, Math.min(from + perPage, items.size())), tab == 0));
        }
        mPager.setAdapter(new EmotionPagerRecyclerViewAdapter(pages));
    }

    /** One page: emoji 7 across (their codes), or pictures 4 across (their paths). */
    private RecyclerView page(List<String> items, final boolean emoji) {
        RecyclerView page = new RecyclerView(mActivity);
        page.setLayoutManager(new GridLayoutManager(mActivity, emoji ? 7 : 4));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item, new ArrayList<>(items)) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView image = helper.getView(R.id.id_index_gallery_item_image);
                if (emoji) {
                    // Codes come from mIconName, so indexOf finds the code and gives the index of
                    // its drawable id.
                    image.setImageResource(mIconRes[Arrays.asList(mIconName).indexOf(item)]);
                } else {
                    ImageDisplayUtil.setImgByUrl(image, item, null, ImageDisplayUtil.IMAGE_SIZE.S, R.drawable.smile, null);
                }
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String item = (String) adapter.getItem(position);
                if (emoji) {
                    int index = Arrays.asList(mIconName).indexOf(item);
                    // The same index is passed as both position and id.
                    mListener.onBaseExpressOnClickItem(index, index, mIconRes, mIconName);
                } else {
                    mListener.onBaseExpressGifClick(item);
                }
            }
        });
        page.setAdapter(adapter);
        return page;
    }
}
