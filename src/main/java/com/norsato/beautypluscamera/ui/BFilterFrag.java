/*
 * Shows one image in a MagicImageView above a horizontal strip of filters and returns the filtered
 * bitmap to the calling activity. onCreate builds its frame from the shared
 * BBaseActivity.currentFrame. onViewCreated sets up the filter list, builds the MagicEngine on the
 * view and loads the frame's bitmap, and the adapter's listener switches the engine's filter as
 * the user picks one. setMagicCallback has to be called after the view exists; its result is
 * stored back into currentFrame before the activity finishes with RESULT_OK.
 */
package com.norsato.beautypluscamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.magic.adapter.BFilterAdapter;
import com.norsato.beautypluscamera.magic.helper.BFilterTypeHelper;
import com.norsato.beautypluscamera.model.BFrame;
import com.norsato.beautypluscamera.utility.BImageUtility;
import com.norsato.magicfilter.MagicEngine;
import com.norsato.magicfilter.filter.helper.BMagicFilterFactory;
import com.norsato.magicfilter.filter.helper.BMagicFilterType;
import com.norsato.magicfilter.utils.BICallBack;
import com.norsato.magicfilter.widget.MagicImageView;

public class BFilterFrag extends Fragment {
    private BImageUtility imageUtility;

    private BFrame frame;

    private Bitmap inputBitmap;

    private BFilterAdapter.onFilterChangeListener filterChangeListener
            = new MyonFilterChangeListener();

    @BindView(R.id.magicImageView) MagicImageView magicImageView;

    @BindView(R.id.recycler_view) RecyclerView rvFilters;

    /**
     * The built engine is not kept here; the filter listener reaches it through
     * MagicEngine.getInstance.
     */
    private void setupEngine() {
        new MagicEngine.Builder().build(magicImageView);
    }

    /**
     * Asks the view for the current filtered image; the result arrives in MyICallBack, which ends
     * the activity.
     */
    public void setMagicCallback() {
        magicImageView.capture(new MyICallBack());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = new BFrame(BBaseActivity.currentFrame);
        imageUtility = BImageUtility.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, null, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Released before super.onDestroyView, while the bound field still points at the view.
        magicImageView.release();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialised before the adapter and engine are set up and before the listener reads
        // getFilterType.
        BMagicFilterFactory.init();

        rvFilters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        BFilterAdapter filterAdapter = new BFilterAdapter(getActivity(), BFilterTypeHelper.filterTypes);
        rvFilters.setAdapter(filterAdapter);
        filterAdapter.setOnFilterChangeListener(filterChangeListener);

        setupEngine();

        // An already edited frame reuses its in-memory bitmap; otherwise the file at imageKey is
        // decoded through loadBitmapWithExif at decodeWidth by decodeHeight.
        inputBitmap = (frame.edited) ? frame.bitmap
                : imageUtility.loadBitmapWithExif(frame.imageKey,
                frame.decodeWidth, frame.decodeHeight);
        magicImageView.setImageBitmap(inputBitmap);
    }

    class MyonFilterChangeListener implements BFilterAdapter.onFilterChangeListener {
        @Override
        public void onFilterChanged(BMagicFilterType magicFilterType, int position) {
            // Skips setFilter when the chosen type is already the factory's current one, so
            // tapping the active filter does nothing.
            if (BMagicFilterFactory.getFilterType() != magicFilterType) {
                MagicEngine.getInstance().setFilter(magicFilterType);
            }
        }
    }

    class MyICallBack implements BICallBack {
        @Override
        public void onResult(Object result) {
            // frame.bitmap is written on the thread that delivers the result; runOnUiThread then
            // stores it in the shared currentFrame, sets RESULT_OK and finishes on the main
            // thread.
            frame.bitmap = (Bitmap) result;
            getActivity().runOnUiThread(new MyRunnable());
        }

        class MyRunnable implements Runnable {
            public void run() {
                BBaseActivity.currentFrame.bitmap = frame.bitmap;
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            }
        }
    }
}
