package com.norsato.beautypluscamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.view.View;

import com.norsato.beautypluscamera.ui.AppStartTest;
import com.norsato.beautypluscamera.ui.BMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Callable;

/** Test steps shared by the job tests: the app's start, following screens, real picture files. */
public class Flow {

    /** The home screen, reached as a user reaches it: permissions allowed, the splash passed. */
    public static BMainActivity home() {
        // Granted before the activity is built, so any permission check it makes while starting
        // sees every permission allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppStartTest.PERMISSIONS);
        // setup() drives the activity through create, start, resume and visible, so its views are
        // attached and laid out when it is returned.
        return (BMainActivity) Robolectric.buildActivity(BMainActivity.class).setup().get();
    }

    /** Opens the screen that {@code from} started last (a tap that starts an activity). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // This takes the intent off the shadow's queue, so a second call sees the next started
        // activity. If none was started, next is null and the line below throws a
        // NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, next).setup().get();
            // Runs work the new screen posted while starting, such as adapters filled after
            // onCreate.
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a real JPEG of w x h pixels in one colour with a diagonal of another. */
    public static File picture(File file, int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The diagonal gives the JPEG real content. For 40 x 30 it whitens (0,0) to (29,29), 30
        // pixels.
        for (int i = 0; i < Math.min(w, h); i++) {
            bitmap.setPixel(i, i, Color.WHITE);
        }
        // Creates nested folders such as Camera/. The result is not checked, since an existing
        // folder is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Draws {@code activity}'s window as the user sees it and keeps it as target/{@code name}.png. */
    public static Bitmap screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory. If target/ does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " saved to " + png.getAbsolutePath());
        return shot;
    }

    /** Serves {@code photos} as the phone's image store (authority media), one album per folder. */
    public static void gallery(File... photos) {
        // The provider reads this static field on each query, so a later call replaces the photos
        // of an earlier one.
        Store.photos = photos;
        Robolectric.setupContentProvider(Store.class, "media");
    }

    /** Runs the main looper until {@code done} holds: for work other threads hand back to it. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // Gives up after 500 rounds of 10 ms sleep, about 5 s plus the work itself.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The images table as the picker queries it: the rows ordered by album (bucket id). */
    public static class Store extends ContentProvider {
        static File[] photos;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Cloned so that sorting does not reorder the caller's array.
            File[] rows = photos.clone();
            // Sorted by the same key as BUCKET_ID, so the rows of one folder are adjacent. The
            // sort is stable, so files keep their given order within a folder. Folders follow
            // their hash order, not their name.
            Arrays.sort(rows, Comparator.comparingInt((File f) -> f.getParent().hashCode()));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i++) {
                File f = rows[i];
                // _ID counts 1, 2, ... in sorted order, so a file's id depends on the other photos
                // served with it.
                cursor.newRow().add(Media._ID, i + 1)
                        .add(Media.DISPLAY_NAME, f.getName()).add(Media.DATE_TAKEN, f.lastModified())
                        .add(Media.DATA, f.getPath()).add(Media.SIZE, f.length())
                        .add(Media.BUCKET_DISPLAY_NAME, f.getParentFile().getName())
                        .add(Media.BUCKET_ID, f.getParent().hashCode());
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
