/*
 * Start screen. One button asks the system picker for an image; once the result decodes, the
 * bitmap goes into ConstantValue.Croppedbitmap and its Uri string into
 * ConstantValue.pathCropImage, and then the edit screen is started, which reads the shared bitmap
 * in its onCreate. The other button opens the saved-creations screen directly.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Constant.ConstantValue;

/**
 * Start screen: picks a photo from the gallery for the edit screen, or opens the saved images.
 */
public class PRANCHVAIDH_MainActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches against the gallery pick.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pranchvaidh_activity_main);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                // The MIME type limits the picker to images of any format.
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.myCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PRANCHVAIDH_MainActivity.this, PRANCHVAIDH_MyCreationActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result that carries no Uri, leaves the user on this screen.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            try (InputStream inputStream = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The edit screen opens only once a decoded bitmap exists. If the stream cannot be
            // read, or decodeStream returns null, nothing is stored and nothing starts.
            if (bitmap != null) {
                ConstantValue.Croppedbitmap = bitmap;
                // Stores the content or file Uri as a string, not a file-system path.
                ConstantValue.pathCropImage = data.getData().toString();
                startActivity(new Intent(this, PRANCHVAIDH_EditActivity.class));
            }
        }
    }
}
