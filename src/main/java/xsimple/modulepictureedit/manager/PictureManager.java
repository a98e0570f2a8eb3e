/*
 * Starts the picture editor and the photo and video pickers, and asks the IM component through
 * CorRouter to open an image viewer. Each open method stores the caller's listener in a static
 * field and then puts this object into the Intent as a Parcelable. The copy rebuilt in the target
 * activity carries no fields of its own, so its callback methods reach the caller only by
 * forwarding to those static fields. Because there is one static slot per listener type, each open
 * call replaces the listener left by the previous call of that kind, and only the latest caller
 * receives results.
 */
package xsimple.modulepictureedit.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.solsavan.media.MediaResource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xsimple.modulepictureedit.activity.PhotoSelectorActivity;
import xsimple.modulepictureedit.activity.PictureEditActivity;
import xsimple.modulepictureedit.activity.VideoSelectorActivity;

public class PictureManager implements Parcelable,OnPictureEditListener,OnDrawLineListener,OnSelectedPhotoListener{

    /**
     * Used to start activities and show toasts; the instance rebuilt from a Parcel leaves this
     * null, so only its forwarding callbacks are usable there.
     */
    private Context mContext;
    /**
     * 传递图片使用
     */
    public static final String EXTRA_FILE_PATH="mPath";
    public static final String EXTRA_FILE_BYTES="pictureBytes";

    /**
     * 用于插件之间传递图片编辑的接口回调
     */
    public static final String EXTRA_PICTURE_EDIT="onPictureEditListener";

    /**
     * 用于插件之间传递画线的接口回调
     */
    public static final String EXTRA_PICTURE_DRAW_LINE="onDrawLineListener";

    public static final String EXTRA_PICTURE_SELECT="onSelectedPhotoListener";

    /**
     * Static so that the listener registered here stays reachable from the Parcel-rebuilt copy in
     * the other activity.
     */
    private static OnPictureEditListener onPictureEditListener;
    private static OnSelectedPhotoListener onSelectedPhotoListener;
    private static OnDrawLineListener onDrawLineListener;

    public static final String SELECT_MAX="SELECT_MAX";
    public PictureManager(Context context){
        mContext=context;
    }


    /**
     * 图片编辑接口总入口
     * @param path
     * @param listener
     */
    public void openPictureEdit(String path,OnPictureEditListener listener){
        // Set before startActivity so the listener is in place before the editor can call back
        // through its parceled copy.
        onPictureEditListener=listener;
        Intent intent=new Intent(mContext, PictureEditActivity.class);
        intent.putExtra(EXTRA_FILE_PATH,path);
        intent.putExtra(EXTRA_PICTURE_EDIT,this);
        mContext.startActivity(intent);
    }

    /**
     * Same flow as the path variant, but the image goes in as raw bytes and the result comes back
     * through onDrawLineListener rather than onBackBitmap.
     */
    public void openPictureEdit(byte[] bytes,OnDrawLineListener listener){
        onDrawLineListener=listener;
        Intent intent=new Intent(mContext, PictureEditActivity.class);
        intent.putExtra(EXTRA_FILE_BYTES,bytes);
        intent.putExtra(EXTRA_PICTURE_DRAW_LINE,this);
        mContext.startActivity(intent);
    }

    /**
     * 选取图片
     * @param selectedPhotoListener
     */
    public void openPhotoAlbum(OnSelectedPhotoListener selectedPhotoListener, int max){
        onSelectedPhotoListener=selectedPhotoListener;
        Intent intent=new Intent(mContext, PhotoSelectorActivity.class);
        intent.putExtra(EXTRA_PICTURE_SELECT,this);
        // Here max is always sent, even when zero or negative; video selection instead leaves it
        // out in that case.
        intent.putExtra(SELECT_MAX,max);
        mContext.startActivity(intent);
    }

    /**
     * 选取视频
     * @param selectedPhotoListener
     */
    public void openVideoAlbum(OnSelectedPhotoListener selectedPhotoListener, int max){
        onSelectedPhotoListener=selectedPhotoListener;
        Intent intent=new Intent(mContext, VideoSelectorActivity.class);
        intent.putExtra(EXTRA_PICTURE_SELECT,this);
        if(max>0) {//如果max<=0，就说明使用默认的选取上限
            intent.putExtra(SELECT_MAX, max);
        }
        mContext.startActivity(intent);
    }

    /**
     * 照片预览
     * @param photoPath
     */
    public void openPhotoPreview(ArrayList<String> photoPath, int index, String from_key, String from_groupchat_name,String from_groupchat_id){

        List<MediaResource> resources=new ArrayList<>();
        MediaResource.From from=new MediaResource.From();
        from.setId(from_key);
        from.setName(from_groupchat_name);
        from.setTag(from_groupchat_id);

        // Every entry shares the single From object, so all previewed photos report the same id,
        // name and tag.
        for(String photo:photoPath) {
            MediaResource resource = new MediaResource();
            resource.setNetPath(photo);
            resource.setFrom(from);
            resources.add(resource);
        }

        // The list travels as JSON and the index as a decimal string, so index 2 is sent as "2".
        CorUri corUri=new CorUri("CorComponentIM",CorUri.Patten.ENUM.method,"startImageViewer",
                new CorUri.Param("resources", MediaResource.mediaResourceListToJson(resources)),
                new CorUri.Param("index",index+""));
        CorRouter.getCorRouter().getmClient().invoke(mContext, corUri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {

                // A code of 0 leaves nothing to do; any other code shows the router's message in a
                // short toast.
                if (result.getCode() != 0) {
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

    }

    /**
     * 照片预览
     * @param photoPath
     */
    public void openPhotoPreview(ArrayList<String> photoPath, int index){

        List<MediaResource> resources=new ArrayList<>();

        // Entries get only a network path and no From, unlike the other overload.
        for(String photo:photoPath) {
            MediaResource resource = new MediaResource();
            resource.setNetPath(photo);
            resources.add(resource);
        }

        CorUri corUri=new CorUri("CorComponentIM",CorUri.Patten.ENUM.method,"startImageViewer",
                new CorUri.Param("resources", MediaResource.mediaResourceListToJson(resources)),
                new CorUri.Param("index",index+""));
        CorRouter.getCorRouter().getmClient().invoke(mContext, corUri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {

                // A nonzero result code is reported in a toast, as in the other overload.
                if (result.getCode() != 0) {
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, because all shared state lives in the static listener fields rather than in
     * the instance.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Reads nothing back and leaves mContext null.
     */
    protected PictureManager(Parcel in) {
    }

    public static final Creator<PictureManager> CREATOR = new Creator<PictureManager>() {
        @Override
        public PictureManager createFromParcel(Parcel in) {
            return new PictureManager(in);
        }

        @Override
        public PictureManager[] newArray(int size) {
            return new PictureManager[size];
        }
    };

    
    @Override
    public void onDrawLineListener(Bitmap bitmap,List<List<PointF>> list) {
        // If openPictureEdit with bytes was never called in this process, the field is null and
        // this call throws NullPointerException.
        onDrawLineListener.onDrawLineListener(bitmap,list);
    }

    @Override
    public void onBackBitmap(Bitmap bitmap) {
        // Relies on openPictureEdit with a path having set the listener first; otherwise it throws
        // NullPointerException.
        onPictureEditListener.onBackBitmap(bitmap);
    }

    @Override
    public void onSelectedPhoto(Bitmap bitmap){
        // The photo and video pickers share this one listener slot, so whichever open call ran
        // last receives the bitmap.
        onSelectedPhotoListener.onSelectedPhoto(bitmap);
    }

    @Override
    public void onSelectePhoto(List<String> path){
        // Passes the chosen path list on as it came; the same shared slot as the bitmap callback
        // receives it.
        onSelectedPhotoListener.onSelectePhoto(path);
    }


    @Override
    public void onNullSelect(){
        // Signals to the last registered selection listener that the user picked nothing.
        onSelectedPhotoListener.onNullSelect();
    }

    private byte[] getFileBytes(String filepath)
    {
        byte[] array=null;
        ByteArrayOutputStream output=null;
        FileInputStream inputStream = null;
        BufferedInputStream inputStream2=null;
        BufferedOutputStream output2=null;
        try
        {
            byte[] buffer = new byte[8*1024];
            output = new ByteArrayOutputStream();
            inputStream=new FileInputStream(filepath);
            inputStream2=new BufferedInputStream(inputStream);
            output2=new BufferedOutputStream(output);
            int l;
            while ((l = inputStream2.read(buffer)) > 0)
            {
                output2.write(buffer, 0, l);
            }
            output2.flush();
            output2.close();
            inputStream2.close();
            inputStream.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        array = output.toByteArray();
        return array;
    }
}
