/*
 * Displays one saved image, whose path arrives in the StatusImagepath extra, and offers share and
 * delete actions on that file. onCreate loads the image with Glide, makes sure the
 * PicShotPhotoEditor folder and its SavedImages subfolder exist, and wires the buttons. sharefile
 * hands the file to other apps through a FileProvider Uri. deletefile asks for confirmation in a
 * dialog before removing the file and leaving the screen.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;

public class PRANCHVAIDH_ViewImageActivity extends AppCompatActivity {

    ImageView back;
    String dirpath;
    ImageView imageStatus, shareImage, DeleteStatus;
    String StatusPath;
    String StatusImagePath;
    String imagepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pranchvaidh_activity_view_image);

        // permitAll lifts the thread policy's checks, so disk or network work on the main thread
        // is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        imageStatus = findViewById(R.id.imageStatus);
        shareImage = findViewById(R.id.shareImage);
        DeleteStatus = findViewById(R.id.DeleteStatus);
        back = findViewById(R.id.back);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The same path is used for display, sharing and deletion.
        imagepath = getIntent().getStringExtra("StatusImagepath");
        Glide.with(this).load(imagepath).into(imageStatus);


        dirpath = "/storage/emulated/0/PicShotPhotoEditor";
        StatusPath = "/storage/emulated/0/PicShotPhotoEditor/SavedImages/";

        // The parent folder is created before SavedImages because mkdir makes only the last path
        // component; reversing the order would fail when neither folder exists.
        File dir = new File(dirpath);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File savedImagesDir = new File(StatusPath);
        if (!savedImagesDir.exists()) {
            savedImagesDir.mkdir();
        }


        //DELETE
        DeleteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletefile(imagepath);
            }
        });

        //SHARE
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharefile(imagepath);
            }
        });

    }

    private void sharefile(String imagepath) {
        // A content Uri from the app's FileProvider, which the receiving app is allowed to read.
        Uri screenshotUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagepath));
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "");
        // Without this flag the receiving app could not open the content Uri.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        sharingIntent.setType("image/*");

        // createChooser shows the app picker every time, titled Choose one.
        startActivity(Intent.createChooser(sharingIntent, "Choose one"));
    }


    private void deletefile(String path) {
        final Dialog dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(R.layout.pranchvaidh_dialog_delete);
        LinearLayout layout = dialog.findViewById(R.id.layout);
        // Sizes the dialog panel as a fraction of the screen, scaled from a 1080 by 1920 layout.
        // On a 720 by 1280 screen it is 720*934/1080 = 622 by 1280*632/1920 = 421 pixels, with the
        // multiplication done before the integer division.
        FrameLayout.LayoutParams params = new
                FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 934 / 1080,
                getResources().getDisplayMetrics().heightPixels * 632 / 1920);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);

        ImageView ok = dialog.findViewById(R.id.ok);
        ImageView cancel = dialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                // Leaving here returns to the previous screen; MyCreationActivity lists the same
                // SavedImages folder and rereads it in onResume.
                onBackPressed();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
