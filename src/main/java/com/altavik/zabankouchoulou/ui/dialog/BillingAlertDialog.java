/*
 * Shows one reusable alert dialog for billing and market flows, with a message, up to two action
 * buttons, an optional progress bar and a close button. Each static helper first calls showDialog,
 * which removes any fragment already under TAG and shows a fresh instance. It then configures the
 * text, button labels, visibility and listeners on that instance. Those setters store values in
 * fields and also push them to the views when the views already exist, and onActivityCreated
 * applies the stored fields once the layout is inflated, so configuration works whether it arrives
 * before or after the views are created. Back, outside taps and cancel are disabled, so the dialog
 * stays up until a listener, the close button or dismissDialog removes it.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.game.util.InAppBilling.MarketsHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;

public class BillingAlertDialog extends DialogFragment {
    /**
     * Fragment-manager tag that showDialog registers the instance under, and that showDialog and
     * dismissDialog use to find an existing one.
     */
    public final static String TAG = DialogFragment.class.getSimpleName();

    /**
     * Screen size in pixels, filled by calculateDimensions.
     */
    int height;
    int width;
    /**
     * Window size in pixels; dialogHeight also sets the message and button text size in
     * onActivityCreated.
     */
    int dialogWidth;
    int dialogHeight;
    /**
     * Pending visibility states, kept so that values set before the views exist can be applied in
     * onActivityCreated; the buttons default to shown and the progress bar to gone.
     */
    int positiveButtonVisibility = View.VISIBLE;
    int negativeButtonVisibility = View.VISIBLE;
    int prgDialogVisibility = View.GONE;

    /**
     * Optional callbacks; when null, the action buttons do nothing and the close button only
     * dismisses.
     */
    OnButtonsClickListener onButtonsClickListener;
    OnCloseDialogListener onCloseDialogListener;

    /**
     * View references that stay null until onActivityCreated looks them up, which is why every
     * setter checks for null before touching them.
     */
    ImageButton closeButton;
    Button positiveButton;
    Button negativeButton;
    ProgressBar prgDialog;
    TextView txtMessage;

    /**
     * Pending text values, applied by onActivityCreated, or directly by the setters once the views
     * exist.
     */
    CharSequence text;
    CharSequence positiveButtonText;
    CharSequence negativeButtonText;


    /**
     * Creates an unconfigured instance with no arguments; all content comes from the setters.
     */
    public static BillingAlertDialog newInstance() {
        BillingAlertDialog billingAlertDialog = new BillingAlertDialog();
        return billingAlertDialog;
    }

    /**
     * Replaces any dialog under TAG with a new one styled without a title and returns it for
     * configuration. show() only commits a transaction, so right after it returns the views
     * usually don't exist yet, and the caller's setters just store values.
     */
    public static BillingAlertDialog showDialog(Activity activity) {
        Fragment fragment = FragmentManagerHelper.findFragmentByTag(activity, TAG);
        if(fragment != null) {
            FragmentManagerHelper.removeFragment(activity, fragment);
        }

        activity.getFragmentManager().beginTransaction().addToBackStack(null);
        BillingAlertDialog billingAlertDialog = newInstance();
        // setStyle has to run before the framework creates the Dialog, so it comes before show().
        billingAlertDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        billingAlertDialog.show(activity.getFragmentManager(), TAG);
        return billingAlertDialog;
    }

    /**
     * Does nothing if no instance is registered under TAG; otherwise it removes the fragment
     * through the helper and then dismisses its window.
     */
    public static void dismissDialog(Activity activity) {
        BillingAlertDialog billingAlertDialog = (BillingAlertDialog) FragmentManagerHelper.findFragmentByTag(activity, TAG);
        if (billingAlertDialog != null) {
            FragmentManagerHelper.removeFragment(activity, billingAlertDialog);
            billingAlertDialog.dismiss();
        }
    }

    /**
     * A null button label hides that button, so passing null for both labels gives a message-only
     * dialog that can still be closed with the close button.
     */
    public static BillingAlertDialog showCustomDialog(Activity activity, String text, String positiveButtonText, String negativeButtonText, OnButtonsClickListener onButtonsClickListener) {
        BillingAlertDialog billingAlertDialog = BillingAlertDialog.showDialog(activity);

        billingAlertDialog.setText(text);
        billingAlertDialog.setButtonsText(positiveButtonText, negativeButtonText);
        billingAlertDialog.toggleButtonVisibility(positiveButtonText == null ? View.GONE : View.VISIBLE, negativeButtonText == null ? View.GONE : View.VISIBLE);
        billingAlertDialog.setOnButtonsClickListener(onButtonsClickListener);

        return billingAlertDialog;
    }

    /**
     * Same as the five-argument overload, plus a listener that runs when the close button is
     * tapped, before dismissal.
     */
    public static BillingAlertDialog showCustomDialog(Activity activity, String text, String positiveButtonText, String negativeButtonText, OnButtonsClickListener onButtonsClickListener, OnCloseDialogListener onCloseDialogListener) {
        BillingAlertDialog billingAlertDialog = BillingAlertDialog.showDialog(activity);

        billingAlertDialog.setText(text);
        billingAlertDialog.setButtonsText(positiveButtonText, negativeButtonText);
        billingAlertDialog.toggleButtonVisibility(positiveButtonText == null ? View.GONE : View.VISIBLE, negativeButtonText == null ? View.GONE : View.VISIBLE);
        billingAlertDialog.setOnButtonsClickListener(onButtonsClickListener);
        billingAlertDialog.setOnCloseDialogListener(onCloseDialogListener);

        return billingAlertDialog;
    }

    /**
     * Hides both buttons and shows the progress bar; since back and outside taps are disabled, the
     * dialog stays until dismissDialog or the close button removes it.
     */
    public static BillingAlertDialog showProgressDialog(Activity activity, String text) {
        BillingAlertDialog billingAlertDialog = BillingAlertDialog.showDialog(activity);

        billingAlertDialog.setText(text);
        billingAlertDialog.toggleButtonVisibility(View.GONE, View.GONE);
        billingAlertDialog.setProgressBarVisibility(View.VISIBLE);

        return billingAlertDialog;
    }

    public static BillingAlertDialog showProgressDialog(Activity activity, String text, OnCloseDialogListener onCloseDialogListener) {
        BillingAlertDialog billingAlertDialog = BillingAlertDialog.showDialog(activity);

        billingAlertDialog.setText(text);
        billingAlertDialog.toggleButtonVisibility(View.GONE, View.GONE);
        billingAlertDialog.setProgressBarVisibility(View.VISIBLE);
        billingAlertDialog.setOnCloseDialogListener(onCloseDialogListener);

        return billingAlertDialog;
    }

    /**
     * Asks the user to install the current market app, putting its name between two message
     * strings. The positive button opens an ACTION_VIEW intent for that market and then dismisses;
     * for a market outside the switch, the tap does nothing. Both buttons stay visible because
     * visibility is left at its defaults.
     */
    public static void showInstallMarketDialog(final Activity activity) {
        String message1 = activity.getString(R.string.msg_get_market1);
        String marketName = MarketsHelper.getMarketPersianName(activity, MarketsHelper.getCurrentMarket());
        String message2 = activity.getString(R.string.msg_get_market2);

        final BillingAlertDialog billingAlertDialog = BillingAlertDialog.showDialog(activity);

        billingAlertDialog.setText(message1 + " " + marketName + " " + message2);
        billingAlertDialog.setButtonsText(activity.getResources().getString(R.string.btn_get_market), activity.getResources().getString(R.string.btn_cancel));
        billingAlertDialog.setOnButtonsClickListener(new OnButtonsClickListener() {
            @Override
            public void onSelectPositiveButton() {
                // The current market is read at tap time, not when the dialog was built.
                switch (MarketsHelper.getCurrentMarket()) {
                    case MYKET:

                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.myket.ir/download"));
                        activity.startActivity(intent);

                        billingAlertDialog.dismiss();
                        break;

                    case CAFE_BAZAAR:

                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/install/?l=fa"));
                        activity.startActivity(intent);

                        billingAlertDialog.dismiss();
                        break;
                }
            }

            @Override
            public void onSelectNegativeButton() {
                billingAlertDialog.dismiss();
            }
        });
    }

    /**
     * Prompts the user to sign in to the current market. For one market the positive button opens
     * a browser intent, for the other it delegates to MarketsHelper.openLoginPage, and in both
     * cases the dialog is dismissed afterwards.
     */
    public static void showLoginMarketDialog(final Activity activity) {
        final BillingAlertDialog billingAlertDialog = BillingAlertDialog.showDialog(activity);

        billingAlertDialog.setText(activity.getResources().getString(R.string.msg_login_market));
        billingAlertDialog.setButtonsText(activity.getResources().getString(R.string.btn_login_market), activity.getResources().getString(R.string.btn_cancel));
        billingAlertDialog.setOnButtonsClickListener(new OnButtonsClickListener() {
            @Override
            public void onSelectPositiveButton() {
                switch (MarketsHelper.getCurrentMarket()) {
                    case MYKET:

                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://myket.ir/"));
                        activity.startActivity(intent);

                        billingAlertDialog.dismiss();
                        break;

                    case CAFE_BAZAAR:

                        MarketsHelper.openLoginPage(activity);

                        billingAlertDialog.dismiss();
                        break;
                }
            }

            @Override
            public void onSelectNegativeButton() {
                billingAlertDialog.dismiss();
            }
        });

        // For MYKET the positive button is hidden, which leaves only the cancel button.
        if(MarketsHelper.getCurrentMarket() == MarketsHelper.Markets.MYKET) {
            billingAlertDialog.toggleButtonVisibility(View.GONE, View.VISIBLE);
        }
    }

    /**
     * Ad error notice with a single OK button; the cancel label is set, but the last call hides
     * that button. Both buttons just dismiss.
     */
    public static void showAdGeneralErrorDialog(final Activity activity) {
        final BillingAlertDialog billingAlertDialog = BillingAlertDialog.showDialog(activity);

        billingAlertDialog.setText(activity.getResources().getString(R.string.err_ad_general_error));
        billingAlertDialog.setButtonsText(activity.getResources().getString(R.string.btn_OK), activity.getResources().getString(R.string.btn_cancel));
        billingAlertDialog.setOnButtonsClickListener(new OnButtonsClickListener() {
            @Override
            public void onSelectPositiveButton() {
                billingAlertDialog.dismiss();
            }

            @Override
            public void onSelectNegativeButton() {
                billingAlertDialog.dismiss();
            }
        });

        billingAlertDialog.toggleButtonVisibility(View.VISIBLE, View.GONE);
    }

    /**
     * Billing setup error that names the current market between two message strings, shown with
     * the same single OK button layout.
     */
    public static void showBillingGeneralErrorDialog(final Activity activity) {
        final BillingAlertDialog billingAlertDialog = BillingAlertDialog.showDialog(activity);

        billingAlertDialog.setText(activity.getString(R.string.error_in_setup_in_app_billing_1) + " " + MarketsHelper.getMarketPersianName(activity, MarketsHelper.getCurrentMarket()) + " " + activity.getString(R.string.error_in_setup_in_app_billing_2));
        billingAlertDialog.setButtonsText(activity.getResources().getString(R.string.btn_OK), activity.getResources().getString(R.string.btn_cancel));
        billingAlertDialog.setOnButtonsClickListener(new OnButtonsClickListener() {
            @Override
            public void onSelectPositiveButton() {
                billingAlertDialog.dismiss();
            }

            @Override
            public void onSelectNegativeButton() {
                billingAlertDialog.dismiss();
            }
        });

        billingAlertDialog.toggleButtonVisibility(View.VISIBLE, View.GONE);
    }

    /**
     * No-internet prompt with the same single OK button layout as the error dialogs above.
     */
    public static void showBillingNoInternetDialog(final Activity activity) {
        final BillingAlertDialog billingAlertDialog = BillingAlertDialog.showDialog(activity);

        billingAlertDialog.setText(activity.getResources().getString(R.string.prompt_to_connect_to_internet));
        billingAlertDialog.setButtonsText(activity.getResources().getString(R.string.btn_OK), activity.getResources().getString(R.string.btn_cancel));
        billingAlertDialog.setOnButtonsClickListener(new OnButtonsClickListener() {
            @Override
            public void onSelectPositiveButton() {
                billingAlertDialog.dismiss();
            }

            @Override
            public void onSelectNegativeButton() {
                billingAlertDialog.dismiss();
            }
        });

        billingAlertDialog.toggleButtonVisibility(View.VISIBLE, View.GONE);
    }


    /**
     * Sizes the dialog as a square with a side of three quarters of the screen height. The
     * division runs first, so a screen 1080 pixels high gives 1080 / 4 = 270, times 3 = 810 pixels
     * for both sides.
     */
    void calculateDimensions() {
        height = DisplayScreenUtils.getScreenSize(getActivity()).y;
        width = DisplayScreenUtils.getScreenSize(getActivity()).x;


        dialogHeight = dialogWidth = height / 4 * 3;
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
        // getTheme() returns the theme chosen by setStyle in showDialog.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                // The back key does not close this dialog
            }
        };
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before setLayout below and before onActivityCreated reads dialogHeight for the
        // text size.
        calculateDimensions();

        View view;
        view = inflater.inflate(R.layout.dialog_billing_alert, container, false);

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        // Fixed pixel size from calculateDimensions, for example 810 x 810 on a screen 1080 pixels
        // high.
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        // Applies the font at 18dp across the whole inflated tree; onActivityCreated later resizes
        // the message and buttons in pixels.
        FontUtils.setViewGroupFont(getActivity(), Font.KOODAK, (int) UnitConverter.convertDpToPixel(getActivity(), 18), (ViewGroup) view);

        // A transparent window background means only the layout's own background image is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return view;
    }

    /**
     * Looks up the views and then copies in every value the setters stored earlier, so
     * configuration done right after showDialog still reaches the screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BackgroundHelper.setBackgroundFromAssets((LinearLayout) getView().findViewById(R.id.container), "game/billing_alert/bg.png");

        txtMessage = (TextView) getView().findViewById(R.id.txt_message);
        positiveButton = (Button) getView().findViewById(R.id.btn_ok);
        negativeButton = (Button) getView().findViewById(R.id.btn_cancel);
        prgDialog = (ProgressBar) getView().findViewById(R.id.prg_dialog);

        closeButton = (ImageButton) getView().findViewById(R.id.close);

        FontUtils.setViewFont(getActivity(), txtMessage, Font.KOODAK, 0);
        // Text size is one fifteenth of the dialog height in pixels, for example 810 / 15 = 54 px.
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogHeight / 15);
        txtMessage.setText(text);

        FontUtils.setViewFont(getActivity(), positiveButton, Font.KOODAK, 0);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogHeight / 15);
        positiveButton.setText(positiveButtonText);

        FontUtils.setViewFont(getActivity(), negativeButton, Font.KOODAK, 0);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogHeight / 15);
        negativeButton.setText(negativeButtonText);

        positiveButton.setVisibility(positiveButtonVisibility);
        negativeButton.setVisibility(negativeButtonVisibility);
        prgDialog.setVisibility(prgDialogVisibility);

        // The listener field is read at tap time, so a listener set after this point still takes
        // effect.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        closeButton.setBackgroundResource(R.drawable.close);
        // Runs the close listener first, then removes whatever instance is registered under TAG.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseDialogListener != null) {
                    onCloseDialogListener.OnCloseDialog();
                }
                BillingAlertDialog.dismissDialog(getActivity());
            }
        });
    }

    public void setOnButtonsClickListener(OnButtonsClickListener onButtonsClickListener) {
        this.onButtonsClickListener = onButtonsClickListener;
    }

    public void setOnCloseDialogListener(OnCloseDialogListener onCloseDialogListener) {
        this.onCloseDialogListener = onCloseDialogListener;
    }

    /**
     * Stores both states and applies them at once if the buttons already exist; the values are
     * View visibility constants such as VISIBLE or GONE.
     */
    public void toggleButtonVisibility(int positiveButtonVisibility, int negativeButtonVisibility) {
        this.positiveButtonVisibility = positiveButtonVisibility;
        this.negativeButtonVisibility = negativeButtonVisibility;

        if(positiveButton != null) {
            positiveButton.setVisibility(positiveButtonVisibility);
        }

        if(negativeButton != null) {
            negativeButton.setVisibility(negativeButtonVisibility);
        }
    }

    public void setProgressBarVisibility(int progressBarVisibility) {
        this.prgDialogVisibility = progressBarVisibility;

        if(prgDialog != null) {
            prgDialog.setVisibility(progressBarVisibility);
        }
    }

    /**
     * Shows the message at once if the view exists; otherwise onActivityCreated shows the stored
     * value.
     */
    public void setText(CharSequence text) {
        this.text = text;

        if(txtMessage != null) {
            txtMessage.setText(text);
        }
    }

    /**
     * A null label leaves the button empty but visible; hiding it is done by
     * toggleButtonVisibility.
     */
    public void setButtonsText(CharSequence positiveButtonText, CharSequence negativeButtonText) {
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;

        if(positiveButton != null) {
            positiveButton.setText(positiveButtonText);
        }

        if(negativeButton != null){
            negativeButton.setText(negativeButtonText);
        }
    }


    /**
     * The dialog doesn't dismiss itself on these taps, so an implementation has to call dismiss if
     * the dialog should close.
     */
    public interface OnButtonsClickListener {
        void onSelectPositiveButton();

        void onSelectNegativeButton();
    }

    /**
     * Called when the close button is tapped, just before dismissal.
     */
    public interface OnCloseDialogListener {
        void OnCloseDialog();
    }
}
