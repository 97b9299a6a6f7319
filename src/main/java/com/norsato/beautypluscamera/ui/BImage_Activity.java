/*
 * Full-screen viewer for one saved image whose path arrives in the "imageID" extra. onCreate
 * decodes and shows the image, loads a banner and an interstitial ad, and routes the back, share
 * and delete buttons to onClick. Sharing turns the path into a content or file Uri through
 * getShareUri. Deleting removes the file and then its media store row through
 * deleteFromMediaStore, and returns RESULT_OK to the caller.
 */
package com.norsato.beautypluscamera.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsato.beautypluscamera.R;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class BImage_Activity extends Activity implements View.OnClickListener {

	ImageButton	backButton,deleteButton,shareButton;
	Context		context;
	String		imagePath;

	@SuppressLint("NewApi")
	public static void deleteFromMediaStore(final ContentResolver resolver, final File file) {
		try {
			String canonicalPath;
			try {
				canonicalPath = file.getCanonicalPath();
			} catch (IOException e) {
				canonicalPath = file.getAbsolutePath();
			}
			final Uri uri = MediaStore.Files.getContentUri("external");
			final int result = resolver.delete(uri,
					MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
			if (result == 0) {
				final String absolutePath = file.getAbsolutePath();
				if (!absolutePath.equals(canonicalPath))
					resolver.delete(uri,
							MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
			}
		}catch (Exception e){}
	}

	public Uri getShareUri(String packageName, File file) {
		try {
			if (Build.VERSION.SDK_INT >= 24) {
				return FileProvider.getUriForFile(this, packageName + ".fileProvider", file);
			} else {
				return Uri.fromFile(file);
			}
		} catch (
				NullPointerException e) {
			return null;
		}
	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.homeButtonID:
				onBackPressed();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
				break;
			case R.id.shareButtonID:
				String appname = getResources().getString(R.string.app_name);
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,appname);
				Uri uri = getShareUri(getPackageName(), new File(imagePath));
				if (uri!=null){
					shareIntent.setType("image/jpg");
					shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

					startActivity(Intent.createChooser(shareIntent,"Share Image"));
				}else {
					Toast.makeText(getApplicationContext(), "Sorry! You Can't Share it.", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.deleteButtonID:
				// The path is read again from the extras instead of from imagePath; both hold the
				// same "imageID" value.
				String fn = getIntent().getExtras().getString("imageID");
				File file = new File(fn);

				if (file.exists()) {
					if (file.delete()) {
						Log.e("-->", "file Deleted :" + fn);
						overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
						deleteFromMediaStore(getContentResolver(), file);
						setResult(RESULT_OK);
						onBackPressed();
					} else {
						Log.e("-->", "file not Deleted :" + fn);
					}
				}
				// RESULT_OK is set even when the file did not exist or could not be deleted.
				setResult(RESULT_OK);
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.single_image_show_layout);
		AdManager ad=new AdManager();
		try
		{
			AdView mAdView = (AdView)findViewById(R.id.adView);
			ad.loadAdmobBanner(mAdView);
		}catch(Exception e){}
		context=this;
		Intent i=getIntent();
		ad.loadAndShowInterstitial(getApplicationContext());
		imagePath = i.getExtras().getString("imageID");
		BitmapFactory.Options options= new BitmapFactory.Options();
		// Default options decode the file at full size. decodeFile returns null for a missing or
		// undecodable file, which leaves the image view empty.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath,options);
		ImageView imageView = (ImageView)findViewById(R.id.imageViewID);
		imageView.setImageBitmap(bitmap);
		TextView textView = (TextView)findViewById(R.id.txtCmnSansHdrText);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/ComicSansMS3.ttf");
		textView.setTypeface(typeface);
		shareButton =(ImageButton)findViewById(R.id.shareButtonID);
		shareButton.setOnClickListener(this);
		backButton  =(ImageButton)findViewById(R.id.homeButtonID);
		backButton.setOnClickListener(this);
		deleteButton=(ImageButton)findViewById(R.id.deleteButtonID);
		deleteButton.setOnClickListener(this);
	}
}
