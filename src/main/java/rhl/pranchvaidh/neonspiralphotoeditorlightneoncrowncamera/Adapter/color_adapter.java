/*
 * Supplies color swatch cells whose count follows the length of the string array passed in. The
 * picture in each cell comes from drawable ids kept in myImageList, and the strings themselves are
 * not read anywhere in this class.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.R;

public class color_adapter extends BaseAdapter {

    ArrayList<Integer> myImageList = new ArrayList<>();
    int height, width;
    private Context mContext;
    /**
     * Replaced by the constructor argument; only its length is used, in getCount.
     */
    private String[] color = new String[0];

    public color_adapter(Context mContext, String[] color) {
        this.mContext = mContext;
        this.color = color;
    }

    @Override
    public int getCount() {

        return color.length;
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

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The image is set for each position, on a new view and on a reused convertView alike.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pranchvaidh_layout_color, null);


            // The twenty ids are appended each time a new view is inflated, so the list grows by
            // twenty per inflation, for example to 60 after three inflations. Because the blocks
            // repeat in the same order, entry p is color(p mod 20 + 1) as long as p is below the
            // list size.
            myImageList.add(R.drawable.color1);
            myImageList.add(R.drawable.color2);
            myImageList.add(R.drawable.color3);
            myImageList.add(R.drawable.color4);
            myImageList.add(R.drawable.color5);
            myImageList.add(R.drawable.color6);
            myImageList.add(R.drawable.color7);
            myImageList.add(R.drawable.color8);
            myImageList.add(R.drawable.color9);
            myImageList.add(R.drawable.color10);
            myImageList.add(R.drawable.color11);
            myImageList.add(R.drawable.color12);
            myImageList.add(R.drawable.color13);
            myImageList.add(R.drawable.color14);
            myImageList.add(R.drawable.color15);
            myImageList.add(R.drawable.color16);
            myImageList.add(R.drawable.color17);
            myImageList.add(R.drawable.color18);
            myImageList.add(R.drawable.color19);
            myImageList.add(R.drawable.color20);
        }
        ImageView img_editing = convertView.findViewById(R.id.img_editing);

        // Position indexes the first twenty entries, so a color array longer than twenty makes
        // position 20 or more throw IndexOutOfBoundsException.
        img_editing.setImageResource(myImageList.get(position));


        return convertView;
    }
}
