/*
 * Runs a two-step phone activation for the number games. Step 1 sends the typed mobile number, a
 * device ID and an insert time to a server as JSON through Volley. The `active_code` integer that
 * comes back is stored with the number through `DataBaseTools`. Step 2 shows a three-minute
 * countdown and compares the code the user types with the stored one; on a match it marks the
 * first `NUMBERS` package as bought, unlocks its words and opens `NumberGamesListActivity`.
 * `isInStep1` is shared by the layout toggle and the main button, so one button either sends the
 * number or checks the code. A broadcast receiver, registered between `onResume` and `onPause`,
 * can also finish activation and notify the `OnActivationListener`.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.CalendarTool;
import com.altavik.game.util.DeviceID;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.game.util.NetworkUtils;
import com.altavik.game.util.ToastHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.Validator;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.MobileUser;
import com.altavik.zabankouchoulou.ui.activity.NumberGamesListActivity;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.JSONUtils;
import com.altavik.zabankouchoulou.util.SSDJsonObjectRequest;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment that builds its whole view tree in code, sized from the screen, and switches
 * between a phone-entry layout and a code-entry layout that share one main button.
 */
public class GetMobileDialogFragment extends DialogFragment {
    public static final String TAG = "get_mobile_dialog";
    /**
     * JSON key read as an int from the server response in `sendInformation`; a missing or
     * non-integer value raises `JSONException`, which shows an error toast.
     */
    private static final String ACTIVATION_CODE_KEY = "active_code";
    /**
     * Initial value only; `sendInformation` overwrites this static with the `url_get_mobile`
     * string resource before each request, so later dialogs also see the resource value.
     */
    private static String ACTIVATION_URL = "http://mobile-api.example/index.php/getMobile";
    protected MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;
    FrameLayout mainLayout;
    LinearLayout layoutInState2;
    FrameLayout layoutInState1;
    FrameLayout sendInformationContainer;
    Button btnSendInformation;
    Button btnResendInformation;
    /**
     * True while the phone-entry layout is active; decides whether the main button sends the
     * number or checks the code, and is kept in step with `toggleLayout`.
     */
    boolean isInStep1;
    ProgressBar prgSendInformation;
    EditText edtMobileNumber;
    MobileUser mobileUser;
    MobileUser newMobileUser;
    int dialogHeight;
    int dialogWidth;
    TextView txtTimer;
    TextView txtMobileNumber;
    EditText edtActivationCode;
    CountDownTimer countDownTimer;
    /**
     * Read by the custom dialog's `onBackPressed`; `startTimer` clears it while waiting for the
     * code and the timer's `onFinish` sets it again.
     */
    boolean isClosingWithBackPressed = true;
    int screenHeight;
    int screenWidth;
    /**
     * 60 * 1000 * 3 = 180000 ms, the length of the countdown started after a successful send.
     */
    private static long WAITING_TIME_TO_RECEIVE_SMS = 60 * 1000 * 3; // 3 minutes
    private static long ONE_MINUTE_MILLIS = 60 * 1000;
    private static long ONE_SECOND_MILLIS = 1000;
    /**
     * Set after `show()` in `showDialog` and called only from `ActivationCompleteReceiver`; null
     * means no callback is made.
     */
    OnActivationListener onActivationListener;
    /**
     * A new instance is created on each `onResume`, and the current one is unregistered on
     * `onPause`.
     */
    ActivationCompleteReceiver activationCompleteReceiver;

    public static GetMobileDialogFragment newInstance() {
        return new GetMobileDialogFragment();
    }

    /**
     * Removes any fragment already under `TAG` so that only one copy is shown, then shows a fresh
     * untitled dialog with `AppTheme` and attaches the listener to it.
     */
    public static GetMobileDialogFragment showDialog(Activity context, OnActivationListener onActivationListener) {
        Fragment fragment = FragmentManagerHelper.findFragmentByTag(context, TAG);
        if (fragment != null) {
            FragmentManagerHelper.removeFragment(context, fragment);
        }
        FragmentTransaction ft = context.getFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        GetMobileDialogFragment fragDialog = newInstance();
        // `setStyle` must come before `show()`, because the style is read when the dialog is
        // created.
        fragDialog.setStyle(STYLE_NO_TITLE, R.style.AppTheme);
        fragDialog.show(context.getFragmentManager(), TAG);
        fragDialog.setOnActivationListener(onActivationListener);
        return fragDialog;
    }

    /**
     * Does nothing when no fragment is registered under `TAG`; otherwise it removes the fragment
     * from the manager and dismisses its dialog.
     */
    public static void dismissDialog(Activity context) {
        GetMobileDialogFragment d = (GetMobileDialogFragment) FragmentManagerHelper.findFragmentByTag(context, TAG);
        if (d != null) {
            FragmentManagerHelper.removeFragment(context, d);
            d.dismiss();
        }
    }

    /**
     * Dialog size is four fifths of each screen side. The division happens before the
     * multiplication, so a 1280-pixel height gives 1280 / 5 = 256, then 256 * 4 = 1024, and 1283
     * also gives 1024.
     */
    void calculateDimensions() {


        screenHeight = DisplayScreenUtils.getScreenSize(getActivity()).y;
        screenWidth = DisplayScreenUtils.getScreenSize(getActivity()).x;

        dialogHeight = screenHeight / 5 * 4;
        dialogWidth = screenWidth / 5 * 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before `buildMainLayout` and before `onActivityCreated`, because every child
        // size and position below is a fraction of `dialogWidth` and `dialogHeight`.
        calculateDimensions();

        // Assign the size of the Alert that we just calculated
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        buildMainLayout();

        // Applies the default font at 15 dp to `mainLayout`; the children are added later in
        // `onActivityCreated`, and each sets its own font and pixel size.
        FontUtils.setViewGroupFont(getActivity(), Font.KOODAK, (int) UnitConverter.convertDpToPixel(getActivity(), 15.0f), mainLayout);
        return mainLayout;
    }

    /**
     * `getTheme()` returns the theme passed to `setStyle` in `showDialog`. The flag is read on
     * every back press, so later changes to it take effect at once.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Using the fragment's theme; back press only closes the dialog while allowed
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // When the flag is false the back press is swallowed and the dialog stays open.
                if (isClosingWithBackPressed)
                    super.onBackPressed();
            }
        };
    }


    /**
     * Builds both step layouts inside a message panel on `mainLayout`, then picks the starting
     * step from the stored mobile user. It relies on `onCreateView` having already set
     * `mainLayout` and the dialog sizes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity context = getActivity();

        LinearLayout layTextMessage = new LinearLayout(context);
        BackgroundHelper.setViewBackground(layTextMessage, BackgroundHelper.getDrawableFromAssets(getActivity(), "game/get_mobiles_dialog/bg_text_message.png"));
        // Panel size as a fraction of the dialog; for a dialog of 800 by 1024 this gives (int)(800
        // / 2.24) = 357 wide and (int)(1024 / 1.45) = 706 high.
        int textMessageWidth = (int) (dialogWidth / 2.24);
        int textMessageHeight = (int) (dialogHeight / 1.45);
        LinearLayout.LayoutParams layoutParamsLinearLayout = new LinearLayout.LayoutParams(textMessageWidth, textMessageHeight);
        layTextMessage.setLayoutParams(layoutParamsLinearLayout);
        layTextMessage.setX((int) (dialogWidth / 7.35));
        layTextMessage.setY((int) (dialogHeight / 29.54));
        layTextMessage.setGravity(Gravity.CENTER);
        // For the 357 by 706 panel, the padding is 357 / 11 = 32 and the spacing unit is 706 / 6 =
        // 117. These values drive the margins of both steps.
        int textMessagePadding = textMessageWidth / 11;
        int textMessageSpace = textMessageHeight / 6;
        mainLayout.addView(layTextMessage);


        /***********************************************************
         * STATE 1
         ***********************************************************/
        layoutInState1 = new FrameLayout(getActivity());
        // Step 1 container fills the panel, and its visibility is switched by `toggleLayout`.
        FrameLayout.LayoutParams layoutParamState1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutInState1.setLayoutParams(layoutParamState1);
        layTextMessage.addView(layoutInState1);

        ScrollView scStateOne = new ScrollView(getActivity());
        FrameLayout.LayoutParams layoutParamScStateOne = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The large bottom margin (2.5 spacing units) keeps the scrolling message above the
        // phone-number row, which is placed further down with `setY`.
        layoutParamScStateOne.setMargins(textMessagePadding, (int) (textMessageSpace * 1.2), textMessagePadding, (int) (textMessageSpace * 2.5));
        layoutParamScStateOne.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        scStateOne.setLayoutParams(layoutParamScStateOne);
        layoutInState1.addView(scStateOne);

        LinearLayout layScrollContentStateOne = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParamLayScrollContentStateOne = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamLayScrollContentStateOne.gravity = Gravity.CENTER;
        layScrollContentStateOne.setPadding(0, textMessageHeight / 20, 0, textMessageHeight / 20);
        layScrollContentStateOne.setGravity(Gravity.CENTER);
        layScrollContentStateOne.setLayoutParams(layoutParamLayScrollContentStateOne);

        scStateOne.addView(layScrollContentStateOne);

        TextView txtEnterMobileNumberMessage = new TextView(getActivity());
        FrameLayout.LayoutParams layoutParamTxtEnterMobileNumberMessage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamTxtEnterMobileNumberMessage.gravity = Gravity.CENTER;
        txtEnterMobileNumberMessage.setLayoutParams(layoutParamTxtEnterMobileNumberMessage);
        txtEnterMobileNumberMessage.setText(getString(R.string.msg_enter_mobile_number_message));
        txtEnterMobileNumberMessage.setGravity(Gravity.CENTER);
        FontUtils.setViewFont(getActivity(), txtEnterMobileNumberMessage, Font.KOODAK, 0);
        txtEnterMobileNumberMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textMessageHeight / 14));
        txtEnterMobileNumberMessage.setTextColor(Color.BLACK);
        layScrollContentStateOne.addView(txtEnterMobileNumberMessage);

        LinearLayout layMobileNumber = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParamLayMobileNumber = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layMobileNumber.setOrientation(LinearLayout.VERTICAL);
        // Moves the number row to just below the middle of the panel; with `textMessageHeight` 706
        // and a spacing unit of 117, Y = 117 * 0.2 + 353 = 376.4.
        layMobileNumber.setY((float) (textMessageSpace * 0.2 + (textMessageHeight / 2)));
        layMobileNumber.setLayoutParams(layoutParamLayMobileNumber);
        // Added to the step 1 container rather than the scroll view, so it hides with step 1 but
        // does not scroll.
        layoutInState1.addView(layMobileNumber);

        TextView txtMobileNumberLabel = new TextView(getActivity());
        txtMobileNumberLabel.setText(getString(R.string.hnt_mobile_number_example));
        txtMobileNumberLabel.setTextColor(Color.BLACK);
        txtMobileNumberLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        FontUtils.setViewFont(getActivity(), txtMobileNumberLabel, Font.KOODAK, 0);
        int textSize = textMessageHeight / 11;
        txtMobileNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        layMobileNumber.addView(txtMobileNumberLabel);

        edtMobileNumber = new EditText(getActivity());

        LinearLayout.LayoutParams layoutEdtMobileNumberLp = new LinearLayout.LayoutParams((int) (textMessageWidth / 1.6),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutEdtMobileNumberLp.setMargins(textMessagePadding, 0, textMessagePadding, 0);
        layoutEdtMobileNumberLp.gravity = Gravity.CENTER_HORIZONTAL;

        edtMobileNumber.setLayoutParams(layoutEdtMobileNumberLp);
        edtMobileNumber.setGravity(Gravity.CENTER_HORIZONTAL);
        FontUtils.setViewFont(getActivity(), edtMobileNumber, Font.KOODAK, 0);
        edtMobileNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textMessageHeight / 11));
        edtMobileNumber.setTextColor(Color.BLACK);
        edtMobileNumber.setHighlightColor(Color.BLACK);
        edtMobileNumber.setPadding(0, 0, 0, 0);
        edtMobileNumber.setBackgroundColor(Color.argb(75, 255, 255, 255));

        // Number-only keyboard; `Validator.isValidMobilePhoneNumber` still checks the text before
        // sending.
        edtMobileNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtMobileNumber.setHint(R.string.hnt_mobile_number_example);
        edtMobileNumber.clearFocus();
        edtMobileNumber.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        layMobileNumber.addView(edtMobileNumber);

        // The main button's container is attached to `mainLayout`, not to a step layout, so the
        // same button stays visible in both steps and only its text changes.
        int sendInformationWidth = dialogWidth / 5;
        int sendInformationHeight = (int) (dialogHeight / 5.41);
        sendInformationContainer = new FrameLayout(getActivity());
        BackgroundHelper.setBackgroundFromAssets(sendInformationContainer, "game/get_mobiles_dialog/bg_edit_text.png");
        FrameLayout.LayoutParams lpSendInformationContainer = new FrameLayout.LayoutParams(sendInformationWidth, sendInformationHeight);
        sendInformationContainer.setLayoutParams(lpSendInformationContainer);
        sendInformationContainer.setX((int) (dialogWidth / 3.84));
        sendInformationContainer.setY((int) (dialogHeight / 1.32));
        mainLayout.addView(sendInformationContainer);


        btnSendInformation = new Button(getActivity());
        FrameLayout.LayoutParams layoutParamBtnSendInformation = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamBtnSendInformation.gravity = Gravity.CENTER;
        btnSendInformation.setLayoutParams(layoutParamBtnSendInformation);
        btnSendInformation.setText(getString(R.string.btn_send_mobile_number));
        btnSendInformation.setGravity(Gravity.CENTER);
        FontUtils.setViewFont(getActivity(), btnSendInformation, Font.KOODAK, 0);
        btnSendInformation.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMessageHeight / 15);
        btnSendInformation.setTextColor(Color.BLACK);
        btnSendInformation.setBackgroundColor(Color.TRANSPARENT);
        // Takes focus at creation, which keeps the keyboard from opening on the number field when
        // the dialog appears.
        btnSendInformation.requestFocus();
        sendInformationContainer.addView(btnSendInformation);

        FrameLayout.LayoutParams layoutParamPrgSendInformation = new FrameLayout.LayoutParams(sendInformationHeight / 2, sendInformationHeight / 2);
        prgSendInformation = new ProgressBar(getActivity());
        prgSendInformation.setVisibility(View.GONE);
        layoutParamPrgSendInformation.gravity = Gravity.CENTER;
        prgSendInformation.setLayoutParams(layoutParamPrgSendInformation);
        // The progress bar shares the container with the send button; `toggleWaitingStateInStep1`
        // shows one and hides the other while a request is in flight.
        sendInformationContainer.addView(prgSendInformation);


        // Both sides of this square button come from the dialog height, so it keeps its shape
        // whatever the screen proportions.
        int sendAgainContainerWidth = (int) (dialogHeight / 4.7);
        btnResendInformation = new Button(getActivity());
        ViewGroup.LayoutParams layoutParamSendAgainContainer = new ViewGroup.LayoutParams(sendAgainContainerWidth, sendAgainContainerWidth);
        btnResendInformation.setLayoutParams(layoutParamSendAgainContainer);
        btnResendInformation.setX(dialogWidth / 19);
        btnResendInformation.setY((int) (dialogHeight / 1.5));

        BackgroundHelper.setBackgroundFromAssets(btnResendInformation, "game/get_mobiles_dialog/bg_button.png");

        btnResendInformation.setText(getString(R.string.btn_send_again_mobile_number));
        btnResendInformation.setGravity(Gravity.CENTER);
        FontUtils.setViewFont(getActivity(), btnResendInformation, Font.KOODAK, 0);
        btnResendInformation.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMessageHeight / 16);
        btnResendInformation.setTextColor(Color.WHITE);

        mainLayout.addView(btnResendInformation);
        // Starts hidden; `toggleLayout(false)` shows it in step 2, and `startTimer` keeps it
        // disabled until the countdown ends.
        btnResendInformation.setVisibility(View.GONE);

        /***********************************************************
         * STATE 2
         ***********************************************************/
        layoutInState2 = new LinearLayout(getActivity());
        // Step 2 is a sibling of step 1 inside the same panel, and `toggleLayout` keeps exactly
        // one of the two visible.
        LinearLayout.LayoutParams layoutParamState2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        layoutParamState2.gravity = Gravity.CENTER;
        // The bottom margin (1.1 spacing units) is smaller than step 1's 2.5, because step 2 has
        // no separate number row below.
        layoutParamState2.setMargins(textMessagePadding, (int) (textMessageSpace * 1.2), textMessagePadding, (int) (textMessageSpace * 1.1));
        layoutInState2.setLayoutParams(layoutParamState2);
        layoutInState2.setGravity(Gravity.CENTER);
        layTextMessage.addView(layoutInState2);
        layoutInState2.setOrientation(LinearLayout.VERTICAL);
        layoutInState2.setVisibility(View.GONE);

        txtTimer = new TextView(getActivity());
        // Zero height with weight 1 gives the timer one fifth of the step 2 height; the number
        // text and the code row below take weight 2 each.
        LinearLayout.LayoutParams layoutParamText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                0, 1);
        txtTimer.setLayoutParams(layoutParamText);
        layoutParamText.gravity = Gravity.CENTER;
        txtTimer.setTextColor(Color.BLACK);
        txtTimer.setGravity(Gravity.RIGHT);
        FontUtils.setViewFont(getActivity(), txtTimer, Font.KOODAK, 0);
        txtTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textMessageHeight / 15));


        layoutInState2.addView(txtTimer);

        txtMobileNumber = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParamStateTwoCenterText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                0, 2);
        layoutParamStateTwoCenterText.gravity = Gravity.CENTER;
        txtMobileNumber.setTextColor(Color.BLACK);
        txtMobileNumber.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        FontUtils.setViewFont(getActivity(), txtMobileNumber, Font.KOODAK, 0);
        txtMobileNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textMessageHeight / 15));


        txtMobileNumber.setLayoutParams(layoutParamStateTwoCenterText);
        layoutInState2.addView(txtMobileNumber);

        LinearLayout layActivationCodeContainer = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParamActivationCodeContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 2);
        layoutParamActivationCodeContainer.gravity = Gravity.CENTER;
        layActivationCodeContainer.setLayoutParams(layoutParamActivationCodeContainer);
        layoutInState2.addView(layActivationCodeContainer);
        layoutInState2.setGravity(Gravity.CENTER);
        layActivationCodeContainer.setOrientation(LinearLayout.HORIZONTAL);

        edtActivationCode = new EditText(getActivity());
        LinearLayout.LayoutParams layoutParamEdtActivationCode = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layoutParamEdtActivationCode.gravity = Gravity.CENTER_VERTICAL;
        edtActivationCode.setLayoutParams(layoutParamEdtActivationCode);
        FontUtils.setViewFont(getActivity(), edtActivationCode, Font.KOODAK, 0);
        edtActivationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        edtActivationCode.setTextColor(Color.BLACK);
        edtActivationCode.setHighlightColor(Color.BLACK);
        edtActivationCode.setGravity(Gravity.CENTER);
        edtActivationCode.setHighlightColor(Color.BLACK);
        edtActivationCode.setBackgroundColor(Color.argb(75, 255, 255, 255));
        edtActivationCode.setHint(R.string.lbl_activation_code);
        edtActivationCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);

        layActivationCodeContainer.addView(edtActivationCode);


        TextView txtActivationCode = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParamStateActivationCodeLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layoutParamStateActivationCodeLabel.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        txtActivationCode.setLayoutParams(layoutParamStateActivationCodeLabel);
        txtActivationCode.setTextColor(Color.BLACK);
        txtActivationCode.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        txtActivationCode.setText(getString(R.string.lbl_activation_code));
        FontUtils.setViewFont(getActivity(), txtActivationCode, Font.KOODAK, 0);
        txtActivationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textMessageHeight / 15));

        layActivationCodeContainer.addView(txtActivationCode);

        // The first stored mobile user decides the starting step. When a number was already sent
        // earlier, the dialog opens in step 2 with that number shown.
        mobileUser = DataBaseTools.MobileUserTools.getFirstMobileUser(getActivity());

        if (mobileUser == null)
            isInStep1 = true;
        else {
            isInStep1 = false;
            String mobileNumberPrefix = getActivity().getResources().getString(R.string.lbl_mobile_number);
            String mobileNumber = mobileUser.getMobileNumber();
            layoutInState2.setVisibility(View.VISIBLE);
            txtMobileNumber.setText(mobileNumberPrefix + "  " + mobileNumber);
        }

        // Applies the chosen step: it sets the main button text, the background image, the resend
        // button's visibility and `isInStep1`.
        toggleLayout(isInStep1);

        // One button with two roles, chosen by `isInStep1` at click time.
        btnSendInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInStep1)
                    sendInformation();
                else
                    checkActivationCode();
            }
        });

        // Goes back to step 1 without a network call; the user then sends a number again with the
        // main button.
        btnResendInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLayout(true);
            }
        });
    }


    /**
     * Only creates the root frame and its background. Its children are added in
     * `onActivityCreated`, and `toggleLayout` later replaces the background image for each step.
     */
    private void buildMainLayout() {
        FrameLayout.LayoutParams layoutParamMainLayout = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout = new FrameLayout(getActivity());
        mainLayout.setLayoutParams(layoutParamMainLayout);
        BackgroundHelper.setBackgroundFromAssets(mainLayout, "game/get_mobiles_dialog/bg.jpg");
    }

    /**
     * set waiting mode.
     *
     * @param isWaiting true if waiting getting mobile's registration
     */
    private void toggleWaitingStateInStep1(boolean isWaiting) {
        // Both views are created in `onActivityCreated`; the null check makes a call before then
        // do nothing.
        if (btnSendInformation != null && prgSendInformation != null) {
            if (isWaiting) {
                btnSendInformation.setVisibility(View.GONE);
                prgSendInformation.setVisibility(View.VISIBLE);
            } else {
                btnSendInformation.setVisibility(View.VISIBLE);
                prgSendInformation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * change layout between step1 and step2
     *
     * @param state1 if true open state one else state two
     */
    private void toggleLayout(boolean state1) {
        if (state1) {
            // Null checks guard calls made before `onActivityCreated` has built the layouts; in
            // that case neither the views nor `isInStep1` change.
            if (layoutInState1 != null) {

                btnSendInformation.setText(getString(R.string.btn_send_mobile_number));
                btnResendInformation.setVisibility(View.GONE);
                BackgroundHelper.setBackgroundFromAssets(mainLayout, "game/get_mobiles_dialog/bg_1.jpg");
                layoutInState1.setVisibility(View.VISIBLE);
                layoutInState2.setVisibility(View.GONE);
                isInStep1 = true;
            }
        } else {
            if (layoutInState2 != null) {

                btnResendInformation.setVisibility(View.VISIBLE);
                btnSendInformation.setText(getString(R.string.btn_active_game));
                BackgroundHelper.setBackgroundFromAssets(mainLayout, "game/get_mobiles_dialog/bg_2.jpg");
                layoutInState2.setVisibility(View.VISIBLE);
                layoutInState1.setVisibility(View.GONE);
                isInStep1 = false;
            }
        }

    }

    /**
     * start timer for waiting state
     */
    private void startTimer() {

        // While counting down, the resend button is disabled and the dialog cannot be closed by an
        // outside touch or by back, so the user stays on the code entry until `onFinish`.
        toggleResendButtonActiveState(false);
        txtTimer.setVisibility(View.VISIBLE);
        getDialog().setCanceledOnTouchOutside(false);
        isClosingWithBackPressed = false;
        // Ticks every second for 180000 ms, and the reference is kept so that
        // `checkActivationCode` can cancel it on success.
        countDownTimer = new CountDownTimer(WAITING_TIME_TO_RECEIVE_SMS, ONE_SECOND_MILLIS) {

            public void onTick(long millisUntilFinished) {
                try {
                    // Stops the countdown once the fragment has no activity, because
                    // `getResources()` below needs an attached fragment.
                    if (txtTimer != null && getActivity() != null) {
                        // Splits the remaining time. For 125000 ms, minute = 125000 / 60000 = 2
                        // and seconds = (125000 % 60000) / 1000 = 5, so the text ends with "2:5".
                        long minute = millisUntilFinished / ONE_MINUTE_MILLIS;
                        long seconds = (millisUntilFinished % ONE_MINUTE_MILLIS) / 1000;
                        String waitingTimePrefix = getResources().getString(R.string.lbl_waiting_text_part_1);
                        txtTimer.setText(waitingTimePrefix + "  " + minute + ":" + seconds);
                    } else {
                        this.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                try {
                    if (txtTimer != null)
                        txtTimer.setVisibility(View.INVISIBLE);

                    // Re-enables the resend button and then restores outside-touch and back-press
                    // closing once the wait is over.
                    toggleResendButtonActiveState(true);

                    if (GetMobileDialogFragment.this != null && GetMobileDialogFragment.this.getDialog() != null) {
                        GetMobileDialogFragment.this.getDialog().setCanceledOnTouchOutside(true);
                        isClosingWithBackPressed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Null-safe because the timer callbacks can run after the views are gone.
     */
    private void toggleResendButtonActiveState(boolean enabled) {
        if (btnResendInformation != null)
            btnResendInformation.setEnabled(enabled);
    }

    /**
     * The host activity must implement `MediaPlayerActions`; any other host fails at once with a
     * `ClassCastException` that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mMediaPlayerActions = (MediaPlayerHelper.MediaPlayerActions) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MediaPlayerActions");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMediaPlayerActions = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice played under this dialog's tag whenever the dialog leaves the screen.
        mMediaPlayerActions.stopVoice(TAG);
    }


    /**
     * sends user information to server to get back a activation code
     */
    private void sendInformation() {
        // Returns early with a toast when there is no network or the number fails validation,
        // before any user object or request is built.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastHelper.showDefault(getActivity(), getResources().getString(R.string.msg_not_internet));
            return;
        }
        String mobileNumber = edtMobileNumber.getText().toString();
        if (!Validator.isValidMobilePhoneNumber(mobileNumber)) {
            ToastHelper.showDefault(getActivity(), getResources().getString(R.string.msg_wrong_mobile_number));
            return;
        }
        CalendarTool calendarTool = new CalendarTool();
        Log.d("mobile", "start");
        // Builds a new user record; it is kept in `newMobileUser` so that the response listener
        // can add the code and store it.
        newMobileUser = new MobileUser();
        newMobileUser.setMobileNumber(mobileNumber);
        Log.d("mobile", "mobile number is:" + mobileNumber);
        newMobileUser.setImei(DeviceID.getID(getActivity()));
        Log.d("mobile", "IMEI is:" + DeviceID.getID(getActivity()));
        newMobileUser.setInsertDate(calendarTool.getSimpleIranianDateTime());
        Log.d("mobile", "time is:" + calendarTool.getSimpleIranianDateTime());
        ACTIVATION_URL = getResources().getString(R.string.url_get_mobile);
        // Creates a fresh Volley queue for each send. The finished listener stops that queue after
        // its single request completes, whether it succeeded or failed.
        final RequestQueue stringRequest = Volley.newRequestQueue(getActivity());
        stringRequest.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONObject>() {
            @Override
            public void onRequestFinished(Request<JSONObject> request) {
                stringRequest.stop();
            }
        });
        // The request body is built by `JSONUtils` from the number, device ID and insert time set
        // above.
        JSONObject mobileJson = JSONUtils.buildMobileUserJSON(newMobileUser);
        Log.d("mobile", mobileJson.toString());
        // Request a JSONObject response from the provided URL.
        SSDJsonObjectRequest jsonRequest = new SSDJsonObjectRequest(Request.Method.POST, ACTIVATION_URL, mobileJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        toggleWaitingStateInStep1(false);
                        try {
                            // The code comes from the server response and is saved with the user
                            // through `replace`, so a later check reads this code from the
                            // database.
                            int activationCode = response.getInt(ACTIVATION_CODE_KEY);
                            newMobileUser.setActivationCode(activationCode);
                            DataBaseTools.MobileUserTools.replace(getActivity(), newMobileUser);
                            mobileUser = newMobileUser;
                            String mobileNumberPrefix = getActivity().getResources().getString(R.string.lbl_mobile_number);
                            String mobileNumber = newMobileUser.getMobileNumber();
                            txtMobileNumber.setText(mobileNumberPrefix + "  " + mobileNumber);
                            isInStep1 = false;
                            toggleLayout(false);
                            // Switches to step 2 and starts the 3-minute wait only after the
                            // response has been parsed and stored; a parse failure leaves the
                            // dialog in step 1.
                            startTimer();

                        } catch (JSONException e) {
                            // The error toast is shown only while the fragment is still attached,
                            // since `getResources()` needs an activity.
                            if (getActivity() != null && isAdded()) {
                                e.printStackTrace();
                                String errorText = getResources().getString(R.string.err_error_in_send_mobile_number);
                                ToastHelper.showDefault(getActivity(), errorText, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or server error, the button comes back only when the fragment is
                // still attached, and the error message is logged when present.
                if (getActivity() != null && isAdded()) {
                    toggleWaitingStateInStep1(false);
                    String errorText = getResources().getString(R.string.err_error_in_send_mobile_number);
                    ToastHelper.showDefault(getActivity(), errorText, Toast.LENGTH_SHORT);
                    if (error.getMessage() != null)
                        Log.d(TAG, error.getMessage());
                }
            }
        });

        // 60-second timeout and zero retries, so one failed attempt goes straight to the error
        // listener.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.add(jsonRequest);
        // The progress bar is shown after the request is queued and is hidden again by either
        // listener.
        toggleWaitingStateInStep1(true);

    }

    /***
     * checks activation code that entered by user
     */
    private void checkActivationCode() {
        try {
            // Text that is empty or not numeric throws `NumberFormatException`; the catch below
            // only prints it, so no toast is shown for it.
            int enteredActivationCode = Integer.valueOf(edtActivationCode.getText().toString());

            final MobileUser mobileUserFromDB = DataBaseTools.MobileUserTools.getFirstMobileUser(getActivity());

            // Compares the code typed by the user with the one stored by `sendInformation`; with
            // no stored user the result is always the wrong-code toast.
            if (mobileUserFromDB != null && mobileUserFromDB.getActivationCode() == enteredActivationCode) {

                // Takes the first package of the `NUMBERS` category, marks it bought, unlocks its
                // words by package id and records it as the valid package. An empty list throws
                // here and ends in the catch.
                GamePackage gamePackage = (GamePackage) DataBaseTools.PackageTools.getGamePackageByGameCategory(getActivity(), GameCategories.NUMBERS).get(0);
                gamePackage.setIsBought(true);
                DataBaseTools.PackageTools.updatePackage(getActivity(), gamePackage);
                DataBaseTools.WordTools.updatePackageWordsLockState(getActivity(), (int) gamePackage.getId(), false);
                GamePackageManager.setValidPackage(getActivity(), gamePackage);
                ToastHelper.showDefault(getActivity(), getResources().getString(R.string.purchase_was_successful));
                // Cancels the countdown so that its callbacks do not touch views after the dialog
                // is dismissed.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }


                // Dismisses and then starts `NumberGamesListActivity` from this fragment; this
                // path does not call `onActivationListener`.
                dismiss();
                startActivity(new Intent(getActivity(), NumberGamesListActivity.class));
            } else {
                if (getActivity() != null && isAdded())
                    ToastHelper.showDefault(getActivity(), getResources().getString(R.string.msg_wrong_activation_code));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens only while the fragment is resumed, and `onPause` undoes this
        // registration.
        registerSmsReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterSmsReceiver();
    }

    /**
     * Listens for the action named by the `action_activation_complete` string resource on the host
     * activity.
     */
    private void registerSmsReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getResources().getString(R.string.action_activation_complete));
        activationCompleteReceiver = new ActivationCompleteReceiver();
        getActivity().registerReceiver(activationCompleteReceiver, intentFilter);
    }

    private void unregisterSmsReceiver() {

        // Unregisters the receiver created by the latest `onResume`; the field is null only if
        // `onResume` has never run.
        if (activationCompleteReceiver != null)
            getActivity().unregisterReceiver(activationCompleteReceiver);
    }

    /**
     * `showDialog` calls this right after `show()`; the listener is used only by
     * `ActivationCompleteReceiver`.
     */
    public void setOnActivationListener(OnActivationListener onActivationListener) {
        this.onActivationListener = onActivationListener;
    }

    /**
     * Callback to the dialog's caller after an activation broadcast has closed the dialog.
     */
    public interface OnActivationListener {
        void onActivationCompleted();
    }

    /**
     * Completes activation from a broadcast: it shows the success toast, puts "OK" in the code
     * field, dismisses the dialog and then notifies the listener if one is set.
     */
    public class ActivationCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastHelper.showDefault(getActivity(), getResources().getString(R.string.purchase_was_successful));
            edtActivationCode.setText("OK");
            dismiss();

            if (onActivationListener != null) {
                onActivationListener.onActivationCompleted();
            }
        }
    }
}
