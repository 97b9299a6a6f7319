/*
 * Lists the image files in the app's picture directory as a three-column grid, newest first, and
 * lets the user open, select and delete them. onViewCreated starts a worker thread that fills
 * galleries from the directory and then posts refreshTask to the main thread. There updateView
 * either shows the empty text or attaches or refreshes the adapter. Clicks come back through
 * clickCallback: a primary click opens BDoneFragment on the file, and a secondary click keeps the
 * host's selection mode in step with the adapter's selectedItems. The public clearSelection and
 * confirmDelete act on that same selection.
 */
package com.norsato.beautypluscamera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.adapter.BGalleryAdapter;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.model.BGallery;
import com.norsato.beautypluscamera.utility.BICallBackClick;
import com.norsato.beautypluscamera.utility.BImageUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class BGalleryFragment extends Fragment {

    /**
     * Created by the worker on the first load, then cleared and refilled in place on later loads,
     * so the list handed to the adapter remains the one being updated.
     */
    private ArrayList<BGallery> galleries;

    private BGalleryAdapter adapter;

    @BindView(R.id.gallery_recycler_view) RecyclerView recyclerView;

    @BindView(R.id.fragment_gallery_txt_empty) TextView txtEmpty;

    private Runnable loadGalleriesTask = new MyRunnable();

    private BICallBackClick clickCallback = new MyICallBackClick();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        ButterKnife.bind(this, view);

        ((BBaseActivity) getActivity()).getSupportActionBar().show();
        ((BBaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BBaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_favorites);
        ((BBaseActivity) getActivity()).setMenuVisible(false);
        ((BBaseActivity) getActivity()).setSelectionMode(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The directory listing runs off the main thread; views are touched only through
        // refreshTask.
        new Thread(loadGalleriesTask).start();
    }

    class MyICallBackClick implements BICallBackClick {
        @Override
        public void onPrimaryClick(Object item) {
            BGallery gallery = (BGallery) item;
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", galleries);
            // The item is looked up again by title, and if nothing matches indexOfGallery returns
            // 0, so the first entry is opened. The title is the file's full path, passed as the
            // image path with the sticker hidden.
            String title = galleries.get(indexOfGallery(gallery)).getTitle();
            if (title == null) return;

            ((BBaseActivity) getActivity()).showFragment(BDoneFragment.class.getName(), null, BDoneFragment.newArguments(title, false));
        }

        @Override
        public void onSecondaryClick(Object item) {
            BGallery bGallery = (BGallery) item;
            // The clicked item is ignored; the mode only follows whether the selection is empty,
            // which lets clearSelection and the delete handler pass null after emptying it.
            if(adapter.selectedItems != null && adapter.selectedItems.size() != 0) {
                ((BSubActivity) getActivity()).setSelectionMode(true);
            } else {
                ((BSubActivity) getActivity()).setSelectionMode(false);
            }
        }
    }

    /**
     * Linear search by title that returns 0 when nothing matches, a result callers cannot tell
     * apart from a match at the first position.
     */
    private int indexOfGallery(BGallery gallery) {
        for (int i = 0; i < galleries.size(); i++) {
            if (galleries.get(i).getTitle().equals(gallery.getTitle())) return i;
        }
        return 0;
    }

    /**
     * A missing or empty list shows txtEmpty and hides the grid. Otherwise the adapter is created
     * once; the first call attaches it and returns, and later calls only notify it of changes.
     */
    private void updateView() {
        if(galleries == null || galleries.size() <= 0) {
            txtEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        txtEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if(adapter == null) {
            adapter = new BGalleryAdapter(getActivity(), galleries, clickCallback);
        }

        if(recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
            return;
        }

        adapter.notifyDataSetChanged();
    }

    private Runnable refreshTask = new MyRunnable1();

    class MyRunnable1 implements Runnable {
        public void run() {
            // getActivity is null once the fragment has been detached, and the update is skipped
            // then.
            if (getActivity() != null) {
                updateView();
            }
        }
    }

    class MyRunnable implements Runnable
    {
        public void run()
        {
            // Runs on a worker thread and mutates galleries while the adapter may read it.
            // listFiles returns null if the directory is unreadable. The activity is read once:
            // the user may leave the screen, detaching the fragment, before the listing ends.
            Activity activity = getActivity();
            if (activity == null) return;
            File favoritesDir = BImageUtility.getInstance(activity.getApplicationContext()).getPictureDirectory();
            File[] files = favoritesDir.listFiles();
            if (galleries == null) {
                galleries = new ArrayList<BGallery>();
            } else {
                galleries.clear();
            }
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // File.toString gives the full path, used as the title, and the loop index i
                    // becomes the gallery's id.
                    String title = files[i].toString();
                    galleries.add(new BGallery(i, files[i].lastModified(), title));
                    // Sorting after each add keeps the list ordered, so it ends newest first by
                    // lastModified.
                    Collections.sort(galleries, new DateComparator());
                }
            }

            activity.runOnUiThread(refreshTask);
        }
    }

    private class DateComparator implements Comparator {

        /**
         * Newer comes first: with dates 200 and 100 the difference is 100, so -1 puts the 200
         * entry ahead, while equal dates give 0.
         */
        public int compareByDate(BGallery gallery, BGallery gallery2) {
            long timeDifference = gallery.getDateAdded() - gallery2.getDateAdded();
            if (timeDifference > 0) {
                return -1;
            }
            if (timeDifference < 0) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object o, Object o2) {
            return compareByDate((BGallery) o, (BGallery) o2);
        }
    }

    /**
     * With a non-empty selection, clears each item's selected flag and the selection list,
     * refreshes the grid and lets onSecondaryClick switch selection mode off. With nothing
     * selected, finishes the host activity with the enter/exit transition instead.
     */
    public void clearSelection() {
        if (adapter != null && adapter.selectedItems != null && adapter.selectedItems.size() != 0) {
            Iterator<BGallery> it = adapter.selectedItems.iterator();
            while (it.hasNext()) {
                it.next().selected = false;
            }

            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
            clickCallback.onSecondaryClick(null);
            return;
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public void confirmDelete() {
        showDeleteDialog();
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.alert_dialog_title));
        builder.setMessage(getString(R.string.alert_dialog_message));
        // The negative button has no listener, so it only closes the dialog.
        builder.setNegativeButton(getString(R.string.alert_Negative_Button), null);
        builder.setPositiveButton(getString(R.string.alert_Positive_Button), new MyOnClickListener());
        builder.show();
    }

    class MyOnClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            // For each selected item, deletes the file at its path, removes it from galleries and
            // refreshes the grid, then removes it from the media store. Afterwards the selection
            // is emptied and onSecondaryClick turns selection mode off.
            Iterator<BGallery> it = adapter.selectedItems.iterator();
            while(it.hasNext()) {
                BGallery gallery = it.next();
                BImageUtility.getInstance(getActivity().getApplicationContext()).deleteFile(gallery.getTitle());
                galleries.remove(gallery);
                adapter.notifyDataSetChanged();
                BImageUtility.getInstance(getActivity().getApplicationContext()).removeFromMediaStore(getActivity().getContentResolver(), new File(gallery.getTitle()));
            }

            adapter.selectedItems.clear();
            clickCallback.onSecondaryClick(null);
        }
    }
}
