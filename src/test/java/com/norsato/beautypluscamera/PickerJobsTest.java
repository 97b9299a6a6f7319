/*
 * Drives the photo picker under Robolectric the way a user does: each test starts at the home
 * screen, taps the collage button, follows the activity that click started, and taps album and
 * photo cells by position. Before each test, five real JPEGs in two folders (three under Camera
 * and two under Download) are served as the image store, so the picker first lists two albums.
 * After every tap the helpers wait again until each adapter item has a laid-out child view.
 * Outcomes are read from the toolbar title, the snackbar text and the result intent the picker
 * finishes with.
 */
package com.norsato.beautypluscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norsato.beautypluscamera.ui.BMainActivity;
import com.norsato.gallery.ui.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

/** The photo picker as the home screen's collage button opens it: albums, selection, Done, back. */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {
    /**
     * Every picture is written under the app's external files folder, and the path check on the
     * returned selection compares against this same folder.
     */
    private final File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    /**
     * The array sizes set the album counts that the first test expects: 3 for Camera and 2 for
     * Download.
     */
    private final File[] camera = new File[3];
    private final File[] downloads = new File[2];

    @Before
    public void photos() throws Exception {
        for (int i = 0; i < camera.length; i++) {
            camera[i] = Flow.picture(new File(dir, "Camera/c" + i + ".jpg"), 40, 30, Color.RED);
        }
        for (int i = 0; i < downloads.length; i++) {
            downloads[i] = Flow.picture(new File(dir, "Download/d" + i + ".jpg"), 30, 40, Color.BLUE);
        }
        // The files are passed interleaved on purpose: the store groups rows by parent folder with
        // its own sort, not by the order of these arguments.
        Flow.gallery(camera[0], downloads[0], camera[1], downloads[1], camera[2]);
    }

    /** Opens the picker from the home screen's collage button and waits for its albums. */
    static GalleryActivity openPicker() throws Exception {
        // Flow.home grants the start permissions first, so the home screen opens without the
        // permission dialog.
        BMainActivity home = Flow.home();
        home.findViewById(R.id.action_multi_choice).performClick();
        GalleryActivity picker = Flow.follow(home);
        showList(picker);
        return picker;
    }

    static RecyclerView showList(final Activity picker) throws Exception {
        final RecyclerView list = picker.findViewById(R.id.recyclerView);
        // The list is ready only when an adapter is set and the child count matches the item
        // count. The same check covers a switch from albums to photos, because the child count
        // must then reach the new item count.
        Flow.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** Taps the item at {@code position} of the picker's list (an album or a photo). */
    static void tap(Activity picker, int position) throws Exception {
        // The list is waited on before the lookup because findViewHolderForAdapterPosition returns
        // null for a position with no laid-out view. The second wait lets a tap that replaces
        // albums with photos settle before the next call.
        showList(picker).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageContainer).performClick();
        showList(picker);
    }

    static String message(Activity activity) {
        // This looks up the support design library's snackbar text view; when no snackbar is
        // showing, the method returns null.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Taps Done in the picker's toolbar menu. */
    static void done(Activity picker) {
        MenuItem item = ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionDone);
        // The test fails here if Done is hidden, instead of selecting a menu item the user could
        // not see.
        assertTrue(item.isVisible());
        // The menu handler is called directly rather than clicking the toolbar, and the looper is
        // then run so that any posted finish and result are in place before the asserts.
        picker.onOptionsItemSelected(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void albumsSelectionAndDoneReturnThePaths() throws Exception {
        GalleryActivity picker = openPicker();
        RecyclerView list = showList(picker);
        assertEquals(2, list.getAdapter().getItemCount());
        int cameraAt = -1;
        for (int i = 0; i < 2; i++) {
            View album = list.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) album.findViewById(R.id.text)).getText().toString();
            String count = ((TextView) album.findViewById(R.id.count)).getText().toString();
            // The count label carries a leading space and brackets, for example " (3)" for the
            // Camera album.
            assertEquals(name.equals("Camera") ? " (3)" : " (2)", count);
            if (name.equals("Camera")) cameraAt = i;
        }
        // The store sorts by a hash of the folder, so album order is not fixed; the Camera row's
        // position is found by its name first.
        tap(picker, cameraAt);
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping photos 2, 0, 1 and then 1 again selects three photos and deselects the last,
        // leaving photos 2 and 0 selected in that order.
        tap(picker, 2);
        tap(picker, 0);
        tap(picker, 1);
        tap(picker, 1);
        assertEquals("2 selected", picker.getSupportActionBar().getTitle().toString());
        RecyclerView strip = picker.findViewById(R.id.selectedRecyclerView);
        assertEquals(View.VISIBLE, strip.getVisibility());
        Flow.idleUntil(() -> strip.getChildCount() == 2);
        View check = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkView);
        assertEquals(View.INVISIBLE, check.getVisibility());
        // a tap in the strip takes that photo out of the selection
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageContainer).performClick();
        assertEquals("1 selected", picker.getSupportActionBar().getTitle().toString());
        // The strip lists photos in the order they were selected (2, then 0), so removing strip
        // entry 1 clears photo 0's check mark in the list.
        assertEquals(View.INVISIBLE, showList(picker).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkView).getVisibility());
        // Selecting photo 0 again brings the selection back to two photos before Done.
        tap(picker, 0);

        done(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("selected_images");
        assertEquals(2, paths.size());
        // Both selected photos came from the Camera album. The second check only rules out the
        // same photo being returned twice.
        assertTrue(paths.get(0).startsWith(dir.getPath() + "/Camera/"));
        assertFalse(paths.get(0).equals(paths.get(1)));
    }

    @Test
    public void backLeavesPhotosThenSelectionThenThePicker() throws Exception {
        GalleryActivity picker = openPicker();
        // The first tap opens the first album, and the second tap selects that album's first
        // photo.
        tap(picker, 0);
        tap(picker, 0);
        // The first back press leaves the photo list for the album list and keeps the selection.
        picker.onBackPressed();
        RecyclerView list = showList(picker);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(picker.isFinishing());
        // The second back press clears the selection, and the title returns to the gallery title.
        picker.onBackPressed();
        assertEquals(picker.getString(R.string.gallery_title), picker.getSupportActionBar().getTitle().toString());
        assertFalse(picker.isFinishing());
        // The third back press, with no photo list and no selection left, closes the picker.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void capAtTheMaximumAndTheExactCount() throws Exception {
        File[] many = new File[10];
        for (int i = 0; i < many.length; i++) {
            many[i] = Flow.picture(new File(dir, "Many/m" + i + ".jpg"), 20, 20, Color.GREEN);
        }
        // The store's photos are replaced with ten pictures in one folder, so the picker shows a
        // single album.
        Flow.gallery(many);
        GalleryActivity picker = openPicker();
        tap(picker, 0);
        for (int i = 0; i < 10; i++) {
            // All ten photos are tapped: the tenth is refused with a snackbar, and the count stays
            // at nine.
            tap(picker, i);
        }
        assertEquals("You can pick at most 9 photos", message(picker));
        assertEquals("9 selected", picker.getSupportActionBar().getTitle().toString());

        // The picker is built directly from these extras so that it requires exactly three photos:
        // multi-select on, at most 9, exactly 3.
        Intent exact = new Intent(picker, GalleryActivity.class).putExtra("is_multi_select", true)
                .putExtra("max_select_images", 9).putExtra("exact_select_images", 3);
        GalleryActivity three = Robolectric.buildActivity(GalleryActivity.class, exact).setup().get();
        showList(three);
        done(three);
        assertEquals("Select a photo first", message(three));
        // The first tap opens the only album and the second selects one photo; Done with one of
        // three then shows a message and does not finish.
        tap(three, 0);
        tap(three, 0);
        done(three);
        assertEquals("Select at least 3 photos", message(three));
        assertFalse(three.isFinishing());
        // With photos 0, 1 and 2 selected, the exact count is met, so Done finishes with three
        // paths.
        tap(three, 1);
        tap(three, 2);
        done(three);
        assertTrue(three.isFinishing());
        assertEquals(3, shadowOf(three).getResultIntent().getStringArrayListExtra("selected_images").size());
    }
}
