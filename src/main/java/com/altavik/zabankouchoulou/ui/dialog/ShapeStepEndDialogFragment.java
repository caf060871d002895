/*
 * Builds the dialog entirely in code, with no layout file: an asset background and a centered row
 * of two image buttons, restart then home, whose clicks go to the host activity. showGiftDialog
 * removes any fragment under TAG before showing a new one, and dismissGiftDialog closes the one
 * found under TAG. onAttach takes the host as the listener and onDetach drops it. The buttons do
 * not dismiss the dialog and it cannot be cancelled, so closing it is left to the host, for
 * example through dismissGiftDialog.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;

/**
 * Shown when a shape game (cards, shadow) has gone through all its levels: the player starts
 * again or leaves the game. The host activity gets the choice through OnStepEndDialogButtonsClick.
 */
public class ShapeStepEndDialogFragment extends DialogFragment {

    /**
     * Used both to show the dialog and to find it again, so the two static helpers act on the same
     * fragment.
     */
    public static final String TAG = "shape_step_end_dialog_fragment";
    /**
     * Asset paths handed to BackgroundHelper.setBackgroundFromAssets, for the dialog and for its
     * two buttons.
     */
    static final String ADDRESS_OF_BACKGROUND = "game/finding_shapes/images/step_end_bg.png";
    static final String ADDRESS_OF_RESTART_BUTTON_IMAGE = "game/global/navigation/restart.png";
    static final String ADDRESS_OF_HOME_BUTTON_IMAGE = "game/global/navigation/game_home.png";

    /**
     * Null until onAttach and again after onDetach; the click handlers check it before use.
     */
    private OnStepEndDialogButtonsClick mListener;

    public static ShapeStepEndDialogFragment showGiftDialog(Activity activity) {
        // Only one dialog at a time: an earlier one under the tag is removed first.
        Fragment dialog = FragmentManagerHelper.findFragmentByTag(activity, TAG);
        if (dialog != null) {
            FragmentManagerHelper.removeFragment(activity, dialog);
        }
        ShapeStepEndDialogFragment stepEndDialog = new ShapeStepEndDialogFragment();
        // No title bar; the app theme covers the rest.
        stepEndDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        stepEndDialog.show(activity.getFragmentManager(), TAG);
        return stepEndDialog;
    }

    public static void dismissGiftDialog(Activity activity) {
        ShapeStepEndDialogFragment dialogFragment = (ShapeStepEndDialogFragment) FragmentManagerHelper.findFragmentByTag(activity, TAG);
        // With no dialog under the tag, nothing is done.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnStepEndDialogButtonsClick, or attaching fails
            // with a ClassCastException that names the activity.
            mListener = (OnStepEndDialogButtonsClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnStepEndDialogButtonsClick");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog takes three quarters of the screen; the buttons are a third of its height.
        int dialogHeight = DisplayScreenUtils.getScreenSize(getActivity()).y / 4 * 3;
        int dialogWidth = DisplayScreenUtils.getScreenSize(getActivity()).x / 4 * 3;
        // Example for a 1920x1080 screen: height 1080/4*3 = 810, width 1920/4*3 = 1440, buttonSize
        // 270. Dividing before multiplying drops the remainder first, so a side of 1001 gives
        // 1001/4*3 = 750.
        int buttonSize = dialogHeight / 3;

        FrameLayout mainLayout = new FrameLayout(getActivity());
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_BACKGROUND);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The wrap-content size with CENTER gravity keeps the row in the middle of the frame.
        buttons.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mainLayout.addView(buttons);

        // Restart is added first, so it comes before home in the row.
        ImageButton restartButton = buildButton(buttons, buttonSize, ADDRESS_OF_RESTART_BUTTON_IMAGE);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSelectRestartDialogButton();
            }
        });
        ImageButton homeButton = buildButton(buttons, buttonSize, ADDRESS_OF_HOME_BUTTON_IMAGE);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSelectHomeDialogButton();
            }
        });

        // The dialog already exists when onCreateView runs, so its window can be sized here. The
        // frame's MATCH_PARENT then fills that window, for example 1440x810.
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        // The player has to choose one of the two buttons.
        setCancelable(false);
        return mainLayout;
    }

    /**
     * Makes a square button, size by size, with a quarter of size as margin on each side, adds it
     * to parent and returns it so a click listener can be set. With size 270 the margin is 67 by
     * integer division, so the row is 2 * (270 + 134) = 808 wide.
     */
    private ImageButton buildButton(LinearLayout parent, int size, String imageAddress) {
        ImageButton button = new ImageButton(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 4, 0, size / 4, 0);
        button.setLayoutParams(params);
        BackgroundHelper.setBackgroundFromAssets(button, imageAddress);
        parent.addView(button);
        return button;
    }

    /**
     * The host's answer to the two buttons: play the game again, or leave it.
     */
    public interface OnStepEndDialogButtonsClick {
        /**
         * Both methods are called from the button clicks on the main thread; neither call closes
         * the dialog.
         */
        void onSelectRestartDialogButton();

        void onSelectHomeDialogButton();
    }
}
