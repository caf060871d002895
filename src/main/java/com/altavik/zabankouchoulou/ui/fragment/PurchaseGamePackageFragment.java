/*
 * Shows the purchase screen for one game package: a purchase button and a GamePackageView side by
 * side in the center, with home, coin score, gift and help buttons around the edges. The package
 * comes from the arguments and can be replaced through updateUI. The button and the package view
 * both send the package to the host through OnSubmitPurchaseListener, and the back button calls
 * that listener too. onAttach requires the host to implement both that listener and
 * MediaPlayerActions, which playHelpVoice uses. onCreate stores the activity as mContext, which
 * every later build step needs.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.altavik.game.enumeration.Font;
import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.GamePackageView;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.element.HomeButton;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.ui.dialog.GiftDialogFragment;
import com.altavik.zabankouchoulou.util.GameScoreManager;

public class PurchaseGamePackageFragment extends Fragment {
	
	public static final String TAG = "purchase_game_package_fragment";
	
	/**
	 * Argument key for the package, plus the asset folder for the help voices.
	 */
	private static final String SELECTED_GAME_PACKAGE = "selected_game_package"
		,	ADDRESS_OF_SHOP_DIALOG_RESOURCES = "game/shop_dialog/";
	
	static final String NAME_OF_SHOP_DIALOG_WINNING_SOUND = "shop_dialog_winning.mp3"
		,	NAME_OF_SHOP_DIALOG_SIMPLE_SOUND = "shop_dialog_simple.mp3";
	
	static final String NAME_OF_BOTTOM_BACKGROUND = "bg_button.png", 
			ADDRESS_OF_IMAGES = "game/game_package/";
	
	
	/**
	 * Set in onAttach, cleared in onDetach; every click handler checks it for null before calling.
	 */
	private OnSubmitPurchaseListener mListener;
	
	GamePackageView gamePackageview;
	
	Button purchaseButton;
	
	
	/**
	 * The package shown and submitted, from the arguments or from the latest updateUI call.
	 */
	GamePackage mGamePackage;

	// Coins icon & number view
	Coin scoreCoin;
	
	// current activity
	Context mContext;

	FrameLayout mainLayout;

	/**
	 * Plays the help voices; set from the host activity in onAttach and cleared in onDetach.
	 */
	private MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;
	
	int screenWidth, screenHeight;
	
	
	/**
	 * params[0] must be a GamePackage; other types throw ClassCastException.
	 */
	public static PurchaseGamePackageFragment newInstance(Object... params) {
		PurchaseGamePackageFragment fragment = new PurchaseGamePackageFragment();
		
		Bundle args = new Bundle();
        args.putParcelable(SELECTED_GAME_PACKAGE, (GamePackage) params[0]);
        
        fragment.setArguments(args);
        return fragment;
	}
	
	
	/**
	 * Always stores the package so later purchase taps submit it, and refreshes the shown price
	 * only once the view exists.
	 */
	public void updateUI(GamePackage gamePackage) {
		this.mGamePackage = gamePackage;
		if(gamePackageview != null) {
			gamePackageview.updatePrice(mGamePackage);
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stored here because onCreateView and every build step create views from mContext.
		mContext = getActivity();

		if (getArguments() != null) {
			mGamePackage = getArguments().getParcelable(SELECTED_GAME_PACKAGE);
        }

	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The discount animation runs only when the player has a gift and the view has been built.
		if(GameScoreManager.hasGift(getActivity())) {
			if(gamePackageview != null) {
				gamePackageview.startDiscountAnimation(1000);
			}
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		screenHeight = (int) DisplayScreenUtils.getScreenSize(mContext).y;
		screenWidth = (int) DisplayScreenUtils.getScreenSize(mContext).x;
		
		// The root must exist before buildView and buildButtons add children to it.
		buildParentLayout();
		
		buildView();
		
		buildButtons();

		return mainLayout;
	}
	
	// root view
	private void buildParentLayout() {
		// The root view returned from onCreateView; every other view is added to it.
		mainLayout = new FrameLayout(mContext);
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mainLayout.setLayoutParams(parentParams);
	}
	private void buildView() {
		
		// hold view dimens
		final int itemHeight, packageWidth, packageHeight;
		int temp;

		temp = DisplayScreenUtils.getScreenSize(mContext).y;

		// For a screen height of 720, itemHeight is (720 / 15) * 4 = 192.
		itemHeight = (temp / 15) *4 ;

		LinearLayout hrzLinearLayout = new LinearLayout(mContext);
		hrzLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams hrzLayoutParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		hrzLayoutParams.gravity = Gravity.CENTER;
		hrzLinearLayout.setLayoutParams(hrzLayoutParams);
		
		mainLayout.addView(hrzLinearLayout);

		// Added first, so the button sits to the left of the package view in the horizontal row.
		buildPurchaseButton();
		hrzLinearLayout.addView(purchaseButton);
		
		// The compound assignment truncates to int, so a height of 720 gives 720 / 1.62 = 444, a
		// 444 by 444 square.
		temp /= 1.62;
		packageWidth = temp;
		packageHeight = temp;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				 packageWidth , packageHeight);
		layoutParams.gravity = Gravity.CENTER;
		gamePackageview = new GamePackageView(mContext, mGamePackage, itemHeight);
		
		gamePackageview.setLayoutParams(layoutParams);

		hrzLinearLayout.addView(gamePackageview);
		
		gamePackageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// An IllegalStateException from the host's handler is swallowed so a tap
					// cannot crash the screen; the button's listener does the same.
					try {
						mListener.onSubmitPurchase(mGamePackage);
					} catch (IllegalStateException e) {
						// ignored
					}
					
				}

			}
		});

	}
	
	
	private void buildButtons() {
		
		// For a screen height of 720, each button is 120 px and the margin is 24 px.
		int buttonDiameter = screenHeight / 6;
		
		int hrMargin = buttonDiameter / 5;
		
		// back button
		HomeButton backButton = new HomeButton(mContext);
		backButton.build(buttonDiameter, buttonDiameter, Gravity.TOP | Gravity.RIGHT, HomeButton.HomeIcon.MAIN_HOME_ICON);
		mainLayout.addView(backButton);
		
		// Coin
		FrameLayout.LayoutParams coinParams = new FrameLayout.LayoutParams(
				buttonDiameter, buttonDiameter);
		scoreCoin = new Coin(mContext);
		scoreCoin.setLayoutParams(coinParams);
		scoreCoin.build(buttonDiameter, buttonDiameter);
		scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
		mainLayout.addView(scoreCoin);
		
		// Gift
		FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams(buttonDiameter, buttonDiameter);
		Gift gift = new Gift(mContext);
		gift.setLayoutParams(giftParams);
		mainLayout.addView(gift);
		gift.startGiftAnimation();
		
		// Help play dialog voice
        HelpButton helpButton = new HelpButton(mContext);
        helpButton.build(buttonDiameter, buttonDiameter, Gravity.BOTTOM | Gravity.LEFT);
        mainLayout.addView(helpButton);

		// set positions
		scoreCoin.setX(screenWidth - (buttonDiameter * 2) - (2 * hrMargin) );
		scoreCoin.setY(hrMargin);
		
		gift.setX(hrMargin);
		gift.setY(hrMargin);
		
		// Button listeners
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onBackFromGamePackagePurchase(v);
				}
				
			}
		});
		
		scoreCoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The coin and the gift both open the same gift dialog.
				GiftDialogFragment.showGiftDialog(getActivity());
			}
		});
		
		gift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				GiftDialogFragment.showGiftDialog(getActivity());
			}
		});

		helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHelpVoice();
            }
        });
		
	}

	public void playHelpVoice() {
		// Chooses the winning voice when the player has a gift and the simple voice otherwise;
		// both are played from assets and tagged with this fragment's TAG.
		if(GameScoreManager.hasGift(getActivity())) {
			mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_SHOP_DIALOG_RESOURCES +
					NAME_OF_SHOP_DIALOG_WINNING_SOUND, null, TAG);
		} else {
			mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_SHOP_DIALOG_RESOURCES +
					NAME_OF_SHOP_DIALOG_SIMPLE_SOUND, null, TAG);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnSubmitPurchaseListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSubmitPurchaseListener");
		}

		// The second cast has its own check so the error message names the missing interface.
		try {
			mMediaPlayerActions = (MediaPlayerHelper.MediaPlayerActions) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MediaPlayerActions");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		mMediaPlayerActions = null;
	}

	private void buildPurchaseButton() {

		// A square button half the screen height, for example 360 px for a height of 720, with 8
		// dp on each side.
		final int buttonWH = screenHeight / 2;
		purchaseButton = new Button(mContext);
		purchaseButton.setText(getResources().getString(R.string.purchase));

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				buttonWH, buttonWH);
		layoutParam.gravity = Gravity.CENTER;

		int margin = (int) UnitConverter.convertDpToPixel(mContext,
				8);
		layoutParam.setMargins(margin, 0, margin, 0);

		purchaseButton.setLayoutParams(layoutParam);

		purchaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mListener != null) {
					try {
						mListener.onSubmitPurchase(mGamePackage);
					} catch (IllegalStateException e) {
						// ignored
					}
					
				}
			}
		});

		// The button background comes from the game_package asset folder, with white text over it.
		BackgroundHelper.setBackgroundFromAssets(purchaseButton,  ADDRESS_OF_IMAGES + NAME_OF_BOTTOM_BACKGROUND);
		purchaseButton.setTextColor(0xffffffff);

		FontUtils.setViewFont(mContext, purchaseButton, Font.KOODAK,
				UnitConverter.convertSpToPixels(
						mContext, 25));
		// Applied last, this sets the text size in pixels to a twentieth of the screen height, 36
		// px for a height of 720.
		purchaseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenHeight / 20));

	}
	
	/**
	 * Container Activity must implement this interface
	 */
	public interface OnSubmitPurchaseListener {
		/**
		 * Called with the current package from both the purchase button and the package view.
		 */
		public void onSubmitPurchase(GamePackage gamePackage);

		/**
		 * Called from the back button with the tapped view.
		 */
		public void onBackFromGamePackagePurchase(View v);
	}

}
