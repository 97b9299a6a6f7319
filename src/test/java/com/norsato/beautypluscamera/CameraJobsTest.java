package com.norsato.beautypluscamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsato.beautypluscamera.magic.helper.BFilterTypeHelper;
import com.norsato.beautypluscamera.magic.ui.BCameraActivity;
import com.norsato.beautypluscamera.ui.BCollagelayout;
import com.norsato.beautypluscamera.ui.BDoneFragment;
import com.norsato.beautypluscamera.ui.BHomeFrag;
import com.norsato.beautypluscamera.ui.BMainActivity;
import com.norsato.beautypluscamera.ui.BSubActivity;
import com.norsato.magicfilter.MagicEngine;
import com.norsato.magicfilter.filter.helper.BMagicFilterFactory;
import com.norsato.magicfilter.filter.helper.BMagicFilterType;
import com.norsato.magicfilter.widget.MagicCameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The camera screen's jobs, each started from the home screen's camera buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {

    @Before
    public void cameras() {
        // saving runs on the calling thread; its result still arrives through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** Home screen, tap on a camera button, the camera screen with one preview frame shown. */
    private static ActivityController<BCameraActivity> open(int button) {
        BMainActivity home = Flow.home();
        home.getSupportFragmentManager().findFragmentByTag(BHomeFrag.class.getName()).getView()
                .findViewById(button).performClick();
        ActivityController<BCameraActivity> c = Robolectric.buildActivity(BCameraActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        wait(400);
        frame(c.get(), 0);
        return c;
    }

    private static void wait(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static Camera camera(BCameraActivity a) throws Exception {
        Field f = MagicCameraView.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(a.findViewById(R.id.camera_preview));
    }

    /** Feeds a 640x480 NV21 frame: a luminance ramp plus noise, tinted by shift. */
    private static void frame(BCameraActivity a, int shift) {
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) {
            nv21[i] = (byte) (40 + (i % 640) / 4 + ((i * 7919) % 23));
        }
        for (int i = 640 * 480; i < nv21.length; i++) {
            nv21[i] = (byte) (i % 2 == 0 ? 150 + shift : 110);
        }
        try {
            shadowOf(camera(a)).invokePreviewCallback(nv21);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(BCameraActivity a, int id) {
        a.findViewById(id).performClick();
        wait(500);
    }

    /** Taps capture and returns the file the media scanner was asked to index. */
    private static Bitmap capture(BCameraActivity a) {
        tap(a, R.id.ivCapture);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        return BitmapFactory.decodeFile(scan.getData().getPath());
    }

    /** Back closes the open panels (two back presses close a sub panel and the main one). */
    private static void closePanels(BCameraActivity a) {
        a.onBackPressed();
        wait(500);
        a.onBackPressed();
        wait(500);
    }

    private static int brightness(Bitmap b) {
        long sum = 0;
        for (int y = 0; y < b.getHeight(); y += 8) {
            for (int x = 0; x < b.getWidth(); x += 8) {
                sum += Color.green(b.getPixel(x, y));
            }
        }
        return (int) (sum * 64 / ((long) b.getWidth() * b.getHeight()));
    }

    private static void swipe(BCameraActivity a, float fromX, float toX) {
        View root = a.getWindow().getDecorView();
        float y = root.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void filterListAndSwipesChangeTheSavedPicture() {
        BCameraActivity a = open(R.id.action_one_photo).get();
        tap(a, R.id.btnMainPhotos);
        tap(a, R.id.btnMainFilter);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.filterRecyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView name = (TextView) a.findViewById(R.id.text);
        assertEquals(a.getString(R.string.filter_none), name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(BMagicFilterType.NONE, BMagicFilterFactory.getFilterType());
        closePanels(a);
        Bitmap plain = capture(a);

        // a right swipe from the first filter wraps to the last one
        swipe(a, 250, 50);
        swipe(a, 50, 250);
        swipe(a, 50, 250);
        BMagicFilterType last = BFilterTypeHelper.filterTypes[BFilterTypeHelper.filterTypes.length - 1];
        assertEquals(last, BMagicFilterFactory.getFilterType());
        assertEquals(a.getString(BFilterTypeHelper.getFilterName(last)), name.getText().toString());
        Bitmap filtered = capture(a);
        // the last filter inverts: the dark top of the frame comes out light
        assertTrue(Color.green(filtered.getPixel(240, 40)) > Color.green(plain.getPixel(240, 40)) + 60);
    }

    @Test
    public void beautyTabsSetTheLevelOfTheSavedPicture() {
        BCameraActivity a = open(R.id.action_one_photo).get();
        int[] tabs = {R.id.modeTab0, R.id.modeTab1, R.id.modeTab2, R.id.modeTab3, R.id.modeTab4, R.id.modeTab5};
        int previous = -1;
        for (int tab : tabs) {
            tap(a, R.id.btnMainPhotos);
            tap(a, R.id.btnMainBeautify);
            tap(a, tab);
            closePanels(a);
            // each level brightens by 3 more
            int level = brightness(capture(a));
            assertTrue(level + " after " + previous, level > previous);
            previous = level;
        }
    }

    @Test
    public void timerDelaysTheCaptureWithACountdown() {
        BCameraActivity a = open(R.id.action_one_photo).get();
        tap(a, R.id.btnMainPhotos);
        tap(a, R.id.btnMainTimer);
        ((SeekBar) a.findViewById(R.id.delaySeekBar)).setProgress(3);
        assertEquals("3s", ((TextView) a.findViewById(R.id.delayText)).getText().toString());
        closePanels(a);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int before = sent.size();
        a.findViewById(R.id.ivCapture).performClick();
        wait(2100);
        TextView countdown = (TextView) a.findViewById(R.id.timerText);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("1", countdown.getText().toString());
        wait(800);
        assertEquals(before, sent.size());
        wait(1000);
        assertEquals(before + 1, sent.size());
        assertTrue(a.findViewById(R.id.ivCapture).isClickable());
    }

    @Test
    public void ratioButtonsResizeThePreviewAndSwitchSwapsCameras() throws Exception {
        BCameraActivity a = open(R.id.Setting_buttonID).get();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Point size = new Point();
        a.getWindowManager().getDefaultDisplay().getSize(size);
        View preview = a.findViewById(R.id.camera_preview);
        tap(a, R.id.btnMainFullScreen);
        assertEquals(size.x, preview.getHeight());
        tap(a, R.id.btnMainChromaKey);
        assertEquals(size.y / 4 * 3, preview.getHeight());
        tap(a, R.id.btnMain3In4);
        assertEquals(size.y - 150, preview.getHeight());
        assertEquals(size.x, preview.getWidth());

        Camera front = camera(a);
        tap(a, R.id.ivGallery);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isReleased());
        tap(a, R.id.ivGallery);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void backClosesTheOpenPanelBeforeLeaving() {
        BCameraActivity a = open(R.id.action_one_photo).get();
        tap(a, R.id.btnMainPhotos);
        tap(a, R.id.btnMainFilter);
        View main = a.findViewById(R.id.panelMain), filters = a.findViewById(R.id.panelFilter);
        assertEquals(View.VISIBLE, filters.getVisibility());
        a.onBackPressed();
        wait(500);
        assertEquals(View.INVISIBLE, filters.getVisibility());
        assertEquals(View.VISIBLE, main.getVisibility());
        a.onBackPressed();
        wait(500);
        assertEquals(View.INVISIBLE, main.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void singlePhotoIsSavedAndScanned() {
        BCameraActivity a = open(R.id.action_one_photo).get();
        Bitmap saved = capture(a);
        // the back camera's frame is turned upright: the ramp across the sensor runs down the picture
        assertEquals(480, saved.getWidth());
        assertEquals(640, saved.getHeight());
        assertTrue(Color.green(saved.getPixel(240, 600)) > Color.green(saved.getPixel(240, 40)) + 60);
        String app = a.getString(R.string.app_name);
        assertTrue(new File(Environment.getExternalStorageDirectory(), app).list().length == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvMessage).getVisibility());
        assertTrue(a.findViewById(R.id.ivCapture).isClickable());
    }

    /** The slots of the collage layout shown on the camera, in capture order. */
    private static void slots(View v, List<View> into) {
        if (v instanceof RelativeLayout && v.getId() != R.id.panelTwo) {
            into.add(v);
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                slots(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static void chooseMode(BCameraActivity a, int button) {
        tap(a, R.id.btnMainSetting);
        tap(a, button);
        a.onBackPressed();
        wait(500);
    }

    @Test
    public void collageModesFillTheirSlotsOpenTheirLayoutAndComeBackReset() {
        ActivityController<BCameraActivity> c = open(R.id.action_one_photo);
        BCameraActivity a = c.get();
        int blue = ContextCompat.getColor(a, R.color.bluetheme);
        int[] modes = {R.id.btnModeDouble, R.id.btnModeCollage3, R.id.btnModeCollage6, R.id.btnModeCollage5,
                R.id.btnModeCollage4, R.id.btnModeCollage6V, R.id.btnModeCollage3H, R.id.btnModeCollage3V,
                R.id.btnModeCollage5H};
        int[] rows = {R.id.layout_row_1, R.id.layout_row_2, R.id.layout_row_3, R.id.layout_row_4,
                R.id.layout_row_5, R.id.layout_row_6, R.id.layout_row_7, R.id.layout_row_8, R.id.layout_row_9};
        int[] counts = {2, 2, 3, 3, 4, 6, 3, 3, 5};
        for (int m = 0; m < modes.length; m++) {
            chooseMode(a, modes[m]);
            List<View> slots = new ArrayList<>();
            slots(a.findViewById(R.id.panelTwo), slots);
            assertEquals(counts[m], slots.size());
            for (View slot : slots) {
                assertEquals(blue, color(slot));
                tap(a, R.id.ivCapture);
            }
            c.pause().stop();
            BSubActivity sub = Flow.follow(a);
            Fragment collage = sub.getSupportFragmentManager().findFragmentByTag(BCollagelayout.class.getName());
            ViewGroup row = (ViewGroup) collage.getView().findViewById(rows[m]);
            assertEquals(View.VISIBLE, row.getVisibility());
            int photos = 0;
            for (View v : descendants(row)) {
                if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
                    photos++;
                }
            }
            assertEquals(counts[m], photos);

            sub.onBackPressed();
            assertTrue(sub.isFinishing());
            c.restart().resume();
            frame(a, 0);
            assertEquals(blue, color(slots.get(0)));
            assertNotEquals(blue, color(slots.get(1)));
            assertTrue(a.findViewById(R.id.ivCapture).isClickable());
        }
    }

    private static List<View> descendants(ViewGroup g) {
        List<View> all = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            all.add(v);
            if (v instanceof ViewGroup) {
                all.addAll(descendants((ViewGroup) v));
            }
        }
        return all;
    }

    @Test
    public void collageDoneSavesItCroppedAndShowsTheDoneScreen() {
        BCameraActivity a = open(R.id.action_one_photo).get();
        chooseMode(a, R.id.btnModeDouble);
        tap(a, R.id.ivCapture);
        frame(a, 80);
        tap(a, R.id.ivCapture);
        BSubActivity sub = Flow.follow(a);
        wait(100);
        View layout = sub.findViewById(R.id.scrollViewLayout);
        int w = layout.getWidth(), h = layout.getHeight();
        int border = Math.round(2 * sub.getResources().getDisplayMetrics().density);
        // the Done item as the toolbar shows it, tapped
        Menu menu = ((Toolbar) sub.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_done).isVisible());
        menu.performIdentifierAction(R.id.menu_done, 0);
        wait(100);

        Fragment shown = sub.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof BDoneFragment);
        String path = shown.getArguments().getString("frameLayout");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(path, sent.get(sent.size() - 1).getData().getPath());
        Bitmap saved = BitmapFactory.decodeFile(path);
        // the transparent margin round the photos is cropped away; the two photos sit side by side
        assertEquals(w - 2 * border, saved.getWidth());
        assertEquals(h - 2 * border, saved.getHeight());
        int y = saved.getHeight() / 2;
        assertTrue(Color.green(saved.getPixel(saved.getWidth() / 4, y))
                > Color.green(saved.getPixel(saved.getWidth() * 3 / 4, y)) + 40);
    }

    @Test
    public void aCollageLeftWhileItSavesIsStillSaved() {
        ActivityController<BCameraActivity> c = open(R.id.action_one_photo);
        BCameraActivity a = c.get();
        chooseMode(a, R.id.btnModeDouble);
        tap(a, R.id.ivCapture);
        tap(a, R.id.ivCapture);
        c.pause().stop();
        ActivityController<BSubActivity> sub = Robolectric.buildActivity(BSubActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        wait(100);
        List<Runnable> saving = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(saving::add);
        ((Toolbar) sub.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_done, 0);
        // the user goes back, and the screen is gone, before the save has run
        sub.get().onBackPressed();
        sub.pause().stop().destroy();
        c.restart().resume();
        saving.forEach(Runnable::run);
        wait(100);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", sent.get(sent.size() - 1).getAction());
        assertTrue(BitmapFactory.decodeFile(sent.get(sent.size() - 1).getData().getPath()).getWidth() > 0);
    }

    @Test
    public void filterRulesTransformColoursByIntensity() {
        int[] source = {0xff204060, 0xffc08040, 0x80ffffff};
        for (BMagicFilterType type : BMagicFilterType.values()) {
            int[] pixels = source.clone();
            BMagicFilterFactory.apply(pixels, type, 0f);
            assertArrayEquals(source, pixels);
        }
        int[] pixels = source.clone();
        BMagicFilterFactory.apply(pixels, BMagicFilterType.NONE, 1f);
        assertArrayEquals(source, pixels);
        BMagicFilterFactory.apply(pixels, BMagicFilterType.MONO, 1f);
        for (int p : pixels) {
            assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        }
        assertEquals(0x80, Color.alpha(pixels[2]));
        // half an inversion meets in the middle grey
        pixels = source.clone();
        BMagicFilterFactory.apply(pixels, BMagicFilterType.INVERT, 0.5f);
        assertEquals(0xff808080, pixels[0]);
        assertEquals(0xff808080, pixels[1]);
    }

    @Test
    public void beautyRulesSmoothAndBrightenByLevelButKeepEdges() {
        MagicEngine engine = new MagicEngine.Builder().build(
                new MagicCameraView(RuntimeEnvironment.getApplication(), null));
        engine.setFilter(BMagicFilterType.NONE);
        Bitmap source = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                int v = x < 30 ? ((x + y) % 2 == 0 ? 90 : 110) : 230;
                source.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        engine.setBeautyLevel(0);
        assertTrue(source.sameAs(engine.process(source, true)));
        engine.setBeautyLevel(5);
        Bitmap out = engine.process(source, true);
        // speckles come closer together and everything is 15 brighter; the edge stays sharp
        int a = Color.green(out.getPixel(10, 10)), b = Color.green(out.getPixel(11, 10));
        assertTrue(Math.abs(a - b) < 10);
        assertEquals(115, (a + b) / 2, 2);
        assertTrue(Color.green(out.getPixel(30, 10)) - Color.green(out.getPixel(29, 10)) > 90);
        // beauty is only added where asked for
        assertTrue(source.sameAs(engine.process(source, false)));
    }
}
