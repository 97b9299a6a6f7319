package com.norsato.beautypluscamera.utility;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.norsato.beautypluscamera.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Singleton of image helpers that keeps the most recent Context in a static field for creating
 * output files.
 */
@SuppressLint("NewApi")
public class BImageUtility {

    static Context appContext;
    private static BImageUtility instance = null;
    public final String imageExtension = ".jpg";
    public final String videoExtension = ".mp4";

    private BImageUtility() {
    }

    /**
     * Return the instance of this class to use.
     *
     * @return Instance of this class
     */

    public static BImageUtility getInstance(Context context) {

        if (instance == null) {
            instance = new BImageUtility();
        }
        // The context is replaced on every call, so file helpers use whichever context was passed
        // last; passing an activity keeps it referenced after it finishes.
        appContext = context;
        return instance;
    }

    /**
     * This method copies the source bitmap in to a new bitmap with given dimensions and returns
     * the newly created bitmap.
     *
     * @param sourceBitmap The Source Bitmap to be copied.
     * @param destWidth    Width of the destination bitmap.
     * @param destHeight   Height of the destination bitmap.
     * @return Bitmap with given height and weight.
     */
    private Bitmap scaleBitmap(Bitmap sourceBitmap, int destWidth, int destHeight) {

        // Stretches the source to exactly the given size; callers are expected to choose
        // dimensions that keep the aspect ratio.
        Bitmap newBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);

        float originalWidth = sourceBitmap.getWidth();
        float originalHeight = sourceBitmap.getHeight();

        float scaleX = destWidth / originalWidth;
        float scaleY = destHeight / originalHeight;
        float pivotX = destWidth / 2f;
        float pivotY = destHeight / 2f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(newBitmap);
        canvas.setMatrix(scaleMatrix);
        // Draws centred about the pivot so the scale about the centre fills the whole target; a
        // 100x50 source into 200x100 scales by 2 on both axes.
        canvas.drawBitmap(sourceBitmap, pivotX - sourceBitmap.getWidth() / 2, pivotY
                - sourceBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return newBitmap;
    }

    /**
     * Returns the smallest power of two at which neither halved side is above the request; a
     * 4000x3000 image asked for 1000x750 gives 2, since 2000/2=1000 and 1500/2=750 are not above it.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int oldH = options.outHeight;
        final int oldW = options.outWidth;
        int inSampleSize = 1;

        if (oldH > reqHeight || oldW > reqWidth) {
            int halfOldH = oldH / 2;
            int halfOldW = oldW / 2;

            while ((halfOldH / inSampleSize) > reqHeight
                    || (halfOldW / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Method to resize a bitmap to the mentioned width and height with aspect ratio maintained.
     *
     * @param srcBitmap  Source Bitmap.
     * @param destWidth  The width to which source bitmap be resized.
     * @param destHeight The height to which source bitmap be resized.
     * @return Resized Bitmap corresponding to given parameters.
     */
    public Bitmap resizeBitmap(Bitmap srcBitmap, int destWidth, int destHeight) {

        // Keeps the aspect ratio by fixing the longer side's target and deriving the other; a
        // 400x800 source with 300x600 requested gives width 600*0.5=300.
        float aspectRatio = srcBitmap.getWidth() /
                (float) srcBitmap.getHeight();

        if (srcBitmap.getHeight() > srcBitmap.getWidth()) {
            destWidth = (int) (destHeight * aspectRatio);
        } else {
            destHeight = (int) (destWidth / aspectRatio);
        }

        return scaleBitmap(srcBitmap, destWidth, destHeight);
    }

    public Bitmap captureView(View view) {

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);

        // Lays the view out at its layout params size; WRAP_CONTENT or MATCH_PARENT give negative
        // values here, so those params need fixed sizes.
        view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);

        view.draw(canvas);
        return returnedBitmap;
    }

    public Bitmap loadBitmapWithExif(String path, int width, int height) {

        File f = new File(path);
        f.length();

        // -1 marks an unknown orientation; a read failure leaves it and the method returns null.
        // A flipped orientation decodes as stored.
        int rotation = -1;

        try {
            ExifInterface ef = new ExifInterface(path);
            int orientation = ef.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    rotation = 0;
                    break;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }

        Bitmap ret = null;
        if (rotation != -1) {
            ret = decodeSampledRotatedBitmap(path, width, height, rotation);
        }
        return ret;
    }

    public Bitmap decodeSampledRotatedBitmap(String path, int width, int height, int rotation) {

        Bitmap outputBitmap = null;
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The first pass reads only the dimensions, so no pixels are allocated before the
            // sample size is known.
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(f);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            int scale = calculateInSampleSize(options, width, height);

            // Fresh options so the bounds-only flag and dimension fields from the first pass do
            // not carry into the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = true;

            FileInputStream stream = new FileInputStream(f);
            if (rotation == 0) {
                outputBitmap = BitmapFactory.decodeStream(stream, null, options);
            } else {
                Bitmap unrotatedBitmap = BitmapFactory.decodeStream(stream, null, options);
                // Pixel data that cannot be decoded gives no bitmap to rotate.
                if (unrotatedBitmap == null) {
                    stream.close();
                    return null;
                }
                Matrix matrix = new Matrix();
                matrix.preRotate(rotation);
                outputBitmap = Bitmap.createBitmap(unrotatedBitmap, 0, 0, unrotatedBitmap.getWidth(), unrotatedBitmap.getHeight(), matrix, true);
                // createBitmap can return the same object when nothing changes, so the source is
                // recycled only when a new bitmap was made.
                if (unrotatedBitmap != outputBitmap) {
                    unrotatedBitmap.recycle();
                    unrotatedBitmap = null;
                }
            }
            stream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return outputBitmap;
    }

    /**
     * Runs the decode off the main thread; the callback runs on the main thread with the bitmap,
     * or null when cancelled.
     */
    public AsyncTask<String, Void, Bitmap> loadBitmapAsync(BICallBack callBack,
                                                           String path, int width, int height) {
        return new FetchBitmap(callBack, path, width, height).execute(path);
    }

    /**
     * Helper class to asynchronously obtain the bitmap using the path.
     */
    private class FetchBitmap extends AsyncTask<String, Void, Bitmap> {

        private BICallBack callback;
        String path;
        int reqWidth;
        int reqHeight;

        FetchBitmap(BICallBack callback, String path, int w, int h) {
            this.callback = callback;
            this.path = path;
            this.reqWidth = w;
            this.reqHeight = h;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeInBackground(params);
        }

        /**
         * To be run on the background thread. Do the processing here.
         *
         * @param params Input to be processed for obtaining the output.
         * @return Output as obtained after processing the input.
         */
        protected Bitmap decodeInBackground(String... params) {

            if (isCancelled()) {
                return null;
            }

            Bitmap bitmapImage = null;
            // Zero for both sizes means a full-resolution load with no sampling.
            if (reqWidth == 0 && reqHeight == 0) {
                bitmapImage = loadBitmap(path);
            } else {
                bitmapImage = loadBitmapWithExif(path, reqWidth, reqHeight);

                // To make sure that the bitmap is with exact dimensions, if not scale it again; a
                // file that cannot be decoded gives null, which is delivered as it is.
                if (bitmapImage != null && bitmapImage.getHeight() < reqHeight) {

                    // Upscales only when both sides came out smaller than requested; if only one
                    // side is short, the bitmap is returned as decoded.
                    if (bitmapImage.getWidth() < reqWidth) {

                        Bitmap newBitmap = resizeBitmap(bitmapImage, reqWidth, reqHeight);
                        if (newBitmap != bitmapImage) {
                            bitmapImage.recycle();
                            bitmapImage = null;
                        }
                        bitmapImage = newBitmap;
                    }
                }
            }
            return bitmapImage;
        }

        protected void deliverResult(Bitmap res) {


            if (callback != null) {

                callback.onResult(res);
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliverResult(result);
        }
    }

    public File getPictureDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "B812_Selfie");
    }

    /**
     * Create a media output file in the app's folder, named with a timestamp when no name is given.
     *
     * @param fileName Name of the file to be created, or null for a timestamped name.
     * @param folder   Sub folder under the pictures directory, or null for the app's root folder.
     * @param fileType Extension of the file to be created.
     * @return File object if everything goes right else null.
     */
    public File createOutputFile(String fileName, String folder, String fileType) {

        File mediaStorageDir = null;
        // With a folder the file goes under Pictures/app name/folder; without one, directly under
        // an app-named folder at the storage root.
        if (folder != null) {

            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), appContext.getResources()
                    .getString(R.string.app_name) + File.separator + folder);

        } else {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                    appContext.getResources()
                            .getString(R.string.app_name));
        }
        if (!mediaStorageDir.exists()) {

            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // The timestamp has one-second resolution, so two files made in the same second with no
        // name get the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (fileName == null) {

            fileName = "img_" + timeStamp + fileType;
        } else {
            // A supplied name gets only the extension appended, so the same name reuses the same
            // path.
            fileName = fileName + fileType;
        }
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }

    public String saveBitmap(Bitmap bitmapToSave, String folder) {
        String imagePath = null;
        try {
            // createOutputFile may return null; the resulting exception is caught here and null is
            // returned.
            File pictureFile = createOutputFile(null, folder, imageExtension);
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Quality 100 gives the largest JPEG output.
            bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            imagePath = pictureFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    public void removeFromMediaStore(ContentResolver resolver, File file) {
        String filePath;
        try {
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            filePath = file.getAbsolutePath();
        }
        String selector = MediaStore.Files.FileColumns.DATA + "=?";
        Uri tempUri = MediaStore.Files.getContentUri("external");
        // MediaStore rows may store either path form, so the absolute path is tried only when the
        // canonical delete removed nothing and the two paths differ.
        if (resolver.delete(tempUri, selector, new String[]{filePath}) == 0
                && !file.getAbsolutePath().equals(filePath)) {
            // Nothing was removed by the canonical path, so retry with the absolute path.
            resolver.delete(tempUri, selector, new String[]{file.getAbsolutePath()});
        }
    }

    public void scanMediaFile(Context context, String filePath) {

        // Asks the media scanner to index the file so it appears in the gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(mediaScanIntent);
    }

    public boolean deleteFile(String path) {
        if (path == null) {
            return false;
        } else {
            File fileToDelete = new File(path);
            if (fileToDelete.exists()) {
                // Returns false for a null path, a missing file or a failed delete alike.
                return fileToDelete.delete();
            }
            return false;
        }
    }

    public Bitmap loadBitmap(String path) {

        if (path == null) {
            return null;
        }

        int rotation = -1;
        Bitmap ret = null;
        try {
            ExifInterface ef = new ExifInterface(path);
            int orientation = ef.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    rotation = 0;
                    break;
            }

            Log.i("Exif", "Exif:rotation " + rotation);

            if (rotation != -1) {
                ret = loadRotatedBitmap(path, rotation);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Decodes at full size with no sampling, so large images use full memory; throws if the file
     * cannot be opened or closed.
     */
    private Bitmap loadRotatedBitmap(String path, int rotation) throws IOException {

        File f = new File(path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPurgeable = true;

        Bitmap bitmap = null;
        FileInputStream stream = new FileInputStream(f);
        bitmap = BitmapFactory.decodeStream(stream, null, options);
        stream.close();

        if (bitmap != null) {

            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

            if (rotatedBitmap != bitmap) {
                bitmap.recycle();
                bitmap = null;
            }

            // The copy makes the result mutable ARGB_8888, then the intermediate is recycled; peak
            // memory briefly holds two full-size bitmaps.
            bitmap = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            rotatedBitmap.recycle();
            rotatedBitmap = null;
        }

        return bitmap;
    }

    /**
     * Method to create a unique file to store the image.
     *
     * @param mContext Context used to read the app's folder name.
     * @return the image file, or null if the folder can't be created
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public File createImageFile(Context mContext) {

        // go to the root directory of the SD card and retrieve the apps folder
        final File root = new File(Environment.getExternalStorageDirectory(),
                mContext.getResources().getString(R.string.app_name));
        if (!root.exists()) {
            if (!root.mkdirs()) {
                return null;
            }
        }
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "IMG_" + timeStamp;

        //this is the file which will be created in the apps directory
        return new File(root.getPath() + File.separator + imageFileName + imageExtension);
    }

    /**
     * A null result from loadBitmapWithExif is returned as it is.
     */
    public Bitmap loadScaledBitmap(String path, int width, int height) {

        Bitmap bitmapImage = loadBitmapWithExif(path, width, height);
        // To make sure that the bitmap is with exact dimensions, if not scale it again
        if (bitmapImage != null && bitmapImage.getHeight() < height) {

            if (bitmapImage.getWidth() < width) {

                Bitmap newBitmap = resizeBitmap(bitmapImage, width, height);
                if (newBitmap != bitmapImage) {
                    bitmapImage.recycle();
                    bitmapImage = null;
                }
                bitmapImage = newBitmap;
            }
        }
        return bitmapImage;
    }

}
