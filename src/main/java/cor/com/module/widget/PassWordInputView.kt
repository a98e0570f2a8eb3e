/*
 * Draws a stroked circle with the digit "1" centered inside it, styled by theme attributes for
 * text size, color and radius. The constructor reads those attributes, configures the one Paint
 * shared by both draw calls, and measures the glyph bounds once into mBound. onMeasure sizes the
 * view from the radius when the size is not fixed. onDraw then replaces that radius with one that
 * fits the final content box, and it centers the text with the stored bounds.
 */
package cor.com.module.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import cor.com.module.R

import org.jetbrains.anko.dip

class PassWordInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val mPaint: Paint by lazy { Paint() }
    private val mBound: Rect by lazy { Rect() }
    private val mDefaultRdius: Int = context.dip(20)
    /**
     * This is in pixels, not sp, and stays 20 unless the text size attribute is set.
     */
    private var mTextSize = 20
    private var mRadius = 10
    private val mStrokeWith = 2
    private var mColor = 0

    init {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.PassWordInputView, defStyleAttr, 0)
        // Only the attributes actually set are visited, so unset ones keep the field defaults
        // above.
        val attrs = (0 until ta.indexCount).map { ta.getIndex(it) }
        attrs.forEach {
            if (it == R.styleable.PassWordInputView_password_view_text_size)
                mTextSize = ta.getDimensionPixelSize(it, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics).toInt())
            else if (it == R.styleable.PassWordInputView_password_view_color) {
                mColor = ta.getColor(it, R.color.black)
            } else if (it == R.styleable.PassWordInputView_password_view_radius) {
                mRadius = ta.getDimensionPixelSize(it, mDefaultRdius)
            }
        }
        // All values must be read before the TypedArray is recycled.
        ta.recycle()

        mPaint.run {
            color = mColor
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            textSize = mTextSize.toFloat()
            strokeWidth = 2f
            // The glyph bounds are taken once, with the final text size, so onDraw depends on
            // textSize not changing later.
            getTextBounds("1", 0, 1, mBound)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //measure width
        val mWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        var mWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        // EXACTLY keeps the given width. AT_MOST ignores the parent's limit and uses the diameter
        // plus stroke and padding: radius 10, stroke 2 and no padding give 24. UNSPECIFIED gives
        // 0.
        if (mWidthMode != MeasureSpec.EXACTLY) {
            mWidthSize = when (mWidthMode) {
                MeasureSpec.AT_MOST -> mRadius * 2 + mStrokeWith * 2 + paddingLeft + paddingRight;
                else -> 0
            }
        }
        //measure height

        val mHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        val mHeightSize = MeasureSpec.getSize(heightMeasureSpec)
        var mHeight = 0
        // Height follows the same rules as width, and UNSPECIFIED leaves it at 0.
        if (mHeightMode == MeasureSpec.EXACTLY) {
            mHeight = mHeightSize
        } else if (mHeightMode == MeasureSpec.AT_MOST) {
            mHeight = mRadius * 2 + mStrokeWith * 2 + paddingTop + paddingBottom;
        }
        setMeasuredDimension(mWidthSize, mHeight)

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // Content of 100 by 60 with no padding gives a radius of 30, so the radius attribute only
        // affects measurement.
        mRadius = Math.min(contentWidth, contentHeight) / 2
        mPaint.style = Paint.Style.STROKE
        canvas.drawCircle((paddingLeft + contentWidth / 2).toFloat(), (paddingTop + contentHeight / 2).toFloat(), mRadius.toFloat(), mPaint)
        // The text is filled, while the circle drawn just before stays an outline.
        mPaint.style = Paint.Style.FILL_AND_STROKE
        // Centers "1" in the circle by offsetting the circle's center with the center of its measured bounds.
        canvas.drawText("1", (paddingLeft + contentWidth / 2f) - mBound.exactCenterX(), (paddingTop + contentHeight / 2f) - mBound.exactCenterY(), mPaint)
    }
}
