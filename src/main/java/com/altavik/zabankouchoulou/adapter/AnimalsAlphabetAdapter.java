package com.altavik.zabankouchoulou.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;

import java.util.ArrayList;

/**
 * We use this class to represent the given words on the {@link
 * com.altavik.zabankouchoulou.element.CoverFlow} element, on earth and sea backgrounds.
 */
public class AnimalsAlphabetAdapter extends RecyclerView.Adapter<AnimalsAlphabetAdapter.AnimalsAlphabetVH> {

  /**
   * The position from which the backgrounds change from earth to sea.
   */
  private final int INDEX_OF_CHANGING_BACKGROUNDS;

  /**
   * The path of lock picture. The lock picture will be use to show that this animal is locked.
   */
  private static final String ADDRESS_OF_LOCK_IMAGES = "game/global/lock/lock.png";

  /**
   * An identical address for all the background images of coverflow items.
   */
  private static final String ADDRESS_OF_COVERFLOW_IMAGES =
      "game/coverflow_animals_alphabet/images/";

  /**
   * Prefixes of the background names. The background is chosen by the item position. Their names
   * will be something like earth_bg_x.ext or sea_bg_x.ext and ext is the image extension which is
   * constant value in this class.
   */
  private static final String PREFIX_OF_EARTH_BACKGROUNDS = "earth_bg_";
  private static final String PREFIX_OF_SEA_BACKGROUNDS = "sea_bg_";

  /**
   * The extension of the background images.
   */
  private static final String EXTENSION_OF_BACKGROUNDS = ".png";

  /**
   * The number of existed background shown on {@link AnimalsAlphabetAdapter}' item.
   */
  private static final int NUMBER_OF_EARTH_BACKGROUND_FRAMES = 6;

  private static final int NUMBER_OF_SEA_BACKGROUND_FRAMES = 6;

  /**
   * The context will be use at the time of initialization of {@link AnimalsAlphabetAdapter} and
   * its views as passed to its constructor.
   */
  private Context mContext;

  /**
   * This list represents the words which we will show on {@link
   * com.altavik.zabankouchoulou.element.CoverFlow} element.
   */
  private ArrayList<Word> listItems;

  /**
   * The width of the whole screen which use to set the appropriated width of item.
   */
  private int screenWidth;

  /**
   * The height of the whole screen which use to set the appropriated width of item.
   */
  private int screenHeight;

  /**
   * The width of item view which keeps the ratio of the word picture to its height.
   */
  private int itemWidth;

  /**
   * The width of an item which is inside the sea, two thirds of itemWidth.
   */
  private int smallItemWidth;

  /**
   * The height of item view, half of the screen height.
   */
  private int itemHeight;

  /**
   * The height of an item which is inside the sea, a third of the screen height.
   */
  private int smallItemHeight;

  /**
   * The y position of an item on earth.
   */
  private int itemImageY;

  /**
   * The y position of an item inside the sea.
   */
  private int animalInSeaY;

  /**
   * The lock picture height. Its width will be calculated based on natural ratio of the lock
   * picture.
   */
  private int lockPictureHeight;

  /**
   * The height of the lock picture of an item inside the sea, two thirds of lockPictureHeight.
   */
  private int smallLockPictureHeight;

  /**
   * The lock picture width, based on natural ratio of the lock picture.
   */
  private int lockPictureWidth;

  /**
   * The width of the lock picture of an item inside the sea.
   */
  private int smallLockPictureWidth;

  /**
   * The bottom margin of the lock picture of an item inside the sea.
   */
  private int lockPictureBottomMarginInSea;

  /**
   * The lock drawable shown on top of the image of locked items.
   */
  private Drawable lockDrawable;

  /**
   * The specified type of listener that will be used to respond to user interaction. A single
   * OnItemClickListener present at a time.
   */
  private OnItemClickListener mOnItemClickListener;

  /**
   * Interface definition for a callback to be invoked when an item in this view has been clicked.
   */
  public interface OnItemClickListener {

    /**
     * Callback method to be invoked when an item in this view has been clicked.
     *
     * @param view The view holder of the clicked item.
     * @param word The word of the clicked item.
     */
    void onItemClick(RecyclerView.ViewHolder view, Word word);
  }

  /**
   * Creates a {@link AnimalsAlphabetAdapter} for the given words.
   *
   * @param context The context that will be used before any view is created.
   * @param listWords The words to show.
   */
  public AnimalsAlphabetAdapter(Context context, ArrayList<Word> listWords) {
    // Positions below 48 are on earth, and 48 shows the earth-to-sea transition background.
    // Position 49 is the first sea background, and later positions are in the sea.
    INDEX_OF_CHANGING_BACKGROUNDS = 48;
    this.mContext = context;
    this.listItems = listWords;
    screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
    screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
    // With a 1080 px tall screen, itemHeight is 540 and smallItemHeight is 360. itemImageY is 1080
    // - 540 - 98 = 442, animalInSeaY is 1080 - 360 - 63 = 657, and the lock height is 135.
    itemHeight = screenHeight / 2;
    smallItemHeight = screenHeight / 3;
    itemImageY = screenHeight - (screenHeight / 2) - (screenHeight / 11);
    animalInSeaY = screenHeight - smallItemHeight - (screenHeight / 17);
    lockPictureHeight = itemHeight / 4;
    // The integer division happens first: 135 / 3 * 2 = 90, and a lock height of 100 gives 66.
    smallLockPictureHeight = lockPictureHeight / 3 * 2;
    lockPictureBottomMarginInSea = (screenHeight / 6);
  }

  /**
   * Register a callback to be invoked when an item in this AdapterView has been clicked.
   *
   * @param listener The callback that will be invoked.
   */
  public void setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
  }

  /**
   * This is the same pulse and tilt as in the animal cover flow, but over 1.5 seconds, repeating
   * forever.
   */
  private void startAnimalAnimation(View view) {
    PropertyValuesHolder scaleX =
        PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1.2f, 1.1f, 1.0f);
    PropertyValuesHolder scaleY =
        PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1.2f, 1.1f, 1.0f);
    PropertyValuesHolder rotate =
        PropertyValuesHolder.ofFloat("rotation", 0.0f, 5.0f, 5.0f, -5.0f, -5.0f, 0.0f);

    Object previousAnimator = view.getTag();
    if (previousAnimator instanceof ObjectAnimator) {
      ((ObjectAnimator) previousAnimator).cancel();
    }
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate);
    view.setTag(animator);
    animator.setDuration(1500);
    animator.setRepeatCount(ObjectAnimator.INFINITE);
    animator.setInterpolator(new LinearInterpolator());
    animator.start();
  }

  @Override public void onBindViewHolder(AnimalsAlphabetVH holder, final int position) {
    Drawable wordDrawable = GamePackageManager.getWordDrawable(mContext, listItems.get(position));
    // set the word picture as the item image and size the item by its ratio
    BackgroundHelper.setViewBackground(holder.itemImage, wordDrawable);
    // Item size depends on each word picture's ratio, so the widths are recomputed on every bind.
    // The shared fields only hold the sizes of the last bound item.
    itemWidth = (int) (itemHeight * DisplayScreenUtils.getImageSideRatio(wordDrawable));
    smallItemWidth = itemWidth / 3 * 2;

    // The lock picture is set on every holder, locked or not; the visibility set at the end
    // decides whether it shows.
    lockDrawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_LOCK_IMAGES);
    BackgroundHelper.setViewBackground(holder.lockPicture, lockDrawable);
    lockPictureWidth = (int) (lockPictureHeight * DisplayScreenUtils.getImageSideRatio(lockDrawable));
    smallLockPictureWidth = lockPictureWidth / 3 * 2;

    FrameLayout.LayoutParams itemUpImageLayoutParams;
    FrameLayout.LayoutParams lockPictureLayoutParams;
    Drawable backgroundDrawable;
    // Earth items at positions 0 to 47 cycle through earth_bg_1 to earth_bg_6. For example,
    // position 13 gives 13 % 6 + 1 = 2.
    if (position < INDEX_OF_CHANGING_BACKGROUNDS) {
      final int earthBackgroundIndex = ((position) % NUMBER_OF_EARTH_BACKGROUND_FRAMES) + 1;
      backgroundDrawable = BackgroundHelper.getDrawableFromAssets(mContext,
          ADDRESS_OF_COVERFLOW_IMAGES + PREFIX_OF_EARTH_BACKGROUNDS + earthBackgroundIndex + EXTENSION_OF_BACKGROUNDS);

      itemUpImageLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
      itemUpImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      holder.itemImage.setY(itemImageY);

      lockPictureLayoutParams = new FrameLayout.LayoutParams(lockPictureWidth, lockPictureHeight);
      lockPictureLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      // The lock sits at the vertical middle of the item picture.
      holder.lockPicture.setY(itemImageY + itemHeight / 2);
    } else if (position == INDEX_OF_CHANGING_BACKGROUNDS) {
      backgroundDrawable = BackgroundHelper.getDrawableFromAssets(mContext,
          ADDRESS_OF_COVERFLOW_IMAGES + PREFIX_OF_EARTH_BACKGROUNDS + '7' + EXTENSION_OF_BACKGROUNDS);

      itemUpImageLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
      itemUpImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      holder.itemImage.setY(itemImageY);

      lockPictureLayoutParams = new FrameLayout.LayoutParams(lockPictureWidth, lockPictureHeight);
      lockPictureLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      holder.lockPicture.setY(itemImageY + itemHeight / 2);
    } else if (position == INDEX_OF_CHANGING_BACKGROUNDS + 1) {
      backgroundDrawable = BackgroundHelper.getDrawableFromAssets(mContext,
          ADDRESS_OF_COVERFLOW_IMAGES + PREFIX_OF_SEA_BACKGROUNDS + '0' + EXTENSION_OF_BACKGROUNDS);

      itemUpImageLayoutParams = new FrameLayout.LayoutParams(smallItemWidth, smallItemHeight);
      itemUpImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      holder.itemImage.setY(animalInSeaY);

      lockPictureLayoutParams =
          new FrameLayout.LayoutParams(smallLockPictureWidth, smallLockPictureHeight);
      lockPictureLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      // The lock sits two thirds of the way down the smaller item.
      holder.lockPicture.setY(animalInSeaY + smallItemHeight * 2 / 3);
    } else {
      // Past position 49, sea backgrounds cycle by absolute position, not by distance from the
      // transition: position 50 gives 50 % 6 + 1 = 3.
      final int seaBackgroundIndex = ((position) % NUMBER_OF_SEA_BACKGROUND_FRAMES) + 1;
      backgroundDrawable = BackgroundHelper.getDrawableFromAssets(mContext,
          ADDRESS_OF_COVERFLOW_IMAGES + PREFIX_OF_SEA_BACKGROUNDS + seaBackgroundIndex + EXTENSION_OF_BACKGROUNDS);

      itemUpImageLayoutParams = new FrameLayout.LayoutParams(smallItemWidth, smallItemHeight);
      itemUpImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      holder.itemImage.setY(animalInSeaY);

      lockPictureLayoutParams =
          new FrameLayout.LayoutParams(smallLockPictureWidth, smallLockPictureHeight);
      lockPictureLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      holder.lockPicture.setY(animalInSeaY + smallItemHeight * 2 / 3);
    }

    // Background, size and position are all set on every bind, because a holder may be reused
    // between earth and sea positions.
    BackgroundHelper.setViewBackground(holder.backgroundLayout, backgroundDrawable);
    startAnimalAnimation(holder.itemImage);
    holder.itemImage.setLayoutParams(itemUpImageLayoutParams);
    holder.lockPicture.setLayoutParams(lockPictureLayoutParams);
    // Visibility is reset in both branches because a reused holder may have shown a lock before.
    if (listItems.get(position).isLocked()) {
      holder.lockPicture.setVisibility(View.VISIBLE);
    } else {
      holder.lockPicture.setVisibility(View.INVISIBLE);
    }
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public int getItemCount() {
    return listItems.size();
  }

  @Override public AnimalsAlphabetVH onCreateViewHolder(ViewGroup parent, int viewType) {
    FrameLayout layout = new FrameLayout(mContext);
    // Each page fills the whole screen.
    layout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
    AnimalsAlphabetVH holder = new AnimalsAlphabetVH(layout);
    return holder;
  }

  public class AnimalsAlphabetVH extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
    public ImageView itemImage;
    public FrameLayout backgroundLayout;
    public ImageView lockPicture;

    public AnimalsAlphabetVH(View container) {
      super(container);
      backgroundLayout = (FrameLayout) container;
      itemImage = new ImageView(mContext);
      itemImage.setOnClickListener(this);
      lockPicture = new ImageView(mContext);
      backgroundLayout.addView(itemImage);
      backgroundLayout.addView(lockPicture);
      backgroundLayout.setOnTouchListener(this);
      itemImage.setOnTouchListener(this);
      lockPicture.setOnTouchListener(this);
    }

    @Override public void onClick(View v) {
      if (mOnItemClickListener != null) {
        // The position is read at click time, because the holder may have been rebound since it
        // was created.
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        mOnItemClickListener.onItemClick(this, listItems.get(position));
      }
    }

    /**
     * Returning false leaves the touch unconsumed, so clicks and scrolling still work.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
      event.getAction();
      return false;
    }
  }
}
