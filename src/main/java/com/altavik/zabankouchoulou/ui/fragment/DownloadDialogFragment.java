/*
 * Shows a progress dialog sized to three quarters of the screen in each direction, which a touch
 * outside does not close. It holds a centered title, a right-aligned message from string resources
 * and a default ProgressBar, all built in code. The host activity must implement
 * OnDownloadDialogButtonsClick, and its reference is held from onAttach to onDetach.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;

public class DownloadDialogFragment extends DialogFragment{

    /********************
     * Variable deceleration
     *****************/
    public static final String TAG = "download_dialog_fragment";
    /**
     * Set to the host activity in onCreate, which runs after onAttach, so getActivity() is already
     * set there.
     */
    private Context mContext;
    int margin;
    int width;
    int height;
    int dialogWidth;
    int dialogHeight;
    private OnDownloadDialogButtonsClick mListener;

    /**
     * layouts
     */
    LinearLayout downloadDialogLayout;

    /**
     * Views
     */
    TextView messageTextView;
    TextView titleTextView;
    ProgressBar downloadProgressBar;

    /********************
     * Event handling
     *****************/

    public static DownloadDialogFragment newInstance(Object... params) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        getArguments();
    }

    /**
     * Divides before multiplying, so a 1001-pixel height gives 1001 / 4 = 250, then 250 * 3 = 750.
     * The margin is 12 dp converted to pixels for the device density.
     */
    void calculateDimensions() {
        height = DisplayScreenUtils.getScreenSize(mContext).y;
        width = DisplayScreenUtils.getScreenSize(mContext).x;
        dialogHeight = height / 4 * 3;
        dialogWidth = width / 4 * 3;
        margin = (int) UnitConverter.convertDpToPixel(mContext, 12);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savePagerState) {
        // Sizes are computed first because the window layout below uses dialogWidth and
        // dialogHeight; the returned root is the layout that buildView creates.
        calculateDimensions();
        buildView();
        /** 'Window' representation of the dialog */
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        /** keep the dialog open when touched outside of it */
        getDialog().setCanceledOnTouchOutside(false);
        return downloadDialogLayout;
    }

    private void buildView() {
        // The root is a vertical LinearLayout filling the dialog. Title, message and progress bar
        // stack in the order they are added, each full width and wrapping its height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        downloadDialogLayout = new LinearLayout(mContext);
        downloadDialogLayout.setLayoutParams(layoutParams);
        downloadDialogLayout.setOrientation(LinearLayout.VERTICAL);

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        titleTextView = new TextView(mContext);
        titleTextView.setLayoutParams(layoutParams);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setText(mContext.getResources().getString(R.string.download_dialog_title));
        // The title and message use the KOODAK font at 22 and 18 sp, converted to pixels.
        FontUtils.setViewFont(mContext, titleTextView, Font.KOODAK,
                UnitConverter.convertSpToPixels(mContext, 22));
        downloadDialogLayout.addView(titleTextView);

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        messageTextView = new TextView(mContext);
        messageTextView.setLayoutParams(layoutParams);
        messageTextView.setGravity(Gravity.RIGHT);
        messageTextView.setText(mContext.getResources().getString(R.string.download_dialog_message));
        FontUtils.setViewFont(mContext, messageTextView, Font.KOODAK,
                UnitConverter.convertSpToPixels(mContext, 18));
        downloadDialogLayout.addView(messageTextView);

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        downloadProgressBar = new ProgressBar(mContext);
        downloadProgressBar.setLayoutParams(layoutParams);
        downloadDialogLayout.addView(downloadProgressBar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that lacks the interface fails with a ClassCastException that
        // carries the activity's name.
        try {
            mListener = (OnDownloadDialogButtonsClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDownloadDialogButtonsClick");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callbacks through which the host activity answers the OK and Cancel choices.
     */
    public interface OnDownloadDialogButtonsClick {
        void onSelectOKButton();

        void onSelectCancelButton();
    }
}
