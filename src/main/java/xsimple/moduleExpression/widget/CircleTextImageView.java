/*
 * Draws either an image cropped into a rounded rectangle or, when only text is set, one or two
 * characters centered on a vertical two-color gradient, with an optional stroked border. Each
 * image setter and setText stores its input and then calls calc. calc derives the inner radius,
 * scales a BitmapShader onto mBitmapPaint, and sizes the text and its baseline from the current
 * width and height. onSizeChanged rebuilds the gradient and reruns calc so these values follow the
 * layout, and onDraw paints with what calc prepared, letting a set bitmap take precedence over
 * text.
 */
package xsimple.moduleExpression.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solsavan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class CircleTextImageView extends ImageView {
    private Bitmap mBitmap;//要绘制的图片
    private Paint mTextPaint, mBitmapPaint, mBorderPaint, mFillPaint;
    protected float mBorderRadius, mDrawableRadius;
    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private String text; // 要绘制的文字
    private int baseline;//字baseline
    private LinearGradient backGradient;
    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;
    private int colorStart;
    private int colorEnd;
    private boolean onDraw = true;

    /**
     * No attributes are read here, so the border width stays 0 and colorStart and colorEnd keep 0,
     * which gives a fully transparent gradient.
     */
    public CircleTextImageView(Context context) {
        super(context);
        initPaint();
    }

    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Border width is read in pixels, with 0 meaning no border, and the gradient colors fall
        // back to the cor_man_start and cor_man_end resources. These values must be read before
        // initPaint, which copies mBorderColor and mBorderWidth into the border paint.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleTextImageView_borderWidth, DEFAULT_BORDER_WIDTH);
        mBorderColor = a.getColor(R.styleable.CircleTextImageView_borderColor, DEFAULT_BORDER_COLOR);
        colorStart = a.getColor(R.styleable.CircleTextImageView_colorS, getResources().getColor(R.color.cor_man_start));
        colorEnd = a.getColor(R.styleable.CircleTextImageView_colorE, getResources().getColor(R.color.cor_man_end));
        a.recycle();
        initPaint();
    }

    public CircleTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same reads as the two-argument constructor, with defStyleAttr supplying defaults for
        // attributes the layout leaves out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextImageView, defStyleAttr, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleTextImageView_borderWidth, DEFAULT_BORDER_WIDTH);
        mBorderColor = a.getColor(R.styleable.CircleTextImageView_borderColor, DEFAULT_BORDER_COLOR);
        colorStart = a.getColor(R.styleable.CircleTextImageView_colorS, getResources().getColor(R.color.cor_man_start));
        colorEnd = a.getColor(R.styleable.CircleTextImageView_colorE, getResources().getColor(R.color.cor_man_end));
        a.recycle();
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs down the full view height, colorStart at the top and colorEnd at the
        // bottom, so it has to be rebuilt whenever the height changes.
        backGradient = new LinearGradient(0, 0, 0, h, new int[]{colorStart, colorEnd}, null, Shader.TileMode.CLAMP);
        // calc reads getWidth and getHeight, so the radius, shader scale and text baseline are
        // refreshed for the new size.
        calc();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        calc();
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable leaves mBitmap null, so onDraw shows the text if any has been set.
        mBitmap = getBitmapFromDrawable(drawable);
        calc();
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        calc();
        invalidate();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // Bitmap.createBitmap rejects a zero or negative size, so a drawable without a positive
        // intrinsic width or height is drawn at 1 px in that dimension.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        // Opaque drawables go into RGB_565, which has no alpha channel and half the memory of
        // ARGB_8888; anything with transparency keeps ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        //是否绘制边框
        if (mBorderWidth > 0) {
            // The border is stroked first along the full view bounds with 12 px corner radii, and
            // the image or gradient is then painted over the same rounded rectangle.
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 12, 12, mBorderPaint);
        }
        // An image wins over text, so the gradient and text are drawn only when text is non-empty
        // and mBitmap is null. With neither, mBitmapPaint fills the shape in gray unless calc has
        // already given it an image shader.
        if (TextUtils.isEmpty(text) || mBitmap != null) {
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 12, 12, mBitmapPaint);
        } else {
            // The shader replaces the paint color, but the paint's alpha still applies, which is
            // why setText makes this paint opaque first.
            mFillPaint.setShader(backGradient);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()) , 12, 12, mFillPaint );
            // x is the horizontal center because the text paint is center-aligned; baseline was
            // computed in calc.
            canvas.drawText(text, getWidth() / 2, baseline, mTextPaint);
        }
    }

    // 初始化画笔
    private void initPaint() {
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);//抗锯齿
        mBitmapPaint.setColor(Color.GRAY);
        //边框画笔
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        //填充
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setColor(Color.TRANSPARENT);
        // 文字画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);//抗锯齿
        mTextPaint.setStyle(Paint.Style.FILL);//画笔类型
        mTextPaint.setTextAlign(Paint.Align.CENTER);//文字对齐方式
        mTextPaint.setColor(Color.WHITE); //文字颜色
    }

    //设置要绘制的文字
    public void setText(String endString) {
        this.text = getShowText(endString);
        // Opaque white gives the fill paint full alpha so the gradient shows; with the initial
        // transparent color it would stay invisible.
        mFillPaint.setColor(Color.rgb(255, 255, 255));
        // calc runs while the old bitmap is still set, then clearing mBitmap is what sends onDraw
        // to the text branch.
        calc();
        mBitmap = null;
        invalidate();
    }

    private void calc() {
        // calc can be reached before a constructor calls initPaint, for example when an image is
        // set while the ImageView constructor runs, so it only creates the paints and leaves the
        // sizing to a later call.
        if (null == mBitmapPaint) {
            initPaint();
            return;
        }
        // For a 100×80 view with a 4 px border, mBorderRadius is min(48, 38) = 38 and
        // mDrawableRadius is min(92, 72) / 2 = 36, all in integer arithmetic before the float
        // assignment.
        mBorderRadius = Math.min((getWidth() - mBorderWidth) / 2, (getHeight() - mBorderWidth) / 2);
        mDrawableRadius = Math.min((getWidth() - mBorderWidth * 2), (getHeight() - mBorderWidth * 2)) / 2;

        if (mBitmap != null) {
            // Scales the bitmap so its shorter side spans twice mDrawableRadius: a 144×200 bitmap
            // in that view gets 72 / 144 = 0.5. The shader starts at the top-left corner, and
            // CLAMP stretches edge pixels beyond the bitmap.
            float scale = mDrawableRadius * 2.0f / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            Matrix mShaderMatrix = new Matrix();
            mShaderMatrix.setScale(scale, scale);

            BitmapShader mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapShader.setLocalMatrix(mShaderMatrix);

            mBitmapPaint.setShader(mBitmapShader);
        }

        if (!TextUtils.isEmpty(text)) {
            // Text size shrinks with the character count: at radius 36, one character is 36 px and
            // two are 18 px.
            mTextPaint.setTextSize(mDrawableRadius / text.length());
            Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();//文字度量
            // Font top is negative and bottom positive, so this centers the glyph box vertically:
            // height 80, top -40 and bottom 10 give 40 + 20 - 5 = 55.
            baseline = getHeight() / 2 - fontMetricsInt.top / 2 - fontMetricsInt.bottom / 2;
        }
    }


    private String getShowText(String text) {
        if (TextUtils.isEmpty(text)) return "";
        int length = text.length();
        // A single character is kept, an all-digit string keeps its first two digits ("123"
        // becomes "12"), and anything else keeps only its first character.
        if (length == 1) {
            return text;
        } else {
            if (isNumeric(text)) {
                return text.substring(0, 2);
            } else {
                return text.substring(0, 1);
            }
        }
    }

    //正则匹配数字
    public boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The pattern must match the whole string; the empty check above makes "" false even
        // though [0-9]* would accept it.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    //根据内容的哈希值选取颜色
    private int getColor(String content) {
        String nContent = content == null ? "" : content;
        List<String> colorList = new ArrayList<>();
        colorList.add("#ED6555");
        colorList.add("#8568EB");
        colorList.add("#569AF0");
        colorList.add("#EE7B2D");
        colorList.add("#2EC4D9");
        colorList.add("#AF5EDB");
        colorList.add("#E95959");
        colorList.add("#40BDE8");
        colorList.add("#EFB51B");
        colorList.add("#9EC65A");
        // Equal content always maps to the same palette entry, null is treated as the empty
        // string, and a hash of 23 picks index 3, the fourth color.
        int index = Math.abs(nContent.hashCode()) % colorList.size();
        String color = colorList.get(index);
        return Color.parseColor(color);
    }

    //是否绘制（传递状态）
    public void setonDraw(boolean onDraw) {
        // Stores the flag and schedules a redraw.
        this.onDraw = onDraw;
        invalidate();
    }
}
