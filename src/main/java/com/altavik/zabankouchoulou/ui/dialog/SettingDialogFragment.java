/*
 * Builds and shows a transparent, round-cornered settings dialog whose whole view tree is made in
 * code. It has a row of five equal slots (silent toggle, score coin, gift, share, and an icon that
 * calls onSelectInstagramButton) above a phone-shaped frame. That frame holds either a slider of
 * stored push-message pictures or a default image. showSettingDialog is the entry point, and
 * onCreateView runs calculateDimensions before buildView so every size comes from the screen
 * height. onAttach casts the host activity to three callback interfaces that the buttons call, and
 * onDetach clears them. Slider clicks map back into the message list to open a launch URL, and the
 * coin is refreshed from the stored game score.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.slidertypes.TextSliderView;
import com.glide.slider.library.tricks.ViewPagerEx;
import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.game.util.InAppBilling.MarketsHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.SilentButton;
import com.altavik.zabankouchoulou.onesignal.PushMessage;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;

/**
 * Dialog fragment that also listens to its own message slider for clicks and page changes; it
 * needs a host activity implementing three callback interfaces (see onAttach).
 */
public class SettingDialogFragment extends DialogFragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Used both as the fragment manager tag and as the key passed to the media-player actions, so
     * stopSound and playLoopedSound address the same sound.
     */
    public final static String TAG = "setting_dialog_fragment";
    /**
     * Asset folder prefixes; file names below are appended to them to form asset paths.
     */
    static final String ADDRESS_OF_SETTING_DIALOG_RESOURCES = "game/setting_dialog/";
    static final String ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES = "game/game_categories/";
    static final String NAME_OF_BACKGROUND_SOUND = "game_categories_bg.mp3";
    static final String NAME_OF_BACKGROUND_IMAGE = "bg.jpg";
    static final String NAME_OF_PINK_FLOWER_IMAGE = "flower.png";
    static final String NAME_OF_INSTAGARM_ICON = "instagram.png";
    static final String NAME_OF_SHARE_ICON = "share.png";
    static final String NAME_OF_NEW_GAME_DEFAULT = "new_game.jpg";
    static final String NAME_OF_MOBILE_IMAGE = "mobile.png";
    private Context mContext;
    FrameLayout containerLayout;
    SliderLayout messageSlider;
    FrameLayout mainLayout;
    FrameLayout mobileLayout;
    Coin scoreCoin;
    /**
     * Mirrors the silent state read from MediaPlayerHelper at build time and updated on every
     * toggle of the silent button.
     */
    boolean isSilent = true;

    protected MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;
    MediaPlayerHelper.OnSilentStateChanged onSilentStateChanged;
    private OnSettingDialogButtonsClick mListener;


    /**
     * Pixel sizes computed once per view creation; buildView and setImageView rely on them being
     * set first.
     */
    int height;
    int width;
    int margin;
    int dialogHeight;
    int dialogWidth;
    int mobileHeight;
    int mobileWidth;
    /**
     * Messages read from the database in buildView; slider bundles store indexes into this list,
     * so it must not be reordered while the dialog is open.
     */
    ArrayList<PushMessage> pushMessageArrayList;

    /**
     * Creates the fragment with an empty arguments bundle; the varargs are not read.
     */
    public static SettingDialogFragment newInstance(Object... args) {
        SettingDialogFragment fragment = new SettingDialogFragment();

        Bundle b = new Bundle();

        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Removes any fragment already registered under TAG so a stale dialog is not left behind, then
     * shows a new one with no title and the app theme.
     */
    public static SettingDialogFragment showSettingDialog(Activity activity) {
        Fragment f = FragmentManagerHelper.findFragmentByTag(activity, SettingDialogFragment.TAG);
        if (f != null) {
            FragmentManagerHelper.removeFragment(activity, f);
        }
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.addToBackStack(null);

        SettingDialogFragment dialogFragment = SettingDialogFragment.newInstance();
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        dialogFragment.show(activity.getFragmentManager(), SettingDialogFragment.TAG);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context for all views and helpers built in buildView.
        mContext = getActivity();

        getArguments();

    }

    /**
     * Sizes are derived from the screen height only; for example a 1080 px tall screen gives
     * dialogHeight 720 and dialogWidth 1152 (720 * 1.6), a 1.6:1 dialog whatever the screen width.
     */
    void calculateDimensions() {
        height = DisplayScreenUtils.getScreenSize(mContext).y;
        width = DisplayScreenUtils.getScreenSize(mContext).x;

        dialogHeight = (int) (height / 1.5);
        dialogWidth=(int) (dialogHeight*1.6);
        margin = (int) UnitConverter.convertDpToPixel(mContext, 12);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // calculateDimensions must run before buildView, which reads dialogWidth and dialogHeight
        // for every layout step.
        calculateDimensions();
        buildView();

        // The window is sized to the computed dialog box; the transparent window background lets
        // the rounded corners of containerLayout show instead of a rectangle.
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The inflater and container are not used; the view tree is returned as built in code.
        return containerLayout;
    }

    /**
     * Builds the nested layouts: a container with a rounded shape, a main layout with the rounded
     * background image inset by 3 dp, a row of five slots, and the phone frame holding the slider
     * or default image. It also wires every click listener.
     */
    private void buildView() {

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerLayout = new FrameLayout(mContext);
        containerLayout.setLayoutParams(containerParams);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius((int) UnitConverter.convertDpToPixel(getActivity(), 10));
        shape.setColor(Color.TRANSPARENT);
        BackgroundHelper.setViewBackground(containerLayout, shape);
        shape.setStroke((int) UnitConverter.convertDpToPixel(getActivity(), 4), Color.RED);

        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout = new FrameLayout(mContext);
        Bitmap bitmap = BackgroundHelper.getBitmapFromAsset(mContext, ADDRESS_OF_SETTING_DIALOG_RESOURCES + NAME_OF_BACKGROUND_IMAGE);
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        roundedBitmapDrawable.setCornerRadius((int) UnitConverter.convertDpToPixel(getActivity(), 10));
        BackgroundHelper.setViewBackground(mainLayout, roundedBitmapDrawable);
        int marginPadding = (int) UnitConverter.convertDpToPixel(getActivity(), 3);
        mainParams.setMargins(marginPadding, marginPadding, marginPadding, marginPadding);
        mainLayout.setLayoutParams(mainParams);
        containerLayout.addView(mainLayout);
        // Tapping anywhere on the main background that no child handles closes the dialog.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        FrameLayout slotRowLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // For dialogWidth 1152 this gives side margins of 38 px and topY of 21 px; topY is applied
        // both as a top margin and as a Y translation, so the row sits 42 px down.
        int allMarginPadding = dialogWidth / 30;
        int topY = dialogHeight / 33;
        layoutParams.setMargins(allMarginPadding, topY, allMarginPadding, 0);
        slotRowLayout.setLayoutParams(layoutParams);
        slotRowLayout.setY(topY);

        mainLayout.addView(slotRowLayout);

        Drawable drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_SETTING_DIALOG_RESOURCES + NAME_OF_PINK_FLOWER_IMAGE);
        // Five slots share the width left after three margins; with dialogWidth 1152 and margin 38
        // that is (1152 - 114) / 5 = 207 px, truncated by integer division.
        int slotWidth = (dialogWidth - (allMarginPadding * 3)) / 5;
        // Slot height is derived from the flower drawable and the slot width, so every slot takes
        // the image's shape.
        int slotHeight = (int) DisplayScreenUtils.getHeight(drawable, slotWidth);

        // Spreads the leftover width over six gaps; with the numbers above, (1152 - 76 - 1035) / 6
        // = 6 px, giving slot X offsets 6, 219, 432, 645 and 858.
        int leftSpace = (dialogWidth - (allMarginPadding * 2) - (slotWidth * 5)) / 6;

        FrameLayout frameLayout = new FrameLayout(getActivity());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                slotWidth,
                slotHeight);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        frameLayout.setLayoutParams(linearLayoutParams);
        // Slots are placed by X translation inside a FrameLayout rather than by a horizontal
        // layout, so each offset must add one more gap and one more slot width than the previous.
        frameLayout.setX(1 * leftSpace);
        BackgroundHelper.setViewBackground(frameLayout, drawable);
        slotRowLayout.addView(frameLayout);

        // The silent button starts in the stored silent state, and each icon inside a slot is half
        // the slot height square, centred.
        isSilent = MediaPlayerHelper.isSilent(getActivity());
        SilentButton silentButton = new SilentButton(mContext, isSilent);
        int imageWidth = slotHeight / 2;
        int imageHeight = slotHeight / 2;

        silentButton.build(imageWidth, imageHeight, Gravity.CENTER);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight, Gravity.CENTER);
        silentButton.setLayoutParams(imageLayoutParams);
        frameLayout.addView(silentButton);

        FrameLayout frameLayout1 = new FrameLayout(getActivity());
        FrameLayout.LayoutParams linearLayoutParams1 = new FrameLayout.LayoutParams(
                slotWidth,
                slotHeight);
        linearLayoutParams1.gravity = Gravity.CENTER_VERTICAL;

        frameLayout1.setLayoutParams(linearLayoutParams1);
        frameLayout1.setX(leftSpace * 2 + slotWidth);
        BackgroundHelper.setViewBackground(frameLayout1, drawable);
        slotRowLayout.addView(frameLayout1);

        FrameLayout.LayoutParams imageLayoutParams1 = new FrameLayout.LayoutParams(imageWidth, imageHeight, Gravity.CENTER);
        scoreCoin = new Coin(mContext);
        scoreCoin.build(imageWidth, imageHeight);
        scoreCoin.setLayoutParams(imageLayoutParams1);
        // Shows the current stored score when the dialog is built; onResume and onHiddenChanged
        // refresh it later.
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        frameLayout1.addView(scoreCoin);

        FrameLayout frameLayout2 = new FrameLayout(getActivity());
        FrameLayout.LayoutParams linearLayoutParams2 = new FrameLayout.LayoutParams(
                slotWidth,
                slotHeight);
        linearLayoutParams2.gravity = Gravity.CENTER_VERTICAL;

        frameLayout2.setLayoutParams(linearLayoutParams2);
        frameLayout2.setX(leftSpace * 3 + slotWidth * 2);
        BackgroundHelper.setViewBackground(frameLayout2, drawable);
        slotRowLayout.addView(frameLayout2);

        FrameLayout.LayoutParams imageLayoutParam2 = new FrameLayout.LayoutParams(imageWidth, imageHeight, Gravity.CENTER);
        Gift gift = new Gift(mContext);
        gift.setLayoutParams(imageLayoutParam2);
        frameLayout2.addView(gift);
        // The gift animation is started as soon as the view is added.
        gift.startGiftAnimation();

        FrameLayout frameLayout3 = new FrameLayout(getActivity());
        FrameLayout.LayoutParams linearLayoutParams3 = new FrameLayout.LayoutParams(
                slotWidth,
                slotHeight);
        linearLayoutParams3.gravity = Gravity.CENTER_VERTICAL;

        frameLayout3.setLayoutParams(linearLayoutParams3);
        frameLayout3.setX(leftSpace * 4 + slotWidth * 3);
        BackgroundHelper.setViewBackground(frameLayout3, drawable);
        slotRowLayout.addView(frameLayout3);

        FrameLayout.LayoutParams imageLayoutParam3 = new FrameLayout.LayoutParams(imageWidth, imageHeight, Gravity.CENTER);
        ImageButton iconShare = new ImageButton(mContext);
        BackgroundHelper.setBackgroundFromAssets(iconShare, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_SHARE_ICON);
        iconShare.setLayoutParams(imageLayoutParam3);
        frameLayout3.addView(iconShare);

        FrameLayout frameLayout4 = new FrameLayout(getActivity());
        FrameLayout.LayoutParams linearLayoutParams4 = new FrameLayout.LayoutParams(
                slotWidth,
                slotHeight);
        linearLayoutParams4.gravity = Gravity.CENTER_VERTICAL;

        frameLayout4.setLayoutParams(linearLayoutParams4);
        frameLayout4.setX(leftSpace * 5 + slotWidth * 4);
        BackgroundHelper.setViewBackground(frameLayout4, drawable);
        slotRowLayout.addView(frameLayout4);

        FrameLayout.LayoutParams imageLayoutParams4 = new FrameLayout.LayoutParams(imageWidth, imageHeight, Gravity.CENTER);
        ImageButton iconInstagram = new ImageButton(mContext);
        BackgroundHelper.setBackgroundFromAssets(iconInstagram, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_INSTAGARM_ICON);
        iconInstagram.setLayoutParams(imageLayoutParams4);
        frameLayout4.addView(iconInstagram);

        // The phone frame is 1 / 1.75 of the dialog height, 1 / 1.07 of its width, centred
        // horizontally and moved down by dialogHeight / 2.5; for a 720 x 1152 dialog that is 411 x
        // 1076 px at Y 288.
        mobileLayout = new FrameLayout(getActivity());
        mobileHeight = (int) (dialogHeight / 1.75);
        Drawable drawable1 = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_SETTING_DIALOG_RESOURCES + NAME_OF_MOBILE_IMAGE);
        mobileWidth = (int) (dialogWidth / 1.07);
        FrameLayout.LayoutParams mobileLayoutParams = new FrameLayout.LayoutParams(mobileWidth, mobileHeight);
        mobileLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mobileLayout.setLayoutParams(mobileLayoutParams);
        mobileLayout.setY((float) (dialogHeight / 2.5));

        BackgroundHelper.setViewBackground(mobileLayout, drawable1);
        mainLayout.addView(mobileLayout);

        messageSlider = new SliderLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Insets keep the slider inside the screen area of the phone image, e.g. 134 px left, 119
        // px right and 22 px top and bottom for a 1076 x 411 frame; setImageView uses the same
        // insets.
        params.setMargins(mobileWidth / 8, mobileHeight / 18, mobileWidth / 9, mobileHeight / 18);
        messageSlider.setLayoutParams(params);
        params.gravity = Gravity.CENTER;
        mobileLayout.addView(messageSlider);

        pushMessageArrayList = new ArrayList<PushMessage>();
        // The empty list is replaced by the messages returned from the database, which the slider
        // and its click handler read.
        pushMessageArrayList = DataBaseTools.PushMessageTools.getNewAppMessage(getActivity());

        // show the slider only if at least one message carries a big picture
        if (pushMessageArrayList.size() > 0) {
            // Used only as a flag: set to 1 when any message has a big picture, so an empty list
            // or a list with no pictures falls back to the default image.
            int imageCount = 0;
            for (int i = 0; i < pushMessageArrayList.size(); i++) {
                if (pushMessageArrayList.get(i).getDesBigPictureMsg() != null) {
                    imageCount = 1;
                }
            }
            if (imageCount != 0) {
                setSliderSetting();
            } else {
                setImageView();
            }
        } else {
            setImageView();

        }


        // The score coin and the gift both call onSelectGiftButton, and do nothing once the
        // listener is cleared in onDetach.
        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSelectGiftButton();
                }
            }
        });

        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSelectGiftButton();
                }
            }
        });

        // Forwards the new state to the activity first, then keeps isSilent in step and stops or
        // starts the looped background sound under TAG.
        silentButton.setOnSilentStateChanged(new MediaPlayerHelper.OnSilentStateChanged() {
            @Override
            public void onSilentStateChange(boolean silent) {
                onSilentStateChanged.onSilentStateChange(silent);
                isSilent = silent;
                if (silent) {
                    stopBackgroundSound();
                } else {
                    playBackgroundSound();
                }
            }
        });

        iconShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is the store page for the current market; for any market not
                // matched below it stays null.
                String appPageUrl = null;
                switch (MarketsHelper.getCurrentMarket()) {
                    case CAFE_BAZAAR:
                        appPageUrl = "https://cafebazaar.ir/app/com.altavik.zabankouchoulou/?l=fa";
                        break;
                    case MYKET:
                        appPageUrl = "http://myket.ir/app/com.altavik.zabankouchoulou/?lang=fa";
                        break;
                }

                // Plain-text ACTION_SEND wrapped in a chooser so the user picks the app to share
                // with.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, appPageUrl);
                startActivity(Intent.createChooser(share, "اشتراک گذاری برنامه زبان کوچولو"));
            }
        });

        iconInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the activity's onSelectInstagramButton through mListener.
                mListener.onSelectInstagramButton();
            }
        });
    }


    /**
     * Fallback content for the phone frame: a default image stretched with FIT_XY to fill the
     * frame, inset by the same margins as the slider.
     */
    private void setImageView() {

        ImageView imageViewItem = new ImageView(getActivity());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.CENTER;
        params2.setMargins(mobileWidth / 8, mobileHeight / 18, mobileWidth / 9, mobileHeight / 18);
        imageViewItem.setLayoutParams(params2);
        mobileLayout.addView(imageViewItem);
        imageViewItem.setScaleType(ImageView.ScaleType.FIT_XY);
        BackgroundHelper.setBackgroundFromAssets(imageViewItem, ADDRESS_OF_SETTING_DIALOG_RESOURCES + NAME_OF_NEW_GAME_DEFAULT);

    }

    /**
     * position is an index into pushMessageArrayList, not a slide position; a message with a null
     * launch URL does nothing, otherwise the URL is opened with ACTION_VIEW.
     */
    private void openLinkOfMessage(int position) {
        if (pushMessageArrayList.get(position).getDesLaunchUrlMsg() != null) {
            Uri uri = Uri.parse(pushMessageArrayList.get(position).getDesLaunchUrlMsg());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can open this link.
            }
        }
    }

    /**
     * Adds one slide per message that has a big picture. Messages without one are skipped, so the
     * slideCount can be smaller than the list size. With fewer than two slides auto cycling is
     * stopped, so a single slide stays still.
     */
    private void setSliderSetting() {
        // Example: for three messages where only indexes 1 and 2 have pictures, two slides are
        // added with keys 1 and 2, slideCount is 2 and auto cycling keeps running.
        int i = 0;
        int slideCount = 0;
        while (i < pushMessageArrayList.size()) {
            if (pushMessageArrayList.get(i).getDesBigPictureMsg() != null) {
                slideCount++;
                TextSliderView textSliderView = new TextSliderView(getActivity());

                textSliderView
                        .image(pushMessageArrayList.get(i).getDesBigPictureMsg())
                        .setRequestOption(new RequestOptions().fitCenter())
                        .setOnSliderClickListener(this);

                // remember which message this slide belongs to
                textSliderView.bundle(new Bundle());
                // Stores the index i into pushMessageArrayList, not the slide number. Because
                // messages without a picture are skipped, slide positions and list indexes differ,
                // and onSliderClick relies on this index to open the right message.
                textSliderView.getBundle().putInt("key", i);

                messageSlider.addSlider(textSliderView);
            }
            i++;
        }
        if (slideCount < 2) {
            messageSlider.stopAutoCycle();
        }
        // Applied after the slides are added: accordion transition, a centred bottom page
        // indicator, a description animation and an auto-cycle interval of 4000.
        messageSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        messageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        messageSlider.setCustomAnimation(new DescriptionAnimation());
        messageSlider.setDuration(4000);
        // Page changes are reported to this fragment, whose onPageSelected only logs the slide
        // position.
        messageSlider.addOnPageChangeListener(this);
        messageSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The host activity must implement the button, media-player and silent-state interfaces; if
     * any cast fails a ClassCastException with an explanatory message is thrown, so the dialog
     * cannot attach to an unsuitable activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (OnSettingDialogButtonsClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnVoteDialogButtonsClick");
        }

        try {
            mMediaPlayerActions = (MediaPlayerHelper.MediaPlayerActions) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MediaPlayerActions");
        }

        try {
            onSilentStateChanged = (MediaPlayerHelper.OnSilentStateChanged) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MediaPlayerHelper.OnSilentStateChanged");
        }
    }

    /**
     * Clears all activity references so callbacks that check for null stop calling into a detached
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mMediaPlayerActions = null;
        onSilentStateChanged = null;
    }


    /**
     * Refreshes the coin from the stored score when visibility changes; scoreCoin is null until
     * buildView has run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (scoreCoin != null) {
            scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        }
    }

    /**
     * Refreshes the coin each time the dialog resumes, so a score changed elsewhere, e.g. after
     * the gift callback, is shown on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        if (scoreCoin != null) {
            scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        }
    }

    /**
     * Reads the list index saved in the slide's bundle by setSliderSetting and opens that
     * message's link.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        openLinkOfMessage((int) slider.getBundle().get("key"));

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stops the background sound registered under TAG, if an activity is still attached.
     */
    public void stopBackgroundSound() {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.stopSound(SettingDialogFragment.TAG);
        }
    }

    /**
     * Starts the category background music from assets in a loop under TAG; does nothing when no
     * activity is attached.
     */
    public void playBackgroundSound() {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS,
                    ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_BACKGROUND_SOUND, null, SettingDialogFragment.TAG);
        }
    }

    /**
     * Callbacks the host activity must implement; the coin and gift call onSelectGiftButton and
     * the share-row icon calls onSelectInstagramButton.
     */
    public interface OnSettingDialogButtonsClick {
        void onSelectScoreButton();

        void onSelectGiftButton();

        void onSelectInstagramButton();

    }

    /**
     * Loads a drawable found by name through getImage into imageView with Glide, resized to w by
     * h.
     */
    private void downloadUsingId(Context context, String name, ImageView imageView, int w, int h) {

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.override(w, h);

        Glide.with(context)
                .load(getImage(name, context))
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Same as downloadUsingId but loads from a path or URL string.
     */
    private void downloadUsingUrl(Context context, String path, ImageView imageView, int w, int h) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.override(w, h);

        Glide.with(context)
                .load(path)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Looks up a drawable resource id by name in this app's package; getIdentifier returns 0 when
     * no such drawable exists.
     */
    public int getImage(String imageName, Context context) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

}
