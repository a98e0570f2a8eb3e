/*
 * Lists the expression packages downloaded for the current user and lets the user remove each one
 * after confirming. init wires a divider, an empty-state view and a child-click handler into the
 * adapter, attaches it to the RecyclerView and then loads the list. The list comes from scanning
 * <express dir>/<user id>/down for package folders holding an icon.png file; each entry is that
 * icon's absolute path. Removal deletes the package folder, rescans the disk and posts
 * RefreshExpressionEvent on the default EventBus so subscribers can reload.
 */
package xsimple.moduleExpression;

import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.FilePathUtils;
import cor.com.module.views.PromptDialog;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;
import cor.com.module.widget.recycleview.decoration.HorizontalDividerItemDecoration;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import xsimple.moduleExpression.event.RefreshExpressionEvent;

public class ExpressionManagerActivity extends BaseActivity{

    /**
     * Holds icon paths; its data is replaced wholesale on every rescan.
     */
    ListItemAdapter mAdapter;

    RecyclerView mExpressionPkgRV;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_expression_manager);
    }

    @Override
    protected void init() {
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.color_767676)
                .size(1)
                .showLastDivider()
                .build();
        mAdapter = new ListItemAdapter(R.layout.activity_expression_manager_list_item);
        // Shown by the adapter whenever the scan finds no packages.
        mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_expression_pkgs_holder,null));
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only the remove button is handled; convert registers it as a clickable child in
                // every row.
                if (view.getId() == R.id.tv_remove) {
                        new PromptDialog.Builder(getContext())
                                .setPositiveButton(android.R.string.cancel, null)
                                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The item is an icon path, so its parent is the package
                                        // folder and its grandparent is the down folder.
                                        String path = mAdapter.getItem(position);
                                        File file = new File(path);
                                        File pdir = file.getParentFile();
                                        // Rename before deleting so the package directory disappears at once
                                        File destDir = new File(file.getParentFile().getParentFile().getPath()+"/"+System.currentTimeMillis()+pdir.getName());
                                        pdir.renameTo(destDir);
                                        FilePathUtils.deleteFile(destDir.getPath());
                                        // Rescans rather than dropping the row, so the list
                                        // matches what is left on disk.
                                        mAdapter.setNewData(getExpressionPackageIconPath());
                                        EventBus.getDefault().post(new RefreshExpressionEvent());
                                    }
                                })
                                .setTitle(R.string.str_prompt)
                                .setMessage(R.string.business_prompt_remove_expression_package)
                                .create()
                                .show();
                }
            }
        });
        mExpressionPkgRV = (RecyclerView) findViewById(R.id.rv_expression_packages);
        mExpressionPkgRV.setLayoutManager(new LinearLayoutManager(this));
        mExpressionPkgRV.addItemDecoration(dividerItemDecoration);
        mExpressionPkgRV.setAdapter(mAdapter);
        mAdapter.setNewData(getExpressionPackageIconPath());
    }

    private ArrayList<String> getExpressionPackageIconPath() {
        ArrayList<String> list = new ArrayList<String>();
        // Same per-user download root that the download grids check, under the directory
        // FilePathUtils returns for "/express".
        String path = String.format("%s/%s/down", FilePathUtils.getSDIntance().mkdirsSubFile("/express"), LogicEngine.getInstance().getUser().getId());
        File pdir = new File(path);
        if(pdir.exists()) {
            // Keeps only subdirectories; loose files in the down folder are ignored.
            File[] files = pdir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });
            if(files != null && pdir.length() != 0) {
                for(File file : files) {
                    File icon = new File(file, "icon.png");
                    // A package folder without a regular icon.png file is left out of the list.
                    if(icon.exists() && !icon.isDirectory()) {
                        list.add(icon.getAbsolutePath());
                    }
                }
            }
        }
        return list;
    }

    class ListItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ListItemAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Registers the remove button so its taps reach the activity's child-click listener
            // with this row's position.
            helper.addOnClickListener(R.id.tv_remove);
            ImageView  img = (ImageView) helper.getView(R.id.iv_icon);
            // An empty path shows the smile drawable; otherwise the local icon path goes to the
            // image loader with smile as its fallback.
            if(TextUtils.isEmpty(item)) {
                img.setImageResource(R.drawable.smile);
            }else{
                ImageDisplayUtil.setImgByUrl(img,item,null, ImageDisplayUtil.IMAGE_SIZE.S, R.drawable.smile, null);
            }
        }
    }
}
