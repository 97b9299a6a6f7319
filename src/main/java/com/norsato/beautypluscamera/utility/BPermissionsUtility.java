package com.norsato.beautypluscamera.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norsato.beautypluscamera.baseclass.BBaseActivity;

public class BPermissionsUtility {

    private static BPermissionsUtility instance = null;

    /**
     * Return the instance of this class to use.
     *
     * @return Instance of this class
     */
    public static BPermissionsUtility getInstance() {
        if (instance == null) {
            instance = new BPermissionsUtility();
        }

        return instance;
    }

    private BPermissionsUtility() {
    }

    /**
     * A utility method which checks whether the permission for some user action has been given or not.
     *
     * @param context          The context in which the permission is checked.
     * @param actionPermission The permission string that is asked by the action which needs to be checked.
     * @return Whether the permission has been granted or not.
     */
    private boolean hasPermission(Context context, String actionPermission) {

        // Before Android M permissions are granted at install, so this always reports true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, actionPermission)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public boolean checkWriteStoragePermission(Context context) {

        String actionPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (!hasPermission(context, actionPermission)) {

            // The context must be a BBaseActivity; the request is asynchronous, so false means
            // asked, not denied, and the answer arrives with code 101 in the activity's result
            // callback.
            ActivityCompat.requestPermissions(((BBaseActivity) context),
                    new String[]{actionPermission},
                    101);
            return false;
        }
        return true;
    }

    public boolean checkCameraPermission(Context context) {

        String actionPermission = Manifest.permission.CAMERA;
        if (!hasPermission(context, actionPermission)) {

            // Same pattern as the storage check, with request code 102 to tell the two results
            // apart.
            ActivityCompat.requestPermissions(((BBaseActivity) context),
                    new String[]{actionPermission},
                    102);
            return false;
        }
        return true;
    }
}
