/*
 * Shows a horizontally scrolling row of tappable images, one for each NumberGames constant, over a
 * background screen, with a banner ad area in the upper right. onCreate reads the item list from
 * the arguments, creates the banner helper and passes the background image and sound paths to the
 * base class. onCreateView builds the inherited root first, then measures the screen, builds the
 * game row, raises the flower backgrounds and adds the ad layout. Taps are forwarded to the host
 * activity through OnSelectNumberGamesListener, which onAttach requires. The lifecycle callbacks
 * start the background sound and request, stop and destroy the banner through the helper.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.enumeration.NumberGames;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;

public class NumberGamesListFragment extends GameListFragment {
	
	public final static String TAG = "number_list_fragment";

	/*Start voice prefix and postfix*/
	public final static String START_VOICE_PREFIX = "chose_";
	public final static String START_VOICE_POSTFIX = ".mp3";
	
	
	/**
	 * Folder and file names are joined to make asset paths, for example the background image is
	 * "game/number_games_list/number_games_List.jpg".
	 */
	static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3",
			NAME_OF_BACKGROUND = "number_games_List.jpg",
			ADDRESS_OF_COVERFLOW_IMAGES = "game/number_games_list/", 
			ADDRESS_OF_COVERFLOW_SOUNDS = "game/coverflow_color/",
			ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
	
	
	
	/**
	 * Filled in onCreate from the argument bundle and stays null when the fragment has no
	 * arguments.
	 */
	private ArrayList<Word> listOfItems;

	private OnSelectNumberGamesListener mListener;
	
	/**
	 * Holds one ImageView per NumberGames constant in enum order, rebuilt by each
	 * buildGamePackagesList call.
	 */
	private ArrayList<ImageView> numbersGameImageViewsList; 
	

	private ArrayList mGamePackageViewsList;

	// Horizontal container of the game images
	LinearLayout  packagesContainerLayout;

	
	HelpButton helpButton;

	ArrayList<Point> numberGamePositions;
	ArrayList<Point> numberGamesDimentions;

	LinearLayout adLayout;
	
	/**
	 * Ad geometry in pixels, computed in buildAdLayout from the screen size stored by
	 * calculateDimensions.
	 */
	int adLayoutHrzMargin, 
		adLayoutWidth, 
		adLayoutHeight;
	
	
	
	
	StandardBannerTapselHelper standardBannerTapselHelper;
	RelativeLayout tapsellBannerView;
	boolean isTapsellBannerLoaded = false;
	
	
	/*Intent extra names*/
	private static final String FIRST_POSITION = "first_position", 
								LIST_OF_ITEMS = "list_of_items";
	
	/**
	 * Implemented by the host activity and called with the tapped view and the game at the same
	 * position in NumberGames.values().
	 */
	public interface OnSelectNumberGamesListener {
		void onSelectNumberGame(View v, NumberGames actionType);
	}
	

	
	/**
	 * Expects params[0] to be an Integer and params[1] an ArrayList of Word; any other types throw
	 * ClassCastException, and fewer than two params throw ArrayIndexOutOfBoundsException.
	 */
	public static NumberGamesListFragment newInstance(Object... params) {
		NumberGamesListFragment fragment = new NumberGamesListFragment();
		
		int firstPosition = (Integer) params[0];
		ArrayList<Word> itemList =  (ArrayList<Word>) params[1];
		
		Bundle args = new Bundle();
        args.putInt(FIRST_POSITION, firstPosition);
        args.putParcelableArrayList(LIST_OF_ITEMS, itemList);
        
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The item list is read here, before onCreateView, and the banner helper must exist before
		// onResume requests an ad.
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			listOfItems = getArguments().getParcelableArrayList(LIST_OF_ITEMS);
        }
		
		standardBannerTapselHelper = new StandardBannerTapselHelper();
		/*Init gallery assets*/
		initialCommonAssets(ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_BACKGROUND, ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The inherited root view must exist first, because the game row and the ad layout are
		// added to the inherited mainLayout.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		// Screen sizes must be set before buildView and buildAdLayout, which derive every size
		// from them.
		calculateDimensions();
		
		buildView();
		
		bringToFrontButtons();
		
		// Built last so the ad layout is added on top of the game row.
		buildAdLayout();

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!isSilent) {
			playBackgroundSound();
		}

		// Load tapsell banner
		if ((isAdded() && getActivity() != null) && adLayout != null) {
			standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView ,0);
		}
	}

	@Override
	public void onDestroy() {
		// The ad is released before the base class tears the fragment down.
		if(standardBannerTapselHelper != null) {
			standardBannerTapselHelper.destroyAd();
		}

		super.onDestroy();
	}

	private String getAddressOfStartSound() {
		return  ADDRESS_OF_COVERFLOW_SOUNDS + 
				START_VOICE_PREFIX + 
				START_VOICE_POSTFIX;
	}
	
	// Container activity must implement this interface
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the listener fails here at attach time with a message
		// naming the activity, not on the first tap.
		try {
			mListener = (OnSelectNumberGamesListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSelectNumberGamesListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that click handlers, which check for null, send no selection after detach.
		mListener = null;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(standardBannerTapselHelper != null) {
			standardBannerTapselHelper.onStop();
		}
	}

	/**
	 * Raises each flower background only when its button exists, so they stay above the scroll
	 * view added in buildView.
	 */
	@Override
	public void bringToFrontButtons() {
		if (homeButton != null) {
			flowerHomeBackground.bringToFront();
		}
		if (silentModeButton != null) {
			flowerSilentBackground.bringToFront();
		}
	}
	
	private void buildView() {

		
		buildGamePackagesList();

	}
	

    /**
     * Builds the button once; later calls do nothing while helpButton is set, whatever sizes they
     * pass.
     */
    public void buildHelpButton(ViewGroup container ,int width, int height, int gravity,
                                View.OnClickListener listener){
        if (helpButton == null) {
            helpButton = new HelpButton(mContext);
            helpButton.build(width, height, gravity);
            helpButton.setOnClickListener(listener);
            container.addView(helpButton);
        }
    }
	private void calculateDimensions() {
		// Overwrites the inherited screen sizes with the full display size.
		screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
		screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

	}
	

	
	private void startButtonAnimation(View v) {
		// A short wobble: rotates to 5 degrees, to -5, and back to 0 over 300 ms.
		ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(v,
				PropertyValuesHolder.ofFloat("rotation", 0, 5, -5, 0));
		animation.setDuration(300);
		animation.start();
	}
	
	
	/**
	 * Sizes come from the screen; for a 1280 by 720 screen, itemHeight is 240, hrMargin is 1280 /
	 * 12.28 = 104 after truncation, and vtMargin is 24.
	 */
	private void buildGamePackagesList() {
		final int itemHeight, hrMargin, vtMargin;
		
		itemHeight = (screenHeight) / 3;
		hrMargin = (int) (screenWidth / 12.28);
		
		vtMargin = itemHeight / 10;
		
		
		HorizontalScrollView gamePackagesScrollView = new HorizontalScrollView(
				mContext);
		FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		scrollLayoutParams.gravity = Gravity.CENTER;
		gamePackagesScrollView.setLayoutParams(scrollLayoutParams);
			
		mainLayout.addView(gamePackagesScrollView);
		
		
		packagesContainerLayout = new LinearLayout(
				mContext);
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		containerLayoutParams.gravity = Gravity.CENTER;
		packagesContainerLayout.setLayoutParams(containerLayoutParams);
		packagesContainerLayout.setGravity(Gravity.CENTER);
		packagesContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The container padding and each item's own horizontal margin add up, so the first and
		// last images sit 208 px from the edges in the 1280 by 720 example.
		packagesContainerLayout.setPadding(hrMargin, 0, hrMargin, 0);

		gamePackagesScrollView.addView(packagesContainerLayout);
		
		
		numbersGameImageViewsList = new ArrayList<ImageView>();
		
		ImageView numberGameImageView;
		
		for (int i = 0 ; i < NumberGames.values().length ; i++) {
			int index = i + 1;
			// Asset names are numbered from 1, so the constant at index 0 uses "game_1.png".
			Drawable background = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_COVERFLOW_IMAGES + "game_" + index + ".png");
			// Width is computed from the drawable for the fixed itemHeight, so each image gets its
			// own width.
			int itemWidth = (int) DisplayScreenUtils.getWidth(background, itemHeight);
			LinearLayout.LayoutParams gamePackageParam = new LinearLayout.LayoutParams(
					itemWidth, itemHeight);
			gamePackageParam.gravity = Gravity.CENTER;
			// set view dimens
			
			gamePackageParam.setMargins(hrMargin, vtMargin, hrMargin, vtMargin);

			
			numberGameImageView = new ImageView(mContext);
			numberGameImageView.setPadding(0, 0, 0, 0);
			BackgroundHelper.setViewBackground(numberGameImageView, background);

			numberGameImageView.setLayoutParams(gamePackageParam);						
			
			packagesContainerLayout.addView(numberGameImageView);
			
			numbersGameImageViewsList.add(numberGameImageView);
			
			// Captured as a final local so each click listener reports the constant for its own
			// position.
			final NumberGames numberGame = NumberGames.values()[i];
			
			// Notify the listener of the selected game
			numberGameImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSelectNumberGame(v, numberGame);
					}

				}
			});
			
			// The wobble plays on both press and release.
			numberGameImageView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startButtonAnimation(v);
						break;
					case MotionEvent.ACTION_UP:
						startButtonAnimation(v);
						break;
					default:
						break;
					}
					// Returning false leaves the event unconsumed, so the click listener still
					// fires after the animation starts.
					return false;
				}
			});
			
		}

	}
	
	
	private void buildAdLayout() {
		// Inflated with no parent, so its layout params are set by hand below.
		adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad,  null);
		
		double temp = screenHeight;
		temp /= 14.21;
		adLayoutHrzMargin = (int) temp;
		
		// Rounds the margin down to a multiple of 8; for a height of 720, 720 / 14.21 is 50, which
		// becomes 48.
		adLayoutHrzMargin = (adLayoutHrzMargin / 8) * 8;
		
		// Width is the screen minus the margin minus a seventh of the height; for 1280 by 720 that
		// is 1280 - 48 - 102 = 1130.
		adLayoutWidth = (screenWidth - adLayoutHrzMargin);
		adLayoutWidth -= (screenHeight / 7);
		
		adLayoutHeight = screenHeight / 7;
		
			
		FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(adLayoutWidth , FrameLayout.LayoutParams.WRAP_CONTENT);
		adLayout.setLayoutParams(adLayoutParams);
		
		tapsellBannerView = adLayout.findViewById(R.id.standardBanner);
		mainLayout.addView(adLayout);
		
		// Right-aligns the ad with half the margin to spare, giving x = 1280 - 1130 - 24 = 126 and
		// y = 102 / 5 = 20 in the example.
		adLayout.setX((float) (screenWidth - adLayoutWidth - (adLayoutHrzMargin/2)));
		adLayout.setY((float) (adLayoutHeight / 5));
		adLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

	}
}
