package com.norsato.magicfilter.helper;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file as JPEG off the main thread, then tells the listener on the main
 * thread.
 */
public class BSavePictureTask extends AsyncTask<Bitmap, Void, String> {
    private final File file;
    private final OnPictureSaveListener listener;

    public BSavePictureTask(File file, OnPictureSaveListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        if (bitmaps[0] == null || file == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("BSavePictureTask", "cannot write " + file, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        listener.onPictureSaved(path);
    }

    public interface OnPictureSaveListener {
        /**
         * @param path the written file, or null when there was no picture or it could not be written
         */
        void onPictureSaved(String path);
    }
}
