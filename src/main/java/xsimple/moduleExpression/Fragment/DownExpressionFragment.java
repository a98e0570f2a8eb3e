/*
 * Fills a four-column grid with the pack icon paths from one server request, and downloads a
 * tapped pack in a background task. The zip is streamed to a temporary file, unpacked into a
 * temporary folder, and that folder is renamed to the pack folder. On success the cell is redrawn
 * and a RefreshExpressionEvent makes the expression panel read its tabs again. packDir maps an
 * icon path to its folder, both to skip packs already present and as the rename target.
 */
package xsimple.moduleExpression.Fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solsavan.R;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.SelvonoCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmFindEmoticonResult;
import com.solsavan.entity.MxmPagingEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import cor.com.module.util.FilePathUtils;
import cor.com.module.util.LogUtil;
import okhttp3.ResponseBody;
import xsimple.moduleExpression.Adapter.ExpressionsDownRecyclerViewAdapter;
import xsimple.moduleExpression.ExpressionManagerActivity;
import xsimple.moduleExpression.event.RefreshExpressionEvent;

/**
 * The expression packs that the server offers (api/v4/emoticon/get_emoticon_list: icon paths under the
 * attachment path, such as "emoticon/cat.png"). Tapping a pack not yet downloaded fetches its zip (the
 * icon's path with ".zip") and unpacks it into express/<userId>/down/<name>; "manage" opens the list of
 * downloaded packs.
 */
public class DownExpressionFragment extends Fragment {

    /** A tap on a pack of the grid; only the position counts. */
    public interface mFaceViewItemlistenner {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Backing list shared with the grid adapter; it is cleared and refilled in place, so the
     * adapter keeps the same list.
     */
    private final List<String> mItems = new ArrayList<>();
    private ExpressionsDownRecyclerViewAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_down_expression, container, false);
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.rv_down_expression);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new ExpressionsDownRecyclerViewAdapter(getContext(), mItems);
        mAdapter.setOnItemClickListener(new mFaceViewItemlistenner() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                download(position);
            }
        });
        grid.setAdapter(mAdapter);
        view.findViewById(R.id.tv_expression_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ExpressionManagerActivity.class));
            }
        });
        // load runs each time the view is created, so returning to this fragment asks the server
        // again.
        load();
        return view;
    }

    private void load() {
        // One request with paging arguments 1 and 100; no further pages are requested.
        LogicEngine.getInstance().getMxmClient().findEmoticonList(new MxmPagingEntity(1, 100))
                .enqueue(new SelvonoCallback<MxmFindEmoticonResult>() {
                    @Override
                    public void onSuccess(MxmFindEmoticonResult data) {
                        mItems.clear();
                        // A null result or null list leaves the grid empty.
                        if (data != null && data.getList() != null) {
                            for (Object item : data.getList()) {
                                // Each entry is stored in its String.valueOf form, and that string
                                // is what packDir and the download URL work from.
                                mItems.add(String.valueOf(item));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(ErrorResult error) {
                        // The callback can arrive after the fragment is detached, and getContext
                        // is then null.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** The pack's folder: the icon's file name without ".png". */
    static File packDir(String item) {
        // For example, "emoticon/cat.png" gives "cat", so the folder is <express
        // folder>/<userId>/down/cat; replace removes every ".png" in the name, not only the one at
        // the end.
        String name = item.substring(item.lastIndexOf('/') + 1).replace(".png", "");
        return new File(String.format("%s/%s/down/%s", FilePathUtils.getSDIntance().mkdirsSubFile("/express"),
                LogicEngine.getInstance().getUser().getId(), name));
    }

    private void download(final int position) {
        final String item = mItems.get(position);
        final File dir = packDir(item);
        // An existing folder means the pack is present, so another tap does nothing.
        if (dir.exists()) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // unpacked beside the packs under another name first, so that a pack half fetched never counts as downloaded
                File part = new File(dir.getParentFile(), System.currentTimeMillis() + dir.getName());
                // The zip's name is the temporary folder's name plus .zip, so the time stamp makes
                // both unique for each attempt.
                File zip = new File(dir.getParentFile(), part.getName() + ".zip");
                try {
                    ResponseBody body = LogicEngine.getInstance().getFileTransController()
                            .downloads(LogicEngine.getMxmUrl() + LogicEngine.getAttachmentUrl() + item.replace(".png", ".zip"));
                    if (body == null) {
                        return false;
                    }
                    // Creates the user's down folder before the zip is written into it.
                    dir.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(zip)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read reports no more bytes.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // && short-circuits, so the rename runs only after a successful unzip, and a
                    // false result from either step counts as a failed download.
                    return FilePathUtils.unZipResourcePackage(zip, part.getPath()) && part.renameTo(dir);
                } catch (Exception e) {
                    LogUtil.e("download expression " + item, e);
                    return false;
                } finally {
                    // Runs in every case and always deletes the zip; after a successful rename,
                    // part no longer exists, so only a failed attempt leaves anything for
                    // deleteFile to remove.
                    zip.delete();
                    FilePathUtils.deleteFile(part.getPath());
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (ok) {
                    // Redraws only the tapped cell, and the event makes the panel rebuild its pack
                    // tabs.
                    mAdapter.notifyItemChanged(position);
                    EventBus.getDefault().post(new RefreshExpressionEvent());
                } else if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.business_expression_download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
