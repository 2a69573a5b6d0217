/*
 * Lists frame drawable resource ids as thumbnails; tapping one puts the same resource on the
 * static imgFrameBack view of PRANCHVAIDH_EditActivity. The adapter keeps no selection state, so
 * the frame shown is whichever was tapped last.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.PRANCHVAIDH_EditActivity;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.R;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {

        Context context;
        ArrayList<Integer> framelist;

        public FramesAdapter(Context context, ArrayList<Integer> framelist) {
                this.context = context;
                this.framelist = framelist;
        }


        @Override

        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from
                        (parent.getContext()).inflate(R.layout.pranchvaidh_layout_frames_recycler, parent, false));
                return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
                // Each framelist entry is used directly as a drawable resource id.
                holder.imgframe.setImageResource(framelist.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Goes through a static field, so the stored context is not
                                // involved, but imgFrameBack must be non-null when the tap happens
                                // or a NullPointerException is thrown.
                                PRANCHVAIDH_EditActivity.imgFrameBack.setImageResource(framelist.get(position));
                        }
                });
        }

        @Override
        public int getItemCount() {
                return framelist.size();
        }

        public static class MyViewHolder extends RecyclerView.ViewHolder
        {
                ImageView imgframe;
                public MyViewHolder(View itemView) {
                        super(itemView);
                        imgframe = itemView.findViewById(R.id.imgframe);
                }
        }
}
