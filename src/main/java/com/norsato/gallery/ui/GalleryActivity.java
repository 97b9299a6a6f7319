/*
 * Hosts the image picker. It reads the selection limits from the launching Intent, sets up the
 * toolbar and banner ad, and shows PhotosFragment once storage permission is held. If the
 * permission has to be requested, onRequestPermissionsResult either shows the fragment or finishes
 * with RESULT_CANCELED. Back, the toolbar's up arrow and the Done item are routed to
 * PhotosFragment. That fragment reads multiSelect, maxSelectCount and exactSelectCount from this
 * activity and sets the result.
 */
package com.norsato.gallery.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.ui.AdManager;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("NewApi")
public class GalleryActivity extends AppCompatActivity {
    protected MenuItem doneItem;
    private Toolbar toolbar;
    public final boolean initialFlag = false;
    public final boolean defaultFlag = true;
    /**
     * Set from the is_multi_select extra; false when the extra is absent.
     */
    public boolean multiSelect;
    /**
     * Set from max_select_images; 1 when the extra is absent. A value above 1 makes the Done item
     * visible.
     */
    public int maxSelectCount = 1;
    /**
     * The minimum number of images finishSelection requires, read from exact_select_images. It is
     * 0 when the extra is absent, so any non-empty selection is then accepted.
     */
    public int exactSelectCount;

    /**
     * fragmentName is both the class to instantiate and the transaction tag. An existing instance
     * found under that tag is removed before the new one is added. The tag argument only decides
     * whether the add is put on the back stack, and under what name.
     */
    public void showFragment(String fragmentName, String tag, Bundle args) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(fragmentName);

        if (fragment != null) {
            this.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        Fragment newFragment = Fragment.instantiate(this, fragmentName, args);
        FragmentTransaction transaction = null;

        if (tag != null) {
            transaction = this.getSupportFragmentManager().beginTransaction().add(R.id.mainLayoutContainer, newFragment, fragmentName).addToBackStack(tag);
        } else {
            transaction = this.getSupportFragmentManager().beginTransaction().add(R.id.mainLayoutContainer, newFragment, fragmentName);
        }
        // commitAllowingStateLoss does not throw when the activity's state has already been saved.
        // In that case the transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private boolean hasPermission(final Context context, String permission) {
        // Runtime permission checks exist only from Android 6.0 (M). On earlier versions
        // permissions are granted at install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Returns true when the permission is already granted. Otherwise it starts the system request
     * with code 101 and returns false, and the answer arrives in onRequestPermissionsResult.
     * context must be an AppCompatActivity because of the cast.
     */
    public boolean ensureStoragePermission(final Context context) {
        if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return true;

        ActivityCompat.requestPermissions((AppCompatActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        return false;
    }

    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its configured fonts to
        // views inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setDoneItemVisible(boolean visible) {
        if (doneItem != null) {
            doneItem.setVisible(visible);
        }
    }

    // Resets the toolbar title's typeface through its private title view
    protected TextView getTitleView() {
        TextView title = null;
        try {
            // Reaches the Toolbar's private title view by reflection. If the field is missing or
            // cannot be read, the exception is printed and null is returned.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);

            title = (TextView) f.get(toolbar);
            title.setTypeface(Typeface.DEFAULT);
            return title;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    @Override
    public void onBackPressed() {
        PhotosFragment photoFragment = (PhotosFragment) getSupportFragmentManager().findFragmentByTag(PhotosFragment.class.getName());
        // While the photo fragment is on screen, Back goes to handleBack, which may step back to
        // albums, clear the selection or finish.
        if (photoFragment != null && photoFragment.isVisible()) {
            photoFragment.handleBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        AdManager manager = new AdManager();
        // A failure while loading the banner is ignored so the picker still opens.
        try {
            manager.loadAdmobBanner((AdView) findViewById(R.id.adView));
        } catch (Exception e) {
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.gallery_title);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_gallery_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called only for its side effect on the title typeface; the returned view is not used.
        getTitleView();
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.canvas_white));
        // Each extra is read only when present, so the field defaults stay in force otherwise.
        if (getIntent() != null && getIntent().hasExtra("is_multi_select")) {
            multiSelect = getIntent().getBooleanExtra("is_multi_select", false);
        }
        if (getIntent() != null && getIntent().hasExtra("max_select_images")) {
            maxSelectCount = getIntent().getIntExtra("max_select_images", 1);
        }
        if (getIntent() != null && getIntent().hasExtra("exact_select_images")) {
            exactSelectCount = getIntent().getIntExtra("exact_select_images", 0);
        }

        // When the permission is missing, the fragment is shown later from
        // onRequestPermissionsResult instead.
        if (ensureStoragePermission(this)) {
            showFragment(PhotosFragment.class.getName(), null, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        doneItem = menu.findItem(R.id.actionDone);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves exactly like the Back key.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        // Done is always consumed, but it only acts when the photo fragment exists and is visible.
        if (id == R.id.actionDone) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag(PhotosFragment.class.getName());
            if (frag != null) {
                if (frag.isVisible()) {
                    ((PhotosFragment) frag).finishSelection();
                } else {
                    return true;
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Done is shown only for multi-select with a limit above one. With a limit of one, a tap
        // finishes the selection directly.
        setDoneItemVisible(multiSelect && maxSelectCount > 1);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 101 matches the request code used in ensureStoragePermission.
        if (requestCode == 101) {
            // An empty grantResults array means the request was interrupted, and it is handled the
            // same way as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showFragment(PhotosFragment.class.getName(), null, null);
            } else {
                Toast.makeText(this, R.string.gallery_permission_denied, Toast.LENGTH_SHORT).show();
                this.setResult(RESULT_CANCELED, new Intent());
                this.finish();
            }
        }
    }
}
