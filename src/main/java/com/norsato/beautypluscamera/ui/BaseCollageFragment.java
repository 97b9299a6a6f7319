/*
 * Base for collage screens: holds the bound frame lists and collage container, tracks the chosen
 * layout definition and saves the result. setLayoutList builds a BLayoutDefAdapter for the layout
 * strip and routes picks to onDefinitionChosen, an empty hook for subclasses. saveAndOpenDone
 * captures frameLayout, resizes it for layoutDefinition, saves and media-scans the image, then
 * opens the done screen with its path. The host activity must be a BBaseActivity, since the view
 * lifecycle sets its action bar and turns its collage mode off; onDestroy releases the current
 * definition's resources.
 */
package com.norsato.beautypluscamera.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.adapter.BLayoutDefAdapter;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.component.StickerView;
import com.norsato.beautypluscamera.model.BLayoutDefinition;
import com.norsato.beautypluscamera.utility.BAppUtilityMethods;
import com.norsato.beautypluscamera.utility.BICallBack;
import com.norsato.beautypluscamera.utility.BImageUtility;

import java.util.ArrayList;

public class BaseCollageFragment extends Fragment {

    public BLayoutDefinition selectedDefinition;
    @BindView(2131755287)
    protected RecyclerView rvFrames;
    @BindView(2131755284)
    protected RecyclerView rvFrames1;
    @BindView(2131755289)
    protected RecyclerView rvFramesCategory;
    @BindView(2131755288)
    protected ImageView btnServerFrames;
    @BindView(2131755286)
    protected RelativeLayout liststicker;
    @BindView(2131755303)
    protected ProgressBar progressBar;

    @BindView(2131755285)
    protected RelativeLayout rvFramesCont;
    @BindView(2131755177)
    protected FrameLayout frameLayout;

    protected StickerView stickerView;
    protected FrameLayout layoutContainer;

    protected DisplayMetrics displayMetrics;
    public boolean hasChosenLayout;
    protected int selectedCategory, selectedStickerIndex;
    protected BAppUtilityMethods utilityMethods;
    /**
     * This class never assigns it; saveAndOpenDone passes it to applyDefinitionLayout, which calls
     * computeSize on it, so it must be set before saving.
     */
    protected BLayoutDefinition layoutDefinition;
    protected BImageUtility imageUtility;

    protected ArrayList<String> selectedImages;
    private BLayoutDefAdapter layoutAdapter;

    /**
     * Replaces frameLayout's params with fresh RelativeLayout params of the definition's computed
     * size, so any rules on the old params are gone, and returns them to the caller.
     */
    protected RelativeLayout.LayoutParams applyDefinitionLayout(BLayoutDefinition definition) {

        Point size = definition.computeSize(getActivity());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size.x, size.y);
        frameLayout.setLayoutParams(layoutParams);

        return layoutParams;
    }

    /**
     * Empty hook; subclasses react to a layout picked in the list. forceChoose is false for
     * list clicks.
     */
    protected void onDefinitionChosen(BLayoutDefinition layoutDefinition, boolean forceChoose) {

    }

    /**
     * Null-safe, so onDestroy may call it before any layout was chosen.
     */
    protected void releaseLayout() {
        if (layoutDefinition != null) layoutDefinition.releaseResources();
    }

    /**
     * A new adapter is built only when none exists or a different list instance is passed
     * (identity, not equality); the same list keeps the adapter. Before building, the entry at idx
     * gets its border flag; idx out of range, such as -1, marks none. Example: setLayoutList(list,
     * 0) on a five-item list borders item 0.
     */
    protected void setLayoutList(ArrayList<BLayoutDefinition> list, int idx) {
        if (layoutAdapter == null || list != layoutAdapter.layouts) {
            if (idx >= 0 && list.size() > idx)
                list.get(idx).showBorder = true;
            layoutAdapter = new BLayoutDefAdapter(getActivity(), list, this, new BICallBack() {
                @Override
                public void onResult(Object object) {
                    onDefinitionChosen((BLayoutDefinition) object, false);
                }
            });
        }
        if (rvFrames1.getAdapter() != layoutAdapter)
            rvFrames1.setAdapter(layoutAdapter);
    }

    protected void showLayoutList(ArrayList<BLayoutDefinition> list) {
        setLayoutList(list, 0);
    }

    /**
     * The snapshot is taken before frameLayout is resized to the definition's size; a null capture
     * skips saving and leaves the screen as is.
     */
    public void saveAndOpenDone() {
        Bitmap bitmap = imageUtility.captureView(frameLayout);
        applyDefinitionLayout(layoutDefinition);
        if (bitmap != null) {
            String path = imageUtility.saveBitmap(bitmap, null);
            // The scan and the done screen need a real path; a failed save stays on the collage.
            if (path != null) {
                imageUtility.scanMediaFile(getActivity(), path);
                ((BBaseActivity) getActivity()).openActivity(BDoneFragment.class.getName(), BDoneFragment.newArguments(path, true));
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them or the key, selectedImages stays null.
        if (getArguments() != null) {

            if (getArguments().containsKey("selected_images")) {
                selectedImages = getArguments().getStringArrayList("selected_images");
            }
        }


        // Set here because onViewCreated, which runs later, reads display metrics through
        // utilityMethods.
        utilityMethods = BAppUtilityMethods.getInstance();
        imageUtility = BImageUtility.getInstance(getActivity().getApplicationContext());

    }

    @Override
    public void onDestroy() {

        releaseLayout();
        super.onDestroy();

    }

    /**
     * Collage mode is turned off whenever the view is destroyed, even if the fragment itself lives
     * on.
     */
    @Override
    public void onDestroyView() {
        ((BBaseActivity) getActivity()).setCollageMode(false);
        super.onDestroyView();
    }

    /**
     * The action bar is set before the superclass call; then the three lists get horizontal layout
     * managers, with only rvFrames1 checked for null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ((BBaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.collage_title);
        ((BBaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onViewCreated(view, savedInstanceState);

        // Cached for subclasses; needs utilityMethods from onCreate.
        displayMetrics = utilityMethods.getDisplayMetrics(getActivity());

        if (rvFrames1 != null) {
            rvFrames1.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        }
        rvFrames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvFramesCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

}
