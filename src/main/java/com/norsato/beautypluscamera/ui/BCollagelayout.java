/*
 * Fragment that places captured photos in a grid, deletes their files, and saves a snapshot of the
 * grid as one image. onCreate reads the photo paths and a count code from the arguments.
 * onCreateView maps that code to a decode sample size and a number of photos. loadImages builds
 * the view array, binds the matching row through bindImageViews and decodes each photo.
 * saveCollage copies the drawing cache and hands it to asynsaving, which crops transparent edges
 * and saves the image off the main thread, then opens BDoneFragment with the saved path.
 */
package com.norsato.beautypluscamera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.magic.ui.BCameraActivity;
import com.norsato.beautypluscamera.utility.BImageUtility;

import java.io.File;

/**
 * Shows the captured photos in a collage and saves it.
 **/
public class BCollagelayout extends Fragment {

    /**
     * Sized by loadImages to the number of photos shown, then filled by bindImageViews from the
     * row chosen by imageCount.
     */
    ImageView[] imageViews;
    /**
     * Count code from the "clickcheck" argument, default 2. It selects the row layout, while the
     * number of photos shown comes from the mapping in onCreateView.
     */
    int imageCount = 2;
    RelativeLayout collageLayout;
    /**
     * One row layout per count code from 2 to 10, stored at indexes 0 to 8.
     */
    LinearLayout[] rowLayouts = new LinearLayout[9];
    BitmapFactory.Options decodeOptions;
    View rootView;
    String imagePaths[];
    ProgressBar progressBar;

    /**
     * Scans edges for the first non-transparent pixel and crops to those bounds. -1 marks a left
     * or top bound not yet found; a fully transparent bitmap gives its top-left pixel.
     */
    public static Bitmap cropTransparentBorders(Bitmap source) {
        int height = source.getHeight();
        int width = source.getWidth();

        int leftBound = -1;
        // Scans columns from left to right and stops at the first one that holds any
        // non-transparent pixel. With getPixel called per pixel, this can take up to width times
        // height calls.
        for (int i = 0; i < width; i++) {
            if (leftBound == -1) {
                for (int j = 0; j < height; j++) {
                    if (source.getPixel(i, j) != Color.TRANSPARENT) {
                        leftBound = i;
                        break;
                    }
                }
            } else
                break;
        }

        // Unlike leftBound, this uses 0 as its not-found marker, so the scan from the right keeps
        // going while the bound is still 0.
        int rightBound = 0;
        for (int i = width - 1; i >= 0; i--) {
            if (rightBound == 0) {
                for (int j = 0; j < height; j++) {
                    if (source.getPixel(i, j) != Color.TRANSPARENT) {
                        rightBound = i;
                        break;
                    }
                }
            } else
                break;
        }

        int topBound = -1;
        for (int i = 0; i < height; i++) {
            if (topBound == -1) {
                for (int j = 0; j < width; j++) {
                    if (source.getPixel(j, i) != Color.TRANSPARENT) {
                        topBound = i;
                        break;
                    }
                }
            } else
                break;
        }

        int bottomBound = 0;
        for (int i = height - 1; i >= 0; i--) {
            if (bottomBound == 0) {
                for (int j = 0; j < width; j++) {
                    if (source.getPixel(j, i) != Color.TRANSPARENT) {
                        bottomBound = i;
                        break;
                    }
                }
            } else
                break;
        }

        // Example: a 100 by 80 bitmap with content in columns 10 to 89 and rows 5 to 74 gives
        // bounds 10, 89, 5 and 74, and a crop of 80 by 70.
        if (leftBound == -1) leftBound = topBound = 0;
        // The bounds are the outermost opaque column and row, so both are kept.
        return Bitmap.createBitmap(source, leftBound, topBound,
                rightBound - leftBound + 1, bottomBound - topBound + 1);
    }

    private void bindImageViews(View v) {


        // Reads the imageCount field, not the count passed to loadImages. Each branch binds as
        // many views as onCreateView's mapping passes for that code: code 3 binds imageView3 and
        // imageView4 for 2 photos, and code 7 binds six views.
        if (imageCount == 2) {
            rowLayouts[0].setVisibility(View.VISIBLE);
            imageViews[0] = (ImageView) v.findViewById(R.id.imageView1);
            imageViews[1] = (ImageView) v.findViewById(R.id.imageView2);

        } else if (imageCount == 3) {
            rowLayouts[1].setVisibility(View.VISIBLE);
            imageViews[0] = (ImageView) v.findViewById(R.id.imageView3);
            imageViews[1] = (ImageView) v.findViewById(R.id.imageView4);

        } else if (imageCount == 4) {
            rowLayouts[2].setVisibility(View.VISIBLE);
            imageViews[0] = (ImageView) v.findViewById(R.id.imageView5);
            imageViews[1] = (ImageView) v.findViewById(R.id.imageView6);
            imageViews[2] = (ImageView) v.findViewById(R.id.imageView7);

        } else if (imageCount == 5) {
            rowLayouts[3].setVisibility(View.VISIBLE);
            imageViews[0] = (ImageView) v.findViewById(R.id.imageView8);
            imageViews[1] = (ImageView) v.findViewById(R.id.imageView9);
            imageViews[2] = (ImageView) v.findViewById(R.id.imageView10);

        } else if (imageCount == 6) {
            rowLayouts[4].setVisibility(View.VISIBLE);
            imageViews[0] = (ImageView) v.findViewById(R.id.imageView11);
            imageViews[1] = (ImageView) v.findViewById(R.id.imageView12);
            imageViews[2] = (ImageView) v.findViewById(R.id.imageView13);
            imageViews[3] = (ImageView) v.findViewById(R.id.imageView14);

        } else if (imageCount == 7) {
            rowLayouts[5].setVisibility(View.VISIBLE);
            imageViews[0] = (ImageView) v.findViewById(R.id.imageView15);
            imageViews[1] = (ImageView) v.findViewById(R.id.imageView16);
            imageViews[2] = (ImageView) v.findViewById(R.id.imageView17);
            imageViews[3] = (ImageView) v.findViewById(R.id.imageView18);
            imageViews[4] = (ImageView) v.findViewById(R.id.imageView19);
            imageViews[5] = (ImageView) v.findViewById(R.id.imageView20);

        } else if (imageCount == 8) {
            rowLayouts[6].setVisibility(View.VISIBLE);
            imageViews[0] = (ImageView) v.findViewById(R.id.imageView21);
            imageViews[1] = (ImageView) v.findViewById(R.id.imageView22);
            imageViews[2] = (ImageView) v.findViewById(R.id.imageView23);

        } else if (imageCount == 9) {
            rowLayouts[7].setVisibility(View.VISIBLE);
            imageViews[0] = (ImageView) v.findViewById(R.id.imageView24);
            imageViews[1] = (ImageView) v.findViewById(R.id.imageView25);
            imageViews[2] = (ImageView) v.findViewById(R.id.imageView26);

        } else if (imageCount == 10) {
            rowLayouts[8].setVisibility(View.VISIBLE);
            imageViews[0] = (ImageView) v.findViewById(R.id.imageView27);
            imageViews[1] = (ImageView) v.findViewById(R.id.imageView28);
            imageViews[2] = (ImageView) v.findViewById(R.id.imageView29);
            imageViews[3] = (ImageView) v.findViewById(R.id.imageView30);
            imageViews[4] = (ImageView) v.findViewById(R.id.imageView31);

        }
    }

    private void loadImages(String[] imagePaths, int imageCount) {
        // The array length must match the number of views bindImageViews assigns for the current
        // code. Otherwise the loop below reaches an unbound view or runs past the end of the
        // array.
        imageViews = new ImageView[imageCount];
        bindImageViews(rootView);
        File f;
        Bitmap bm = null;
        for (int i = 0; i < imageCount; i++) {
            String path = imagePaths[i];
            // decodeFile returns null for a path it cannot read, which leaves that view empty.
            bm = BitmapFactory.decodeFile(path, decodeOptions);
            imageViews[i].setImageBitmap(bm);
            // Each photo file is deleted as soon as it is decoded, so the bitmaps in the views are
            // the only copy left, and decoding the same paths a second time finds nothing.
            f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    public void exitCollage() {
        // Sets the camera activity's static resumeAction to 1 before closing.
        // overridePendingTransition is called right after finish so that the slide animations
        // apply to this exit.
        BCameraActivity.resumeAction=1;
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in_left_new, R.anim.slide_out_right_new);
    }

    public void saveCollage() {
        // The drawing cache renders the whole layout as it appears on screen. It is copied before
        // the cache is disabled, because disabling the cache discards the cached bitmap.
        collageLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(collageLayout.getDrawingCache());
        collageLayout.setDrawingCacheEnabled(false);
        // From here on the task owns the copy, and onPostExecute recycles it.
        new asynsaving(bitmap, progressBar).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are optional. When they are absent, imagePaths stays null and imageCount
        // stays 2.
        if (getArguments() != null && getArguments().containsKey("path")) {
            imagePaths = getArguments().getStringArray("path");
        }
        if (getArguments() != null && getArguments().containsKey("clickcheck")) {
            imageCount = getArguments().getInt("clickcheck", 2);
        }

        // Created once and shared by every decode; onCreateView sets inSampleSize before any photo
        // is loaded.
        decodeOptions = new BitmapFactory.Options();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_collage, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        collageLayout = (RelativeLayout) rootView.findViewById(R.id.scrollViewLayout);
        rowLayouts[0] = (LinearLayout) rootView.findViewById(R.id.layout_row_1);
        rowLayouts[1] = (LinearLayout) rootView.findViewById(R.id.layout_row_2);
        rowLayouts[2] = (LinearLayout) rootView.findViewById(R.id.layout_row_3);
        rowLayouts[3] = (LinearLayout) rootView.findViewById(R.id.layout_row_4);
        rowLayouts[4] = (LinearLayout) rootView.findViewById(R.id.layout_row_5);
        rowLayouts[5] = (LinearLayout) rootView.findViewById(R.id.layout_row_6);
        rowLayouts[6] = (LinearLayout) rootView.findViewById(R.id.layout_row_7);
        rowLayouts[7] = (LinearLayout) rootView.findViewById(R.id.layout_row_8);
        rowLayouts[8] = (LinearLayout) rootView.findViewById(R.id.layout_row_9);

        // Maps the count code to the photos shown and the sample size. Codes 2 and 3 show 2 photos
        // at default sampling. Codes 4, 5, 8 and 9 show 3, and code 6 shows 4, all at full size.
        // Code 7 shows 6 and any other code shows 5, both at inSampleSize 2, which halves each
        // side, so a 4000 by 3000 photo decodes to 2000 by 1500.
        if (imageCount == 2 || imageCount == 3) {
            loadImages(imagePaths, 2);
        } else if (imageCount == 4 || imageCount == 5 || imageCount == 8 || imageCount == 9) {
            decodeOptions.inSampleSize = 1;
            loadImages(imagePaths, 3);
        } else if (imageCount == 6) {
            decodeOptions.inSampleSize = 1;
            loadImages(imagePaths, 4);
        } else if (imageCount == 7) {
            decodeOptions.inSampleSize = 2;
            loadImages(imagePaths, 6);
        } else {
            decodeOptions.inSampleSize = 2;
            loadImages(imagePaths, 5);

        }

        return rootView;
    }

    /**
     * onPreExecute shows the progress bar. doInBackground crops the bitmap, writes it and passes
     * the path to scanMediaFile. onPostExecute hides the bar, frees the bitmap and opens the done
     * screen.
     */
    public class asynsaving extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        ProgressBar pg;
        String filepath;
        // Kept from the start, so the save finishes after the user has left the screen.
        Context context;

        public asynsaving(Bitmap bitmap, ProgressBar progressBar) {

            this.bitmap = bitmap;
            this.pg = progressBar;
            // Must be constructed while the fragment is attached, because getActivity is read
            // here.
            this.context = getActivity().getApplicationContext();


        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cropping and saving run off the main thread; getActivity may be null here if the
            // fragment detached, so the context kept at the start is used.
            bitmap = cropTransparentBorders(bitmap);


            // A null path from saveBitmap means the save failed: both the media scan and the done
            // screen are skipped.
            filepath = BImageUtility.getInstance(context).saveBitmap(bitmap, null);
            if (filepath != null)
                BImageUtility.getInstance(context).scanMediaFile(context, filepath);


            return null;
        }

        @Override
        protected void onPostExecute(Void voi) {
            super.onPostExecute(voi);
            pg.setVisibility(View.GONE);

            // BDoneFragment receives only the file path, so the cropped bitmap is freed whether or
            // not the save succeeded.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            // The bar is hidden and the bitmap freed even after the fragment has detached; only
            // the switch to the done screen needs an activity.
            if(getActivity()==null)
                return;

            if (filepath != null)
                ((BBaseActivity) getActivity()).showFragment(BDoneFragment.class.getName(), null, BDoneFragment.newArguments(filepath, true));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pg.getVisibility() == View.GONE)
                pg.setVisibility(View.VISIBLE);
        }

    }
}
