/*
 * Text item, used for every content type that the adapter does not map elsewhere. Reply and
 * location contents are JSON that is turned into display text first. The text then goes through
 * AtUtil.decode and SpannableUtils.matchEmoji into the content view. A tap does nothing.
 */
package com.lanlatec.im.adpter.item.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatec.im.R;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.db.datatable.IMMessage;

import xsimple.moduleExpression.utils.AtUtil;
import xsimple.moduleExpression.utils.SpannableUtils;

/**
 * A row of text: its emoji drawn and its @mentions as "@name"; a reply shows the quoted message
 * above its text, a location its place.
 */
public class ItemText extends ItemContent {

    public ItemText(IMChatHolder mHolder, int mPosstion, IMMessage mData) {
        super(mHolder, mPosstion, mData);
    }

    @Override
    protected void onBindView() {
    }

    @Override
    public void onSetContentView() {
        String text = mData.getContent();
        // Bad JSON throws JsonSyntaxException, a missing key makes get return null and throw
        // NullPointerException; both are RuntimeExceptions, so the raw content is shown instead.
        try {
            if ("IM_Reply".equals(mData.getContentType())) {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                // Example: {"replyName":"A","replyContent":"hi","content":"ok"} becomes 「A: hi」, a
                // line break, then ok.
                text = "「" + json.get("replyName").getAsString() + ": " + json.get("replyContent").getAsString() + "」\n"
                        + json.get("content").getAsString();
            } else if ("IM_location".equals(mData.getContentType())) {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                text = mHolder.mContext.getString(R.string.im_digest_location) + json.get("name").getAsString()
                        + "\n" + json.get("address").getAsString();
            }
        } catch (RuntimeException e) {
            // shown as it came
        }
        SpannableUtils.matchEmoji(mMessageContent, AtUtil.decode(text));
    }

    @Override
    public void onClickContentView() {
    }
}
