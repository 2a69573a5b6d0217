/*
 * Shows saved image file paths in a grid of square cells, loading each one with Glide and framing
 * it with one of two border drawables chosen by position. Each cell is sized in the holder
 * constructor to 480/1080 of the screen width, so a 1080 px wide screen gives 480 px. A tap opens
 * PRANCHVAIDH_ViewImageActivity, passing the path as the StatusImagepath string extra.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.PRANCHVAIDH_ViewImageActivity;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.R;

public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.ViewHolder> {
    ArrayList<String> creationFiles;
    Context context;
    /**
     * The four border ids, filled on the first bind.
     */
    ArrayList<Integer> myImageList = new ArrayList<>();
    public MyCreationAdapter(Context context, ArrayList<String> creationFiles) {
        this.context = context;
        this.creationFiles = creationFiles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.pranchvaidh_layout_mycreation_recycler, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        String filePath = creationFiles.get(position);

        // Glide loads asynchronously, so the image can appear after onBindViewHolder has returned.
        Glide.with(context).load(filePath).into(holder.img_editing);
        // The first bind adds the border pattern once.
        if (myImageList.isEmpty()) {
            myImageList.add(R.drawable.image_bg1);
            myImageList.add(R.drawable.image_bg2);
            myImageList.add(R.drawable.image_bg2);
            myImageList.add(R.drawable.image_bg1);
        }
        // Position p picks entry p % 4 of the bg1, bg2, bg2, bg1 run, so the border cycles with
        // period four, for example position 5 gets image_bg2.
        holder.border.setBackgroundResource(myImageList.get(position % 4));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is looked up again at tap time with the position captured at bind time,
                // so it reads whatever is at that index in creationFiles when the tap happens.
                String filePath = creationFiles.get(position);
                Intent intent_view = new Intent(context, PRANCHVAIDH_ViewImageActivity.class);
                intent_view.putExtra("StatusImagepath", filePath);
                context.startActivity(intent_view);


            }
        });
    }

    @Override
    public int getItemCount() {

        return creationFiles.size();
    }

    /**
     * An inner (non-static) class, so its constructor can reach the adapter's context to size the
     * views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_editing, border;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            img_editing = itemView.findViewById(R.id.img_editing);
            border = itemView.findViewById(R.id.border);
            // Both dimensions use one value, so the image and border are square and the same size;
            // integer division truncates, for example 720 px wide gives 320 and 1440 gives 640.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels * 480) / 1080, (context.getResources().getDisplayMetrics().widthPixels * 480) / 1080);
            img_editing.setLayoutParams(params);
            border.setLayoutParams(params);

        }
    }
}
