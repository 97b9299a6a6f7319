/*
 * Hosts one editor fragment under a toolbar, chosen by the intent's action, which holds a fragment
 * class name. onCreate passes that action and the intent extras to showFragment.
 * onPrepareOptionsMenu sets the toolbar menus and title for each known action. onBackPressed lets
 * a visible fragment handle back before the activity closes. onActivityResult hands picked images
 * or an edited bitmap to the fragment found by its class-name tag.
 */
package com.norsato.beautypluscamera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BSubActivity extends BBaseActivity {

    private String action;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub);
        // Binding must follow setContentView so toolbar exists before setSupportActionBar uses it.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_text));

        // The action is kept in a field because onPrepareOptionsMenu compares it against fragment
        // class names on every menu refresh.
        action = getIntent().getAction();
        showFragment(action, null, getIntent().getExtras());
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // These checks are separate ifs, but at most one can match because each compares against a
        // different class name; an unknown action changes no menu.
        if (BFilterFrag.class.getName().equals(action) || BTextFrag.class.getName().equals(action)) {
            showDoneMenu(true);
            showAddMenu(false);
            showProEditMenu(false);
            showSaveMenu(false);
            getSupportActionBar().show();
        }
        if (BCollagelayout.class.getName().equals(action)) {
            showDoneMenu(true);
            showAddMenu(false);
            showProEditMenu(false);
            showSaveMenu(false);
            getSupportActionBar().show();
        }
        // Pro edit is the only action that shows the pro-edit menu, and it also sets the
        // image_edit title.
        if (BProEdit.class.getName().equals(action)) {
            showProEditMenu(true);
            showDoneMenu(true);
            showAddMenu(false);
            getSupportActionBar().setTitle(R.string.image_edit);
            showSaveMenu(false);
            getSupportActionBar().show();
        }
        if (BGalleryFragment.class.getName().equals(action)) {
            showProEditMenu(false);
            showDoneMenu(false);
            showAddMenu(false);
            showSaveMenu(false);
            getSupportActionBar().show();
            getSupportActionBar().setTitle(R.string.choose_photos);
        }
        // The done screen hides the whole action bar, so its title is set but not shown.
        if (BDoneFragment.class.getName().equals(action)) {
            showProEditMenu(false);
            showDoneMenu(false);
            showAddMenu(false);
            showSaveMenu(false);
            getSupportActionBar().hide();
            getSupportActionBar().setTitle(R.string.final_photo);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Fragments are looked up by their class name as tag, so each must have been added under
        // that tag to be found here.
        BProEdit bProEdit = (BProEdit) getSupportFragmentManager().findFragmentByTag(BProEdit.class.getName());
        BCollagelayout collageLayout = (BCollagelayout) getSupportFragmentManager().findFragmentByTag(BCollagelayout.class.getName());
        BGalleryFragment galleryFragment = (BGalleryFragment) getSupportFragmentManager().findFragmentByTag(BGalleryFragment.class.getName());
        BDoneFragment doneFragment = (BDoneFragment) getSupportFragmentManager().findFragmentByTag(BDoneFragment.class.getName());
        BTextFrag textFrag = (BTextFrag) getSupportFragmentManager().findFragmentByTag(BTextFrag.class.getName());

        // The first visible fragment in this order handles back and consumes it: pro edit,
        // gallery, done, text, then collage.
        if (bProEdit != null && bProEdit.isVisible()) {
            bProEdit.navigateBack(true);
            return;
        }

        if (galleryFragment != null && galleryFragment.isVisible()) {
            galleryFragment.clearSelection();
            return;
        }

        if (doneFragment != null && doneFragment.isVisible()) {
            doneFragment.showInterstitialAd();
            return;
        }

        if (textFrag != null && textFrag.isVisible()) {
            textFrag.closeWithAnimation();
            return;
        }

        if(collageLayout != null && collageLayout.isVisible()){
            collageLayout.exitCollage();
            return;
        }
        // Reached only when none of those fragments is visible; the activity then closes with the
        // slide-out animation.
        super.onBackPressed();

        overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && requestCode == 501) {

            // Result 501 carries the chosen paths under "selected_images"; a missing key or empty
            // list leaves the grid unchanged.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("selected_images")) {

                ArrayList<String> imageUriList = data.getExtras().getStringArrayList("selected_images");

                if (imageUriList != null && imageUriList.size() > 0) {
                    BPhotoGridFrag photoGridFrag = (BPhotoGridFrag) getSupportFragmentManager().findFragmentByTag(BPhotoGridFrag.class.getName());

                    if (photoGridFrag != null) {
                        photoGridFrag.replaceImages(imageUriList);
                    }
                }
            }
        }else if(Activity.RESULT_OK == resultCode && requestCode == 101){

            // Result 101 delivers the edited bitmap in currentFrame. The grid fragment takes
            // precedence over pro edit.
            BPhotoGridFrag photoGridFrag = (BPhotoGridFrag) getSupportFragmentManager().findFragmentByTag(BPhotoGridFrag.class.getName());
            BProEdit proEdit = (BProEdit) getSupportFragmentManager().findFragmentByTag(BProEdit.class.getName());
            if(photoGridFrag != null){
                photoGridFrag.setFrameBitmap(currentFrame.bitmap);
            }else if(proEdit != null){
                proEdit.setEditedBitmap(currentFrame.bitmap);
            }else{
                // keep the pending result when no fragment can take it
                return;
            }

            // Cleared only after a fragment has taken the bitmap, so the activity no longer keeps
            // its own reference to it.
            currentFrame = null;
        }
    }
}
