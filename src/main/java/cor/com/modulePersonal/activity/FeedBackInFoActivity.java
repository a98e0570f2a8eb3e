/*
 * Shows one feedback entry read-only: its app name, text, phone, email, an optional reply, and a
 * four-column grid of attached images. The entry id comes from the "id" intent extra, and the
 * detail is fetched once from init. initRecyclerView must run before initData, because the request
 * callback refills the shared lists and notifies mAdapter. Tapping an image sends every image URL
 * and the tapped position to the image viewer through the router.
 */
package cor.com.modulePersonal.activity;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmFeedBackDetailResult;
import com.solsavan.media.MediaResource;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.LogUtil;
import cor.com.module.util.UnicodeUtils;
import cor.com.module.widget.ProgressDialog;
import cor.com.modulePersonal.R;
import cor.com.modulePersonal.entity.FeedBackItem;

import java.util.ArrayList;
import java.util.List;

public class FeedBackInFoActivity extends BaseActivity {

    TextView funcTv;
    TextView contentTv;
    TextView phoneTv;
    TextView emailTv;
    TextView replyTv;
    LinearLayout replyTvGroup;
    RecyclerView mRecyclerView;
    private ProgressDialog dialog;

    /**
     * The adapter holds this same list. The callback clears and refills it in place, so it must
     * not be replaced with a new list after initRecyclerView.
     */
    private ArrayList<FeedBackItem> lists;

    private AddFeedBackActivity.ItemImagAdapter mAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_feed_back_info);
    }

    @Override
    protected void init() {
        dialog = ProgressDialog.createDialog(getContext(), null, false);
        funcTv = (TextView) findViewById(R.id.tv_func);
        contentTv = (TextView) findViewById(R.id.tv_content);
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        emailTv = (TextView) findViewById(R.id.tv_email);
        replyTv = (TextView) findViewById(R.id.tv_reply);
        replyTvGroup = (LinearLayout) findViewById(R.id.ll_reply_group);
        initRecyclerView();
        initData();
    }

    private void initData() {
        dialog.show();
        // getStringExtra returns null when the extra is absent. TextUtils.isEmpty treats null and
        // "" alike, so in either case no request is made.
        String id = "";
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            LogUtil.e(id);
        }

        if (!TextUtils.isEmpty(id)) {
            LogicEngine.getInstance().getSystemController()
                    .getDetail(id, new XCallback<MxmFeedBackDetailResult, ErrorResult>() {
                        @Override
                        public void onSuccess(MxmFeedBackDetailResult result) {
                            dialog.dismiss();
                            // On a null result the dialog is still dismissed first, and the views
                            // keep their layout defaults.
                            if (result == null) {
                                return;
                            }
                            funcTv.setText(result.getAppName());
                            // The content goes through UnicodeUtils.unicode2String before display.
                            // The app name, phone and email are shown as received.
                            contentTv.setText(UnicodeUtils.unicode2String(result.getContent()));
                            phoneTv.setText(result.getPhone());
                            emailTv.setText(result.getEmail());
                            String replyStr = result.getReplyContent();
                            // The whole reply block is hidden when the reply is null or empty, not
                            // just its text.
                            if (TextUtils.isEmpty(replyStr)){
                                replyTvGroup.setVisibility(View.GONE);
                            }else {
                                replyTvGroup.setVisibility(View.VISIBLE);
                                replyTv.setText(replyStr);
                            }

                            // Clearing first means a repeated load replaces the images instead of
                            // adding duplicates. Null attachment entries are skipped.
                            lists.clear();
                            List<MxmFeedBackDetailResult.ContentAttrs> list = result.getAttrs();
                            if (list != null) {
                                for (MxmFeedBackDetailResult.ContentAttrs item : list) {
                                    if (item == null) {
                                        continue;
                                    }
                                    // The base from LogicEngine.getMxmUrl() and the attachment
                                    // path are joined with no separator added, so any slash
                                    // between them must come from one of the two strings.
                                    String imgPath = LogicEngine.getMxmUrl() + item.getAttachmentUrl();
                                    FeedBackItem feedBackItem = new FeedBackItem(imgPath);
                                    lists.add(feedBackItem);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(ErrorResult result) {
                            showToast(result.getMessage());
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 图片列表
     */
    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Four images per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(manager);// 布局管理器。
        mRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        lists = new ArrayList<>();
        mAdapter = new AddFeedBackActivity.ItemImagAdapter(getContext(), lists, false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets a 20-pixel gap on its left only. The other offsets stay 0.
                outRect.left = 20;
            }
        });
        mAdapter.setOnItemClickListener(new AddFeedBackActivity.ItemImagAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, FeedBackItem data, int position) {
                onImgItemClick(data, position);
            }

            // Nothing is deleted on this screen, so the delete callback does nothing.
            @Override
            public void onItemDeletClick(View view, int position) {
            }
        });
    }

    /**
     * Builds one network MediaResource per listed path and asks the "CorComponentIM" component to
     * run "startImageViewer". The list goes as JSON and the start index as the decimal string of
     * position.
     */
    private void onImgItemClick(FeedBackItem data, int position) {
        List<MediaResource> resources = new ArrayList<>();
        for (FeedBackItem item : lists) {
            // Entries whose path is "add" are the add-image icon and are left out of the viewer.
            if (!item.getPath().equals("add")) {//过滤掉添加图片的图标
                MediaResource resource = new MediaResource();
                resource.setNetPath(item.getPath());
                resources.add(resource);
            }
        }

        CorUri corUri = new CorUri("CorComponentIM",
                CorUri.Patten.ENUM.method,
                "startImageViewer",
                new CorUri.Param("resources", MediaResource.mediaResourceListToJson(resources)),
                new CorUri.Param("index", position + ""));

        CorRouter.getCorRouter().getmClient().invoke(getContext(), corUri, new RouterCallback() {

            @Override
            public void callback(Result result) {
                // A result code other than 0 is a router-side failure; its message is shown in a
                // short toast.
                if (result.getCode() != 0) {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
