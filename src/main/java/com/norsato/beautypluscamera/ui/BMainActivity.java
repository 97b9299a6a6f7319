/*
 * Main activity that starts the app's features and routes their results into collage and edit
 * screens. openFeature records the chosen feature in lastFeature, checks permissions and starts a
 * camera or gallery screen. A later permission grant replays the feature through
 * onRequestPermissionsResult. A gallery result comes back to onActivityResult, which uses
 * lastFeature to decide which screen receives the picked paths. onCreate also loads the asset file
 * names of folders "0" to "16" and sixteen thumbnails from folder "0" into static fields, then
 * sets up the toolbar and shows BHomeFrag. Back presses go first to a visible collage or edit
 * screen.
 */
package com.norsato.beautypluscamera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.magic.ui.BCameraActivity;
import com.norsato.beautypluscamera.utility.BPermissionsUtility;
import com.norsato.gallery.ui.GalleryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BMainActivity extends BBaseActivity {

    /**
     * Asset file name lists for folders "1" to "16", in folder order: index 0 holds folder "1" and
     * index 15 holds folder "16". Folder "0" is kept apart in assetList0 and is used only for the
     * thumbnails here. The list is filled in onCreate only after all seventeen folders have been
     * listed.
     */
    static ArrayList<ArrayList<String>> assetLists;
    // image list
    public static ArrayList<String> assetList1;
    public static ArrayList<String> assetList2;
    public static ArrayList<String> assetList3;
    public static ArrayList<String> assetList4;
    public static ArrayList<String> assetList5;
    public static ArrayList<String> assetList6;
    public static ArrayList<String> assetList7;
    public static ArrayList<String> assetList8;
    public static ArrayList<String> assetList9;
    public static ArrayList<String> assetList10;
    public static ArrayList<String> assetList11;
    public static ArrayList<String> assetList12;
    public static ArrayList<String> assetList14;
    public static ArrayList<String> assetList13;
    public static ArrayList<String> assetList16;
    public static ArrayList<String> assetList15;
    public static ArrayList<String> assetList0;

    /**
     * Sixteen drawables decoded from the first sixteen files of folder "0", in listing order. It
     * stays empty if any of them fails to open.
     */
    static ArrayList<Drawable> thumbnails;
    /**
     * Scratch array that the thumbnails are decoded into before they are copied to thumbnails.
     */
    Drawable[] thumbnailDrawables = new Drawable[16];
    /**
     * Static so that a permission grant or activity result can replay or interpret the last
     * requested feature. It is kept in the saved state too, as the process may be recreated while
     * the picker or the permission dialog is open.
     */
    public static String lastFeature;

    /**
     * Returns without starting anything when a permission check fails or the feature string is
     * unknown. lastFeature is already set by then, so the permission callback can replay the
     * request. feature must not be null, since equals is called on it. Only the camera and gallery
     * branches end with the slide-up transition.
     */
    public void openFeature(String feature){
        lastFeature = feature;
        // The three camera features differ only in the "cameraback" extra: false for CAMERA,
        // absent for CAMERA2 and true for CAMERA3. A missing camera permission stops the method
        // before storage is checked. After that permission is granted, the replay reaches the
        // storage check.
        if(feature.equals("CAMERA")) {
            if (!BPermissionsUtility.getInstance().checkCameraPermission(BMainActivity.this))
                return;
            if (!BPermissionsUtility.getInstance().checkWriteStoragePermission(BMainActivity.this))
                return;
            Intent intent = new Intent(BMainActivity.this, BCameraActivity.class);
            intent.putExtra("cameraback", false);
            startActivity(intent);
        }
        else if(feature.equals("CAMERA2")){
            if (!BPermissionsUtility.getInstance().checkCameraPermission(BMainActivity.this))
                return;
            if (!BPermissionsUtility.getInstance().checkWriteStoragePermission(BMainActivity.this))
                return;
            Intent intent = new Intent(BMainActivity.this, BCameraActivity.class);
            startActivity(intent);
        }
        else if(feature.equals("CAMERA3")){
            if (!BPermissionsUtility.getInstance().checkCameraPermission(BMainActivity.this))
                return;
            if (!BPermissionsUtility.getInstance().checkWriteStoragePermission(BMainActivity.this))
                return;
            Intent intent = new Intent(BMainActivity.this, BCameraActivity.class);
            intent.putExtra("cameraback", true);
            startActivity(intent);
        }
        else if(feature.equals("COLLAGE")){
            // COLLAGE and ACTION_SCRAP_BOOK start the same picker with request code 501.
            // onActivityResult tells them apart only through lastFeature.
            if (!BPermissionsUtility.getInstance().checkWriteStoragePermission(BMainActivity.this))
                return;
            Intent intent = new Intent(BMainActivity.this, GalleryActivity.class);
            intent.putExtra("is_multi_select", true);
            intent.putExtra("max_select_images", 9);
            startActivityForResult(intent, 501);
        }
        else if(feature.equals("ACTION_SCRAP_BOOK")){
            if (!BPermissionsUtility.getInstance().checkWriteStoragePermission(BMainActivity.this))
                return;
            Intent intent = new Intent(BMainActivity.this, GalleryActivity.class);
            intent.putExtra("is_multi_select", true);
            intent.putExtra("max_select_images", 9);
            startActivityForResult(intent, 501);
        }
        else if(feature.equals("EDIT")){
            if (!BPermissionsUtility.getInstance().checkWriteStoragePermission(BMainActivity.this))
                return;
            // With the exact and maximum counts both 1, EDIT expects a single path back in
            // "selected_images", and onActivityResult passes it on to BProEdit.
            Intent intent = new Intent(BMainActivity.this, GalleryActivity.class);
            intent.putExtra("is_multi_select", true);
            intent.putExtra("exact_select_images", 1);
            intent.putExtra("max_select_images", 1);
            startActivityForResult(intent, 501);
        }
        else if(feature.equals("FOLDER")){
            if (!BPermissionsUtility.getInstance().checkWriteStoragePermission(BMainActivity.this))
                return;
            // FOLDER opens the gallery screen through openActivity and returns, so it gets no
            // slide transition and no activity result.
            openActivity(BGalleryFragment.class.getName(), null);
            return;
        }
        else {
            return;
        }

        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets Calligraphy apply custom fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 501 means gallery picks and 101 means an edited frame. A collage screen that is
        // already open gets its images replaced instead of a new screen being opened.
        if (resultCode == Activity.RESULT_OK && requestCode == 501) {
            // The result is ignored when the extras lack "selected_images" or the list is empty,
            // so an empty pick leaves the screen as it is.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("selected_images")) {
                ArrayList<String> arrayList = data.getExtras().getStringArrayList("selected_images");
                if (arrayList != null && arrayList.size() > 0) {
                    Bundle bundle = data.getExtras();
                    BPhotoGridFrag fragIntermediate = (BPhotoGridFrag) getSupportFragmentManager().findFragmentByTag(BPhotoGridFrag.class.getName());
                    BPhotoFreeCollageFrag fragFreeIntermediate = ((BPhotoFreeCollageFrag) getSupportFragmentManager().findFragmentByTag(BPhotoFreeCollageFrag.class.getName()));
                    // An open grid screen takes precedence over an open free collage screen when
                    // both are found. When neither is open, lastFeature, which must be non-null
                    // here, chooses the new screen.
                    if (fragIntermediate != null) {
                        fragIntermediate.replaceImages(arrayList);
                    } else if (fragFreeIntermediate != null) {
                        fragFreeIntermediate.replaceImagePath(arrayList);
                    } else {
                        // lastFeature was restored in onCreate if the process was recreated.
                        if (lastFeature.equals("COLLAGE")) {
                            showFragment(BPhotoGridFrag.class.getName(), BHomeFrag.class.getName(), bundle);
                        } else if (lastFeature.equals("ACTION_SCRAP_BOOK")) {
                            showFragment(BPhotoFreeCollageFrag.class.getName(), BHomeFrag.class.getName(), bundle);
                        }else{
                            // For any other lastFeature, such as a camera feature, the picked
                            // paths are dropped. For EDIT, the whole extras bundle, including the
                            // one-element list, goes to BProEdit.
                            if(lastFeature.equals("EDIT")) {
                                openActivity(BProEdit.class.getName(), bundle);

                            }
                        }
                    }
                }
            }
        }else if(resultCode== Activity.RESULT_OK && requestCode==101){
            // BBaseActivity.currentFrame must be non-null whenever either collage screen is found,
            // since its bitmap is read without a check.
            BPhotoGridFrag fragIntermediate = (BPhotoGridFrag) getSupportFragmentManager().findFragmentByTag(BPhotoGridFrag.class.getName());
            BPhotoFreeCollageFrag fragFreeIntermediate = ((BPhotoFreeCollageFrag) getSupportFragmentManager().findFragmentByTag(BPhotoFreeCollageFrag.class.getName()));
            if (fragIntermediate != null) {
                // The edited bitmap arrives through the static BBaseActivity.currentFrame and not
                // through the intent. That frame is cleared only after a collage screen has used
                // it.
                fragIntermediate.setFrameBitmap(BBaseActivity.currentFrame.bitmap);
            }else if (fragFreeIntermediate != null) {
                fragFreeIntermediate.applyEditedBitmap(BBaseActivity.currentFrame.bitmap);
            }
            else {
                return;
            }
            // This is the field inherited from BBaseActivity that the branches above read.
            currentFrame = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Checks run in a fixed order: a visible grid screen, then a visible free collage screen,
        // then a visible BProEdit. The first match handles back itself, so the default back and
        // the slide-down transition are skipped. A screen that is found by tag but is not visible
        // does not take the press.
        BPhotoGridFrag fragIntermediate = (BPhotoGridFrag) getSupportFragmentManager().findFragmentByTag(BPhotoGridFrag.class.getName());
        BPhotoFreeCollageFrag fragFreeIntermediate = ((BPhotoFreeCollageFrag) getSupportFragmentManager().findFragmentByTag(BPhotoFreeCollageFrag.class.getName()));
        BProEdit proEdit=((BProEdit)getSupportFragmentManager().findFragmentByTag(BProEdit.class.getName()));

        if (fragIntermediate != null && fragIntermediate.isVisible()) {
            fragIntermediate.handleBack();
            return;
        }
        else if (fragFreeIntermediate != null && fragFreeIntermediate.isVisible()) {
            fragFreeIntermediate.handleBack();
            return;
        }
        else if (proEdit != null && proEdit.isVisible()) {
            proEdit.navigateBack(true);
            return;
        }

        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // lastFeature is static, but a recreated process starts with it null, so it is restored
        // from the state written in onSaveInstanceState.
        if (savedInstanceState != null) {
            lastFeature = savedInstanceState.getString("lastFeature");
        }

        BUtls.doneScreenCount = 0;

        // Both collections are recreated on every onCreate, so a second creation replaces them
        // rather than appending to them.
        assetLists = new ArrayList<ArrayList<String>>();
        thumbnails = new ArrayList<Drawable>();

        try {
            // If any listing throws IOException, the adds below are skipped and assetLists stays
            // empty. Lists read before the failure are replaced, while later ones keep their
            // earlier static values, which are null on first creation. assetList0 is listed last,
            // so the thumbnail block then reads a stale or null list. A null list there throws
            // NullPointerException, which is not caught.
            assetList1 = new ArrayList<String>(Arrays.asList(getAssets().list("1")));
            assetList2 = new ArrayList<String>(Arrays.asList(getAssets().list("2")));
            assetList3 = new ArrayList<String>(Arrays.asList(getAssets().list("3")));
            assetList4 = new ArrayList<String>(Arrays.asList(getAssets().list("4")));
            assetList5 = new ArrayList<String>(Arrays.asList(getAssets().list("5")));
            assetList6 = new ArrayList<String>(Arrays.asList(getAssets().list("6")));
            assetList7 = new ArrayList<String>(Arrays.asList(getAssets().list("7")));
            assetList8 = new ArrayList<String>(Arrays.asList(getAssets().list("8")));
            assetList9 = new ArrayList<String>(Arrays.asList(getAssets().list("9")));
            assetList10 = new ArrayList<String>(Arrays.asList(getAssets().list("10")));
            assetList11 = new ArrayList<String>(Arrays.asList(getAssets().list("11")));
            assetList12 = new ArrayList<String>(Arrays.asList(getAssets().list("12")));
            assetList13 = new ArrayList<String>(Arrays.asList(getAssets().list("13")));

            assetList14 = new ArrayList<String>(Arrays.asList(getAssets().list("14")));
            assetList15 = new ArrayList<String>(Arrays.asList(getAssets().list("15")));
            assetList16 = new ArrayList<String>(Arrays.asList(getAssets().list("16")));
            assetList0 = new ArrayList<String>(Arrays.asList(getAssets().list("0")));

            assetLists.add(assetList1);
            assetLists.add(assetList2);
            assetLists.add(assetList3);
            assetLists.add(assetList4);
            assetLists.add(assetList5);
            assetLists.add(assetList6);
            assetLists.add(assetList7);
            assetLists.add(assetList8);
            assetLists.add(assetList9);
            assetLists.add(assetList10);
            assetLists.add(assetList11);
            assetLists.add(assetList12);
            assetLists.add(assetList13);
            assetLists.add(assetList14);
            assetLists.add(assetList15);
            assetLists.add(assetList16);


        } catch (IOException e) {
            e.printStackTrace();
        }

        try{
            // Folder "0" must contain at least 16 files. Fewer throws IndexOutOfBoundsException,
            // which the IOException catch below does not handle. The streams close once decoded.
            InputStream v1=getAssets().open("0/"+assetList0.get(0));
            InputStream v2=getAssets().open("0/"+assetList0.get(1));
            InputStream v3=getAssets().open("0/"+assetList0.get(2));
            InputStream v4=getAssets().open("0/"+assetList0.get(3));
            InputStream v5=getAssets().open("0/"+assetList0.get(4));
            InputStream v6=getAssets().open("0/"+assetList0.get(5));

            InputStream v7=getAssets().open("0/"+assetList0.get(6));
            InputStream v8=getAssets().open("0/"+assetList0.get(7));
            InputStream v9=getAssets().open("0/"+assetList0.get(8));
            InputStream v10=getAssets().open("0/"+assetList0.get(9));
            InputStream v11=getAssets().open("0/"+assetList0.get(10));

            InputStream v12=getAssets().open("0/"+assetList0.get(11));
            InputStream v13=getAssets().open("0/"+assetList0.get(12));
            InputStream v14=getAssets().open("0/"+assetList0.get(13));
            InputStream v15=getAssets().open("0/"+assetList0.get(14));
            InputStream v16=getAssets().open("0/"+assetList0.get(15));


            // Drawable.createFromStream returns null for a file it cannot decode, and that null is
            // stored as the thumbnail.
            thumbnailDrawables[0]= Drawable.createFromStream(v1, null);
            thumbnailDrawables[1]=Drawable.createFromStream(v2, null);
            thumbnailDrawables[2]=Drawable.createFromStream(v3, null);
            thumbnailDrawables[3]=Drawable.createFromStream(v4, null);
            thumbnailDrawables[4]=Drawable.createFromStream(v5, null);


            thumbnailDrawables[5]=Drawable.createFromStream(v6, null);

            thumbnailDrawables[6]= Drawable.createFromStream(v7, null);
            thumbnailDrawables[7]=Drawable.createFromStream(v8, null);
            thumbnailDrawables[8]=Drawable.createFromStream(v9, null);
            thumbnailDrawables[9]=Drawable.createFromStream(v10, null);
            thumbnailDrawables[10]=Drawable.createFromStream(v11, null);


            thumbnailDrawables[11]=Drawable.createFromStream(v12, null);

            thumbnailDrawables[12]=Drawable.createFromStream(v13, null);
            thumbnailDrawables[13]=Drawable.createFromStream(v14, null);
            thumbnailDrawables[14]=Drawable.createFromStream(v15, null);
            thumbnailDrawables[15]=Drawable.createFromStream(v16, null);
            for (InputStream v : new InputStream[]{v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15, v16})
                v.close();


            // thumbnails is filled only after all sixteen streams have been decoded and closed, so
            // an IOException from any open or close leaves it empty.
            for(int i=0;i<16;i++)
                thumbnails.add(thumbnailDrawables[i]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar before BHomeFrag is shown, because
        // BHomeFrag.onCreateView hides it through getSupportActionBar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_app_logo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        showFragment(BHomeFrag.class.getName(), null, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putString("lastFeature", lastFeature);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes 101 and 102 both replay lastFeature, and only the first grant result is checked.
        // For example, if CAMERA3 is chosen without camera permission, openFeature returns early.
        // Once the permission is granted, openFeature("CAMERA3") runs again, passes the camera
        // check and moves on to the storage check. A denial or an empty result array does nothing.
        switch (requestCode) {
            case 101:
            case 102:
                // received permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFeature(lastFeature);
                }
                break;
        }
    }
}
