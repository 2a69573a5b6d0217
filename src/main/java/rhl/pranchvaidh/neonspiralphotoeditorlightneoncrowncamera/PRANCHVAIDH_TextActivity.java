/*
 * Lets the user type text, pick one of the bundled fonts and one of twenty colours, then returns
 * the styled text as a PNG image to the calling activity. Two buttons toggle a font grid and a
 * colour grid, and opening one hides the other. Tapping a grid cell restyles the EditText
 * directly. Done snapshots the EditText through its drawing cache, passes the snapshot to
 * Utls.fitBitmap with 1920 and 800, puts the PNG bytes in the result Intent under "byteArray" with
 * RESULT_OK, and then finishes.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter.color_adapter;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter.font_style_adapter;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects.Utls;

public class PRANCHVAIDH_TextActivity extends AppCompatActivity {

    ImageView back;
    Context context;
    EditText edittext;
    LinearLayout fontstyle, color;
    LinearLayout llcolorlist, llfontlist;
    GridView fontlist, colorlist;
    LinearLayout done;
    LinearLayout lltop, llbottom, lltextview;
    ImageView imgFontStyle, imgColor, imgDone, keyboard;
    String text;

    /**
     * Holds the file names under the assets folder newfont, read once in onCreate; a tapped font
     * position indexes straight into it.
     */
    private String[] list;
    /**
     * Twenty-six identical labels handed to font_style_adapter for the font grid; a tapped
     * position is used as an index into list, not into this array.
     */
    private String[] fontSamples =
            {"Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",
                    "Abc",};


    /**
     * Twenty colour strings in #rrggbb form, passed to color_adapter and parsed with
     * Color.parseColor when a cell is tapped; the tapped position indexes this array directly.
     */
    String[] gridColor = {
            "#d100e2",
            "#e20000",
            "#00cae2",
            "#37ff40",
            "#4000e2",
            "#3a72ff",
            "#e29500",
            "#e01537",
            "#ece63b",
            "#971fec",
            "#26b201",
            "#e20065",
            "#ff86f2",
            "#00e7c4",
            "#038e55",
            "#827401",
            "#651300",
            "#f6ff00",
            "#005051",
            "#61004e"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pranchvaidh_activity_text);

        text = getIntent().getStringExtra("text");

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        back = findViewById(R.id.back);
        fontstyle = findViewById(R.id.fontstyle);
        color = findViewById(R.id.color);
        done = findViewById(R.id.done);
        edittext = findViewById(R.id.edittext);
        llcolorlist = findViewById(R.id.llcolorlist);
        llfontlist = findViewById(R.id.llfontlist);
        fontlist = findViewById(R.id.fontlist);
        colorlist = findViewById(R.id.colorlist);
        lltop = findViewById(R.id.lltop);
        lltextview = findViewById(R.id.lltextview);
        llbottom = findViewById(R.id.llbottom);
        imgFontStyle = findViewById(R.id.imgFontStyle);
        imgColor = findViewById(R.id.imgColor);
        imgDone = findViewById(R.id.imgDone);
        context = this;

        // If listing the assets throws, the IOException is only printed and list stays null.
        try {
            list = getAssets().list("newfont");
        } catch (IOException e) {
            e.printStackTrace();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Enabling the drawing cache lets Done read the EditText's rendered pixels through
        // getDrawingCache.
        edittext.setDrawingCacheEnabled(true);

        //FONT STYLE
        imgFontStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the font panel and always hides the colour panel, so at most one panel
                // is open after a tap.
                if (llfontlist.getVisibility() == View.VISIBLE) {
                    llfontlist.setVisibility(View.GONE);
                } else {
                    llfontlist.setVisibility(View.VISIBLE);
                }
                llcolorlist.setVisibility(View.GONE);

                // A new adapter and item listener are set on every toggle, including when the
                // panel is being hidden.
                font_style_adapter fontStyleAdapter = new font_style_adapter(PRANCHVAIDH_TextActivity.this, fontSamples);
                fontlist.setAdapter(fontStyleAdapter);

                fontlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Grid position i picks list[i], so fontSamples needs no more entries
                        // than list has; there is no bounds check.
                        Typeface face = Typeface.createFromAsset(
                                getAssets(), "newfont/" + list[i]);
                        // Applies the chosen typeface with the bold style on top of it.
                        edittext.setTypeface(face, Typeface.BOLD);
                    }
                });
            }
        });

        //COLOR
        imgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same toggle as the font button with the panels swapped: it opens or closes
                // the colour grid and hides the font grid.
                if (llcolorlist.getVisibility() == View.VISIBLE) {
                    llcolorlist.setVisibility(View.GONE);
                } else {
                    llcolorlist.setVisibility(View.VISIBLE);
                }

                llfontlist.setVisibility(View.GONE);

                color_adapter myColorAdapter = new color_adapter(PRANCHVAIDH_TextActivity.this, gridColor);
                colorlist.setAdapter(myColorAdapter);

                colorlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Text and hint get the same colour, so even an empty field previews the
                        // choice through its hint.
                        edittext.setTextColor(Color.parseColor(gridColor[i]));
                        edittext.setHintTextColor(Color.parseColor(gridColor[i]));
                    }
                });
            }
        });


        //DONE
        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text only shows a toast; the activity stays open and no result is set.
                if (!edittext.getText().toString().isEmpty()) {

                    // buildDrawingCache renders the view into the cache that getDrawingCache then
                    // returns.
                    edittext.buildDrawingCache();
                    Bitmap source = edittext.getDrawingCache();
                    Bitmap newBitmap = Utls.fitBitmap(source, 1920, 800);
                    Intent send = new Intent();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 100 does not change the output; the
                    // bytes travel inside the result Intent rather than through a file.
                    newBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    send.putExtra("byteArray", bytes);
                    // The caller gets RESULT_OK and the byteArray extra only from this path;
                    // leaving by back ends with the default cancelled result.
                    setResult(RESULT_OK, send);
                    finish();

                } else {
                    Toast.makeText(PRANCHVAIDH_TextActivity.this, "Please Enter the text", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
