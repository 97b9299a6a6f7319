/*
 * Lets the user place a text label over the current frame's bitmap, then edit its wording, colour,
 * font and shadow in panels that take the place of the bottom bar. Clicks go through onClick to
 * showPanel, which opens a panel and swaps bottomLayout for bottomActionButtons; applyText closes
 * the visible panel and swaps them back. The visibility of bottomLayout tells saveAndFinish and
 * closeWithAnimation whether a panel is open, in which case they only close it. Saving captures
 * mainLayout into the shared current frame and finishes the activity with RESULT_OK.
 */
package com.norsato.beautypluscamera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.adapter.BFontListAdapter;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.component.BMultiTouchListenerText;
import com.norsato.beautypluscamera.model.BSaveSerializableFile;
import com.norsato.beautypluscamera.utility.BAppUtilityMethods;
import com.norsato.beautypluscamera.utility.BImageUtility;
import com.norsato.magicfilter.utils.BICallBack;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.ArrayList;

public class BTextFrag extends Fragment {

    @BindView(2131755320)
    ImageView btnDone;
    @BindView(2131755264)
    ImageView btnCancel;
    @BindView(2131755134)
    View mainLayout;
    @BindView(2131755309)
    TextView textView;
    @BindView(2131755314)
    EditText textSelected;

    @BindView(2131755307)
    View bottomLayout;

    @BindView(2131755086)
    ImageView imageView;

    @BindView(2131755308)
    View textlayout;

    @BindView(2131755315)
    ColorSeekBar mColorSeekBar;

    @BindView(2131755316)
    RecyclerView rvFonts;

    @BindView(2131755319)
    View bottomActionButtons;

    @BindView(2131755318)
    SeekBar sbShadow;

    private BAppUtilityMethods utilityMethods;
    private Bitmap bitmap;
    private int textColor;
    private BImageUtility imageUtility;
    /**
     * Reacts only to sbShadow: progress (0 to 20) becomes the shadow blur radius, offset 2 px
     * right and down, in textColor as read at that moment, so a colour picked later reaches the
     * shadow only when the bar moves again.
     */
    private SeekBar.OnSeekBarChangeListener shadowChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == sbShadow) {
                textView.setShadowLayer(progress, 2, 2, textColor);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Stores the colour so the shadow listener can reuse it.
     */
    private void setTextColor(int color) {
        textColor = color;
        textView.setTextColor(textColor);
    }

    /**
     * For the label, its text is copied into the edit field fully selected unless it still equals
     * the default string resource, in which case the field keeps its old contents. For any other
     * panel, all three tool panels and the done button are hidden first so only the chosen one
     * shows. The bottom bar becomes INVISIBLE, which the save and close methods read as "a panel
     * is open".
     */
    private void showPanel(View view) {
        if (view == textView) {

            if (textView.getText() != null
                    && !textView.getText().equals(getString(2131623968))) {
                textSelected.setText(textView.getText());
                textSelected.setSelection(0, textView.getText().length());
            }
            textSelected.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.VISIBLE);

            btnCancel.setImageResource(R.drawable.ic_text_cancel);
        } else {
            mColorSeekBar.setVisibility(View.GONE);
            sbShadow.setVisibility(View.GONE);
            btnDone.setVisibility(View.GONE);
            rvFonts.setVisibility(View.GONE);
            btnCancel.setImageResource(R.drawable.ic_panel_close);
        }
        view.setVisibility(View.VISIBLE);

        bottomLayout.setVisibility(View.INVISIBLE);
        bottomActionButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Cancel and done both go to applyText; only done commits typed text, and only while the
     * editor is the open panel.
     */
    @OnClick({2131755224, 2131755310, 2131755311, 2131755312, 2131755264, 2131755320})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.text:
                showPanel(textView);
                break;
            case R.id.btnColor:
                showPanel(mColorSeekBar);
                break;
            case R.id.btnFont:
                showPanel(rvFonts);
                break;
            case R.id.btnShadow:
                showPanel(sbShadow);
                break;
            case R.id.btnCancel:
                applyText(false);
                break;
            case R.id.btnDone:
                applyText(true);
                break;
        }
    }

    private void loadFont(String fontname) {
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontname));
    }

    /**
     * Closes just the first visible panel in the order editor, colour, shadow, fonts. Colour, font
     * and shadow changes were applied live, so cancel does not revert them. With save true the
     * trimmed text replaces the label, so an all-space entry leaves it empty.
     */
    private void applyText(boolean save) {

        if (textSelected.getVisibility() == View.VISIBLE) {
            if (save) {
                textView.setText(textSelected.getText().toString().trim());
            }
            textSelected.setVisibility(View.GONE);

        } else if (mColorSeekBar.getVisibility() == View.VISIBLE) {
            mColorSeekBar.setVisibility(View.GONE);

        } else if (sbShadow.getVisibility() == View.VISIBLE) {
            sbShadow.setVisibility(View.GONE);

        } else if (rvFonts.getVisibility() == View.VISIBLE) {
            rvFonts.setVisibility(View.GONE);

        }
        bottomLayout.setVisibility(View.VISIBLE);
        bottomActionButtons.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the bound fields and hooks onClick; onViewCreated depends on
        // them.
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bitmap comes from the shared static current frame and must be non-null, since
        // onViewCreated sizes the layout from it.
        bitmap = BBaseActivity.currentFrame.bitmap;
        utilityMethods = BAppUtilityMethods.getInstance();
        imageUtility = BImageUtility.getInstance(getActivity().getApplicationContext());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Point p = computeImageSize(getActivity(),
                bitmap.getWidth(), bitmap.getHeight());

        // mainLayout and the image get the same size, so the image fills the view that
        // saveAndFinish captures.
        ViewGroup.LayoutParams mainparams = mainLayout.getLayoutParams();
        mainparams.height = p.y;
        mainparams.width = p.x;

        ViewGroup.LayoutParams imgParam = imageView.getLayoutParams();
        imgParam.height = p.y;
        imgParam.width = p.x;

        mainLayout.setLayoutParams(mainparams);
        imageView.setLayoutParams(imgParam);

        // The drag listener sits on textlayout, so the whole text container moves; the operation
        // callback does nothing.
        BMultiTouchListenerText multiTouchListenerText = new BMultiTouchListenerText();
        multiTouchListenerText.setOperationListener(new BMultiTouchListenerText.OperationListener() {
            @Override
            public void onOperation(BMultiTouchListenerText touchView) {
            }
        });
        textlayout.setOnTouchListener(multiTouchListenerText);

        // The first path is loaded at the end of this method, so this list needs at least one
        // entry.
        ArrayList<String> fontPaths = BSaveSerializableFile.getInstance().getFontPaths();

        // Three horizontal rows; a pick calls back with the font path, which loadFont applies at
        // once.
        rvFonts.setLayoutManager(new GridLayoutManager(getActivity(), 3, LinearLayoutManager.HORIZONTAL, false));
        rvFonts.setAdapter(new BFontListAdapter(getActivity(), fontPaths, new BICallBack() {
            @Override
            public void onResult(Object object) {
                loadFont((String) object);
            }
        }));
        sbShadow.setMax(20);
        sbShadow.setProgress(0);
        sbShadow.setOnSeekBarChangeListener(shadowChangeListener);

        mColorSeekBar.setMaxPosition(100);
        // The callback's color argument is ignored; the bar's current colour is read instead.
        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int barPosition, int alphaPosition, int color) {
                setTextColor(mColorSeekBar.getColor());
            }
        });

        // Starts with the frame, the default label string, the first font and a fixed colour,
        // which setTextColor also stores for the shadow.
        imageView.setImageBitmap(bitmap);
        textView.setText(2131623968);

        loadFont(fontPaths.get(0));

        setTextColor(-3393939);

    }

    // Scales the bitmap to the screen width, shrinking it to the free height when it does not fit.
    public Point computeImageSize(Context context, float bitmapW, float bitmapH) {
        BAppUtilityMethods utilityMethods = BAppUtilityMethods.getInstance();
        DisplayMetrics displayMetrics = utilityMethods.getDisplayMetrics(context);
        int actionBarHeight = utilityMethods.getActionBarHeight(context);
        // Example: a 600x1600 bitmap on a 1080x1920 screen with a 56 px action bar and
        // reservedHeight 100 gives ratio 0.375 and height 2880; the cap 1920-168-100 = 1652
        // applies, so the result is 619x1652.
        float ratio = bitmapW / bitmapH;
        float height = displayMetrics.widthPixels / ratio;
        float width = displayMetrics.widthPixels;

        if (height > displayMetrics.heightPixels - actionBarHeight * 3
                - BBaseActivity.reservedHeight) {
            height = displayMetrics.heightPixels - actionBarHeight * 3
                    - BBaseActivity.reservedHeight;
            width = height * ratio;
        }
        return new Point((int) width, (int) height);
    }

    /**
     * A call with a panel open only closes it; with the bottom bar showing it captures mainLayout.
     * A null capture keeps the old frame bitmap, yet the activity still finishes with RESULT_OK.
     */
    public void saveAndFinish() {
        utilityMethods.hideKeyboard(getActivity(), textSelected);
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            applyText(false);
            return;
        }
        Bitmap bitmapNew = imageUtility.captureView(mainLayout);
        if (bitmapNew != null) {
            BBaseActivity.currentFrame.bitmap = bitmapNew;
        }
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        getActivity().finish();
    }

    /**
     * Same panel-first rule as saveAndFinish, but finishes without touching the frame or setting a
     * result, using a custom transition.
     */
    public void closeWithAnimation() {
        utilityMethods.hideKeyboard(getActivity(), textSelected);
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            applyText(false);
            return;
        }
        getActivity().finish();
        getActivity().overridePendingTransition(2130771986, 2130771988);
    }
}
