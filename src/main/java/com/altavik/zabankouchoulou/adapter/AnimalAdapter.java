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
 * we use this class to represent the given words on the {@link
 * com.altavik.zabankouchoulou.element.CoverFlow} element.
 */
public class AnimalAdapter extends RecyclerView.Adapter<AnimalAdapter.AnimalsVH> {

  /**
   * An identical address for all the images of frames. Each frame holds the picture of a word
   * shown on {@link com.altavik.zabankouchoulou.element.CoverFlow}.
   */
  private static final String ADDRESS_OF_FRAME_IMAGES = "game/coverflow_animal/images/frame.png";

  /**
   * The path of lock picture. The lock picture will be use to show that this animal is locked.
   */
  private static final String ADDRESS_OF_LOCK_IMAGES = "game/global/lock/lock.png";

  /**
   * An identical path of background for all the drawables. The background is chosen by the item
   * position. Their names will be something like bg_x.ext which x is from 1 to {@link
   * #NUMBER_OF_BACKGROUND_FRAMES} and ext is the image extension which is constant value in this
   * class.
   */
  private static final String ADDRESS_OF_BACKGROUND_IMAGES = "game/coverflow_animal/images/bg_";

  /**
   * The extension of the background images.
   */
  private static final String EXTENSION_OF_BACKGROUNDS = ".png";

  /**
   * The number of existed background shown on {@link AnimalAdapter}'s item.
   */
  private static final int NUMBER_OF_BACKGROUND_FRAMES = 6;

  /**
   * The context will be use at the time of initialization of {@link AnimalAdapter} and its views
   * as passed to its constructor.
   */
  private Context mContext;

  /**
   * This list represents the words which we will show on {@link
   * com.altavik.zabankouchoulou.element.CoverFlow} element.
   */
  private ArrayList<Word> listItems;

  /**
   * The drawable of the word picture of the last bound item.
   */
  private Drawable wordDrawable;

  /**
   * The width of the whole screen which use to set the appropriated width of item.
   */
  private int screenWidth;

  /**
   * The height of the whole screen which use to set the appropriated width of item.
   */
  private int screenHeight;

  /**
   * The width of item view which keeps the ratio of the frame picture to its height.
   */
  private int itemWidth;

  /**
   * The height of item view, calculated from the screen height.
   */
  private int itemHeight;

  /**
   * The x position of up item on pager.
   */
  private int itemX;

  /**
   * The y position of up item on pager.
   */
  private int itemY;

  /**
   * The x position of down item on pager.
   */
  private int downItemX;

  /**
   * The y position of down item on pager.
   */
  private int downItemY;

  /**
   * The width of lock picture in its related ratio to its height.
   */
  private int lockPictureWidth;

  /**
   * The lock picture height. Its width will be calculated based on natural ratio of the lock
   * picture.
   */
  private int lockPictureHeight;

  /**
   * The lock drawable shown on top of the animal image view of locked items.
   */
  private final Drawable lockDrawable;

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
   * Creates a {@link AnimalAdapter} for the given words.
   *
   * @param context The context that will be used before any view is created.
   * @param listWords The list of word will be represented in the.
   */
  public AnimalAdapter(Context context, ArrayList<Word> listWords) {
    this.mContext = context;
    this.listItems = listWords;
    screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
    screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
    // Sizes derive from the screen. A 1920 x 1080 screen gives itemHeight 397, itemX and downItemX
    // 758, itemY 287, downItemY 243 and a lock height of 66. itemWidth is not set here: it needs
    // the frame picture's ratio and is set when a view holder is built.
    itemHeight = (int) (screenHeight / 2.72);
    itemX = (int) (screenWidth / 2.53);
    itemY = (int) (screenHeight / 3.76);
    downItemX = (int) (screenWidth / 2.53);
    downItemY = (int) (screenHeight / 4.43);
    lockPictureHeight = itemHeight / 6;
    lockDrawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_LOCK_IMAGES);
    lockPictureWidth = (int) (lockPictureHeight * DisplayScreenUtils.getImageSideRatio(lockDrawable));
  }

  /**
   * The view pulses up to 1.2x while tilting 5 degrees each way, over one second, repeating
   * forever. The linear interpolator spaces the keyframes evenly in time.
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
    animator.setDuration(1000);
    animator.setRepeatCount(ObjectAnimator.INFINITE);
    animator.setInterpolator(new LinearInterpolator());
    animator.start();
  }

  /**
   * Register a callback to be invoked when an item in this AdapterView has been clicked.
   *
   * @param listener The callback that will be invoked.
   */
  public void setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
  }

  @Override public void onBindViewHolder(AnimalsVH holder, final int position) {
    // Backgrounds bg_1 to bg_6 cycle by position. For example, position 7 gives 7 % 6 + 1 = 2, so
    // bg_2.png is used.
    final int backgroundIndex = ((position) % 6) + 1;
    Drawable backgroundDrawable = BackgroundHelper.getDrawableFromAssets(mContext,
        (ADDRESS_OF_BACKGROUND_IMAGES + String.valueOf(backgroundIndex) + EXTENSION_OF_BACKGROUNDS));
    BackgroundHelper.setViewBackground(holder.backgroundLayout, backgroundDrawable);
    // itemWidth is always set by this point, because the AnimalsVH constructor runs in
    // onCreateViewHolder before any bind of that holder.
    FrameLayout.LayoutParams itemImageLayoutParams =
        new FrameLayout.LayoutParams(itemWidth, itemHeight);
    holder.itemFrame.setLayoutParams(itemImageLayoutParams);
    // Even positions sit at the lower offset and odd ones at the upper offset, so neighbouring
    // items alternate in height.
    if (position % 2 == 0) {
      holder.itemFrame.setX(downItemX);
      holder.itemFrame.setY(downItemY);
    } else {
      holder.itemFrame.setX(itemX);
      holder.itemFrame.setY(itemY);
    }
    wordDrawable = GamePackageManager.getWordDrawable(mContext, listItems.get(position));
    // The picture width leaves room for the frame borders; for itemWidth 840 it is 840 - 100 - 64
    // = 676. The picture height then follows from the picture's own ratio.
    int wordImageWidth = (int) (itemWidth - (itemWidth / 8.4) - (itemWidth / 13));
    int wordImageHeight = (int) DisplayScreenUtils.getHeight(wordDrawable, wordImageWidth);
    FrameLayout.LayoutParams animalImageViewLayoutParams =
        new FrameLayout.LayoutParams(wordImageWidth, wordImageHeight);
    holder.animalImageView.setImageDrawable(wordDrawable);
    animalImageViewLayoutParams.gravity = Gravity.CENTER;
    // Left and right margins of itemWidth / 9 and itemWidth / 13 inset the picture inside the
    // frame.
    animalImageViewLayoutParams.setMargins(itemWidth / 9, 0, itemWidth / 13, 0);
    holder.animalImageView.setLayoutParams(animalImageViewLayoutParams);

    // Each bind starts a new looping animation on the image view, replacing the previous one.
    startAnimalAnimation(holder.animalImageView);
    FrameLayout.LayoutParams lockPictureLayoutParams =
        new FrameLayout.LayoutParams(lockPictureWidth, lockPictureHeight);
    lockPictureLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    holder.lockPicture.setLayoutParams(lockPictureLayoutParams);
    // The lock sits a third of its height above the upper item offset, for even and odd positions
    // alike.
    holder.lockPicture.setY(itemY - lockPictureHeight / 3);
    // Visibility is set in both branches because holders are reused. INVISIBLE keeps the lock's
    // layout space.
    if (listItems.get(position).isLocked()) {
      holder.lockPicture.setVisibility(View.VISIBLE);
      BackgroundHelper.setViewBackground(holder.lockPicture, lockDrawable);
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

  @Override public AnimalsVH onCreateViewHolder(ViewGroup parent, int viewType) {
    FrameLayout layout = new FrameLayout(mContext);
    // Each page fills the whole screen.
    layout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
    AnimalsVH holder = new AnimalsVH(layout);
    return holder;
  }

  public class AnimalsVH extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
    public ImageView animalImageView;
    public FrameLayout backgroundLayout;
    public FrameLayout itemFrame;
    public ImageView lockPicture;

    public AnimalsVH(View container) {
      super(container);
      backgroundLayout = (FrameLayout) container;
      itemFrame = new FrameLayout(mContext);
      Drawable frame = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_FRAME_IMAGES);
      BackgroundHelper.setViewBackground(itemFrame, frame);
      // Item width keeps the frame picture's ratio at itemHeight. Every new holder writes the same
      // value into this shared field.
      itemWidth = (int) (DisplayScreenUtils.getImageSideRatio(frame) * itemHeight);
      itemFrame.setOnClickListener(this);
      lockPicture = new ImageView(mContext);
      animalImageView = new ImageView(mContext);
      backgroundLayout.addView(itemFrame);
      itemFrame.addView(animalImageView);
      itemFrame.addView(lockPicture);
      backgroundLayout.setOnTouchListener(this);
      // The touch listeners return false, so touches still reach the click listener and the
      // scrolling parent.
      itemFrame.setOnTouchListener(this);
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

    @Override public boolean onTouch(View v, MotionEvent event) {
      event.getAction();
      return false;
    }
  }
}
