package com.altavik.zabankouchoulou.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.Letter;
import com.altavik.zabankouchoulou.model.Alphabet;

/**
 * This class shows the letters of the given {@link Alphabet} items, each one on a frame picture.
 * The frame pictures are given as asset paths to the constructor. Locked items get a lock picture
 * on top of their letter.
 */
public class AlphabetAdapter extends BaseAdapter {

  /**
   * The path of lock picture. The lock picture will be use to show that this element is locked.
   */
  static final String ADDRESS_OF_LOCK_IMAGES = "game/global/lock/lock.png";

  /**
   * The context will be use at the time of initialization of {@link AlphabetAdapter} and its views
   * as passed to its constructor.
   */
  private Context mContext;

  /**
   * Alphabet model as passed to {@link AlphabetAdapter#setData(Alphabet[])}. it is the data source
   * of alphabet adapter.
   */
  private Alphabet[] mData;

  /**
   * The lock {@link Drawable}, placed on top of the letter of locked items. {@link #lockDrawable}
   * initialize in the constructor of this class.
   */
  private Drawable lockDrawable;

  /**
   * Frames which serve as the background of the letters, loaded from the asset paths passed to the
   * constructor.
   */
  private Drawable[] frameDrawable;

  /** The height of screen. It will be use to set the appropriated width and height of items. */
  int screenHeight;

  /** The width of screen. It will be use to set the appropriated width and height of items. */
  int screenWidth;

  /** The width of lock picture. It will be use to set layout params of item. */
  int lockWidth;

  /** The height of lock picture. It will be use to set layout params of item. */
  int lockHeight;

  /**
   * To create an instance of {@link AlphabetAdapter} by {@link #AlphabetAdapter(Context, String[])}
   * method, we will need the asset paths of the frame pictures used as item backgrounds.
   */
  public AlphabetAdapter(final Context context, String[] resourceId) {
    // Frames are loaded in the order of the given paths. getView picks among the first three by
    // position, so at least three paths are needed.
    mContext = context;
    frameDrawable = new Drawable[resourceId.length];
    for (int i = 0; i < resourceId.length; i++) {
      frameDrawable[i] = BackgroundHelper.getDrawableFromAssets(mContext, resourceId[i]);
    }
    lockDrawable = BackgroundHelper.getDrawableFromAssets(context, ADDRESS_OF_LOCK_IMAGES);

    screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
    screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
    // The lock is a tenth of the screen height and keeps its own side ratio. For example, a 1080
    // px tall screen gives a 108 px tall lock.
    lockHeight = screenHeight / 10;
    lockWidth = (int) (lockHeight * DisplayScreenUtils.getImageSideRatio(lockDrawable));
  }

  /**
   * Data representing the alphabets model as Alphabet[].
   */
  public void setData(Alphabet[] data) {
    mData = data;
  }

  @Override
  public int getCount() {
    // setData must be called before the adapter is used, since the length is read from mData
    // directly.
    return mData.length;
  }

  @Override
  public Object getItem(int position) {
    return mData[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, ViewGroup parent) {
    final Alphabet item = mData[position];
    View itemView = null;
    // Only a freshly built item gets a frame, a lock picture and a click listener. A reused view
    // keeps the ones it was first built with.
    if (convertView == null) {
      itemView = new FrameLayout(mContext);
      itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      // Frames cycle through the first three drawables, so positions 0, 3 and 6 share frame 0.
      BackgroundHelper.setViewBackground(itemView, frameDrawable[position % 3]);
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.letter = new Letter(mContext);
      ((FrameLayout) itemView).addView(viewHolder.letter);

      if (item.isLocked()) {
        viewHolder.lockPicture = new ImageView(mContext);
        // This id lets the click listener find the lock inside the clicked item with findViewById.
        viewHolder.lockPicture.setId(R.id.lock_image);
        ((FrameLayout) itemView).addView(viewHolder.lockPicture);
      }
      itemView.setTag(viewHolder);
      if (item.isLocked()) {
        // shake the lock when a locked item is clicked
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            View lockImageView = v.findViewById(R.id.lock_image);
            // Items built without a lock picture have no view with this id, so nothing is animated
            // for them.
            if (lockImageView != null) {
              ObjectAnimator objectAnimator =
                  ObjectAnimator.ofFloat(lockImageView, "rotation", 9, -7, 5, 0);
              objectAnimator.setDuration(300);
              objectAnimator.start();
            }
          }
        });
      }
    } else {
      itemView = convertView;
    }
    ViewHolder holder = (ViewHolder) itemView.getTag();
    // These params are reapplied on every bind, for new and reused views alike. A 1920 x 1080
    // screen gives a 162 x 274 px letter area (1920 / 11.8 and 1080 / 3.93, truncated).
    FrameLayout.LayoutParams itemLayoutParams =
        new FrameLayout.LayoutParams((int) (screenWidth / 11.8), (int) (screenHeight / 3.93));
    itemLayoutParams.gravity = Gravity.CENTER;
    holder.letter.setId(R.id.lettersOnCoverFlow);
    holder.letter.setScaleType(ImageView.ScaleType.CENTER);
    holder.letter.setLayoutParams(itemLayoutParams);
    holder.letter.build(mData[position].getLetter());

    // Both checks are needed, because only items built while locked have a lock picture.
    if (item.isLocked() && holder.lockPicture != null) {
      holder.lockPicture.setVisibility(View.VISIBLE);
      FrameLayout.LayoutParams lockImageLayoutParams =
          new FrameLayout.LayoutParams(lockWidth, lockHeight);
      lockImageLayoutParams.gravity = Gravity.CENTER;
      holder.lockPicture.setLayoutParams(lockImageLayoutParams);
      holder.lockPicture.setScaleType(ImageView.ScaleType.CENTER);
      BackgroundHelper.setViewBackground(holder.lockPicture, lockDrawable);
    } else if (holder.lockPicture != null) {
      holder.lockPicture.setVisibility(View.GONE);
    }
    return itemView;
  }

  /**
   * This class include all essential variables of letter view holder which needed to be used
   * in its relevant view
   */
  static class ViewHolder {
    public Letter letter;
    public ImageView lockPicture;
  }
}
