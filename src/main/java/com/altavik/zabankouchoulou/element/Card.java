/*
 * An ImageView that shows one card in the matching, shape and body card games and turns its word
 * into sound paths. A build method records the word, clears the solved flag, loads the picture
 * from assets and sets padding. The play methods then build an asset path or Uri string from that
 * word and pass it to the registered listener, which does the playing. The category-based play
 * methods switch on the category that only buildImageOnCard stores, so that build must run first.
 * The createDrawable methods make the front, highlighted and back backgrounds, and cardAnimation
 * makes a wobble.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.enumeration.MatchingGameSubCategory;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class Card extends ImageView {

    /**
     * Asset folder roots; each path is built by appending a word name and an extension, so the
     * letter image for the word a becomes game/global/letter/images/letters/a.png.
     */
    static final String ADDRESS_OF_ALPHABETS_IMAGE_IN_ASSETS = "game/global/letter/images/";
    static final String ADDRESS_OF_ALPHABETS_SOUNDS_IN_ASSETS = "game/global/letter/sounds/letter-name_audio/";
    static final String ADDRESS_OF_NUMBER_SOUND_IN_ASSET = "game/numbers_balloons/";
    static final String ADDRESS_OF_NUMBER_IMAGE_IN_ASSETS = "game/numbers/";
    static final String ADDRESS_OF_ANIMALS_AND_FRUITS_RESOURCE_IN_ASSETS = "game/word_packages/";
    static final String ADDRESS_OF_MATCHING_SOUND = "game/matching_game/";
    static final String ADDRESS_OF_SHAPE_CARDS_GAME_RESOURCES = "game/finding_shapes/";
    static final String ADDRESS_OF_BODY_CARDS_GAME_RESOURCES = "game/body_cart/";

    /**
     * File names appended to ADDRESS_OF_MATCHING_SOUND for the shared select, correct and wrong
     * cues.
     */
    static final String NAME_OF_WRONG_MATCHING_SOUND = "wrong_move.mp3";
    static final String NAME_OF_CORRECT_MATCHING_SOUND = "correct_move.mp3";
    static final String NAME_OF_SELECT_MATCHING_SOUND = "select.mp3";
    static final String NAME_OF_ALPHABETS_IN_ASSETS = "letters";
    /**
     * Animal voice folder and suffix: the word cat gives
     * game/word_packages/matching_1/cat_voice.mp3.
     */
    static final String NAME_OF_ANIMALS_SOUNDS_IN_ASSETS = "matching_1";
    static final String POSTFIX_OF_NAME_ANIMAL_SOUND_IN_ASSET = "_voice";
    Context mContext;
    /**
     * Holds the path that playShapeCardSelectSound builds, so
     * playShapeCardClickForSpellListenSound can send that same path again.
     */
    StringBuilder addressBuilder;
    boolean isBackVisible;
    /**
     * Stroke width in pixels for the highlighted shape and body backgrounds.
     */
    final int stokeSize = 1;
    /**
     * Starts as 10 dp and is converted to pixels on the first createDrawableOfShapeCards or
     * createDrawableOfBodyCards call, while drawable is still null; after that it holds pixels.
     */
    float strokeRadius = 10;
    OnCardInteractionsListener onCardInteractionsListener;
    /**
     * Stroke color from the last highlighted shape or body background; the fallback branch of
     * those builders reuses it, and it is 0 until one has been built.
     */
    int strokeColorCode = 0;
    /**
     * Last GradientDrawable from the shape or body builders; while it is null, the radius
     * conversion has not run yet.
     */
    GradientDrawable drawable;
    String mWordName;
    boolean isSolved;
    protected MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;
    /**
     * Card height set by the caller; buildImageOnBodyCard derives its padding from it.
     */
    public int cartHeight;
    /*
    This variable hold the padding for top and bottom side.
     */
    int topAndBottomPadding = 5;
    /*
    This variable hold the padding for right and left side.
     */
    int rightAndLeftPadding = 10;
    StringBuilder addressOfImageSB;
    /**
     * Null until the first build; buildImageOnShapeCard uses that to compute its padding only
     * once.
     */
    Drawable drawableOnCard;
    Word mWord;
    MatchingGameSubCategory mMatchingGameSubCategory;

    public Card(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Builds the picture path from the category, e.g. NUMBERS with the word 3 gives
     * game/numbers/3.png, while animals and fruits take their folder from GamePackageManager for
     * the word. Resetting isSolved lets a reused card start unsolved.
     */
    public void buildImageOnCard(MatchingGameSubCategory matchingGameSubCategory,Word word) {
        isSolved = false;
        mWord = word;
        mWordName = mWord.getWordName();
        mMatchingGameSubCategory = matchingGameSubCategory;
        addressOfImageSB = new StringBuilder();
        switch (matchingGameSubCategory) {
            case ANIMALS:
                addressOfImageSB.append(GamePackageManager.getAnimalAddressInMatchingGame(mWord)).append("/").append(mWordName).append(".png");
                break;
            case ALPHABET:
                addressOfImageSB.append(ADDRESS_OF_ALPHABETS_IMAGE_IN_ASSETS)
                        .append(NAME_OF_ALPHABETS_IN_ASSETS).append("/")
                        .append(mWordName).append(".png");
                break;
            case NUMBERS:
                addressOfImageSB.append(ADDRESS_OF_NUMBER_IMAGE_IN_ASSETS)
                                .append(mWordName).append(".png");

                break;
            case FRUITS:
                addressOfImageSB.append(GamePackageManager.getFruitAddressInMatchingGame(mWord)).append("/").append(mWordName).append(".png");
                break;
        }
        drawableOnCard = BackgroundHelper.getDrawableFromAssets(mContext,addressOfImageSB.toString());
        // setPadding takes left, top, right, bottom, so this gives 5 px at the sides and 10 px at
        // the top and bottom.
        setPadding(5, 10, 5, 10);
        setImageDrawable(drawableOnCard);

    }



    /**
     * Loads game/finding_shapes/images/<word>.png and resets isSolved. The category is not set
     * here, so the category-based play methods do not apply to this card.
     */
    public void buildImageOnShapeCard(Word word){
        isSolved = false;
        mWord = word;
        mWordName = mWord.getWordName();
        addressOfImageSB = new StringBuilder();
        addressOfImageSB.append(ADDRESS_OF_SHAPE_CARDS_GAME_RESOURCES)
                .append("images/")
                .append(mWord.getWordName()).append(".png");
        // Runs only on the first build, while no picture is loaded, so later rebuilds keep the
        // converted paddings.
        if (drawableOnCard == null){
            topAndBottomPadding = (int) UnitConverter.convertPixelsToDp(mContext,20f) ;
            rightAndLeftPadding = (int) UnitConverter.convertPixelsToDp(mContext,20f) ;
        }
        drawableOnCard = BackgroundHelper.getDrawableFromAssets(mContext,addressOfImageSB.toString());
        // By setPadding's left, top, right, bottom order, topAndBottomPadding goes to the left and
        // right sides and rightAndLeftPadding to the top and bottom.
        setPadding(topAndBottomPadding, rightAndLeftPadding,topAndBottomPadding, rightAndLeftPadding);
        setImageDrawable(drawableOnCard);
    }

    /**
     * The picture comes from GamePackageManager.getWordDrawable for the word, and the padding is
     * derived from cartHeight.
     */
    public void buildImageOnBodyCard(Word word){
        isSolved = false;
        mWord = word;
        mWordName = mWord.getWordName();
        addressOfImageSB = new StringBuilder();
        addressOfImageSB.append(ADDRESS_OF_ANIMALS_AND_FRUITS_RESOURCE_IN_ASSETS)
                .append("images/")
                .append(mWord.getWordName()).append(".png");
        if (drawableOnCard == null){
            topAndBottomPadding = (int) UnitConverter.convertPixelsToDp(mContext,30f) ;
            topAndBottomPadding    = 10;
            rightAndLeftPadding = (int) UnitConverter.convertPixelsToDp(mContext,20f) ;
            rightAndLeftPadding  = 5;
        }
        drawableOnCard = GamePackageManager.getWordDrawable(mContext,mWord);
        // Each side gets cartHeight / 15 by integer division: a height of 150 gives 10 px, and an
        // unset height of 0 gives no padding.
        setPadding(cartHeight / 15, cartHeight / 15,cartHeight / 15, cartHeight / 15);
        setImageDrawable(drawableOnCard);
    }



    /**
     * Each build sets this to false; only setIsSolved sets it to true.
     */
    public boolean isSolved() {
        return isSolved;
    }

    public void setIsSolved(boolean solved) {
        isSolved = solved;
    }

    public String getWordName() {
        return mWordName;
    }

    /**
     * Only a flag kept for the caller; changing it does not change the shown image.
     */
    public boolean isBackVisible() {
        return isBackVisible;
    }

    public void setIsBackVisible(boolean backVisible) {
        isBackVisible = backVisible;
    }


    /**
     * Chooses the select sound by category. An animal with a voice gets its voice file, and one
     * without gets the shared select cue. Fruits always get the shared cue. The letter b gives
     * game/global/letter/sounds/letter-name_audio/b.mp3, and numbers use
     * game/numbers_balloons/<word>.mp3. A null category from a non-matching build makes the switch
     * throw.
     */
    public void playCardSelectSound() {
        switch (mMatchingGameSubCategory) {
            case ANIMALS:
                if (onCardInteractionsListener != null) {
                    if (GamePackageManager.hasAnimalVoice(mWord)) {
                        onCardInteractionsListener.onSelect(ADDRESS_OF_ANIMALS_AND_FRUITS_RESOURCE_IN_ASSETS + NAME_OF_ANIMALS_SOUNDS_IN_ASSETS + "/" +
                                mWordName + POSTFIX_OF_NAME_ANIMAL_SOUND_IN_ASSET + ".mp3");
                    } else {
                        onCardInteractionsListener.onSelect(ADDRESS_OF_MATCHING_SOUND + NAME_OF_SELECT_MATCHING_SOUND);
                    }
                }
                break;
            case FRUITS:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onSelect(ADDRESS_OF_MATCHING_SOUND + NAME_OF_SELECT_MATCHING_SOUND);
                }
                break;
            case ALPHABET:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onSelect(ADDRESS_OF_ALPHABETS_SOUNDS_IN_ASSETS +
                            mWordName + ".mp3");
                }
                break;
            case NUMBERS:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onSelect(ADDRESS_OF_NUMBER_SOUND_IN_ASSET +
                            mWordName + ".mp3");
                }
                break;

        }
    }

    /**
     * Sends the same wrong-move cue whatever the category.
     */
    public void playCardWrongMatchingSound() {
        if (onCardInteractionsListener != null) {
            onCardInteractionsListener.onWrongMove(ADDRESS_OF_MATCHING_SOUND + NAME_OF_WRONG_MATCHING_SOUND);
        }
    }

    /**
     * Letters and numbers share the correct-move cue, while animals and fruits send the word's own
     * mp3 from the folder GamePackageManager gives, e.g. <folder>/cat.mp3.
     */
    public void playCardCorrectMatchingSound() {
        switch (mMatchingGameSubCategory) {
            case ALPHABET:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onCorrectMove(ADDRESS_OF_MATCHING_SOUND + NAME_OF_CORRECT_MATCHING_SOUND);
                }
                break;
            case NUMBERS:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onCorrectMove(ADDRESS_OF_MATCHING_SOUND + NAME_OF_CORRECT_MATCHING_SOUND);
                }
                break;
            case ANIMALS:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onCorrectMove(GamePackageManager.getAnimalAddressInMatchingGame(mWord)+ "/" + mWordName + ".mp3");
                }
                break;
            case FRUITS:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onCorrectMove(GamePackageManager.getFruitAddressInMatchingGame(mWord)+ "/" + mWordName + ".mp3");
                }
                break;
        }
    }

    /**
     * For animals and fruits this sends the word's own mp3 through onCorrectMove. For letters and
     * numbers it sends the same path as playCardSelectSound through onSelect.
     */
    public void playCardClickForSpellListenSound() {
        switch (mMatchingGameSubCategory) {
            case ANIMALS:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onCorrectMove(GamePackageManager.getAnimalAddressInMatchingGame(mWord)+ "/" + mWordName + ".mp3");
                }
                break;
            case FRUITS:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onCorrectMove(GamePackageManager.getFruitAddressInMatchingGame(mWord)+ "/" + mWordName + ".mp3");
                }
                break;
            case ALPHABET:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onSelect(ADDRESS_OF_ALPHABETS_SOUNDS_IN_ASSETS +
                            mWordName + ".mp3");
                }
                break;
            case NUMBERS:
                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onSelect(ADDRESS_OF_NUMBER_SOUND_IN_ASSET +
                            mWordName + ".mp3");
                }
                break;
        }
    }

    /**
     * Builds game/finding_shapes/sounds/<word>.mp3 and keeps it in addressBuilder for a later
     * spell-listen replay.
     */
    public void playShapeCardSelectSound() {
        addressBuilder = new StringBuilder();
        if (onCardInteractionsListener != null) {
           addressBuilder.append(ADDRESS_OF_SHAPE_CARDS_GAME_RESOURCES).append("sounds/")
                   .append(mWordName).append(".mp3");
           onCardInteractionsListener.onSelect(String.valueOf(addressBuilder));
        }

    }

    /**
     * Body cards always use the shared select cue; addressBuilder is left empty.
     */
    public void playBodyCardSelectSound() {
        addressBuilder = new StringBuilder();
        if (onCardInteractionsListener != null) {
            onCardInteractionsListener.onSelect(ADDRESS_OF_MATCHING_SOUND + NAME_OF_SELECT_MATCHING_SOUND);
        }

    }

    /**
     * Sends the text form of the word's sound Uri from GamePackageManager, so the listener gets a
     * Uri string here, not an asset path.
     */
    public void playBodyCardCorrectSound() {
        addressBuilder = new StringBuilder();
        if (onCardInteractionsListener != null) {
            Uri uri = GamePackageManager.getWordSoundUri(mContext,mWord);
            onCardInteractionsListener.onCorrectMove(String.valueOf(uri));
        }

    }
    public void playShapeCardWrongMatchingSound() {
        if (onCardInteractionsListener != null) {
            onCardInteractionsListener.onWrongMove(ADDRESS_OF_MATCHING_SOUND + NAME_OF_WRONG_MATCHING_SOUND);
        }
    }

    /**
     * Shape cards use the shared correct-move cue, with no per-word sound.
     */
    public void playShapeCardCorrectMatchingSound() {

                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onCorrectMove(ADDRESS_OF_MATCHING_SOUND + NAME_OF_CORRECT_MATCHING_SOUND);
                }

    }

    /**
     * Sends whatever addressBuilder holds, which is the shape sound path once
     * playShapeCardSelectSound has run.
     */
    public void playShapeCardClickForSpellListenSound() {

                if (onCardInteractionsListener != null) {
                    onCardInteractionsListener.onSelect(String.valueOf(addressBuilder));
                }


    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setOnCardInteractionsListener(OnCardInteractionsListener onCardInteractionsListener) {
        this.onCardInteractionsListener = onCardInteractionsListener;
    }

    /**
     * Rotates through the keyframes 0, -7, 7, -5, 5 and 0 degrees in 2000 ms at a linear pace, so
     * each of the five steps takes 400 ms and the card ends upright. The animator is returned
     * unstarted, so the caller starts it.
     */
    public ObjectAnimator cardAnimation() {
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation", 0, -7, 7, -5, 5, 0);
        ObjectAnimator frontAnim = ObjectAnimator.ofPropertyValuesHolder(this, pvhRotation);
        frontAnim.setInterpolator(new LinearInterpolator());
        frontAnim.setDuration(2000);
        return frontAnim;
    }

    /**
     * Index 0 gives the vertical gradient front, 1 the yellow highlight and 2 the plain light
     * face. Each gets a 5 px stroke and 15 px corners in raw pixels, so strokeIndex must be 0, 1
     * or 2.
     */
    public GradientDrawable createDrawableOfCards(int strokeIndex) {
        GradientDrawable drawable = null;
        int strokeColor = 0;
        switch (strokeIndex) {
            case 0:
                int[] colors = new int[]{Color.parseColor("#FF35A9BA"), Color.parseColor("#FFA3E0E9"), Color.parseColor("#FF35A9BA")};
                drawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        colors);
                strokeColor = Color.parseColor("#FF2D7883");
                break;
            case 1:
                drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor("#FFFFE640"));
                strokeColor = Color.parseColor("#FFFFC940");
                break;
            case 2:
                drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor("#FF7DD2DF"));
                strokeColor = Color.parseColor("#FF2D7883");
                break;
        }
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(5,strokeColor);
        drawable.setCornerRadius(15);
        return drawable;
    }

    /**
     * Indexes 0 and 2 return the fold.png and fold_back.png bitmaps with rounded corners. Index 1
     * returns a yellow rectangle with a stokeSize stroke. All three use strokeRadius corners.
     */
    public Drawable createDrawableOfShapeCards(int strokeIndex) {
        addressOfImageSB = new StringBuilder();
        // The radius is converted only once, because converting it again would scale the stored
        // pixel value a second time.
        if (drawable == null){
            strokeRadius =  UnitConverter.convertDpToPixel(mContext,strokeRadius);
        }
        // A new rectangle is stored on every call, even when a bitmap is returned, so this
        // first-call test only passes once.
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        switch (strokeIndex) {
            case 0:
                addressOfImageSB.append(ADDRESS_OF_SHAPE_CARDS_GAME_RESOURCES)
                        .append("images/").append("fold")
                        .append(".png");
                Bitmap cardFrontbitmap = BackgroundHelper.getBitmapFromAsset(mContext,addressOfImageSB.toString());
                RoundedBitmapDrawable roundedBitmapDrawableFront = RoundedBitmapDrawableFactory.create(getResources(), cardFrontbitmap);
                roundedBitmapDrawableFront.setCornerRadius(strokeRadius);
                return   roundedBitmapDrawableFront;
            case 1:
                drawable.setColor(Color.parseColor("#FFFFE640"));
                strokeColorCode = Color.parseColor("#FFFFC940");
                drawable.setStroke(stokeSize,strokeColorCode);
                drawable.setCornerRadius(strokeRadius);
                return drawable;
            case 2:
                addressOfImageSB.append("game/finding_shapes/")
                        .append("images/")
                        .append("fold_back").append(".png");
                Bitmap cardBackbitmap = BackgroundHelper.getBitmapFromAsset(mContext,addressOfImageSB.toString());
                RoundedBitmapDrawable roundedBitmapDrawableBack = RoundedBitmapDrawableFactory.create(getResources(), cardBackbitmap);
                roundedBitmapDrawableBack.setCornerRadius(strokeRadius);
                return   roundedBitmapDrawableBack;
        }
        // Reached only for an index outside 0 to 2: a plain rectangle whose stroke reuses the last
        // case-1 color, or 0, meaning transparent, before any.
        drawable.setStroke(stokeSize,strokeColorCode);
        drawable.setCornerRadius(strokeRadius);
        return drawable;
    }

    /**
     * Works like createDrawableOfShapeCards, but takes the front and back bitmaps from
     * game/body_cart/fold.png and fold_back.png.
     */
    public Drawable createDrawableOfBodyCards(int strokeIndex) {
        addressOfImageSB = new StringBuilder();
        if (drawable == null){
            strokeRadius =  UnitConverter.convertDpToPixel(mContext,strokeRadius);
        }
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        switch (strokeIndex) {
            case 0:
                addressOfImageSB.append(ADDRESS_OF_BODY_CARDS_GAME_RESOURCES)
                        .append("fold")
                        .append(".png");
                Bitmap cardFrontbitmap = BackgroundHelper.getBitmapFromAsset(mContext,addressOfImageSB.toString());
                RoundedBitmapDrawable roundedBitmapDrawableFront = RoundedBitmapDrawableFactory.create(getResources(), cardFrontbitmap);
                roundedBitmapDrawableFront.setCornerRadius(strokeRadius);
                return   roundedBitmapDrawableFront;
            case 1:
                drawable.setColor(Color.parseColor("#FFFFE640"));
                strokeColorCode = Color.parseColor("#FFFFC940");
                drawable.setStroke(stokeSize,strokeColorCode);
                drawable.setCornerRadius(strokeRadius);
                return drawable;
            case 2:
                addressOfImageSB.append("game/body_cart/")
                        .append("fold_back").append(".png");
                Bitmap cardBackbitmap = BackgroundHelper.getBitmapFromAsset(mContext,addressOfImageSB.toString());
                RoundedBitmapDrawable roundedBitmapDrawableBack = RoundedBitmapDrawableFactory.create(getResources(), cardBackbitmap);
                roundedBitmapDrawableBack.setCornerRadius(strokeRadius);
                return   roundedBitmapDrawableBack;

        }
        drawable.setStroke(stokeSize,strokeColorCode);
        drawable.setCornerRadius(strokeRadius);
        return drawable;
    }

    /**
     * The card hands out only paths or a Uri string; the receiver chooses how to play them.
     */
    public interface OnCardInteractionsListener {
        void onSelect(String addressAndNameOfSelectSound);

        void onWrongMove(String addressAndNameOfWrongSound);

        void onCorrectMove(String addressAndNameOfCorrectSound);

        void onClickForSpellListen(String nameOfWord);
    }

}
