/*
 * Builds the vote dialog in code: a MessageView on the start side and a VoteButton on the end side
 * of a frame that takes three quarters of the screen in each direction. showVoteDialog stores
 * isVoted in the fragment's arguments, and onCreateView reads it back to choose the message. A
 * vote click calls the host's accept method without closing the dialog. Touching outside or
 * pressing back cancels the dialog, and onCancel then calls the host's cancel method.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.MessageView;
import com.altavik.zabankouchoulou.element.VoteButton;

/**
 * Asks the user to rate the game in the market: a message (a thank-you once the user has voted)
 * and a vote button. The vote button reports to the host's OnVoteDialogButtonsClick; cancelling
 * the dialog reports the cancel button.
 */
public class VoteDialogFragment extends DialogFragment {

    public static final String TAG = "vote_dialog_fragment";
    /**
     * Key of the voted flag in the arguments Bundle.
     */
    private static final String IS_VOTED = "is_voted";

    public static VoteDialogFragment showVoteDialog(Activity activity, boolean isVoted) {
        Fragment dialog = FragmentManagerHelper.findFragmentByTag(activity, TAG);
        if (dialog != null) {
            FragmentManagerHelper.removeFragment(activity, dialog);
        }
        VoteDialogFragment voteDialog = new VoteDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_VOTED, isVoted);
        // Kept in the arguments rather than in a field, because the framework restores a recreated
        // fragment with its arguments.
        voteDialog.setArguments(args);
        voteDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        voteDialog.show(activity.getFragmentManager(), TAG);
        return voteDialog;
    }

    public static void dismissVoteDialog(Activity activity) {
        VoteDialogFragment dialogFragment =
                (VoteDialogFragment) FragmentManagerHelper.findFragmentByTag(activity, TAG);
        if (dialogFragment != null) {
            FragmentManagerHelper.removeFragment(activity, dialogFragment);
            dialogFragment.dismiss();
        }
    }

    private OnVoteDialogButtonsClick mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Missing arguments count as not voted.
        boolean isVoted = getArguments() != null && getArguments().getBoolean(IS_VOTED);
        int width = DisplayScreenUtils.getScreenSize(getActivity()).x / 4 * 3;
        // Example for 1920x1080: width 1440, height 810.
        int height = DisplayScreenUtils.getScreenSize(getActivity()).y / 4 * 3;
        FrameLayout mainLayout = new FrameLayout(getActivity());
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // The message takes the dialog's height and the vote button sits beside it: MessageView
        // gives its text strip a fixed share of its height, less margins that grow with its width.
        int messageWidth = height / 5 * 4;
        // With height 810, messageWidth is 810/5*4 = 648, so the message is 648 by 810 on the
        // start side.
        MessageView messageView = new MessageView(getActivity(), messageWidth, height);
        messageView.setLayoutParams(new FrameLayout.LayoutParams(messageWidth, height,
                Gravity.START | Gravity.CENTER_VERTICAL));
        // MessageView shows the thank-you text by itself
        if (!isVoted) {
            messageView.setText(getString(R.string.vote_dialog_when_has_not_voted));
        }
        mainLayout.addView(messageView);

        VoteButton voteButton = new VoteButton(getActivity());
        // On that screen the button is built 480 by 202 (1440/3 and 810/4), and its width then
        // wraps that content.
        voteButton.build(width / 3, height / 4, getString(R.string.vote_button_text));
        voteButton.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height / 4,
                Gravity.END | Gravity.CENTER_VERTICAL));
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectVoteDialogAcceptButton();
                }
            }
        });
        mainLayout.addView(voteButton);
        getDialog().getWindow().setLayout(width, height);
        // A touch outside cancels the dialog, which goes through onCancel below.
        getDialog().setCanceledOnTouchOutside(true);
        return mainLayout;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onSelectVoteDialogCancelButton();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnVoteDialogButtonsClick, or attaching fails with a
            // ClassCastException that names the activity.
            mListener = (OnVoteDialogButtonsClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnVoteDialogButtonsClick");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a cancel or click after detach reaches no old activity.
        mListener = null;
    }

    public interface OnVoteDialogButtonsClick {
        void onSelectVoteDialogAcceptButton();

        void onSelectVoteDialogCancelButton();
    }
}
