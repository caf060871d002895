// Stand-in for the ClickableAreasImage library (at.lukle.clickableareasimage), which is not served
// by Maven Central: listens to taps on the attacher's image and tells the listener the item of
// the first area under the tap.
package at.lukle.clickableareasimage;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ClickableAreasImage implements PhotoViewAttacher.OnPhotoTapListener {

    private final PhotoViewAttacher attacher;
    private final OnClickableAreaClickedListener listener;
    private List<ClickableArea> clickableAreas = new ArrayList<>();

    public ClickableAreasImage(PhotoViewAttacher attacher, OnClickableAreaClickedListener listener) {
        this.attacher = attacher;
        this.listener = listener;
        attacher.setOnPhotoTapListener(this);
    }

    public void setClickableAreas(List<ClickableArea> clickableAreas) {
        this.clickableAreas = clickableAreas;
    }

    /**
     * x and y are the tap's place as fractions of the drawable's width and height; the areas are
     * in dp of the drawable's own size.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        Drawable drawable = attacher.getImageView().getDrawable();
        if (drawable == null || listener == null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        float dpX = x * drawable.getIntrinsicWidth() / density;
        float dpY = y * drawable.getIntrinsicHeight() / density;
        for (ClickableArea area : clickableAreas) {
            if (area.contains(dpX, dpY)) {
                listener.onClickableAreaTouched(area.item);
                return;
            }
        }
    }
}
