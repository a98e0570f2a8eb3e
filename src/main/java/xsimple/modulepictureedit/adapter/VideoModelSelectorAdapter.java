package xsimple.modulepictureedit.adapter;

import android.content.Context;

import com.selvono.native_camera.adapter.VideoSelectorAdapter;
import com.selvono.native_camera.model.PhotoModel;

import java.util.List;

/**
 * The video grid of this package's video picker: the camera pickers' video adapter, under the names of
 * the listeners that the picker implements.
 */
public class VideoModelSelectorAdapter extends VideoSelectorAdapter {

    public interface OnCheckedChangeListener extends com.selvono.native_camera.listener.OnCheckedChangeListener {
    }

    public interface OnItemPhotoClickListener extends com.selvono.native_camera.listener.OnItemClickListener {
    }

    public interface OnCompareMaxSize extends com.selvono.native_camera.listener.OnCompareMaxSize {
    }

    public VideoModelSelectorAdapter(Context context, List<PhotoModel> modelList) {
        super(context, modelList);
    }
}
