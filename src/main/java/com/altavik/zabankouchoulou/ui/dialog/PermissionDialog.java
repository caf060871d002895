/*
 * Shows a square, title-less dialog with a message and one button, used here to ask for the
 * SMS-receive permission. showDialog replaces any dialog already found under TAG, shows a fresh
 * one and returns it, so the caller can then set the text, the button labels and the click
 * listener. show() does not build the views at once. The setters therefore keep their values in
 * fields, which onActivityCreated copies into the views, and they also write straight to the views
 * when these already exist. The positive button only forwards to the listener, which decides
 * whether to dismiss.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;

public class PermissionDialog extends DialogFragment {

    /**
     * This is the simple name of the framework DialogFragment class, and showDialog and
     * dismissDialog look the dialog up and remove it by that string.
     */
    public static final String TAG = DialogFragment.class.getSimpleName();
    Button positiveButton;
    TextView txtMessage;
    /**
     * Screen size and the dialog's square side, in pixels, filled by calculateDimensions before
     * any view is sized.
     */
    int height, width, dialogWidth, dialogHeight;
    /**
     * Kept in a field so that text set before the views exist is still applied in
     * onActivityCreated.
     */
    CharSequence text;
    CharSequence positiveButtonText;
    CharSequence negativeButtonText;
    /**
     * May be null; the button click checks for null before calling it.
     */
    OnPermissionButtonsClickListener onButtonsClickListener;

    public static PermissionDialog newInstance() {

        return new PermissionDialog();
    }

    /**
     * Removes any fragment already under TAG first, so repeated calls leave one dialog instead of
     * stacking them. The instance is returned before its views are built, so the caller fills it
     * in through the setters.
     */
    public static PermissionDialog showDialog(Activity activity) {

        Fragment frag = FragmentManagerHelper.findFragmentByTag(activity, TAG);
        if (frag != null) {
            FragmentManagerHelper.removeFragment(activity, frag);
        }
        activity.getFragmentManager().beginTransaction().addToBackStack(null);

        PermissionDialog dialog = PermissionDialog.newInstance();
        // No title bar, with the app theme, which onCreateDialog passes to the Dialog it builds
        // through getTheme().
        dialog.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        dialog.show(activity.getFragmentManager(), TAG);

        return dialog;
    }

    public static void dismissDialog(Activity activity) {

        PermissionDialog frag = (PermissionDialog) FragmentManagerHelper.findFragmentByTag(activity, TAG);
        // Does nothing when no fragment is registered under TAG.
        if (frag != null) {
            FragmentManagerHelper.removeFragment(activity, frag);
            frag.dismiss();
        }
    }

    /**
     * Text and listener are set right after showDialog returns and reach the views through the
     * stored fields. A positive click dismisses first and then asks the system for RECEIVE_SMS
     * with request code 1, so the answer comes back to the activity's onRequestPermissionsResult
     * with that code.
     */
    public static void showGetSMSPermissionDialog(final Activity activity) {
        final PermissionDialog permissionDialog = showDialog(activity);
        permissionDialog.setText(activity.getResources().getString(R.string.msg_get_mobile_permission));
        permissionDialog.setButtonsText(activity.getResources().getString(R.string.btn_get_permission),
                activity.getResources().getString(R.string.btn_cancel));

        permissionDialog.setOnButtonsClickListener(new OnPermissionButtonsClickListener() {

            @Override
            public void onSelectPositiveButtonPermission() {

                permissionDialog.dismiss();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS},
                        1);
            }
        });
    }

    /**
     * The side is three quarters of the screen height, dividing first: for a 1080 px height, 1080
     * / 4 = 270, times 3 = 810, giving an 810 x 810 window.
     */
    void calculateDimensions() {

        height = DisplayScreenUtils.getScreenSize(getActivity()).y;
        width = DisplayScreenUtils.getScreenSize(getActivity()).x;

        dialogWidth = dialogHeight = height / 4 * 3;
    }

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

        // The empty onBackPressed swallows the back key, so back does not close the dialog; a tap
        // outside still cancels it because onCreateView enables cancel on touch outside.
        return new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        calculateDimensions();
        View view = inflater.inflate(R.layout.dialog_permission, container, false);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        // Sizes the window to the square from calculateDimensions, which must run first or both
        // sides would be 0.
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        // Sets the font at 18 dp, converted to pixels, on every view in the inflated layout; the
        // button gets its own font and size again in onActivityCreated.
        FontUtils.setViewGroupFont(getActivity(), Font.KOODAK, (int) UnitConverter.convertDpToPixel(getActivity(),
                18), (ViewGroup) view);

        //set dialog transparent
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        LinearLayout parentLayout = getView().findViewById(R.id.container);

        // The visible background comes from an asset image on the container, since the window
        // background is transparent.
        BackgroundHelper.setBackgroundFromAssets(parentLayout, "game/permission_alert/bg.png");

        txtMessage = getView().findViewById(R.id.txt_message);
        // Text size scales with the dialog using integer division: an 810 px dialog gives 810 / 16
        // = 50 px.
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogHeight / 16);

        positiveButton = getView().findViewById(R.id.btn_ok);
        FontUtils.setViewFont(getActivity(), positiveButton, Font.KOODAK, Typeface.NORMAL);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogHeight / 16);

        // Copies whatever setText and setButtonsText stored before the views existed.
        txtMessage.setText(text);
        positiveButton.setText(positiveButtonText);

        // A square button a quarter of the dialog side, 810 / 4 = 202 px in the example above.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogHeight / 4, dialogHeight / 4);

        positiveButton.setLayoutParams(layoutParams);

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onButtonsClickListener != null)
                    onButtonsClickListener.onSelectPositiveButtonPermission();
            }
        });
    }

    public void setOnButtonsClickListener(OnPermissionButtonsClickListener onButtonsClickListener) {

        this.onButtonsClickListener = onButtonsClickListener;
    }

    /**
     * Stores the text and, if the view already exists, updates it at once, so the call works both
     * before and after onActivityCreated.
     */
    public void setText(CharSequence text) {

        this.text = text;
        if (txtMessage != null)
            txtMessage.setText(text);
    }

    /**
     * Same store-then-update pattern as setText, for the button labels.
     */
    public void setButtonsText(CharSequence positiveText, CharSequence negativeText) {

        this.positiveButtonText = positiveText;
        this.negativeButtonText = negativeText;

        if (positiveButton != null)
            positiveButton.setText(positiveText);
    }

    /**
     * Callback interface for all possible interactions that happen in this dialog.
     */
    public interface OnPermissionButtonsClickListener {

        /**
         * Called on the positive button click; the dialog does not dismiss itself, so the
         * implementer must.
         */
        void onSelectPositiveButtonPermission();
    }
}
