/*
 * Shows a full-screen splash image, makes sure storage and camera permissions are granted, then
 * opens BMainActivity after a delay. onCreate builds handler and launchRunnable before
 * checkPermissions, because startDelayedLaunch posts that runnable either at once or later from
 * onRequestPermissionsResult. A refusal shows a toast and finishes without launching.
 */
package com.norsato.beautypluscamera.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.norsato.beautypluscamera.R;

public class BSplashScreen extends AppCompatActivity {
    Runnable launchRunnable;
    Handler handler;

    public void startDelayedLaunch(){
        // The delay is 4000 ms. The runnable finishes the splash, so back from the main screen
        // does not return here; onDestroy removes it if the splash goes first.
        handler.postDelayed(launchRunnable, 4000);
    }

    /**
     * Returns true below Android M or when all three permissions are already held. Otherwise it
     * asks for all three under request code 201 and returns false, leaving the launch to
     * onRequestPermissionsResult.
     */
    boolean checkPermissions(){
        int permission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission3 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // Runtime grants only exist from M onward, so older devices skip the request even if a
        // check reports denial.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED || permission3 != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    201);
            return false;
        }
        else{
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.splashscreen);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(imageView);

        handler = new Handler();
        launchRunnable = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BSplashScreen.this, BMainActivity.class));
                finish();
            }
        };

        //check permission
        if(checkPermissions()){
            startDelayedLaunch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Indices 0 to 2 follow the order of the array requested in checkPermissions: write
            // storage, read storage, then camera.
            case 201: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED
                        ) {
                    startDelayedLaunch();
                } else {
                    // A refusal or cancellation closes the splash without posting the launch, so
                    // the main screen is never opened.
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left by back or rotation opens nothing; a rotated one posts its own launch.
        handler.removeCallbacks(launchRunnable);
    }
}
