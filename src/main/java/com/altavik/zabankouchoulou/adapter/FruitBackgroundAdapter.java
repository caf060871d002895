/*
 * Supplies a list of screen-sized pages whose backgrounds cycle through five JPEG assets. The
 * constructor loads all five drawables once and fills listItems with the strings "0" up to
 * numberOfBackgrounds - 1. Those strings only set the item count, since onBindViewHolder picks the
 * background from the position alone.
 */
package com.altavik.zabankouchoulou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;

import java.util.ArrayList;

public class FruitBackgroundAdapter extends RecyclerView.Adapter<FruitBackgroundAdapter.FruitsVH> {

    /**
     * The constructor loads bg_0.jpg to bg_4.jpg, and binding takes the position modulo this
     * count.
     */
    private static final int NUMBER_OF_BACKGROUND_FRAMES = 5;
    static final String ADDRESS_OF_BACKGROUND_IMAGES = "game/coverflow_fruit/images/bg_";
    static final String EXTENSION_OF_BACKGROUNDS = ".jpg";

    ArrayList<String> listItems;
    int screenHeight;
    int screenWidth;

    ArrayList<Drawable> backFrames;
    private Context mContext;

    public FruitBackgroundAdapter(Context context, int numberOfBackgrounds) {
        this.mContext = context;
        this.listItems = new ArrayList<>();

        // A zero or negative numberOfBackgrounds leaves the list empty, so the adapter shows no
        // pages.
        for (int i = 0; i< numberOfBackgrounds; i++) {
            this.listItems.add(String.valueOf(i));
        }
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        backFrames = new ArrayList<>();
        // All frames are decoded up front and shared by every page, so binding a page never reads
        // assets.
        for (int i = 0; i < NUMBER_OF_BACKGROUND_FRAMES; i++) {
            backFrames.add(BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_BACKGROUND_IMAGES + i + EXTENSION_OF_BACKGROUNDS));
        }
    }

    @Override
    public FruitsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout containerLayout = new FrameLayout(mContext);
        // Each page is exactly one screen in width and height.
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));

        return new FruitsVH(containerLayout);
    }

    @Override
    public void onBindViewHolder(FruitsVH holder, int position) {
        // Show background
        BackgroundHelper.setViewBackground(holder.backgroundLayout, backFrames.get(position % NUMBER_OF_BACKGROUND_FRAMES));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class FruitsVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FrameLayout backgroundLayout;

        public FruitsVH(View itemView) {
            super(itemView);
            this.backgroundLayout = (FrameLayout) itemView;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
