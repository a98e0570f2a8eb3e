/*
 * Base class for the content area of one chat row; subclasses render one message type each.
 * onBindContentView is the fixed sequence for each bind. It resets the shared views (text, read
 * mark, voice time, checkbox), then calls the subclass's onBindView to find its own views and
 * onSetContentView to fill them. After that it applies multi-select state and restarts a voice
 * animation if needed. The nested transformation scales an image to a bounded size and clips it to
 * a rounded shape.
 */
package com.lanlatec.im.adpter.item.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.selvono.access.util.Util;
import com.lanlatec.im.R;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.control.iable.IIMChatLogic;
import com.lanlatec.im.db.datatable.IMMessage;

import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.PhoneUtile;

import java.util.List;

public abstract class ItemContent {

    /**
     * TextView
     */
    protected TextView mMessageContent;
    /**
     * imageView
     */
    protected ImageView mIsReadView;

    /**
     * voiceTtime
     */
    protected TextView mVoiceTime;
    /**
     * content
     */
    protected RelativeLayout mItemContent;


    /**
     * checkbox
     */
    protected CheckBox mIsChecked;

    /**
     * max_width
     */
    protected static final int MAX_WIDTH = (int) (Util.getDisplayMetrics().widthPixels * 0.6);

    /**
     * The message shown by this item; setData swaps it without rebinding any view.
     */
    protected IMMessage mData;
    /**
     * position
     */
    protected int mPosstion;

    protected IMChatHolder mHolder;

    protected IIMChatLogic mImChatLogic;

    /**
     * Copied from the message once in the constructor, and not updated by setData.
     */
    protected int sendOrReceive;

    /**
     * The holder must already supply the chat logic, and mData must be non-null, because both are
     * read here.
     */
    public ItemContent(IMChatHolder mHolder, int mPosstion, IMMessage mData) {
        this.mData = mData;
        this.mPosstion = mPosstion;
        this.mHolder = mHolder;
        sendOrReceive = mData.getSendOrReceive();
        mImChatLogic = mHolder.getIIMChatLogic();
    }

    public IMMessage getData() {
        return mData;
    }

    /**
     * Views change only on the next onBindContentView, and sendOrReceive keeps the direction of
     * the message passed to the constructor.
     */
    public void setData(IMMessage data) {
        this.mData = data;
    }


    protected abstract void onBindView();

    /**
     * The order matters: subclass views must be found before onSetContentView uses them. The
     * shared defaults set here come first, so a subclass can override them, for example by hiding
     * mMessageContent. Being final keeps that order fixed for every item type.
     */
    public final void onBindContentView(RelativeLayout parentView) {
        mItemContent = parentView;
        mMessageContent = (TextView) mHolder.getView(R.id.message_chat_text);
        mIsReadView = (ImageView) mHolder.getView(R.id.message_chat_is_read);
        // The read mark and voice time start hidden on each bind, so a reused row does not keep
        // another message's state; subclasses turn them on in onSetContentView.
        mIsReadView.setVisibility(View.GONE);
        mVoiceTime = (TextView) mHolder.getView(R.id.message_chat_voice_time);
        mVoiceTime.setVisibility(View.GONE);
        mIsChecked = (CheckBox) mHolder.getView(R.id.message_is_checked);
        mMessageContent.setVisibility(View.VISIBLE);
        // Null or empty content shows as an empty string.
        mMessageContent .setText(TextUtils.isEmpty(mData.getContent()) ? "" : mData.getContent());
        onBindView();
        onSetContentView();
        onSetSelectedMode();
        onSetContentViewState();
    }


    /**
     * Only voice items are affected: the animation restarts when this message's local id matches
     * the id of the voice the chat logic reports as playing.
     */
    private void onSetContentViewState() {
        if (this instanceof ItemVoice) {
            ItemVoice itemVoice = (ItemVoice) this;
            if (mImChatLogic.getPlayVoieLocalId() == mData.getLocalId()) {
                itemVoice.runAnimator();
            }
        }
    }

    /**
     * Applies the chat-wide select mode to this row's checkbox, using the selected list held by
     * the chat logic.
     */
    private void onSetSelectedMode() {
        List<IMMessage> imMessages = mImChatLogic.getSelectedMessageList();
        if (mImChatLogic.getCheckBoxVisiblity()) {
            mIsChecked.setVisibility(View.VISIBLE);
            // The old listener is detached before setChecked, so setting the checkbox by code does
            // not report a change for this or a previously bound message.
            mIsChecked.setOnCheckedChangeListener(null);
            // The checkbox is checked when the selected list contains this message, by IMMessage
            // equality. In this branch the list must be non-null.
            mIsChecked.setChecked(imMessages.contains(mData));
            if (mIsChecked.isChecked()) {
                ColorChangeUtil.changButtonColor(mIsChecked, ColorChangeUtil.getThemeColor());
            } else {
                ColorChangeUtil.changButtonColor(mIsChecked, Color.parseColor("#CCCCCC"));
            }
            mIsChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mImChatLogic.onMessageCheckChanged(mData, isChecked);
                }
            });
        } else {
            mIsChecked.setVisibility(View.GONE);
            // Binding any row while select mode is off empties the shared selected list.
            if (imMessages != null && imMessages.size() > 0) {
                mImChatLogic.getSelectedMessageList().clear();
            }
        }
    }

    public abstract void onSetContentView();


    public abstract void onClickContentView();


    /**
     * Short toast for a ready string; the resource-id overload below shows a long toast.
     */
    public void showToast(String msg) {
        Toast.makeText(mHolder.mContext, msg, Toast.LENGTH_SHORT).show();
    }


    public void showToast(int msgId) {
        Toast.makeText(mHolder.mContext, mHolder.mContext.getString(msgId), Toast.LENGTH_LONG).show();
    }


    /**
     * Glide transformation that scales the image so its longer edge equals max. It masks the image
     * to a rounded rectangle with one top corner left square, the right corner for sent and the
     * left for received. The outWidth and outHeight arguments are not used.
     */
    class IMBitmapTransformation extends BitmapTransformation {

        private int max;
        private boolean isSend;

        public IMBitmapTransformation(Context context, int max, boolean isSend) {
            super(context);
            this.max = max;
            this.isSend = isSend;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Worked example with max 300: a 400×800 image gives 400/(800/300) = 150 wide and 300
            // high. A landscape 800×400 image takes the branch below and gives 300×150. A square
            // image stays in this path and gives 300×300.
            int width = (int) (toTransform.getWidth() / ((toTransform.getHeight() * 1.0f) / max));
            int height = max;
            if (toTransform.getWidth() > toTransform.getHeight()) {
                width = max;
                height = (int) (toTransform.getHeight() / ((toTransform.getWidth() * 1.0f) / max));
            }
            // A bitmap of the exact size is reused from Glide's pool when one exists; otherwise a
            // new one is allocated.
            Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);
            // The corner radius is 8dp converted to pixels with the holder's context.
            float roundPx = PhoneUtile.dp2px(mHolder.mContext, 8);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // The rectangle covers the top quarter on one side, so that corner of the mask stays
            // square.
            if (isSend) {
                canvas.drawRect(new Rect(width / 2, 0, width, height / 2), paint);
            } else {
                canvas.drawRect(new Rect(0, 0, width / 2, height / 2), paint);
            }
            // With SRC_IN, image pixels are kept only where the mask was painted, so the stretched
            // image takes the mask's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(toTransform, null, new Rect(0, 0, width, height), paint);
            return bitmap;
        }

        @Override
        public String getId() {
            return "";
        }
    }
}
