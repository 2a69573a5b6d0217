/*
 * Shows the images in the app's SavedImages folder as a two-column grid, newest first. onCreate
 * wires the views and the back button and fixes the folder path. onResume rereads the folder every
 * time the screen returns, so files added or deleted elsewhere appear without restarting the
 * activity.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Adapter.MyCreationAdapter;

public class PRANCHVAIDH_MyCreationActivity extends AppCompatActivity {

    ImageView back;
    MyCreationAdapter myCreationAdapter;
    RecyclerView recycler1;

    String path;
    /**
     * Static, so one list is shared by every instance; onResume clears it before refilling it, and
     * the adapter receives this same list object.
     */
    static ArrayList<String> savedFiles = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pranchvaidh_activity_my_creation);


        recycler1 = findViewById(R.id.recycler1);
        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // An empty builder yields a VM policy with no checks, and it replaces whatever VM policy
        // the process already had.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        recycler1.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recycler1.setLayoutManager(gridLayoutManager);

        path = "/storage/emulated/0/PicShotPhotoEditor/SavedImages/";

    }

    @Override
    public void onResume() {
        super.onResume();


        File directory = new File(path);
        // listFiles returns null when the folder is missing or unreadable. Arrays.sort then
        // throws, the empty catch absorbs it, and the grid keeps its previous adapter, or none on
        // first show.
        File[] files = directory.listFiles();
        try {

            // Sorts by last-modified time, descending: a file stamped 2000 comes before one
            // stamped 1000, and equal stamps compare as 0.
            Arrays.sort(files, new Comparator() {
                public int compare(Object o1, Object o2) {
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });
            savedFiles.clear();

            for (int i = 0; i < files.length; i++) {
                String path = files[i].toString();
                savedFiles.add(path);
            }

            myCreationAdapter = new MyCreationAdapter(PRANCHVAIDH_MyCreationActivity.this, savedFiles);
            recycler1.setAdapter(myCreationAdapter);

        } catch (Exception e) {

        }

    }


}
