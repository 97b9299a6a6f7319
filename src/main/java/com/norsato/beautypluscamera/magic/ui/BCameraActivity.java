/*
 * Drives a camera screen with live filters, beauty levels, a capture delay and collage capture
 * over a MagicEngine preview. onCreate builds the engine on the preview view and binds every
 * control, and bindViews ends by sizing the preview, which also selects filter 1 shortly after.
 * Taps go through two listeners: the activity's onClick picks a capture layout (captureMode 1 to
 * 10), and buttonClickListener slides option panels, changes the preview size or captures. A
 * capture runs takePicture, optionally through a CountDownTimer, into MagicEngine.savePicture;
 * single shots go to the gallery, while collage shots go to indexed temp files that addSavedPath
 * gathers in clickedImages until the last cell is filled and openCollage hands them on.
 * captureMode, selectedIndex, clickedImages and collageOptions are shared by these steps and are
 * reset when a layout is picked, and again by onResume when resumeAction is 1.
 */
package com.norsato.beautypluscamera.magic.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.component.OnSwipeTouchListener;
import com.norsato.beautypluscamera.magic.adapter.BFilterAdapter;
import com.norsato.beautypluscamera.magic.helper.BFilterTypeHelper;
import com.norsato.beautypluscamera.ui.AdManager;
import com.norsato.beautypluscamera.ui.BCollagelayout;
import com.norsato.beautypluscamera.ui.BSubActivity;
import com.norsato.beautypluscamera.utility.BImageUtility;
import com.norsato.magicfilter.MagicEngine;
import com.norsato.magicfilter.filter.helper.BMagicFilterType;
import com.norsato.magicfilter.helper.BSavePictureTask;
import com.norsato.magicfilter.widget.MagicCameraView;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Keeps all capture and panel state in instance fields read by its many nested listeners and
 * runnables, and publishes the most recently created instance through the static instance field
 * and getInstance.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BCameraActivity extends BBaseActivity implements View.OnClickListener {

    /**
     * Action on resume: 1 resets the collage capture, 2 goes back
     */
    public static int resumeAction;

    /**
     * Same array object as BFilterTypeHelper.filterTypes, assigned in bindViews; filterIndex is a
     * position in it, and the swipe handlers, the adapter and showFilterName all index into it.
     */
    public BMagicFilterType[] filterTypes;

    File photoDir; // NorsaTo pictures directory, cleared on mode change

    /**
     * Value of saveMode that makes a capture tap take a still picture; recordingMode below makes
     * the same tap start or stop recording instead.
     */
    private final int pictureMode = 1;
    private final int recordingMode = 2;

    // if camera recording then true or image capturing then false
    private boolean recording;
    boolean ready = true;

    /**
     * File most recently passed to magicEngine.savePicture; both save callbacks read this field,
     * not their path argument, to scan the image or record it as a collage cell.
     */
    File outputFile;

    /**
     * Loaded from the app assets in onCreate and applied to timerText there, after bindViews has
     * run.
     */
    Typeface typeface;

    /**
     * Set in onCreate and returned by getInstance, so it refers to the last created activity of
     * this class and is null before any has been created.
     */
    static BCameraActivity instance;
    public int captureMode = 1; //1 = Image, 2-10 = collage layouts

    /**
     * Owns the camera preview, the active filter, the beauty level, recording and picture saving;
     * built in onCreate from the camera_preview view before bindViews uses it.
     */
    private MagicEngine magicEngine;

    // Panel Layout
    RelativeLayout rootLayout;
    /**
     * Bottom option panels; the slide helpers below show one and hide another, and onBackPressed
     * closes the first visible one in the order main, filter, settings, beauty, timer.
     */
    private LinearLayout mainPanel, filterPanel, settingsPanel, beautyPanel, timerPanel;

    /**
     * Capture delay in whole seconds, taken from the timer seek bar (0 to 10); 0 makes takePicture
     * save at once, any other value runs a countdown first.
     */
    int delayTimer;

    // Buttons and Views
    private ImageView captureButton;
    TextView timerText;
    private ImageView modeToggleButton;
    TextView delayText;
    private RecyclerView filterList;
    private BFilterAdapter filterAdapter;
    ImageView clickModeToggle;
    /**
     * Spins the capture button while recording; built in bindViews with an infinite repeat, so
     * only toggleRecording's end() stops it.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Starts as pictureMode; only toggleSaveMode changes it, through the ivMode button, which
     * onCreate hides.
     */
    private int saveMode = pictureMode;
    /**
     * Nine cell-selection rows, one per collage layout; for captureMode n the row modePanels[n -
     * 2] is shown, so capture mode 1 shows none.
     */
    LinearLayout[] modePanels;
    /**
     * Container of the collage rows; visible for captureMode 2 to 10 and hidden for single shots.
     */
    RelativeLayout bottomPanel;
    /**
     * Cells of the current collage layout, one per picture, rebuilt on each layout choice; stays
     * null until a collage layout is picked, and the cell at selectedIndex is highlighted as the
     * next to fill.
     */
    RelativeLayout[] collageOptions;
    /**
     * Created and preloaded in onCreate; its interstitial is shown on leaving the screen, on
     * closing settings by back press, and on opening the beauty panel, each wrapped so a failure
     * there is ignored.
     */
    AdManager adManager;
    /**
     * Ten layout buttons; the button for captureMode n is modeButtons[n - 1], and resetModeIcons
     * grays them all before onClick whitens the chosen one.
     */
    ImageView[] modeButtons = new ImageView[10];
    /**
     * Beauty level tabs; tab k sets magicEngine beauty level k and is the only tab drawn with
     * circle_half afterwards.
     */
    TextView modeTab1, modeTab2, modeTab3, modeTab4, modeTab5;
    TextView modeTab0;
    /**
     * Index of the collage cell the next shot fills; addSavedPath advances it, and a layout choice
     * or onResume with resumeAction 1 sets it back to 0.
     */
    public int selectedIndex =0;
    /**
     * Saved picture paths, one slot per collage cell, sized by the chosen layout and passed to the
     * collage screen under the key path once full.
     */
    String[] clickedImages = new String[1];
    /**
     * Position of the active filter, written by filterChangeListener so swipes continue from
     * whatever the adapter or a swipe last selected.
     */
    int filterIndex=0;

    // just animate Filter Name
    TextView filterNameText;

    /**
     * Flipped by the click mode button, which toasts the new state on each tap.
     */
    boolean multipleClickMode = false;

    /**
     * Change the preview Ratio
     * Also change the corresponding preview dimensions
     * @param ratioIndex
     */
    public void setPreviewRatio(int ratioIndex) {
        // Screen size in pixels from the default display; the three ratios below are derived from
        // it.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        final MagicCameraView preview = (MagicCameraView) findViewById(R.id.camera_preview);

        // The cameraback intent extra picks camera id 0 when true; when it is false or missing,
        // camera 1 is used.
        if (getIntent().getBooleanExtra("cameraback", false)) {
            preview.setCameraId(0);
        }else{
            preview.setCameraId(1);
        }

        // Edits the preview's existing layout params in place and reapplies them below; a
        // ratioIndex other than 1, 2 or 3 leaves the size unchanged.
        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams)preview.getLayoutParams();
        // Ratio 1 makes a square as wide as the screen; on a 1080 by 1920 display the preview
        // becomes 1080 by 1080.
        if(ratioIndex==1){
            layoutParams.width =size.x;
            layoutParams.height = size.x;
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        else if(ratioIndex==2){
            layoutParams.width =size.x;
            // Divides before multiplying in integers, so a height of 1920 gives 480 * 3 = 1440,
            // while 1917 gives 479 * 3 = 1437 instead of 1437.75.
            layoutParams.height = size.y/4*3;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        else if(ratioIndex==3){
            // Ratio 3 takes a fixed 150 pixels off the screen height, so 1920 gives a 1770 pixel
            // high preview.
            int navigationbarheight = 150;
            layoutParams.width =size.x;
            layoutParams.height = size.y-navigationbarheight;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        preview.setLayoutParams(layoutParams);

        // Replaces the preview's touch listener on every call; both swipe directions go through
        // filterChangeListener, which updates filterIndex, the engine filter and the name banner.
        preview.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                // A right swipe steps to the previous filter and wraps from the first to the last.
                // A left swipe steps forward and wraps from the last back to 0. filterTypes and
                // BFilterTypeHelper.filterTypes are the same array, assigned in bindViews.
                if (filterIndex <= 0) {
                    filterIndex = BFilterTypeHelper.filterTypes.length-1;
                    filterAdapter.setSelectedPosition(filterIndex);
                    filterChangeListener.onFilterChanged(filterTypes[filterIndex], filterIndex);

                } else {
                    filterIndex--;
                    filterAdapter.setSelectedPosition(filterIndex);
                    filterChangeListener.onFilterChanged(filterTypes[filterIndex], filterIndex);
                }
            }

            @Override
            public void onSwipeLeft() {
                // On a list of 20 filters, a left swipe at index 19 wraps to 0, and from index 7
                // it moves to 8.
                if (filterIndex >=BFilterTypeHelper.filterTypes.length-1) {
                    filterIndex =0;
                    filterAdapter.setSelectedPosition(filterIndex);
                    filterChangeListener.onFilterChanged(filterTypes[filterIndex], filterIndex);

                } else {
                    filterIndex++;
                    filterAdapter.setSelectedPosition(filterIndex);
                    filterChangeListener.onFilterChanged(filterTypes[filterIndex], filterIndex);
                }
            }

        });

        // Runs on each call, 300 ms later, so changing the preview ratio also moves the filter to
        // index 1; it needs filterAdapter and at least two filter types, which is why bindViews
        // calls this only after building the adapter.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                filterIndex =1;
                filterAdapter.setSelectedPosition(filterIndex);
                filterChangeListener.onFilterChanged(filterTypes[filterIndex], filterIndex);
            }

        }, 300);
    }

    @Override
    public void onBackPressed() {

        // Only the first visible panel in this order is closed per press; hidePanel leaves a panel
        // INVISIBLE, which fails the VISIBLE test on the next press.
        if (mainPanel.getVisibility() == View.VISIBLE) {
            hidePanel(mainPanel);

        } else if (filterPanel.getVisibility() == View.VISIBLE) {
            hidePanelToMain(filterPanel);

        } else if (settingsPanel.getVisibility() == View.VISIBLE) {
            // Settings slide away without bringing the main panel back, unlike the filter, beauty
            // and timer panels.
            hidePanel(settingsPanel);
            try {
                // Show Ad
                if (adManager != null) {
                    adManager.showPreloadedInterstitial(getApplicationContext());
                }
            } catch (Exception ex) {
            }

        } else if (beautyPanel.getVisibility() == View.VISIBLE) {
            hidePanelToMain(beautyPanel);

        } else if (timerPanel.getVisibility() == View.VISIBLE) {
            hidePanelToMain(timerPanel);

        } else {
            // No panel is open, so the interstitial is offered and the activity leaves through the
            // default back handling.
            try {
                // Show Ad
                if (adManager != null) {
                    adManager.showPreloadedInterstitial(getApplicationContext());
                }
            } catch (Exception ex) {
            }
            super.onBackPressed();
        }
        // Applied in every branch, including those that only close a panel.
        overridePendingTransition(R.anim.hold, R.anim.slide_down);

    }

    @Override
    public void onClick(View view) {
        // Each case picks a capture layout: it grays all layout icons, sets captureMode, swaps the
        // settings icon, shows the matching cell row, rebuilds collageOptions with one entry per
        // cell, highlights cell 0, resets selectedIndex, empties the pictures folder and sizes
        // clickedImages to the cell count.
        switch (view.getId()) {

            case R.id.btnModeImage: {
                resetModeIcons();
                // Single shot: no collage row is shown and one path slot is kept; takePicture
                // saves mode 1 shots to the gallery instead of temp files.
                captureMode = 1;
                modeButtons[0].setImageResource(R.drawable.camera_white);
                ((ImageView) findViewById(R.id.btnMainSetting))
                        .setImageResource(R.drawable.setting_photo);
                bottomPanel.setVisibility(View.GONE);
                hideModePanels();
                // Switching modes discards pictures left in the NorsaTo folder from the
                // previous layout.
                clearDirectory(photoDir);
                // Fresh array, so paths from a previous layout cannot reach the next collage.
                clickedImages = new String[1];
                break;
            }
            case R.id.btnModeDouble: {
                resetModeIcons();
                // Two cells, filled through indexes 0 and 1 before addSavedPath opens the collage.
                captureMode = 2;
                ((ImageView) findViewById(R.id.btnMainSetting))
                        .setImageResource(R.drawable.double_collage_setting);
                modeButtons[1].setImageResource(R.drawable.double_white);
                bottomPanel.setVisibility(View.VISIBLE);
                hideModePanels();
                modePanels[0].setVisibility(View.VISIBLE);
                // Cells are looked up each time the layout is picked; resetBackgrounds clears any
                // highlight left in these cells from an earlier round.
                collageOptions = new RelativeLayout[2];
                collageOptions[0] = (RelativeLayout) findViewById(R.id.rlDouble1);
                collageOptions[1] = (RelativeLayout) findViewById(R.id.rlDouble2);


                // Clearing every cell first and then coloring cell 0 marks where the first shot
                // will go.
                resetBackgrounds(collageOptions);
                collageOptions[0]
                        .setBackgroundColor(getResources().getColor(R.color.bluetheme));
                selectedIndex = 0;

                clearDirectory(photoDir);
                clickedImages = new String[2];
                break;
            }
            // This layout also uses two cells, the rrDouble views, and addSavedPath treats mode 3
            // like mode 2.
            case R.id.btnModeCollage3: {
                resetModeIcons();
                captureMode = 3;
                ((ImageView) findViewById(R.id.btnMainSetting))
                        .setImageResource(R.drawable.collage3_collage_setting);

                modeButtons[2].setImageResource(R.drawable.double_three_white);
                bottomPanel.setVisibility(View.VISIBLE);
                hideModePanels();
                modePanels[1].setVisibility(View.VISIBLE);
                collageOptions = new RelativeLayout[2];
                collageOptions[0] = (RelativeLayout) findViewById(R.id.rrDouble1);
                collageOptions[1] = (RelativeLayout) findViewById(R.id.rrDouble2);


                resetBackgrounds(collageOptions);
                collageOptions[0]
                        .setBackgroundColor(getResources().getColor(R.color.bluetheme));
                selectedIndex = 0;
                clearDirectory(photoDir);
                clickedImages = new String[2];
                break;
            }
            // Three cells; addSavedPath opens the collage once index 2 is filled.
            case R.id.btnModeCollage6: {
                resetModeIcons();
                captureMode = 4;
                ((ImageView) findViewById(R.id.btnMainSetting))
                        .setImageResource(R.drawable.collage3_horizental_setting);
                modeButtons[3].setImageResource(R.drawable.triple_horizental_white);
                bottomPanel.setVisibility(View.VISIBLE);
                hideModePanels();
                modePanels[2].setVisibility(View.VISIBLE);
                collageOptions = new RelativeLayout[3];
                collageOptions[0] = (RelativeLayout) findViewById(R.id.rrTriple1);
                collageOptions[1] = (RelativeLayout) findViewById(R.id.rrTriple2);
                collageOptions[2] = (RelativeLayout) findViewById(R.id.rrTriple3);


                resetBackgrounds(collageOptions);
                collageOptions[0]
                        .setBackgroundColor(getResources().getColor(R.color.bluetheme));
                selectedIndex = 0;
                clearDirectory(photoDir);
                clickedImages = new String[3];

                break;
            }
            // Three cells, finished at index 2 like mode 4 but using a different row and settings
            // icon.
            case R.id.btnModeCollage5: {
                resetModeIcons();
                captureMode = 5;
                ((ImageView) findViewById(R.id.btnMainSetting))
                        .setImageResource(R.drawable.collage3_vertical_setting);
                modeButtons[4].setImageResource(R.drawable.triple_vertical_white);
                bottomPanel.setVisibility(View.VISIBLE);
                hideModePanels();
                modePanels[3].setVisibility(View.VISIBLE);
                collageOptions = new RelativeLayout[3];
                collageOptions[0] = (RelativeLayout) findViewById(R.id.vvTriple1);
                collageOptions[1] = (RelativeLayout) findViewById(R.id.vvTriple2);
                collageOptions[2] = (RelativeLayout) findViewById(R.id.vvTriple3);
                resetBackgrounds(collageOptions);
                collageOptions[0]
                        .setBackgroundColor(getResources().getColor(R.color.bluetheme));
                selectedIndex = 0;
                clearDirectory(photoDir);
                clickedImages = new String[3];
                break;
            }
            // Four cells; the collage opens after the shot for index 3.
            case R.id.btnModeCollage4: {
                resetModeIcons();
                captureMode = 6;
                modeButtons[5].setImageResource(R.drawable.grid_four_white);
                ((ImageView) findViewById(R.id.btnMainSetting))
                        .setImageResource(R.drawable.collage4_setting);
                bottomPanel.setVisibility(View.VISIBLE);
                hideModePanels();
                modePanels[4].setVisibility(View.VISIBLE);
                collageOptions = new RelativeLayout[4];
                collageOptions[0] = (RelativeLayout) findViewById(R.id.rrGrid1);
                collageOptions[1] = (RelativeLayout) findViewById(R.id.rrGrid2);
                collageOptions[2] = (RelativeLayout) findViewById(R.id.rrGrid3);
                collageOptions[3] = (RelativeLayout) findViewById(R.id.rrGrid4);

                resetBackgrounds(collageOptions);
                collageOptions[0]
                        .setBackgroundColor(getResources().getColor(R.color.bluetheme));
                selectedIndex = 0;
                clearDirectory(photoDir);
                clickedImages = new String[4];
                break;
            }
            // Six cells, the largest layout; the collage opens after index 5.
            case R.id.btnModeCollage6V: {
                resetModeIcons();
                captureMode = 7;
                modeButtons[6].setImageResource(R.drawable.grid_six_white);
                ((ImageView) findViewById(R.id.btnMainSetting))
                        .setImageResource(R.drawable.collage6_vertical_setting);
                bottomPanel.setVisibility(View.VISIBLE);
                hideModePanels();
                modePanels[5].setVisibility(View.VISIBLE);
                collageOptions = new RelativeLayout[6];
                collageOptions[0] = (RelativeLayout) findViewById(R.id.xxSix1);
                collageOptions[1] = (RelativeLayout) findViewById(R.id.xxSix2);
                collageOptions[2] = (RelativeLayout) findViewById(R.id.xxSix3);
                collageOptions[3] = (RelativeLayout) findViewById(R.id.xxSix4);
                collageOptions[4] = (RelativeLayout) findViewById(R.id.xxSix5);
                collageOptions[5] = (RelativeLayout) findViewById(R.id.xxSix6);
                resetBackgrounds(collageOptions);
                collageOptions[0]
                        .setBackgroundColor(getResources().getColor(R.color.bluetheme));
                selectedIndex = 0;
                clearDirectory(photoDir);
                clickedImages = new String[6];
                break;
            }
            // Three cells; icon, row and settings image differ from modes 4 and 5 but the fill
            // rule is the same.
            case R.id.btnModeCollage3H: {
                resetModeIcons();
                captureMode = 8;
                modeButtons[7].setImageResource(R.drawable.left_big_white);
                bottomPanel.setVisibility(View.VISIBLE);
                hideModePanels();
                modePanels[6].setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.btnMainSetting))
                        .setImageResource(R.drawable.collage3_leftbig_setting);
                collageOptions = new RelativeLayout[3];
                collageOptions[0] = (RelativeLayout) findViewById(R.id.aaCollage3H1);
                collageOptions[1] = (RelativeLayout) findViewById(R.id.aaCollage3H2);
                collageOptions[2] = (RelativeLayout) findViewById(R.id.aaCollage3H3);
                resetBackgrounds(collageOptions);
                collageOptions[0]
                        .setBackgroundColor(getResources().getColor(R.color.bluetheme));
                selectedIndex = 0;
                clearDirectory(photoDir);
                clickedImages = new String[3];
                break;
            }
            // Three cells; the row is shown after hideModePanels here too, since hiding runs
            // before the row is made visible.
            case R.id.btnModeCollage3V: {
                resetModeIcons();
                captureMode = 9;
                modeButtons[8].setImageResource(R.drawable.left_small_white);
                hideModePanels();
                bottomPanel.setVisibility(View.VISIBLE);
                modePanels[7].setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.btnMainSetting))
                        .setImageResource(R.drawable.collage3_leftsmall_setting);
                collageOptions = new RelativeLayout[3];
                collageOptions[0] = (RelativeLayout) findViewById(R.id.bbCollage3V1);
                collageOptions[1] = (RelativeLayout) findViewById(R.id.bbCollage3V2);
                collageOptions[2] = (RelativeLayout) findViewById(R.id.bbCollage3V3);
                resetBackgrounds(collageOptions);
                collageOptions[0]
                        .setBackgroundColor(getResources().getColor(R.color.bluetheme));
                selectedIndex = 0;
                clearDirectory(photoDir);
                clickedImages = new String[3];
                break;
            }

            // Five cells; the collage opens after index 4.
            case R.id.btnModeCollage5H: {
                resetModeIcons();
                captureMode = 10;
                modeButtons[9].setImageResource(R.drawable.collage5);
                ((ImageView) findViewById(R.id.btnMainSetting))
                        .setImageResource(R.drawable.collage5_setting);
                bottomPanel.setVisibility(View.VISIBLE);
                hideModePanels();
                modePanels[8].setVisibility(View.VISIBLE);
                collageOptions = new RelativeLayout[5];
                collageOptions[0] = (RelativeLayout) findViewById(R.id.cc5_1);
                collageOptions[1] = (RelativeLayout) findViewById(R.id.cc5_2);
                collageOptions[2] = (RelativeLayout) findViewById(R.id.cc5_3);
                collageOptions[3] = (RelativeLayout) findViewById(R.id.cc5_4);
                collageOptions[4] = (RelativeLayout) findViewById(R.id.cc5_5);

                resetBackgrounds(collageOptions);
                collageOptions[0]
                        .setBackgroundColor(getResources().getColor(R.color.bluetheme));
                selectedIndex = 0;
                clearDirectory(photoDir);
                clickedImages = new String[5];
                break;
            }
            // Clicks from views not listed above are ignored; only the ten layout buttons register
            // this listener in bindViews.
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before any findViewById below, or the lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // The interstitial is preloaded early so that later showPreloadedInterstitial calls have
        // an ad ready.
        adManager = new AdManager();
        adManager.preloadInterstitial(getApplicationContext());

        instance = this;
        // The engine is tied to the camera_preview view, which setPreviewRatio later resizes and
        // gives a camera id.
        magicEngine = new MagicEngine.Builder().build(
                (MagicCameraView) findViewById(R.id.camera_preview));
        // Folder named by the string below under the shared public Pictures directory; onClick and
        // onResume empty it of files.
        photoDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "NorsaTo");
        bottomPanel = (RelativeLayout) findViewById(R.id.panelTwo);
        // create the picture directory if it does not exist
        if (!photoDir.isDirectory()) {
            // Creates missing parent folders too; the boolean result is not checked, and
            // clearDirectory tolerates a missing folder.
            photoDir.mkdirs();
        }

        // One row per collage layout in captureMode order 2 to 10, so index = captureMode - 2;
        // onClick and hideModePanels depend on this order.
        modePanels = new LinearLayout[9];
        modePanels[0] = (LinearLayout) findViewById(R.id.onelayout);
        modePanels[1] = (LinearLayout) findViewById(R.id.twoVlayout);
        modePanels[2] = (LinearLayout) findViewById(R.id.threeVerticallayout);
        modePanels[3] = (LinearLayout) findViewById(R.id.threeHorizentallayout);
        modePanels[4] = (LinearLayout) findViewById(R.id.fourlayout);
        modePanels[5] = (LinearLayout) findViewById(R.id.sixVertical);
        modePanels[6] = (LinearLayout) findViewById(R.id.threeBigLayout);
        modePanels[7] = (LinearLayout) findViewById(R.id.threeSmallLayout);
        modePanels[8] = (LinearLayout) findViewById(R.id.fiveLayout);

        // Must run after modePanels and magicEngine exist, because it wires listeners that use
        // magicEngine and ends by calling setPreviewRatio, which posts a filter change.
        bindViews();

        // Hide the Mode Button
        modeToggleButton.setVisibility(View.GONE);

        // The font file is read from the assets folder here, after bindViews has run, so it is
        // applied to timerText again below.
        typeface = Typeface.createFromAsset(getAssets(),
                "fonts/Courgette-Regular.TTF");
        timerText.setTypeface(typeface);

        // Starts in single shot mode, matching captureMode's initial value of 1.
        modeButtons[0].setImageResource(R.drawable.camera_white);
        selectedIndex = 0;
        // Leftover files in the pictures folder are deleted on every creation of this screen.
        clearDirectory(photoDir);
        // Capture starts enabled; each capture path turns it off and a save callback, a panel hide
        // or onResume turns it back on.
        findViewById(R.id.ivCapture).setClickable(true);

    }

    /**
     * Bind the UI views once
     */
    private void bindViews() {
        // Index order here must match captureMode - 1, since onClick whitens
        // modeButtons[captureMode - 1] and resetModeIcons sets a gray icon per index.
        modeButtons[0] = (ImageView) findViewById(R.id.btnModeImage);
        modeButtons[0].setOnClickListener(this);
        modeButtons[1] = (ImageView) findViewById(R.id.btnModeDouble);
        modeButtons[1].setOnClickListener(this);
        modeButtons[2] = (ImageView) findViewById(R.id.btnModeCollage3);
        modeButtons[2].setOnClickListener(this);
        modeButtons[3] = (ImageView) findViewById(R.id.btnModeCollage6);
        modeButtons[3].setOnClickListener(this);
        modeButtons[4] = (ImageView) findViewById(R.id.btnModeCollage5);
        modeButtons[4].setOnClickListener(this);

        modeButtons[5] = (ImageView) findViewById(R.id.btnModeCollage4);
        modeButtons[5].setOnClickListener(this);
        modeButtons[6] = (ImageView) findViewById(R.id.btnModeCollage6V);
        modeButtons[6].setOnClickListener(this);
        modeButtons[7] = (ImageView) findViewById(R.id.btnModeCollage3H);
        modeButtons[7].setOnClickListener(this);
        modeButtons[8] = (ImageView) findViewById(R.id.btnModeCollage3V);
        modeButtons[8].setOnClickListener(this);
        modeButtons[9] = (ImageView) findViewById(R.id.btnModeCollage5H);
        modeButtons[9].setOnClickListener(this);

        // Banner that showFilterName fills and animates on every filter change.
        filterNameText = (TextView) findViewById(R.id.text);

        beautyPanel = (LinearLayout) findViewById(R.id.panelBeautify);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        filterPanel = (LinearLayout) findViewById(R.id.panelFilter);
        mainPanel = (LinearLayout) findViewById(R.id.panelMain);
        settingsPanel = (LinearLayout) findViewById(R.id.panelSettings);
        timerPanel = (LinearLayout) findViewById(R.id.panelTimer);
        filterList = (RecyclerView) findViewById(R.id.filterRecyclerView);
        // Consume touch events of the Whole Panel
        findViewById(R.id.rootLayout).setOnTouchListener(new ConsumeTouchListener());

        captureButton = (ImageView) findViewById(R.id.ivCapture);
        modeToggleButton = (ImageView) findViewById(R.id.ivMode);
        timerText = (TextView) findViewById(R.id.timerText);
        // typeface is still unset at this point on first creation; onCreate applies it again once
        // the font is loaded.
        timerText.setTypeface(typeface);
        delayText = (TextView) findViewById(R.id.delayText);
        clickModeToggle = (ImageView) findViewById(R.id.btnMainClickMode);
        previewIcon = (ImageView) findViewById(R.id.ivPreview);
        modeTab1 = (TextView) findViewById(R.id.modeTab1);
        modeTab2 = (TextView) findViewById(R.id.modeTab2);
        modeTab3 = (TextView) findViewById(R.id.modeTab3);
        modeTab4 = (TextView) findViewById(R.id.modeTab4);
        modeTab5 = (TextView) findViewById(R.id.modeTab5);
        modeTab0 = (TextView) findViewById(R.id.modeTab0);
        // All of these buttons share one listener that switches on the view id; a view listed here
        // without a case in that switch does nothing on tap.
        findViewById(R.id.btnMainBeautify).setOnClickListener(buttonClickListener);
        findViewById(R.id.ivCancel).setOnClickListener(buttonClickListener);
        findViewById(R.id.ivCancel1).setOnClickListener(buttonClickListener);
        findViewById(R.id.ivCancel0).setOnClickListener(buttonClickListener);
        findViewById(R.id.ivSettings0).setOnClickListener(buttonClickListener);
        findViewById(R.id.ivCancelMain).setOnClickListener(buttonClickListener);
        findViewById(R.id.ivCapture).setOnClickListener(buttonClickListener);
        findViewById(R.id.ivGallery).setOnClickListener(buttonClickListener);
        findViewById(R.id.ivMode).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnMainFilter).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnMainClickMode).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnMainTimer).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnMainSetting).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnMainPhotos).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnMainFullScreen).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnMainChromaKey).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnMain3In4).setOnClickListener(buttonClickListener);
        SeekBar timerSeekbar = (SeekBar) findViewById(R.id.delaySeekBar);

        // Tab 5 starts drawn as selected; the engine's beauty level is not set here, only when a
        // tab is tapped.
        modeTab0.setBackgroundResource(R.drawable.circle);
        modeTab1.setBackgroundResource(R.drawable.circle);
        modeTab2.setBackgroundResource(R.drawable.circle);
        modeTab3.setBackgroundResource(R.drawable.circle);
        modeTab4.setBackgroundResource(R.drawable.circle);
        modeTab5.setBackgroundResource(R.drawable.circle_half);


        //mode Tabs


        modeTab0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab redraws all six circles so exactly one is half filled, then passes its
                // own number, 0 to 5, as the beauty level.
                modeTab0.setBackgroundResource(R.drawable.circle_half);
                modeTab1.setBackgroundResource(R.drawable.circle);
                modeTab2.setBackgroundResource(R.drawable.circle);
                modeTab3.setBackgroundResource(R.drawable.circle);
                modeTab4.setBackgroundResource(R.drawable.circle);
                modeTab5.setBackgroundResource(R.drawable.circle);
                magicEngine.setBeautyLevel(0);
            }
        });

        modeTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeTab0.setBackgroundResource(R.drawable.circle);
                modeTab1.setBackgroundResource(R.drawable.circle_half);
                modeTab2.setBackgroundResource(R.drawable.circle);
                modeTab3.setBackgroundResource(R.drawable.circle);
                modeTab4.setBackgroundResource(R.drawable.circle);
                modeTab5.setBackgroundResource(R.drawable.circle);
                magicEngine.setBeautyLevel(1);
            }
        });

        modeTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeTab0.setBackgroundResource(R.drawable.circle);
                modeTab1.setBackgroundResource(R.drawable.circle);
                modeTab2.setBackgroundResource(R.drawable.circle_half);
                modeTab3.setBackgroundResource(R.drawable.circle);
                modeTab4.setBackgroundResource(R.drawable.circle);
                modeTab5.setBackgroundResource(R.drawable.circle);
                magicEngine.setBeautyLevel(2);
            }
        });

        modeTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeTab0.setBackgroundResource(R.drawable.circle);
                modeTab1.setBackgroundResource(R.drawable.circle);
                modeTab2.setBackgroundResource(R.drawable.circle);
                modeTab3.setBackgroundResource(R.drawable.circle_half);
                modeTab4.setBackgroundResource(R.drawable.circle);
                modeTab5.setBackgroundResource(R.drawable.circle);
                magicEngine.setBeautyLevel(3);
            }
        });

        modeTab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeTab0.setBackgroundResource(R.drawable.circle);
                modeTab1.setBackgroundResource(R.drawable.circle);
                modeTab2.setBackgroundResource(R.drawable.circle);
                modeTab3.setBackgroundResource(R.drawable.circle);
                modeTab4.setBackgroundResource(R.drawable.circle_half);
                modeTab5.setBackgroundResource(R.drawable.circle);
                magicEngine.setBeautyLevel(4);
            }
        });

        modeTab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeTab0.setBackgroundResource(R.drawable.circle);
                modeTab1.setBackgroundResource(R.drawable.circle);
                modeTab2.setBackgroundResource(R.drawable.circle);
                modeTab3.setBackgroundResource(R.drawable.circle);
                modeTab4.setBackgroundResource(R.drawable.circle);
                modeTab5.setBackgroundResource(R.drawable.circle_half);
                magicEngine.setBeautyLevel(5);
            }
        });

        // Progress is reset before the listener is attached, so delayTimer keeps its default of 0
        // and delayText is untouched until the user moves the bar.
        timerSeekbar.setProgress(0);
        // Ten steps of one second each; delayTimer takes the progress value directly.
        timerSeekbar.setMax(10);
        timerSeekbar.setOnSeekBarChangeListener(new TimerSeekBarListener());

        // Filters scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(linearLayoutManager);

        // Must be set before the adapter or any swipe can call the filter listener, which indexes
        // filterTypes.
        filterTypes = BFilterTypeHelper.filterTypes;
        filterAdapter = new BFilterAdapter(this,
                BFilterTypeHelper.filterTypes);
        filterList.setAdapter(filterAdapter);
        // Taps in the list reach the same listener as swipes, so both keep filterIndex in step
        // with the engine.
        filterAdapter.setOnFilterChangeListener(filterChangeListener);
        // One full turn every 500 ms, repeated until toggleRecording calls end().
        rotateAnimator = ObjectAnimator.ofFloat(captureButton, "rotation",
                0.0f, 360f);
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Starts with ratio 3; this also installs the swipe listener and schedules the switch to
        // filter index 1.
        setPreviewRatio(3);

    }

    /**
     * Static helper for collage shots: returns a path in a temp folder under public Pictures, or
     * null when that folder cannot be created.
     */
    public static File createTempFile(int index) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_PICTURES), "TempforB812");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                // On failure the caller receives null as the output file.
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        return new File(mediaStorageDir.getPath() + File.separator + "Temp" + index + ".jpg");
    }

    /**
     * Toggle between picture capture and recording mode
     */
    private void toggleSaveMode() {
        // Any value other than pictureMode goes back to pictureMode, so the mode only ever alternates
        // between the two.
        if (saveMode == pictureMode) {
            saveMode = recordingMode;
        } else {
            saveMode = pictureMode;
        }
    }

    /**
     * Filter Change Listener
     * Adding animation when the filter changes
     */
    private BFilterAdapter.onFilterChangeListener filterChangeListener = new BFilterAdapter.onFilterChangeListener() {

        @Override
        public void onFilterChanged(final BMagicFilterType type, int currentindex) {
            // Recording the index here keeps later swipes relative to the filter just chosen,
            // whether it came from a swipe, a list tap or the delayed selection in
            // setPreviewRatio.
            filterIndex = currentindex;
            magicEngine.setFilter(type);
            // The engine filter is set before the banner, so the preview changes even if the
            // banner animation is still running from a previous change.
            showFilterName(filterIndex);
        }

    };

    private void showFilterName(final int filterIndex) {
        // Posted to the UI thread so the call is valid from any thread; the index is captured as a
        // final parameter, not read from the field later.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                filterNameText.setText(BFilterTypeHelper
                        .getFilterName(filterTypes[filterIndex]));
                filterNameText.setVisibility(View.VISIBLE);
                // Slide-in animation loaded fresh per change; its listener chains the hold and the
                // slide-out.
                Animation transAnimation = AnimationUtils.loadAnimation(
                        BCameraActivity.this, R.anim.text_slide_in);
                filterNameText.startAnimation(transAnimation);
                transAnimation
                        .setAnimationListener(new FilterNameFadeInListener());
            }

        });
    }

    /**
     * Animation for Filter Name Fade In
     */
    class FilterNameFadeInListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the finished animation and requesting layout lets the banner rest visible
            // before the 300 ms hold.
            filterNameText.clearAnimation();
            rootLayout.requestLayout();
            // Keeps the name on screen 300 ms before sliding it out.
            new Handler().postDelayed(new HideFilterNameDelayed(), 300);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        class HideFilterNameDelayed implements Runnable {
            @Override
            public void run() {
                // Slide-out animation, whose end listener hides the banner.
                Animation transAnimation = AnimationUtils.loadAnimation(
                        BCameraActivity.this, R.anim.text_slide_out);
                filterNameText.startAnimation(transAnimation);
                transAnimation
                        .setAnimationListener(new FilterNameFadeOutListener());
            }

        }

        /**
         * Animation for Filter Name Fade Out
         */
        class FilterNameFadeOutListener implements Animation.AnimationListener {
            @Override
            public void onAnimationEnd(Animation animation) {
                filterNameText.clearAnimation();
                // GONE takes the banner out of the layout until the next filter change makes it
                // visible again.
                filterNameText.setVisibility(View.GONE);
                rootLayout.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        }
    }


    /**
     * Take a Picture based on Delay timer
     */
    private void takePicture() {


        // Capture stays disabled until a save callback, or addSavedPath for collage shots, turns
        // it back on.
        findViewById(R.id.ivCapture).setClickable(false);


        // No delay: choose the output file and save right away.
        if (delayTimer == 0) {
            // Mode 1 saves into the gallery through BImageUtility; collage modes write the temp
            // file for the current cell, e.g. Temp1.jpg when selectedIndex is 1.
            outputFile = captureMode == 1 ? BImageUtility.getInstance(
                    getApplicationContext()).createImageFile(this)
                    : createTempFile(selectedIndex);
            // savePicture reports completion through this listener, which reads the outputFile
            // field set just above.
            magicEngine.savePicture(outputFile, new BSavePictureTask.OnPictureSaveListener() {

                @Override
                public void onPictureSaved(String path) {
                    // Only single shots are scanned into the media store and announced; collage
                    // shots are collected instead.
                    if (captureMode == 1) {
                        BImageUtility.getInstance(getApplicationContext())
                                .scanMediaFile(BCameraActivity.this,
                                        outputFile.toString());
                        findViewById(R.id.ivCapture).setClickable(true);
                        showMessage("Image Saved SuccessFully!");
                    } else {
                        // addSavedPath re-enables capture and either advances to the next cell or
                        // opens the collage.
                        addSavedPath(outputFile.toString());
                    }

                }

            });
            // Returning here keeps the countdown below from also running.
            return;
        }

        // If Timer is not 0 then take picture with the delay set by User
        timerText.setVisibility(View.VISIBLE);
        // Shows the full delay first, e.g. "3", for 400 ms before the ticks take over.
        timerText.setText("" + delayTimer);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                timerText.setVisibility(View.GONE);

            }
        }, 400);

        // take the picture after the delay time via CountDownTimer
        new CountDownTimer(delayTimer * 1000, 1000) {
            // The countdown lasts delayTimer seconds with one tick per second; after it, the chain
            // waits 500 ms to show 0, then 300 ms more before saving, so a 3 second delay saves
            // about 3.8 seconds after the tap.
            @Override
            public void onFinish() {
                // Wait 0.5sec and show time 0 on countdown textview
                new Handler().postDelayed(new ShowZeroCountdown(), 500);

            }

            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setVisibility(View.VISIBLE);
                // Whole seconds left, truncated by integer division, so 2999 ms left shows 2.
                timerText.setText("" + (millisUntilFinished / 1000));

                // Each tick's number is visible for 400 ms of its second before being hidden.
                new Handler().postDelayed(new HideCountdownText(), 400);

            }

            /**
             * Hide countdown text view after each tick
             */
            class HideCountdownText implements Runnable {

                @Override
                public void run() {
                    timerText.setVisibility(View.GONE);

                }

            }

            /**
             * Wait 0.5sec and show time 0 on countdown textview
             */
            class ShowZeroCountdown implements Runnable {
                @Override
                public void run() {
                    timerText.setVisibility(View.VISIBLE);
                    timerText.setText("0");
                    // The zero is shown for 300 ms before the picture is taken.
                    new Handler().postDelayed(new SavePictureRunnable(), 300);
                }

                /**
                 * Hide countdown text view and take the picture
                 */
                class SavePictureRunnable implements Runnable {
                    @Override
                    public void run() {
                        timerText.setVisibility(View.GONE);
                        // The file is chosen now, at save time, so it uses captureMode and
                        // selectedIndex as they are after the countdown.
                        outputFile = captureMode == 1 ? BImageUtility
                                .getInstance(getApplicationContext())
                                .createImageFile(BCameraActivity.this)
                                : createTempFile(selectedIndex);
                        magicEngine.savePicture(outputFile,
                                new PictureSaveCallback());
                    }

                    /**
                     * Callback after Picture Saved via Timer
                     * Adds the captured image to the collage paths
                     */
                    class PictureSaveCallback implements
                            BSavePictureTask.OnPictureSaveListener {
                        @Override
                        public void onPictureSaved(String path) {
                            // Same handling as the immediate path: single shots are scanned and
                            // announced, collage shots go to addSavedPath.
                            if (captureMode == 1) {
                                BImageUtility.getInstance(getApplicationContext())
                                        .scanMediaFile(BCameraActivity.this,
                                                outputFile.toString());
                                findViewById(R.id.ivCapture).setClickable(true);
                                showMessage("Image Saved SuccessFully!");
                            } else {
                                addSavedPath(outputFile.toString());
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Start and Stop Recording based on recording flag
     */
    private void toggleRecording() {
        // The flag still holds the old state here, so the branch stops when recording and starts
        // otherwise; end() snaps the button to 360 degrees, which looks the same as 0.
        if (recording) {
            rotateAnimator.end();
            magicEngine.stopRecording();
        } else {
            rotateAnimator.start();
            magicEngine.startRecording();
        }
        // Flipped after the engine call, so the next tap takes the other branch.
        recording = !recording;
    }

    /**
     * Add the captured image path to the collage paths, opening the collage when complete
     * @param path
     */
    private void addSavedPath(String path) {
        // Built in whichever branch is taken so the final runOnUiThread highlights the next cell;
        // branches that open the collage return before it.
        final Runnable runnable;
        // Re-enabled up front so the next cell can be shot even while the collage is being opened.
        findViewById(R.id.ivCapture).setClickable(true);
        // Each branch has the same shape: the cell at the layout's last index triggers the
        // collage, any earlier cell is stored and selectedIndex moves on.
        if (captureMode == 2) {

            // With two cells the second shot, index 1, completes the set.
            if (selectedIndex == 1) {
                clickedImages[selectedIndex] = path;
                openCollage();
                return;
            }
            else{
                // Any array from this class has at least one slot, so this reallocates whenever
                // the first cell of a round is filled, starting the round with empty slots.
                if (selectedIndex == 0 && clickedImages.length > 0) {
                    clickedImages = new String[2];
                }
                clickedImages[selectedIndex] = path;
                selectedIndex++;

                // Two cell layouts always have cell 1 as the next one, so it is named directly
                // instead of through selectedIndex.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        collageOptions[1]
                                .setBackgroundColor(getResources().getColor(
                                        R.color.bluetheme));

                    }
                };
            }
        }

        else if (captureMode == 3) {

            // Mode 3 also has two cells, so it finishes at index 1 like mode 2.
            if (selectedIndex == 1) {
                clickedImages[selectedIndex] = path;
                openCollage();
                return;
            }
            else {
                if (selectedIndex == 0 && clickedImages.length > 0) {
                    clickedImages = new String[2];
                }
                clickedImages[selectedIndex] = path;
                selectedIndex++;

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        collageOptions[1]
                                .setBackgroundColor(getResources().getColor(
                                        R.color.bluetheme));

                    }
                };
            }
        }


        else if (captureMode == 4) {

            // Three cells: shots at indexes 0 and 1 each advance, and the shot at index 2 opens
            // the collage.
            if (selectedIndex == 2) {
                clickedImages[selectedIndex] = path;
                openCollage();
                return;
            }
            else {
                // Reallocates to the layout's three slots when a round starts at cell 0.
                if (selectedIndex == 0 && clickedImages.length > 0) {
                    clickedImages = new String[3];
                }
                clickedImages[selectedIndex] = path;
                selectedIndex++;
                // The runnable reads selectedIndex when it runs, after the increment, so it
                // highlights the cell about to be filled; earlier cells keep their color.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Worked through for three cells: the first save stores index 0 and lights
                        // cell 1, the second stores index 1 and lights cell 2.
                        collageOptions[selectedIndex]
                                .setBackgroundColor(getResources().getColor(
                                        R.color.bluetheme));

                    }
                };
            }
        }

        else if (captureMode == 5) {

            if (selectedIndex == 2) {
                clickedImages[selectedIndex] = path;
                openCollage();
                return;
            }

            else{
                if (selectedIndex == 0 && clickedImages.length > 0) {
                    clickedImages = new String[3];
                }
                clickedImages[selectedIndex] = path;
                selectedIndex++;

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        collageOptions[selectedIndex]
                                .setBackgroundColor(getResources().getColor(
                                        R.color.bluetheme));

                    }
                };
            }
        }

        else if (captureMode == 6) {

            if (selectedIndex == 3) {
                clickedImages[selectedIndex] = path;
                openCollage();
                return;
            }

            else{
                if (selectedIndex == 0 && clickedImages.length > 0) {
                    clickedImages = new String[4];
                }
                clickedImages[selectedIndex] = path;
                selectedIndex++;

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        collageOptions[selectedIndex]
                                .setBackgroundColor(getResources().getColor(
                                        R.color.bluetheme));

                    }
                };
            }
        }
        else if (captureMode == 7) {

            // Six cells, so the collage opens on the save for index 5.
            if (selectedIndex == 5) {
                clickedImages[selectedIndex] = path;
                openCollage();
                return;
            }

            else { if (selectedIndex == 0 && clickedImages.length > 0) {
                clickedImages = new String[6];
            }
                clickedImages[selectedIndex] = path;
                selectedIndex++;

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        collageOptions[selectedIndex]
                                .setBackgroundColor(getResources().getColor(
                                        R.color.bluetheme));

                    }
                };
            }
        }

        else if (captureMode == 8) {
            if (selectedIndex == 2) {
                clickedImages[selectedIndex] = path;
                openCollage();
                return;
            }

            else{
                if (selectedIndex == 0 && clickedImages.length > 0) {
                    clickedImages = new String[3];
                }
                clickedImages[selectedIndex] = path;
                selectedIndex++;

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        collageOptions[selectedIndex]
                                .setBackgroundColor(getResources().getColor(
                                        R.color.bluetheme));

                    }
                };
            }
        }

        else if (captureMode == 9) {

            if (selectedIndex == 2) {
                clickedImages[selectedIndex] = path;
                openCollage();
                return;
            }

            else{

                if (selectedIndex == 0 && clickedImages.length > 0) {
                    clickedImages = new String[3];
                }
                clickedImages[selectedIndex] = path;
                selectedIndex++;

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        collageOptions[selectedIndex]
                                .setBackgroundColor(getResources().getColor(
                                        R.color.bluetheme));

                    }
                };
            }
        }

        else if (captureMode == 10) {
            // Five cells, finished at index 4.
            if (selectedIndex == 4) {
                clickedImages[selectedIndex] = path;
                openCollage();
                return;
            }

            else{
                if (selectedIndex == 0 && clickedImages.length > 0) {
                    clickedImages = new String[5];
                }
                clickedImages[selectedIndex] = path;
                selectedIndex++;

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        collageOptions[selectedIndex]
                                .setBackgroundColor(getResources().getColor(
                                        R.color.bluetheme));

                    }
                };
            }
        }

        else {
            // Single shot mode, or any unknown value, records nothing and highlights nothing.
            return;
        }

        // Cell colors are changed on the UI thread whichever thread the save callback ran on.
        runOnUiThread(runnable);
    }

    /**
     * Open Collage UI
     */
    private void openCollage() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Waits 300 ms on the UI thread before leaving, so the last save finishes before
                // the collage screen opens.
                new Handler().postDelayed(new OpenCollageRunnable(), 300);
            }

            class OpenCollageRunnable implements Runnable {
                @Override
                public void run() {
                    Bundle collageBundle = new Bundle();
                    // The collage screen receives the filled paths under path and the layout
                    // number under clickcheck; selectedIndex is left as is until onResume resets
                    // it.
                    collageBundle.putStringArray("path", clickedImages);
                    collageBundle.putInt("clickcheck", captureMode);
                    // The collage screen is started through openActivity, which routes every
                    // screen through BSubActivity.
                    openActivity(BCollagelayout.class.getName(),
                            collageBundle);
                }
            }

        });
    }

    /**
     * Delete the files (not sub directories) of the given directory
     * @param dir
     */
    private void clearDirectory(File dir) {
        // listFiles returns null when the folder does not exist or cannot be read, and the check
        // below then makes this a no-op.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // Only plain files at the top level are removed; subfolders and their contents
                // stay, and a failed delete is ignored.
                if (!f.isDirectory())
                    f.delete();
            }
        }
    }

    /**
     * Reset the backgrounds of options while changing the click mode
     * @param collages
     */
    private void resetBackgrounds(RelativeLayout[] collages) {
        // Sets every cell back to the unselected color; callers then highlight the cell that
        // should be next.
        for (RelativeLayout collage : collages) {
            collage.setBackgroundColor(getResources().getColor(
                    R.color.transblack));
        }
    }

    /**
     * Reset the resources of the Mode Buttons
     */
    private void resetModeIcons() {
        // Every layout button gets its gray icon; the caller then sets the chosen one to white, so
        // exactly one appears selected.
        modeButtons[0].setImageResource(R.drawable.camera_gray);
        modeButtons[1].setImageResource(R.drawable.double_gray);
        modeButtons[2].setImageResource(R.drawable.double_three_gray);
        modeButtons[3].setImageResource(R.drawable.triple_horizental_gray);
        modeButtons[4].setImageResource(R.drawable.triple_vertical_gray);
        modeButtons[5].setImageResource(R.drawable.grid_four_gray);
        modeButtons[6].setImageResource(R.drawable.grid_six_gray);
        modeButtons[7].setImageResource(R.drawable.left_big_gray);
        modeButtons[8].setImageResource(R.drawable.left_small_gray);
        modeButtons[9].setImageResource(R.drawable.collage5_gray);
    }

    /**
     * Hide the mode panels while changing the capture mode
     */
    private void hideModePanels() {
        // Hides all nine rows so only the one the caller shows next remains.
        modePanels[0].setVisibility(View.GONE);
        modePanels[1].setVisibility(View.GONE);
        modePanels[2].setVisibility(View.GONE);
        modePanels[3].setVisibility(View.GONE);
        modePanels[4].setVisibility(View.GONE);
        modePanels[5].setVisibility(View.GONE);
        modePanels[6].setVisibility(View.GONE);
        modePanels[7].setVisibility(View.GONE);
        modePanels[8].setVisibility(View.GONE);
    }

    ImageView previewIcon;

    /**
     * show Success message on successful capture
     */
    public void showMessage(String message) {
        // Posts to the UI thread because callers include save callbacks; the message text passed
        // in is not placed in any view here.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The tvMessage view shows for 1.5 s, then turns INVISIBLE and keeps its place in
                // the layout.
                findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);
                rootLayout.requestLayout();
                new Handler().postDelayed(new HideMessageRunnable(), 1500);

            }

            class HideMessageRunnable implements Runnable {
                @Override
                public void run() {
                    findViewById(R.id.tvMessage).setVisibility(View.INVISIBLE);
                    rootLayout.requestLayout();
                }
            }

        });

    }

    /**
     * Open the Subactivity from base activity
     * @param className
     * @param extras
     */
    @Override
    public void openActivity(String className, Bundle extras) {
        // Every screen opened from here is hosted by BSubActivity, with the class name to show
        // carried as the intent action.
        Intent in = new Intent(this, BSubActivity.class);
        in.setAction(className);
        // A null bundle opens the screen without extras.
        if (extras != null) {
            in.putExtras(extras);
        }
        startActivity(in);
        // The new screen slides up over this one.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    /**
     * Display panel with animation
     * @param panel
     */
    private void showPanel(final LinearLayout panel) {
        // Slides up from a distance equal to the panel's own height; a panel that has not been
        // laid out has height 0 and just appears.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(panel,
                "translationY", panel.getHeight(), 0f);
        slideIn.setDuration(100);

        slideIn.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // Capture is disabled as soon as a panel starts showing and stays off until one of
                // the hide helpers turns it back on.
                findViewById(R.id.ivCapture).setClickable(false);
                // The panel is made visible at the start so it is seen during the slide.
                panel.setVisibility(View.VISIBLE);
                rootLayout.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                panel.clearAnimation();
                rootLayout.requestLayout();

            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                // A cancelled slide still leaves the panel visible with capture disabled, the same
                // end state as a finished one.
                findViewById(R.id.ivCapture).setClickable(false);
                panel.clearAnimation();
                panel.setVisibility(View.VISIBLE);
                rootLayout.requestLayout();
            }
        });
        slideIn.start();
    }

    /**
     * Hide Panel with default duration
     * @param panel
     */
    private void hidePanel(final LinearLayout panel) {
        // Slides down by its own height in 100 ms; showPanel starts from that offset, so the two
        // stay consistent.
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(panel,
                "translationY", 0f, panel.getHeight());
        slideOut.setDuration(100);
        slideOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // INVISIBLE keeps the panel's layout space, and onBackPressed's VISIBLE checks
                // skip it afterwards.
                panel.setVisibility(View.INVISIBLE);
                findViewById(R.id.ivCapture).setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                panel.setVisibility(View.INVISIBLE);
                findViewById(R.id.ivCapture).setClickable(true);
            }
        });
        slideOut.start();

    }

    /**
     * Switch panels
     * @param fromPanel
     * @param toPanel
     */
    private void switchPanel(final LinearLayout fromPanel,
                             final LinearLayout toPanel) {
        // Used to swap the main panel for the timer, filter or beauty panel; the second panel only
        // starts after the first finishes sliding out.
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(fromPanel,
                "translationY", 0f, fromPanel.getHeight());
        slideOut.setDuration(100);
        slideOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                fromPanel.setVisibility(View.INVISIBLE);
                // Capture is enabled here and disabled again by showPanel's start a moment later.
                findViewById(R.id.ivCapture).setClickable(true);
                // Starting the next slide from the end callback keeps the two panels from moving
                // at once; a cancel leads to the same swap.
                showPanel(toPanel);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                fromPanel.setVisibility(View.INVISIBLE);
                findViewById(R.id.ivCapture).setClickable(true);
                showPanel(toPanel);
            }
        });
        slideOut.start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to views as
        // they inflate; it has to happen here, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Receives the answer to the storage permission request made from the capture branch of
     * buttonClickListener, which used the capture view's id as the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The capture button asks for a single permission. A denial, or a dialog closed with no
        // result, is handed to the superclass and nothing is captured.
        if (grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
            return;
        }
        // Permission was granted, so perform the action the capture tap asked for: a picture in
        // the first mode, otherwise start or stop recording.
        if (saveMode == pictureMode) {
            takePicture();
        } else {
            toggleRecording();
        }
    }

    /**
     * Hide a panel and show the main panel
     * @param fromPanel
     */
    private void hidePanelToMain(final LinearLayout fromPanel) {

        // Same slide as switchPanel with the main panel as target, used when a sub-panel is closed
        // by its cancel button or the back key.
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(fromPanel,
                "translationY", 0f, fromPanel.getHeight());
        slideOut.setDuration(100);
        slideOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                fromPanel.setVisibility(View.INVISIBLE);
                findViewById(R.id.ivCapture).setClickable(true);
                // Returning to the main panel disables capture again through showPanel.
                showPanel(mainPanel);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                fromPanel.setVisibility(View.INVISIBLE);
                findViewById(R.id.ivCapture).setClickable(true);
                showPanel(mainPanel);
            }
        });
        slideOut.start();
    }

    @Override
    protected void onResume() {



        // resumeAction is a static flag set outside this method; value 1 starts a new collage
        // round in the current layout, keeping the layout and its cells.
        if (resumeAction == 1) {
            // Reset before acting so the action runs only once per setting.
            resumeAction = 0;
            // Relies on collageOptions from the last layout choice; cells are cleared, cell 0 lit,
            // and the next save fills index 0, which makes addSavedPath allocate a fresh
            // clickedImages.
            resetBackgrounds(collageOptions);
            collageOptions[0].setBackgroundColor(getResources().getColor(
                    R.color.bluetheme));
            selectedIndex = 0;
            // Deletes leftover files from the pictures folder before the new round.
            clearDirectory(photoDir);

            findViewById(R.id.ivCapture).setClickable(true);
        } else if (resumeAction == 2) {
            resumeAction = 0;
            // Goes through the same back handling as the key, so an open panel closes instead of
            // the activity leaving.
            onBackPressed();
        }
        super.onResume();
    }

    /**
     * OnClick Button Links
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // This button switches between the front and back cameras.
                case R.id.ivGallery:
                    magicEngine.switchCamera();
                    break;


                // Every panel change is wrapped in runOnUiThread; click callbacks already run on
                // the UI thread, so each runnable executes at once.
                case R.id.btnMainTimer: {
                    runOnUiThread(new SwitchToTimerPanel());
                    break;
                }
                case R.id.ivCancel0: {
                    runOnUiThread(new HideTimerPanel());
                    break;
                }
                case R.id.btnMainFilter: {
                    runOnUiThread(new SwitchToFilterPanel());
                    break;
                }
                case R.id.ivCancel1: {
                    runOnUiThread(new HideFilterPanel());
                    break;
                }
                // Closes settings without returning to the main panel.
                case R.id.ivSettings0: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hidePanel(settingsPanel);
                        }
                    });
                    break;
                }
                // The beauty panel slide is started first, then the preloaded interstitial is
                // shown, with any exception from the ad ignored.
                case R.id.btnMainBeautify: {
                    runOnUiThread(new SwitchToBeautyPanel());
                    try {
                        // Show Ad when Open Beauty
                        if (adManager != null) {
                            adManager.showPreloadedInterstitial(getApplicationContext());
                        }
                    } catch (Exception ex) {
                    }
                    break;
                }
                case R.id.ivCancel: {
                    runOnUiThread(new HideBeautyPanel());
                    break;
                }
                // Settings open on their own; the main panel is not hidden first.
                case R.id.btnMainSetting: {
                    runOnUiThread(new ShowSettingsPanelForMode());
                    break;
                }
                case R.id.btnMainPhotos: {
                    runOnUiThread(new ShowMainPanel());
                    break;
                }
                case R.id.ivCancelMain: {
                    runOnUiThread(new HideMainPanel());
                    break;
                }
                case R.id.btnMainClickMode: {

                    // Each tap flips multipleClickMode and shows a toast for the new state.
                    if(multipleClickMode == true){
                        multipleClickMode=false;
                        Toast.makeText(BCameraActivity.this, "Single Click Mode: ON", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        multipleClickMode = true;
                        Toast.makeText(BCameraActivity.this, "Multiple Click Mode: ON", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                // The ivMode button is hidden in onCreate, so this case runs only if that view is
                // shown again.
                case R.id.ivMode:
                    toggleSaveMode();
                    break;
                // A capture tap first checks storage write permission, then acts on saveMode.
                case R.id.ivCapture:
                    // When permission is denied, the tap asks for it and stops;
                    // onRequestPermissionsResult repeats the capture action if the user grants it.
                    if (PermissionChecker.checkSelfPermission(BCameraActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(BCameraActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, v.getId());
                        return;
                    }
                    // Picture mode takes a (possibly delayed) still; recording mode starts or
                    // stops video on each tap.
                    if (saveMode == pictureMode) {
                        takePicture();
                    } else {
                        toggleRecording();
                    }
                    break;
                // This button applies ratio 1, the square preview.
                case R.id.btnMainFullScreen:
                    setPreviewRatio(1);
                    break;
                // This button applies ratio 2, three quarters of the screen height.
                case R.id.btnMainChromaKey:
                    setPreviewRatio(2);
                    break;
                // This button applies ratio 3, the screen height minus 150 pixels, the same ratio
                // used at startup.
                case R.id.btnMain3In4:
                    setPreviewRatio(3);
                    break;
            }
        }

        /**
         * Show the Settings Panel
         */
        class ShowSettingsPanelForMode implements Runnable {
            @Override
            public void run() {
                showPanel(settingsPanel);
            }
        }

        /**
         * Show the Main Panel
         */
        class ShowMainPanel implements Runnable {
            @Override
            public void run() {
                showPanel(mainPanel);
            }
        }

        /**
         * Switch to the Timer Panel
         */
        class SwitchToTimerPanel implements Runnable {
            @Override
            public void run() {
                switchPanel(mainPanel, timerPanel);
            }
        }

        /**
         * Hide the Main Panel
         */
        class HideMainPanel implements Runnable {
            @Override
            public void run() {
                hidePanel(mainPanel);
            }
        }

        /**
         * Hide the Timer Panel
         */
        class HideTimerPanel implements Runnable {
            @Override
            public void run() {
                hidePanelToMain(timerPanel);
            }
        }

        /**
         * Hide the Filter panel
         */
        class HideFilterPanel implements Runnable {
            @Override
            public void run() {
                hidePanelToMain(filterPanel);
            }
        }

        /**
         * Hide the Beauty panel
         */
        class HideBeautyPanel implements Runnable {
            @Override
            public void run() {
                hidePanelToMain(beautyPanel);
            }
        }

        /**
         * Switch from Main panel to the Filter Panel
         */
        class SwitchToFilterPanel implements Runnable {
            @Override
            public void run() {
                switchPanel(mainPanel, filterPanel);
            }
        }

        /**
         * Switch from Main Panel to Beautify Panel
         */
        class SwitchToBeautyPanel implements Runnable {
            @Override
            public void run() {
                switchPanel(mainPanel, beautyPanel);
            }
        }


    };

    /**
     * Utility Class to consume touch events in activity
     */
    class ConsumeTouchListener implements View.OnTouchListener {
        /**
         * Set on the root layout so touches that reach it are consumed there.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true marks every event as handled, including the down event, so the root
            // keeps the whole gesture.
            return true;
        }
    }

    /**
     * OnSeekBarChangeListener for Timer
     * Updates the capture delay from the seek bar
     */
    class TimerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is used as seconds directly, e.g. 5 gives a five second countdown and the
            // label 5s; the bar's range is 0 to 10.
            delayTimer = progress;
            delayText.setText(delayTimer + "s");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Returns whatever onCreate stored last, which is null if no instance has been created yet.
     */
    public static BCameraActivity getInstance() {
        return instance;
    }
}
