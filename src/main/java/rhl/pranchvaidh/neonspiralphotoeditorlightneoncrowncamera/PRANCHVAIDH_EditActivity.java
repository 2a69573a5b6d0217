/*
 * Shows the bitmap held in ConstantValue.Croppedbitmap and lets the user add frames, a colour
 * filter, stickers and text to it. The toolbar buttons switch between three panels: a horizontal
 * frame list, a horizontal filter list and a sticker grid. Stickers from the assets and text
 * bitmaps returned by the text screen both go through placeOnPhoto, which adds them as centred
 * child views of layPhoto. The blur buttons render layPhoto, with everything added to it, back
 * into the same static ConstantValue.Croppedbitmap before starting TiltShiftActivity. That static
 * field is how the photo passes between screens in both directions.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter.Filter_Adapter;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter.FramesAdapter;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter.StickerAdapter;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Constant.ConstantValue;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects.TiltShiftActivity;

/**
 * Shows the picked photo with frames, colour filters, stickers and text placed on it, and hands
 * the composed picture to the blur editor.
 */
public class PRANCHVAIDH_EditActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks, so that only the text screen's result is placed
     * on the photo.
     */
    static final int TEXT_REQUEST = 1;
    /**
     * Static, so the frames adapter can show a tapped frame here.
     */
    public static ImageView imgFrameBack;

    /**
     * Container for the photo, the frame and every placed sticker or text view; openBlur captures
     * what it draws.
     */
    RelativeLayout layPhoto;
    ImageView imgPhoto;
    RecyclerView recyclerFrames, recyclerFilters;
    GridView gridStickers;
    /**
     * Index 0 is the original photo, 1 is grey and 2 is sepia, so the positions OnFilterRecyClick
     * receives must follow this order.
     */
    ArrayList<Bitmap> filters = new ArrayList<>();
    /**
     * Asset file names inside the "stickers" folder, in the order AssetManager.list returns them;
     * grid position i loads stickers[i].
     */
    String[] stickers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pranchvaidh_activity_edit);

        layPhoto = findViewById(R.id.layPhoto);
        imgPhoto = findViewById(R.id.imgPhoto);
        imgFrameBack = findViewById(R.id.imgFrameBack);
        recyclerFrames = findViewById(R.id.recyclerFrames);
        recyclerFilters = findViewById(R.id.recyclerFilters);
        gridStickers = findViewById(R.id.gridStickers);

        // The screen that starts this one must have stored the photo already, and every filter
        // below is derived from this same bitmap.
        imgPhoto.setImageBitmap(ConstantValue.Croppedbitmap);

        recyclerFrames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The frame adapter receives the drawable ids in this order, so its position 1 is frame2.
        recyclerFrames.setAdapter(new FramesAdapter(this, new ArrayList<>(Arrays.asList(
                R.drawable.frame1, R.drawable.frame2, R.drawable.frame3))));

        // The first filter is the photo unchanged, then grey and sepia.
        ColorMatrix grey = new ColorMatrix();
        // setSaturation(0) maps each pixel to a single luminance-weighted grey, so its red, green
        // and blue come out equal.
        grey.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        // The tint keeps red, scales green by 0.9 and blue by 0.7, and keeps alpha. For example, a
        // grey level of 200 becomes (200, 180, 140), a warm brown.
        tint.setScale(1f, 0.9f, 0.7f, 1f);
        // postConcat applies the tint after the desaturation: the grey level is computed first and
        // then scaled per channel, which gives the sepia tone.
        sepia.postConcat(tint);
        // The first entry is the original bitmap object itself, so choosing it shows the photo
        // exactly as it was picked.
        filters.add(ConstantValue.Croppedbitmap);
        filters.add(applyFilter(ConstantValue.Croppedbitmap, grey));
        filters.add(applyFilter(ConstantValue.Croppedbitmap, sepia));
        recyclerFilters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerFilters.setAdapter(new Filter_Adapter(this, filters));

        try {
            // list returns names relative to the folder, which is why the click handler adds the
            // "stickers/" prefix when it opens one.
            stickers = getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        gridStickers.setAdapter(new StickerAdapter(this));
        gridStickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The sticker is decoded again on every tap, so tapping the same sticker twice
                // adds two separate views. try-with-resources closes the asset stream once
                // decoding ends.
                try (InputStream inputStream = getAssets().open("stickers/" + stickers[i])) {
                    placeOnPhoto(BitmapFactory.decodeStream(inputStream));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.frames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPanel(recyclerFrames);
            }
        });
        findViewById(R.id.filters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPanel(recyclerFilters);
            }
        });
        findViewById(R.id.stickers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPanel(gridStickers);
            }
        });
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result arrives in onActivityResult under TEXT_REQUEST.
                startActivityForResult(new Intent(PRANCHVAIDH_EditActivity.this, PRANCHVAIDH_TextActivity.class), TEXT_REQUEST);
            }
        });
        findViewById(R.id.blurCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shape string travels to the blur editor as the "whichShape" extra.
                openBlur("circle");
            }
        });
        findViewById(R.id.blurRect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBlur("rect");
            }
        });
    }

    /**
     * Draws the source into a new ARGB_8888 bitmap of the same size, through a paint whose
     * ColorMatrixColorFilter transforms each pixel; the source bitmap is left as it is.
     */
    private static Bitmap applyFilter(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Replaces only imgPhoto's bitmap, so the frame and any stickers or text already placed stay
     * on top of the newly filtered photo.
     */
    public void OnFilterRecyClick(int position) {
        imgPhoto.setImageBitmap(filters.get(position));
    }

    /**
     * Shows one of the three panels and hides the other two.
     */
    private void showPanel(View panel) {
        for (View view : new View[]{recyclerFrames, recyclerFilters, gridStickers}) {
            // The comparison is by identity, so a view that is none of the three would hide all
            // three panels.
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Places the bitmap in the middle of the photo, at most half the photo's size.
     */
    private void placeOnPhoto(Bitmap bitmap) {
        ImageView view = new ImageView(this);
        view.setAdjustViewBounds(true);
        // With adjustViewBounds on, these caps keep the aspect ratio. For example, on a 600 x 400
        // photo the box is 300 x 200, and a 400 x 200 sticker shows at 300 x 150.
        view.setMaxWidth(imgPhoto.getWidth() / 2);
        view.setMaxHeight(imgPhoto.getHeight() / 2);
        view.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // addView puts the view last among layPhoto's children, so it draws above the photo and
        // above anything placed earlier.
        layPhoto.addView(view, params);
    }

    /**
     * The photo as it shows now, with its filter, frame, stickers and text, goes to the blur
     * editor.
     */
    private void openBlur(String shape) {
        // With the drawing cache enabled, getDrawingCache renders layPhoto together with all its
        // children. The copy on the next line is taken before the cache is switched off again.
        layPhoto.setDrawingCacheEnabled(true);
        ConstantValue.Croppedbitmap = Bitmap.createBitmap(layPhoto.getDrawingCache());
        layPhoto.setDrawingCacheEnabled(false);
        Intent intent = new Intent(this, TiltShiftActivity.class);
        intent.putExtra("whichShape", shape);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled text screen, or a result with no data, adds nothing. Otherwise the text
        // arrives as encoded image bytes under "byteArray".
        if (requestCode == TEXT_REQUEST && resultCode == RESULT_OK && data != null) {
            byte[] bytes = data.getByteArrayExtra("byteArray");
            placeOnPhoto(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }
}
