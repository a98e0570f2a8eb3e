/*
 * Shows a horizontal row of user names kept in two structures: mNameMap records which uid owns
 * which name, and mNameList holds the names in display order for the adapter. Adds append to the
 * end, and removals look up the name's position. Each change is followed by an item-level notify
 * so only that row changes. initNameRecycleView must run before either update, since both use the
 * adapter without a null check.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlatec.im.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameRecycleView extends RecyclerView {
    private Context mContext;
    private NameRecycleViewAdapter mAdapter;
    public List<String> mNameList = new ArrayList<>();
    private Map<Integer,String> mNameMap = new HashMap<>();

    public NameRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NameRecycleView(Context context) {
        this(context,null);
    }

    public NameRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public void initNameRecycleView(Context context){
        mContext = context;
        setLayoutManager(new LinearLayoutManager(context,HORIZONTAL,false));
        mAdapter = new NameRecycleViewAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Empty names and uids already present are ignored, so repeated joins for one uid show a
     * single entry.
     */
    public synchronized void notifyDataAddChanged(int uid,String userName){
        if(TextUtils.isEmpty(userName)){
            return;
        }
        if(mNameMap.containsKey(uid)){
            return;
        }
        mNameMap.put(uid,userName);
        mNameList.add(userName);
        mAdapter.notifyItemInserted(mNameList.size()-1);
    }
    public synchronized void notifyDataDeleteChanged(int uid){
        if(!mNameMap.containsKey(uid)){
            return;
        }
        String name = mNameMap.remove(uid);
        // The position is found by name, not by uid. If uids 1 and 2 both carry "Ann", deleting
        // uid 2 removes the first "Ann" row in the list.
        int index = mNameList.indexOf(name);
        mNameList.remove(index);
        mAdapter.notifyItemRemoved(index);

    }
   class NameRecycleViewAdapter extends Adapter<RecyclerView.ViewHolder> {

       @Override
       public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           // The item is inflated without a parent, so the layout attributes of its root are not
           // applied by the inflater.
           View  view = LayoutInflater.from(mContext).inflate(R.layout.text_name_view,null);
           return new NameViewHoder(view);
       }

       @Override
       public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           if(holder == null){
               return;
           }
           NameViewHoder viewHoder = (NameViewHoder) holder;
           // The adapter reads the shared list directly, so every change to mNameList must be
           // paired with the matching notify call, as the two methods above do.
           viewHoder.tvName.setText(mNameList.get(position));
       }

       @Override
       public int getItemCount() {
           return mNameList.size();
       }
   }

   class NameViewHoder extends RecyclerView.ViewHolder{
        TextView tvName;
       public NameViewHoder(View itemView) {
           super(itemView);
           tvName = (TextView) itemView.findViewById(R.id.tv_text_name);
       }
   }
}
