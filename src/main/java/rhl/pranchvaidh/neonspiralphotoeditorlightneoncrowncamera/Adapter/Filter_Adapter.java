/*
 * Binds a list of bitmaps into fixed-size thumbnail rows, each sized with Utils.w after the screen
 * size is written into Utils.width and Utils.height. A tap calls OnFilterRecyClick on the
 * adapter's context, stores the tapped position in the static selectedPosition, and rebinds every
 * row. The context must be a PRANCHVAIDH_EditActivity for the tap to work.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.PRANCHVAIDH_EditActivity;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.R;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.utils.Utils;

/**
 * Shows one bitmap per entry of filters; a tap reports the position to the hosting edit activity
 * and records it in the shared static selectedPosition.
 */
public class Filter_Adapter extends RecyclerView.Adapter<Filter_Adapter.MyViewHolder> {
    Context mContext;
    ArrayList<Bitmap> filters;
    /**
     * Static, so one value is shared by every instance of this adapter and outlives any single
     * instance; it is 0 until the first tap.
     */
    public static int selectedPosition;

    public Filter_Adapter(Context mContext, ArrayList<Bitmap> filters) {
        this.mContext = mContext;
        this.filters = filters;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.pranchvaidh_bg_adapter, parent, false));
        // Holders are marked not recyclable, so RecyclerView keeps them out of its reuse pool
        // instead of rebinding them for other positions.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The display size is stored into the shared Utils fields on every bind, before Utils.w is
        // called to size the row.
        Utils.width = mContext.getResources().getDisplayMetrics().widthPixels;
        Utils.height = mContext.getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.w(188),
                Utils.w(158));
        params1.setMargins(Utils.w(15), 0, Utils.w(15), 0);
        holder.lay_resource_bg.setLayoutParams(params1);
        holder.round_img.setImageBitmap(filters.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PRANCHVAIDH_EditActivity) mContext).OnFilterRecyClick(position);
                selectedPosition = position;
                // Rebinds every row after a selection, so anything drawn from selectedPosition is
                // refreshed.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img, round_img;
        RelativeLayout lay_resource_bg;

        public MyViewHolder(View itemView) {
            super(itemView);
            lay_resource_bg = itemView.findViewById(R.id.lay_resource_bg);

            img = itemView.findViewById(R.id.img);
            round_img = itemView.findViewById(R.id.round_img);
        }
    }
}
