/*
 * Checks the launch path from the launcher intent, through the splash screen's permission request,
 * to the home screen. The launch helper builds the splash and confirms it requested all three
 * permissions through the system request activity. It then grants them in the shadow application
 * if asked, delivers the answer, and advances the main looper four seconds to cover the splash
 * delay. A grant must produce an intent for the home activity with its home fragment visible; a
 * denial must finish the splash with nothing started.
 */
package com.norsato.beautypluscamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norsato.beautypluscamera.Flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Starts the app as a user does: the launcher, the permission dialog, the splash delay, home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * These are the three permissions the splash requests; Flow.home grants this same array so
     * that other tests skip the dialog.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** Launches the splash and answers its permission request; returns the activity it started. */
    static Intent launch(int answer) {
        BSplashScreen splash = Robolectric.buildActivity(BSplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // the system's permission dialog is the first thing the splash opens
        assertEquals(3, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // The result array alone does not change what permission checks report; the shadow
        // application's grants do, so a grant is recorded in both places.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // The same answer is given for each of the three permissions in a single callback.
        splash.onRequestPermissionsResult(201, PERMISSIONS, new int[]{answer, answer, answer});
        // Running tasks posted up to four seconds ahead covers the splash's delayed step, after
        // which the splash must be finishing.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // This returns null when the splash started nothing, which is what the denied test
        // asserts.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void grantedPermissionsReachTheHomeScreen() throws Exception {
        Intent next = launch(PackageManager.PERMISSION_GRANTED);
        assertEquals(BMainActivity.class.getName(), next.getComponent().getClassName());
        BMainActivity main = Robolectric.buildActivity(BMainActivity.class, next).setup().get();
        // The home fragment is looked up by a tag equal to its class name.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(BHomeFrag.class.getName());
        assertTrue(home != null && home.isVisible());
        assertEquals(View.VISIBLE, home.getView().findViewById(com.norsato.beautypluscamera.R.id.action_one_photo).getVisibility());

        // The home screen is kept as target/home-screen.png; drawing it needs the window to have a
        // laid-out size.
        Flow.screenshot(main, "home-screen");
    }

    @Test
    public void deniedPermissionClosesTheSplash() {
        assertNull(launch(PackageManager.PERMISSION_DENIED));
    }
}
