/*
 * Supplies one view per file in the stickers assets folder. File names are listed once in the
 * constructor, and each file is decoded from assets every time its view is requested. getItem
 * returns null and getItemId returns 0, so callers get only the position.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.R;

public class StickerAdapter extends BaseAdapter {

    int height, width;
    private Context context;
    private String[] list;

    public StickerAdapter(Context context) {
        this.context = context;

        try {
            // On failure the stack trace is only printed, so list stays null and the first
            // getCount call then throws NullPointerException.
            list = context.getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getCount() {

        return list.length;
    }

    @Override
    public Object getItem(int i) {

        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's own layout params are not applied;
            // the image gets explicit params further down.
            convertView = inflater.inflate(R.layout.pranchvaidh_layout_sticker, null);

        }

        ImageView img = convertView.findViewById(R.id.img_sticker);
        try {

            // The asset is opened and decoded on every call, including for reused views, so
            // scrolling back to a sticker reads it again.
            InputStream inputStream = context.getAssets().open("stickers/" + list[position]);
            img.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        // Size scales from a 1080 by 1920 reference; for example, a 720 by 1280 screen gives 99 by
        // 102 px after truncation. The margins are raw pixels and do not scale.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels * 149) / 1080, (context.getResources().getDisplayMetrics().heightPixels * 154) / 1920);
        params.setMargins(8, 15, 8, 15);
        img.setLayoutParams(params);

        return convertView;

    }
}
