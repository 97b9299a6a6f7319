package com.norsato.beautypluscamera.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norsato.beautypluscamera.R;

/**
 * Shows the privacy policy in a WebView. It loads the remote page when online and a copy bundled
 * in assets otherwise.
 */
public class BPrivacyPolicyActivity extends Activity {
    ProgressDialog progressDialog;
    WebView webView;

    ImageButton imageBackButton;

    @Override
    public void onBackPressed() {
        // The transition is set after super.onBackPressed so it applies to the closing animation
        // of this activity.
        super.onBackPressed();

        //for close activity animation now
        overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set hide full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the screen awake while the policy is being read.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_privacypolicy);

        //for set font of text
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/ComicSansMS3.ttf");
        TextView txtPrivacy_policy = (TextView) findViewById(R.id.txtPrivacy_policy);
        txtPrivacy_policy.setTypeface(typeface);

        //for progress dialog
        progressDialog = new ProgressDialog(this,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        //find back button and web view
        imageBackButton = (ImageButton) findViewById(R.id.imageBackButton);
        webView = (WebView) findViewById(R.id.webview);

        //set click event of back button
        imageBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //for back button
                onBackPressed();
            }
        });

        //web view settings
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for both the remote page and the asset copy.
        webSettings.setJavaScriptEnabled(true);

        final Activity activity=this;

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog closes when loading ends, whichever source was loaded. It is
                // cancelable, so the user can still close it if loading never finishes.
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a toast is shown on error; the dialog stays open until loading finishes or
                // the user cancels it.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });

        //for check internet connection
        //here check internet is connect or not
        if (BAppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            //data set when isOnline true
            //show dialog box untill data load
            progressDialog.show();

            // If loading throws, the dialog is closed so it does not stay on screen.
            try {
                //load url of web now
                webView.loadUrl("http://appmaker.example/2018/07/privacy-policy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        } else {
            //here data set when isOnline is false
            progressDialog.show();

            // The offline path still shows the dialog while the bundled asset loads.
            try {
                //load url form assets
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }
            //toast message is show of internet connection
            Toast.makeText(getApplicationContext(),"Please connect to internet! ",Toast.LENGTH_LONG).show();
        }
    }
}
