/*
 * Drives the photo editor under Robolectric with native graphics, opening it as a user would and
 * judging each panel by the pixels of the bitmap it shows. Each editor test starts with
 * openEditor, which ends in attach, so the fields that every helper reads are set before use.
 * Expected colours come from filtered(), which runs BMagicFilterFactory.apply on one pixel, so the
 * assertions follow the filter code itself rather than fixed numbers. The click, list, menu and
 * touch helpers each idle the main looper afterwards, so posted work has run before the next
 * assertion.
 */
package com.norsato.beautypluscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.component.StickerView1;
import com.norsato.beautypluscamera.ui.BDoneFragment;
import com.norsato.beautypluscamera.ui.BMainActivity;
import com.norsato.beautypluscamera.ui.BProEdit;
import com.norsato.beautypluscamera.ui.BSubActivity;
import com.norsato.magicfilter.filter.helper.BMagicFilterFactory;
import com.norsato.magicfilter.filter.helper.BMagicFilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The photo editor's jobs, reached from the home screen's edit button with one real photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {
    /**
     * Set together by attach; each view helper searches under root, the editor fragment's view,
     * rather than the whole activity.
     */
    BSubActivity sub;
    BProEdit editor;
    View root;
    int original; // the photo's pixel at (200, 20) as the editor first shows it

    /** Home, the edit button, the picker's answer (exactly one photo), the editor. */
    void openEditor() throws Exception {
        // The photo is 400 by 300 pixels, so (200, 20) read by pixel() lies inside it and (399,
        // 299) is its last pixel.
        File photo = Flow.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg"), 400, 300, 0xFF3070B0);
        BMainActivity home = Flow.home();
        home.findViewById(R.id.action_scrap_book).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        // The default of 0 means a missing extra fails here too; the picker must ask for exactly
        // one image.
        assertEquals(1, picker.getIntExtra("exact_select_images", 0));
        // receiveResult delivers the answer to home as if the picker had returned, with the
        // photo's path as the only list entry.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selected_images", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        attach(Flow.<BSubActivity>follow(home));
    }

    void attach(BSubActivity activity) {
        sub = activity;
        // The fragment is found by the tag equal to its class name; under any other tag this
        // yields null and the getView call throws.
        editor = (BProEdit) sub.getSupportFragmentManager().findFragmentByTag(BProEdit.class.getName());
        root = editor.getView();
        // Read once, so later checks compare against the photo as first shown, before any panel
        // changed it.
        original = pixel();
    }

    Bitmap shown() {
        // Assumes the image view holds a BitmapDrawable; any other drawable makes the cast throw
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) root.findViewById(R.id.image_view)).getDrawable()).getBitmap();
    }

    int pixel() {
        return shown().getPixel(200, 20);
    }

    int visibility(int id) {
        return root.findViewById(id).getVisibility();
    }

    void click(int id) {
        root.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, so callers see the settled
        // state.
        ShadowLooper.idleMainLooper();
    }

    void clickItem(int list, int position) {
        RecyclerView rv = root.findViewById(list);
        // Idling first lets the list lay out; findViewHolderForAdapterPosition returns null for an
        // unbound row, which would throw on the next line.
        ShadowLooper.idleMainLooper();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps an item of the toolbar's menu, which must be showing it. */
    void menu(int id) {
        MenuItem item = ((Toolbar) sub.findViewById(R.id.toolbar)).getMenu().findItem(id);
        assertTrue(item.isVisible());
        // The activity's handler is called directly, so the visibility assert above is what keeps
        // a hidden item from being accepted.
        sub.onOptionsItemSelected(item);
        ShadowLooper.idleMainLooper();
    }

    /** A finger on v: down at the first point, through the others, up at the last. */
    static void touch(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        // xy holds x,y pairs and last is the final pair's index; four points (eight floats) give
        // DOWN, MOVE, MOVE, UP at t, t+10, t+20, t+30. One point gives only DOWN, so callers
        // repeat a point, as in touch(v, x, y, x, y), to make a tap.
        for (int i = 0, last = xy.length / 2 - 1; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xy[2 * i], xy[2 * i + 1], 0));
        }
        ShadowLooper.idleMainLooper();
    }

    void swipe(boolean left) {
        // A left swipe runs x 250 to 60, a right one 60 to 250; the end point is given twice so a
        // MOVE reaches it before the UP.
        float from = left ? 250 : 60, to = left ? 60 : 250;
        touch(root.findViewById(R.id.canvas_container), from, 100, (from + to) / 2, 101, to, 102, to, 102);
    }

    static int filtered(int pixel, BMagicFilterType type, float intensity) {
        // apply works on an int array in place, so the pixel is wrapped in a one-element array and
        // read back from index 0.
        int[] p = {pixel};
        BMagicFilterFactory.apply(p, type, intensity);
        return p[0];
    }

    @Test
    public void filterListAndSwipesApplyFiltersAndBackRestoresTheActiveOne() throws Exception {
        openEditor();
        click(R.id.btn_filter);
        swipe(false); // right from the first filter wraps round to the last
        assertEquals(filtered(original, BMagicFilterType.INVERT, 1), pixel());
        swipe(true); // left from the last wraps round to the first
        assertEquals(original, pixel());
        clickItem(R.id.rvFilters, 3);
        assertEquals(filtered(original, BMagicFilterType.SEPIA, 1), pixel());
        TextView name = root.findViewById(R.id.textnew);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(sub.getString(R.string.filter_sepia), name.getText().toString());
        // Advancing two seconds of looper time runs delayed posts, after which the filter name
        // label must be hidden.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, name.getVisibility());
        // Done closes the list keeping sepia; the pixel read next becomes the base for the
        // following filter.
        menu(R.id.menu_done);
        int sepia = pixel();

        click(R.id.btn_filter);
        swipe(true);
        // Mono is applied on top of the committed sepia pixel, not on the original.
        assertEquals(filtered(sepia, BMagicFilterType.MONO, 1), pixel());
        // Back drops the mono preview, so both the factory's current type and the pixel return to
        // sepia.
        sub.onBackPressed();
        assertEquals(BMagicFilterType.SEPIA, BMagicFilterFactory.getFilterType());
        assertEquals(sepia, pixel());
        assertEquals(View.GONE, visibility(R.id.rvFilters));
        assertEquals(View.VISIBLE, visibility(R.id.toolbar));
    }

    @Test
    public void intensitySeekBarReRendersTheFilter() throws Exception {
        openEditor();
        click(R.id.btn_filter);
        clickItem(R.id.rvFilters, 1);
        menu(R.id.menu_done);
        final int warm = pixel();
        click(R.id.btn_effect);
        SeekBar bar = root.findViewById(R.id.seek_bar_value);
        // The thumb is dragged from x 10 to 45 % of the bar's width; progress / 10 gives the step,
        // e.g. progress 20 to 29 is step 2, which the expected intensity 2 / 5f = 0.4 treats as
        // two of five.
        touch(bar, 10, 20, bar.getWidth() * 0.45f, 20, bar.getWidth() * 0.45f, 20);
        assertEquals(2, bar.getProgress() / 10);
        // One idle is not enough for the re-render, so the test waits until the pixel leaves warm.
        Flow.idleUntil(() -> pixel() != warm);
        assertEquals(filtered(warm, BMagicFilterType.WARM, 2 / 5f), pixel());
        menu(R.id.menu_done);
        // Done keeps the intensity last rendered and hides the bar.
        assertEquals(filtered(warm, BMagicFilterType.WARM, 2 / 5f), pixel());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void overlayListBlendsTheOverlayOverThePhoto() throws Exception {
        openEditor();
        click(R.id.btn_adjust);
        clickItem(R.id.adjust_list, 0);
        // overlay_1 is (255, 87, 34) at 40 % alpha, stretched over the whole photo
        Bitmap blended = shown();
        assertEquals(400, blended.getWidth());
        // Both the top middle and the far corner are checked, so the overlay must cover the whole
        // photo. Each channel is expected at 0.6 × photo + 0.4 × overlay, e.g. an overlay red of
        // 255 adds 102; 1.5 allows for rounding.
        for (int p : new int[]{pixel(), blended.getPixel(399, 299)}) {
            assertEquals(0.6 * Color.red(original) + 0.4 * 255, Color.red(p), 1.5);
            assertEquals(0.6 * Color.green(original) + 0.4 * 87, Color.green(p), 1.5);
            assertEquals(0.6 * Color.blue(original) + 0.4 * 34, Color.blue(p), 1.5);
        }
        menu(R.id.menu_done);
        assertEquals(blended, shown());
    }

    @Test
    public void stickersAreAddedSelectedDeletedAndBurntInWhenThePanelCloses() throws Exception {
        openEditor();
        click(R.id.btn_overlay);
        clickItem(R.id.category_list, 0);
        assertEquals(View.VISIBLE, visibility(R.id.liststicker));
        // Added in order, so child 0 is a and child 1 is b, drawn above it.
        clickItem(R.id.sticker_list, 0);
        clickItem(R.id.sticker_list, 1);
        ViewGroup layer = root.findViewById(R.id.sticker_container);
        StickerView1 a = (StickerView1) layer.getChildAt(0), b = (StickerView1) layer.getChildAt(1);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        PointF c = a.getCenterPoint();
        float[] corner = {0, 0};
        // Mapping (0, 0) through a's matrix gives a's top-left corner in layer coordinates, the
        // point tapped below to delete it.
        a.matrix.mapPoints(corner);
        // b, on top, is dragged aside; a tap selects a, whose delete corner then removes it
        touch(layer, c.x, c.y, c.x + 40, c.y, c.x + 80, c.y, c.x + 80, c.y);
        touch(layer, c.x, c.y, c.x, c.y);
        touch(layer, corner[0], corner[1], corner[0], corner[1]);
        assertEquals(1, layer.getChildCount());
        assertEquals(b, layer.getChildAt(0));
        // The pixel at (32, 32) of the second asset in folder "1" is the colour expected where b
        // ends up after being dragged 80 px right.
        int sticker = BitmapFactory.decodeStream(sub.getAssets().open("1/" + sub.getAssets().list("1")[1])).getPixel(32, 32);

        menu(R.id.menu_done);
        // Done removes every sticker view and burns the remaining one into the photo; where a was
        // deleted, the blue channel stays within 2 of the photo's.
        assertEquals(0, layer.getChildCount());
        assertEquals(View.GONE, visibility(R.id.bottom_panel));
        Bitmap burnt = shown();
        assertEquals(sticker, burnt.getPixel((int) c.x + 80, (int) c.y));
        assertEquals(Color.blue(original), Color.blue(burnt.getPixel((int) c.x, (int) c.y)), 2);
        sub.onBackPressed(); // nothing is open any more: back goes home
        Intent home = shadowOf(sub).getNextStartedActivity();
        assertEquals(BMainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, so no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void compareShowsTheOriginalWhilePressed() throws Exception {
        openEditor();
        click(R.id.btn_adjust);
        clickItem(R.id.adjust_list, 0);
        int edited = pixel();
        View compare = root.findViewById(R.id.imgCompare);
        // Down shows the original and up restores the edit; event times of 0 are enough for a
        // view's own touch handling.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(original, pixel());
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(edited, pixel());
    }

    @Test
    public void resetAsksThenReloadsTheOriginalWithFilterAndIntensityCleared() throws Exception {
        openEditor();
        click(R.id.btn_filter);
        clickItem(R.id.rvFilters, 3);
        menu(R.id.menu_done);
        final int sepia = pixel();
        click(R.id.btn_effect);
        SeekBar bar = root.findViewById(R.id.seek_bar_value);
        touch(bar, 10, 20, bar.getWidth() * 0.6f, 20, bar.getWidth() * 0.6f, 20);
        Flow.idleUntil(() -> pixel() != sepia);
        menu(R.id.menu_done);
        click(R.id.btn_filter);
        clickItem(R.id.rvFilters, 4);

        menu(R.id.menu_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.rvFilters));
        menu(R.id.menu_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(original, pixel());
        assertEquals(BMagicFilterType.NONE, BMagicFilterFactory.getFilterType());
        assertEquals(0, bar.getProgress());
        assertEquals(View.GONE, visibility(R.id.rvFilters));
        assertEquals(View.VISIBLE, visibility(R.id.toolbar));
    }

    @Test
    public void doneStepsBackThenSavesAndShowsTheDoneScreen() throws Exception {
        openEditor();
        click(R.id.btn_filter);
        clickItem(R.id.rvFilters, 3);
        menu(R.id.menu_done);
        assertEquals(View.GONE, visibility(R.id.rvFilters));
        assertEquals(View.VISIBLE, visibility(R.id.toolbar));
        int sepia = pixel();
        // With no panel open, this second done saves the photo and replaces the editor with the
        // done screen.
        menu(R.id.menu_done);

        Fragment done = sub.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(done instanceof BDoneFragment);
        // The done screen receives the saved file's path under the key "frameLayout", in the
        // app-named folder on external storage.
        File saved = new File(done.getArguments().getString("frameLayout"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), sub.getString(R.string.app_name)), saved.getParentFile());
        // The first broadcast sent carries the saved file's Uri.
        assertEquals(Uri.fromFile(saved), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        // A tolerance of 3 allows for small channel changes after writing and decoding the file.
        assertEquals(Color.red(sepia), Color.red(BitmapFactory.decodeFile(saved.getPath()).getPixel(200, 20)), 3);
        // The sticker stays hidden after an editor save; the next test passes true to newArguments
        // and sees it shown.
        assertEquals(View.GONE, done.getView().findViewById(R.id.done_sticker).getVisibility());
    }

    @Test
    public void theDoneScreensStickerOpensThePhotoInTheEditor() throws Exception {
        File photo = Flow.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.jpg"), 400, 300, 0xFF3070B0);
        // a collage's done screen, opened as BaseCollageFragment opens it
        BSubActivity doneScreen = Robolectric.buildActivity(BSubActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BSubActivity.class).setAction(BDoneFragment.class.getName()).putExtras(BDoneFragment.newArguments(photo.getPath(), true))).setup().get();
        View sticker = doneScreen.findViewById(R.id.done_sticker);
        assertTrue(sticker.isShown());
        sticker.performClick();
        // The click finishes the done screen and starts the editor on the same file, whose first
        // shown pixel must match the file's.
        assertTrue(doneScreen.isFinishing());
        attach(Flow.<BSubActivity>follow(doneScreen));
        assertEquals(BitmapFactory.decodeFile(photo.getPath()).getPixel(200, 20), original);
    }

    @Test
    public void leavingPanelsWithoutChoosingKeepsThePhoto() throws Exception {
        openEditor();
        click(R.id.btn_adjust);
        // Done on the adjust panel with no overlay chosen leaves the photo unchanged.
        menu(R.id.menu_done);
        assertEquals(original, pixel());

        click(R.id.btn_overlay);
        clickItem(R.id.category_list, 1);
        clickItem(R.id.sticker_list, 0);
        sub.onBackPressed(); // the sticker list goes back to the categories
        assertEquals(View.VISIBLE, visibility(R.id.category_list));
        assertEquals(View.GONE, visibility(R.id.liststicker));
        sub.onBackPressed(); // the panel closes and drops its stickers
        assertEquals(View.GONE, visibility(R.id.bottom_panel));
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.sticker_container)).getChildCount());
        assertEquals(original, pixel());
    }

    @Test
    public void aFailedSaveStaysOnTheEditor() throws Exception {
        openEditor();
        // a plain file where the app folder should be: nothing can be written there
        new File(Environment.getExternalStorageDirectory(), sub.getString(R.string.app_name)).createNewFile();
        menu(R.id.menu_done);
        assertTrue(sub.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BProEdit);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void fitSizeFillsTheWidthAndCapsTheHeightKeepingTheShape() throws Exception {
        openEditor();
        int w = root.getResources().getDisplayMetrics().widthPixels;
        // A wide 3000 by 2000 photo takes the full width and height w * 2 / 3 with integer
        // division, e.g. w = 320 gives 213.
        assertEquals(new Point(w, w * 2 / 3), editor.computeFitSize(sub, 3000, 2000));
        // A tall 2000 by 4000 photo is capped at screen height minus three action bar heights
        // minus the status bar, and the width is half that to keep 1:2.
        Point tall = editor.computeFitSize(sub, 2000, 4000);
        int bar = sub.getSupportActionBar().getHeight();
        assertEquals(root.getResources().getDisplayMetrics().heightPixels - 3 * bar
                - BBaseActivity.statusBarHeight, tall.y);
        assertEquals(tall.y / 2, tall.x);
        ViewGroup.LayoutParams canvas = root.findViewById(R.id.canvas_container).getLayoutParams();
        // The canvas container is sized to the fit for the 400 by 300 photo opened above.
        assertEquals(editor.computeFitSize(sub, 400, 300), new Point(canvas.width, canvas.height));
    }

    @Test
    public void filtersAreColourTransformsScaledByIntensity() {
        int c = Color.rgb(200, 100, 50);
        // NONE at full intensity and any filter at intensity 0 leave the colour unchanged.
        assertEquals(c, filtered(c, BMagicFilterType.NONE, 1));
        assertEquals(c, filtered(c, BMagicFilterType.SEPIA, 0));
        int mono = filtered(c, BMagicFilterType.MONO, 1);
        assertTrue(Color.red(mono) == Color.green(mono) && Color.green(mono) == Color.blue(mono));
        int inverted = filtered(c, BMagicFilterType.INVERT, 1), half = filtered(c, BMagicFilterType.INVERT, 0.5f);
        // Shifts 0, 8 and 16 cover blue, green and red; alpha at bit 24 is not checked, and each
        // channel and its inverse must sum to 255 within 1.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(255, (c >> shift & 0xff) + (inverted >> shift & 0xff), 1);
            assertEquals(128, half >> shift & 0xff, 1); // half way to the inverse: mid grey
        }
        int warmWhite = filtered(Color.WHITE, BMagicFilterType.WARM, 1);
        assertEquals(0xFFFFFF00, warmWhite & 0xFFFFFF00); // red and green clamp at full, alpha kept
        assertTrue(Color.blue(warmWhite) < 255);
    }
}
