/*
 * Offers a choice between two play modes for one game package: a tile for the package itself and a
 * tile built from the ad package supplied by GamePackageManager. The package arrives in the
 * fragment arguments as a Parcelable and is read back in onCreate. The host activity receives the
 * choice through OnSelectGameModeListener, which onAttach requires it to implement and onDetach
 * clears. Both tiles report the same package, with false from the package tile and true from the
 * ad tile. This dialog can be cancelled by back, by an outside tap or by its close button.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.GamePackageView;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class GamePlayModeDialog extends DialogFragment {
    /**
     * Bundle key written by newInstance and read by onCreate.
     */
    public static final String GAME_PACKAGE_KEY = "game_package";
    public final static String TAG = GamePlayModeDialog.class.getSimpleName();

    /**
     * Asset folder and file name that are joined to form the path of the close button's background
     * image.
     */
    final static String ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES = "game/game_categories/";
    final static String NAME_OF_EXIT_ICON = "close.png";

    int height;
    int width;
    int dialogWidth;
    int dialogHeight;

    /**
     * Side length in pixels of each square tile, derived from dialogHeight.
     */
    int contentHeight;

    OnSelectGameModeListener onSelectGameModeListener;

    GamePackage gamePackage;


    /**
     * Passing the package through arguments, not a field, lets the framework restore it when the
     * fragment is recreated.
     */
    public static GamePlayModeDialog newInstance(GamePackage gamePackage) {
        GamePlayModeDialog dialog = new GamePlayModeDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable(GAME_PACKAGE_KEY, gamePackage);

        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Removes any instance already under TAG, then shows a new one and returns it.
     */
    public static GamePlayModeDialog showDialog(Activity activity, GamePackage gamePackage) {
        Fragment fragment = FragmentManagerHelper.findFragmentByTag(activity, TAG);
        if (fragment != null) {
            FragmentManagerHelper.removeFragment(activity, fragment);
        }

        activity.getFragmentManager().beginTransaction().addToBackStack(null);
        GamePlayModeDialog dialog = newInstance(gamePackage);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        dialog.show(activity.getFragmentManager(), TAG);
        return dialog;
    }

    public static void dismissDialog(Activity activity) {
        GamePlayModeDialog dialog = (GamePlayModeDialog) FragmentManagerHelper.findFragmentByTag(activity, TAG);
        if(dialog != null) {
            FragmentManagerHelper.removeFragment(activity, dialog);
            dialog.dismiss();
       }
    }


    /**
     * The dialog takes 4/5 of the screen height and 6/7 of its width, and tiles take 23/30 of the
     * dialog height. Division runs first, so a 1080 x 1920 screen gives an 864 x 1644 dialog and
     * tiles of 864 / 30 = 28, times 23 = 644 pixels.
     */
    void calculateDimensions() {
        height = DisplayScreenUtils.getScreenSize(getActivity()).y;
        width = DisplayScreenUtils.getScreenSize(getActivity()).x;

        dialogHeight = height / 5 * 4;
        dialogWidth = width / 7 * 6;

        contentHeight = dialogHeight / 30 * 23;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {

        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            gamePackage = getArguments().getParcelable(GAME_PACKAGE_KEY);
        }
    }

    /**
     * Throws a ClassCastException naming the activity if the activity doesn't implement the
     * listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onSelectGameModeListener = (OnSelectGameModeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectGameModeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference; the tile click handlers check for null.
        onSelectGameModeListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calculateDimensions();


        View view;
        view = inflater.inflate(R.layout.dialog_game_play_mode, container, false);

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        FontUtils.setViewGroupFont(getActivity(), Font.KOODAK, (int) UnitConverter.convertDpToPixel(getActivity(), 18), (ViewGroup) view);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both back and outside taps cancel this dialog.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);


        BackgroundHelper.setBackgroundFromAssets((LinearLayout) getView().findViewById(R.id.container), "game/matching_game/matching_bg.jpg");

        LinearLayout linearLayoutContent = getView().findViewById(R.id.content);


        // The size passed to GamePackageView is half the tile side, for example 322 for a
        // 644-pixel tile; 8dp margins on the inner sides space the two tiles apart.
        GamePackageView gamePackageViewNormalMode = new GamePackageView(getActivity(), gamePackage, (int)(contentHeight / 2.0f));
        LinearLayout.LayoutParams gamePackageNormalModeLayoutParam = new LinearLayout.LayoutParams(contentHeight, contentHeight);
        gamePackageNormalModeLayoutParam.rightMargin = (int) UnitConverter.convertDpToPixel(getActivity(), 8);
        gamePackageViewNormalMode.setLayoutParams(gamePackageNormalModeLayoutParam);
        linearLayoutContent.addView(gamePackageViewNormalMode);
        gamePackageViewNormalMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSelectGameModeListener != null) {
                    onSelectGameModeListener.onSelectGameMode(gamePackage, false);
                }
            }
        });


        GamePackage adGamePackage = GamePackageManager.getAdGamePackage(getActivity());
        GamePackageView gamePackageViewAdMode = new GamePackageView(getActivity(), adGamePackage, (int)(contentHeight / 2.0f));
        LinearLayout.LayoutParams gamePackageAdModeLayoutParam = new LinearLayout.LayoutParams(contentHeight, contentHeight);
        gamePackageAdModeLayoutParam.leftMargin = (int) UnitConverter.convertDpToPixel(getActivity(), 8);
        gamePackageViewAdMode.setLayoutParams(gamePackageAdModeLayoutParam);
        linearLayoutContent.addView(gamePackageViewAdMode);
        // Reports the original package with the flag set to true; adGamePackage is used only to
        // build this tile's view.
        gamePackageViewAdMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSelectGameModeListener != null) {
                    onSelectGameModeListener.onSelectGameMode(gamePackage, true);
                }
            }
        });


        ImageButton closeButton = getView().findViewById(R.id.close);
        BackgroundHelper.setBackgroundFromAssets(closeButton, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_EXIT_ICON);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the instance found under TAG.
                GamePlayModeDialog.dismissDialog(getActivity());
            }
        });
    }


    public interface OnSelectGameModeListener {
        /**
         * isAddMode is true when the ad tile was chosen.
         */
        void onSelectGameMode(GamePackage gamePackage, boolean isAddMode);
    }
}
