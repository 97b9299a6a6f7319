package com.norsato.beautypluscamera.utility;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norsato.beautypluscamera.R;

import java.io.File;

/**
 * Singleton holder for app-wide helpers; it keeps no per-call state, so any caller may share the
 * one instance.
 */
@SuppressLint("NewApi")
public class BAppUtilityMethods {

    private static BAppUtilityMethods instance = null;

    public final String appsFolder = "Apps";
    public final String filesFolder = "Files";
    public final String musicFolder = "Music";
    public final String photosFolder = "Photos";
    public final String videosFolder = "Videos";

    private BAppUtilityMethods() {
    }

    /**
     * Return the instance of this class to use.
     *
     * @return Instance of this class
     */

    public static BAppUtilityMethods getInstance() {

        // Lazy creation is not synchronized, so two threads calling this at once could each build
        // an instance; the class holds no state, so that is harmless.
        if (instance == null) {
            instance = new BAppUtilityMethods();
        }

        return instance;
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding to nearest; at density 2.0,
     * 10.4dp gives 20.8 and returns 21.
     */
    public int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The context must be an AppCompatActivity or the cast throws ClassCastException; an
     * application or service context cannot be used here.
     */
    public DisplayMetrics getDisplayMetrics(Context context) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }


    /**
     * Returns true only if the package manager knows the name; any unknown package, including a
     * misspelt one, reports false rather than throwing.
     */
    public boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;

        }
    }

    /**
     * This method is used to hide the keyboard.
     *
     * @param context  Context for the activity invoking the keyboard.
     * @param editText EditText object current in focus.
     */
    public void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the EditText, so it must be attached to a window for the
        // keyboard to be hidden.
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Method to share a image to a particular social media or if no pkg is specified it opens choose
     * application screen asking for the preference.
     *
     * @param context   Context used to start the share activity.
     * @param imagepath Path of the image to share.
     * @param pkg       Package of the target app, or null to show a chooser.
     */
    public void shareImage(Context context, String imagepath, String pkg) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // The authority must match the FileProvider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException, which this catch does not handle.
            String authority = context.getApplicationContext().getPackageName() + ".fileProvider";
            Uri uri = FileProvider.getUriForFile(context, authority, new File(imagepath));
            // Grants the receiving app read access to the content URI; without it the target
            // cannot open the shared image.
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_message));
            // A non-null package sends straight to that app; when it is not installed the start
            // fails with ActivityNotFoundException, which is caught and only logged.
            if (pkg != null) {
                share.setPackage(pkg);
                context.startActivity(share);

            } else {
                context.startActivity(Intent.createChooser(share,
                        context.getString(R.string.share_message_chooser)));
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        }
    }


    /**
     * Method to show a snackbar message with the message present in the message parameter.
     *
     * @param view    Current view where the snackbar needs to be shown.
     * @param message Message which needs to be shown in the snackbar.
     */
    public void showSnackbar(View view, String message) {

        // A null view silently skips the message, so callers without a view simply show nothing.
        if (view != null) {

            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Method is used to share to Instagram.
     *
     * @return Whether Instagram is installed and the share was started.
     */
    public boolean shareToInstagram(Context context, String imagepath, View view) {

        // Checks the install first so the user sees a message instead of the silent failure
        // shareImage would give for a missing app.
        if (isPackageInstalled(context, "com.instagram.android")) {
            shareImage(context, imagepath, "com.instagram.android");
            return true;
        } else {

            showSnackbar(view, context.getString(R.string.instagram_not_installed));
            return false;
        }
    }

    /**
     * Reads the theme's actionBarSize; if the theme does not define it the default 0 is returned.
     */
    public int getActionBarHeight(Context context) {
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs);
        int actionBarHeight = (int) a.getDimension(0, 0);
        // The TypedArray must be recycled after use so its storage can be reused.
        a.recycle();
        return actionBarHeight;
    }

    public boolean shareToFacebook(Context context, String imagepath, View view) {

        if (isPackageInstalled(context, "com.facebook.katana")) {
            shareImage(context, imagepath, "com.facebook.katana");
            return true;
        } else {
            showSnackbar(view, context.getString(R.string.facebook_not_installed));
            return false;
        }
    }

    public boolean shareToWhatsApp(Context context, String imagepath, View view) {

        if (isPackageInstalled(context, "com.whatsapp")) {
            shareImage(context, imagepath, "com.whatsapp");
            return true;
        } else {

            showSnackbar(view, context.getString(R.string.whatsapp_not_installed));
            return false;
        }
    }

    public boolean shareToTwitter(Context context, String imagepath, View view) {

        if (isPackageInstalled(context, "com.twitter.android")) {
            shareImage(context, imagepath, "com.twitter.android");
            return true;
        } else {
            showSnackbar(view, context.getString(R.string.twitter_not_installed));
            return false;
        }
    }

    public boolean shareToFireball(Context context, String imagepath, View view) {

        if (isPackageInstalled(context, "com.google.android.apps.fireball")) {
            shareImage(context, imagepath, "com.google.android.apps.fireball");
            return true;
        } else {

            showSnackbar(view, context.getString(R.string.fireball_not_installed));
            return false;
        }
    }

    public boolean shareToMessenger(Context context, String imagepath, View view) {

        if (isPackageInstalled(context, "com.facebook.orca")) {
            shareImage(context, imagepath, "com.facebook.orca");
            return true;
        } else {

            showSnackbar(view, context.getString(R.string.messenger_not_installed));
            return false;
        }
    }

    public boolean shareToGmail(Context context, String imagepath, View view) {

        if (isPackageInstalled(context, "com.google.android.gm")) {
            shareImage(context, imagepath, "com.google.android.gm");
            return true;
        } else {

            showSnackbar(view, context.getString(R.string.gmail_not_installed));
            return false;
        }
    }
}
