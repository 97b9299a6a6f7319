/*
 * Drives the grid and free collage screens end to end under Robolectric with native graphics.
 * Before each test, four coloured pictures are written and handed to Flow.gallery. Each test then
 * reaches the collage through the same call chain: collage opens the picker, picks photos and
 * returns its result to home; photosShown and tasksDone wait for loading; taps and touches go to
 * real views; results are checked by colour, either in the drawn window or in the saved file. The
 * static helpers share the COLORS table and rely on being called on the main looper, idling it
 * after every step.
 */
package com.norsato.beautypluscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsato.beautypluscamera.component.CustomClipView;
import com.norsato.beautypluscamera.component.StickerView;
import com.norsato.beautypluscamera.component.StickerView1;
import com.norsato.beautypluscamera.model.BFrame;
import com.norsato.beautypluscamera.model.BFreeFrame;
import com.norsato.beautypluscamera.model.BLayoutDefMain;
import com.norsato.beautypluscamera.model.BLayoutDefinition;
import com.norsato.beautypluscamera.model.BSaveSerializableFile;
import com.norsato.beautypluscamera.ui.BDoneFragment;
import com.norsato.beautypluscamera.ui.BFilterFrag;
import com.norsato.beautypluscamera.ui.BHomeFrag;
import com.norsato.beautypluscamera.ui.BMainActivity;
import com.norsato.beautypluscamera.ui.BPhotoFreeCollageFrag;
import com.norsato.beautypluscamera.ui.BPhotoGridFrag;
import com.norsato.beautypluscamera.ui.BSubActivity;
import com.norsato.beautypluscamera.ui.BTextFrag;
import com.norsato.gallery.ui.GalleryActivity;
import com.norsato.magicfilter.widget.MagicImageView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The grid and free collages, from the photos picked on the home screen to the saved collage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageJobsTest {
    /**
     * One colour per photo, by index: photo i is built from COLORS[i], so a pixel matched by near
     * to COLORS[i] shows which photo a cell holds.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    /**
     * Same length as COLORS, so every photo has its own colour and picker positions 0 to 3 give
     * four distinguishable photos.
     */
    private final File[] photos = new File[COLORS.length];

    /**
     * Runs before each test. It writes 1200x900 pictures to Camera/p0.jpg to p3.jpg under the
     * app's external files folder and tags p0 as mirrored. It also calls Flow.gallery, so the
     * picker opened later in a test has these files to offer.
     */
    @Before
    public void photos() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (int i = 0; i < photos.length; i++) {
            photos[i] = Flow.picture(new File(dir, "Camera/p" + i + ".jpg"), 1200, 900, COLORS[i]);
        }
        // the first photo is stored mirrored, as some cameras write it
        ExifInterface exif = new ExifInterface(photos[0].getPath());
        // The EXIF tag is written and saved before Flow.gallery is called, so the files handed to
        // the gallery already carry it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        exif.saveAttributes();
        Flow.gallery(photos);
    }

    /** Picks the first {@code n} photos of the album for {@code feature} (null: the collage button). */
    static BMainActivity collage(String feature, int n) throws Exception {
        // Either entry point leads to the picker. A null feature clicks the multi-choice button,
        // which is the path the grid tests and the failed-save test use; "ACTION_SCRAP_BOOK" leads
        // to the free collage.
        BMainActivity home = Flow.home();
        if (feature == null) {
            home.findViewById(R.id.action_multi_choice).performClick();
        } else {
            home.openFeature(feature);
        }
        // The tap before the loop is at position 0 of the first list the picker shows; the loop
        // then taps positions 0 to n-1 again. For n = 3 the taps are 0, 0, 1, 2, and the test
        // expects three cells, just as taps 0, 0, 1 give two cells in the recreated-home test.
        GalleryActivity picker = open(home);
        PickerJobsTest.tap(picker, 0);
        for (int i = 0; i < n; i++) {
            PickerJobsTest.tap(picker, i);
        }
        PickerJobsTest.done(picker);
        // Hands the picker's result to home and resumes it, so the collage fragment is showing by
        // the time this returns.
        returnTo(home, picker);
        return home;
    }

    /** Follows {@code home} to the screen a tap started there; home pauses, as on the phone. */
    static <T extends Activity> T open(Activity home) {
        // Flow.follow resolves the activity that home started. Home is paused only afterwards, so
        // the new screen exists first and home then goes through the pause it would get when
        // covered.
        T next = Flow.follow(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        return next;
    }

    /** The screen {@code from} has finished: its result reaches {@code home}, which resumes. */
    static void returnTo(Activity home, Activity from) {
        // A result is delivered only from a screen that called finish; a screen still open fails
        // here rather than passing on a stale result code.
        assertTrue(from.isFinishing());
        // from's own start intent serves as the request, so home's onActivityResult gets the
        // request code it used, together with the result code and data the finished screen set.
        shadowOf(home).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // The result handler may post fragment changes and view updates; idling the main looper
        // runs them before the caller inspects views.
        ShadowLooper.idleMainLooper();
    }

    /** The cells of the collage on screen: the cell frames in the layout container. */
    static ViewGroup cells(Activity home) {
        // Child 0 of collageLayout is the container of the cells. Tapping a new layout replaces
        // this container with a new object, which is why the tests compare it with assertNotSame.
        // In a grid each child is a cell frame; in a free collage each child is a StickerView.
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.collageLayout)).getChildAt(0);
    }

    /** A tap on the view {@code id}, then the frame it ends (taps come one frame apart). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Grid cells only: the cell frame's first child is the clipping view, whose own first child is
     * the ImageView holding the photo.
     */
    static CustomClipView clip(Activity home, int cell) {
        return (CustomClipView) ((ViewGroup) cells(home).getChildAt(cell)).getChildAt(0);
    }

    /**
     * Calls onOptionsItemSelected with the toolbar's done item directly rather than clicking a
     * menu view, then idles so the work the handler posts has run.
     */
    static void menuDone(Activity activity) {
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_done));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until an adapter is set and at least one row is laid out; until then
     * findViewHolderForAdapterPosition returns null and tapItem would fail.
     */
    static RecyclerView list(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        Flow.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** Draws the screen as the display does for a frame. */
    static Bitmap screen(Activity activity) {
        // The bitmap is as large as the decor view, so a pixel's coordinates are window
        // coordinates, the same frame of reference getLocationInWindow gives in onScreen.
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    /** Waits until Glide has put every cell's photo on screen and its fade-in has ended. */
    static void photosShown(Activity home) throws Exception {
        // A cell still showing its ColorDrawable placeholder has no photo yet; the wait ends only
        // when no cell shows one. An empty cell container ends the wait at once.
        Flow.idleUntil(() -> {
            for (int i = 0; i < cells(home).getChildCount(); i++) {
                if (((ImageView) clip(home, i).getChildAt(0)).getDrawable() instanceof ColorDrawable) return false;
            }
            return true;
        });
        // Any background decode the loaded photo started is finished and handed over before the
        // fade is started.
        tasksDone();
        // the fade starts at the first frame drawn with the photo, and ends a frame later
        screen(home);
        // Advancing the main looper clock by a second lets the fade animation run out, so later
        // pixel reads see the photo at full strength rather than part way through.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits for the app's background decodes (AsyncTask) and hands their results over. */
    static void tasksDone() throws Exception {
        // SERIAL_EXECUTOR runs its tasks one at a time in the order they were queued, so this
        // countDown runs only after every task queued before it. If it has not run within ten
        // seconds, the assertion fails.
        CountDownLatch ran = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // onPostExecute is posted to the main thread, so the main looper is idled to deliver the
        // finished tasks' results.
        ShadowLooper.idleMainLooper();
    }

    /** Whether {@code pixel} is (near) the colour of one of the photos. */
    static boolean isPhoto(int pixel) {
        // True as soon as any photo colour matches; a pixel of a background, a border or a sticker
        // colour that is near none of the four gives false.
        for (int c : COLORS) {
            if (near(c, pixel)) return true;
        }
        return false;
    }

    /**
     * The sum of the absolute red, green and blue differences, ignoring alpha, must stay under 60.
     * For example, RED (255,0,0) against (230,20,10) gives 25+20+10 = 55, so they count as near;
     * against (200,0,0) the sum is 55 too, while (190,0,0) gives 65 and is not near.
     */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 60;
    }

    /** Done saves the collage and opens the done screen on the saved file; returns that file. */
    static Bitmap saveAndShowDone(BMainActivity home) throws Exception {
        // Done saves first; the screen it then starts is the done screen, whose BDoneFragment gets
        // the saved path under the "frameLayout" argument.
        menuDone(home);
        BSubActivity done = Flow.follow(home);
        Fragment shown = done.getSupportFragmentManager().findFragmentByTag(BDoneFragment.class.getName());
        assertTrue(shown.isVisible());
        File saved = new File(shown.getArguments().getString("frameLayout"));
        assertTrue(saved.exists());
        // The last broadcast sent by the app must carry the saved file's URI, so a save that
        // writes the file but announces nothing fails here.
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(saved), scans.get(scans.size() - 1).getData());
        // The saved file is decoded so that callers can compare its size and pixels with the
        // collage on screen.
        return BitmapFactory.decodeFile(saved.getPath());
    }

    /** Taps item {@code position} of a list, then the frame it ends. */
    static void tapItem(RecyclerView list, int position) {
        // The item must already be laid out: findViewHolderForAdapterPosition returns null for a
        // position that is not, and the call then fails.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Items with an R.id.frame child get the click there; any other item is clicked as a
        // whole.
        View frame = item.findViewById(R.id.frame);
        (frame != null ? frame : item).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void touch(View view, int action, float x, float y) {
        // A single-pointer event with zero down and event times, at coordinates relative to view.
        // It is recycled after dispatch, and the looper is idled so handlers that post work finish
        // before the next event.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    static void tap(View view, PointF at) {
        touch(view, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(view, MotionEvent.ACTION_UP, at.x, at.y);
    }

    /** The pixel shown at {@code at} inside {@code view}. */
    static int onScreen(Activity activity, View view, PointF at) {
        // Adds the view's origin in the window to a point inside the view, so the point is read
        // from the window bitmap drawn by screen.
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        return screen(activity).getPixel(origin[0] + (int) at.x, origin[1] + (int) at.y);
    }

    /** How far the photo's corner is from its centre as drawn. */
    static float size(StickerView photo) {
        // Maps the image's (0,0) corner through the view's matrix; its distance to the centre is
        // half the drawn diagonal. It scales linearly with the matrix, so doubling the scale
        // doubles the value, which the pinch check relies on.
        float[] corner = {0, 0};
        photo.matrix.mapPoints(corner);
        PointF centre = photo.getCenterPoint();
        return (float) Math.hypot(corner[0] - centre.x, corner[1] - centre.y);
    }

    /** Two fingers on either side of {@code at}, {@code from} apart, spread to {@code to} apart. */
    static void pinch(View view, PointF at, float from, float to) {
        // The second pointer gets id 1; the first keeps the default id 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Five events in order: first finger down, second finger down (pointer index 1 shifted
        // into the action), move, second finger up, first finger up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            // The two move-phase steps place the fingers to apart, the others from apart. For at.x
            // = 100, from = 20 and to = 40, the fingers go down at 90 and 110 and move to 80 and
            // 120.
            float half = (step == 2 || step == 3 ? to : from) / 2;
            MotionEvent.PointerCoords[] xy = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            xy[0].x = at.x - half;
            xy[1].x = at.x + half;
            xy[0].y = xy[1].y = at.y;
            // The first and last events carry only one finger, so only the first pointer's id and
            // coordinates are used for them.
            int fingers = step == 0 || step == 4 ? 1 : 2;
            // The event time is the step number, so the five events arrive in increasing time
            // order.
            MotionEvent event = MotionEvent.obtain(0, step, actions[step], fingers, ids, xy, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The photo drawn at the middle of cell {@code i} on screen. */
    static int cellPixel(Activity home, int i) {
        // Reads the centre of cell i, converted to window coordinates by onScreen.
        View cell = cells(home).getChildAt(i);
        return onScreen(home, cell, new PointF(cell.getWidth() / 2, cell.getHeight() / 2));
    }

    static void tapCell(Activity home, int i) {
        // Clicks the ImageView inside the cell, the view that selects the cell for editing.
        clip(home, i).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Grid collage of three photos: switching layouts, border and corner sliders, pattern and
     * colour backgrounds, then saving.
     */
    @Test
    public void gridLayoutsBordersBackgroundsAndDone() throws Exception {
        BMainActivity home = collage(null, 3);
        Fragment grid = home.getSupportFragmentManager().findFragmentByTag(BPhotoGridFrag.class.getName());
        assertTrue(grid.isVisible());
        assertEquals(3, cells(home).getChildCount());

        // The list offers exactly the grid layouts (category 0) stored for three photos.
        RecyclerView layouts = list(home, R.id.rvFramesNormal1);
        assertEquals(BSaveSerializableFile.getInstance().loadLayoutAt(home, 3).categories.get(0).layouts.size(),
                layouts.getAdapter().getItemCount());
        // The old container is kept so the test can check that tapping layout 1 builds a new one;
        // layout 1 is one whose frame comes out taller than wide.
        View square = cells(home);
        tapItem(layouts, 1);
        View frame = home.findViewById(R.id.collageLayout);
        assertNotSame(square, cells(home));
        assertEquals(3, cells(home).getChildCount());
        assertTrue(frame.getHeight() > frame.getWidth());

        click(home, R.id.txtEffects);
        assertEquals(View.VISIBLE, home.findViewById(R.id.sbCont).getVisibility());
        ((SeekBar) home.findViewById(R.id.seekBarBorderMargin)).setProgress(12);
        ((SeekBar) home.findViewById(R.id.seekBarRadius)).setProgress(20);
        for (int i = 0; i < 3; i++) {
            assertEquals(12, ((FrameLayout.LayoutParams) clip(home, i).getLayoutParams()).leftMargin);
            assertEquals(20, clip(home, i).cornerRadius, 0);
        }

        click(home, R.id.txtBackgrond);
        RecyclerView backgrounds = list(home, R.id.rvBgs);
        Drawable plain = frame.getBackground();
        tapItem(backgrounds, 3);
        assertNotSame(plain, frame.getBackground());
        click(home, R.id.bgColorbutton);
        View bar = home.findViewById(R.id.seekBarBgColor);
        // A press and release at a quarter of the bar's width picks a colour, and the frame
        // background must become a ColorDrawable of exactly the bar's colour.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4, bar.getHeight() / 2);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4, bar.getHeight() / 2);
        assertEquals(((ColorSeekBar) bar).getColor(), ((ColorDrawable) frame.getBackground()).getColor());

        // Photos must be fully shown before saving, or the saved file could hold placeholders.
        photosShown(home);
        Bitmap saved = saveAndShowDone(home);
        assertEquals(frame.getWidth(), saved.getWidth());
        View cell = cells(home).getChildAt(0);
        // The cell's position relative to its container is used as the pixel position in the saved
        // image, whose width matches the frame's.
        assertTrue(isPhoto(saved.getPixel((int) cell.getX() + cell.getWidth() / 2, (int) cell.getY() + cell.getHeight() / 2)));
    }

    /**
     * Grid cell editing: swapping two cells, the filter screen, replacing a photo, a layout
     * change, and the order in which back closes panels.
     */
    @Test
    public void gridCellEditBarSwapReplaceAndBack() throws Exception {
        BMainActivity home = collage(null, 3);
        photosShown(home);
        int first = cellPixel(home, 0), second = cellPixel(home, 1);
        // The two cells must differ, or the swap below could not be seen.
        assertNotEquals(first, second);

        tapCell(home, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomBarEditImage).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.contBottomBar).getVisibility());
        click(home, R.id.bSwap);
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtSwapDialog).getVisibility());
        // Tapping another cell while the swap prompt shows swaps the two photos and hides the
        // prompt.
        tapCell(home, 1);
        assertEquals(View.GONE, home.findViewById(R.id.txtSwapDialog).getVisibility());
        assertTrue(near(second, cellPixel(home, 0)));
        assertTrue(near(first, cellPixel(home, 1)));
        // the filter screen works on the photo the cell shows now
        click(home, R.id.bBg3);
        BSubActivity filter = open(home);
        Bitmap editing = ((MagicImageView) filter.findViewById(R.id.magicImageView)).getBitmap();
        // The bitmap being edited shows the first photo, which after the swap sits in the second
        // cell, so the selection moved with the swap.
        assertTrue(near(first, editing.getPixel(editing.getWidth() / 2, editing.getHeight() / 3)));
        filter.onBackPressed();
        returnTo(home, filter);

        // the cell selected now (the second) takes the photo picked in its place
        click(home, R.id.bBg4);
        GalleryActivity picker = open(home);
        // Tap 0 opens the album; tap 3 picks the fourth photo, which no cell showed before.
        PickerJobsTest.tap(picker, 0);
        PickerJobsTest.tap(picker, 3);
        returnTo(home, picker);
        photosShown(home);
        int replaced = cellPixel(home, 1);
        assertTrue(isPhoto(replaced));
        // The new photo must differ from both swapped photos and from the untouched third cell.
        assertFalse(near(replaced, first) || near(replaced, second) || near(replaced, cellPixel(home, 2)));
        // a new layout keeps each photo's place and ends the cell's editing
        tapItem(list(home, R.id.rvFramesNormal1), 2);
        photosShown(home);
        assertTrue(near(replaced, cellPixel(home, 1)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.contBottomBar).getVisibility());

        // back: the edit bar, then the sticker list, then the colour panel, then the collage
        tapCell(home, 0);
        // The first back closes the edit bar and brings back the main bottom bar.
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.contBottomBar).getVisibility());
        click(home, R.id.bSticker);
        tapItem(list(home, R.id.rvFramesCategory), 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.liststicker).getVisibility());
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.liststicker).getVisibility());
        click(home, R.id.txtBackgrond);
        click(home, R.id.bgColorbutton);
        // Back in the colour panel returns to the background panel without leaving it.
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.contBg).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.contBgColor).getVisibility());
        // With no panel left open, back removes the grid fragment and shows home's fragment again.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(BPhotoGridFrag.class.getName()));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(BHomeFrag.class.getName()).isVisible());
    }

    /**
     * A cell's photo goes to the filter and text screens, and their results come back into the
     * same cell.
     */
    @Test
    public void gridCellFilterAndTextComeBackIntoTheCell() throws Exception {
        BMainActivity home = collage(null, 2);
        photosShown(home);
        int before = cellPixel(home, 0);
        tapCell(home, 0);
        click(home, R.id.bBg3);
        BSubActivity filter = open(home);
        assertTrue(filter.getSupportFragmentManager().findFragmentByTag(BFilterFrag.class.getName()).isVisible());
        // Filter item 3 must change the cell's centre colour beyond the near threshold.
        tapItem(list(filter, R.id.recycler_view), 3);
        menuDone(filter);
        returnTo(home, filter);
        int filtered = cellPixel(home, 0);
        assertFalse(near(before, filtered));

        click(home, R.id.bBg2);
        BSubActivity text = open(home);
        assertTrue(text.getSupportFragmentManager().findFragmentByTag(BTextFrag.class.getName()).isVisible());
        click(text, R.id.text);
        ((EditText) text.findViewById(R.id.textSelected)).setText(" Hello ");
        click(text, R.id.btnDone);
        TextView caption = text.findViewById(R.id.textView);
        assertEquals("Hello", caption.getText().toString());
        click(text, R.id.btnColor);
        View bar = text.findViewById(R.id.colorSeekBar);
        // The middle of the colour bar must give a strongly green, weakly red colour; this colour
        // is reused below to find the caption in the cell.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, bar.getHeight() / 2);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2, bar.getHeight() / 2);
        int colour = caption.getCurrentTextColor();
        assertTrue(Color.green(colour) > 200 && Color.red(colour) < 100);
        // btnCancel closes each tool panel before the next tool button is clicked.
        click(text, R.id.btnCancel);
        click(text, R.id.btnFont);
        Typeface font = caption.getTypeface();
        tapItem(list(text, R.id.rvFonts), 1);
        assertNotEquals(font, caption.getTypeface());
        click(text, R.id.btnCancel);
        click(text, R.id.btnShadow);
        ((SeekBar) text.findViewById(R.id.sbShadow)).setProgress(6);
        assertEquals(6, caption.getShadowRadius(), 0);
        // The first done leaves the text screen open; only the second finishes it.
        menuDone(text);
        assertFalse(text.isFinishing());
        menuDone(text);
        returnTo(home, text);
        Bitmap cell = ((BitmapDrawable) ((ImageView) clip(home, 0).getChildAt(0)).getDrawable()).getBitmap();
        View shown = text.findViewById(R.id.mainLayout);
        // The bitmap returned to the cell has the width of the text screen's layout.
        assertEquals(shown.getWidth(), cell.getWidth());
        int captioned = 0;
        for (int x = 0; x < cell.getWidth(); x++) {
            for (int y = 0; y < cell.getHeight(); y++) {
                // Every pixel in the cell is scanned; more than 20 near the caption colour means
                // the text was drawn into the bitmap.
                if (near(colour, cell.getPixel(x, y))) captioned++;
            }
        }
        assertTrue(captioned > 20);
    }

    /**
     * Stickers listed from assets: adding, dragging, raising the selected sticker and deleting it.
     */
    @Test
    public void gridStickersFromAssetsAddSelectAndDelete() throws Exception {
        BMainActivity home = collage(null, 2);
        click(home, R.id.bSticker);
        RecyclerView categories = list(home, R.id.rvFramesCategory);
        // Sixteen sticker categories, matching stickerCategories in the layout test.
        assertEquals(16, categories.getAdapter().getItemCount());
        tapItem(categories, 1);
        RecyclerView stickers = list(home, R.id.rvFramesNormal);
        // Category 1 lists one sticker per file in the assets folder "2".
        assertEquals(home.getAssets().list("2").length, stickers.getAdapter().getItemCount());
        tapItem(stickers, 0);
        tapItem(stickers, 1);
        ViewGroup frame = home.findViewById(R.id.collageLayout);
        // Child 0 is the cell container, and each tapped sticker adds one view on top.
        assertEquals(3, frame.getChildCount());
        StickerView1 first = (StickerView1) frame.getChildAt(1);
        StickerView1 second = (StickerView1) frame.getChildAt(2);
        // One frame is drawn before any touch, so the stickers are drawn once and their centre
        // points used below come from that state.
        screen(home);

        PointF at = second.getCenterPoint();
        touch(frame, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(frame, MotionEvent.ACTION_MOVE, at.x + 70, at.y + 50);
        touch(frame, MotionEvent.ACTION_UP, at.x + 70, at.y + 50);
        // Dragging the top sticker by (70, 50) moves its centre by the same amount, within one
        // pixel.
        assertEquals(at.x + 70, second.getCenterPoint().x, 1);

        at = first.getCenterPoint();
        tap(frame, at);
        // Tapping the lower sticker raises it to the last child.
        assertSame(first, frame.getChildAt(2));
        float[] corner = {0, 0};
        second.matrix.mapPoints(corner);
        touch(frame, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        // The (0,0) corner of a sticker that is not selected deletes nothing.
        touch(frame, MotionEvent.ACTION_UP, corner[0], corner[1]);
        assertEquals(3, frame.getChildCount());
        first.matrix.mapPoints(corner = new float[]{0, 0});
        // A press at the selected sticker's corner removes it, leaving the other sticker at index
        // 1.
        touch(frame, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        assertEquals(2, frame.getChildCount());
        assertSame(second, frame.getChildAt(1));
    }

    /**
     * Free collage: placing photos from a layout, dragging and pinching, backgrounds, then filter
     * and replace on one photo, and saving.
     */
    @Test
    public void freeCollagePlacesMovesScalesBackgroundsFilterReplaceAndDone() throws Exception {
        BMainActivity home = collage("ACTION_SCRAP_BOOK", 3);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(BPhotoFreeCollageFrag.class.getName()).isVisible());
        ArrayList<BLayoutDefinition> free = BSaveSerializableFile.getInstance().loadLayoutAt(home, 3).categories.get(1).layouts;
        assertEquals(free.size(), list(home, R.id.rvFramesNormal1).getAdapter().getItemCount());
        // Photo placement waits on background decodes, so they are finished before the photos are
        // read.
        tasksDone();
        View frame = home.findViewById(R.id.collageLayout);
        ViewGroup first = cells(home);
        tap(frame, ((StickerView) first.getChildAt(0)).getCenterPoint());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomBarEditImage).getVisibility());
        // a new layout places the photos anew and ends the photo's editing
        tapItem(list(home, R.id.rvFramesNormal1), 1);
        tasksDone();
        assertNotSame(first, cells(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.contBottomBar).getVisibility());
        ViewGroup photos = cells(home);
        // Layouts are stored in units of aspectWidth; scale converts them to frame pixels.
        float scale = frame.getWidth() / free.get(1).aspectWidth;
        assertEquals(3, photos.getChildCount());
        for (int i = 0; i < 3; i++) {
            BFreeFrame place = (BFreeFrame) free.get(1).frames.get(i);
            StickerView photo = (StickerView) photos.getChildAt(i);
            float[] m = new float[9];
            photo.matrix.getValues(m);
            // The rotation is read from the matrix as atan2(skewY, scaleX) and must equal
            // freeLevel in degrees.
            assertEquals(place.freeLevel, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.1);
            // rectRight and rectBottom act as width and height: with rectLeft 0.1, rectRight 0.4
            // and scale 1000, the centre x is (0.1 + 0.2) * 1000 = 300.
            assertEquals((place.rectLeft + place.rectRight / 2) * scale, photo.getCenterPoint().x, 2);
            assertEquals((place.rectTop + place.rectBottom / 2) * scale, photo.getCenterPoint().y, 2);
        }
        // A frame is drawn before touching, as in the sticker test.
        screen(home);
        StickerView photo = (StickerView) photos.getChildAt(0);
        PointF at = photo.getCenterPoint();
        touch(frame, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(frame, MotionEvent.ACTION_MOVE, at.x + 20, at.y + 10);
        touch(frame, MotionEvent.ACTION_UP, at.x + 20, at.y + 10);
        assertEquals(at.y + 10, photo.getCenterPoint().y, 1);
        float size = size(photo);
        pinch(frame, photo.getCenterPoint(), 20, 40);
        // A pinch from 20 to 40 pixels apart doubles the half-diagonal.
        assertEquals(2 * size, size(photo), 1);

        click(home, R.id.txtBackgrond);
        assertEquals(View.VISIBLE, home.findViewById(R.id.themes).getVisibility());
        Drawable plain = frame.getBackground();
        tapItem(list(home, R.id.rvBgs), 2);
        assertNotSame(plain, frame.getBackground());
        click(home, R.id.btnBgColor);
        View bar = home.findViewById(R.id.bgColors);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 3, bar.getHeight() / 2);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 3, bar.getHeight() / 2);
        assertEquals(((ColorSeekBar) bar).getColor(), ((ColorDrawable) frame.getBackground()).getColor());

        // a tap on a photo opens its edit bar; Filter and Replace act on that photo
        at = photo.getCenterPoint();
        tap(frame, at);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomBarEditImage).getVisibility());
        // before is read at the photo's centre, where the filter's effect is checked.
        int before = onScreen(home, frame, at);
        click(home, R.id.btnFilter);
        BSubActivity filter = open(home);
        tapItem(list(filter, R.id.recycler_view), 3);
        menuDone(filter);
        returnTo(home, filter);
        int filtered = onScreen(home, frame, at);
        assertFalse(near(before, filtered));
        // Filtering keeps the photo where it was moved to.
        assertEquals(at.x, photo.getCenterPoint().x, 1);

        click(home, R.id.btnGallery);
        GalleryActivity picker = open(home);
        PickerJobsTest.tap(picker, 0);
        PickerJobsTest.tap(picker, 3);
        returnTo(home, picker);
        int replaced = onScreen(home, frame, at);
        assertTrue(isPhoto(replaced));
        assertFalse(near(replaced, before) || near(replaced, filtered));

        Bitmap saved = saveAndShowDone(home);
        assertEquals(frame.getWidth(), saved.getWidth());
        // Since the saved width equals the frame's, a frame coordinate is also a pixel coordinate
        // in the saved image.
        assertTrue(near(replaced, saved.getPixel((int) at.x, (int) at.y)));
    }

    /**
     * With 800x600 photos, each free-collage photo is drawn about the size of its frame and in its
     * own colour.
     */
    @Test
    public void freeCollageShowsEachPhotoInsideTheCollageAtItsFrameSize() throws Exception {
        for (int i = 0; i < photos.length; i++) {
            // Rewrites the same files at a smaller size before the collage opens.
            Flow.picture(photos[i], 800, 600, COLORS[i]);
        }
        BMainActivity home = collage("ACTION_SCRAP_BOOK", 3);
        tasksDone();
        View frame = home.findViewById(R.id.collageLayout);
        BLayoutDefinition layout = BSaveSerializableFile.getInstance().loadLayoutAt(home, 3).categories.get(1).layouts.get(0);
        float scale = frame.getWidth() / layout.aspectWidth;
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BFreeFrame place = (BFreeFrame) layout.frames.get(i);
            StickerView photo = (StickerView) cells(home).getChildAt(i);
            // corner to centre, as for the frame the photo is placed in
            float frameSize = (float) Math.hypot(place.rectRight * scale, place.rectBottom * scale) / 2;
            assertEquals(frameSize, size(photo), frameSize / 2);
            int pixel = onScreen(home, frame, photo.getCenterPoint());
            assertTrue(isPhoto(pixel));
            // Each photo's centre must differ from every photo checked before it, so no photo is
            // shown twice.
            for (int other : seen) {
                assertFalse(near(other, pixel));
            }
            seen.add(pixel);
        }
    }

    @Test
    public void layoutsForEachPhotoCountTileOrHoldThePhotos() {
        // For each photo count from 1 to 9, both layout categories are checked against the stored
        // canvas size.
        for (int n = 1; n <= 9; n++) {
            BLayoutDefMain main = BSaveSerializableFile.getInstance().loadLayoutAt(RuntimeEnvironment.getApplication(), n);
            assertEquals(16, main.stickerCategories.size());
            for (int category = 0; category < 2; category++) {
                for (BLayoutDefinition layout : main.categories.get(category).layouts) {
                    assertEquals(n, layout.frames.size());
                    float area = 0;
                    for (BFrame f : layout.frames) {
                        assertTrue(f.rectLeft >= 0 && f.rectTop >= 0 && f.rectRight > 0 && f.rectBottom > 0);
                        // Frames must stay inside the canvas, within 1e-4 for rounding.
                        assertTrue(f.rectLeft + f.rectRight <= layout.aspectWidth + 1e-4f);
                        assertTrue(f.rectTop + f.rectBottom <= layout.aspectHeight + 1e-4f);
                        area += f.rectRight * f.rectBottom;
                        for (BFrame g : layout.frames) {
                            // w and h are the overlap of the two rectangles along each axis; a
                            // pair passes if it is the same frame or if either overlap is at most
                            // 1e-4, so they touch at most along an edge.
                            float w = Math.min(f.rectLeft + f.rectRight, g.rectLeft + g.rectRight) - Math.max(f.rectLeft, g.rectLeft);
                            float h = Math.min(f.rectTop + f.rectBottom, g.rectTop + g.rectBottom) - Math.max(f.rectTop, g.rectTop);
                            assertTrue(f == g || w <= 1e-4f || h <= 1e-4f);
                        }
                    }
                    // grid cells fill the canvas; free photos sit inside it, a little smaller
                    if (category == 0) {
                        // With no overlaps and every frame inside the canvas, areas summing to the
                        // canvas area within 1e-3 mean the grid cells tile it.
                        assertEquals(layout.aspectWidth * layout.aspectHeight, area, 1e-3f);
                    } else {
                        assertTrue(area < layout.aspectWidth * layout.aspectHeight);
                    }
                }
            }
        }
    }

    /** The process dies behind the screen home opened, and home comes back from its saved state. */
    static ActivityController<BMainActivity> recreated(ActivityController<BMainActivity> home) {
        // Saved state is taken before stop and destroy, as the platform does before ending the
        // activity.
        Bundle state = new Bundle();
        home.saveInstanceState(state).stop().destroy();
        // the static state goes with the process
        BMainActivity.lastFeature = null;
        // setup(state) creates, starts and resumes a new activity from the saved bundle, so only
        // saved state carries over.
        return Robolectric.buildActivity(BMainActivity.class).setup(state);
    }

    /**
     * The pending collage choice must survive recreation, both while the permission request is
     * open and while the picker is open.
     */
    @Test
    public void aRecreatedHomeStillOpensTheChosenCollage() throws Exception {
        // Write permission is left out, so the collage button must request it, with request code
        // 101.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<BMainActivity> home = Robolectric.buildActivity(BMainActivity.class).setup();
        home.get().findViewById(R.id.action_multi_choice).performClick();
        assertEquals(101, shadowOf(home.get()).getLastRequestedPermission().requestCode);
        // The permission answer goes to the new activity, which must still start the picker.
        home = recreated(home.pause());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.get().onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        GalleryActivity picker = open(home.get());
        PickerJobsTest.tap(picker, 0);
        PickerJobsTest.tap(picker, 0);
        PickerJobsTest.tap(picker, 1);
        PickerJobsTest.done(picker);
        // The picker stays open while home is recreated; its result is then delivered to the new
        // activity with request code 501.
        home = recreated(home);
        shadowOf(home.get()).callOnActivityResult(501, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(home.get().getSupportFragmentManager().findFragmentByTag(BPhotoGridFrag.class.getName()).isVisible());
        // Two cells, from taps 0, 0 and 1.
        assertEquals(2, cells(home.get()).getChildCount());
    }

    @Test
    public void aFailedSaveStaysOnTheCollage() throws Exception {
        // When the save fails, the collage stays up: no screen is started and nothing is
        // broadcast.
        BMainActivity home = collage(null, 2);
        // a plain file where the app folder should be: nothing can be written there
        new File(Environment.getExternalStorageDirectory(), home.getString(R.string.app_name)).createNewFile();
        // Done then tries to save into that path.
        menuDone(home);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(BPhotoGridFrag.class.getName()).isVisible());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
