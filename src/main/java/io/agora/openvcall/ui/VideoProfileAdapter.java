package io.agora.openvcall.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlatec.im.R;

/**
 * Shows one row per entry of the resolutions array. The frame-rate and bit-rate arrays are read at
 * the same index, so each must have at least as many entries as the resolutions array.
 */
public class VideoProfileAdapter extends RecyclerView.Adapter
{

    private Context context;
    private int selected;

    // takes a context and the initially selected position
    public VideoProfileAdapter(Context context, int position)
    {
        this.context = context;
        this.selected = position;
    }

    // create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_profile_item, parent, false);
        return new ProfileHolder(v);
    }

    // replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder view, int position)
    {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        String resolution = context.getResources().getStringArray(R.array.string_array_resolutions)[position];
        ProfileHolder holder = (ProfileHolder) view;
        holder.resolution.setText(resolution);
        String frameRate = context.getResources().getStringArray(R.array.string_array_frame_rate)[position];
        holder.frameRate.setText(frameRate);
        String bitRate = context.getResources().getStringArray(R.array.string_array_bit_rate)[position];
        holder.bitRate.setText(bitRate);
        // Only the selected row is tinted. Every other row is set back to transparent because a
        // recycled view keeps the background from its previous position.
        view.itemView.setBackgroundResource(position == selected ? R.color.lightColorAccent : android.R.color.transparent);
    }

    // return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        // The row count comes from the resolutions array alone.
        return context.getResources().getStringArray(R.array.string_array_resolutions).length;
    }

    /**
     * Returns the position clicked last, or the constructor's position if no row was clicked.
     */
    public int getSelected()
    {
        return selected;
    }

    public class ProfileHolder extends RecyclerView.ViewHolder
    {
        public TextView resolution;
        public TextView frameRate;
        public TextView bitRate;

        public ProfileHolder(View itemView)
        {
            super(itemView);
            this.resolution = (TextView) itemView.findViewById(R.id.resolution);
            this.frameRate = (TextView) itemView.findViewById(R.id.frame_rate);
            this.bitRate = (TextView) itemView.findViewById(R.id.bit_rate);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A click moves the selection to this row. The whole list is rebound so the
                    // previously selected row also loses its tint.
                    selected = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
