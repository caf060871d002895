/*
 * Builds the grid cards for a set of words. Each card is a rounded, translucent frame that holds
 * the word's image from an asset folder, with a lock image on top when the word is locked. The
 * first time, getView creates a card and its ViewHolder; on recycled cards it only reloads the
 * image and redoes the sizing and the lock view. The card's border takes the dominant colour of
 * the word image, found with Palette. Pressing a card plays a short bounce-scale animation.
 */
package com.altavik.zabankouchoulou.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.model.Word;

public class DrawingListAdapter extends BaseAdapter {
    private Context mContext;
    private Word[] mData;
    /**
     * Size of each card in pixels; the word image is drawn at four fifths of the height.
     */
    int height, width;
    /**
     * When false, touches pass through with no animation.
     */
    boolean isAnimatingOnTouch = true;
    final String ADDRESS_OF_LOCK_IMAGES = "game/global/lock/lock.png";
    String ADDRESS_OF_ALPHABETS = "game/global/letter/images/letters/";
    int screenHeight;
    int screenWidth;
    /**
     * frameDrawable is shared by all getView calls and holds the image of the word bound last.
     */
    private Drawable frameDrawable, lockDrawable;
    int lockHeight, lockWidth;

    public DrawingListAdapter(Context mContext, String address, int width, int height) {
        this.mContext = mContext;
        this.height = height;
        this.width = width;
        lockDrawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_LOCK_IMAGES);
        // The passed folder replaces the default letters folder, and image names are appended to
        // it.
        ADDRESS_OF_ALPHABETS = address;
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        // On a 1920 px tall screen the lock is 128 px tall, and its width is scaled by the lock
        // image's side ratio.
        lockHeight = screenHeight / 15;
        lockWidth = (int) (DisplayScreenUtils.getImageSideRatio(lockDrawable) * lockHeight);
    }

    public void setData(Word[] data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // mData starts null, so calling this before setData throws a NullPointerException.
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
    public View getView(int position, View whiteCard, ViewGroup parent) {
        ViewHolder holder;
        final Word word = mData[position];

        if (whiteCard == null) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            whiteCard = frameLayout;
            ImageView lyt_image = new ImageView(mContext);
            if (word != null) {
                // Images are looked up by the lowercased word name; e.g. a word named "Apple"
                // loads apple.png from the folder.
                frameDrawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_ALPHABETS + word.getWordName().toLowerCase() + ".png");
            }
            Log.i("address",ADDRESS_OF_ALPHABETS + word.getWordName().toLowerCase() + ".png");
            // The cast requires the asset helper to return a BitmapDrawable, because Palette works
            // on the bitmap.
            Bitmap bitmap = ((BitmapDrawable) frameDrawable).getBitmap();
            Palette palette = new Palette.Builder(bitmap).generate();
            Palette.Swatch swatch = palette.getDominantSwatch();

            GradientDrawable background = new GradientDrawable();
            // A translucent light fill (alpha 200 of 255) with 10 dp corners and a 5 dp border in
            // the image's dominant colour.
            background.setColor(Color.argb(200, 255, 240, 245));
            float radius = UnitConverter.convertDpToPixel(mContext, 10);
            background.setStroke((int) UnitConverter.convertDpToPixel(mContext, 5), swatch.getRgb());
            background.setCornerRadius(radius);
            frameLayout.setBackground(background);

            // For a card 250 px tall the image box is 200 px square; the layout set further down
            // replaces this with the image's own width.
            int size = height * 4 / 5;
            float width = DisplayScreenUtils.getWidth(frameDrawable, size);
            BackgroundHelper.setViewBackground(lyt_image, frameDrawable);
            FrameLayout.LayoutParams lp = new FrameLayout
                    .LayoutParams(size, size);
            lyt_image.setLayoutParams(lp);

            frameLayout.setLayoutParams(new AbsListView.LayoutParams(this.width, height));

            BackgroundHelper.setViewBackground(lyt_image, frameDrawable);
            holder = new ViewHolder();

            holder.letterImage = lyt_image;
            frameLayout.addView(holder.letterImage);
            // The lock view is created only once a word shown on this card is locked, and it
            // carries the id R.id.lock_image.
            if (word.isLocked() && word != null) {
                holder.lockPicture = new ImageView(mContext);
                holder.lockPicture.setId(R.id.lock_image);
                frameLayout.addView(holder.lockPicture);
            }
            holder.main = frameLayout;
            // Storing the holder as the tag lets a recycled card skip building its views again.
            whiteCard.setTag(holder);
        } else {
            holder = (ViewHolder) whiteCard.getTag();
            // Only the image is reloaded; the background and border colour chosen when the card
            // was built are kept.
            frameDrawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_ALPHABETS + word.getWordName().toLowerCase() + ".png");
            BackgroundHelper.setViewBackground(holder.letterImage, frameDrawable);
        }

        // The width follows DisplayScreenUtils.getWidth at four fifths of the card height, and the
        // image is centred in the card.
        float width = DisplayScreenUtils.getWidth(frameDrawable, height * 4 / 5);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) width,
                height * 4 / 5
        );
        lp.gravity = Gravity.CENTER;
        holder.letterImage.setScaleType(ImageView.ScaleType.CENTER);
        holder.letterImage.setLayoutParams(lp);

        final View convertView = whiteCard;
        // Set on every call, replacing the listener from the card's previous word; returning false
        // lets the list's own click handling go on.
        whiteCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isAnimatingOnTouch)
                    return false;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    changeSizeWithAnimation(0.8f, convertView);
                }
                return false;
            }
        });

        // A recycled card that was built for an unlocked word has no lock view yet, so one is
        // added when the card now shows a locked word.
        if (word.isLocked() && holder.lockPicture == null) {
            holder.lockPicture = new ImageView(mContext);
            holder.lockPicture.setId(R.id.lock_image);
            holder.main.addView(holder.lockPicture);
        }
        // A recycled card can carry a lock view from a locked word, so the lock is hidden for
        // unlocked ones.
        if (holder.lockPicture != null) {
            holder.lockPicture.setVisibility(word.isLocked() ? View.VISIBLE : View.GONE);
        }
        // The lock is centred over the image at lockWidth by lockHeight.
        if (word.isLocked() && holder.lockPicture != null) {
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    lockWidth,
                    lockHeight
            );
            lp2.gravity = Gravity.CENTER;
            holder.lockPicture.setLayoutParams(lp2);
            holder.lockPicture.setScaleType(ImageView.ScaleType.CENTER);
            BackgroundHelper.setViewBackground(holder.lockPicture, lockDrawable);
        }
        return whiteCard;
    }

    static class ViewHolder {
        public FrameLayout main;
        public ImageView letterImage;
        public ImageView lockPicture;
    }

    private void changeSizeWithAnimation(float scaleRate, View convertView) {
        // Shrinks the card on both axes to scaleRate, then to 0.9, then back to full size, over
        // 200 ms with a bounce interpolator.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(convertView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, scaleRate, 0.9f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, scaleRate, 0.9f, 1f));
        scaleDown.setDuration(200);
        scaleDown.setInterpolator(new BounceInterpolator());
        scaleDown.start();
    }
}
