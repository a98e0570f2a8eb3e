// Replacement of the photo-edit library's DrawMosaicView (photosdk, a source-only library that no registry
// serves): the editor's picture. Strokes paint the brush source (a mosaic, a blur or a pen colour) into
// the picture's pixels, the eraser paints the original back, and text and picture items lie on top.
package photosdk.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import photosdk.operate.ImageObject;
import photosdk.operate.TextObject;
import photosdk.scrawl.DrawAttribute;

/** The picture is drawn fitted to the view and centred; stroke points are kept in the picture's pixels. */
public class DrawMosaicView extends View {

    /** A tap on a text item while items are edited (MosaicType.ADDIMG). */
    public interface MyListener {
        void onClick(TextObject textObject);
    }

    private Bitmap original;
    private Bitmap background;
    private Bitmap picture;
    private Bitmap brushSource;
    private int penColor;
    private int brushWidth = 20;
    private MosaicUtil.MosaicType type = MosaicUtil.MosaicType.MOSAIC;
    private final List<ImageObject> items = new ArrayList<>();
    private final List<List<PointF>> lines = new ArrayList<>();
    private List<PointF> line;
    private ImageObject dragged;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean moved;
    private MyListener listener;
    private final Matrix toView = new Matrix();

    public DrawMosaicView(Context context) {
        super(context);
    }

    public DrawMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The original picture, which the eraser paints back. */
    public void setMosaicBackgroundBitmap(Bitmap bitmap) {
        original = bitmap;
    }

    /** The picture to edit; the strokes start again from it. */
    public void setBackgroundBitmap(Bitmap bitmap) {
        background = bitmap;
        picture = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        requestLayout();
        invalidate();
    }

    /** What the strokes paint from now on (stretched to the picture's size). */
    public void setMosaicResource(Bitmap bitmap) {
        brushSource = bitmap;
        type = MosaicUtil.MosaicType.MOSAIC;
    }

    /** A pen of that colour paints the strokes from now on, with a round tip of the brush width. */
    public void setBrushBitmap(DrawAttribute.DrawStatus status, Bitmap tip, int color) {
        brushSource = null;
        penColor = color;
        type = MosaicUtil.MosaicType.MOSAIC;
    }

    /** The stroke's width in the picture's pixels. */
    public void setMosaicBrushWidth(int width) {
        brushWidth = width;
    }

    public void setMosaicType(MosaicUtil.MosaicType type) {
        this.type = type;
    }

    public void setOnListener(MyListener listener) {
        this.listener = listener;
    }

    public void addItem(ImageObject item) {
        for (ImageObject other : items) {
            other.setSelected(false);
        }
        item.setSelected(true);
        items.add(item);
        invalidate();
    }

    public void removeItem(TextObject item) {
        items.remove(item);
        invalidate();
    }

    public void clearDrawImages() {
        items.clear();
        invalidate();
    }

    /** Drops the strokes: the picture is the one set last again. */
    public void reset() {
        lines.clear();
        if (background != null) {
            picture = background.copy(Bitmap.Config.ARGB_8888, true);
        }
        type = MosaicUtil.MosaicType.MOSAIC;
        invalidate();
    }

    /** Ends the editing of the items, so that the view draws as it is to be saved. */
    public void save() {
        for (ImageObject item : items) {
            item.setSelected(false);
        }
        invalidate();
    }

    /** Each stroke's points, in the picture's pixels. */
    public List<List<PointF>> getBrushPathLinesList() {
        return lines;
    }

    /** Wrapping its content, the view takes the picture's proportions, as large as the room allows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (picture == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float scale = Math.min((float) MeasureSpec.getSize(widthMeasureSpec) / picture.getWidth(),
                (float) MeasureSpec.getSize(heightMeasureSpec) / picture.getHeight());
        setMeasuredDimension(resolveSize(Math.round(picture.getWidth() * scale), widthMeasureSpec),
                resolveSize(Math.round(picture.getHeight() * scale), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (picture == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(picture, toView, new Paint(Paint.FILTER_BITMAP_FLAG));
        for (ImageObject item : items) {
            item.draw(canvas);
        }
    }

    private void updateMatrix() {
        float scale = Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - picture.getWidth() * scale) / 2, (getHeight() - picture.getHeight() * scale) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picture == null) {
            return false;
        }
        if (type == MosaicUtil.MosaicType.ADDIMG) {
            return touchItems(event);
        }
        updateMatrix();
        Matrix toPicture = new Matrix();
        toView.invert(toPicture);
        float[] p = {event.getX(), event.getY()};
        toPicture.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                line = new ArrayList<>();
                line.add(new PointF(p[0], p[1]));
                new Canvas(picture).drawPoint(p[0], p[1], strokePaint());
                break;
            case MotionEvent.ACTION_MOVE:
                if (line != null) {
                    PointF last = line.get(line.size() - 1);
                    new Canvas(picture).drawLine(last.x, last.y, p[0], p[1], strokePaint());
                    line.add(new PointF(p[0], p[1]));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (line != null) {
                    lines.add(line);
                    line = null;
                }
                break;
        }
        invalidate();
        return true;
    }

    private Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(brushWidth);
        Bitmap source = type == MosaicUtil.MosaicType.ERASER ? original : brushSource;
        if (source == null) {
            paint.setColor(penColor);
        } else {
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix stretch = new Matrix();
            stretch.setScale((float) picture.getWidth() / source.getWidth(), (float) picture.getHeight() / source.getHeight());
            shader.setLocalMatrix(stretch);
            paint.setShader(shader);
        }
        return paint;
    }

    /** Moves the item under the finger; a tap on a text item goes to the listener, a tap beside the items is a click. */
    private boolean touchItems(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (int i = items.size() - 1; i >= 0 && dragged == null; i--) {
                    if (items.get(i).contains(x, y)) {
                        dragged = items.get(i);
                    }
                }
                for (ImageObject item : items) {
                    item.setSelected(item == dragged);
                }
                moved = false;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    dragged.moveBy(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged == null) {
                    performClick();
                } else if (!moved && dragged instanceof TextObject && listener != null) {
                    listener.onClick((TextObject) dragged);
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
