/*
 * Builds a message box: a frame image centred in the view, sized from the given height and the
 * image's aspect ratio, with a padded scroll view inside it that holds a centred text view. The
 * text starts as a string resource and can be replaced through setText, and taps on the text go to
 * the listener given to setTextMessageClickListener. startViewAnimation makes the frame pulse
 * slightly and the scroll area rock back and forth, both without end. onInterceptTouchEvent lets
 * this view see every touch while still passing it on to the children.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;

/**
 * This view is used for showing messages to user. This view has a message
 * frame image with a scroll view for the text message inside it.
 */
public class MessageView extends FrameLayout {

    public static final int TEXT_BORDER_COLOR = Color.rgb(17, 127, 218);
    public static final int TEXT_BACKGROUND_COLOR = Color.rgb(253, 240, 125);
    public static final int TEXT_COLOR = Color.rgb(2, 64, 149);
    public static final String ADDRESS_OF_IMAGE = "game/global/message_view/";
    static final String NAME_OF_MESSAGE_FRAME = "message_frame_1.png";
    int birdImageHeight;
    int birdImageWidth;
    FrameLayout birdImageView;
    ScrollView scrollView;
    TextView messageTextView;
    int width;
    int height;

    /**
     * This is the main user defined constructor.
     *
     * @param context The given context of the application.
     * @param width   The width of the view in pixels.
     * @param height  The height of the view in pixels.
     */

    public MessageView(Context context, int width, int height) {
        super(context);

        requestDisallowInterceptTouchEvent(false);

        this.width = width;
        this.height = height;

        // Side padding of one twentieth of the width, e.g. 30 px for a 600 px view; the scroll
        // area is narrowed by twice this.
        int linePadding = width / 20;

        Drawable birdDrawable = BackgroundHelper.getDrawableFromAssets(getContext(), ADDRESS_OF_IMAGE + "message_frame_1.png");

        // The frame takes about 77% of the given height, e.g. 390 gives 300.
        birdImageHeight = (int) ((double) height / 1.3);

        birdImageWidth = width / 2 - (linePadding * 2);

        // The frame width comes from its height and the image ratio, so the frame keeps its
        // proportions, e.g. height 300 with ratio 1.5 gives 450.
        birdImageWidth = (int) (birdImageHeight * DisplayScreenUtils.getImageSideRatio(birdDrawable));

        FrameLayout.LayoutParams birdImageLayoutParams = new FrameLayout.LayoutParams(birdImageWidth, birdImageHeight);
        birdImageLayoutParams.gravity = Gravity.CENTER;

        birdImageView = new FrameLayout(getContext());
        birdImageView.setLayoutParams(birdImageLayoutParams);
        BackgroundHelper.setViewBackground(birdImageView, birdDrawable);
        addView(birdImageView);

        // The scroll area gets the height the frame leaves over, e.g. 390 - 300 = 90, and it is
        // centred inside the frame.
        int scrollViewHeight = height - birdImageHeight;

        // One thirtieth of the width, used as the scroll padding and as the text's margin and
        // padding, e.g. 20 px for 600.
        int textMargin = width / 30;

        FrameLayout.LayoutParams scrollViewLayoutParams = new FrameLayout.LayoutParams(width - (linePadding * 2), scrollViewHeight);
        scrollViewLayoutParams.gravity = Gravity.CENTER;

        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(scrollViewLayoutParams);

        scrollView.setPadding(textMargin, textMargin, textMargin, textMargin);

        birdImageView.addView(scrollView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);

        scrollView.addView(linearLayout);

        linearLayout.setBackgroundColor(Color.RED);

        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(textMargin, textMargin, textMargin, textMargin);
        textViewLayoutParams.gravity = Gravity.CENTER;

        messageTextView = new TextView(getContext());

        messageTextView.setLayoutParams(textViewLayoutParams);

        messageTextView.setPadding(textMargin, textMargin, textMargin, textMargin);

        messageTextView.setGravity(Gravity.CENTER);

        messageTextView.setTextColor(TEXT_COLOR);

        messageTextView.setLineSpacing(0, 1.15f);

        String message = getResources().getString(R.string.vote_dialog_when_has_voted);

        messageTextView.setText(message);

        // The font size is 18 dp converted to pixels for the current screen density.
        FontUtils.setViewFont(getContext(), messageTextView, Font.KOODAK, (int) UnitConverter.convertDpToPixel(getContext(), 18));

        linearLayout.addView(messageTextView);

    }

    public void setTextMessageClickListener(OnClickListener listener) {

        if (messageTextView != null)
            messageTextView.setOnClickListener(listener);

    }

    public void setText(CharSequence text) {

        if (messageTextView != null)
            messageTextView.setText(text);

    }

    public void startViewAnimation() {

        AnimatorSet animatorSet = new AnimatorSet();

        PropertyValuesHolder valuesHolderScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.01f, 0.99f, 1.0f);
        PropertyValuesHolder valuesHolderScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.99f, 1.01f, 1.0f);

        // Scale X and Y move in opposite directions by 1%, so the frame squashes and stretches
        // over each 1500 ms cycle.
        ObjectAnimator birdAnimator = ObjectAnimator.ofPropertyValuesHolder(birdImageView, valuesHolderScaleX, valuesHolderScaleY);
        birdAnimator.setInterpolator(new LinearInterpolator());
        birdAnimator.setRepeatCount(ValueAnimator.INFINITE);
        birdAnimator.setRepeatMode(ValueAnimator.INFINITE);
        birdAnimator.setDuration(1500);

        // Pivot at the bottom edge and two thirds across, e.g. a 450 px frame pivots at x 300.
        birdImageView.setPivotY(birdImageHeight);
        birdImageView.setPivotX((birdImageWidth / 3) * 2);

        // The text area tilts 3 degrees each way over 3000 ms, twice the frame's period.
        ObjectAnimator scrollViewAnimator = ObjectAnimator.ofFloat(scrollView, "rotation", 0.0f, 3.0f, -3.0f, 0.0f);
        scrollViewAnimator.setInterpolator(new LinearInterpolator());
        scrollViewAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollViewAnimator.setRepeatMode(ValueAnimator.INFINITE);
        scrollViewAnimator.setDuration(3000);

        scrollView.setPivotY(0);
        // Pivot at the top edge and three fifths of the outer view width, e.g. 360 for a 600 px
        // view.
        scrollView.setPivotX((width / 5) * 3);

        animatorSet.play(birdAnimator).with(scrollViewAnimator);

        animatorSet.start();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each event is handed to this view's own onTouchEvent. Returning false means it is never
        // taken from the children, so the scroll view and text still receive it.
        onTouchEvent(ev);
        return false;
    }
}
