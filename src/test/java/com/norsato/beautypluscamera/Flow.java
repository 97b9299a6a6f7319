package com.norsato.beautypluscamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.norsato.beautypluscamera.ui.AppStartTest;
import com.norsato.beautypluscamera.ui.BMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test steps shared by the job tests: the app's start, following screens, real picture files. */
public class Flow {

    /** The home screen, reached as a user reaches it: permissions allowed, the splash passed. */
    public static BMainActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppStartTest.PERMISSIONS);
        return (BMainActivity) Robolectric.buildActivity(BMainActivity.class).setup().get();
    }

    /** Opens the screen that {@code from} started last (a tap that starts an activity). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a real JPEG of w x h pixels in one colour with a diagonal of another. */
    public static File picture(File file, int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int i = 0; i < Math.min(w, h); i++) {
            bitmap.setPixel(i, i, Color.WHITE);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
