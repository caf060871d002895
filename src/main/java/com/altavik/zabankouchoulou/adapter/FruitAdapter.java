/*
 * Shows a list of Word items as cells in which each word's picture sits on a decorative frame,
 * with a lock icon over the picture for locked words. Sizes that depend only on the screen and the
 * lock image are computed once in the constructor. onBindViewHolder uses the position modulo four
 * to choose the frame image, its gravity and the picture offsets. Each view holder builds its
 * frame, picture and lock views in code. A tap on the frame goes to the listener from
 * setOnItemClickListener, together with the Word at the holder's current adapter position; with no
 * listener set, taps do nothing.
 */
package com.altavik.zabankouchoulou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;

import java.util.ArrayList;

public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.FruitsVH> {

    /**
     * Asset path prefix for the frames: onBindViewHolder appends "1" or "2" and the .png
     * extension, so frame_1.png and frame_2.png must exist under this folder.
     */
    private static final String ADDRESS_OF_FRAME_IMAGES = "game/coverflow_fruit/images/frame_";
    private static final String ADDRESS_OF_LOCK_IMAGES = "game/global/lock/lock.png";
    private static final String EXTENSION_OF_BACKGROUNDS = ".png";

    private int screenWidth;
    private int screenHeight;
    private int fruitPictureHeight = 0;
    private int itemHeight;
    private int itemWidth;
    private int lockPictureWidth;
    private int lockPictureHeight;

    /**
     * Overwritten on every bind, so it only holds the picture of the most recently bound row.
     */
    private Drawable wordDrawable;
    private Drawable lockDrawable;

    private Context mContext;
    private ArrayList<Word> listItems;

    private OnItemClickListener mOnItemClickListener;

    public FruitAdapter(Context context, ArrayList<Word> listIten) {

        this.mContext = context;
        this.listItems = listIten;

        screenHeight = DisplayScreenUtils.getScreenSize(context).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        // Example: a 1920 px tall screen gives 1920 / 6.5 = 295.38, truncated to 295.
        itemHeight = (int)((double) screenHeight / 6.5);
        // With the same 1920 px screen this is 426, and the lock height on the next line is 426 /
        // 3 = 142.
        fruitPictureHeight = (int)((double) screenHeight / 4.5);
        lockPictureHeight = fruitPictureHeight / 3;

        // lock image
        lockDrawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_LOCK_IMAGES);
        // The lock image is the same for every row, so its width is derived once: its side ratio
        // times lockPictureHeight.
        lockPictureWidth = (int)(DisplayScreenUtils.getImageSideRatio(lockDrawable) * lockPictureHeight);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public FruitsVH onCreateViewHolder(ViewGroup parent, int viewType) {

        // Frame layout. It contains everything (frame, picture and locker).
        FrameLayout containerLayout = new FrameLayout(mContext);
        // The WRAP_CONTENT height only lasts until the first bind, which replaces these params
        // with a fixed half-screen size.
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT));

        return new FruitsVH(containerLayout);
    }

    @Override
    public void onBindViewHolder(FruitsVH holder, int position) {

        // Item layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                screenWidth / 2, screenHeight / 2);
        // backgroundLayout is the item view itself, so this sets the whole cell to half the screen
        // in each dimension.
        holder.backgroundLayout.setLayoutParams(layoutParams);

        // Initial values.
        int margin=0;
        int gravity = 0;
        String frameIndex = String.valueOf(1);
        Drawable drawableFrame = null;
        int fruitMarginX=0;
        int fruitMarginY=0;

        // The layout repeats every four items: positions 0 and 1 use frame_1, aligned right and
        // centred; positions 2 and 3 use frame_2, aligned left and centred. Example: position 6
        // gives 6 % 4 = 2, so frame_2, left gravity and a picture offset of screenWidth / 16.5.
        switch (position%4){
            case 0:
                frameIndex=String.valueOf(1);
                drawableFrame = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_FRAME_IMAGES + frameIndex + EXTENSION_OF_BACKGROUNDS);
                gravity = Gravity.RIGHT;
                // The frame's vertical offset is screenHeight / 5.3 in all four cases; only the
                // horizontal placement and the picture offsets differ.
                margin=(int)((double)screenHeight / 5.3);
                fruitMarginX=(int)((double)screenWidth / 3.3);
                // Half the picture height is subtracted so that the picture's centre, not its top,
                // sits at screenHeight / 5.2. Example: 1920 / 5.2 = 369, and 369 - 426 / 2 = 156.
                fruitMarginY=(int)((double)screenHeight / 5.2)-fruitPictureHeight/2;
                break;
            case 1:
                frameIndex=String.valueOf(1);
                drawableFrame =BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_FRAME_IMAGES + frameIndex + EXTENSION_OF_BACKGROUNDS);
                gravity = Gravity.CENTER_HORIZONTAL;
                margin=(int)((double) screenHeight / 5.3);
                fruitMarginX=screenWidth/4;
                fruitMarginY=(int)((double)screenHeight / 5.3)-fruitPictureHeight/2;

                break;
            case 2:
                frameIndex=String.valueOf(2);
                drawableFrame =BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_FRAME_IMAGES + frameIndex + EXTENSION_OF_BACKGROUNDS);
                margin=(int)((double) screenHeight / 5.3);
                fruitMarginX=(int)((double)screenWidth/16.5);
                fruitMarginY=(int)((double)screenHeight / 5.2)-fruitPictureHeight/2;
                gravity = Gravity.LEFT;
                break;
            case 3:
                frameIndex=String.valueOf(2);
                drawableFrame =BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_FRAME_IMAGES + frameIndex + EXTENSION_OF_BACKGROUNDS);
                gravity = Gravity.CENTER_HORIZONTAL;
                margin=(int)((double)screenHeight /5.3);
                fruitMarginX=screenWidth/8;
                fruitMarginY=(int)((double)screenHeight/5.4)-fruitPictureHeight/2;
                break;
        }

        BackgroundHelper.setViewBackground(holder.itemFrame, drawableFrame);
        // Recomputed on every bind because the frame image changes with the position. The frame
        // keeps the drawable's side ratio at the fixed itemHeight.
        itemWidth = (int)(DisplayScreenUtils.getImageSideRatio(drawableFrame) * itemHeight);

        FrameLayout.LayoutParams itemFrameParams = new FrameLayout.LayoutParams(
                itemWidth, itemHeight);
        itemFrameParams.gravity = gravity;
        holder.itemFrame.setLayoutParams(itemFrameParams);
        // The frame is shifted down by translation, so gravity only controls its horizontal
        // placement inside the cell.
        holder.itemFrame.setY(margin);

        // image
        wordDrawable = GamePackageManager.getWordDrawable(mContext, listItems.get(position));
        int fruitPictureWidth = (int) (fruitPictureHeight * DisplayScreenUtils.getImageSideRatio(wordDrawable));
        FrameLayout.LayoutParams wordImageViewParams = new FrameLayout.LayoutParams(
                fruitPictureWidth, fruitPictureHeight);
        holder.fruitImageView.setImageDrawable(wordDrawable);
        // Padding is cleared so the image fills the computed box exactly.
        holder.fruitImageView.setPadding(0, 0, 0, 0);
        holder.fruitImageView.setX(fruitMarginX);
        holder.fruitImageView.setY(fruitMarginY);
        holder.fruitImageView.setLayoutParams(wordImageViewParams);

        // locker
        FrameLayout.LayoutParams lockParams = new FrameLayout.LayoutParams(
                lockPictureWidth, lockPictureHeight);
        holder.lockPicture.setLayoutParams(lockParams);
        // Centres the lock horizontally on the picture. Example: a picture 426 wide and a lock 142
        // wide give 213 - 71 = 142 px past the picture's left edge.
        int lockMargin = fruitPictureWidth/2-lockPictureWidth/2;
        holder.lockPicture.setX(fruitMarginX+lockMargin);
        // Vertically, the lock's centre sits two thirds of the way down the picture. Example: 426
        // * 2 / 3 = 284, minus 71 gives 213.
        lockMargin = fruitPictureHeight*2/3-lockPictureHeight/2;
        holder.lockPicture.setY(fruitMarginY+lockMargin);

        // Show the lock if the item is locked
        if (listItems.get(position).isLocked()) {
            holder.lockPicture.setVisibility(View.VISIBLE);
            BackgroundHelper.setViewBackground(holder.lockPicture, lockDrawable);
        }
        else {
            holder.lockPicture.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items shift.
        return position;
    }

    /**
     * Receives the tapped holder and its Word from FruitsVH.onClick.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, Word item);
    }

    public class FruitsVH extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnTouchListener {

        public FrameLayout backgroundLayout;
        public FrameLayout itemFrame;
        public ImageView fruitImageView;
        public ImageView lockPicture;

        /**
         * Children are added in the order frame, picture, lock, so in the FrameLayout the lock
         * draws above the picture and the picture above the frame.
         */
        public FruitsVH(View itemView) {
            super(itemView);
            this.backgroundLayout = (FrameLayout) itemView;
            this.itemFrame = new FrameLayout(mContext);
            this.lockPicture = new ImageView(mContext);
            this.fruitImageView = new ImageView(mContext);
            this.backgroundLayout.addView(this.itemFrame);
            this.backgroundLayout.addView(this.fruitImageView);
            this.backgroundLayout.addView(this.lockPicture);
            // The click listener is attached to the frame view only, not to the picture or the
            // lock.
            itemFrame.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition returns NO_POSITION while the holder is being removed or a
                // layout is pending; returning here avoids calling listItems.get(-1).
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                mOnItemClickListener.onItemClick(this, listItems.get(pos));
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            event.getAction();
            return false;
        }
    }
}
