/*
 * Renders a function-card message with a title, an icon and HTML body text. Binding shows the
 * stored name at once and asks the router for the function's app details. The async reply replaces
 * the title and loads the icon, but only if the title view still belongs to the same request. A
 * click builds a startApp router URI from the key, name and url.
 */
package com.lanlatec.im.adpter.item.chat;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.xsimple.HtmlTagHandler;
import com.solsavan.engine.LogicEngine;
import com.lanlatec.im.R;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.db.datatable.IMFunInfo;
import com.lanlatec.im.db.datatable.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemFun extends ItemContent {

    private View vMain;

    private ImageView ivIcon;

    private TextView tvTitle;

    private TextView tvContent;

    public ItemFun(IMChatHolder mHolder, int mPosstion, IMMessage mData) {
        super(mHolder,mPosstion,mData);
    }

    @Override
    public void onBindView() {
        vMain = mHolder.getView(R.id.message_chat_fun);
        ivIcon = (ImageView) vMain.findViewById(R.id.kim_chat_item_fun_icon);
        tvTitle = (TextView) vMain.findViewById(R.id.kim_chat_item_fun_title);
        tvContent = (TextView) vMain.findViewById(R.id.kim_chat_item_fun_content);
    }

    @Override
    public void onSetContentView() {
        // Without function info the card is hidden and the plain text view stays visible.
        IMFunInfo funInfo = mData.getIMFunInfo();
        if (funInfo == null) {
            vMain.setVisibility(View.GONE);
            return;
        }
        mMessageContent.setVisibility(View.GONE);
        tvTitle.setText(funInfo.getName());
        vMain.setVisibility(View.VISIBLE);
        // The card is fixed at MAX_WIDTH, 60% of the display width, and wraps its height.
        vMain.setLayoutParams(new RelativeLayout.LayoutParams(MAX_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        final String url = "CorComponentWork://method/getFunction?key="+funInfo.getKey();
        // The request URI is stored as the title's tag, so the async callback can tell whether
        // this view has since been rebound to another message.
        tvTitle.setTag(url);
        CorRouter.getCorRouter().getmClient().invoke(mHolder.mContext, new CorUri(url), new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                // Only code 0 is used, and a reply arriving after the view was reused (tag no
                // longer equal) is dropped.
                if (result.getCode() == 0 && url.equals(tvTitle.getTag())) {
                    try {
                        JSONObject json = new JSONObject(result.getData());
                        Log.e("Tag+++", json.toString());
                        // A missing appName sets an empty title, replacing the stored name shown
                        // earlier.
                        tvTitle.setText(json.optString("appName", ""));
                        // The icon path from the reply is appended to LogicEngine's base URL. The
                        // same drawable is used while loading and on failure.
                        Glide.with(mHolder.mContext)
                                .load(LogicEngine.getMxmUrl() + json.optString("icon"))
                                .asBitmap()
                                .placeholder(R.drawable.ic_light_icon)
                                .error(R.drawable.ic_light_icon)
                                .fitCenter()
                                .into(ivIcon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // span tags are renamed to a tag Html.fromHtml does not know, so they are passed to
        // HtmlTagHandler, which gets the view's context and text colors.
        Spanned result = Html.fromHtml(
                funInfo.getContent().replace("<span", "<MYSPAN").replace("</span>", "</MYSPAN>"),
                null,
                new HtmlTagHandler(tvContent.getContext(), tvContent.getTextColors()));
        tvContent.setText(result);
        tvContent.setMaxWidth(MAX_WIDTH);
    }

    @Override
    public void onClickContentView() {
        IMFunInfo funInfo = mData.getIMFunInfo();
        // The key, name and url are joined into the query string exactly as stored.
        String url = "CorComponentWork://method/startApp?" +
                "key=" + funInfo.getKey() + "&" +
                "name=" + funInfo.getName() + "&" +
                "url=" + funInfo.getUrl();
        // The router reply is only logged.
        CorRouter.getCorRouter().getmClient().invoke(vMain.getContext(), new CorUri(url), new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                Log.d("startApp", "yes");
            }
        });
    }
}
