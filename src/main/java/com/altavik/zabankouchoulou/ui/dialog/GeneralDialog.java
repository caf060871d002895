package com.altavik.zabankouchoulou.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;

/**
 * A dialog fragment class that can display alert messages to user.<br>
 * Used for displaying information such as:<br>
 * -progress messages<br>
 * -connection to internet messages<br>
 * -custom messages with optional buttons<br>
 * Static helper methods {@code showDialog()} and {@code dismissDialog()} are
 * used for showing the dialog through the fragment manager and for removing
 * it.<br>
 * The dialog has an ability to toggle visibility of its components and
 * re-initialization of its components by using different set methods<br>
 */
public class GeneralDialog extends DialogFragment {

    /**
     * Lookup key for the single shown instance; showDialog and dismissDialog both find the dialog
     * through this tag.
     */
    public static final String TAG = GeneralDialog.class.getSimpleName();

    /**
     * Creates a new instance of the dialog
     *
     * @return created dialog
     */
    public static GeneralDialog newInstance() {
        GeneralDialog dialog = new GeneralDialog();
        return dialog;
    }

    /**
     * Static helper method used for show the dialog
     *
     * @param activity activity that want to show the {@link GeneralDialog}
     * @return shown {@link GeneralDialog}
     */
    public static GeneralDialog showDialog(Activity activity) {
        // Any dialog already under this tag is removed first, so at most one GeneralDialog is
        // tracked by the tag at a time.
        Fragment dialog = FragmentManagerHelper.findFragmentByTag(activity,
                GeneralDialog.TAG);
        if (dialog != null) {
            FragmentManagerHelper.removeFragment(activity, dialog);
        }
        activity.getFragmentManager().beginTransaction().addToBackStack(null);
        dialog = newInstance();
        ((GeneralDialog) dialog).setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.AppTheme);
        ((GeneralDialog) dialog).show(activity.getFragmentManager(), GeneralDialog.TAG);
        return ((GeneralDialog) dialog);
    }

    /**
     * Static helper method used for dismissing the {@link GeneralDialog}
     *
     * @param activity activity that want to dismiss the dialog
     */
    public static void dismissDialog(Activity activity) {
        GeneralDialog dialog = (GeneralDialog) FragmentManagerHelper
                .findFragmentByTag(activity, GeneralDialog.TAG);
        if (dialog != null) {
            FragmentManagerHelper.removeFragment(activity, dialog);
            dialog.dismiss();
        }
    }

    /**
     * Static helper method used for show a custom dialog
     *
     * @param activity           activity that want to show the {@link GeneralDialog}
     * @param dialogText         dialogs text message
     * @param positiveButtonText positive button text,null if want to hide it
     * @param negativeButtonText negative button text,null if want to hide it
     * @param onButtonsClick     call back for handling button clicks
     */
    public static void showCustomDialog(Activity activity, String dialogText,
                                        String positiveButtonText, String negativeButtonText, OnButtonsClickListener onButtonsClick) {

        // show() commits its transaction later, so views do not exist yet when these setters run.
        // They store the values in fields, and onActivityCreated applies them.
        GeneralDialog dialog = showDialog(activity);
        dialog.setText(dialogText);
        dialog.setButtonsText(positiveButtonText, negativeButtonText);
        // A null button text hides that button; any non-null text, including an empty one, shows
        // it.
        dialog.toggleButtonVisibility(positiveButtonText == null ? View.GONE
                : View.VISIBLE, negativeButtonText == null ? View.GONE
                : View.VISIBLE);
        dialog.setOnButtonsClickListener(onButtonsClick);

    }

    /**
     * Helper static method used for displaying a progress dialog
     *
     * @param activity   activity that want to show the {@link GeneralDialog}
     * @param dialogText dialog text message
     */
    public static void showProgressDialog(Activity activity, String dialogText) {
        GeneralDialog dialog = showDialog(activity);
        dialog.setText(dialogText);
        // Both buttons are hidden, and back press and outside touch are disabled. This dialog only
        // goes away through dismissDialog or dismiss().
        dialog.toggleButtonVisibility(View.GONE, View.GONE);
        dialog.setProgressBarVisibility(View.VISIBLE);
    }

    /**
     * Static helper method for displaying no internet connection dialog message
     *
     * @param activity activity that want to show the
     *                 {@link GeneralDialog}
     */
    public static void showNoInternetDialog(final Activity activity) {

        final GeneralDialog billingAlertDialog = GeneralDialog
                .showDialog(activity);

        billingAlertDialog.setText(activity.getResources().getString(
                R.string.prompt_to_connect_to_internet));
        billingAlertDialog
                .setButtonsText(activity.getResources().getString(
                                R.string.btn_OK),
                        activity.getResources()
                                .getString(R.string.btn_cancel));
        billingAlertDialog.setOnButtonsClickListener(new OnButtonsClickListener() {

            @Override
            public void onSelectPositiveButton() {
                // Dismisses the captured instance directly, without the tag lookup that
                // dismissDialog uses.
                billingAlertDialog.dismiss();

            }

            @Override
            public void onSelectNegativeButton() {
                billingAlertDialog.dismiss();
            }
        });
        // Only the OK button is shown. Cancel has a listener but stays hidden.
        billingAlertDialog.toggleButtonVisibility(View.VISIBLE, View.GONE);
    }

    int width, height, dialogWidth, dialogHeight;

    /**
     * Screen size is read through getActivity(), so this needs an attached activity.
     */
    void calculateDimensions() {
        height = DisplayScreenUtils.getScreenSize(getActivity()).y;
        width = DisplayScreenUtils.getScreenSize(getActivity()).x;
        // The dialog is a square sized from screen height only. The division runs before the
        // multiply, so a height of 1080 gives 1080 / 4 = 270, then 270 * 3 = 810 px on each side.
        dialogHeight = dialogWidth = height / 4 * 3;
    }

    TextView txtMessage;
    Button positiveButton, negativeButton;
    ProgressBar prgDialog;
    Integer progressBarVisibility; // holder for progress bar visibility, null if not set

    /**
     * Both buttons default to visible until toggleButtonVisibility is called.
     */
    int positiveButtonVisibility = View.VISIBLE, negativeButtonVisibility = View.VISIBLE;
    CharSequence text; // holder for dialog message
    CharSequence positiveButtonText, negativeButtonText; // holder for text of
    // buttons

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller sets the text and listener after show(), and they are not saved, so a dialog
        // restored with its recreated activity would come back blank with dead buttons.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press is swallowed here, and setCancelable(false) below also blocks it. Removing
        // only one of them may still leave the dialog non-cancelable by back.
        return new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                //  disable back press
                return;
            }

        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must run before setLayout below and before the text sizes in onActivityCreated, which
        // all read dialogHeight and dialogWidth.
        calculateDimensions(); // calculate size of views that display in
        // dialog

        View view = inflater.inflate(R.layout.dialog_billing_alert, container,
                false);

        getDialog().setCanceledOnTouchOutside(false); // disable touch outside
        // dialog and
        // dismiss dialog
        getDialog().setCancelable(false); // disable back press

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight); // set
        // the
        // size
        // of
        // dialog
        FontUtils.setViewGroupFont(getActivity(), Font.KOODAK, (int) UnitConverter.convertDpToPixel(getActivity(), 18), (ViewGroup) view);

        // A transparent window background lets the asset image set on the container be the only
        // visible frame.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view with id container must be a LinearLayout in dialog_billing_alert, otherwise
        // this cast throws.
        BackgroundHelper.setBackgroundFromAssets(
                (LinearLayout) getView().findViewById(R.id.container),
                "game/billing_alert/bg.png");


        txtMessage = (TextView) getView().findViewById(R.id.txt_message);

        positiveButton = (Button) getView().findViewById(R.id.btn_ok);
        negativeButton = (Button) getView().findViewById(R.id.btn_cancel);
        prgDialog = (ProgressBar) getView().findViewById(R.id.prg_dialog);
        if (progressBarVisibility != null) {
            prgDialog.setVisibility(progressBarVisibility);
        }

        FontUtils.setViewFont(getActivity(), txtMessage, Font.KOODAK, 0);
        // Text size is in raw pixels derived from dialog height; for 810 px that is 810 / 15 = 54
        // px. The buttons use the same size.
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogHeight / 15);
        // Applies text that was set before the views existed.
        txtMessage.setText(text);

        FontUtils.setViewFont(getActivity(), positiveButton, Font.KOODAK, 0);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogHeight / 15);
        positiveButton.setText(positiveButtonText);

        FontUtils.setViewFont(getActivity(), negativeButton, Font.KOODAK, 0);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogHeight / 15);
        negativeButton.setText(negativeButtonText);

        // Applies visibilities that were stored by toggleButtonVisibility before the views
        // existed.
        positiveButton.setVisibility(positiveButtonVisibility);
        negativeButton.setVisibility(negativeButtonVisibility);

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener was set; the dialog does not dismiss itself.
                if (onButtonsClickListener != null) {
                    onButtonsClickListener.onSelectPositiveButton();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onButtonsClickListener != null) {
                    onButtonsClickListener.onSelectNegativeButton();
                }
            }
        });
    }

    OnButtonsClickListener onButtonsClickListener;

    public void setOnButtonsClickListener(
            OnButtonsClickListener onButtonsClickListener) {
        this.onButtonsClickListener = onButtonsClickListener;
    }

    /**
     * Interface for handling button clicks
     */
    public interface OnButtonsClickListener {
        void onSelectPositiveButton();

        void onSelectNegativeButton();
    }

    /**
     * Set the visibility of buttons
     *
     * @param positiveButtonVisibility positive button visibility value
     * @param negativeButtonVisibility negative button visibility value
     */
    public void toggleButtonVisibility(int positiveButtonVisibility,
                                       int negativeButtonVisibility) {

        // Stored so that the value survives until views are bound; the views are updated
        // immediately only if they already exist.
        this.positiveButtonVisibility = positiveButtonVisibility;
        this.negativeButtonVisibility = negativeButtonVisibility;

        if (positiveButton != null) {
            positiveButton.setVisibility(positiveButtonVisibility);
        }

        if (negativeButton != null) {
            negativeButton.setVisibility(negativeButtonVisibility);
        }
    }

    /**
     * Set the visibility of progress bar
     *
     * @param progressBarVisibility value of progress bar visibility
     */
    public void setProgressBarVisibility(int progressBarVisibility) {
        this.progressBarVisibility = progressBarVisibility;
        if (prgDialog != null) {
            prgDialog.setVisibility(progressBarVisibility);
        }
    }

    /**
     * Set the text message of dialog.<br>
     *
     * @param text text message
     */
    public void setText(CharSequence text) {
        // Kept in a field so that onActivityCreated can apply it when called before the view is
        // created.
        this.text = text;

        if (txtMessage != null) {
            txtMessage.setText(text);
        }
    }

    /**
     * Set text values for buttons
     *
     * @param positiveButtonText new value for positive button text
     * @param negativeButtonText new value for negative button text
     */
    public void setButtonsText(CharSequence positiveButtonText,
                               CharSequence negativeButtonText) {

        // Null is stored as is; the showCustomDialog caller hides a button whose text is null.
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;

        if (positiveButton != null) {
            positiveButton.setText(positiveButtonText);
        }

        if (negativeButton != null) {
            negativeButton.setText(negativeButtonText);
        }
    }
}
