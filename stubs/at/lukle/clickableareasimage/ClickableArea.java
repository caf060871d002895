// Stand-in for the ClickableAreasImage library (at.lukle.clickableareasimage): a rectangle of an
// image, in dp of the image's own size, and the item it stands for.
package at.lukle.clickableareasimage;

public class ClickableArea {

    final int x;
    final int y;
    final int w;
    final int h;
    final Object item;

    public ClickableArea(int x, int y, int w, int h, Object item) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.item = item;
    }

    boolean contains(float dpX, float dpY) {
        return dpX >= x && dpX < x + w && dpY >= y && dpY < y + h;
    }
}
