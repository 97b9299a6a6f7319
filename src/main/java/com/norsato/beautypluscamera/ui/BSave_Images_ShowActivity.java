/*
 * Shows the files in the app's folder on external storage as a grid and opens a tapped file in
 * BImage_Activity. onCreate sets up the global image loader and a banner, then starts loaddata.
 * That task's pre-step shows a progress dialog, its background step calls loadImagePaths to
 * replace imagePaths, and its post-step attaches a BMyImageAdpter to the grid. A tap records
 * selectedIndex and starts the viewer with request code 512; on an OK result, onActivityResult
 * removes that item from the adapter if its file no longer exists.
 */
package com.norsato.beautypluscamera.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsato.beautypluscamera.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

public class BSave_Images_ShowActivity extends Activity {

    ArrayList<String> imagePaths = new ArrayList<String>();
    int selectedIndex = -1;
    DisplayImageOptions imageOptions;
    ImageButton backButton;
    BMyImageAdpter imageAdapter;
    GridView gridView;

    File[] imageFiles;

    /**
     * Configures the ImageLoader singleton: LIFO processing serves the most recently requested
     * images first, and only one decoded size per image is kept in the memory cache.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Runs on the background thread from loaddata, so it touches no views. It returns the absolute
     * path of every entry in the folder, or an empty list if anything throws.
     */
    public ArrayList<String> loadImagePaths() {
        ArrayList<String> filePaths = new ArrayList<>();

        try{
            File folder = new File(Environment.getExternalStorageDirectory(),
                    getResources().getString(R.string.app_name));

            // Creating a missing folder means a first visit gets an empty listing instead of a
            // non-directory.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            if (folder.isDirectory()) {
                imageFiles = folder.listFiles();

                for (int insertIndex = 0; insertIndex < imageFiles.length; insertIndex++) {
                    filePaths.add(imageFiles[insertIndex]
                            .getAbsolutePath());
                }
            }
        }catch (Exception e){
            // Any failure, including a null array from listFiles, discards partial results, so the
            // caller sees no images rather than a partial list.
            filePaths.clear();
        }
        return filePaths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 512 matches the startActivityForResult call in the grid's click listener; selectedIndex
        // stays -1 until an item has been tapped.
        if (resultCode == Activity.RESULT_OK && requestCode == 512) {
            if (selectedIndex != -1) {
                File file = new File(imagePaths.get(selectedIndex));
                if (!file.exists()) {
                    imageAdapter.removeItem(selectedIndex);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        //close current activity now
        super.onBackPressed();

        overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_right);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // for set screen on 'true' now
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // for set hide full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initImageLoader(getApplicationContext());
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(0).showImageForEmptyUri(0xFF00FF00)
                .showImageOnFail(0xFF000000).cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        setContentView(R.layout.activity_save_images_show);

        //for set font of text
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/ComicSansMS3.ttf");
        TextView txtSave_images = (TextView) findViewById(R.id.txtSave_images);
        txtSave_images.setTypeface(typeface);

        // Banner setup failures are swallowed so the gallery still loads without an ad.
        try{
            AdManager adManager = new AdManager();
            RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
            adManager.addBannerAd(getApplicationContext(), bannerLayout, false);
        }catch (Exception e){
        }

        selectedIndex = -1;

        backButton = (ImageButton) findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //back on current activity now
                onBackPressed();
            }
        });

        // On API 11 and up the task runs on the thread pool instead of the default executor.
        if (Build.VERSION.SDK_INT>=11){
            new loaddata().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            new loaddata().execute();
        }
    }

    public class loaddata extends AsyncTask<Void,Void,Void>{
        ProgressDialog progressDialog;

        @Override
        @SuppressLint("InlinedApi")
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(BSave_Images_ShowActivity.this,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();

            // Clearing on the UI thread before the background load keeps the old entries from
            // showing while the new list is read.
            imagePaths.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Assigns a new list object, so imagePaths is replaced rather than filled in place.
            imagePaths = loadImagePaths();
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);

            // With no files the grid gets no adapter, and imageAdapter stays null.
            if (imagePaths != null && imagePaths.size() >= 1) {
                gridView = (GridView) findViewById(R.id.gridView1);
                imageAdapter = new BMyImageAdpter(BSave_Images_ShowActivity.this,
                        imagePaths);

                gridView.setAdapter(imageAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        Intent i = new Intent(getApplicationContext(),
                                BImage_Activity.class);
                        // The position is saved so onActivityResult can check whether the viewer
                        // deleted this file; the path goes to the viewer under the key "imageID".
                        selectedIndex = position;
                        // passing image path
                        i.putExtra("imageID", imagePaths
                                .get(position));
                        startActivityForResult(i,512);
                    }
                });
            }
            // Dismissal sits in a try block because the dialog's window may be gone if the
            // activity was closed during the load.
            try{
                progressDialog.dismiss();
            }catch (Exception e){}
        }
    }
}
