package com.altavik.zabankouchoulou.element;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altavik.game.util.BackgroundHelper;

/**
 * The flag beside the word picture of the animals-alphabet game: a pole with a cloth that holds
 * two buttons, one showing the animal's real picture and one playing its voice. It is hidden
 * while the word is being built and raised up the pole once the word is solved.
 */
public class Flag extends FrameLayout {

    static final String ADDRESS_OF_FLAG_IMAGES = "game/animals_alphabet_game/images/";
    static final String NAME_OF_POLE_IMAGE = "flag_pole.png";
    static final String NAME_OF_CLOTH_IMAGE = "flag_cloth.png";
    static final String NAME_OF_SHOW_IMAGE_BUTTON_IMAGE = "flag_show_image.png";
    static final String NAME_OF_PLAY_VOICE_BUTTON_IMAGE = "flag_play_voice.png";
    static final int SHOW_FLAG_DURATION = 1000;

    ImageView poleImageView;
    LinearLayout clothLayout;
    ImageButton showImageButton, playVoiceButton;
    int flagHeight;
    int clothHeight;

    /**
     * The pole takes an eighth of the width at the left; the cloth fills the rest of the width and
     * half of the height, the two buttons stacked on it.
     */
    public Flag(Context context, int width, int height, boolean hasVoice) {
        super(context);
        flagHeight = height;
        int poleWidth = width / 8;
        int clothWidth = width - poleWidth;
        clothHeight = height / 2;
        int buttonSide = Math.min(clothWidth, clothHeight / 2) * 4 / 5;

        poleImageView = new ImageView(context);
        LayoutParams poleParams = new LayoutParams(poleWidth, height);
        poleParams.gravity = Gravity.LEFT;
        poleImageView.setLayoutParams(poleParams);
        BackgroundHelper.setBackgroundFromAssets(poleImageView, ADDRESS_OF_FLAG_IMAGES + NAME_OF_POLE_IMAGE);
        addView(poleImageView);

        clothLayout = new LinearLayout(context);
        clothLayout.setOrientation(LinearLayout.VERTICAL);
        clothLayout.setGravity(Gravity.CENTER);
        clothLayout.setLayoutParams(new LayoutParams(clothWidth, clothHeight));
        clothLayout.setX(poleWidth);
        BackgroundHelper.setBackgroundFromAssets(clothLayout, ADDRESS_OF_FLAG_IMAGES + NAME_OF_CLOTH_IMAGE);
        addView(clothLayout);

        showImageButton = new ImageButton(context);
        showImageButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSide, buttonSide));
        BackgroundHelper.setBackgroundFromAssets(showImageButton, ADDRESS_OF_FLAG_IMAGES + NAME_OF_SHOW_IMAGE_BUTTON_IMAGE);
        clothLayout.addView(showImageButton);

        playVoiceButton = new ImageButton(context);
        playVoiceButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSide, buttonSide));
        BackgroundHelper.setBackgroundFromAssets(playVoiceButton, ADDRESS_OF_FLAG_IMAGES + NAME_OF_PLAY_VOICE_BUTTON_IMAGE);
        clothLayout.addView(playVoiceButton);

        setHasVoice(hasVoice);
    }

    /**
     * Shows the voice button only for animals that have a voice; INVISIBLE keeps the picture
     * button in its place.
     */
    public void setHasVoice(boolean hasVoice) {
        playVoiceButton.setVisibility(hasVoice ? View.VISIBLE : View.INVISIBLE);
    }

    public void setShowImageButtonClickListener(OnClickListener listener) {
        showImageButton.setOnClickListener(listener);
    }

    public void setPlayVoiceButtonClickListener(OnClickListener listener) {
        playVoiceButton.setOnClickListener(listener);
    }

    /**
     * Hides pole and cloth and lowers the cloth to the foot of the pole, where the next raise
     * starts.
     */
    public void hideViews() {
        poleImageView.setVisibility(View.INVISIBLE);
        clothLayout.setVisibility(View.INVISIBLE);
        clothLayout.setY(flagHeight - clothHeight);
    }

    /**
     * Shows the pole and raises the cloth from its foot to its top.
     */
    public void startShowFlagAnimation() {
        poleImageView.setVisibility(View.VISIBLE);
        clothLayout.setVisibility(View.VISIBLE);
        ObjectAnimator raise = ObjectAnimator.ofFloat(clothLayout, "y", flagHeight - clothHeight, 0);
        raise.setDuration(SHOW_FLAG_DURATION);
        raise.setInterpolator(new DecelerateInterpolator());
        raise.start();
    }
}
