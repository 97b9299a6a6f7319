/*
 * Builds the finished-image screen in three steps. onCreate reads the stored arguments.
 * onCreateView configures the host's action bar, places a banner, may start interstitial ads and
 * wires the rate popup. onViewCreated loads the picture, starts the sticker animation and flashes
 * a message. Every share icon, the sticker, the home link and the back view route to one onClick
 * that switches on the view id, and each case passes imagePath to a share helper or to another
 * screen. The host must be a BSubActivity, because onCreateView casts it to that type.
 */
package com.norsato.beautypluscamera.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.magic.ui.BCameraActivity;
import com.norsato.beautypluscamera.utility.BAppUtilityMethods;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows a saved image with share targets, a rate popup and ads. The path and sticker flag come
 * from the arguments built by newArguments.
 */
public class BDoneFragment extends Fragment {
    /**
     * The rate popup and its three buttons are looked up by id in onCreateView rather than bound
     * by ButterKnife; each button's listener hides the popup before doing anything else.
     */
    RelativeLayout popupLayout;
    /**
     * File path of the image; it is the Glide source, the argument to every share helper and the
     * single entry in the editor's input list.
     */
    private String imagePath;
    private BAppUtilityMethods appUtility;
    TextView feedbackButton;
    TextView laterButton;
    LinearLayout rateButton;
    /**
     * Null unless the one-in-three draw in onCreateView created it; showInterstitialAd leans on
     * its catch block when it is null.
     */
    private InterstitialAd interstitialAd;

    /**
     * These four fields are set by BDoneFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, so they are null before that call.
     */
    @BindView(R.id.image_done) ImageView imageView;

    @BindView(R.id.fragment_done) RelativeLayout parent;

    @BindView(R.id.done_sticker) ImageView sticker;

    @BindView(R.id.image_back) ImageView back;

    /**
     * Callers must go through this builder because onCreate reads exactly these two keys; for
     * example, BGalleryFragment passes a file path and false, so the sticker stays hidden.
     */
    public static Bundle newArguments(String imagePath, boolean showSticker) {
        Bundle bundle = new Bundle();
        bundle.putString("frameLayout", imagePath);
        bundle.putBoolean("check", showSticker);
        return bundle;
    }

    /**
     * Copied from the arguments in onCreate, then turned into VISIBLE or GONE for the sticker in
     * onViewCreated.
     */
    boolean showSticker = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be created with a Bundle from
        // newArguments.
        imagePath = getArguments().getString("frameLayout");
        // The default of true applies only when "check" is absent. Bundles from newArguments always
        // set it explicitly.
        showSticker = getArguments().getBoolean("check", true);
        appUtility = BAppUtilityMethods.getInstance();
    }

    /**
     * Finishes the host activity with the enter/exit transition first, then shows the interstitial
     * only if one exists and has finished loading; a null ad throws inside the try and the catch
     * ends the call quietly.
     */
    public void showInterstitialAd() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            // Interstitial ad not loaded
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BBaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_done);
        ((BBaseActivity) getActivity()).setMenuVisible(false);
        ((BBaseActivity) getActivity()).setHomeVisible(true);

        //Inflate the layout using the inflater
        View view = inflater.inflate(R.layout.done_fragment, container, false);
        // The banner goes into the R.id.container view of the freshly inflated layout; any
        // exception is swallowed so the screen still appears without it.
        AdManager adManager = new AdManager();

        try {
            RelativeLayout adContainer = (RelativeLayout) view.findViewById(R.id.container);
            adManager.addBannerAd(getActivity().getApplicationContext(), adContainer, true);
        } catch (Exception e) {
            //banner ad not load
        }

        // Two independent nextInt(3) draws: this one (value 0) creates and loads the local
        // interstitial one time in three, the one below (value 1) has AdManager load and show its
        // own one time in three, so either, both or neither may happen.
        if (new Random().nextInt(3) == 0) {
            try {
                interstitialAd = new InterstitialAd(getActivity().getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.adMob_id));
                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.loadAd(request);
            } catch (Exception e) {
                // Interstitial ad not load
            }
        }

        if (new Random().nextInt(3) == 1) {
            adManager.loadAndShowInterstitial(getActivity().getApplicationContext());
        }
        // Static counter shared through BUtls, raised each time this fragment creates its view.
        BUtls.doneScreenCount++;
        ((BSubActivity) getActivity()).getSupportActionBar().hide();
        // Fills imageView, parent, sticker and back and wires the @OnClick ids; onViewCreated
        // depends on those fields being set here.
        ButterKnife.bind(this, view);


        popupLayout = (RelativeLayout)view.findViewById(R.id.popup_rate);
        feedbackButton = (TextView)view.findViewById(R.id.feedback_button);
        // Feedback opens an email chooser, later only closes the popup, and rate opens the store
        // listing.
        feedbackButton.setOnClickListener(new MyOnClickListener());
        laterButton = (TextView)view.findViewById(R.id.later_button);
        laterButton.setOnClickListener(new MyOnClickListener1());
        rateButton = (LinearLayout)view.findViewById(R.id.rate_button);
        rateButton.setOnClickListener(new MyOnClickListener2());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // default_image is shown until the file at imagePath has been decoded.
        Glide.with(getActivity())
            .load(imagePath)
            .placeholder(R.drawable.default_image)
            .into(imageView);

        // The cast needs the layout to give the sticker an animation-list drawable; the animation
        // is started in a loop even when the view is then set to GONE.
        AnimationDrawable stickerAnimation = (AnimationDrawable) sticker.getDrawable();
        stickerAnimation.setCallback(sticker);
        stickerAnimation.setVisible(true, true);
        stickerAnimation.setOneShot(false);
        stickerAnimation.start();

        sticker.setVisibility(showSticker ? View.VISIBLE : View.GONE);

        showTemporaryMessage(view);
    }

    /**
     * Shows layout_text, then hides it 1500 ms later with INVISIBLE, which keeps its space in the
     * layout unlike GONE; the Handler binds to the calling thread's looper, the main thread when
     * called from onViewCreated, so the hide runs there too.
     */
    public void showTemporaryMessage(final View root) {
        TextView message = (TextView) root.findViewById(R.id.layout_text);
        message.setVisibility(View.VISIBLE);
        parent.requestLayout();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView message = (TextView) root.findViewById(R.id.layout_text);
                message.setVisibility(View.INVISIBLE);
                parent.requestLayout();
            }
        }, 1500);
    }

    @OnClick({ R.id.shareImage, R.id.share_instagram, R.id.share_facbook,
                R.id.share_whatsapp, R.id.open_bj, R.id.share_twitter,
                R.id.share_gmail, R.id.share_messanger, R.id.share_fireball, R.id.image_back, R.id.done_sticker })
    protected void onClick(View view) {
        // Each id in @OnClick has a case; shareImage passes null as the third argument, while the
        // other share cases pass the displayed ImageView.
        switch (view.getId()) {
            case R.id.shareImage:
                appUtility.shareImage(getActivity(), imagePath, null);
                break;
            case R.id.share_facbook:
                appUtility.shareToFacebook(getActivity(), imagePath, imageView);
                break;
            case R.id.share_instagram:
                appUtility.shareToInstagram(getActivity(), imagePath, imageView);
                break;
            case R.id.share_whatsapp:
                appUtility.shareToWhatsApp(getActivity(), imagePath, imageView);
                break;
            case R.id.done_sticker:
                // Opens the editor on this image: the path goes in a one-element "selected_images"
                // list with "Camera" and "Fromlayout" false; a live BCameraActivity is finished
                // first with resumeAction reset to 0, and this activity finishes after the editor
                // is started.
                Bundle bundle = new Bundle();
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(imagePath);

                bundle.putStringArrayList("selected_images", arrayList);
                bundle.putBoolean("Camera", false);
                bundle.putBoolean("Fromlayout", false);
                if (BCameraActivity.getInstance() != null) {
                    BCameraActivity.resumeAction = 0;
                    BCameraActivity.getInstance().finish();
                }

                ((BSubActivity) getActivity()).openActivity(BProEdit.class.getName(), bundle);
                getActivity().finish();
                break;
            case R.id.share_twitter:
                appUtility.shareToTwitter(getActivity(), imagePath, imageView);
                break;
            case R.id.share_gmail:
                appUtility.shareToGmail(getActivity(), imagePath, imageView);
                break;
            case R.id.share_messanger:
                appUtility.shareToMessenger(getActivity(), imagePath, imageView);
                break;
            case R.id.share_fireball:
                appUtility.shareToFireball(getActivity(), imagePath, imageView);
                break;
            case R.id.open_bj:
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing BMainActivity to the front and
                // finishes the activities above it in the task.
                Intent i = new Intent(getActivity(), BMainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(i);
                break;
            case R.id.image_back:
                showInterstitialAd();
                break;
        }
    }

    class MyOnClickListener implements View.OnClickListener {
        public void onClick(View clicked) {
            popupLayout.setVisibility(View.GONE);
            // ACTION_SEND with a fixed recipient, subject and greeting; the chooser lets the user
            // pick which app sends it.
            Intent emailIntent = new Intent("android.intent.action.SEND");
            emailIntent.setType("text/email");
            emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
            emailIntent.putExtra("android.intent.extra.SUBJECT", "Feedback");
            emailIntent.putExtra("android.intent.extra.TEXT", "Dear ...,");
            startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
        }
    }

    class MyOnClickListener1 implements View.OnClickListener {
        public void onClick(View clicked) {
            popupLayout.setVisibility(View.GONE);
        }
    }

    class MyOnClickListener2 implements View.OnClickListener {
        public void onClick(View clicked) {
            popupLayout.setVisibility(View.GONE);

            try {
                // The market: URI opens this package's store page; if no app handles it,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getActivity().getPackageName())));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
    }
}
