/*
 * Adapts a list of PathRecord objects to list rows, each showing the record's date and its
 * toString text. The list is stored by reference, not copied.
 */
package xsimple.amap.android_path_record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.R;

import java.util.List;

import xsimple.amap.record.PathRecord;

public class RecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<PathRecord> mRecordList;

    public RecordAdapter(Context context, List<PathRecord> list){
        mContext = context;
        mRecordList = list;
    }

    public int getCount() {
        return mRecordList.size();
    }

    public Object getItem(int position) {
        return mRecordList.get(position);
    }

    public long getItemId(int position) {
        // The row id is just the position, so it changes if the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // New rows inflate recorditem and keep their two TextViews in a ViewHolder tag. Recycled
        // rows reuse that tag and skip the findViewById lookups.
        if(convertView == null){
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.recorditem, null);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.record = (TextView) view.findViewById(R.id.record);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        PathRecord pathRecord = mRecordList.get(position);
        holder.date.setText(pathRecord.getDate());
        holder.record.setText(pathRecord.toString());
        return view;
    }

    private class ViewHolder {
        TextView date;
        TextView record;
    }

}
