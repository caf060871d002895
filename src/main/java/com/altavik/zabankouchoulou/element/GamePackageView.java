/*
 * Builds one shop tile for a game package as a vertical stack: an asset image, a description, a
 * price line and, for packages other than the ad and complete packages, a hidden discounted price
 * under it. The constructor runs build once. build first picks the image and background frame in
 * getImageDrawable, then applies the background, then adds the child views in display order. Ad
 * packages take both text lines from their ';'-separated description and show no price. Later,
 * updatePrice swaps in a new package object and rewrites the text, and startDiscountAnimation
 * reveals the discounted price and strikes through the original one.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class GamePackageView extends LinearLayout {

    /**
     * Factor applied to a package price to get its price after the global 10% discount.
     */

    private static final float GLOBAL_PRICE_AFTER_DISCOUNT_PERCENT = (float) 0.9;

    /**
     * Brown used for the description and, in ad tiles, for the second text line.
     */
    private static final int PACKAGE_DESCRIPTION_TEXT_COLOR = Color.rgb(110, 76, 33);
    /**
     * Colour of both price lines; the original price turns grey once the discount animation ends.
     */
    private static final int PACKAGE_PRICE_TEXT_COLOR = Color.WHITE;

    /**
     * Prefix of the background asset; buildBackground appends backgroundFrame and ".png" under
     * ADDRESS_OF_IMAGES, giving for example item_bg_3.png.
     */
    static final String NAME_OF_BACKGROUNDS = "item_bg_";
    static final String ADDRESS_OF_IMAGES = "game/game_package/";
    static final String NAME_OF_IMAGES = "package_";

    /**
     * Image chosen by getImageDrawable, shown in packageImageView and measured by
     * getImageSideRatio.
     */
    Drawable imageDrawable;
    /**
     * Number of the item_bg_ background, set per package by getImageDrawable and read by
     * buildBackground; it stays at 1 when no branch assigns it.
     */
    int backgroundFrame = 1;

    Context mContext;
    GamePackage mGamePackage;

    ImageView packageImageView;
    TextView priceTextView;
    TextView descriptionTextView;
    /**
     * Stays null for ad tiles and for both complete packages, because build creates it only for
     * the other packages; startDiscountAnimation checks for this.
     */
    TextView discountedPriceTextView;

    public GamePackageView(Context context, GamePackage gamePackage, int packageHeight) {
        super(context);
        this.mContext = context;
        this.mGamePackage = gamePackage;
        build(packageHeight);
    }

    /**
     * Refreshes the text in place without rebuilding the image, the background or the discount
     * line. For an ad package it only clears the second text line and returns, so the description
     * keeps its built text. Otherwise the description is replaced and the price line shows the
     * purchased label, the price with its currency word, or nothing when the price is 0.
     */
    public void updatePrice(GamePackage newGamePackage) {
        this.mGamePackage = newGamePackage;
        if (GamePackageManager.isAdPackage(newGamePackage)) {
            priceTextView.setText(null);
            return;
        }

        if (descriptionTextView != null)
            descriptionTextView.setText(newGamePackage.getDescription());

        // zero prices are not shown
        if (priceTextView != null) {
            StringBuilder stringBuilder = new StringBuilder();
            if (mGamePackage.isBought())
                stringBuilder.append(getResources().getString(R.string.package_purchased));
            else {
                if (mGamePackage.getPrice() != 0)
                    stringBuilder.append(mGamePackage.getPrice())
                            .append(" ").append(getResources().getString(R.string.toman_money_unit));
            }
            priceTextView.setText(stringBuilder.toString());
        }

    }

    /**
     * Builds the asset path under ADDRESS_OF_IMAGES and sets backgroundFrame to match it. The ad
     * package and the complete package 1 SKU share package_all.png, and the complete package 2 SKU
     * uses package_all_2.png. The SKU tests ignore case and skip a null SKU. Any other package is
     * chosen by category, for example COLORS gives package_4.png on frame 5.
     */
    private void getImageDrawable() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ADDRESS_OF_IMAGES);

        if (GamePackageManager.isAdPackage(mGamePackage)) {
            stringBuilder.append(NAME_OF_IMAGES)
                    .append("all")
                    .append(".png");
            backgroundFrame = 1;
        } else if (mGamePackage.getSku() != null
                && mGamePackage.getSku().equalsIgnoreCase(GamePackageManager.getCompletePackage_2_SKU())) {
            stringBuilder.append(NAME_OF_IMAGES)
                    .append("all_2")
                    .append(".png");
            backgroundFrame = 1;
        } else if (mGamePackage.getSku() != null
                && mGamePackage.getSku().equalsIgnoreCase(GamePackageManager.getCompletePackage_1_SKU())) {
            stringBuilder.append(NAME_OF_IMAGES)
                    .append("all")
                    .append(".png");
            backgroundFrame = 1;
        } else{
            // Image numbers run 1 to 9 in case order, but frames are not one per image: BODY
            // reuses frame 3 with ANIMALS_PUZZLE. The default branch appends no file name and
            // leaves backgroundFrame as it was.
            switch (mGamePackage.getCategory()) {
                case ALPHABET:
                    stringBuilder.append(NAME_OF_IMAGES)
                            .append("1")
                            .append(".png");
                    backgroundFrame = 2;
                    break;
                case ANIMALS_PUZZLE:
                    stringBuilder.append(NAME_OF_IMAGES)
                            .append("2")
                            .append(".png");
                    backgroundFrame = 3;
                    break;
                case FRUITS:
                    stringBuilder.append(NAME_OF_IMAGES)
                            .append("3")
                            .append(".png");
                    backgroundFrame = 4;
                    break;
                case COLORS:
                    stringBuilder.append(NAME_OF_IMAGES)
                            .append("4")
                            .append(".png");
                    backgroundFrame = 5;
                    break;
                case ANIMALS_ALPHABET:
                    stringBuilder.append(NAME_OF_IMAGES)
                            .append("5")
                            .append(".png");
                    backgroundFrame = 6;
                    break;
                case DRAWING:
                    stringBuilder.append(NAME_OF_IMAGES)
                            .append("6")
                            .append(".png");
                    backgroundFrame = 7;
                    break;
                case MATCHING:
                    stringBuilder.append(NAME_OF_IMAGES)
                            .append("7")
                            .append(".png");
                    backgroundFrame = 8;
                    break;
                case SHAPES:
                    stringBuilder.append(NAME_OF_IMAGES)
                            .append("8")
                            .append(".png");
                    backgroundFrame = 9;
                    break;
                case BODY:
                    stringBuilder.append(NAME_OF_IMAGES)
                            .append("9")
                            .append(".png");
                    backgroundFrame = 3;
                    break;
                default:
                    break;
            }
        }
        imageDrawable = BackgroundHelper.getDrawableFromAssets(mContext, stringBuilder.toString());
    }

    /**
     * getImageDrawable has to run before buildBackground, because the background file name depends
     * on the backgroundFrame it sets. Every size here scales with packageHeight, in pixels.
     */
    private void build(int packageHeight) {
        getImageDrawable();
        buildBackground();
        // A 6 dp margin, converted to pixels for this screen, shared by the image, the description
        // and the discounted price.
        int margin = (int) UnitConverter.convertDpToPixel(mContext, 6);

        setOrientation(VERTICAL);
        /* Adjusting image dimensions */
        LayoutParams packageImageViewLayoutParams
                = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (packageHeight / 1.4));
        // Ad tiles get a shorter image so their two larger text lines fit: with packageHeight 280
        // the image is 140 px high instead of 280 / 1.4 = 200 px.
        if (GamePackageManager.isAdPackage(mGamePackage))
            packageImageViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, packageHeight / 2);

        packageImageViewLayoutParams.setMargins(margin, 0, margin, 0);
        packageImageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        packageImageView = new ImageView(mContext);

        packageImageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        packageImageView.setLayoutParams(packageImageViewLayoutParams);
        packageImageView.setImageDrawable(imageDrawable);
        addView(packageImageView);

        /* Adding description */
        // Layout parameters for description
        LayoutParams currentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currentLayoutParams.setMargins(margin, 0, margin, 0);
        currentLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Creating description

        descriptionTextView = new TextView(mContext);
        // updating view
        descriptionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionTextView.setLayoutParams(currentLayoutParams);
        descriptionTextView.setTextColor(PACKAGE_DESCRIPTION_TEXT_COLOR);
        // setTextSize is called after this, so the height-based pixel size is the last size
        // applied to the description.
        FontUtils.setViewFont(mContext, descriptionTextView, Font.HOMA,
                20);
        descriptionTextView.setPadding(0, 0, 0, 0);
        // Ad descriptions hold two parts split on ';'. The first part goes here at a third of the
        // tile height, and the second part becomes the price line below.
        if (GamePackageManager.isAdPackage(mGamePackage)) {
            // description
            descriptionTextView.setText(mGamePackage.getDescription().split(";")[0]);
            // updating text in size
            descriptionTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    packageHeight / 3.0f);
        } else {
            descriptionTextView.setText(mGamePackage.getDescription());
            // updating text in size
            descriptionTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    packageHeight / 4.5f);
        }
        // A multiplier of 0.9 tightens the spacing when a long description wraps.
        descriptionTextView.setLineSpacing(0f, 0.9f);
        addView(descriptionTextView);

        /* Adding price (or remaining ads) */
        LayoutParams priceTextViewLayoutParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceTextViewLayoutParams.setMargins(0, 0, 0, 0);
        priceTextViewLayoutParams.gravity = Gravity.CENTER;

        // Creating price
        if (GamePackageManager.isAdPackage(mGamePackage)) {

            priceTextView = new TextView(mContext);
            // updating view
            priceTextView.setLayoutParams(priceTextViewLayoutParams);
            // second part of the description
            priceTextView.setText(mGamePackage.getDescription().split(";")[1]);

            priceTextView.setTextColor(PACKAGE_DESCRIPTION_TEXT_COLOR);

            FontUtils.setViewFont(mContext, priceTextView, Font.HOMA,
                    18);
            priceTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    packageHeight / 4.5f);
            priceTextView.setGravity(Gravity.CENTER);
            priceTextView.setLineSpacing(0f, 0.9f);
            addView(priceTextView);
        } else {

            // A bought package shows the purchased label; otherwise the price is followed by a
            // space and the currency word.
            StringBuilder stringBuilder = new StringBuilder();
            if (mGamePackage.isBought())
                stringBuilder.append(getResources().getString(R.string.package_purchased));
            else
                stringBuilder.append(mGamePackage.getPrice())
                        .append(" ").append(getResources().getString(R.string.toman_money_unit));

            priceTextView = new TextView(mContext);
            // updating
            priceTextView.setLayoutParams(priceTextViewLayoutParams);
            priceTextView.setGravity(Gravity.CENTER);
            // price
            priceTextView.setText(stringBuilder.toString());
            priceTextView.setTextColor(PACKAGE_PRICE_TEXT_COLOR);

            priceTextView.setPadding(0, 0, 0, 0);
            priceTextView.setLineSpacing(0f, 0.8f);
            FontUtils.setViewFont(mContext, priceTextView, Font.HOMA,
                    18);

            // Both price lines use packageHeight / 5.5, so with packageHeight 220 they are 40 px
            // while the description is about 48.9 px.
            priceTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    packageHeight / 5.5f);
            addView(priceTextView);


            // complete packages 1 (all) and 2 (all_2) get no discounted price
            if (!GamePackageManager.isCompletePackage1(mGamePackage)
                    && !GamePackageManager.isCompletePackage2(mGamePackage)) {
                // Applies the 10% discount and rounds it to a hundred. The view is also created
                // for a bought package, but startDiscountAnimation then returns early, so it stays
                // hidden.
                int discountedPrice = roundPrice(mGamePackage.getPrice() * GLOBAL_PRICE_AFTER_DISCOUNT_PERCENT);
                String tomanWord = getResources().getString(R.string.toman_money_unit);


                LayoutParams originalPriceTextViewLayoutParams =
                        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                originalPriceTextViewLayoutParams.setMargins(margin, 0, margin, 0);
                originalPriceTextViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                discountedPriceTextView = new TextView(mContext);
                discountedPriceTextView.setLayoutParams(originalPriceTextViewLayoutParams);
                discountedPriceTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                discountedPriceTextView.setText(discountedPrice + " " + tomanWord);
                discountedPriceTextView.setTextColor(PACKAGE_PRICE_TEXT_COLOR);
                discountedPriceTextView.setPadding(0, 0, 0, 0);
                discountedPriceTextView.setLineSpacing(0f, 0.8f);
                FontUtils.setViewFont(mContext, discountedPriceTextView, Font.HOMA,
                        18);
                discountedPriceTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        packageHeight / 5.5f);
                addView(discountedPriceTextView);
                // hidden until startDiscountAnimation shows it
                discountedPriceTextView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Scales the discounted price from 0 to 1 over animationDuration milliseconds. When the
     * animation ends, the original price is struck through and turned grey. It returns at once for
     * a bought package or for a tile that has no discounted price view.
     */
    public void startDiscountAnimation(int animationDuration) {
        // if user has bought package so no need to animate & show price, just returning
        if (mGamePackage.isBought())
            return;
        // no discounted price view was created for this package
        if (discountedPriceTextView == null)
            return;

        // making discounted price visible
        discountedPriceTextView.setVisibility(View.VISIBLE);
        // creating property
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        // creating global animation
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(discountedPriceTextView, scaleX, scaleY);
        // starting animation
        animation.setDuration(animationDuration);
        animation.start();
        // once the discounted price has appeared, the original price is struck through
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // strike down original price
                priceTextView
                        .setPaintFlags(priceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                priceTextView.setTextColor(Color.GRAY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Reads backgroundFrame, so getImageDrawable must run first; frame 4, for example, loads
     * game/game_package/item_bg_4.png.
     */
    private void buildBackground() {
        BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_IMAGES + NAME_OF_BACKGROUNDS
                + backgroundFrame + ".png");
    }

    /**
     * Width divided by height of the chosen image, for example 1.5 for a 300 by 200 drawable, or 0
     * when no image was loaded.
     */
    public float getImageSideRatio() {
        if (imageDrawable != null)
            return (float) imageDrawable.getIntrinsicWidth() / imageDrawable.getIntrinsicHeight();
        else
            return 0;
    }

    // rounds the price to the nearest hundred
    private int roundPrice(float rawPrice) {
        // The remainder after dividing by 100 picks the next or the current hundred, then the
        // result is truncated and multiplied back. For 1755 the remainder is 55, so 17.55 + 1
        // truncates to 18 and gives 1800; 1740 truncates to 17 and gives 1700.
        return ((int) (rawPrice % 100 >= 50 ? ((rawPrice / 100) + 1) : (rawPrice / 100)) * 100);
    }

}
