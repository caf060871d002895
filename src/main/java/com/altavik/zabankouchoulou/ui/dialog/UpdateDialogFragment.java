/*
 * Shows an update notice by reusing the billing alert layout: its message and two buttons get the
 * update texts, and its window is sized and given the alert's picture in code. showDialog removes
 * any fragment under TAG before showing a new one. The update button calls the host's
 * onSelectUpdate and then closes the dialog, while the cancel and close buttons only close it. The
 * host is taken as the listener in onAttach and dropped in onDetach.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;

/**
 * Tells the user that the market has a newer version of the game (the Bazaar update check found
 * one). Its update button reports to the host's OnUpdateSelectListener.
 */
public class UpdateDialogFragment extends DialogFragment {

    public static final String TAG = "update_dialog_fragment";

    public static UpdateDialogFragment showDialog(Activity activity) {
        Fragment dialog = FragmentManagerHelper.findFragmentByTag(activity, TAG);
        if (dialog != null) {
            FragmentManagerHelper.removeFragment(activity, dialog);
        }
        UpdateDialogFragment updateDialog = new UpdateDialogFragment();
        updateDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        updateDialog.show(activity.getFragmentManager(), TAG);
        return updateDialog;
    }

    /**
     * Null until onAttach and again after onDetach.
     */
    private OnUpdateSelectListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must hold container, close, txt_message, btn_ok and btn_cancel, since each is
        // looked up by id below.
        View view = inflater.inflate(R.layout.dialog_billing_alert, container, false);
        // Dressed as BillingAlertDialog dresses the same layout: a square of 3/4 of the screen's
        // height, its picture behind the message and the close button's own.
        int side = DisplayScreenUtils.getScreenSize(getActivity()).y / 4 * 3;
        // Example: a screen 1080 high gives an 810 by 810 window, because the width is taken from
        // the height too.
        getDialog().getWindow().setLayout(side, side);
        // A transparent window background means that only the asset picture set below shows behind
        // the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        BackgroundHelper.setBackgroundFromAssets(view.findViewById(R.id.container), "game/billing_alert/bg.png");
        view.findViewById(R.id.close).setBackgroundResource(R.drawable.close);
        ((TextView) view.findViewById(R.id.txt_message)).setText(R.string.msg_update_available);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnOk.setText(R.string.btn_update);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host hears of the choice before the dialog closes. With no listener
                // attached, the button only closes the dialog.
                if (mListener != null) {
                    mListener.onSelectUpdate();
                }
                dismiss();
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setText(R.string.btn_cancel);
        // One listener serves both cancel and close: each only dismisses, and the host is not
        // told.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        btnCancel.setOnClickListener(closeListener);
        view.findViewById(R.id.close).setOnClickListener(closeListener);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnUpdateSelectListener, or attaching fails with a
            // ClassCastException that names the activity.
            mListener = (OnUpdateSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUpdateSelectListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnUpdateSelectListener {
        void onSelectUpdate();
    }
}
