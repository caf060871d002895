// Stand-in for the ClickableAreasImage library (at.lukle.clickableareasimage), which is not served
// by Maven Central: told the item of the area that was tapped.
package at.lukle.clickableareasimage;

public interface OnClickableAreaClickedListener {
    void onClickableAreaTouched(Object item);
}
