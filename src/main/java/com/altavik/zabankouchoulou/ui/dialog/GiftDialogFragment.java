/*
 * Shows a dialog built entirely in code over an asset background image, in one of two layouts
 * picked by whether the player has a gift. showGiftDialog removes any instance already registered
 * under TAG, asks GameScoreManager.hasGift, picks the matching message string and passes message
 * and flag through the arguments bundle, which onCreate reads back. onCreateView sizes the window,
 * builds the chosen layout and wires the gift image so a tap goes to the host activity's listener
 * and a press scales it. The host must implement OnGiftDialogButtonsClick and MediaPlayerActions;
 * onStart plays a sound picked by the same flag and onStop stops whatever is playing under TAG.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.util.GameScoreManager;

public class GiftDialogFragment extends DialogFragment {

    /**************************************************************************************/
    /******** STATIC HELPER METHODS ********/


    public static GiftDialogFragment newInstance(Object... args) {

        // Expects exactly a String message at index 0 and a Boolean flag at index 1. Fewer
        // arguments throw ArrayIndexOutOfBoundsException, other types throw ClassCastException,
        // and a null flag fails when putBoolean unboxes it.
        GiftDialogFragment fragment = new GiftDialogFragment();
        // Storing both values as arguments, not fields, lets a fragment that the framework
        // recreates rebuild the same screen in onCreate.
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TEXT, (String) args[0]);
        bundle.putBoolean(HAS_GIFT, (Boolean) args[1]);
        fragment.setArguments(bundle);
        return fragment;
    }


    public static GiftDialogFragment showGiftDialog(Activity activity) {

        // Removing the old instance first keeps at most one dialog under TAG, so dismissGiftDialog
        // finds only the current one.
        Fragment dialog = FragmentManagerHelper.findFragmentByTag(activity, GiftDialogFragment.TAG);
        if (dialog != null) {
            FragmentManagerHelper.removeFragment(activity, dialog);
        }

        activity.getFragmentManager().beginTransaction().addToBackStack(null);

        // The same flag decides the message here and, through the bundle, the background, layout
        // and sound later.
        boolean hasGift = GameScoreManager.hasGift(activity);
        String message = hasGift ?
                activity.getResources().getString(R.string.shop_dialog_when_has_gift) :
                activity.getResources().getString(R.string.shop_dialog_when_has_not_gift);

        dialog = newInstance(message, hasGift);
        ((GiftDialogFragment) dialog).setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        ((GiftDialogFragment) dialog).show(activity.getFragmentManager(), GiftDialogFragment.TAG);

        return ((GiftDialogFragment) dialog);
    }

    public static void dismissGiftDialog(Activity activity) {

        // The cast is unchecked, so another fragment type registered under TAG would throw
        // ClassCastException here.
        GiftDialogFragment dialogFragment = (GiftDialogFragment) FragmentManagerHelper.findFragmentByTag(activity, GiftDialogFragment.TAG);
        if (dialogFragment != null) {
            FragmentManagerHelper.removeFragment(activity, dialogFragment);
            dialogFragment.dismiss();
        }
    }

    /**************************************************************************************/
    /******** CONSTANTS & FIELDS ********/

    public static final String TAG = "gift_dialog_fragment";
    static final String ADDRESS_OF_SHOP_DIALOG_RESOURCES = "game/shop_dialog/";
    static final String NAME_OF_GIFT_IMAGE = "gift.png";
    static final String NAME_OF_GIFT_BACKGROUND = "bg_gift.jpg";
    static final String NAME_OF_GET_SCORE_BACKGROUND = "bg_get_score.jpg";
    private static final String DIALOG_TEXT = "dialog_text";
    private static final String HAS_GIFT = "has_gift";
    static final String NAME_OF_SHOP_DIALOG_SIMPLE_SOUND = "shop_dialog_simple.mp3";
    static final String NAME_OF_SHOP_DIALOG_WINNING_SOUND = "shop_dialog_winning.mp3";

    /**
     * Height,WIdth,margin and text field values in pixel value for use in
     * displaying dialog items<br>
     */

    int height, width, margin;
    int dialogHeight, dialogWidth;

    /**
     * Height,Width of dialog items in pixel value
     */

    int giftImageHeight, giftImageWidth, dialogButtonHeight, textWidth;

    /**
     * Main dialog layout
     */
    FrameLayout mainLayout;
    /**
     * Views of dialog
     */
    ImageView giftImage;

    /**
     * Calculate sizes of the dialog and its items
     */
    void calculateDimensions() {

        height = DisplayScreenUtils.getScreenSize(mContext).y;
        width = DisplayScreenUtils.getScreenSize(mContext).x;
        // Division happens before multiplication, so the result is truncated first: a 1080 by 1920
        // screen gives 1080/4*3 = 810 high and 1920/4*3 = 1440 wide, and a 1081-pixel height still
        // gives 810.
        dialogHeight = height / 4 * 3;
        dialogWidth = width / 4 * 3;

        margin = (int) UnitConverter.convertDpToPixel(mContext, 12);
        dialogButtonHeight = dialogHeight / 4;

        // Only a default; each layout builder overwrites the gift image size with its own fraction
        // of dialogHeight.
        giftImageHeight = giftImageWidth = dialogHeight / 2;

        // With dialogWidth 1440 and a 12dp margin, the text may span 1440 minus two margins.
        textWidth = dialogWidth - (margin * 2);
    }

    /**
     * The dialogs text
     */
    private String dialogText;
    private boolean hasGift;
    private Context mContext;

    /**
     * Media player callbacks used for playing and stopping sounds
     */

    protected MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;

    /**************************************************************************************/
    /******** OVERRIDDEN METHODS ********/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in the constructor because the activity is attached only before
        // onCreate; calculateDimensions and the view builders depend on this value, so they must
        // run after this method.
        mContext = getActivity();
        if (getArguments() != null) {
            dialogText = getArguments().getString(DIALOG_TEXT);

            hasGift = getArguments().getBoolean(HAS_GIFT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must come before both builders, which position every view from dialogWidth and
        // dialogHeight.
        calculateDimensions();

        buildMainLayout();

        if (hasGift) {
            buildViewInGiftScreen();
        } else {

            buildViewInScoreScreen();
        }

        // The gift image has its own click listener, so a tap on it is handled here and does not
        // reach the main layout's dismissing listener.
        giftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectGiftDialogShopButton();
                }
            }
        });

        giftImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Grows the image by 15 percent while the finger is down; lifting or
                        // cancelling restores scale 1.
                        changeSizeWithAnimation(v, 1.15f);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeSizeWithAnimation(v, 1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires after the scale animation starts.
                return false;
            }

        });

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        // A touch outside the window also closes the dialog, just like a tap on the background
        // inside it.
        getDialog().setCanceledOnTouchOutside(true);
        return mainLayout;
    }

    private void buildViewInScoreScreen() {

        FrameLayout textBackground = new FrameLayout(getActivity());
        // For an 810 by 1440 dialog the text box is (int)(1440/4.6) = 313 wide and (int)(810/2.58)
        // = 313 high, placed at x (int)(1440/2.64) = 545 and y (int)(810/8.23) = 98.
        textBackground.setLayoutParams(new ViewGroup.LayoutParams((int) (dialogWidth / 4.6),
                (int) (dialogHeight / 2.58)));
        textBackground.setX((int) (dialogWidth / 2.64));
        textBackground.setY((int) (dialogHeight / 8.23));
        mainLayout.addView(textBackground);

        TextView txtMessage = new TextView(mContext);
        txtMessage.setGravity(Gravity.CENTER);
        txtMessage.setTextColor(Color.WHITE);
        txtMessage.setText(dialogText);
        txtMessage.setLineSpacing(0, 1.25f);
        int textSize = (int) getResources().getDimension(R.dimen.get_score_text_size);
        FontUtils.setViewFont(mContext, txtMessage, Font.KOODAK, textSize);
        textBackground.addView(txtMessage);

        // For dialogHeight 810 this gives (int)(810/2.88) = 281; the width comes from
        // DisplayScreenUtils.getWidth for that height, and the image sits at about x 140.8, y
        // 332.0.
        giftImageHeight = (int) (dialogHeight / 2.88);
        Drawable gift = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_SHOP_DIALOG_RESOURCES + NAME_OF_GIFT_IMAGE);
        giftImageWidth = (int) DisplayScreenUtils.getWidth(gift, giftImageHeight);
        FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams(giftImageWidth, giftImageHeight);
        giftImage = new ImageView(mContext);
        giftImage.setLayoutParams(giftParams);
        giftImage.setY((float) (dialogHeight / 2.44));
        giftImage.setX((float) (dialogWidth / 10.23));
        BackgroundHelper.setViewBackground(giftImage, gift);
        mainLayout.addView(giftImage);

    }

    private void buildMainLayout() {
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout = new FrameLayout(mContext);

        // The background image must match the layout built in onCreateView, so it is picked by the
        // same hasGift flag.
        if (hasGift) {
            BackgroundHelper.setBackgroundFromAssets(mainLayout,
                    ADDRESS_OF_SHOP_DIALOG_RESOURCES + NAME_OF_GIFT_BACKGROUND);
        } else {
            BackgroundHelper.setBackgroundFromAssets(mainLayout,
                    ADDRESS_OF_SHOP_DIALOG_RESOURCES + NAME_OF_GET_SCORE_BACKGROUND);
        }
        mainLayout.setLayoutParams(mainLayoutParams);
        // Any tap on the background that no child view handles closes the dialog.
        mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

            }
        });
    }

    private void buildViewInGiftScreen() {

        // For dialogHeight 810 this gives (int)(810/2.5) = 324, drawn centered horizontally at y
        // 810/7 = 115 with integer division.
        giftImageHeight = (int) (dialogHeight / 2.5);
        Drawable gift = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_SHOP_DIALOG_RESOURCES + NAME_OF_GIFT_IMAGE);
        giftImageWidth = (int) DisplayScreenUtils.getWidth(gift, giftImageHeight);
        FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams(giftImageWidth, giftImageHeight);
        giftParams.gravity = Gravity.CENTER_HORIZONTAL;
        giftImage = new ImageView(mContext);
        giftImage.setY(dialogHeight / 7);
        giftImage.setLayoutParams(giftParams);
        BackgroundHelper.setViewBackground(giftImage, gift);
        mainLayout.addView(giftImage);

        FrameLayout textBackground = new FrameLayout(getActivity());
        textBackground.setLayoutParams(
                new ViewGroup.LayoutParams(dialogWidth / 3, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The text box sits below the image: with width 1440 and height 810 it is 480 wide at x
        // 475, and y = 810/6 + 324 = 459.
        textBackground.setX((int) (dialogWidth / 3.03));
        textBackground.setY(dialogHeight / 6 + giftImageHeight);
        mainLayout.addView(textBackground);

        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                textWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView giftText = new TextView(mContext);
        giftText.setGravity(Gravity.CENTER_HORIZONTAL);
        giftText.setTextColor(Color.WHITE);
        giftText.setText(dialogText);
        giftText.setLineSpacing(0, 1.25f);
        float fontSize = getResources().getDimension(R.dimen.gift_text_size);
        FontUtils.setViewFont(mContext, giftText, Font.KOODAK, (int) fontSize);
        textBackground.addView(giftText);
    }

    private void changeSizeWithAnimation(View v, float xy) {

        // Every call starts both axes from the current scale and ends at xy.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                v,
                PropertyValuesHolder.ofFloat("scaleX", v.getScaleX(), xy),
                PropertyValuesHolder.ofFloat("scaleY", v.getScaleY(), xy));

        scaleDown.setDuration(250);
        scaleDown.setInterpolator(new AccelerateInterpolator());
        scaleDown.start();

    }

    /**
     * ManagerInterface to return clicks
     */

    private OnGiftDialogButtonsClick mListener;

    public interface OnGiftDialogButtonsClick {

        void onSelectGiftDialogShopButton();

        void onSelectGiftDialogAcceptButton();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails early with a message naming the activity if the host lacks either interface,
        // because clicks and sounds are routed only through it.
        try {
            mListener = (OnGiftDialogButtonsClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGiftDialogButtonsClick");
        }

        try {
            mMediaPlayerActions = (MediaPlayerHelper.MediaPlayerActions) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MediaPlayerActions");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references keeps the fragment from holding the detached activity.
        mListener = null;
        mMediaPlayerActions = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so the sound plays again whenever the dialog becomes visible after
        // being stopped.
        playGiftDialogSound(hasGift);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops by TAG, the same tag playGiftDialogSound uses, so only this dialog's sound is
        // targeted.
        mMediaPlayerActions.stopVoice(TAG);
    }


    public void playGiftDialogSound(boolean hasGift) {

        // The parameter shadows the field; the winning sound is for the gift screen and the simple
        // sound for the score screen, both read from the shop dialog assets folder.
        if (hasGift) {
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_SHOP_DIALOG_RESOURCES + NAME_OF_SHOP_DIALOG_WINNING_SOUND,
                    null, TAG);
        } else {
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_SHOP_DIALOG_RESOURCES + NAME_OF_SHOP_DIALOG_SIMPLE_SOUND,
                    null, TAG);
        }
    }

}
