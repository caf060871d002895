/*
 * Shows a fixed row of game-category images, one per cell, with each cell a third of the screen
 * wide. onBindViewHolder maps the cell's position to a GameCategories value, loads that category's
 * image from assets, and sizes and offsets it using per-position factors of the screen size.
 * Touching a cell plays a short wobble on its image, and tapping the image hands the holder to the
 * registered OnItemClickListener. The screen size is read once in the constructor and reused for
 * every cell.
 */
package com.altavik.zabankouchoulou.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.enumeration.GameCategories;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.categoryVH> {

    static final String WAGON_FIRST_PART_ADDRESS = "planet_";
    private static final String WAGONS_IMAGE_EXTENSION = ".png";
    static final String ADDRESS_OF_GAME_CATEGORIES_IMAGES = "game/game_categories/";

    /**
     * Overwritten on every bind, so it holds only the category of the last bound position.
     */
    GameCategories gameCategories = null;
    int screenHeight;
    int screenWidth;
    OnItemClickListener mOnItemClickListener;
    /**
     * Shared across binds like gameCategories; each bind replaces it with the newly loaded image.
     */
    Drawable imageDrawable;
    /**
     * This is the count the RecyclerView shows, but onBindViewHolder maps only positions 0 to 9,
     * so it should be at most 10.
     */
    int mItemCount;

    private Context mContext;

    public CategoryAdapter(Context context, int count) {
        mContext = context;
        mItemCount = count;
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
    }


    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder item);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Builds its image view in code inside the FrameLayout made by onCreateViewHolder. It listens
     * for touches on both the frame and the image, so a press anywhere in the cell animates the
     * image.
     */
    public class categoryVH extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        public FrameLayout backgroundLayout;
        public ImageView imageView;

        public categoryVH(View v) {
            super(v);
            backgroundLayout = (FrameLayout) v;
            imageView = new ImageView(mContext);
            backgroundLayout.addView(imageView);
            backgroundLayout.setOnTouchListener(this);
            imageView.setOnTouchListener(this);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener registered, taps are ignored.
            if (mOnItemClickListener != null) {
                int position = getAdapterPosition();

                mOnItemClickListener.onItemClick(this);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startOnTouchDownAnimation(imageView);
            }
            // Returning false leaves the event to the view's own handling, so the image's click
            // listener still fires after the wobble starts.
            return false;
        }
    }

    @NonNull
    @Override
    public categoryVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(mContext);
        // Each cell is a third of the screen wide and as tall as the list, e.g. 360 px on a 1080
        // px wide screen.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 3, FrameLayout.LayoutParams.MATCH_PARENT));
        return new categoryVH(frameLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull categoryVH holder, int position) {
        int width = 0;
        int y = 0;
        // Each case fixes the category, the image's top offset and its width. For case 0 on a
        // 1080×1920 screen, y = 1920/20 = 96 and width = (int)(1080/3.35) = 322. A position
        // outside 0 to 9 leaves gameCategories as set by the previous bind, which is null before
        // any bind.
        switch (position) {
            case 0:
                gameCategories = GameCategories.ALPHABET;
                y = screenHeight / 20;
                width = (int) (screenWidth / 3.35);
                break;
            case 1:
                gameCategories = GameCategories.ANIMALS_PUZZLE;
                y = screenHeight / 9;
                width = (int) (screenWidth / 3.35);
                break;
            case 2:
                gameCategories = GameCategories.FRUITS;
                y = screenHeight / 20;
                width = (int) (screenWidth / 4.5);
                break;
            case 3:
                gameCategories = GameCategories.COLORS;
                y = screenHeight / 20;
                width = (int) (screenWidth / 3.2);
                break;
            case 4:
                gameCategories = GameCategories.ANIMALS_ALPHABET;
                y = screenHeight / 9;
                width = (int) (screenWidth / 3.35);
                break;
            case 5:
                gameCategories = GameCategories.NUMBERS;
                y = screenHeight / 20;
                width = (int) (screenWidth / 3.4);
                break;
            case 6:
                gameCategories = GameCategories.DRAWING;
                y = screenHeight / 25;
                width = screenWidth / 4;
                break;
            case 7:
                gameCategories = GameCategories.MATCHING;
                y = screenHeight / 11;
                width = (int) (screenWidth / 3.35);
                break;
            case 8:
                gameCategories = GameCategories.SHAPES;
                y = screenHeight / 25;
                width = (int) (screenWidth / 3.4);
                break;
            case 9:
                gameCategories = GameCategories.BODY;
                y = screenHeight / 20;
                width = (int) (screenWidth / 4.57);
                break;
        }
        int categoryType = gameCategories.getValue();
        // The path is built from the category's value; e.g. a value of 3 gives
        // game/game_categories/planet_3.png.
        imageDrawable = BackgroundHelper.getDrawableFromAssets(mContext,
                ADDRESS_OF_GAME_CATEGORIES_IMAGES + WAGON_FIRST_PART_ADDRESS + categoryType + WAGONS_IMAGE_EXTENSION);

        // Height comes from DisplayScreenUtils.getHeight for the chosen width, so the image's
        // final size depends on the asset.
        int height = (int) DisplayScreenUtils.getHeight(imageDrawable, width);
        holder.imageView.setImageDrawable(imageDrawable);
        FrameLayout.LayoutParams lp = new FrameLayout
                .LayoutParams(width, height);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        holder.imageView.setLayoutParams(lp);
        // The offset moves the image down from the top of its cell, while gravity only centres it
        // horizontally.
        holder.imageView.setY(y);

    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    /**
     * Animates the rotation property through +7, −5 and +3 degrees from the view's rotationY value
     * and back to it, linearly over 800 ms.
     */
    public void startOnTouchDownAnimation(View viewParent) {
        Animator mAnimator;
        mAnimator = ObjectAnimator.ofFloat(viewParent, "rotation",
                viewParent.getRotationY(), viewParent.getRotationY() + 7, viewParent.getRotationY() - 5, viewParent.getRotationY() + 3,
                viewParent.getRotationY());
        mAnimator.setDuration(800);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.start();
    }

    @Override
    public long getItemId(int i) {
        // An item's id is its position.
        return i;
    }
}
