/*
 * Reloads the device's images on a background thread and reports progress back to the main thread.
 * onStart creates a Handler, registers a ContentObserver on the external image store and starts a
 * loader; onStop stops the loader and unregisters the observer. The loader thread calls the
 * subclass's loadImages and then messages the handler. On the main thread the handler hides the
 * progress bar and asks the subclass to showBuckets. Each start first interrupts and joins the
 * previous loader, so two loaders never overlap.
 */
package com.norsato.gallery.ui;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsato.beautypluscamera.R;
import com.norsato.gallery.adapter.CustomImageSelectBucketAdapter;
import com.norsato.gallery.utility.Utils;

public abstract class FilesBaseFragment extends Fragment {
    protected RecyclerView recyclerView;
    protected RecyclerView selectedRecyclerView;
    protected TextView emptyView;
    protected ProgressBar progressBar;//Progress bar to show running task
    protected Handler handler;
    protected ContentObserver observer;
    protected Utils utils;

    /**
     * Codes for messages the loader thread sends to MyHandler. They are constant variables, which
     * lets them serve as switch labels.
     */
    private final int loadingMessage = 2001;
    private final int doneMessage = 2002;
    protected Thread loaderThread;
    protected CustomImageSelectBucketAdapter bucketAdapter;

    abstract protected void loadImages();

    abstract protected void showBuckets();

    /**
     * Interrupts and waits for any running loader before starting a new one, so the new loader
     * never overlaps the previous one.
     */
    private void startLoading() {
        stopLoading();
        loaderThread = new Thread(new ImageLoaderRunnable());
        loaderThread.start();
    }

    private void stopLoading() {
        // There is nothing to stop when no loader was started or the last one has already
        // finished.
        if (loaderThread == null || !loaderThread.isAlive()) return;
        loaderThread.interrupt();
        try {
            // Blocks the calling thread until the loader returns. loadImages checks the interrupt
            // flag on every row, which keeps this wait short.
            loaderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = Utils.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        selectedRecyclerView = (RecyclerView) view.findViewById(R.id.selectedRecyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptyView = (TextView) view.findViewById(R.id.text_empty_photos);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        handler = new MyHandler();
        //Reload photos whenever the external image content changes
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                startLoading();
            }
        };
        getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        startLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loader is joined before the handler is cleared, so a loader that is still finishing
        // can still post its messages.
        stopLoading();
        getActivity().getContentResolver().unregisterContentObserver(observer);
        observer = null;
        if (handler != null) {
            // Drops any loading or done messages still queued, so they do not touch the views
            // after the fragment has stopped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private class ImageLoaderRunnable implements Runnable {
        @Override
        public void run() {
            // Runs at background priority so the scan competes less with UI work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Message msg;
            // The spinner is shown only on the first load, before any bucket adapter exists. Later
            // reloads keep the current list on screen.
            if (bucketAdapter == null) {
                msg = handler.obtainMessage();
                msg.what = loadingMessage;
                msg.sendToTarget();
            }
            // Returns early if onStop or a newer load interrupted this thread.
            if (Thread.interrupted()) {
                return;
            }
            loadImages();
            msg = handler.obtainMessage();
            msg.what = doneMessage;
            msg.sendToTarget();
            if (Thread.interrupted()) {
                return;
            }
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadingMessage:
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    break;
                case doneMessage:
                    progressBar.setVisibility(View.GONE);
                    // Buckets are shown only when the list has no adapter yet, so a reload while
                    // the user is browsing does not replace the current screen.
                    if (recyclerView.getAdapter() == null)
                        showBuckets();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

}
