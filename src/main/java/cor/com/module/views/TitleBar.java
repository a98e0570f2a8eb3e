/*
 * Implements a reusable title-bar widget: a RelativeLayout that inflates its own layout holding a
 * title, an optional second title, left and right image and text actions, a separator line and a
 * status-bar placeholder. Construction runs one fixed path: styled attributes are copied into
 * fields, the layout is inflated and its children looked up, then those fields are pushed into the
 * children through the public setters. After construction, callers restyle or rewire the bar
 * through the setters, or take the child views from the getters. Action images are tinted with the
 * skin manager's theme text color, and the root row gets the skin background.
 */
package cor.com.module.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import cor.com.module.R;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.PhoneUtil;
import cor.com.module.util.SharedPrefsHelper;

/**
 * Title Bar
 *
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Child views found in the inflated layout; every setter writes to one of them, so none may be
     * used before initView has run.
     */
    private LinearLayout mRootLl;
    private View mRootLy;
    private ImageView mLeftActionIV;
    private TextView mLeftActionTV;
    private TextView mTitleTV;
    private TextView mTitleTV2;
    private ImageView mRightActionIV;
    private TextView mRightActionTV;
    private View mSeparatorLineLy;

    /**
     * Placeholder sized in the layout for the system status bar; setIsImmerse is the only code
     * that shows or hides it.
     */
    private View mStatusBar;
    /**
     * The fields from here down hold attribute values only between getObtainStyleAttributes and
     * the end of initView. The setters change the views directly and leave these fields as they
     * were.
     */
    private boolean isSeparatorLine;
    private String title;
    private int titleColor;
    private int titleSize;
    private int titleTextStyle;
    private Drawable leftImg;
    private String leftText;
    private int leftColor;
    private int leftSize;
    private int leftTextStyle;

    /**
     * When true, initView makes this view the left image's click listener, so that tapping the
     * image finishes the hosting Activity.
     */
    private boolean isAutoBackFinish;

    private Drawable rightImg;
    private String rightText;
    private int rightColor;
    private int rightSize;
    private int rightTextStyle;
    private int separatorColor;

    private int separatorSize;
    private int leftTextPaddingLeft;
    private int leftTextPaddingRight;

    private int rightTextPaddingLeft;
    private int rightTextPaddingRight;

    public void setSeparatorLineColor(@ColorInt int color) {
        mSeparatorLineLy.setBackgroundColor(color);
    }

    public void setSeparatorLineColorRes(@ColorRes int res) {
        mSeparatorLineLy.setBackgroundResource(res);
    }

    /**
     * Heights of zero or less are ignored, and the line keeps its current height. This means an
     * unset separatorSize of 0 passed from initView is a no-op.
     */
    public void setSeparatorLineSize(int height) {
        if (height > 0) {
            ViewGroup.LayoutParams params = mSeparatorLineLy.getLayoutParams();
            params.height = height;
            mSeparatorLineLy.setLayoutParams(params);
        }
    }

    public void setSeparatorLineSizeRes(@DimenRes int res) {
        int height = getResources().getDimensionPixelSize(res);
        if (height > 0) {
            ViewGroup.LayoutParams params = mSeparatorLineLy.getLayoutParams();
            params.height = height;
            mSeparatorLineLy.setLayoutParams(params);
        }
    }

    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    /**
     * Resource text goes through toString(), so any styled spans in the string are dropped.
     */
    public void setTitle(@StringRes int resid) {
        setTitle(getResources().getText(resid).toString());
    }

    /**
     * Makes the second title visible on every call, even for an empty string. No method here hides
     * it again.
     */
    public void setTitle2(String title) {
        mTitleTV2.setVisibility(VISIBLE);
        mTitleTV2.setText(title);
    }

    public void setTitle2(@StringRes int resid) {
        setTitle2(getResources().getText(resid).toString());
    }

    public void setTitleColor(@ColorInt int color) {
        mTitleTV.setTextColor(color);
    }

    public void setTitleColorRes(@ColorRes int res) {
        mTitleTV.setTextColor(getResources().getColor(res));
    }

    /**
     * The one-argument TextView.setTextSize reads the value as sp, which is why initView converts
     * its pixel attribute through PhoneUtil.px2sp before calling it.
     */
    public void setTitleSize(int textSize) {
        mTitleTV.setTextSize(textSize);
    }

    public void setTitleSize(int unit, int textSize) {
        mTitleTV.setTextSize(unit, textSize);
    }

    /**
     * SRC_IN keeps the drawable's shape but replaces its colors with the skin's theme text color.
     * The filter is set on the passed drawable object itself. A null drawable hides the image view
     * instead of clearing it.
     */
    public void setLeftActionDrawable(Drawable left) {
        if (left != null) {
            left.setColorFilter(new PorterDuffColorFilter(SkinManager.getInstance().getColor(R.color.theme_text_colors), PorterDuff.Mode.SRC_IN));
            mLeftActionIV.setImageDrawable(left);
            mLeftActionIV.setVisibility(VISIBLE);
        } else {
            mLeftActionIV.setVisibility(GONE);
        }
    }

    public void setLeftActionDrawable(@DrawableRes int res) {
        Drawable drawable = getResources().getDrawable(res);
        setLeftActionDrawable(drawable);
    }

    /**
     * Null or empty text hides the view. Any other text sets it and makes the view visible.
     */
    public void setLeftActionText(String left) {
        if (!TextUtils.isEmpty(left)) {
            mLeftActionTV.setText(left);
            mLeftActionTV.setVisibility(VISIBLE);
        } else {
            mLeftActionTV.setVisibility(GONE);
        }
    }

    public void setLeftActionText(@StringRes int resid) {
        setLeftActionText(getResources().getText(resid).toString());
    }

    public void setLeftActionTextColor(@ColorInt int color) {
        mLeftActionTV.setTextColor(color);
    }

    public void setLeftActionTextColorRes(@ColorRes int res) {
        mLeftActionTV.setTextColor(getResources().getColor(res));
    }

    public void setLeftActionTextSize(int textSize) {
        mLeftActionTV.setTextSize(textSize);
    }

    public void setLeftActionTextSize(int unit, int textSize) {
        mLeftActionTV.setTextSize(unit, textSize);
    }

    /**
     * Top and bottom padding are forced to 0, overwriting any vertical padding from the layout.
     */
    public void setLeftTextPadding(int left, int right) {
        mLeftActionTV.setPadding(left, 0, right, 0);
    }


    public void setRightActionDrawable(Drawable right) {
        if (right != null) {
            right.setColorFilter(new PorterDuffColorFilter(SkinManager.getInstance().getColor(R.color.theme_text_colors), PorterDuff.Mode.SRC_IN));
            mRightActionIV.setImageDrawable(right);
            mRightActionIV.setVisibility(VISIBLE);
        } else {
            mRightActionIV.setVisibility(GONE);
        }
    }

    public void setRightActionDrawable(@DrawableRes int res) {
        Drawable drawable = getResources().getDrawable(res);
        setRightActionDrawable(drawable);
    }

    public void setRightActionText(String right) {
        if (!TextUtils.isEmpty(right)) {
            mRightActionTV.setText(right);
            mRightActionTV.setVisibility(VISIBLE);
        } else {
            mRightActionTV.setVisibility(GONE);
        }
    }

    public void setRightActionText(@StringRes int resid) {
        setRightActionText(getResources().getText(resid).toString());
    }

    public void setRightActionTextColor(@ColorInt int color) {
        mRightActionTV.setTextColor(color);
    }

    public void setRightActionTextColorRes(@ColorRes int res) {
        mRightActionTV.setTextColor(getResources().getColor(res));
    }

    public void setRightActionTextSize(int textSize) {
        mRightActionTV.setTextSize(textSize);
    }

    public void setRightActionTextSize(int unit, int textSize) {
        mRightActionTV.setTextSize(unit, textSize);
    }

    public void setRightTextPadding(int left, int right) {
        mRightActionTV.setPadding(left, 0, right, 0);
    }

    public TextView getTitleTextView() {
        return mTitleTV;
    }

    /**
     * A View holds one click listener, so these setOn... methods replace any earlier one.
     * setOnLeftImageClick also replaces the auto-finish listener installed in initView.
     */
    public void setOnTitleClick(OnClickListener listener) {
        mTitleTV.setOnClickListener(listener);
    }

    public TextView getLeftTextView() {
        return mLeftActionTV;
    }

    public void setOnLeftTextClick(OnClickListener listener) {
        mLeftActionTV.setOnClickListener(listener);
    }

    public TextView getRightTextView() {
        return mRightActionTV;
    }

    public void setOnRightTextClick(OnClickListener listener) {
        mRightActionTV.setOnClickListener(listener);
    }

    public ImageView getLeftImageView() {
        return mLeftActionIV;
    }

    public void setOnLeftImageClick(OnClickListener listener) {
        mLeftActionIV.setOnClickListener(listener);
    }

    public ImageView getRightImageView() {
        return mRightActionIV;
    }

    public void setOnRightImageClick(OnClickListener listener) {
        mRightActionIV.setOnClickListener(listener);
    }

    /**
     * Each of the three constructors ends in initView, with attrs null and defStyleAttr 0 unless
     * given.
     */
    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * The order matters. Attributes must be read before inflation, because the later setter calls
     * consume those fields. The views must be found before any setter runs, or the setters would
     * write to null.
     */
    private void initView(final AttributeSet attrs) {
        // 获取属性数据
        getObtainStyleAttributes(attrs, R.style.TitleBarDefaultStyle);

        // 初始化布局
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar_layout, this);
        mRootLy = findViewById(R.id.ly_root);
        mSeparatorLineLy = findViewById(R.id.separator_line_ly);
        mTitleTV = findViewById(R.id.tv_title);
        mTitleTV2 = findViewById(R.id.tv_title2);
        mLeftActionIV = findViewById(R.id.iv_left_action_img);
        mLeftActionTV = findViewById(R.id.tv_left_action_text);
        mRightActionIV = findViewById(R.id.iv_right_action_img);
        mRightActionTV = findViewById(R.id.tv_right_action_text);
        mStatusBar = findViewById(R.id.v_status_bar);
        mRootLl = findViewById(R.id.root_ll);
        // Registered only at construction time, so isAutoBackFinish takes effect only through XML
        // or the default style.
        if (isAutoBackFinish) {
            mLeftActionIV.setOnClickListener(this);
        }
        Log.e("Tag+++ 设置页面", "");

        // The preference key defaults to true, so the black text and icon colors apply unless that
        // preference was stored as false. The setters below run afterwards, so a non-zero color
        // attribute still overrides this black. The drawables set later are tinted again by
        // setLeftActionDrawable and setRightActionDrawable.
        if (SharedPrefsHelper.get("isTitle", true).booleanValue()) {
            //设置标题字样黑色
            Log.e("Tag+++ 白色", "白色");
            mTitleTV.setTextColor(getResources().getColor(R.color.black));
            mTitleTV2.setTextColor(getResources().getColor(R.color.black));
            mRightActionTV.setTextColor(getResources().getColor(R.color.black));
            mLeftActionTV.setTextColor(getResources().getColor(R.color.black));
            ColorChangeUtil.changImageViewColor(mRightActionIV, getResources().getColor(R.color.black));
            ColorChangeUtil.changImageViewColor(mLeftActionIV, getResources().getColor(R.color.black));
        }

        // 设置属性值
        mTitleTV.setTypeface(mTitleTV.getTypeface(), titleTextStyle);
        mLeftActionTV.setTypeface(mLeftActionTV.getTypeface(), leftTextStyle);
        mRightActionTV.setTypeface(mRightActionTV.getTypeface(), rightTextStyle);


        setTitle(title);
        // A color of 0 (fully transparent) cannot be told apart from an unset attribute here, so a
        // transparent color in XML is ignored. The same holds for the left and right colors.
        if (titleColor != 0) {
            setTitleColor(titleColor);
        }
        setTitleSize(PhoneUtil.px2sp(getContext(), titleSize));
        setLeftActionDrawable(leftImg);
        setLeftActionText(leftText);
        if (leftColor != 0) {
            setLeftActionTextColor(leftColor);
        }
        setLeftActionTextSize(PhoneUtil.px2sp(getContext(), leftSize));
        setLeftTextPadding(leftTextPaddingLeft, leftTextPaddingRight);
        setRightActionDrawable(rightImg);
        setRightActionText(rightText);
        if (rightColor != 0) {
            setRightActionTextColor(rightColor);
        }
        setRightActionTextSize(PhoneUtil.px2sp(getContext(), rightSize));
        setRightTextPadding(rightTextPaddingLeft, rightTextPaddingRight);
        // The separator is resized and recolored only when the attribute is true. When it is
        // absent, the field stays false and the layout's own separator is left as it is.
        if (isSeparatorLine) {
            setSeparatorLineSize(separatorSize);
            setSeparatorLineColor(separatorColor);
        }

        // The two checks reduce to "API 19 or newer". API 19–20 sets true in the inner branch, 21
        // and up in the else branch, and anything below 19 stays false.
        boolean isImmerse = false;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {//<!--这里21代表5.0-->
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                isImmerse = true;
            }
        } else {
            isImmerse = true;
        }

        setIsImmerse(isImmerse);

        // Runs after inflation and the other setup, so a background given in XML is kept, and the
        // theme color is used only when none was set.
        if (getBackground() == null) {
            setBackgroundResource(R.color.theme_backround_colors);
        }
    }

    /**
     * R.style.TitleBarDefaultStyle is passed as the default style resource, so its values also
     * appear in the index list. Only attributes that are actually set are visited. Fields for the
     * rest keep their Java defaults: 0, null or false.
     */
    private void getObtainStyleAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray mTypedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.TitleBar, 0, defStyle);
        final int num = mTypedArray.getIndexCount();
        for (int i = 0; i < num; i++) {
            int index = mTypedArray.getIndex(i);
            // The getBoolean and getColor defaults only apply when a present attribute cannot be
            // resolved. They are not used for absent attributes, which the loop never visits.
            if (index == R.styleable.TitleBar_tb_isSeparatorLine) {
                isSeparatorLine = mTypedArray.getBoolean(index, true);
            } else if (index == R.styleable.TitleBar_tb_separatorLineColor) {
                separatorColor = mTypedArray.getColor(index, 0xFF000000);
            } else if (index == R.styleable.TitleBar_tb_separatorLineSize) {
                separatorSize = mTypedArray.getDimensionPixelSize(index, 0);
            } else if (index == R.styleable.TitleBar_tb_title_text) {
                title = mTypedArray.getString(index);
            } else if (index == R.styleable.TitleBar_tb_title_textColor) {
                titleColor = mTypedArray.getColor(index, 0xFF000000);
            } else if (index == R.styleable.TitleBar_tb_title_textSize) {
                titleSize = mTypedArray.getDimensionPixelSize(index, 0);
            } else if (index == R.styleable.TitleBar_tb_title_textStyle) {
                titleTextStyle = mTypedArray.getInt(index, 0);
            } else if (index == R.styleable.TitleBar_tb_left_action_img) {
                leftImg = mTypedArray.getDrawable(index);
            } else if (index == R.styleable.TitleBar_tb_left_action_text) {
                leftText = mTypedArray.getString(index);
            } else if (index == R.styleable.TitleBar_tb_left_action_textColor) {
                leftColor = mTypedArray.getColor(index, 0xFF000000);
            } else if (index == R.styleable.TitleBar_tb_left_action_textSize) {
                // Offset truncates while getDimensionPixelSize rounds. For 14.6px, the left size
                // becomes 14 and the title or right size becomes 15. Padding values also use the
                // truncating offset form.
                leftSize = mTypedArray.getDimensionPixelOffset(index, 0);
            } else if (index == R.styleable.TitleBar_tb_left_action_textStyle) {
                leftTextStyle = mTypedArray.getInt(index, 0);
            } else if (index == R.styleable.TitleBar_tb_right_action_img) {
                rightImg = mTypedArray.getDrawable(index);
            } else if (index == R.styleable.TitleBar_tb_right_action_text) {
                rightText = mTypedArray.getString(index);
            } else if (index == R.styleable.TitleBar_tb_right_action_textColor) {
                rightColor = mTypedArray.getColor(index, 0xFF000000);
            } else if (index == R.styleable.TitleBar_tb_right_action_textSize) {
                rightSize = mTypedArray.getDimensionPixelSize(index, 0);
            } else if (index == R.styleable.TitleBar_tb_right_action_textStyle) {
                rightTextStyle = mTypedArray.getInt(index, 0);
            } else if (index == R.styleable.TitleBar_tb_left_action_textPaddingLeft) {
                leftTextPaddingLeft = mTypedArray.getDimensionPixelOffset(index, 0);
            } else if (index == R.styleable.TitleBar_tb_left_action_textPaddingRight) {
                leftTextPaddingRight = mTypedArray.getDimensionPixelOffset(index, 0);
            } else if (index == R.styleable.TitleBar_tb_right_action_textPaddingLeft) {
                rightTextPaddingLeft = mTypedArray.getDimensionPixelOffset(index, 0);
            } else if (index == R.styleable.TitleBar_tb_right_action_textPaddingRight) {
                rightTextPaddingRight = mTypedArray.getDimensionPixelOffset(index, 0);
            } else if (index == R.styleable.TitleBar_tb_isAutoBackFinish) {
                isAutoBackFinish = mTypedArray.getBoolean(index, true);
            }
        }
        // Recycling returns the TypedArray to the framework, so it must come after the last read.
        // No value may be taken from it after this line.
        mTypedArray.recycle();
    }

    /**
     * Only the left image's id is handled. Other views that get this listener do nothing on click.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left_action_img) {
            // 默认设置左边点击事件为关闭Activity
            Context context = getContext();
            // The context is checked directly, not unwrapped. If the view was inflated with a
            // ContextWrapper around the Activity, the check fails and nothing is finished.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * 设置TitleBar是否是沉浸布局，如果为true，显示状态栏占位并加高TitleBar
     *
     * @param isImmerse 是否沉浸
     */
    public void setIsImmerse(boolean isImmerse) {
        // Changes the inner root row's height rather than this view's, so the bar's measured
        // height follows its content.
        ViewGroup.LayoutParams layoutParams = mRootLl.getLayoutParams();
        if (isImmerse) {
            mStatusBar.setVisibility(View.VISIBLE);
            // getDimension returns a float in pixels, and the int cast truncates it. Turning
            // immersion on grows the row from 45dp to 70dp, which makes 25dp more room for the
            // visible placeholder.
            layoutParams.height = (int) getResources().getDimension(R.dimen.dimen_70dp);
        } else {
            mStatusBar.setVisibility(View.GONE);
            layoutParams.height = (int) getResources().getDimension(R.dimen.dimen_45dp);
        }
        mRootLl.setLayoutParams(layoutParams);

        //设置换肤圖片背景
        Drawable backgroundDrawable = SkinManager.getInstance().getDrawable(R.drawable.skin_title_background);
        mRootLl.setBackground(backgroundDrawable);

    }
}
