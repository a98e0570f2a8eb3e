/*
 * Shows voice participants in a vertical grid backed by a VoiceViewAdapter, starting with two
 * columns once initGridVoiceViewContainer runs. Both refresh methods return without effect before
 * that call. Each may swap the layout manager before passing its data to the adapter.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import io.agora.openvcall.model.VoiceModel;

import java.util.Map;

public class GridVoiceViewContainer extends RecyclerView {

    private Context mContent;
    private VoiceViewAdapter mVoiceViewAdapter;

    public GridVoiceViewContainer(Context context) {
        this(context,null);
    }

    public GridVoiceViewContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GridVoiceViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initGridVoiceViewContainer(Context context){
        mContent = context;
        setLayoutManager(new GridLayoutManager(context, 2,GridLayoutManager.VERTICAL,false));
        mVoiceViewAdapter = new VoiceViewAdapter(context);
        setAdapter(mVoiceViewAdapter);

    }

    public void notifyDataSetChanged(Map<Integer, VoiceModel> mVoiceDoubleAvatarModelMap,int uid) {
        if(mVoiceViewAdapter == null){
            return;
        }
        // The count is read before the adapter update. With exactly two items, this call switches
        // to three columns and then hands the map to the adapter.
        if(mVoiceViewAdapter.getItemCount() == 2){
            setLayoutManager(new GridLayoutManager(mContent,3,GridLayoutManager.VERTICAL,false));
        }
        mVoiceViewAdapter.notifyDataSetChanged(mVoiceDoubleAvatarModelMap,uid);
    }

    public void notifyDataSetChanged(int uid){
        if(mVoiceViewAdapter == null){
            return;
        }
        // This is also checked before the update. With exactly three items, the grid goes back to
        // two columns and then the adapter refreshes for the uid.
        if(mVoiceViewAdapter.getItemCount() == 3){
            setLayoutManager(new GridLayoutManager(mContent,2,GridLayoutManager.VERTICAL,false));
        }
        mVoiceViewAdapter.notifyDataSetChanged(uid);
    }
}
