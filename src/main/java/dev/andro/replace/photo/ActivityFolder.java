/*
 * Shows every file in the public Pictures folder named after the app as a grid of thumbnails,
 * newest first. setview lists and sorts the files, decodes each one up front through LoadThumb,
 * and hands the bitmaps, in sorted order, to StickerAdapter.
 */
package dev.andro.replace.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import dev.andro.replace.photo.adapter.StickerAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * "My Creation": the pictures ActivityEditor.saveImg wrote to Pictures/<app_name>/, newest first.
 */
public class ActivityFolder extends AppCompatActivity {

    RecyclerView rv_creation;
    File[] creation_files;
    Bitmap[] creation_thumbs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        setview();
    }

    private void setview() {
        rv_creation = findViewById(R.id.rv_creation);

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));
        creation_files = folder.listFiles();
        // listFiles gives null when the folder does not exist or cannot be read; an empty array
        // lets the sort and loop run and leaves the grid empty.
        if (creation_files == null) {
            creation_files = new File[0];
        }
        Arrays.sort(creation_files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // f2 before f1 sorts by descending modification time, and Long.compare avoids the
                // overflow a subtraction could give.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        creation_thumbs = new Bitmap[creation_files.length];
        for (int i = 0; i < creation_files.length; i++) {
            // decodeFile returns null for a file it cannot decode, so such a slot holds null.
            creation_thumbs[i] = LoadThumb(creation_files[i].getPath());
        }

        // as many columns as the 80dp sticker items fit across the screen
        int columns = (int) (getResources().getDisplayMetrics().widthPixels / (80 * getResources().getDisplayMetrics().density));
        // A screen narrower than 80dp would give 0 columns, which GridLayoutManager does not
        // accept.
        rv_creation.setLayoutManager(new GridLayoutManager(this, Math.max(1, columns)));
        rv_creation.setAdapter(new StickerAdapter(this, creation_thumbs));
    }

    // decodes a picture at about 256px, enough for a grid cell
    private Bitmap LoadThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Longer side over 256, e.g. 3000 x 2000 gives 11; images under 256 px give 0, raised to 1
        // for full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
