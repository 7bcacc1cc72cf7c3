/*
 * Checks the result screen's share and folder buttons and the creations grid under Robolectric.
 * Each result test sets AppHelper.main_bitmap before setting up the screen. Sharing goes through
 * the MediaStore content provider, which one test replaces to force a failure. The grid test
 * writes files into the shared pictures folder before the screen lists them.
 */
package dev.andro.replace.photo;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinalFolderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resultSharesThePictureAndOpensTheFolder() {
        AppHelper.main_bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ActivityFinal result = Robolectric.setupActivity(ActivityFinal.class);
        result.findViewById(R.id.share).performClick();
        // Share sends the picture as a PNG stream in an ACTION_SEND intent; the test checks only
        // that a stream uri is present.
        Intent share = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Folder opens the creations screen and finishes the result screen.
        result.findViewById(R.id.folder).performClick();
        assertEquals(ActivityFolder.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void shareWithoutGalleryAccessToastsAndStaysOnTheResult() {
        // the gallery makes the entry but cannot take the picture's data, so insertImage returns null
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            // Only insert succeeds here: query, delete and update do nothing, and openFile is not
            // overridden, so writing the picture's bytes into the new row fails.
            public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        AppHelper.main_bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ActivityFinal result = Robolectric.setupActivity(ActivityFinal.class);
        result.findViewById(R.id.share).performClick();
        // A failed insert starts nothing, shows a toast and leaves the screen open.
        assertNull(shadowOf(result).getNextStartedActivity());
        assertEquals("Could not add the picture to the gallery for sharing.", ShadowToast.getTextOfLatestToast());
        assertFalse(result.isFinishing());
    }

    @Test
    public void creationsGridListsSavedPicturesNewestFirst() throws Exception {
        // pictures where ActivityEditor.saveImg writes them, the second one newest
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name));
        folder.mkdirs();
        // The file names double as modification times in seconds, 1000, 3000 and 2000, so newest
        // first the order is 3000, 2000, 1000.
        String[] names = {"1000.jpg", "3000.jpg", "2000.jpg"};
        for (int i = 0; i < names.length; i++) {
            File picture = new File(folder, names[i]);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first four characters are parsed and multiplied by 1000 to give milliseconds;
            // for example, 3000.jpg gets 3,000,000 ms.
            picture.setLastModified(Long.parseLong(names[i].substring(0, 4)) * 1000);
        }
        ActivityFolder creations = Robolectric.setupActivity(ActivityFolder.class);
        // Idles the main looper so any listing posted during setup completes before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = creations.findViewById(R.id.rv_creation);
        assertEquals(3, grid.getAdapter().getItemCount());
        // creation_files is sorted newest first, so index 0 is 3000.jpg and the last of the three
        // is 1000.jpg.
        assertEquals("3000.jpg", creations.creation_files[0].getName());
        assertEquals("1000.jpg", creations.creation_files[2].getName());
    }
}
