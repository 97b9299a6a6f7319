package com.norsato.beautypluscamera.baseclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.model.BFrame;
import com.norsato.beautypluscamera.ui.BCollagelayout;
import com.norsato.beautypluscamera.ui.BFilterFrag;
import com.norsato.beautypluscamera.ui.BGalleryFragment;
import com.norsato.beautypluscamera.ui.BProEdit;
import com.norsato.beautypluscamera.ui.BSubActivity;
import com.norsato.beautypluscamera.ui.BTextFrag;
import com.norsato.beautypluscamera.ui.BaseCollageFragment;
import com.norsato.beautypluscamera.utility.BAppUtilityMethods;

/**
 * Base of the app's activities: opens screens (fragments by class name, in R.id.fragment_container
 * or in a BSubActivity), keeps the frame being edited between screens, and holds the options menu
 * whose items act on the fragment shown.
 */
public class BBaseActivity extends AppCompatActivity {

    /** Pixels taken above and below the content: status bar plus action bar. */
    public static int reservedHeight;
    /**
     * Pixel height of the system status bar, or 0 when the platform has no such dimen.
     */
    public static int statusBarHeight;

    /** The frame an editing screen works on; the edited bitmap comes back in its bitmap. */
    public static BFrame currentFrame;

    /**
     * Each id must exist in R.menu.menu_base, because onCreateOptionsMenu calls setVisible on
     * findItem without a null check.
     */
    private static final int[] MENU_ITEMS = {R.id.menu_done, R.id.menu_add, R.id.menu_reset,
            R.id.menu_save, R.id.menu_share, R.id.menu_delete};
    // Item visibility is kept here, so it survives the menu being created again.
    private final SparseBooleanArray itemVisible = new SparseBooleanArray();
    /**
     * Null until the menu is first created; until then setItemVisible only records the state.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dimen is looked up by name in the platform's resources; an id of 0 means it is not
        // there.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // Static, so every activity's onCreate rewrites it and the last one created wins.
        reservedHeight = statusBarHeight + BAppUtilityMethods.getInstance().getActionBarHeight(this);
    }

    /**
     * Every sub screen opens through BSubActivity; the class name travels as the intent action.
     */
    public void openActivity(String className, Bundle extras) {
        startActivity(subActivityIntent(className, extras));
    }

    public void openFragmentForResult(String className, Bundle extras, int requestCode) {
        startActivityForResult(subActivityIntent(className, extras), requestCode);
    }

    private Intent subActivityIntent(String className, Bundle extras) {
        Intent intent = new Intent(this, BSubActivity.class);
        intent.setAction(className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * Puts fragment {@code name} (tagged with its name) in place of the one in the container; it
     * goes on the back stack when backStackName is not null.
     */
    public void showFragment(String name, String backStackName, Bundle args) {
        // The tag is the class name, so findFragmentByTag(name) finds the fragment later. The name
        // must be a Fragment class with a public no-argument constructor, or instantiate throws.
        Fragment fragment = Fragment.instantiate(this, name, args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, name);
        // Without a back stack entry, Back does not bring the replaced fragment back.
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        // The commit runs later, not here. Calling it after the activity's state is saved throws
        // IllegalStateException.
        transaction.commit();
    }

    public void showDoneMenu(boolean show) {
        setItemVisible(R.id.menu_done, show);
    }

    public void showAddMenu(boolean show) {
        setItemVisible(R.id.menu_add, show);
    }

    public void showProEditMenu(boolean show) {
        setItemVisible(R.id.menu_reset, show);
    }

    public void showSaveMenu(boolean show) {
        setItemVisible(R.id.menu_save, show);
    }

    public void setDoneVisible(boolean visible) {
        showDoneMenu(visible);
    }

    public void setSaveVisible(boolean visible) {
        showSaveMenu(visible);
    }

    public void setShareVisible(boolean visible) {
        setItemVisible(R.id.menu_share, visible);
    }

    public void setBackVisible(boolean visible) {
        setHomeVisible(visible);
    }

    /** Delete is offered only while items are selected. */
    public void setSelectionMode(boolean selecting) {
        setItemVisible(R.id.menu_delete, selecting);
    }

    /** A collage screen offers Done; leaving it takes Done away. */
    public void setCollageMode(boolean collage) {
        showDoneMenu(collage);
    }

    public void setMenuVisible(boolean visible) {
        for (int id : MENU_ITEMS) {
            setItemVisible(id, visible);
        }
    }

    public void setHomeVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
        }
    }

    private void setItemVisible(int id, boolean visible) {
        // Recorded first, so a menu created later shows the same state.
        itemVisible.put(id, visible);
        if (menu != null && menu.findItem(id) != null) {
            menu.findItem(id).setVisible(visible);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        this.menu = menu;
        for (int id : MENU_ITEMS) {
            // SparseBooleanArray.get gives false for ids never set, so every item starts hidden.
            menu.findItem(id).setVisible(itemVisible.get(id));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment in the container decides what Done, Reset and Delete do.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home (Up) acts exactly like the back key.
            onBackPressed();
        } else if (id == R.id.menu_done) {
            // The first matching type wins. With no fragment shown, or one of another kind, Done
            // does nothing but still counts as handled.
            if (shown instanceof BaseCollageFragment) {
                ((BaseCollageFragment) shown).saveAndOpenDone();
            } else if (shown instanceof BCollagelayout) {
                ((BCollagelayout) shown).saveCollage();
            } else if (shown instanceof BFilterFrag) {
                ((BFilterFrag) shown).setMagicCallback();
            } else if (shown instanceof BTextFrag) {
                ((BTextFrag) shown).saveAndFinish();
            } else if (shown instanceof BProEdit) {
                ((BProEdit) shown).goBack();
            }
        } else if (id == R.id.menu_reset && shown instanceof BProEdit) {
            ((BProEdit) shown).confirmReset();
        } else if (id == R.id.menu_delete && shown instanceof BGalleryFragment) {
            ((BGalleryFragment) shown).confirmDelete();
        } else {
            // Also reached for Reset when no BProEdit is shown and for Delete when no
            // BGalleryFragment is shown.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
