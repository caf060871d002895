/*
 * Builds the overlay controls for video playback: a close button top-left, a mute button
 * top-right, a bottom-right row with a circular progress and remaining-time text, and a loading
 * spinner in the center. The constructor creates the views, then their layout params, then adds
 * them. That order is required because adding needs both views and params. Sizes come from theme
 * dp values turned into pixels, and colors from theme strings. The getters hand the child views to
 * the caller, who updates them; this view keeps no playback state.
 */
package com.dallero.sdk.View.Video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.View.Defined.CircleProgressLayout;
import com.dallero.sdk.View.Defined.CustomTextView;
import com.dallero.sdk.View.helper.LayoutSizer;
import com.dallero.sdk.utils.FileUtils;
import com.dallero.sdk.utils.ErrorLogger;
import com.dallero.sdk.utils.theme.ThemeConfig;

public class ControllerView extends RelativeLayout {

    private ImageView closeButton, muteButton;
    private CircleProgressLayout progressLayout;
    private LinearLayout loadingContainer;
    private ProgressBar loadingBar;
    private CustomTextView remainingTimeView;
    private RelativeLayout.LayoutParams closeParams, muteParams, loadingContainerParams,
            loadingParams, leftBottomParams;
    private LinearLayout.LayoutParams progressParams, remainingParams;
    private Context context;

    private String logTag = "ControllerView";

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createViews();
        createLayoutParams();
        addChildViews();
    }

    private void createLayoutParams() {
        createRemainingParams();
        createProgressParams();
        createContainerParams();
        createCloseParams();
        createMuteParams();
        createLoadingParams();
        createLeftBottomParams();
    }

    private void addChildViews() {
        addView(closeButton, closeParams);
        addView(muteButton, muteParams);

        loadingContainer.addView(progressLayout, progressParams);
        loadingContainer.addView(remainingTimeView, remainingParams);

        addView(loadingContainer, loadingContainerParams);
        addView(loadingBar, loadingParams);
    }

    private void createViews() {
        closeButton = new ImageView(context);
        muteButton = new ImageView(context);

        progressLayout = new CircleProgressLayout(context);

        loadingBar = new ProgressBar(context);

        remainingTimeView = new CustomTextView(context);
        remainingTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Color.parseColor throws on a string it cannot parse, so the theme must return a valid
        // color string such as "#RRGGBB".
        remainingTimeView.setTextColor(Color.parseColor(ThemeConfig.getRemainingTimeColor(context)));
        remainingTimeView.setGravity(Gravity.CENTER);

        loadingContainer = new LinearLayout(context);
        loadingContainer.setOrientation(LinearLayout.HORIZONTAL);
        loadingContainer.setGravity(Gravity.CENTER);

        // Each icon is loaded from a resource file. A failure is only logged, and the button is
        // still added, just with no image.
        try {
            closeButton.setImageURI(Uri.fromFile(FileUtils.getResourceFile(context, FileUtils.CLOSE_ICON)));
        } catch (Exception e) {
            ErrorLogger.log(context, e, logTag, "init");
        }

        try{
            muteButton.setImageURI(Uri.fromFile(FileUtils.getResourceFile(context, FileUtils.MUTE_ICON)));
        } catch (Exception e){
            ErrorLogger.log(context, e, logTag, "init");
        }

        setupBackground();
    }

    /**
     * Builds a two-layer drawable: a solid background and a progress fill clipped from the start
     * edge. The layers get the platform background and progress ids that a ProgressBar uses to
     * find them.
     */
    private void setupBackground() {
        ShapeDrawable bg = new ShapeDrawable();
        bg.getPaint().setStyle(Paint.Style.FILL);
        bg.getPaint().setColor(Color.parseColor(ThemeConfig.getProgressBackgroundColor(context)));

        ShapeDrawable progress = new ShapeDrawable();
        progress.getPaint().setStyle(Paint.Style.FILL);
        progress.getPaint().setColor(Color.parseColor(ThemeConfig.getProgressColor(context)));

        // A horizontal ClipDrawable shows only the part of the fill set by its level, growing from
        // the start side.
        ClipDrawable progressDrawable = new ClipDrawable(progress, Gravity.START,
                ClipDrawable.HORIZONTAL);

        Drawable[] layers = new Drawable[]{
                bg,
                progressDrawable};

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
    }

    private void createCloseParams() {
        // The close button is a square of the theme's button size, with the default margin on all
        // sides.
        int closeSize = LayoutSizer.toPixels(context, ThemeConfig.getButtonSize(context));
        int closeMargin = LayoutSizer.toPixels(context,
                LayoutSizer.DEFAULT_MARGIN);

        closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        // The START rule is added on API 17 and up, and the LEFT rule is kept so older versions
        // place the button the same way.
        if (Build.VERSION.SDK_INT >= 17)
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_START, 1);

        closeParams.setMargins(closeMargin, closeMargin, closeMargin, closeMargin);
    }

    private void createMuteParams() {
        int closeSize = LayoutSizer.toPixels(context, ThemeConfig.getButtonSize(context));
        int closeMargin = LayoutSizer.toPixels(context,
                LayoutSizer.DEFAULT_MARGIN);

        muteParams = new LayoutParams(closeSize, closeSize);
        muteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        muteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        // On API 17 and up the END rule joins RIGHT, so the mute button mirrors the close button
        // on the other side.
        if (Build.VERSION.SDK_INT >= 17)
            muteParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);

        muteParams.setMargins(closeMargin, closeMargin, closeMargin, closeMargin);
    }

    private void createContainerParams() {
        loadingContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The progress row is pinned to the bottom-right corner and wraps its content.
        loadingContainerParams.addRule(ALIGN_PARENT_BOTTOM, 1);
        loadingContainerParams.addRule(ALIGN_PARENT_RIGHT, 1);
    }

    private void createProgressParams() {
        int progressWidth = LayoutSizer.toPixels(context, ThemeConfig.getProgressSize(context));
        // The progress circle is square, with the same theme size for both sides.
        int progressHeight = progressWidth;
        progressParams = new LinearLayout.LayoutParams(progressWidth, progressHeight);

        int progressMargin = LayoutSizer.toPixels(context,
                LayoutSizer.DEFAULT_MARGIN);
        progressParams.setMargins(progressMargin, progressMargin, progressMargin, progressMargin);
    }

    private void createRemainingParams() {
        // A width of 0 with weight 1 gives the text the width left in the horizontal row after the
        // progress circle.
        remainingParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        remainingParams.gravity = Gravity.CENTER;
        remainingParams.weight = 1;
    }

    private void createLeftBottomParams() {
        leftBottomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftBottomParams.addRule(ALIGN_PARENT_LEFT, 1);
        leftBottomParams.addRule(ALIGN_PARENT_BOTTOM, 1);
        int margin = LayoutSizer.toPixels(context,
                LayoutSizer.DEFAULT_MARGIN);
        leftBottomParams.setMargins(margin, margin, margin, margin);
    }

    private void createLoadingParams() {
        // The center spinner uses the same theme size as the progress circle.
        int loadingSize = LayoutSizer.toPixels(context, ThemeConfig.getProgressSize(context));

        loadingParams = new LayoutParams(loadingSize, loadingSize);
        loadingParams.addRule(CENTER_HORIZONTAL, 1);
        loadingParams.addRule(CENTER_VERTICAL, 1);
    }

    /**
     * The getters return the live child views, so changes the caller makes show directly in this
     * overlay.
     */
    public ProgressBar getLoading() {

        return loadingBar;
    }

    public ImageView getmClose() {
        return closeButton;
    }

    public ImageView getmMute() {
        return muteButton;
    }

    public CircleProgressLayout getmProgress() {
        return progressLayout;
    }

    public CustomTextView getmRemainingTime() {
        return remainingTimeView;
    }
}
