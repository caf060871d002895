package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.zabankouchoulou.enumeration.ColorItems;

/**
 * Corner menu of the colour items: a toggle button that opens a column of the item pictures
 * above it. Picking an item closes the menu and reports the item.
 */
public class ColorItemsMenu extends LinearLayout {

    static final String ADDRESS_OF_MENU_IMAGES = "game/coverflow_color/menu/";
    static final String NAME_OF_TOGGLE_IMAGE = "menu.png";
    static final String EXTENSION_OF_MENU_IMAGES = ".png";

    public interface OnItemClickListener {
        void onItemClick(View v, ColorItems colorItem);
    }

    private OnItemClickListener onItemClickListener;
    private ImageView toggleButton;
    private final ImageView[] itemButtons = new ImageView[ColorItems.values().length];
    private boolean isExpanded;

    public ColorItemsMenu(Context context) {
        super(context);
    }

    /**
     * Builds the column in a FrameLayout parent, one button wide and placed by the gravity; the
     * items start hidden.
     */
    public void build(int width, int gravity) {
        setOrientation(VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        setLayoutParams(layoutParams);

        ColorItems[] colorItems = ColorItems.values();
        for (int i = 0; i < colorItems.length; i++) {
            final ColorItems colorItem = colorItems[i];
            ImageView itemButton = new ImageView(getContext());
            BackgroundHelper.setBackgroundFromAssets(itemButton, ADDRESS_OF_MENU_IMAGES
                    + colorItem.toString().toLowerCase() + EXTENSION_OF_MENU_IMAGES);
            itemButton.setVisibility(GONE);
            itemButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, colorItem);
                    }
                }
            });
            addView(itemButton, new LayoutParams(width, width));
            itemButtons[i] = itemButton;
        }

        // The toggle sits below the items, so the open column grows upwards from the corner.
        toggleButton = new ImageView(getContext());
        BackgroundHelper.setBackgroundFromAssets(toggleButton, ADDRESS_OF_MENU_IMAGES + NAME_OF_TOGGLE_IMAGE);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        addView(toggleButton, new LayoutParams(width, width));
        isExpanded = false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void expand() {
        for (ImageView itemButton : itemButtons) {
            itemButton.setVisibility(VISIBLE);
        }
        isExpanded = true;
    }

    /**
     * Hides the items; does nothing before build.
     */
    public void collapse() {
        for (ImageView itemButton : itemButtons) {
            if (itemButton != null) {
                itemButton.setVisibility(GONE);
            }
        }
        isExpanded = false;
    }
}
