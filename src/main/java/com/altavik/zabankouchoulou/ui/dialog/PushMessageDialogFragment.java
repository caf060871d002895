/*
 * Full-screen fragment, built in code rather than from a layout, that lists stored push messages
 * newest first and lets the user delete, share, favourite or open each one. onCreate starts a
 * CursorLoader on the push message content URI, and each loaded cursor is swapped into a
 * MessageAdapter. onCreateView builds that adapter together with a RecyclerView, an empty-state
 * text and a home button. The host activity must implement both OnPushMessageHomeClick and
 * MediaPlayerActions or onAttach throws, and both references are dropped in onDetach. Each row
 * action rebuilds a PushMessage from that row's cursor and writes any change through
 * DataBaseTools.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.InAppBilling.MarketsHelper;
import com.altavik.game.util.SocialNetworksHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.adapter.MessageAdapter;
import com.altavik.zabankouchoulou.db.GameContract;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.onesignal.PushMessage;
import com.altavik.zabankouchoulou.ui.activity.BillingActivity;
import com.altavik.zabankouchoulou.util.DataBaseTools;

/**
 * A Push Message dialog fragment to display Push Messages
 */
public class PushMessageDialogFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Also the key under which onStop asks the host to stop voice playback for this screen.
     */
    public static final String TAG = "push_message_dialog_fragment";

    /**
     * Used as raw pixels for the home button margins, and as 8 × 1.5 dp for margin.
     */
    static final int BUTTON_MARGINS = 8;
    /**
     * Screen height divided by this gives dialogButtonHeight; dividing that by
     * BUTTONS_SCALE_FACTOR gives largeButtonWidth.
     */
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    /**
     * Loader id given to initLoader; onCreateLoader builds the same message query whatever id it
     * receives.
     */
    private static final int NOTIFICATION_LIST_LOADER = 1;

    /**
     * Asset folders, joined with the file names below when loading backgrounds.
     */
    static final String ADDRESS_OF_MESSAGES_DIALOG_RESOURCES = "game/push_message/";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/main_home.png";
    static final String NAME_OF_BACKGROUND_IMAGE = "bg.jpg";

    FrameLayout containerLayout;
    FrameLayout mainLayout;
    ImageButton homeButton;
    /**
     * Created by buildView with no cursor and filled by onLoadFinished.
     */
    MessageAdapter mAdapter;

    int largeButtonWidth;

    int dialogButtonHeight;

    int margin;

    public int screenHeight;
    public int screenWidth;
    protected MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;
    /**
     * The host activity, captured in onCreate and used to build and size every view.
     */
    private Context mContext;
    private OnPushMessageHomeClick mListener;
    int textHeight;
    int textWidth;

    public PushMessageDialogFragment() {
    }

    /**
     * The arguments bundle stays empty, so the fragment takes no setup values.
     */
    public static PushMessageDialogFragment newInstance(Object... params) {

        PushMessageDialogFragment newFragment = new PushMessageDialogFragment();

        Bundle args = new Bundle();
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A fragment's loaders start with the fragment, so results arrive only after onCreateView
        // has built mAdapter, which onLoadFinished needs.
        getLoaderManager().initLoader(NOTIFICATION_LIST_LOADER, null, this);
    }

    /**
     * Every size is an integer fraction of the screen. With a 1080 px height, dialogButtonHeight =
     * 270 and largeButtonWidth = (int)(270 / 1.25f) = 216, so the home button is a 216 px square.
     * textHeight is 540 and textWidth is the full width.
     */
    void calculateDimensions() {

        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

        largeButtonWidth = (int) ((screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR) / BUTTONS_SCALE_FACTOR);
        margin = (int) UnitConverter.convertDpToPixel(mContext, BUTTON_MARGINS * 1.5f);

        dialogButtonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        textWidth = screenWidth;
        textHeight = screenHeight / 2;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Dimensions must be computed before buildView reads them; the view returned is
        // containerLayout.
        calculateDimensions();
        buildView();

        return containerLayout;
    }

    /**
     * Layers from bottom to top: mainLayout, holding the background, the empty-state text and the
     * message list, and then the home button in the top-right corner, added last so it draws over
     * the list.
     */
    private void buildView() {

        FrameLayout.LayoutParams containerViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerLayout = new FrameLayout(mContext);
        containerLayout.setLayoutParams(containerViewParams);

        mainLayout = new FrameLayout(mContext);
        BackgroundHelper.setBackgroundFromAssets(mainLayout,
                ADDRESS_OF_MESSAGES_DIALOG_RESOURCES + NAME_OF_BACKGROUND_IMAGE);
        mainLayout.setLayoutParams(containerViewParams);

        containerLayout.addView(mainLayout);

        homeButton = new ImageButton(mContext);
        BackgroundHelper.setBackgroundFromAssets(homeButton, ADDRESS_OF_GLOBAL_IMAGES
                + NAME_OF_HOME_BUTTON_IMAGE);

        FrameLayout.LayoutParams homeButtonParams = new FrameLayout.LayoutParams(largeButtonWidth, largeButtonWidth);
        homeButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // setMargins takes pixels, so this is 8 px on each side.
        homeButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);

        homeButton.setLayoutParams(homeButtonParams);

        containerLayout.addView(homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // mListener is the host activity, set in onAttach and cleared in onDetach.
                mListener.onPushMessageHomeClick();
            }
        });

        //region Empty View
        TextView emptyView = new TextView(getActivity());
        // Text for the no-messages state; the view is handed to the adapter below, not shown or
        // hidden here.
        emptyView.setText(getResources().getString(R.string.msg_empty_push_message));
        emptyView.setTextColor(ContextCompat.getColor(getActivity(), R.color
                .message_empty_message_color));
        FontUtils.setViewFont(getActivity(), emptyView, Font.KOODAK, Typeface.NORMAL);
        // Text height is a fifteenth of the screen height, 72 px on a 1080 px screen.
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 15);

        FrameLayout.LayoutParams emptyViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        emptyViewParams.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(emptyViewParams);

        mainLayout.addView(emptyView);

        //endregion

        //region Push Message List Dialog

        mAdapter = new MessageAdapter(getActivity(), null, emptyView, R.layout.layout_notifications_list);

        // The adapter reports each row action with the cursor for that row; plain item taps do
        // nothing.
        mAdapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, Word item) {

            }

            @Override
            public void onDeleteButtonClick(MessageAdapter.MessagesVH holder, Cursor cursor) {

                // Deletes straight from the database; the list changes only when the loader
                // delivers a new cursor.
                PushMessage message = new PushMessage(cursor);
                DataBaseTools.PushMessageTools.deleteMessage(getActivity(), message);
            }

            @Override
            public void onShareMessageClick(MessageAdapter.MessagesVH holder, Cursor cursor) {

                // Builds a plain-text share: the title, the body, a fixed line of text, the store
                // link, a second fixed line and the handle from SocialNetworksHelper, each on its
                // own line.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                sendIntent.setType("text/plain");

                PushMessage quiz = new PushMessage(cursor);
                String msgTitle = quiz.getDesTitleMsg();
                String msgBody = quiz.getDesBodyMsg();
                String mMarketLink = null;

                // Chooses the store link from the market that MarketsHelper reports as current.
                switch (MarketsHelper.getCurrentMarket()) {

                    case CAFE_BAZAAR:
                        mMarketLink = "https://cafebazaar.ir/app/com.altavik" +
                                ".zabankouchoulou/?l=fa";
                        break;
                    case MYKET:
                        mMarketLink = "http://myket.ir/app/com.altavik" +
                                ".zabankouchoulou/?lang=fa";
                        break;
                }

                sendIntent.putExtra(Intent.EXTRA_TEXT, msgTitle + "\n" + msgBody + "\n" + "جزئیات برنامه " + "زبان" +
                        " کوچولو در " + "لینک زیر قابل " + "مشاهده است:" + "\n" + mMarketLink + "\n" + "پیوستن به تلگرام" + "\n" + SocialNetworksHelper
                        .getTelegramId(getActivity()));

                // Always shows the system chooser, titled with the message title, instead of going
                // to a default share app.
                startActivity(Intent.createChooser(sendIntent, quiz.getDesTitleMsg()));
            }

            @Override
            public void onFavoriteMessageClick(MessageAdapter.MessagesVH holder, Cursor cursor) {

                PushMessage message = new PushMessage(cursor);
                // Reads the current flag from the row, flips it and writes the whole message back.
                message.setFlgFavorite(!message.isFlgFavorite());
                DataBaseTools.PushMessageTools.update(getActivity(), message);
            }

            @Override
            public void onLinkMessageClick(MessageAdapter.MessagesVH holder, Cursor cursor) {

                setOnLinkNotificationOpen(holder, cursor);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        RecyclerView listMessage = new RecyclerView(getActivity());

        listMessage.setAdapter(mAdapter);
        listMessage.setLayoutManager(layoutManager);
        listMessage.setPadding(0, 0, 0, 0);

        // Half the screen width, centred horizontally at the top of mainLayout, with a height that
        // follows its content.
        FrameLayout.LayoutParams messageListLayoutParams = new FrameLayout.LayoutParams(screenWidth / 2, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        messageListLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        listMessage.setLayoutParams(messageListLayoutParams);

        mainLayout.addView(listMessage);

        //endregion
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            // Both casts make the host's interfaces a precondition: an activity lacking either
            // fails on attach with a ClassCastException, not later on a click.
            mListener = (OnPushMessageHomeClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnVoteDialogButtonsClick");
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
        // Clearing these stops the fragment from holding the old activity after detaching.
        mListener = null;
        mMediaPlayerActions = null;
    }

    @Override
    public void onStop() {

        super.onStop();
        // Stops any voice started under this fragment's TAG whenever the screen stops.
        mMediaPlayerActions.stopVoice(TAG);
    }

    //region Loader callbacks

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // All columns of every stored message, newest received first by dat_receivedate_msg.
        return new CursorLoader(getActivity(), GameContract.PushMessageTable.CONTENT_URI, null, null, null,
                "dat_receivedate_msg DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Hands the loaded cursor to the adapter, replacing any previous one.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Drops the adapter's cursor before the loader closes it, so no row is read from a closed
        // cursor.
        mAdapter.swapCursor(null);
    }

    //endregion

    /**
     * Callback interface for all possible interactions that happen in this dialog.
     */
    public interface OnPushMessageHomeClick {

        /**
         * Called when the home button is tapped; the host decides where to go.
         */
        void onPushMessageHomeClick();
    }

    /**
     * Dispatches by message type: Discount opens BillingActivity, NEW_APP opens its launch URL,
     * and any other type does nothing. A message with no type falls back to opening its launch URL
     * if it has one. URLs are opened with ACTION_VIEW, so the system picks the app.
     */
    public void setOnLinkNotificationOpen(RecyclerView.ViewHolder holder, Cursor cursor) {

        PushMessage pushMessage = new PushMessage(cursor);

        if (pushMessage.getTypTypeMsg() != null) {
            switch (pushMessage.getTypTypeMsg()) {

                case Discount:
                    startActivity(new Intent(getActivity(), BillingActivity.class));
                    break;
                case NEW_APP:
                    // A NEW_APP message without a URL does nothing.
                    if (pushMessage.getDesLaunchUrlMsg() != null) {
                        Uri webPage = Uri.parse(pushMessage.getDesLaunchUrlMsg());
                        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No installed app can open this link.
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (pushMessage.getDesLaunchUrlMsg() != null) {
                Uri webpage = Uri.parse(pushMessage.getDesLaunchUrlMsg());
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this link.
                }
            }
        }
    }
}
