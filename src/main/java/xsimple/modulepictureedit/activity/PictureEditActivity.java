/*
 * Hosts an image editor: the picture comes in the launching Intent as a file path or a byte array,
 * is decoded, fitted to the layout and set as the background of a DrawMosaicView, and the toolbar
 * then switches between colored drawing, mosaic or blur painting, erasing, stickers and text. Text
 * entry and cropping run in child activities whose results come back through onActivityResult;
 * cropping first writes the current canvas to a cache JPEG and then reloads the cropped file as
 * the new background. Finishing renders the view into a bitmap and passes it to listeners carried
 * in the Intent as Parcelables, while leaving without finishing passes null. srcBitmap, mWidth and
 * mHeight are state shared by mosaic(), draw() and the mosaic sub-buttons, so init() must set them
 * before any tool is chosen.
 */
package xsimple.modulepictureedit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavan.R;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.LogUtil;
import cor.com.module.util.StatusBarUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import photosdk.mosaic.DrawMosaicView;
import photosdk.mosaic.MosaicUtil;
import photosdk.operate.ImageObject;
import photosdk.operate.OperateUtils;
import photosdk.operate.TextObject;
import photosdk.scrawl.DrawAttribute;
import photosdk.scrawl.DrawingBoardView;
import photosdk.scrawl.ScrawlTools;
import photosdk.utils.FileUtils;

import xsimple.moduleExpression.ExpressionHelp;
import xsimple.modulepictureedit.manager.OnDrawLineListener;
import xsimple.modulepictureedit.manager.OnPictureEditListener;
import xsimple.modulepictureedit.view.GradientColorPicker;

public class PictureEditActivity extends BaseActivity implements View.OnClickListener{
    private DrawingBoardView drawView;
    private Bitmap srcBitmap;
    private GradientColorPicker colorbar;
    ScrawlTools casualWaterUtil = null;
    /**
     * Opaque ARGB brush color for the drawing tool; the gradient picker replaces it and draw()
     * tints the marker with it.
     */
    private int colour = 0xffe8132b;
    /**
     * Request code for the text editor; onActivityResult compares the returned result code against
     * this same value.
     */
    private int ADDTEXTCOLD = 111;
    /**
     * Request code for the crop screen; onActivityResult compares the returned result code against
     * this same value.
     */
    private int CUTPICTURE = 222;
    private OperateUtils operateUtils;
    private TextView photo_add_pic,photo_add_text,photo_mosaic,photo_tailor,photo_back,photo_darw;
    private Button photo_over;
    private DrawMosaicView mosaic;
    private LinearLayout mosaic_choose,mosaic_choose_fun;
    private TextView mosaic_mosaic,mosaic_glass,mosaic_clear;
    /**
     * Top-level tool (draw or mosaic) whose icon is currently tinted; the next top-level click
     * clears its tint.
     */
    private TextView chooseView;
    private String mPath;
    /**
     * Used only when mPath is empty, both at start and again when the image is reloaded after a
     * crop.
     */
    private byte[] mPictureBytes;
    private int mWidth;
    private int mHeight;
    private Context mContext;
    private LinearLayout photo_imageView;
    private FrameLayout mDecorationLy;
    /**
     * Built lazily on the first sticker click and reused after that.
     */
    ExpressionHelp mExpressionHelp;

    @Override
    protected void initContentView() {
        setContentView(R.layout.layout_photo_edit);
    }

    @Override
    protected void init() {
        mContext = this;
        initview();
        operateUtils = new OperateUtils(this);
        mPath = getIntent().getStringExtra("mPath");
        mPictureBytes = getIntent().getByteArrayExtra("pictureBytes");
        // A non-empty path wins over the byte array; see getTargetBitmap.
        srcBitmap = getTargetBitmap(mPath,mPictureBytes);
        // Scales the decoded image to fit photo_imageView; from here on every tool works on this
        // fitted bitmap, not on the raw decode.
        srcBitmap = operateUtils.compressionFiller(srcBitmap,photo_imageView);
        mosaic.setMosaicBackgroundBitmap(srcBitmap);
        mosaic.setBackgroundBitmap(srcBitmap);
        // Dimensions of the fitted bitmap; mosaic() derives its brush width from mHeight and
        // draw() stretches the marker to mWidth by mHeight.
        mWidth = srcBitmap.getWidth();
        mHeight = srcBitmap.getHeight();
    }

    private void initview() {
        photo_imageView = (LinearLayout) findViewById(R.id.photo_imageView);
        colorbar = (GradientColorPicker) findViewById(R.id.colorbar);
        mosaic_choose_fun = (LinearLayout) findViewById(R.id.mosaic_choose_fun);
        photo_over = (Button) findViewById(R.id.photo_over);
        photo_back = (TextView) findViewById(R.id.photo_back);
        photo_darw = (TextView) findViewById(R.id.photo_darw);
        photo_add_pic = (TextView) findViewById(R.id.photo_add_pic);
        photo_add_text = (TextView) findViewById(R.id.photo_add_text);
        photo_mosaic = (TextView) findViewById(R.id.photo_mosaic);
        photo_tailor = (TextView) findViewById(R.id.photo_tailor);
        mosaic = (DrawMosaicView) findViewById(R.id.mosaic);
        mosaic_choose = (LinearLayout) findViewById(R.id.mosaic_choose);
        mosaic_mosaic = (TextView) findViewById(R.id.mosaic_mosaic);
        mosaic_glass = (TextView) findViewById(R.id.mosaic_glass);
        mosaic_clear = (TextView) findViewById(R.id.mosaic_clear);
        mDecorationLy = (FrameLayout) findViewById(R.id.gp_ly_decoration_container);
        mosaic_mosaic.setOnClickListener(this);
        mosaic_glass.setOnClickListener(this);
        mosaic_clear.setOnClickListener(this);
        mosaic.setOnClickListener(this);
        photo_darw.setOnClickListener(this);
        photo_add_pic.setOnClickListener(this);
        photo_add_text.setOnClickListener(this);
        photo_mosaic.setOnClickListener(this);
        photo_tailor.setOnClickListener(this);
        photo_over.setOnClickListener(this);
        photo_back.setOnClickListener(this);
        colorbar.setOnColorChangeListener(new GradientColorPicker.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int startColor, int endColor) {
                // Only the end color of the gradient is kept.
                colour = endColor;
                // The marker drawable is decoded again on each color change and installed as the
                // water-pen brush in the new color.
                Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
                mosaic.setBrushBitmap(DrawAttribute.DrawStatus.PEN_WATER, srcBitmap, colour);
            }
        });

        // The status bar spacer view is shown only on API 21 and above and is removed from layout
        // otherwise.
        findViewById(R.id.photo_status_bar).setVisibility(Build.VERSION.SDK_INT >= 21 ? View.VISIBLE : View.GONE);

    }

    private void mosaic(){
        mosaic_choose_fun.setVisibility(View.VISIBLE);
        colorbar.setVisibility(View.GONE);
        // A pixelated copy of the current image becomes the source that the brush reveals.
        Bitmap mosaicSource = MosaicUtil.getMosaic(srcBitmap);
        mosaic.setMosaicResource(mosaicSource);
        // Brush width scales with image height, e.g. a 900 px tall image gives a 30 px brush.
        mosaic.setMosaicBrushWidth(mHeight/30);

    }

    private void draw(){

        colorbar.setVisibility(View.VISIBLE);
        mosaic_choose_fun.setVisibility(View.GONE);
        Drawable d = getResources().getDrawable(R.drawable.marker);
        // The color filter tints the marker with the current colour before it is turned into a
        // bitmap.
        d.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_OVER));
        Bitmap drawBitmap = drawableToBitmap(d);
        // Stretching the tinted marker to the full image size makes the painted source a uniform
        // colored layer, so the mosaic brush paints in that color.
        drawBitmap = FileUtils.ResizeBitmap(drawBitmap,mWidth,mHeight);
        mosaic.setMosaicResource(drawBitmap);
        mosaic.setMosaicBrushWidth(5);
    }

    @Override
    public void onClick(View v) {
        // Any click hides the sticker panel, so it closes whenever another tool is used.
        mDecorationLy.setVisibility(View.GONE);
        // The three mosaic sub-buttons leave the top-level highlight alone, so the mosaic tool
        // stays tinted while its mode changes.
        if(chooseView!=null && v != mosaic_mosaic && v != mosaic_glass && v != mosaic_clear){
            setUnSelected(chooseView);
        }
        int id = v.getId();
        if (id == R.id.photo_darw) {
            chooseView = (TextView) v;
            setSelected(chooseView);
            draw();
        } else if (id == R.id.photo_add_pic) {
            showDecorationComponent();
        } else if (id == R.id.photo_add_text) {
            // The view is put in ADDIMG mode before the text editor opens, so the returned text
            // object is added in that mode.
            mosaic.setMosaicType(MosaicUtil.MosaicType.ADDIMG);
            Intent intent = new Intent(PictureEditActivity.this,addTextActivity.class);
            startActivityForResult(intent,ADDTEXTCOLD);
        } else if (id == R.id.photo_mosaic) {
            chooseView = (TextView) v;
            setSelected(chooseView);
            mosaic();
        } else if (id == R.id.photo_tailor) {
            // The view is saved and then captured, so the crop screen receives everything drawn so
            // far and not just srcBitmap.
            mosaic.save();
            Bitmap  clipImg = getBitmapByView(mosaic);
            Date date = new Date();
            // The millisecond timestamp gives each snapshot its own file name in the external
            // cache.
            String s = getExternalCacheDir().getAbsolutePath()+"/file/pictureEdit/"
                    + date.getTime() + ".jpg";
            FileUtils.writeImage(clipImg, s, 100);

            Intent intent1 = new Intent(PictureEditActivity.this, ImageCropActivity.class);
            intent1.putExtra("camera_path" , s);
            startActivityForResult(intent1,CUTPICTURE);
        } else if (id == R.id.mosaic_mosaic) {
            setSelected(mosaic_mosaic);
            setUnSelected(mosaic_glass);
            // Resets the eraser label to white because a brush mode is chosen again.
            mosaic_clear.setTextColor(Color.WHITE);
            // Rebuilt from srcBitmap each time, so after a crop the pattern matches the new image.
            Bitmap mosaicSource = MosaicUtil.getMosaic(srcBitmap);
            mosaic.setMosaicResource(mosaicSource);
        } else if (id == R.id.mosaic_glass) {
            setSelected(mosaic_glass);
            setUnSelected(mosaic_mosaic);
            mosaic_clear.setTextColor(Color.WHITE);
            Bitmap blurBitmap = MosaicUtil.getBlur(srcBitmap);
            mosaic.setMosaicResource(blurBitmap);
        } else if (id == R.id.mosaic_clear) {
            // Green text marks the eraser as active, since its label uses a text color instead of
            // a tinted icon.
            mosaic_clear.setTextColor(Color.GREEN);
            setUnSelected(mosaic_mosaic);
            setUnSelected(mosaic_glass);
            mosaic.setMosaicType(MosaicUtil.MosaicType.ERASER);
        } else if (id == R.id.photo_back) {
            // Back in the toolbar reports null to the caller, the same as the hardware back key.
            OnPictureEditListener onPictureEditListener = getIntent().getParcelableExtra("onPictureEditListener");
            if(onPictureEditListener != null){
                onPictureEditListener.onBackBitmap(null);
            }
            finish();
        } else if (id == R.id.photo_over) {
            mosaic.save();

            // The result has the view's size and includes stickers and text, so it can differ in
            // resolution from srcBitmap.
            Bitmap b = getBitmapByView(mosaic);
            OnPictureEditListener onPictureEditListener1 = getIntent().getParcelableExtra("onPictureEditListener");
            if(onPictureEditListener1 != null){
                onPictureEditListener1.onBackBitmap(b);
            }

            OnDrawLineListener onDrawLineListener = getIntent().getParcelableExtra("onDrawLineListener");
            if(onDrawLineListener != null){
                // Also passes the brush path lines recorded by the view, for callers that need the
                // strokes as well as the image.
                onDrawLineListener.onDrawLineListener(b,mosaic.getBrushPathLinesList());
            }
            // srcBitmap can be recycled here because b is a separate bitmap drawn from the view.
            recycle();
            finish();
        }
    }
    /**
     * 将View转换成Bitmap
     * @param view
     * @return
     */
    public Bitmap getBitmapByView(View view){
        // The view must already be laid out; Bitmap.createBitmap throws IllegalArgumentException
        // when width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void setSelected(TextView v){
        int tintColor = Color.parseColor("#00ff00");
        PorterDuffColorFilter porFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        // Index 1 of getCompoundDrawables is the top drawable, so the button must have a top icon
        // or this throws a NullPointerException.
        v.getCompoundDrawables()[1].setColorFilter(porFilter);
    }

    private void setUnSelected(TextView v){
        int tintColor = Color.parseColor("#00ff00");
        // DST_IN with an opaque color keeps the icon's own pixels unchanged, which clears the
        // green tint that setSelected applied.
        PorterDuffColorFilter porFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.DST_IN);
        v.getCompoundDrawables()[1].setColorFilter(porFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Text branch: the editor returns the text and its color, and a new text object is added
        // to the view.
        if(resultCode == ADDTEXTCOLD){
            String text = data.getStringExtra("addText_text");
            int textColor = data.getIntExtra("addText_text_color",0);
            TextObject textL = operateUtils.getTextObject(text,mosaic,5,150,100);
            if(textL!=null){
                textL.setColor(textColor);
                textL.setTypeface(null);
                textL.commit();
                mosaic.addItem(textL);
                // Tapping a placed text reopens the editor prefilled with that text and removes
                // the old object, so the edited text returns as a new item in its place.
                mosaic.setOnListener(new DrawMosaicView.MyListener() {
                    @Override
                    public void onClick(TextObject textObject) {
                        mosaic.setMosaicType(MosaicUtil.MosaicType.ADDIMG);
                        Intent intent = new Intent(PictureEditActivity.this, addTextActivity.class);
                        intent.putExtra("addText_text",textObject.getText());
                        intent.putExtra("addText_text_color",textObject.getColor());
                        startActivityForResult(intent,ADDTEXTCOLD);

                        mosaic.removeItem(textObject);
                    }
                });

            }

        }else if(resultCode == CUTPICTURE){

            // Crop branch: earlier drawings and items are cleared because they belong to the image
            // before the crop.
            if(data!=null){
                mosaic.clearDrawImages();
                mosaic.reset();
                mPath = data.getStringExtra("camera_path");
                srcBitmap = getTargetBitmap(mPath,mPictureBytes);
                // This time the bitmap is fitted to the mosaic view, not to photo_imageView as in
                // init().
                srcBitmap = operateUtils.compressionFiller(srcBitmap,mosaic);
                mosaic.setMosaicBackgroundBitmap(srcBitmap);
                mosaic.setBackgroundBitmap(srcBitmap);
                // Size is refreshed so brush width and marker size follow the cropped image.
                mWidth = srcBitmap.getWidth();
                mHeight = srcBitmap.getHeight();
            }

        }

    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Bitmaps that are not opaque get ARGB_8888 to keep alpha, while opaque ones use RGB_565,
        // which takes half the memory.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private Bitmap getTargetBitmap(String path , byte[] bytes){
        // Either the path must be non-empty or bytes must be non-null; with neither, bytes.length
        // throws a NullPointerException.
        if(!TextUtils.isEmpty(path)){
            return BitmapFactory.decodeFile(path);
        }else{
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    private void showDecorationComponent() {
        // Catching Throwable also covers linkage errors when the expression module is absent at
        // runtime, so the user sees a toast instead of a crash.
        try {
            if (mExpressionHelp == null) {
                mExpressionHelp = new ExpressionHelp.Build() {
                    @Override
                    public String setBasePath() {
                        String iconPath;
                        // Sticker files are based on the external storage root when it is mounted
                        // and on the app cache otherwise, in a folder named after the package.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            iconPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        } else {
                            iconPath = mContext.getCacheDir().getPath();
                        }
                        return iconPath + "/" + mContext.getPackageName();
                    }

                    @Override
                    public FragmentActivity setFragmentActivity() {
                        return PictureEditActivity.this;
                    }

                    @Override
                    public FrameLayout setFrameLayout() {
                        return mDecorationLy;
                    }

                    @Override
                    public ExpressionHelp.OnExpressionHelpListener setOnExpressionHelpListener() {
                        return new ExpressionHelp.OnExpressionHelpListener() {
                            @Override
                            public void onBaseExpressOnClickItem(int position, long id, int[] mIconRes, String[] mIconName) {
                                try {
                                    mDecorationLy.setVisibility(View.GONE);
                                    //添加
                                    Bitmap iv = BitmapFactory.decodeResource(getResources(), mIconRes[position % mIconRes.length]);
                                    iv = operateUtils.scaleBitmap(iv,5);
                                    ImageObject iconObj = operateUtils.getImageObject(iv,mosaic,5,150, 100);
                                    mosaic.addItem(iconObj);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onBaseExpressGifClick(String path) {
                                InputStream is = null;
                                try {
                                    mDecorationLy.setVisibility(View.GONE);
                                    is = new FileInputStream(path);
                                    Bitmap iv = BitmapFactory.decodeStream(is);
                                    iv = operateUtils.scaleBitmap(iv,5);
                                    ImageObject iconObj = operateUtils.getImageObject(iv,mosaic,5,150, 100);
                                    mosaic.addItem(iconObj);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        };
                    }
                }.build();
            }
            mDecorationLy.setVisibility(View.VISIBLE);
            // Sets ADDIMG mode on the view each time the panel opens.
            mosaic.setMosaicType(MosaicUtil.MosaicType.ADDIMG);
        } catch (Throwable e) {
            LogUtil.e("缺少表情插件支持", e);
            Toast.makeText(this, "缺少表情插件支持", Toast.LENGTH_SHORT).show();
        }
    }

    private void recycle(){

        // The null check lets this run twice without failing.
        if(srcBitmap != null){
            srcBitmap.recycle();
            srcBitmap = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key reports null to the caller, then the superclass handles the key as
                // usual.
                OnPictureEditListener onPictureEditListener = getIntent().getParcelableExtra("onPictureEditListener");
                if(onPictureEditListener != null){
                    onPictureEditListener.onBackBitmap(null);
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar is set to black again on each resume.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.black) );
    }

}
