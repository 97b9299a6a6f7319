/*
 * Image picker screen built on FilesBaseFragment. On the loader thread it reads every external
 * image from MediaStore, keeps those whose file exists and has a non-zero size, and groups them
 * into albums. On the main thread it shows an album grid, then an image grid for the album that
 * was tapped. Selections live in the image adapter's selectedImages list and are mirrored in a
 * horizontal strip and in the toolbar title count. finishSelection returns the chosen paths
 * through the activity result. handleBack steps from images back to albums, then clears the
 * selection, then finishes.
 */
package com.norsato.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsato.beautypluscamera.R;
import com.norsato.gallery.adapter.CustomImageSelectAdapter;
import com.norsato.gallery.adapter.CustomImageSelectBucketAdapter;
import com.norsato.gallery.adapter.CustomImageSelectSelectedAdapter;
import com.norsato.gallery.model.FileImage;
import com.norsato.gallery.model.GalleryBucket;
import com.norsato.gallery.utility.ICallBack;

import java.io.File;
import java.util.ArrayList;

public class PhotosFragment extends FilesBaseFragment {
    private GridLayoutManager bucketLayoutManager;
    private GridLayoutManager imageLayoutManager;
    /**
     * Rebuilt by buildBuckets on the loader thread and read by showBuckets on the main thread.
     */
    private ArrayList<GalleryBucket> buckets;
    private CustomImageSelectSelectedAdapter selectedAdapter;
    private CustomImageSelectAdapter selectAdapter;
    /**
     * Every image kept by the last completed load, in reversed query order. It is cleared and
     * refilled on each reload.
     */
    public ArrayList<FileImage> allImages;
    /**
     * Column order matters here, because loadImages reads each column by its index in this array.
     */
    private final String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.BUCKET_ID,
    };
    private int maxSelect;
    private boolean multiSelect;

    /**
     * Matches images by file path. It returns 0 when nothing matches, which is still a valid
     * position for a non-empty list.
     */
    private int indexOfImage(ArrayList<FileImage> images, FileImage image) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).path.equals(image.path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The first call creates the adapter and its tap callback. Later calls reuse that adapter and
     * only swap in the album's images, so the selection list carries over between albums.
     */
    private void showImageGrid(final ArrayList<FileImage> images) {
        if (images != null && images.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(imageLayoutManager);
            if (selectAdapter == null)
                selectAdapter = new CustomImageSelectAdapter(getActivity(), images, new ICallBack() {
                    @Override
                    public void onCallBack(Object t) {
                        FileImage image = (FileImage) t;
                        // Refreshes the strip and the title count from the adapter's current
                        // selection.
                        updateSelectedView();
                        if (selectAdapter.selectedImages.size() == 0) {
                            ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(R.string.gallery_title);
                        } else {
                            ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(String.format(getString(R.string.gallery_count_selected), selectAdapter.selectedImages.size()));
                        }
                        if (!multiSelect) {
                            Bundle bundle = new Bundle();
                            int index = indexOfImage(images, image);
                            bundle.putInt("pos", index);
                            bundle.putParcelableArrayList("list", images);
                            return;
                        }
                        // A multi-select limited to one image ends at the first tap, without
                        // waiting for Done.
                        if (maxSelect == 1)
                            finishSelection();
                    }
                }, multiSelect);
            else
                selectAdapter.images = images;
            // Animations are turned back on whenever a grid is shown. MyICallBack turns them off
            // before it redraws the grid after a removal from the strip.
            selectAdapter.animationDisabled = false;
            recyclerView.setAdapter(selectAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Acts only for multi-select with a limit other than one, and hides the strip when nothing is
     * selected. The strip adapter is created once over the same selectedImages list; after that it
     * is only told to redraw.
     */
    private void updateSelectedView() {
        if (multiSelect && maxSelect != 1) {
            ArrayList<FileImage> images = selectAdapter.selectedImages;
            if (images == null || images.size() == 0) {
                selectedRecyclerView.setVisibility(View.GONE);
            } else {
                selectedRecyclerView.setVisibility(View.VISIBLE);
            }
            // A null selection list leaves the strip hidden and its adapter untouched.
            if (images == null) return;
            if (selectedAdapter == null) {
                selectedAdapter = new CustomImageSelectSelectedAdapter(getActivity(), images, new MyICallBack());
                selectedRecyclerView.setAdapter(selectedAdapter);
            } else {
                selectedAdapter.images = images;
                selectedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void showBuckets() {
        if (allImages != null && allImages.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(bucketLayoutManager);
            if (bucketAdapter == null) {
                bucketAdapter = new CustomImageSelectBucketAdapter(getActivity(), buckets, new MyICallBack1());
            } else bucketAdapter.buckets = buckets;
            recyclerView.setAdapter(bucketAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a new album each time an image's bucket name differs from the previous image's, so it
     * relies on each album's images being adjacent, which the BUCKET_ID sort in loadImages
     * provides. For example, names A, A, B give album A with count 2, whose cover is the first A's
     * path, then album B with count 1.
     */
    public void buildBuckets(ArrayList<FileImage> images) {
        if (buckets == null) {
            buckets = new ArrayList();
        } else buckets.clear();
        String bucketName = "";
        int total = 0;
        ArrayList<FileImage> imagesInBucket = null;
        GalleryBucket bucket = null;
        for (int i = 0; i < images.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so images with no bucket name are
            // grouped like any others.
            if (!TextUtils.equals(bucketName, images.get(i).bucketName)) {
                if (bucket != null) {
                    bucket.images = imagesInBucket;
                    bucket.count = total;
                }
                total = 0;
                bucketName = images.get(i).bucketName;
                bucket = new GalleryBucket(bucketName, images.get(i).path);
                buckets.add(bucket);
                imagesInBucket = new ArrayList();
            }
            total++;
            imagesInBucket.add(images.get(i));
        }
        // Fills in the last album, because the loop only completes an album when the next one
        // begins.
        if (bucket != null) {
            bucket.images = imagesInBucket;
            bucket.count = total;
        }
    }

    @Override
    protected void loadImages() {
        String selection = null;
        String selectionArgs[] = null;
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.Media.BUCKET_ID);
        // A null cursor leaves allImages and the albums from the previous load unchanged.
        if (cursor == null) return;
        ArrayList<FileImage> images = new ArrayList<>(cursor.getCount());
        String type = "TYPE_PHOTO";
        if (cursor.moveToLast()) {
            do {
                // Checked on every row so that stopLoading's interrupt ends a long scan quickly.
                // The cursor is closed before returning.
                if (Thread.interrupted()) {
                    cursor.close();
                    return;
                }
                long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                long dateTaken = cursor.getLong(cursor.getColumnIndex(projection[2]));
                String path = cursor.getString(cursor.getColumnIndex(projection[3]));
                String bucket = cursor.getString(cursor.getColumnIndex(projection[4]));
                long size = cursor.getLong(cursor.getColumnIndex(projection[5]));
                int width = cursor.getInt(cursor.getColumnIndex(projection[6]));
                int height = cursor.getInt(cursor.getColumnIndex(projection[7]));
                int bucketId = cursor.getInt(cursor.getColumnIndex(projection[8]));
                // Every kept image gets type TYPE_PHOTO and extra 0.
                if (new File(path).exists() && size != 0)
                    images.add(new FileImage(type, id, name, dateTaken, path, bucket, 0, size, width, height,bucketId));
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        // allImages is replaced only after the scan completes, so an interrupted scan leaves the
        // previous contents intact.
        if (allImages == null) allImages = new ArrayList<>();
        allImages.clear();
        allImages.addAll(images);
        buildBuckets(allImages);
    }

    /**
     * Handles a tap on an image in the selected strip. It unselects the image, removes it from
     * selectedImages, refreshes the strip and the title, and redraws the grid with animations off.
     */
    class MyICallBack implements ICallBack {

        @Override
        public void onCallBack(Object t) {
            FileImage image = (FileImage) t;
            image.selected = false;
            selectAdapter.selectedImages.remove(image);
            updateSelectedView();
            if (selectAdapter.selectedImages.size() == 0) {
                ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(R.string.gallery_title);
            } else {
                ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(String.format(getString(R.string.gallery_count_selected), selectAdapter.selectedImages.size()));
            }
            selectAdapter.animationDisabled = true;
            selectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns at once in single-select mode. With nothing selected it shows a message. Otherwise
     * it needs at least exactSelectCount images: with exactSelectCount 3 and two images selected
     * it shows the minimum message, while with three or more it returns their paths under
     * selected_images with RESULT_OK and finishes.
     */
    public void finishSelection() {
        if (!multiSelect) return;
        if (selectAdapter == null || selectAdapter.selectedImages == null || selectAdapter.selectedImages.size() == 0) {
            utils.showMessage(recyclerView, getString(R.string.gallery_none_selected));
            return;
        }
        if (selectAdapter != null && selectAdapter.selectedImages != null && selectAdapter.selectedImages.size() >= ((GalleryActivity) getActivity()).exactSelectCount) {
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < selectAdapter.selectedImages.size(); i++) {
                images.add(selectAdapter.selectedImages.get(i).path);
            }
            bundle.putStringArrayList("selected_images", images);
            returnIntent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        } else {
            utils.showMessage(recyclerView, String.format(getString(R.string.gallery_min_select), ((GalleryActivity) getActivity()).exactSelectCount));
        }
    }

    /**
     * Back from the image grid returns to the albums. Back from the albums first clears any
     * selection, and it finishes only when nothing is selected. With any other adapter on screen
     * it finishes.
     */
    public void handleBack() {
        if (recyclerView.getAdapter() == selectAdapter) {
            showBuckets();
        } else if (recyclerView.getAdapter() == bucketAdapter) {
            if (selectAdapter == null || selectAdapter.selectedImages == null || selectAdapter.selectedImages.size() <= 0) {
                getActivity().finish();
            } else {
                for (int i = 0; i < selectAdapter.selectedImages.size(); i++) {
                    // The selected flag is reset on each image before the list is cleared, so no
                    // image still reports itself as selected.
                    selectAdapter.selectedImages.get(i).selected = false;
                }
                selectAdapter.selectedImages.clear();
                updateSelectedView();
                ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(R.string.gallery_title);
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the limits once from the host activity, which must be a GalleryActivity.
        multiSelect = ((GalleryActivity) getActivity()).multiSelect;
        maxSelect = ((GalleryActivity) getActivity()).maxSelectCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Albums are laid out two per row and images four per row.
        bucketLayoutManager = new GridLayoutManager(getActivity(), 2);
        imageLayoutManager = new GridLayoutManager(getActivity(), 4);
        // The strip height is the screen width divided by 4.5; for example, a 1080 px wide screen
        // gives 240 px.
        selectedRecyclerView.getLayoutParams().height = (int) (utils.getDisplayMetrics(getActivity()).widthPixels / 4.5f);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        selectedRecyclerView.setVisibility(View.GONE);
        // Adapters outlive the view, so a recreated view gets them back at once. Because the list
        // then already has an adapter, the done handler also skips showBuckets.
        if (bucketAdapter != null)
            recyclerView.setAdapter(bucketAdapter);
        if (selectedAdapter != null)
            selectedRecyclerView.setAdapter(selectedAdapter);
    }

    /**
     * Handles a tap on an album by opening its image grid.
     */
    class MyICallBack1 implements ICallBack {

        @Override
        public void onCallBack(Object t) {
            GalleryBucket bucket = (GalleryBucket) t;
            showImageGrid(bucket.images);
        }
    }
}
