/*
 * Runs a photo collage editor: it lays out the frames of a chosen layout definition inside a
 * container, sized by the container's pixels over the definition's aspect units, and fills each
 * frame from the selected images. Frames whose enabled flag is set get a blurred, non-interactive
 * cover picture, while the other frames are tappable and can be selected, swapped, replaced from
 * the gallery, or sent to the filter or text fragments. Shared state ties this together:
 * currentFrame is the selection that setFrameBitmap, swap mode and replaceImages act on;
 * pendingAction and actionLocked gate one outside edit at a time; bgColor decides whether covers
 * show. onCreate must load the layout lists before onViewCreated builds the first layout, and
 * sticker views, borders and background are layered onto the same frameLayout.
 */
package com.norsato.beautypluscamera.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.adapter.BBackgroundAdapter;
import com.norsato.beautypluscamera.adapter.BCategoryAdapter;
import com.norsato.beautypluscamera.adapter.BCategoryListAdapter;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.component.BBlurBuilder;
import com.norsato.beautypluscamera.component.CustomClipView;
import com.norsato.beautypluscamera.component.StickerView1;
import com.norsato.beautypluscamera.component.TouchImageView;
import com.norsato.beautypluscamera.model.BFrame;
import com.norsato.beautypluscamera.model.BLayoutDefMain;
import com.norsato.beautypluscamera.model.BLayoutDefinition;
import com.norsato.beautypluscamera.model.BSaveSerializableFile;
import com.norsato.beautypluscamera.model.BSticker;
import com.norsato.beautypluscamera.utility.BICallBack;
import com.norsato.gallery.ui.GalleryActivity;
import com.bumptech.glide.Glide;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint({"NewApi"})
public class BPhotoGridFrag extends BaseCollageFragment {
    // Multiplier on the displayed frame size when decoding bitmaps in loadFrameBitmap, so images
    // are decoded at three times the on-screen cell size.
    private final float scaleFactor = 3.0f;
    // 0 means no background chosen and covers stay visible; any other value, including -1 from the
    // color bar, hides the covers of enabled frames.
    private int bgColor;
    // Pixel margin set on every clip view of a non-enabled frame; also the starting progress of
    // sbBorderMargin.
    private int borderMargin = 3;
    private int borderRadius = 0;
    @BindView(2131755364)
    View bottomBarEditImage;

    @BindView(2131755290)
    View contBg;

    @BindView(2131755293)
    View contBgColor;

    @BindView(2131755283)
    View contBottomBar;
    // Pixels per layout unit on the X axis, taken from the last built layout and reused for decode
    // sizes.
    private float frameScale = 1.0f;
    @BindView(2131755292)
    RecyclerView rvBgs;
    // At most one sticker is in edit mode at a time; setSelectedSticker keeps that true.
    private StickerView1 selectedSticker;
    @BindView(2131755295)
    ColorSeekBar sbBgColor;

    @BindView(2131755297)
    SeekBar sbBorderMargin;

    @BindView(2131755298)
    SeekBar sbBorderRadius;

    @BindView(2131755296)
    View sbCont;
    @BindView(2131755301)
    TextView txtBackgrond;

    @BindView(2131755300)
    TextView txtEffects;

    @BindView(2131755299)
    TextView txtStyles;
    @BindView(2131755302)
    TextView bSticker;

    @BindView(2131755367)
    TextView bSwap;

    @BindView(2131755370)
    TextView txtSwapDialog;
    private BFrame currentFrame;
    private BBackgroundAdapter bgAdapter;
    // One listener serves both border seek bars and tells them apart by identity.
    private SeekBar.OnSeekBarChangeListener seekBarListener = new MyOnSeekBarChangeListener();
    // Layouts of the first category, loaded in onCreate for the current image count.
    private ArrayList<BLayoutDefinition> layoutDefinitions;

    // Sticker views in stacking order; onTop moves a sticker to the end of this list.
    private ArrayList<View> stickerViews;
    // While true, the next tap on a different frame swaps its image with the selected frame
    // instead of selecting it.
    private boolean swapMode;

    private BICallBack bgCallback = new MyICallBack();

    // Set by setAction and cleared only in onResume, so repeated taps open at most one filter or
    // text fragment until this fragment resumes.
    private boolean actionLocked;
    // The action last passed to setAction; setFrameBitmap consumes ACTION_EDIT.
    private String pendingAction;

    private ArrayList<BSticker> stickers;

    // Starts true in onViewCreated so the first color callback, fired during setup, does not
    // replace the background.
    private boolean ignoreColorChange;

    // Gives the tapped tab the selected text color and pressed icon and resets the others; a view
    // that is none of the four tabs changes nothing.
    private void highlightTab(TextView tab) {
        int selectedColor = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
        int unselectedColor = ContextCompat.getColor(getActivity(), R.color.colorPrimary);

        if (tab == txtStyles) {
            txtStyles.setTextColor(selectedColor);
            txtEffects.setTextColor(unselectedColor);
            txtBackgrond.setTextColor(unselectedColor);
            bSticker.setTextColor(unselectedColor);
            txtStyles.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_style_pressed, 0, 0);
            txtEffects.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_effect, 0, 0);
            txtBackgrond.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_bg, 0, 0);

        } else if (tab == txtEffects) {
            txtStyles.setTextColor(unselectedColor);
            txtEffects.setTextColor(selectedColor);
            txtBackgrond.setTextColor(unselectedColor);
            bSticker.setTextColor(unselectedColor);
            txtStyles.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_style, 0, 0);
            txtEffects.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_effect_pressed, 0, 0);
            txtBackgrond.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_bg, 0, 0);

        } else if (tab == txtBackgrond) {
            txtStyles.setTextColor(unselectedColor);
            txtEffects.setTextColor(unselectedColor);
            txtBackgrond.setTextColor(selectedColor);
            bSticker.setTextColor(unselectedColor);
            txtStyles.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_style, 0, 0);
            txtEffects.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_effect, 0, 0);
            txtBackgrond.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_bg_pressed, 0, 0);

        } else if (tab == bSticker) {
            txtStyles.setTextColor(unselectedColor);
            txtEffects.setTextColor(unselectedColor);
            txtBackgrond.setTextColor(unselectedColor);
            bSticker.setTextColor(selectedColor);
            txtStyles.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_style, 0, 0);
            txtEffects.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_effect, 0, 0);
            txtBackgrond.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_bg, 0, 0);
            bSticker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_sticker_white_pressed, 0, 0);
            return;
        } else {
            return;
        }
        // Reached only from the style, effect and background branches; the sticker branch returns
        // early so its pressed icon is not overwritten.
        bSticker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_photo_sticker, 0, 0);
    }

    // Passing null just leaves the old sticker out of edit mode with nothing selected.
    private void setSelectedSticker(StickerView1 val) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        this.selectedSticker = val;
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(true);
        }
    }

    // Shows a frame's image. It reuses f.bitmap while it is alive, otherwise it loads the picture
    // by imageKey. decodeWidth and decodeHeight are the frame size times frameScale times 3. For
    // example, rectRight 100 with frameScale 1.5 gives 450.
    private void loadFrameBitmap(BFrame f) {
        if (f.bitmap == null || f.bitmap.isRecycled()) {
            f.decodeWidth = (int) (f.rectRight * this.frameScale * scaleFactor);
            f.decodeHeight = (int) (f.rectBottom * this.frameScale * scaleFactor);
            // Glide shows the image in the view right away at the decode size, with a placeholder
            // until it loads.
            Glide.with(getActivity()).load(f.imageKey).placeholder(R.color.colorPrimary).override(f.decodeWidth, f.decodeHeight).into(f.imageView);
            // Separately decodes a Bitmap at the same size and keeps it on the frame, but only if
            // a result arrives while the fragment is still attached; the task handle is stored on
            // the frame.
            f.loadTask = imageUtility.loadBitmapAsync(new BICallBack() {
                @Override
                public void onResult(Object photoHolder) {
                    if (photoHolder != null && BPhotoGridFrag.this.getActivity() != null) {
                        f.bitmap = (Bitmap) photoHolder;
                    }
                }
            }, f.imageKey, f.decodeWidth, f.decodeHeight);
        } else {
            // A live bitmap, such as one set by setFrameBitmap or a swap, is shown directly
            // instead of reloading from imageKey.
            f.imageView.setImageBitmap(f.bitmap);
        }
    }

    // rectRight and rectBottom act as the cell's width and height in layout units. For example,
    // rectLeft 10 and rectRight 50 with factorX 4 put the cell at x 40 with a width of 200 pixels.
    private void addFrame(final BFrame f, float factorX, float factorY, final String path, FrameLayout parent) {
        ImageView imgView;
        FrameLayout.LayoutParams cellParams = new FrameLayout.LayoutParams((int) (f.rectRight.floatValue() * factorX), (int) (f.rectBottom.floatValue() * factorY));
        FrameLayout cell = new FrameLayout(getActivity());
        cell.setX(f.rectLeft * factorX);
        cell.setY(f.rectTop * factorY);
        cell.setLayoutParams(cellParams);
        FrameLayout.LayoutParams clipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        CustomClipView clipView = new CustomClipView(f, getActivity());
        clipView.setLayoutParams(clipParams);

        // Enabled frames get a blurred cover image built here and receive no click handling.
        if (f.enabled) {
            imgView = new ImageView(getActivity());
            Bitmap blurredBitmap = BBlurBuilder.blur(imageUtility.loadBitmapWithExif(path, cellParams.width, cellParams.height), 0.4f, 10);

            float bitmapWidth = (float) blurredBitmap.getWidth();
            float bitmapHeight = (float) blurredBitmap.getHeight();

            float ratio = bitmapWidth / bitmapHeight;
            float newHeight, newWidth;
            // Scales the blurred image so it covers the whole cell. For a 400x200 image (ratio 2)
            // in a 300x200 cell: newHeight 200, newWidth 400, which already covers the 300 width.
            if (blurredBitmap.getWidth() > blurredBitmap.getHeight()) {
                newHeight = cellParams.height;
                newWidth = newHeight * ratio;
                if (newWidth < cellParams.width) {
                    newWidth = cellParams.width;
                    newHeight = newWidth / ratio;
                }

            } else {
                newWidth = cellParams.width;
                newHeight = newWidth / ratio;
                if (newHeight < cellParams.height) {
                    newHeight = cellParams.height;
                    newWidth = newHeight * ratio;
                }
            }

            // Enlarges the covering size by a further 20 percent so the image overflows the cell
            // on every side. The 400x200 example becomes 480x240.
            newWidth = newWidth * 1.2f;
            newHeight = newHeight * 1.2f;

            // Centers the enlarged image; in the example x = (300 - 480) / 2 = -90 and y = (200 -
            // 240) / 2 = -20, so the edges are cropped equally.
            float x = (cellParams.width - newWidth) / 2;
            float y = (cellParams.height - newHeight) / 2;


            Bitmap scaled = Bitmap.createScaledBitmap(blurredBitmap, (int) newWidth, (int) newHeight, true);
            // A fully white, opaque mask, scaled to exactly the cell size; the copy gives a
            // mutable bitmap that a Canvas can draw into.
            Bitmap clip = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
            clip.eraseColor(Color.WHITE);

            Bitmap clip2 = Bitmap.createScaledBitmap(clip, cellParams.width, cellParams.height, true);

            Bitmap result = clip2.copy(clip2.getConfig(), true);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // SRC_IN keeps the source only where the destination is opaque, and since the white
            // mask is opaque everywhere, the centered image fills the whole cell.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaled, x, y, paint);
            // The scaled intermediate is freed once drawn; the composed result becomes the frame's
            // bitmap.
            scaled.recycle();

            imgView.setImageBitmap(result);


            f.bindImage(path, imgView);
            f.bitmap = result;
            // A background chosen earlier keeps covers hidden in rebuilt layouts.
            if (bgColor != 0) {
                imgView.setVisibility(View.GONE);
            }

        } else {
            // Non-enabled frames are interactive and load their picture through loadFrameBitmap.
            imgView = new TouchImageView(getActivity());
            f.bindImage(path, imgView);
            imgView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            loadFrameBitmap(f);

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Outside swap mode, tapping the selected frame deselects it, and tapping
                    // another frame selects it and shows the edit bar.
                    if (!swapMode) {

                        setSelectedSticker(null);
                        if (f == BPhotoGridFrag.this.currentFrame) {
                            BPhotoGridFrag.this.resetEditState();
                            return;
                        }
                        BPhotoGridFrag.this.showPanel(BPhotoGridFrag.this.bottomBarEditImage);
                        BPhotoGridFrag.this.clearFrameSelection();
                        BPhotoGridFrag.this.currentFrame = f;
                        ((CustomClipView) currentFrame.imageView.getParent()).setHighlighted(true);

                    } else if (f != BPhotoGridFrag.this.currentFrame) {
                        // Swap the images of the selected frame and the tapped frame; neither
                        // bitmap matches its frame's imageKey any more, so both count as edited
                        Bitmap previousBitmap = currentFrame.bitmap;
                        currentFrame.edited = f.edited = true;
                        // setFrameBitmap works on currentFrame, which is still the old selection
                        // here, so it receives the tapped frame's bitmap; currentFrame then moves
                        // to f and gets the bitmap captured before. Capturing previousBitmap first
                        // is what makes the exchange work.
                        BPhotoGridFrag.this.setFrameBitmap(f.bitmap);
                        clearFrameSelection();
                        BPhotoGridFrag.this.currentFrame = f;
                        BPhotoGridFrag.this.setFrameBitmap(previousBitmap);
                        ((CustomClipView) currentFrame.imageView.getParent()).setHighlighted(true);
                        swapMode = false;
                        txtSwapDialog.setVisibility(View.GONE);
                    } else {
                        BPhotoGridFrag.this.resetEditState();
                        return;
                    }


                }
            });
        }

        // The nesting cell > clip view > image view is what lets the border and highlight code
        // reach the CustomClipView through imageView.getParent().
        clipView.addView(imgView);
        cell.addView(clipView);
        parent.addView(cell);

    }

    // Shows the sticker category list from BMainActivity.thumbnails and hides any open sticker
    // list.
    private void showCategories() {
        BCategoryAdapter adapter = new BCategoryAdapter(getActivity(), BMainActivity.thumbnails);
        adapter.setOnItemClickListener(new MyOnItemClickListener());
        rvFramesCategory.setVisibility(View.VISIBLE);
        rvFramesCategory.setAdapter(adapter);
        liststicker.setVisibility(View.GONE);
    }

    private void setupEmptyState() {
    }

    // Returns to the main bottom bar with no selected frame and swap mode off; called after layout
    // rebuilds, sticker edits, background taps and saving.
    private void resetEditState() {
        clearFrameSelection();
        showPanel(contBottomBar);
        swapMode = false;
        txtSwapDialog.setVisibility(View.GONE);
    }

    // Each tab or button id maps to one case; ids not listed in the switch do nothing.
    @OnClick({2131755299, 2131755300, 2131755301, 2131755294, 2131755291, 2131755365, 2131755366, 2131755368, 2131755367, 2131755369, 2131755302, 2131755288})
    protected void onClick(View b) {
        switch (b.getId()) {
            case R.id.txtStyles:
                showPanel(this.rvFrames1);
                highlightTab(this.txtStyles);
                showLayouts();
                return;
            case R.id.bBg2:
                setAction("ACTION_EDIT");
                return;
            case R.id.bBg3:
                setAction("ACTION_FILTER");
                return;
            case R.id.bBg4:
                // Opens the gallery for exactly one image, started through the activity with
                // request code 501 so the activity receives the result.
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                intent.putExtra("is_multi_select", true);
                intent.putExtra("exact_select_images", 1);
                intent.putExtra("max_select_images", 1);
                getActivity().startActivityForResult(intent, 501);
                return;
            case R.id.txtBackgrond:
                showPanel(this.contBg);
                highlightTab(this.txtBackgrond);
                return;
            case R.id.bSticker:
                showPanel(this.rvFramesCont);
                highlightTab(this.bSticker);
                return;
            case R.id.txtEffects:
                showPanel(this.sbCont);
                highlightTab(this.txtEffects);
                return;
            case R.id.bSwap:
                this.swapMode = true;
                this.txtSwapDialog.setVisibility(View.VISIBLE);
                return;
            case R.id.bBg0:
                resetEditState();
                return;
            case R.id.bBg5:
                liststicker.setVisibility(View.GONE);
                rvFramesCategory.setVisibility(View.VISIBLE);
                return;
            case R.id.bBg1:
                showPanel(this.contBg);
                return;
            case R.id.bgColorbutton:
                showPanel(this.contBgColor);
                return;

            default:
        }
    }

    protected void clearState() {
    }

    // Only clip views of non-enabled frames get the margin, so enabled covers still fill their
    // whole cell. layoutDefinition and its views must already be built.
    public void setBorderMargin(int v) {
        this.borderMargin = v;

        for (int i = 0; i < layoutDefinition.frames.size(); i++) {
            if (!layoutDefinition.frames.get(i).enabled) {
                CustomClipView c = (CustomClipView) layoutDefinition.frames.get(i).imageView.getParent();
                FrameLayout.LayoutParams newParams = (FrameLayout.LayoutParams) c.getLayoutParams();
                newParams.setMargins(borderMargin, borderMargin, borderMargin, borderMargin);
                c.setLayoutParams(newParams);

            }
        }
    }

    // Applies a bitmap to the selected frame; currentFrame must be non-null. A pending
    // ACTION_EDIT is consumed here exactly once: it marks the frame edited and clears the
    // pending action.
    public void setFrameBitmap(Bitmap bitmap) {

        currentFrame.bitmap = bitmap;
        if (pendingAction != null && pendingAction.equals("ACTION_EDIT")) {
            currentFrame.edited = true;
            pendingAction = null;
        }
        loadFrameBitmap(currentFrame);
    }

    // Three groups: the edit bar and main bar replace each other; the five content panels are
    // mutually exclusive; any other view is only made visible. For example, showPanel(contBg)
    // hides contBgColor, rvFrames1, sbCont and rvFramesCont, then shows contBg.
    public void showPanel(View panel) {

        if (panel == this.bottomBarEditImage) {
            this.contBottomBar.setVisibility(View.GONE);
        } else if (panel == this.contBottomBar) {
            this.bottomBarEditImage.setVisibility(View.GONE);
        } else if (panel == this.rvFrames1 || panel == this.sbCont || panel == this.contBg || panel == this.contBgColor || panel == this.rvFramesCont) {
            this.contBg.setVisibility(View.GONE);
            this.contBgColor.setVisibility(View.GONE);
            this.rvFrames1.setVisibility(View.GONE);
            this.sbCont.setVisibility(View.GONE);
            this.rvFramesCont.setVisibility(View.GONE);
        }

        if (panel.getVisibility() != View.VISIBLE) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDefinitionChosen(BLayoutDefinition definition, boolean forceChoose) {
        // Rebuilds only when the definition changes, or when forceChoose asks to rebuild the same one,
        // as onViewCreated does when returning to a kept layout.
        if (definition != this.layoutDefinition || forceChoose) {
            releaseLayout();
            clearState();
            // The old cells go, so none of them stays selected in the edit bar.
            resetEditState();

            this.layoutDefinition = definition;
            this.frameLayout.removeAllViews();
            // The returned params give the pixel size that the layout units are scaled to.
            RelativeLayout.LayoutParams layoutParam = applyDefinitionLayout(definition);

            layoutContainer = new FrameLayout(getActivity());
            layoutContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


            Drawable d = definition.getDrawable(getResources());


            if (d != null) {
                // The definition's drawable is drawn as a foreground over all frames.
                layoutContainer.setForeground(d);
            }

            frameLayout.addView(layoutContainer);
            // Pixels per layout unit on each axis. For example, a width of 900 with aspectWidth 3
            // gives factorX 300.
            float factorX = ((float) layoutParam.width) / definition.aspectWidth;
            float factorY = ((float) layoutParam.height) / definition.aspectHeight;
            this.frameScale = factorX;
            // Stays true only if every frame either has an imageUrl or is enabled; in that case
            // the corner radius bar is disabled.
            boolean allOpen = true;

            for (int i = 0; i < definition.frames.size(); i++) {
                BFrame frame = definition.frames.get(i);
                // Frames beyond the number of chosen images reuse the first image
                String path = selectedImages.size() - 1 < i ? selectedImages.get(0) : selectedImages.get(i);
                addFrame(frame, factorX, factorY, path, layoutContainer);

                if (frame.imageUrl == null && !frame.enabled) {
                    allOpen = false;
                }

            }

            // A tap on the container background, outside any frame, clears the selection.
            layoutContainer.setOnClickListener(new MyOnClickListener());
            // Reapplies the stored margin and radius to the freshly created clip views.
            setBorderMargin(this.borderMargin);
            setBorderRadius(this.borderRadius);

            if (allOpen) {
                sbBorderRadius.setEnabled(false);

            } else {
                sbBorderRadius.setEnabled(true);

            }


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the layout set for the number of selected images, so selectedImages must already
        // be filled when the fragment is created.
        BLayoutDefMain main = BSaveSerializableFile.getInstance().loadLayoutAt(getActivity(), selectedImages.size());


        layoutDefinitions = main.categories.get(0).layouts;
        stickers = main.stickerCategories.get(0).stickers;

        bgColor = 0;

        stickerViews = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BBaseActivity) getActivity()).getSupportActionBar().show();
        ((BBaseActivity) getActivity()).setDoneVisible(true);
        ((BBaseActivity) getActivity()).setShareVisible(false);
        ((BBaseActivity) getActivity()).setSaveVisible(false);
        ((BBaseActivity) getActivity()).setBackVisible(false);
        // ButterKnife binds the annotated views and onClick ids to this inflated view.
        View view = inflater.inflate(R.layout.b_photo_grid_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        clearState();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Unlocks setAction after returning from the filter or text fragment.
        actionLocked = false;
        showCategories();
        super.onResume();
    }

    public void setBorderRadius(int v) {
        this.borderRadius = v;

        // Like the margin, the radius goes only to non-enabled frames; invalidate makes the clip
        // view redraw with the new corners.
        for (int i = 0; i < layoutDefinition.frames.size(); i++) {
            BFrame f = layoutDefinition.frames.get(i);
            if (!f.enabled) {
                CustomClipView c = (CustomClipView) f.imageView.getParent();
                c.setClipChildren(true);
                c.cornerRadius = v;
                c.invalidate();
            }

        }

    }

    public void addSticker(String path) {

        final StickerView1 mStickerView = new StickerView1(getActivity());
        InputStream is = null;
        // The path is relative to the app's assets; the stream is closed after decoding.
        try {
            is = getActivity().getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mStickerView.setBitmap(bitmap);
        mStickerView.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDelete() {
                // Deleting removes the sticker from both the list and the layout.
                stickerViews.remove(mStickerView);
                frameLayout.removeView(mStickerView);
            }

            @Override
            public void onEdit(StickerView1 view) {
                // Editing a sticker puts only that sticker into edit mode and leaves frame
                // editing.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                BPhotoGridFrag.this.selectedSticker = view;
                selectedSticker.setInEdit(true);
                resetEditState();
            }

            @Override
            public void onTop(StickerView1 view) {
                int index = stickerViews.indexOf(view);
                // Moves the view to the end of stickerViews unless it is already last.
                if (index != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.remove(index));

                }
            }
        });
        // Stickers are added to frameLayout above the collage container and become the selected
        // sticker.
        frameLayout.addView(mStickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(mStickerView);
        setSelectedSticker(mStickerView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a single image there is nothing to swap with.
        if (selectedImages.size() == 1) {
            bSwap.setVisibility(View.GONE);
        }
        ignoreColorChange = true;

        setupEmptyState();
        rvBgs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Progress is set before the listeners are attached, so these calls do not reach
        // setBorderMargin or setBorderRadius before a layout exists.
        sbBorderMargin.setProgress(borderMargin);
        sbBorderRadius.setProgress(borderRadius);
        sbBorderMargin.setOnSeekBarChangeListener(seekBarListener);
        sbBorderRadius.setOnSeekBarChangeListener(seekBarListener);
        // On first creation the first layout is used; when the view is recreated with a kept
        // definition, forceChoose rebuilds it because the old views are gone.
        if (layoutDefinition == null) {
            onDefinitionChosen(layoutDefinitions.get(0), false);
        } else {
            onDefinitionChosen(layoutDefinition, true);

        }

        // Opens the styles tab and layout list as the starting panel.
        onClick(this.txtStyles);
        setupBgAdapter();
        sbBgColor.setMaxPosition(100);
        sbBgColor.setOnColorChangeListener(new MyOnColorChangeListener());
        this.frameLayout.setBackgroundResource(R.color.colorPrimary);
    }


    public void setupBgAdapter() {
        // The adapter is created once and only reattached when the RecyclerView does not already
        // hold it.
        if (bgAdapter == null) {
            bgAdapter = new BBackgroundAdapter(getActivity(), bgCallback);
        }
        if (rvBgs.getAdapter() != bgAdapter) {
            rvBgs.setAdapter(bgAdapter);
        }
    }

    public void showLayouts() {
        showLayoutList(layoutDefinitions);
    }

    public void clearFrameSelection() {
        if (currentFrame != null) {
            ((CustomClipView) currentFrame.imageView.getParent()).setHighlighted(false);
        }
        currentFrame = null;
    }




    // Any action string locks further calls, but only ACTION_FILTER and ACTION_EDIT open a
    // fragment, both with request code 101.
    public void setAction(String action) {

        if (!actionLocked) {
            actionLocked = true;
            pendingAction = action;
            // The selected frame is published through a static field on BBaseActivity for the
            // opened fragment to use.
            BBaseActivity.currentFrame = currentFrame;
            if (action.equals("ACTION_FILTER")) {
                ((BBaseActivity) getActivity()).openFragmentForResult(BFilterFrag.class.getName(), null, 101);
            } else if (action.equals("ACTION_EDIT")) {
                ((BBaseActivity) getActivity()).openFragmentForResult(BTextFrag.class.getName(), null, 101);
            }

        }
    }

    // Uses only the first path in the list and does nothing without a selected frame.
    public void replaceImages(ArrayList<String> list) {
        if (currentFrame != null) {
            // Frees the old bitmap so loadFrameBitmap loads the new path; edited is cleared only
            // when a live bitmap was freed.
            if (currentFrame.bitmap != null && !currentFrame.bitmap.isRecycled()) {
                currentFrame.bitmap.recycle();
                currentFrame.bitmap = null;
                currentFrame.edited = false;
            }
            String newPath = list.get(0);
            // Replaces the first path equal to the frame's imageKey in place, so the image order
            // stays the same.
            for (int i = 0; i < selectedImages.size(); i++) {
                if (selectedImages.get(i).equals(currentFrame.imageKey)) {
                    selectedImages.remove(i);
                    selectedImages.add(i, newPath);
                    break;
                }
            }

            currentFrame.imageKey = newPath;
            loadFrameBitmap(currentFrame);
        }
    }

    @Override
    public void saveAndOpenDone() {
        // Removes sticker handles and frame highlight before the base class saves.
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        resetEditState();
        super.saveAndOpenDone();
    }

    public void handleBack() {

        // Back closes the innermost open state first: the edit bar, then the sticker list, then
        // the color picker, and only then pops this fragment.
        if (bottomBarEditImage.getVisibility() != View.GONE) {
            resetEditState();
        } else if (liststicker.getVisibility() == View.VISIBLE) {
            liststicker.setVisibility(View.GONE);
            rvFramesCategory.setVisibility(View.VISIBLE);
        } else if (contBgColor.getVisibility() != View.GONE) {
            showPanel(contBg);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().overridePendingTransition(R.anim.b_slide_in_left, R.anim.b_slide_out_right);

        }
    }

    class MyICallBack implements BICallBack {
        MyICallBack() {
        }

        @Override
        public void onResult(Object o) {
            // The adapter delivers an Integer. 0 restores the default background and shows the
            // covers of enabled frames; any other value is passed to setBackgroundResource and
            // hides them.
            bgColor = ((Integer) o).intValue();
            BPhotoGridFrag.this.frameLayout.setBackgroundResource(BPhotoGridFrag.this.bgColor == 0 ? R.color.colorPrimary : BPhotoGridFrag.this.bgColor);
            for (int index = 0; index < BPhotoGridFrag.this.layoutDefinition.frames.size(); index++) {
                BFrame frame = BPhotoGridFrag.this.layoutDefinition.frames.get(index);
                if (frame.enabled) {
                    if (BPhotoGridFrag.this.bgColor == 0) {
                        frame.imageView.setVisibility(View.VISIBLE);
                    } else {
                        frame.imageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    class MyOnItemClickListener implements BCategoryAdapter.OnItemClickListener {
        MyOnItemClickListener() {
        }

        @Override
        public void onItemClick(BCategoryAdapter.ItemHolder holder, int position) {

            // Sticker asset folders are numbered from 1, so position 0 uses folder "1".
            selectedCategory = position;
            liststicker.setVisibility(View.VISIBLE);
            rvFrames.setVisibility(View.VISIBLE);

            rvFramesCategory.setVisibility(View.GONE);
            BCategoryListAdapter mAdapter = new BCategoryListAdapter(getActivity(), BMainActivity.assetLists.get(BPhotoGridFrag.this.selectedCategory), "" + (selectedCategory + 1));
            mAdapter.setOnItemClickListener(new MyOnStickerClickListener());
            rvFrames.setAdapter(mAdapter);
        }

        class MyOnStickerClickListener implements BCategoryListAdapter.OnItemClickListener {
            MyOnStickerClickListener() {
            }

            @Override
            public void onItemClick(BCategoryListAdapter.ItemHolder holder, int position) {

                selectedStickerIndex = position;

                // Builds the asset path as folder/file, for example "1/" followed by the file name
                // at that position in the category's list.
                addSticker((selectedCategory + 1) + "/" + BMainActivity.assetLists.get(BPhotoGridFrag.this.selectedCategory).get(selectedStickerIndex));

            }

        }
    }

    class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        MyOnSeekBarChangeListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

            // Routes progress to margin or radius by which seek bar moved.
            if (seekBar == BPhotoGridFrag.this.sbBorderMargin) {
                BPhotoGridFrag.this.setBorderMargin(progress);
            } else if (seekBar == BPhotoGridFrag.this.sbBorderRadius) {
                BPhotoGridFrag.this.setBorderRadius(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class MyOnClickListener implements View.OnClickListener {
        MyOnClickListener() {
        }

        @Override
        public void onClick(View arg0) {

            // A tap on empty container space deselects frames and returns to the main bottom bar.
            BPhotoGridFrag.this.clearState();
            BPhotoGridFrag.this.resetEditState();
        }
    }

    class MyOnColorChangeListener implements ColorSeekBar.OnColorChangeListener {
        @Override
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
            // The first callback comes from the initial setup and is ignored
            if (!ignoreColorChange) {
                // -1 marks a custom color; being nonzero, it also keeps covers hidden when
                // addFrame builds a new layout.
                bgColor = -1;
                frameLayout.setBackgroundColor(color);
                for (int index = 0; index < layoutDefinition.frames.size(); index++) {
                    BFrame frame = layoutDefinition.frames.get(index);
                    if (frame.enabled) {
                        frame.imageView.setVisibility(View.GONE);
                    }
                }
            }
            ignoreColorChange = false;

        }
    }

}
