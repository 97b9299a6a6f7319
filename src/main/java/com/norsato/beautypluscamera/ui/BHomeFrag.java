/*
 * Home screen fragment that turns its buttons into features started by the host activity.
 * onCreateView hides the host's support action bar, inflates the layout, binds fields and click
 * handling through ButterKnife, adds a banner ad, and wires the saved-images and privacy buttons
 * directly. The feature buttons go through onClick, which hands a feature string to
 * BMainActivity.openFeature. That method does the permission checks and starts the matching
 * screen. The fragment must therefore be hosted by BMainActivity, which sets its toolbar as the
 * support action bar before showing this fragment.
 */
package com.norsato.beautypluscamera.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.utility.BAppUtilityMethods;

@SuppressLint("NewApi")
public class BHomeFrag extends Fragment {

    @BindView(R.id.parent)
    RelativeLayout parent;

    @BindView(R.id.text_title)
    Typeface typeface;

    @OnClick({R.id.action_one_photo, R.id.action_multi_choice, R.id.action_scrap_book, R.id.action_beauty_you, R.id.Setting_buttonID})
    void onClick(View v) {
        // Each case casts the host to BMainActivity, so any other host would throw
        // ClassCastException. The settings id starts the camera with the "cameraback" extra false,
        // and one-photo starts it with true. Scrap-book opens a single-image gallery pick, and
        // multi-choice opens a pick of up to nine images.
        switch (v.getId()) {
            case R.id.Setting_buttonID:
                ((BMainActivity) getActivity()).openFeature("CAMERA");

                break;
            case R.id.action_scrap_book:
                ((BMainActivity) getActivity()).openFeature("EDIT");
                break;
            case R.id.action_one_photo:
                ((BMainActivity) getActivity()).openFeature("CAMERA3");
                break;
            case R.id.action_multi_choice:
                ((BMainActivity) getActivity()).openFeature("COLLAGE");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BBaseActivity) getActivity()).getSupportActionBar().hide();
        ((BBaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        View v = inflater.inflate(R.layout.homefraglay, container, false);
        ButterKnife.bind(this, v);
        // Ad setup is wrapped so that an exception while adding the banner is swallowed and the
        // inflated view is still returned.
        try {
            AdManager ad = new AdManager();
            RelativeLayout ll_banner_container = (RelativeLayout) v.findViewById(R.id.adViewContainer);
            ad.addBannerAd(getActivity().getApplicationContext(), ll_banner_container, true);
        } catch (Exception e) {
        }

        // These two buttons use plain listeners rather than the ButterKnife binding, so their
        // clicks are not debounced.
        v.findViewById(R.id.viewMyCreationsButtonID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BSave_Images_ShowActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        v.findViewById(R.id.Privacy_ButtonID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BPrivacyPolicyActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayMetrics point = BAppUtilityMethods.getInstance().getDisplayMetrics(getActivity());
        int minDimen = Math.min(point.widthPixels, point.heightPixels);

        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Courgette-Regular.TTF");
    }
}
