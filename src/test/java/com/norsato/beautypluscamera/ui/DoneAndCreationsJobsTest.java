/*
 * Exercises the screens reached from the home screen: the done screen, the creations grid and its
 * photo viewer, the favourites gallery and the privacy page. Each test starts from Flow.home with
 * a fresh MediaRows provider registered on the media authority. Pictures are written as real JPEGs
 * and their absolute paths added to MediaRows, so the screens that list saved photos can read them
 * back, and each delete is checked by what is left in the rows. Screens started by a click are
 * entered with Flow.follow, clicks go through tap so the looper runs after each one, and image
 * loads are waited on with await. Every share is checked by reading the bytes back through the
 * FileProvider URI and comparing them with the file on disk.
 */
package com.norsato.beautypluscamera.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.norsato.beautypluscamera.Flow;
import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.model.BGallery;
import com.norsato.beautypluscamera.utility.BImageUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The done screen, my creations, the saved-photo viewer, the favourites gallery, the privacy page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoneAndCreationsJobsTest {
    /**
     * This is the FileProvider authority; assertSends requires every shared URI to carry it.
     */
    static final String AUTHORITY = "com.norsato.beautypluscamera.fileProvider";

    /** MediaStore's files table, one _data row per indexed file (no provider under Robolectric). */
    public static class MediaRows extends ContentProvider {
        /**
         * Paths are kept in insertion order; tests add to this list directly and compare it after
         * deletes to see which rows were removed.
         */
        final List<String> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only the _data column is returned, whatever projection, selection or order is asked
            // for, so every query sees every row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
            for (String row : rows) cursor.addRow(new Object[]{row});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri uri, String selection, String[] args) {
            boolean files = uri.equals(MediaStore.Files.getContentUri("external"));
            // A row is removed only for a delete on the external files URI with exactly the
            // "_data=?" selection and a path that is present, which answers 1; any other delete
            // changes nothing and answers 0. For example, deleting img_a's path leaves img_b and
            // img_c in order.
            return files && (MediaStore.Files.FileColumns.DATA + "=?").equals(selection) && rows.remove(args[0]) ? 1 : 0;
        }
    }

    BMainActivity home;
    MediaRows media;

    @Before
    public void start() {
        home = Flow.home();
        // The provider is registered for each test after the home screen is built, so each test
        // starts with no rows.
        media = Robolectric.setupContentProvider(MediaRows.class, "media");
        // FileProvider keeps its roots in a static cache; each test has another storage folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Unlike Flow.idleUntil, this checks the condition before the first looper run and ends with
     * an assertion rather than a timeout error, after at most 500 rounds of about 10 ms.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /** Clicks as a user taps: the debounced click listeners need the looper between taps. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean showsText(View view, String text) {
        // The search walks the view tree depth first. A match needs the exact text on a TextView
        // that is currently shown, so a hidden message view does not count.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A send intent carrying the file through the app's FileProvider, readable by the target. */
    static void assertSends(Intent send, File file, String type) throws Exception {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTHORITY, uri.getAuthority());
        // Opening the stream through the application's resolver only succeeds if the
        // FileProvider's path configuration covers the file; the bytes read must then equal the
        // file's own bytes.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) sent.write(b);
            assertArrayEquals(Files.readAllBytes(file.toPath()), sent.toByteArray());
        }
    }

    static Intent chosen(Activity activity) {
        // Shares go through a chooser, and the intent the target receives is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    File creation(String name, int color) throws Exception {
        // Creations are stored in a folder named after the app under external storage, and each
        // file is also indexed in MediaRows so the grid can list it.
        File dir = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.app_name));
        File file = Flow.picture(new File(dir, name), 40, 30, color);
        media.rows.add(file.getAbsolutePath());
        return file;
    }

    BSubActivity openDone(File picture, boolean sticker) {
        // The done fragment is opened through home's openActivity with its own arguments; the
        // second argument decides whether the sticker is shown.
        home.openActivity(BDoneFragment.class.getName(), BDoneFragment.newArguments(picture.getPath(), sticker));
        return Flow.follow(home);
    }

    @Test
    public void doneScreenShowsSharesRatesAndCloses() throws Exception {
        File saved = creation("img_done.jpg", Color.RED);
        BSubActivity sub = openDone(saved, true);
        final BDoneFragment done = (BDoneFragment) sub.getSupportFragmentManager().findFragmentByTag(BDoneFragment.class.getName());
        await(() -> done.imageView.getDrawable() instanceof TransitionDrawable);   // Glide fades the photo in
        // The transition's second layer holds the loaded photo.
        Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) done.imageView.getDrawable()).getDrawable(1)).getBitmap();
        // One pixel in, at row 1 near the right edge, lies away from the white diagonal that
        // starts at the top left. The JPEG is therefore red there, with thresholds allowing for
        // compression.
        int pixel = shown.getPixel(shown.getWidth() - 2, 1);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        assertEquals(View.VISIBLE, done.sticker.getVisibility());

        tap(sub, R.id.shareImage);
        assertSends(chosen(sub), saved, "image/jpeg");

        tap(sub, R.id.share_whatsapp);   // not installed: a message, nothing started
        assertNull(shadowOf(sub).getNextStartedActivity());
        assertTrue(showsText(sub.getWindow().getDecorView(), sub.getString(R.string.whatsapp_not_installed)));

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
        // An activity with a send filter for any image type is registered so the package manager
        // can resolve the send intent that the button builds for that package.
        shadowOf(sub.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(sub.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        tap(sub, R.id.share_whatsapp);
        Intent send = shadowOf(sub).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(whatsapp.getClassName(), sub.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        assertSends(send, saved, "image/jpeg");

        // the rate popup: later, feedback (a mail), rate (the store page)
        tap(sub, R.id.later_button);
        // The later button hides the rate popup.
        assertEquals(View.GONE, done.popupLayout.getVisibility());
        tap(sub, R.id.feedback_button);
        Intent mail = chosen(sub);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The feedback button opens a mail chooser whose first recipient must be the app's
        // feedback address.
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap(sub, R.id.rate_button);
        assertEquals(Uri.parse("market://details?id=com.norsato.beautypluscamera"), shadowOf(sub).getNextStartedActivity().getData());

        tap(sub, R.id.open_bj);
        Intent toHome = shadowOf(sub).getNextStartedActivity();
        assertEquals(BMainActivity.class.getName(), toHome.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TOP is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        sub.onBackPressed();   // closes; the ad stand-in opens nothing
        assertTrue(sub.isFinishing());
        assertNull(shadowOf(sub).getNextStartedActivity());

        // the sticker reopens the photo in the editor
        BSubActivity again = openDone(saved, true);
        // The sticker button finishes the done screen and starts the editor on the same photo.
        tap(again, R.id.done_sticker);
        assertTrue(again.isFinishing());
        BSubActivity editor = Flow.follow(again);
        Fragment proEdit = editor.getSupportFragmentManager().findFragmentByTag(BProEdit.class.getName());
        Bitmap editing = ((BitmapDrawable) ((ImageView) proEdit.getView().findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // The editor's bitmap is red at the same spot near the top right, so the editor received
        // this photo.
        assertTrue(Color.red(editing.getPixel(editing.getWidth() - 2, 1)) > 200);
    }

    /** The grid shows one laid-out, visible cell per file. */
    static void assertShownCells(BSave_Images_ShowActivity grid, int count) {
        // One child view per file, each laid out with a non-zero size and visible.
        assertEquals(count, grid.gridView.getChildCount());
        for (int i = 0; i < count; i++) {
            View cell = grid.gridView.getChildAt(i);
            assertTrue(cell.isShown() && cell.getWidth() > 0 && cell.getHeight() > 0);
        }
    }

    @Test
    public void myCreationsViewerSharesDeletesAndGridDropsIt() throws Exception {
        // Each file gets a different colour so that every grid cell's pixel can be traced back to
        // its file.
        File a = creation("img_a.jpg", Color.BLUE), b = creation("img_b.jpg", Color.GREEN), c = creation("img_c.jpg", Color.RED);
        home.findViewById(R.id.viewMyCreationsButtonID).performClick();
        final BSave_Images_ShowActivity grid = Flow.follow(home);
        await(() -> grid.gridView != null && grid.gridView.getChildCount() == 3);
        assertShownCells(grid, 3);
        await(() -> {   // Glide fades each photo in over its placeholder
            for (int i = 0; i < 3; i++) {
                ImageView image = grid.gridView.getChildAt(i).findViewById(R.id.pictureselectcell_ImageViewID);
                if (!(image.getDrawable() instanceof TransitionDrawable)) return false;
            }
            return true;
        });
        Flow.screenshot(grid, "my-creations");   // the first draw starts the fades,
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // and they end
        Bitmap shot = Flow.screenshot(grid, "my-creations");
        for (int i = 0; i < 3; i++) {   // below the white diagonal, each cell shows its photo's colour
            View cell = grid.gridView.getChildAt(i);
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            // The pixel is taken a quarter across and three quarters down each cell, below the
            // diagonal. The cell's window position is added because the screenshot covers the
            // whole window.
            int pixel = shot.getPixel(at[0] + cell.getWidth() / 4, at[1] + cell.getHeight() * 3 / 4);
            int want = Color.BLUE;
            // Grid order is not assumed; the expected colour is chosen from the path stored at
            // that index.
            if (grid.imagePaths.get(i).equals(b.getAbsolutePath())) want = Color.GREEN;
            if (grid.imagePaths.get(i).equals(c.getAbsolutePath())) want = Color.RED;
            // The mask keeps alpha and the top bit of each channel, so small scaling or JPEG drift
            // cannot fail the check; for blue, 0xFF0000FF masks to 0xFF000080.
            assertEquals(want & 0xFF808080, pixel & 0xFF808080);   // each channel's high bit
        }

        int pos = grid.imagePaths.indexOf(a.getAbsolutePath());
        // The cell for file a is found by its path's index, and that index is passed as both
        // position and id.
        grid.gridView.performItemClick(grid.gridView.getChildAt(pos), pos, pos);
        BImage_Activity viewer = Flow.follow(grid);
        Drawable image = ((ImageView) viewer.findViewById(R.id.imageViewID)).getDrawable();
        // The viewer shows the bitmap at its full 40-pixel width.
        assertEquals(40, ((BitmapDrawable) image).getBitmap().getWidth());

        tap(viewer, R.id.shareButtonID);
        // This share carries the type "image/jpg", unlike the done screen's "image/jpeg".
        assertSends(chosen(viewer), a, "image/jpg");

        // Deleting removes both the file and its MediaRows row, leaving b and then c.
        tap(viewer, R.id.deleteButtonID);
        assertFalse(a.exists());
        assertEquals(Arrays.asList(b.getAbsolutePath(), c.getAbsolutePath()), media.rows);
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
        // The viewer's OK result is handed to the grid explicitly; the grid then drops the path
        // and, after the looper runs, lays out two cells.
        shadowOf(grid).receiveResult(viewer.getIntent(), Activity.RESULT_OK, null);
        assertFalse(grid.imagePaths.contains(a.getAbsolutePath()));
        ShadowLooper.idleMainLooper();
        assertShownCells(grid, 2);

        grid.gridView.performItemClick(grid.gridView.getChildAt(0), 0, 0);
        BImage_Activity other = Flow.follow(grid);
        tap(other, R.id.homeButtonID);
        // The home button closes the viewer without deleting anything.
        assertTrue(other.isFinishing() && b.exists() && c.exists());
        tap(grid, R.id.imgBack);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void favouritesNewestFirstSelectDeleteOpenAndBack() throws Exception {
        File dir = BImageUtility.getInstance(home).getPictureDirectory();
        File[] files = {new File(dir, "a.jpg"), new File(dir, "b.jpg"), new File(dir, "c.jpg")};
        // The modification times make c the newest, then a, then b, so the expected newest-first
        // order is c, a, b.
        long[] times = {2_000_000_000_000L, 1_000_000_000_000L, 3_000_000_000_000L};
        for (int i = 0; i < 3; i++) {
            Flow.picture(files[i], 20, 20, Color.YELLOW).setLastModified(times[i]);
            media.rows.add(files[i].getAbsolutePath());
        }
        home.openFeature("FOLDER");
        BSubActivity sub = Flow.follow(home);
        final BGalleryFragment gallery = (BGalleryFragment) sub.getSupportFragmentManager().findFragmentByTag(BGalleryFragment.class.getName());
        await(() -> gallery.recyclerView.getChildCount() == 3);
        assertEquals(View.GONE, gallery.txtEmpty.getVisibility());
        String[] order = new String[3];
        // Each child's tag holds its BGallery item, whose title is the file's path.
        for (int i = 0; i < 3; i++) order[i] = ((BGallery) gallery.recyclerView.getChildAt(i).getTag()).getTitle();
        assertArrayEquals(new String[]{files[2].getPath(), files[0].getPath(), files[1].getPath()}, order);

        Menu menu = sub.toolbar.getMenu();
        View newest = gallery.recyclerView.getChildAt(0);
        // A long press starts selection, which shows the check mark and the delete menu item.
        newest.performLongClick();
        assertEquals(View.VISIBLE, newest.findViewById(R.id.checkMark).getVisibility());
        assertTrue(menu.findItem(R.id.menu_delete).isVisible());
        sub.onBackPressed();   // back first clears the selection
        assertFalse(sub.isFinishing());
        assertFalse(menu.findItem(R.id.menu_delete).isVisible());
        ShadowLooper.idleMainLooper();
        // The check mark is cleared only after the looper has run.
        assertEquals(View.INVISIBLE, gallery.recyclerView.getChildAt(0).findViewById(R.id.checkMark).getVisibility());

        gallery.recyclerView.getChildAt(0).performLongClick();
        gallery.recyclerView.getChildAt(2).performClick();   // while selecting, a tap adds to it
        // With c (at position 0) and b (at position 2) selected, delete asks for confirmation. The
        // positive button removes both files and their rows, leaving only a.
        sub.onOptionsItemSelected(menu.findItem(R.id.menu_delete));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(files[2].exists() || files[1].exists());
        assertTrue(files[0].exists());
        assertEquals(Arrays.asList(files[0].getAbsolutePath()), media.rows);
        assertEquals(1, gallery.recyclerView.getAdapter().getItemCount());
        assertFalse(menu.findItem(R.id.menu_delete).isVisible());

        gallery.recyclerView.getChildAt(0).performClick();   // a tap opens the done screen for it
        ShadowLooper.idleMainLooper();
        BDoneFragment done = (BDoneFragment) sub.getSupportFragmentManager().findFragmentByTag(BDoneFragment.class.getName());
        assertTrue(done.isVisible());
        // The done screen receives the path under the "frameLayout" argument, and opening it from
        // this gallery hides the sticker.
        assertEquals(files[0].getPath(), done.getArguments().getString("frameLayout"));
        assertEquals(View.GONE, done.sticker.getVisibility());
    }

    @Test
    public void favouritesEmptyShowsTheEmptyText() throws Exception {
        // No pictures are added, so the gallery has nothing to list.
        home.openFeature("FOLDER");
        BSubActivity sub = Flow.follow(home);
        final BGalleryFragment gallery = (BGalleryFragment) sub.getSupportFragmentManager().findFragmentByTag(BGalleryFragment.class.getName());
        await(() -> gallery.txtEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gallery.recyclerView.getVisibility());
        sub.onBackPressed();
        assertTrue(sub.isFinishing());
    }

    @Test
    public void privacyPageOnlineAndOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) home.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported, so the page loads its online address.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.findViewById(R.id.Privacy_ButtonID).performClick();
        BPrivacyPolicyActivity online = Flow.follow(home);
        assertEquals("http://appmaker.example/2018/07/privacy-policy.html", shadowOf(online.webView).getLastLoadedUrl());

        // A null active network counts as offline: the page loads the bundled asset and shows a
        // toast about connecting.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.Privacy_ButtonID).performClick();
        BPrivacyPolicyActivity offline = Flow.follow(home);
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf(offline.webView).getLastLoadedUrl());
        // The bundled page must exist among the app's assets.
        assertNotNull(offline.getAssets().open("Privacypolicy.html"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("connect"));
        tap(offline, R.id.imageBackButton);
        assertTrue(offline.isFinishing());
    }
}
