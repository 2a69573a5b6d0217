/*
 * Lists the font files in the newfont assets folder, one text cell each. A cell's label comes from
 * the text array at the same position and is drawn in that font in bold. getCount follows the
 * asset listing, so text needs at least as many entries as there are font files, or text[position]
 * throws.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.R;

public class font_style_adapter extends BaseAdapter {

    int height, width;
    private Context mContext;
    private String[] text = new String[0];
    private Integer[] mThumbIds = new Integer[0];
    private String[] list;

    public font_style_adapter(Context mContext, String[] text) {
        this.mContext = mContext;

        this.text = text;
        try {
            // If listing fails, list stays null and the first getCount call throws
            // NullPointerException.
            list = this.mContext.getAssets().list("newfont");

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
        View gridView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.pranchvaidh_layout_font_style, null);

            TextView tv;
            tv = gridView.findViewById(R.id.img_grid_item);
            // The label is set only when a new view is inflated; a reused convertView keeps its
            // earlier text, while the typeface below is updated for the new position.
            tv.setText(text[position]);

        } else {

            gridView = convertView;
        }


        TextView descriptionHint = gridView.findViewById(R.id.img_grid_item);
        try {
            // Opening the asset first makes a missing font end up in the IOException handler
            InputStream inputStream = mContext.getAssets().open("newfont/" + list[position]);
            inputStream.close();
            // A new Typeface is built from the asset on every call, with BOLD requested on top of
            // the font file.
            descriptionHint.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "newfont/" + list[position]), Typeface.BOLD);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return gridView;
    }
}
