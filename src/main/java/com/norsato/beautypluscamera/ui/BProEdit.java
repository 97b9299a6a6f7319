/*
 * A single-image photo editor screen. It loads the picture named in its arguments, scaled to the
 * screen, shows it in an ImageView sized by computeFitSize, and offers panels for filters, an
 * intensity slider, overlays, stickers and adjustment icons. Each panel writes a preview into
 * resultBitmap and displays it through showBitmap, which also records compareBitmap for the
 * before/after button. goBack commits the preview into frame.bitmap and sets frame.edited, or
 * saves and opens BDoneFragment when no panel is open; navigateBack throws the preview away by
 * showing frame.bitmap again. Filters and intensity run through a MagicEngine bound to
 * magicImageView in onResume and released in onDestroy, with rendering and capture on worker
 * threads whose results are posted back to the UI thread.
 */
package com.norsato.beautypluscamera.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.adapter.BCategoryAdapter;
import com.norsato.beautypluscamera.adapter.BCategoryListAdapter;
import com.norsato.beautypluscamera.adapter.BRecyclerViewAdapter;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.component.OnSwipeTouchListener;
import com.norsato.beautypluscamera.component.StickerView1;
import com.norsato.beautypluscamera.magic.adapter.BFilterAdapter;
import com.norsato.beautypluscamera.magic.helper.BFilterTypeHelper;
import com.norsato.beautypluscamera.magic.ui.BCameraActivity;
import com.norsato.beautypluscamera.magic.widget.BBubbleSeekBar;
import com.norsato.beautypluscamera.model.BFrame;
import com.norsato.beautypluscamera.utility.BAppUtilityMethods;
import com.norsato.beautypluscamera.utility.BImageUtility;
import com.norsato.magicfilter.MagicEngine;
import com.norsato.magicfilter.filter.helper.BMagicFilterFactory;
import com.norsato.magicfilter.filter.helper.BMagicFilterType;
import com.norsato.magicfilter.utils.BICallBack;
import com.norsato.magicfilter.widget.MagicImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter item callback serves the overlay list, whose icons come from iconIds but whose picks
 * index overlayIds. Both arrays hold ten entries, so a position maps to the overlay at the same
 * index.
 */
@SuppressLint("NewApi")
public class BProEdit extends Fragment implements View.OnClickListener, BRecyclerViewAdapter.OnItemClickListener {

    /**
     * Taken from the "Camera" argument. When true, navigateBack deletes the file at selectedPath
     * on leaving the editor and sets BCameraActivity.resumeAction.
     */
    private boolean fromCamera = false;
    private View rootView;
    private LinearLayout btnFilter, btnEffect, btnOverlay, btnAdjust;
    /**
     * Same array as BFilterTypeHelper.filterTypes; filterIndex indexes it in the swipe handlers
     * and in showFilterName.
     */
    public BMagicFilterType[] filterTypes;
    protected RecyclerView categoryList, stickerList;
    protected RelativeLayout bottomPanel;
    private LinearLayout toolbar;
    private ImageView btnStickers;

    /**
     * First entry of the "selected_images" argument list; it stays null when that key is absent.
     */
    private String selectedPath;
    /**
     * Only chooses between resumeAction 2 (true) and 0 (false) when a camera image is discarded.
     */
    private boolean fromLayout = false;

    /**
     * Holds the committed working bitmap, the edited flag, imageKey (the source reloaded on reset
     * and for comparison), the decode size and the bound imageView.
     */
    private BFrame frame;

    private BImageUtility imageUtility;
    private String pendingPath, lastFeature;
    /**
     * Preview produced by the open panel. goBack copies it into frame.bitmap, so every
     * panel-opening branch of onClick that leads to a commit seeds it with frame.bitmap first.
     */
    private Bitmap resultBitmap;
    /**
     * Input of the latest overlay blend or filter; setEditedBitmap and the reset dialog alias it
     * with frame.bitmap.
     */
    private Bitmap currentBitmap;
    /**
     * Whatever showBitmap last displayed; the compare button restores it when released.
     */
    private Bitmap compareBitmap;
    private Bitmap originalBitmap; // dùng riêng để so sánh trước / sau
    private int stage;
    private int screenHeight;
    private int screenWidth;

    /**
     * Icons for the overlay list, in the same order as overlayIds.
     */
    private Integer[] iconIds = {R.drawable.menu_blur, R.drawable.ic_menu_light, R.drawable.ic_menu_saturation,
            R.drawable.ic_menu_warm, R.drawable.ic_menu_vigle, R.drawable.ic_menu_contrast,
            R.drawable.ic_menu_clarity, R.drawable.ic_menu_sharpen, R.drawable.ic_menu_color, R.drawable.ic_reset};
    private Integer[] overlayIds = {R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3,
            R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6,
            R.drawable.overlay_7, R.drawable.overlay_8, R.drawable.overlay_9, R.drawable.overlay_10};

    private ImageView imageView;
    private ProgressBar progressBar;

    private RecyclerView adjustList;
    @BindView(R.id.rv_filters)
    RecyclerView rvFilters;
    private RelativeLayout canvasLayout, stickerLayer;

    /**
     * The one sticker drawn with edit handles; set whenever a sticker is added or selected.
     */
    private StickerView1 selectedSticker;
    /**
     * Stickers in stacking order as tracked here; onTop moves an entry to the end.
     */
    private ArrayList<View> stickers;
    BFilterAdapter filterAdapter;
    MagicEngine.Builder engineBuilder;
    /**
     * Filter active when the filter panel was opened. navigateBack restores it on cancel and
     * onResume reapplies it after the engine is rebuilt.
     */
    private BMagicFilterType currentFilterType;

    private List<Integer> iconList;
    private BRecyclerViewAdapter iconAdapter;
    @BindView(R.id.magicImageView)
    MagicImageView magicImageView;

    boolean firstLoad = true;

    /**
     * Position of the tapped sticker category; asset folders are numbered from 1, so folder =
     * categoryIndex + 1.
     */
    int categoryIndex = 0;
    /**
     * Position in filterTypes of the filter on screen; the swipe handlers wrap it around both
     * ends.
     */
    int filterIndex = 0;
    int stickerIndex = 0;

    BBubbleSeekBar bubbleSeekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size drives the decode size of the source image.
        DisplayMetrics displaymetrics = BAppUtilityMethods.getInstance()
                .getDisplayMetrics(getActivity());
        this.screenHeight = displaymetrics.heightPixels;
        this.screenWidth = displaymetrics.widthPixels;
        iconList = Arrays.asList(iconIds);

        imageUtility = BImageUtility.getInstance(getActivity().getApplicationContext());

        // lastFeature is read here and then cleared on resume.
        lastFeature = BMainActivity.lastFeature;

        // Only the first selected path is used; any others in the list are ignored.
        if (getArguments() != null && getArguments().containsKey("selected_images")) {
            selectedPath = getArguments().getStringArrayList("selected_images").get(0);
        }
        // Each flag is set explicitly in both branches, so missing arguments mean not from camera
        // and not from layout.
        if (getArguments() != null && getArguments().containsKey("Camera")) {
            fromCamera = getArguments().getBoolean("Camera", false);
        } else {
            fromCamera = false;
        }
        if (getArguments() != null && getArguments().containsKey("Fromlayout")) {
            fromLayout = getArguments().getBoolean("Fromlayout", false);
        } else {
            fromLayout = false;
        }
        // decodeWidth and decodeHeight are set to the screen width and height. Every later
        // loadBitmapWithExif call passes them as the size, so reloads match this first load.
        this.frame = new BFrame(0, 0, screenWidth, screenHeight, false, null);
        frame.decodeWidth = screenWidth;
        frame.decodeHeight = screenHeight;

        // Must exist before any sticker is added or the touch listener checks its size.
        this.stickers = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife binds rvFilters, magicImageView, textnew, liststicker and imgCompare from
        // this inflated view; they are null until this runs.
        rootView = inflater.inflate(R.layout.b_pro_edit, container, false);
        ButterKnife.bind(this, rootView);

        ((BSubActivity) getActivity()).getSupportActionBar().show();
        ((BBaseActivity) getActivity()).setBackVisible(true);

        ((BBaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.b_label_pro);

        canvasLayout = (RelativeLayout) rootView.findViewById(R.id.canvas_container);
        toolbar = (LinearLayout) rootView.findViewById(R.id.toolbar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);


        imageView = (ImageView) rootView.findViewById(R.id.image_view);


        stickerLayer = (RelativeLayout) rootView.findViewById(R.id.sticker_container);
        bottomPanel = (RelativeLayout) rootView.findViewById(R.id.bottom_panel);
        btnStickers = (ImageView) rootView.findViewById(R.id.btn_stickers);
        stickerList = (RecyclerView) rootView.findViewById(R.id.sticker_list);

        categoryList = (RecyclerView) rootView.findViewById(R.id.category_list);
        btnFilter = (LinearLayout) rootView.findViewById(R.id.btn_filter);
        btnEffect = (LinearLayout) rootView.findViewById(R.id.btn_effect);
        btnOverlay = (LinearLayout) rootView.findViewById(R.id.btn_overlay);
        btnAdjust = (LinearLayout) rootView.findViewById(R.id.btn_adjust);
        adjustList = (RecyclerView) rootView.findViewById(R.id.adjust_list);
        bubbleSeekBar = (BBubbleSeekBar) rootView.findViewById(R.id.seek_bar_value);

        // The listener only reacts when the user releases the slider.
        bubbleSeekBar.setOnBubbleSeekBarChangeListener(seekBarListener);

        // Used for the overlay icon list set up below.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);


        filterTypes = BFilterTypeHelper.filterTypes;

        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        stickerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // One adapter for the ten icons; clicks arrive in this fragment's onItemClick.
        iconAdapter = new BRecyclerViewAdapter(getActivity(), iconList);
        iconAdapter.setOnItemClickListener(this);

        adjustList.setAdapter(iconAdapter);
        adjustList.setLayoutManager(layoutManager);


        btnFilter.setOnClickListener(this);
        btnEffect.setOnClickListener(this);
        btnOverlay.setOnClickListener(this);
        btnStickers.setOnClickListener(this);
        btnAdjust.setOnClickListener(this);

        // frame.bitmap has to be decoded before resizeViews, which reads its width and height.
        frame.bindImage(selectedPath, imageView);
        currentBitmap = frame.bitmap = BImageUtility
                .getInstance(getActivity().getApplicationContext()).loadBitmapWithExif(this.selectedPath,
                frame.decodeWidth, frame.decodeHeight);

        resizeViews();
        this.showBitmap(this.frame.bitmap);
        this.stage = 1;

        // Touching the photo takes the selected sticker out of edit mode.
        imageView.setOnTouchListener(new MyOnTouchListener());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts the shared filter factory back to its default before the filter list is built, so a
        // filter left from an earlier screen is not carried over.
        BMagicFilterFactory.resetFilter();
        rvFilters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new BFilterAdapter(getActivity(), BFilterTypeHelper.filterTypes);
        rvFilters.setAdapter(filterAdapter);
        filterAdapter.setOnFilterChangeListener(filterChangeListener);
        // Pressing the compare button shows the unedited source while held.
        imgCompare.setOnTouchListener(new MyOnTouchListener1());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine is released before the bitmaps it may still reference are recycled.
        releaseMagicEngine();
        recycleBitmaps();
    }

    @Override
    public void onResume() {
        // Each resume starts with the sticker category list visible and the sticker list hidden.
        showCategories();
        // A new engine is built and bound to magicImageView on every resume, so the filter chosen
        // before pausing is set on it again below.
        initMagicEngine();
        if (currentFilterType != null) {
            BMagicFilterFactory.setFilterType(currentFilterType);
        }

        // Clears the value taken from BMainActivity in onCreate.
        if (lastFeature != null) {
            lastFeature = null;
        }

        super.onResume();
    }

    private void addStickerAsset(final String path) {
        addSticker(path);
    }

    public void addSticker(String url) {
        final StickerView1 sticker = new StickerView1(getActivity());

        InputStream istr = null;
        try {
            istr = getActivity().getAssets().open(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null) istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView1.OperationListener() {
                                         @Override
                                         public void onDelete() {
                                             stickers.remove(sticker);
                                             stickerLayer.removeView(sticker);
                                         }

                                         @Override
                                         public void onEdit(StickerView1 sticker) {
                                             selectedSticker.setInEdit(false);
                                             selectedSticker = sticker;
                                             selectedSticker.setInEdit(true);
                                         }

                                         @Override
                                         public void onTop(StickerView1 sticker) {
                                             int index = stickers.indexOf(sticker);
                                             if (index != stickers.size() - 1) {
                                                 stickers.add(stickers.remove(index));
                                             }

                                         }
                                     }
        );
        // Each sticker fills the whole layer, so it can be dragged anywhere over the photo.
        stickerLayer.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickers.add(sticker);
        // A newly added sticker becomes the selected one in edit mode.
        selectSticker(sticker);


    }

    /**
     * Ensures only one sticker shows edit handles at a time.
     */
    private void selectSticker(StickerView1 sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);

    }


    private void initMagicEngine() {
        engineBuilder = new MagicEngine.Builder();
        engineBuilder.build(magicImageView);
    }

    private void releaseMagicEngine() {
        if (MagicEngine.getInstance() != null) {
            MagicEngine.getInstance().release();
        }
    }


    /**
     * The isRecycled checks matter because the fields can alias one bitmap: after setEditedBitmap
     * all three are the same object, so the first branch recycles it and the other two skip it.
     */
    private void recycleBitmaps() {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
            frame.bitmap.recycle();
            frame.bitmap = null;
        }
    }

    /**
     * Canvas, image and sticker layer all get the same fitted size, so stickers line up with the
     * photo and the goBack snapshot covers exactly the image.
     */
    private void resizeViews() {
        Point size = computeFitSize(getActivity(), frame.bitmap.getWidth(),
                frame.bitmap.getHeight());

        RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) this.canvasLayout.getLayoutParams();
        params0.height = size.y;
        params0.width = size.x;

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) this.imageView
                .getLayoutParams();
        params1.height = size.y;
        params1.width = size.x;

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.stickerLayer
                .getLayoutParams();
        params2.height = size.y;
        params2.width = size.x;

        this.canvasLayout.setLayoutParams(params0);
        this.imageView.setLayoutParams(params1);
        this.stickerLayer.setLayoutParams(params2);
    }

    // Fits the image to the screen width, capping the height at the space left beside the bars.
    public Point computeFitSize(Context context, float width, float height) {
        BAppUtilityMethods appUtilityMethods = BAppUtilityMethods
                .getInstance();
        DisplayMetrics metrics = appUtilityMethods
                .getDisplayMetrics(context);
        int toolbarHeight = appUtilityMethods
                .getActionBarHeight(context);
        // Example on a 1080 x 1920 screen with a 168 px action bar and a 72 px status bar:
        // maxHeight = 1920 - 504 - 72 = 1344. A 4000 x 3000 image gives h = 1080 / 1.333 = 810,
        // which fits, so 1080 x 810; a 3000 x 4000 image gives h = 1440 > 1344, so h = 1344 and w
        // = 0.75 * 1344 = 1008.
        float aspectale = width / height;

        float w = metrics.widthPixels;
        float h = metrics.widthPixels / aspectale;

        int maxHeight = metrics.heightPixels - (3 * toolbarHeight)
                - BBaseActivity.statusBarHeight;

        if (h > maxHeight) {
            h = maxHeight;
            w = aspectale * h;
        }

        return new Point((int) w, (int) h);
    }

    /**
     * Returns a new bitmap with the base's size and config: the base is drawn first, then the
     * overlay stretched to the same size on top, so the overlay's transparent areas let the base
     * show. Neither input is recycled here.
     */
    private Bitmap blendBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(),
                bitmap1.getConfig());
        Bitmap resizeOverlay = Bitmap.createScaledBitmap(bitmap2, bitmap1.getWidth(), bitmap1.getHeight(), true);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        canvas.drawBitmap(resizeOverlay, new Matrix(), null);

        return resultBitmap;
    }

    /**
     * Commits the open panel's result, checked in a fixed order: slider, filter list, adjust list,
     * sticker panel. With none open, it saves the image instead.
     */
    public void goBack() {
        if (bubbleSeekBar.getVisibility() == View.VISIBLE) {

            // Leaving the intensity panel takes the engine's rendered bitmap as the new frame
            // image. edited marks that frame.bitmap now holds an edit.
            frame.bitmap = magicImageView.getBitmap();
            frame.edited = true;

            this.showBitmap(this.frame.bitmap);
            bubbleSeekBar.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            adjustList.setVisibility(View.GONE);
        } else if (rvFilters.getVisibility() == View.VISIBLE) {
            // resultBitmap is the last filter capture, or frame.bitmap as seeded when the panel
            // opened if no filter was picked.
            frame.bitmap = this.resultBitmap;
            frame.edited = true;

            this.showBitmap(this.frame.bitmap);
            rvFilters.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);

            adjustList.setVisibility(View.GONE);

            // Removes the swipe-to-change-filter handler added when the filter panel opened.
            canvasLayout.setOnTouchListener(null);

        } else if (adjustList.getVisibility() == View.VISIBLE) {
            // resultBitmap is the last overlay blend, or frame.bitmap if no overlay was tapped.
            frame.bitmap = this.resultBitmap;
            frame.edited = true;

            this.showBitmap(this.frame.bitmap);
            adjustList.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);

        } else if (bottomPanel.getVisibility() == View.VISIBLE) {
            if (stickers.size() > 0) {
                // Edit handles are switched off first so they are not drawn into the snapshot
                // below.
                selectedSticker.setInEdit(false);
            }

            // Snapshot of the whole canvas at its on-screen size, so the photo and every sticker
            // are merged into one bitmap.
            resultBitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvasLayout.draw(canvas);
            // The stickers are now part of the bitmap, so their views are removed from the layer.
            stickerLayer.removeAllViews();

            frame.bitmap = resultBitmap;
            frame.edited = true;

            this.showBitmap(this.frame.bitmap);
            bottomPanel.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            adjustList.setVisibility(View.GONE);

        } else {
            if (stickers.size() > 0) {
                selectedSticker.setInEdit(false);
            }

            // Nothing further happens when saving returns no path.
            String path = imageUtility.saveBitmap(this.frame.bitmap, null);

            if (path != null) {
                // Registers the new file with the media scanner so gallery apps can list it.
                imageUtility.scanMediaFile(getActivity(), path);
                Bundle doneArgs = BDoneFragment.newArguments(path,
                        false);
                ((BBaseActivity) getActivity()).showFragment(
                        BDoneFragment.class.getName(), null, doneArgs);
            }
        }
    }

    /**
     * Every displayed preview goes through here so the compare button knows what to restore.
     */
    private void showBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
        this.compareBitmap = bitmap;
    }

    private BFilterAdapter.onFilterChangeListener filterChangeListener = new MyonFilterChangeListener();

    private void showCategories() {
        BCategoryAdapter adapter = new BCategoryAdapter(getActivity(), BMainActivity.thumbnails);
        adapter.setOnItemClickListener(new MyOnItemClickListener());

        categoryList.setVisibility(View.VISIBLE);
        categoryList.setAdapter(adapter);

        stickerList.setVisibility(View.GONE);
    }

    /**
     * Blends onto the committed frame.bitmap each time, so picks replace one another instead of
     * stacking. For example, tapping position 1 then 5 leaves frame.bitmap with overlay_6 only.
     */
    @Override
    public void onItemClick(BRecyclerViewAdapter.ItemHolder holder, int position) {
        currentBitmap = frame.bitmap;
        Bitmap overlayBitmap = BitmapFactory.decodeResource(getResources(), overlayIds[position]);
        this.resultBitmap = this.blendBitmaps(currentBitmap, overlayBitmap);
        this.showBitmap(this.resultBitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_filter:
                // Remembered so navigateBack can restore this filter if the panel is cancelled.
                currentFilterType = BMagicFilterFactory.getFilterType();
                toolbar.setVisibility(View.INVISIBLE);
                rvFilters.setVisibility(View.VISIBLE);
                resultBitmap = frame.bitmap;
                canvasLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
                                                    @Override
                                                    public void onSwipeRight() {
                                                        // Swiping right steps to the previous filter,
                                                        // wrapping from 0 to the last index; the listener is
                                                        // called directly, taking the same path as a tap in
                                                        // the list.
                                                        if (filterIndex <= 0) {
                                                            filterIndex = BFilterTypeHelper.filterTypes.length - 1;
                                                            filterAdapter.setSelectedPosition(filterIndex);
                                                            filterChangeListener.onFilterChanged(filterTypes[filterIndex], filterIndex);
                                                        } else {
                                                            filterIndex = filterIndex - 1;
                                                            filterAdapter.setSelectedPosition(filterIndex);
                                                            filterChangeListener.onFilterChanged(filterTypes[filterIndex], filterIndex);
                                                        }
                                                    }

                                                    @Override
                                                    public void onSwipeLeft() {
                                                        // Swiping left steps to the next filter, wrapping
                                                        // from the last index back to 0.
                                                        if (filterIndex >= BFilterTypeHelper.filterTypes.length - 1) {
                                                            filterIndex = 0;
                                                            filterAdapter.setSelectedPosition(filterIndex);
                                                            filterChangeListener.onFilterChanged(filterTypes[filterIndex], filterIndex);
                                                        } else {
                                                            filterIndex = filterIndex + 1;
                                                            filterAdapter.setSelectedPosition(filterIndex);
                                                            filterChangeListener.onFilterChanged(filterTypes[filterIndex], filterIndex);

                                                        }
                                                    }

                                                }

                );

                break;
            case R.id.btn_effect:
                // The engine view starts from the edited bitmap when there is one, otherwise from
                // a fresh decode of the source, and renders off the UI thread.
                magicImageView.reset();
                magicImageView.setImageBitmap((frame.edited && frame.bitmap != null) ? frame.bitmap : imageUtility.loadBitmapWithExif(frame.imageKey, frame.decodeWidth, frame.decodeHeight));
                this.renderInBackground();
                toolbar.setVisibility(View.INVISIBLE);
                bubbleSeekBar.setVisibility(View.VISIBLE);
                resultBitmap = frame.bitmap;
                break;
            case R.id.btn_overlay:
                // Opens the sticker panel; goBack later flattens the stickers into the image.
                adjustList.setVisibility(View.GONE);
                toolbar.setVisibility(View.INVISIBLE);
                bottomPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_adjust:
                resultBitmap = frame.bitmap;
                adjustList.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.INVISIBLE);
                bottomPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_stickers:
                // Returns from a category's sticker list to the category list.
                liststicker.setVisibility(View.GONE);
                categoryList.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Render runs on a plain worker thread; results are read later from magicImageView.
     */
    private void renderInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MagicEngine.getInstance().render();

            }
        }).start();
    }

    /**
     * All three fields point at the same bitmap, and the views are resized because the new bitmap
     * may have different dimensions.
     */
    public void setEditedBitmap(Bitmap editedBitmap) {
        this.frame.bitmap = this.resultBitmap = this.currentBitmap = editedBitmap;
        this.frame.edited = true;

        this.pendingPath = null;
        this.resizeViews();

        this.showBitmap(this.frame.bitmap);
    }

    // Asks before throwing away all edits and reloading the original image.
    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.reset_title));
        builder.setMessage(getString(R.string.reset_message));
        builder.setNegativeButton(getString(R.string.dialog_cancel), null);
        builder.setPositiveButton(getString(R.string.reset_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The current panel first closes the same way back does, with isBackToMain set to
                // false, so it cannot put back the filter it opened with after the reset.
                navigateBack(false);
                // Slider, filter factory, list selection and filterIndex all go back to position
                // 0, so the UI matches the unfiltered reload.
                bubbleSeekBar.setProgress(0);
                BMagicFilterFactory.resetFilter();
                ((BFilterAdapter) rvFilters.getAdapter()).setSelectedPosition(0);
                // Old bitmaps are recycled before the source is decoded again at the same decode
                // size.
                recycleBitmaps();
                resultBitmap = currentBitmap = frame.bitmap = imageUtility.loadBitmapWithExif(frame.imageKey,
                        frame.decodeWidth, frame.decodeHeight);
                showBitmap(frame.bitmap);
                // The engine view also gets the fresh image, so the next effect starts from the
                // original.
                magicImageView.setImageBitmap(frame.bitmap);
                filterIndex = 0;
            }
        });
        builder.show();
    }

    /**
     * Public entry point for the reset confirmation.
     */
    public void confirmReset() {
        showResetDialog();
    }

    /**
     * Tapping a category hides the category list and fills the sticker list with that category's
     * assets.
     */
    class MyOnItemClickListener implements BCategoryAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BCategoryAdapter.ItemHolder holder, int position) {
            categoryIndex = position;

            liststicker.setVisibility(View.VISIBLE);
            stickerList.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.GONE);

            // Folder name is the position plus one; position 0 reads folder "1".
            BCategoryListAdapter adapter = new BCategoryListAdapter(getActivity(), BMainActivity.assetLists.get(categoryIndex), (categoryIndex + 1) + "");

            adapter.setOnItemClickListener(new MyOnItemClickListener1());

            stickerList.setAdapter(adapter);

        }

        class MyOnItemClickListener1 implements BCategoryListAdapter.OnItemClickListener {
            @Override
            public void onItemClick(BCategoryListAdapter.ItemHolder holder, int position) {
                stickerIndex = position;
                addStickerAsset((categoryIndex + 1) + "/" + BMainActivity.assetLists.get(categoryIndex).get(stickerIndex));

            }
        }
    }

    private BBubbleSeekBar.OnBubbleSeekBarChangeListener seekBarListener = new MyOnBubbleSeekBarChangeListener();


    /**
     * Cancels the open panel by showing frame.bitmap again without committing. With no panel open
     * it leaves the editor, going to BMainActivity only when isBackToMain is true.
     */
    public void navigateBack(boolean isBackToMain) {
        if (bubbleSeekBar.getVisibility() == View.VISIBLE) {
            this.showBitmap(this.frame.bitmap);
            bubbleSeekBar.setVisibility(View.GONE);
        } else if (liststicker.isShown()) {
            liststicker.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
            return;
        } else if (rvFilters.getVisibility() == View.VISIBLE) {
            BMagicFilterFactory.setFilterType(currentFilterType);
            // Finds the restored filter's position for the list highlight; it stays 0 if the type
            // is not in the array.
            int index = 0;
            for (int i = 0; i < BFilterTypeHelper.filterTypes.length; i++) {
                if (currentFilterType == BFilterTypeHelper.filterTypes[i]) {
                    index = i;
                    break;
                }
            }

            filterAdapter.setSelectedPosition(index);
            this.showBitmap(this.frame.bitmap);
            rvFilters.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);

            canvasLayout.setOnTouchListener(null);
        } else if (adjustList.getVisibility() == View.VISIBLE) {
            this.showBitmap(this.frame.bitmap);
            adjustList.setVisibility(View.GONE);
        } else if (bottomPanel.getVisibility() == View.VISIBLE) {
            // Stickers are dropped without being merged into the image.
            stickerLayer.removeAllViews();
            showBitmap(this.frame.bitmap);
            bottomPanel.setVisibility(View.GONE);

        } else {
            if (fromCamera == true) {
                // delete the captured image when leaving without saving
                File selectedFile = new File(selectedPath);

                if (selectedFile.exists())
                    selectedFile.delete();

                if (fromLayout) {
                    BCameraActivity.resumeAction = 2;
                } else {
                    BCameraActivity.resumeAction = 0;
                }
            }

            if (isBackToMain) {
                Intent intent = new Intent(getActivity(), BMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.zoom_in,
                        R.anim.zoom_out);
            }
            // Returns so the toolbar is not shown again after leaving the editor.
            return;
        }
        toolbar.setVisibility(View.VISIBLE);

    }

    /**
     * Returns false so the touch still reaches any other handlers after edit mode is cleared.
     */
    class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (stickers != null && stickers.size() > 0) {
                selectedSticker.setInEdit(false);
            }
            return false;
        }
    }

    class MyonFilterChangeListener implements BFilterAdapter.onFilterChangeListener {
        @Override
        public void onFilterChanged(final BMagicFilterType type, final int index) {
            // Picking the filter that is already active does nothing.
            if (BMagicFilterFactory.getFilterType() != type) {
                // When frame.edited is set, frame.bitmap holds the current edit and filters
                // build on it. Otherwise the filter starts from the source image, decoded again.
                currentBitmap = frame.edited ? frame.bitmap : imageUtility.loadBitmapWithExif(frame.imageKey, frame.decodeWidth, frame.decodeHeight);
                magicImageView.setImageBitmap(currentBitmap);
                MagicEngine.getInstance().setFilter(type);
                // A filter other than the one the panel opened with is captured asynchronously.
                // The result arrives in a callback and is shown from the UI thread, where
                // filterIndex and the name banner are updated.
                if (currentFilterType != type) {
                    magicImageView.capture(new BICallBack() {
                        @Override
                        public void onResult(Object result) {
                            resultBitmap = (Bitmap) result;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showBitmap(resultBitmap);
                                    filterIndex = index;
                                    showFilterName(filterIndex);

                                }
                            });
                        }
                    });
                } else {
                    // Going back to the starting filter reuses currentBitmap with no capture;
                    // filterIndex is not updated in this branch.
                    resultBitmap = currentBitmap;
                    showBitmap(resultBitmap);
                }
            }


        }
    }

    /**
     * Shows the filter's name with a zoom-in animation; MyAnimationListener then zooms it out and
     * hides it.
     */
    private void showFilterName(int index) {
        textnew.setText(BFilterTypeHelper.getFilterName(filterTypes[index]));
        textnew.setVisibility(View.VISIBLE);
        Animation animation= AnimationUtils.loadAnimation(getActivity(),R.anim.zoom_in_50);
        textnew.startAnimation(animation);
        animation.setAnimationListener(new MyAnimationListener());

    }

    class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Waits 300 ms after the zoom-in ends before zooming out and hiding the label.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation2=AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_50);

                    textnew.startAnimation(animation2);
                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textnew.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            },300);


        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    class MyOnBubbleSeekBarChangeListener implements BBubbleSeekBar.OnBubbleSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Intensity is progress divided by 10 and then truncated: progress 47 gives
                    // 4.7, passed as 4. Negative values become 0.
                    float intensity = seekBar.getProgress() / 10f;
                    if (intensity < 0) {
                        intensity = 0.0f;
                    }

                    MagicEngine.getInstance().setIntensity((int) intensity);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The engine works off the UI thread; only displaying its bitmap is
                            // posted back to the UI thread.
                            showBitmap(magicImageView.getBitmap());
                        }
                    });
                }
            }).start();
        }
    }

    class MyOnTouchListener1 implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning true on ACTION_DOWN keeps the ACTION_UP coming. The source image is
            // decoded once and cached for later presses.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                imgCompare.setActivated(true);
                if (originalBitmap == null || originalBitmap.isRecycled()) {
                    originalBitmap = imageUtility
                            .loadBitmapWithExif(frame.imageKey, frame.decodeWidth, frame.decodeHeight);
                }
                frame.imageView.setImageBitmap(originalBitmap);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                imgCompare.setActivated(false);
                if (compareBitmap != null && !compareBitmap.isRecycled()) {
                    // Release restores whatever showBitmap last displayed, as long as it has not
                    // been recycled.
                    frame.imageView.setImageBitmap(compareBitmap);
                }
                return true;
            }
            return true;
        }
    }

    /**
     * These views are bound from the layout in onCreateView and are used by the compare button,
     * filter name banner and sticker list.
     */
    @BindView(R.id.txt_compare)
    TextView textnew;
    @BindView(R.id.liststicker)
    RelativeLayout liststicker;
    @BindView(R.id.imgCompare)
    View imgCompare;
}
