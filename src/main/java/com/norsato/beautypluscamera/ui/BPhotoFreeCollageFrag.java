/*
 * Builds a free-style collage in which each frame of a layout definition gets its own StickerView,
 * filled by an asynchronous decode and then scaled, offset and rotated into place inside a new
 * FrameLayout container. onCreate loads layoutDefinitions for the image count. onViewCreated then
 * applies the first definition, or rebuilds the kept one, through onDefinitionChosen, which
 * recomputes scaleX and scaleY before calling addStickerToFrame once per frame. Selection lives in
 * currentFrame and the inherited stickerView: applyEditedBitmap writes to currentFrame,
 * replaceImagePath edits it when non-null, and handleAction publishes it to BBaseActivity before
 * opening the filter or text fragment with request code 101. toggleView switches the bottom-bar
 * panels.
 */
package com.norsato.beautypluscamera.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.adapter.BBackgroundAdapter;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.component.StickerView;
import com.norsato.beautypluscamera.model.BFreeFrame;
import com.norsato.beautypluscamera.model.BLayoutDefinition;
import com.norsato.beautypluscamera.model.BSaveSerializableFile;
import com.norsato.beautypluscamera.utility.BICallBack;
import com.norsato.gallery.ui.GalleryActivity;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.ArrayList;

/**
 * The Free-Style collage implementation.
 */
public class BPhotoFreeCollageFrag extends BaseCollageFragment {

    /**
     * Set by handleAction so that later calls are ignored until onResume clears it again.
     */
    private boolean actionPending;

    /**
     * Frame of the sticker last selected or swapped into; it stays null until a sticker's onSelect
     * runs.
     */
    private BFreeFrame currentFrame;

    /**
     * Action stored by handleAction; applyEditedBitmap consumes it only when it equals
     * "ACTION_EDIT".
     */
    private String pendingAction;

    // scale from layout definition units to pixels
    private float scaleX = 1.0f;
    /**
     * Both scales are recomputed in onDefinitionChosen from the container size and the
     * definition's aspect values.
     */
    private float scaleY = 1.0f;

    // constant: multiplier applied to the decoded image size
    private final float scaleMultiplier = 3.0f;

    /**
     * background images interface callback
     */
    private BICallBack bgCallback = new MyICallBack();

    /**
     * Created once by updateBackgroundAdapter and then reused.
     */
    private BBackgroundAdapter bgAdapter;

    /**
     * Gives the matching tab the selected colour and its pressed icon and resets the others; a
     * view that matches no tab leaves every tab unchanged.
     */
    private void highlightTab(TextView textview) {
        int black = ContextCompat.getColor(getActivity(), R.color.tab_text_normal);
        int highlight = ContextCompat.getColor(getActivity(), R.color.tab_text_selected);

        if (textview == txtStyles) {
            txtStyles.setTextColor(highlight);
            txtEffects.setTextColor(black);
            txtBackgrond.setTextColor(black);
            bSticker.setTextColor(black);
            txtStyles.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_style_pressed, 0, 0);
            txtEffects.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_effect, 0, 0);
            txtBackgrond.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_bg, 0, 0);
        } else if (textview == txtEffects) {
            txtStyles.setTextColor(black);
            txtEffects.setTextColor(highlight);
            txtBackgrond.setTextColor(black);
            bSticker.setTextColor(black);
            txtStyles.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_style, 0, 0);
            txtEffects.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_effect_pressed, 0, 0);
            txtBackgrond.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_bg, 0, 0);
        } else if (textview == txtBackgrond) {
            txtStyles.setTextColor(black);
            txtEffects.setTextColor(black);
            txtBackgrond.setTextColor(highlight);
            bSticker.setTextColor(black);
            txtStyles.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_style, 0, 0);
            txtEffects.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_effect, 0, 0);
            txtBackgrond.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_bg_pressed, 0, 0);
        } else if (textview == bSticker) {
            txtStyles.setTextColor(black);
            txtEffects.setTextColor(black);
            txtBackgrond.setTextColor(black);
            bSticker.setTextColor(highlight);
            txtStyles.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_style, 0, 0);
            txtEffects.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_effect, 0, 0);
            txtBackgrond.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_bg, 0, 0);
            bSticker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_sticker_white_pressed, 0, 0);
            return;
        } else {
            return;
        }
        // Reached only from the first three branches; the sticker branch and unknown views return
        // before this.
        bSticker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_sticker, 0, 0);
    }

    /**
     * Shows frame.bitmap, decoding it synchronously from imageKey at decodeWidth by decodeHeight
     * only when it is null or recycled; replaceImagePath relies on this by nulling the bitmap
     * first.
     */
    private void loadFrameBitmap(BFreeFrame frame) {
        frame.imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (frame.bitmap == null || frame.bitmap.isRecycled()) {
            frame.bitmap = imageUtility.loadBitmapWithExif(frame.imageKey, frame.decodeWidth, frame.decodeHeight);
        }

        frame.imageView.setImageBitmap(frame.bitmap);
    }

    /**
     * The sticker joins layoutCollage only once the async load returns a bitmap, so a failed load
     * leaves that frame with no view. The progress bar hides only when the load flagged lastItem
     * succeeds, whatever order the other loads finish in.
     */
    private void addStickerToFrame(final BFreeFrame frame, final String imagePath, final FrameLayout layoutCollage, final boolean lastItem) {
        final StickerView sticker = new StickerView(getActivity());
        sticker.setMaxScale(1.0f);
        sticker.setMinScale(0.04f);

        frame.bindImage(imagePath, sticker);

        sticker.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onSelect(StickerView stickerView) {
                // In swap mode the tap picks a partner, and the two frames exchange bitmaps.
                // Tapping the already-current frame just leaves swap mode.
                if (swapMode) {
                    if (frame != currentFrame) {
                        // Kept before the first applyEditedBitmap overwrites currentFrame.bitmap
                        // with the tapped frame's bitmap.
                        Bitmap bitmap = currentFrame.bitmap;

                        // replace bitmap
                        applyEditedBitmap(frame.bitmap);
                        // Must sit between the two writes so that the saved bitmap lands on the
                        // tapped frame.
                        currentFrame = frame;
                        applyEditedBitmap(bitmap);
                        (((StickerView) currentFrame.imageView)).setInEdit(true);
                    }

                    // turn off swap mode
                    swapMode = false;
                    txtSwapDialog.setVisibility(View.GONE);
                    return;
                }

                // mark this sticker as selected
                if (null != BPhotoFreeCollageFrag.this.stickerView) {
                    BPhotoFreeCollageFrag.this.stickerView.setInEdit(false);
                }
                BPhotoFreeCollageFrag.this.stickerView = stickerView;
                BPhotoFreeCollageFrag.this.stickerView.setInEdit(true);
                currentFrame = frame;
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // A second edit tap on a sticker returns to the main bar.
                if (bottomBarEditImage.getVisibility() != View.VISIBLE) {
                    toggleView(bottomBarEditImage);
                } else {
                    toggleView(contBottomBar);
                }
            }
        });

        // The decode target is the frame's rect edge in layout units scaled to pixels and tripled;
        // decodeWidth and decodeHeight are passed to both loaders. Example: rectRight 100, scaleX 2.5 gives 100 * 2.5 * 3 = 750.
        frame.decodeWidth = (int) (frame.rectRight * scaleX * scaleMultiplier);
        frame.decodeHeight = (int) (frame.rectBottom * scaleY * scaleMultiplier);
        frame.loadTask = imageUtility.loadBitmapAsync(new BICallBack() {
            @Override
            public void onResult(Object obj) {
                // Results that arrive with no bitmap, or after the fragment lost its activity, are
                // dropped, so the sticker is never added.
                if (obj == null || getActivity() == null) {
                    return;
                }

                frame.bitmap = (Bitmap) obj;
                // frame.bitmap is set now, so loadFrameBitmap only hands it to the view without
                // decoding again.
                loadFrameBitmap(frame);

                // calculate center point of sticker
                sticker.setAdjustViewBounds(true);
                PointF stickerCenter = sticker.getCenterPoint();
                // Undoes the threefold decode multiplier so the sticker shows at frame size while
                // keeping the larger bitmap for zooming.
                sticker.matrix.postScale(1 / scaleMultiplier, 1 / scaleMultiplier, stickerCenter.x, stickerCenter.y);

                // representation offset
                PointF offset = computeStickerOffset(frame, scaleX, scaleY);
                // Moves the shrunken image from its original centre onto the frame rect; see
                // computeStickerOffset.
                sticker.matrix.postTranslate(offset.x, offset.y);

                // rotate
                stickerCenter = sticker.getCenterPoint();
                // The centre is re-read after translating, so the image turns in place by
                // freeLevel rather than about its old position.
                sticker.matrix.postRotate(frame.freeLevel, stickerCenter.x, stickerCenter.y);

                sticker.setInEdit(false);
                layoutCollage.addView(sticker);

                // hide progress bar
                if (lastItem) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, frame.imageKey, frame.decodeWidth, frame.decodeHeight);
    }

    /**
     * Treats rectRight*scaleX as the frame's pixel width and subtracts half the bitmap's extra
     * width from the left edge. Example: rectLeft 10, rectRight 100, scaleX 2.5, bitmap width 750
     * gives 25 - (750 - 250) / 2 = -225. frame.bitmap must be non-null.
     */
    public PointF computeStickerOffset(BFreeFrame frame, float scaleX, float scaleY) {
        return new PointF(
                frame.rectLeft * scaleX - ((frame.bitmap.getWidth() - frame.rectRight * scaleX) / 2f),
                frame.rectTop * scaleY - ((frame.bitmap.getHeight() - frame.rectBottom * scaleY) / 2f));
    }

    /**
     * update background adapter
     */
    public void updateBackgroundAdapter() {

        if (null == bgAdapter) {
            bgAdapter = new BBackgroundAdapter(getActivity(), bgCallback);
        }

        // The adapter is reattached only when the RecyclerView holds a different one, so repeated
        // calls keep the same adapter and callback.
        if (rvBgs.getAdapter() != bgAdapter) {
            rvBgs.setAdapter(bgAdapter);
        }
    }

    /**
     * Writes into whatever currentFrame is, so it must be non-null. A pending edit action marks
     * the frame edited once and clears the action.
     */
    public void applyEditedBitmap(Bitmap bitmap) {
        currentFrame.bitmap = bitmap;
        if (pendingAction != null && pendingAction.equals("ACTION_EDIT")) {
            currentFrame.edited = true;
            pendingAction = null;
        }
        // If the passed bitmap is null or recycled, loadFrameBitmap decodes the frame's imageKey
        // again.
        loadFrameBitmap(currentFrame);
    }

    /**
     * The two bottom bars exclude each other, and so do the four panels, which are all hidden
     * before the chosen one shows. Any other view is only made visible. The passed view is never
     * hidden, so a repeated call keeps it shown.
     */
    public void toggleView(View view) {
        if (view == bottomBarEditImage) {
            contBottomBar.setVisibility(View.GONE);
        } else if (view == contBottomBar) {
            bottomBarEditImage.setVisibility(View.GONE);

        } else if (view == rvFrames1 || view == sbCont || view == contBg || view == contBgColor) {
            contBg.setVisibility(View.GONE);
            contBgColor.setVisibility(View.GONE);
            rvFrames1.setVisibility(View.GONE);
            sbCont.setVisibility(View.GONE);
        }

        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Moves the edit highlight to view, or clears it when view is null; currentFrame is left as it
     * was.
     */
    protected void setActiveSticker(StickerView view) {
        if (null != stickerView) {
            stickerView.setInEdit(false);
        }
        stickerView = view;
        if (null != stickerView) {
            stickerView.setInEdit(true);
        }
    }

    @Override
    protected void onDefinitionChosen(BLayoutDefinition definition, boolean forceChoose) {
        // Rebuilds only for a different definition or when forced, as onViewCreated does to
        // rebuild the kept definition.
        if (definition != layoutDefinition || forceChoose) {
            progressBar.setVisibility(View.VISIBLE);
            releaseLayout();
            // The old photos go, so none of them stays selected in the edit bar.
            toggleView(contBottomBar);

            layoutDefinition = definition;

            // Drops the previous container with all its stickers before the new one is added.
            frameLayout.removeAllViews();

            ViewGroup.LayoutParams collageLayoutContainerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams collageLayoutParams = applyDefinitionLayout(definition);

            // create collage layout
            layoutContainer = new FrameLayout(getActivity());
            layoutContainer.setLayoutParams(collageLayoutContainerParams);
            frameLayout.addView(layoutContainer);

            // calculate scale
            scaleX = collageLayoutParams.width / definition.aspectWidth;
            // Example: a 1000 px wide container over an aspectWidth of 500 gives scaleX 2, so a
            // frame edge at 100 lands at 200 px.
            scaleY = collageLayoutParams.height / definition.aspectHeight;

            String imagePath;
            boolean lastIndex = false;
            for (int i = 0; i < definition.frames.size(); i++) {
                BFreeFrame frame = (BFreeFrame) definition.frames.get(i);
                // With fewer images than frames, the extra frames reuse the first image; two
                // images and four frames put image 0 in frames 2 and 3.
                if (selectedImages.size() - 1 < i) {
                    imagePath = selectedImages.get(0);
                } else {
                    imagePath = selectedImages.get(i);
                }

                // Only the final frame gets true, so only its load hides the progress bar.
                if (i == definition.frames.size() - 1) {
                    lastIndex = true;
                }

                addStickerToFrame(frame, imagePath, layoutContainer, lastIndex);
            }

            // A tap on empty container space clears the sticker selection.
            layoutContainer.setOnClickListener(new MyOnClickListener());
        }
    }

    /**
     * Only the first call until onResume does anything. Any action is stored and currentFrame is
     * published, but only the two known strings open a fragment.
     */
    public void handleAction(String action) {
        if (!actionPending) {
            actionPending = true;
            pendingAction = action;

            BBaseActivity.currentFrame = currentFrame;

            if (action.equals("ACTION_FILTER")) {
                ((BBaseActivity) getActivity()).openFragmentForResult(BFilterFrag.class.getName(), null, 101);
            } else if (action.equals("ACTION_EDIT")) {
                ((BBaseActivity) getActivity()).openFragmentForResult(BTextFrag.class.getName(), null, 101);
            }


        }
    }

    /**
     * Only the first path is used. The matching entry in selectedImages is replaced so that a
     * later onDefinitionChosen rebuild uses the new image, and loadFrameBitmap then decodes it.
     * Nothing happens when no frame is selected.
     */
    public void replaceImagePath(ArrayList<String> paths) {
        if (currentFrame != null) {
            // The old bitmap is recycled and nulled so loadFrameBitmap decodes the new path;
            // edited resets only in that case.
            if (currentFrame.bitmap != null && !currentFrame.bitmap.isRecycled()) {
                currentFrame.bitmap.recycle();
                currentFrame.bitmap = null;
                currentFrame.edited = false;
            }

            // replace path
            for (int i = 0; i < selectedImages.size(); i++) {
                if (selectedImages.get(i).equals(currentFrame.imageKey)) {
                    selectedImages.remove(i);
                    selectedImages.add(i, paths.get(0));
                    // Stops at the first match, so later duplicates of the old path stay in the
                    // list.
                    break;
                }
            }
            currentFrame.imageKey = paths.get(0);

            loadFrameBitmap(currentFrame);
        }
    }

    /**
     * Layouts of category 1 for the current image count, loaded in onCreate.
     */
    private ArrayList<BLayoutDefinition> layoutDefinitions;

    @BindView(R.id.txtStyles)
    TextView txtStyles;

    @BindView(R.id.txtEffects)
    TextView txtEffects;

    @BindView(R.id.txtBackgrond)
    TextView txtBackgrond;

    @BindView(R.id.bStickers)
    TextView bSticker;

    @BindView(R.id.contBottomBar)
    View contBottomBar;

    @BindView(R.id.themes)
    View contBg;

    @BindView(R.id.contBgColor)
    View contBgColor;

    @BindView(R.id.bgColors)
    ColorSeekBar sbBgColor;

    @BindView(R.id.rvBgs)
    RecyclerView rvBgs;

    @BindView(R.id.sbBorderMargin)
    SeekBar sbBorderMargin;

    @BindView(R.id.sbBorderRadius)
    SeekBar sbBorderRadius;

    @BindView(R.id.sbCont)
    View sbCont;

    @BindView(R.id.bottomBarEditImage)
    View bottomBarEditImage;

    @BindView(R.id.txt_swap_dialog)
    TextView txtSwapDialog;

    @BindView(R.id.bSwap)
    TextView bSwap;

    /**
     * Read in onSelect; cleared there, in saveAndOpenDone and in handleBack.
     */
    private boolean swapMode;
    /**
     * Background drawable resource, reapplied in onViewCreated.
     */
    private int backgroundColorRes;

    /**
     * Clears the selection and swap mode so that no sticker is in edit state when the inherited
     * save runs.
     */
    @Override
    public void saveAndOpenDone() {
        // reset current
        setActiveSticker(null);

        // show the main bottom bar
        toggleView(contBottomBar);

        swapMode = false;
        txtSwapDialog.setVisibility(View.GONE);

        // call super implementation
        super.saveAndOpenDone();
    }

    /**
     * Receives an Integer resource id from BBackgroundAdapter; 0 selects the default canvas_white.
     */
    class MyICallBack implements BICallBack {
        @Override
        public void onResult(Object obj) {
            backgroundColorRes = (Integer) obj;
            if (backgroundColorRes == 0) {
                frameLayout.setBackgroundResource(R.color.canvas_white);
            } else {
                frameLayout.setBackgroundResource(backgroundColorRes);
            }
        }
    }

    /**
     * txtEffects, bSwap and bStickers are bound here but reach the default branch; onViewCreated
     * hides all three.
     */
    @OnClick({R.id.txtStyles, R.id.txtEffects, R.id.txtBackgrond, R.id.btnBottomBar, R.id.btnBg, R.id.btnBgColor, R.id.btnFilter, R.id.btnGallery, R.id.btnEdit, R.id.bSwap, R.id.bStickers})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtStyles:
                toggleView(rvFrames1);
                highlightTab(txtStyles);
                showLayouts();
                break;
            case R.id.txtBackgrond:
                toggleView(contBg);
                highlightTab(txtBackgrond);
                break;
            case R.id.btnBottomBar:
                toggleView(contBottomBar);
                break;
            case R.id.btnBg:
                toggleView(contBg);
                break;
            case R.id.btnBgColor:
                toggleView(contBgColor);
                break;
            case R.id.btnFilter:
                handleAction("ACTION_FILTER");
                break;
            case R.id.btnGallery:
                // Asks the gallery for exactly one image; the result goes to the activity under
                // request code 501.
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                intent.putExtra("is_multi_select", true);
                intent.putExtra("exact_select_images", 1);
                intent.putExtra("max_select_images", 1);

                getActivity().startActivityForResult(intent, 501);
                break;
            case R.id.btnEdit:
                handleAction("ACTION_EDIT");
                break;
            default:
                break;
        }
    }

    public void showLayouts() {
        showLayoutList(layoutDefinitions);
    }

    /**
     * Back unwinds one level. An open edit bar returns to the main bar, leaves swap mode and
     * deselects. An open colour panel returns to the background panel. Otherwise this fragment is
     * popped.
     */
    public void handleBack() {
        if (bottomBarEditImage.getVisibility() != View.GONE) {
            toggleView(contBottomBar);
            swapMode = false;
            txtSwapDialog.setVisibility(View.GONE);

            if (null != stickerView)
                stickerView.setInEdit(false);

        } else {
            if (contBgColor.getVisibility() != View.GONE) {
                toggleView(contBg);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().overridePendingTransition(2130771986, 2130771988);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs selectedImages to be filled before onCreate, since the image count picks the
        // layout set.
        layoutDefinitions = BSaveSerializableFile.getInstance()
                .loadLayoutAt(getActivity(), selectedImages.size())
                .categories.get(1).layouts;

        backgroundColorRes = R.color.canvas_white;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BBaseActivity) getActivity()).getSupportActionBar().show();
        ((BBaseActivity) getActivity()).setDoneVisible(true);
        ((BBaseActivity) getActivity()).setSaveVisible(false);
        ((BBaseActivity) getActivity()).setShareVisible(false);
        ((BBaseActivity) getActivity()).setBackVisible(false);

        View rootView = inflater.inflate(R.layout.fragment_free_collage, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables handleAction each time the fragment resumes.
        actionPending = false;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtEffects.setVisibility(View.GONE);
        bSticker.setVisibility(View.GONE);
        bSwap.setVisibility(View.GONE);

        // Skips the first colour callback after this point; the listener then resets the flag, so
        // later drags recolour the background.
        ignoreColorChange = true;
        rvBgs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Starts with the Styles tab highlighted and the layout list shown.
        onClick(txtStyles);
        updateBackgroundAdapter();

        // load layout
        if (layoutDefinition == null) {
            // On a first view the first definition is used; a kept definition is forced so it is
            // rebuilt even though it equals layoutDefinition.
            onDefinitionChosen(layoutDefinitions.get(0), false);
        } else {
            onDefinitionChosen(layoutDefinition, true);
        }

        sbBgColor.setMaxPosition(100);
        sbBgColor.setOnColorChangeListener(new MyOnColorChangeListener());

        // Only adapter choices are stored in backgroundColorRes; seek-bar colours are applied
        // directly and are not restored here.
        frameLayout.setBackgroundResource(backgroundColorRes);
    }

    private boolean ignoreColorChange;

    class MyOnColorChangeListener implements ColorSeekBar.OnColorChangeListener {
        @Override
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
            if (!ignoreColorChange) {
                frameLayout.setBackgroundColor(color);
            }
            ignoreColorChange = false;
        }
    }

    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // clear the selection
            setActiveSticker(null);
            // Also returns to the main bottom bar.
            toggleView(contBottomBar);
        }
    }
}
