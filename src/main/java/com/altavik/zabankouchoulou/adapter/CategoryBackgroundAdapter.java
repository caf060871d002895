/*
 * Supplies full-screen pages whose backgrounds alternate between images loaded from assets when
 * the adapter is built. The constructor fills a list of count placeholder strings, and the size of
 * that list is the item count. It also preloads the background and character drawables, so binding
 * only assigns a drawable that is already loaded.
 */
package com.altavik.zabankouchoulou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;

import java.util.ArrayList;

public class CategoryBackgroundAdapter extends RecyclerView.Adapter<CategoryBackgroundAdapter.CategoryBackgroundVH> {

    private static final int NUMBER_OF_BACKGROUND_FRAMES = 2;
    private static final String ADDRESS_OF_BACKGROUND_IMAGES = "game/game_categories/bg_";
    private static final String ADDRESS_OF_CHARACTER_IMAGES = "game/game_categories/character_";
    private static final String EXTENSION_OF_IMAGES = ".png";

    private int screenHeight;
    private int screenWidth;

    private ArrayList<Drawable> backFrames, characterFrames;
    private Context mContext;
    private ArrayList<String> listItems;

    public CategoryBackgroundAdapter(Context context, int count) {
        mContext = context;
        listItems = new ArrayList<>();
        // Holds "0" up to count−1; only the list's size is read.
        for (int i = 0; i < count; i++)
            listItems.add(String.valueOf(i));

        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

        backFrames = new ArrayList<>();
        characterFrames = new ArrayList<>();
        // The inclusive bound loads three backgrounds, bg_0 to bg_2.
        for (int i = 0; i <= NUMBER_OF_BACKGROUND_FRAMES; i++) {
            backFrames.add(BackgroundHelper.getDrawableFromAssets(context,
                    ADDRESS_OF_BACKGROUND_IMAGES + String.valueOf(i) + EXTENSION_OF_IMAGES));
        }
        // Loads character_1 to character_7, seven drawables.
        for (int i = 1; i <= 7; i++) {
            characterFrames.add(BackgroundHelper.getDrawableFromAssets(context,
                    ADDRESS_OF_CHARACTER_IMAGES + String.valueOf(i) + EXTENSION_OF_IMAGES));
        }
    }

    public class CategoryBackgroundVH extends RecyclerView.ViewHolder {
        public FrameLayout backgroundLayout;
        public ImageView characterImage;

        /**
         * Adds an ImageView as a child of the page frame.
         */
        public CategoryBackgroundVH(View v) {
            super(v);
            backgroundLayout = (FrameLayout) v;
            characterImage = new ImageView(mContext);
            backgroundLayout.addView(characterImage);
        }
    }

    @Override
    public CategoryBackgroundVH onCreateViewHolder(ViewGroup parent, int viewType) {

        FrameLayout frameLayout = new FrameLayout(mContext);
        // Each page is exactly the screen size, as read once in the constructor.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
        return new CategoryBackgroundVH(frameLayout);
    }

    @Override
    public void onBindViewHolder(CategoryBackgroundVH holder, int position) {
        // position % 2 alternates the pages: even positions get bg_0 and odd ones get bg_1.
        BackgroundHelper.setViewBackground(holder.backgroundLayout, backFrames.get(position % 2));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions.
        return i;
    }
}
