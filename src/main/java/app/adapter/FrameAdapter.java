/*
 * Binds an array of drawable ids to a RecyclerView. Each row is the frame_item layout, and its
 * root serves as the ImageView that onBindViewHolder fills with the id at that position. The inner
 * FrameViewHolder reads the outer adapter's frameIds and listener. A click therefore maps the
 * row's current adapter position back to the same array and passes that drawable id on.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;

import app.listener.PositionListener;

/**
 * Shows each drawable id of the array as a thumbnail; a click hands that drawable id, not the
 * position, to the listener.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int[] frameIds;
    PositionListener listener;

    /**
     * context is not kept: the rows inflate from their parent's.
     */
    public FrameAdapter(Context context, int[] frameIds, PositionListener listener) {
        this.frameIds = frameIds;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item, parent, false);
        return new FrameViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return frameIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FrameViewHolder) holder).imageView.setImageResource(frameIds[position]);
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView;
        public FrameViewHolder(View itemView) {
            super(itemView);
            // The cast needs frame_item's root view to be an ImageView.
            imageView = (ImageView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPositionSelected(frameIds[getAdapterPosition()]);
                }
            });
        }
    }
}
