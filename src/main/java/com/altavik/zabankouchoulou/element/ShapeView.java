package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.widget.ImageView;

/**
 * One shape of the shape finding game: an image view that knows the shape's name and the offset
 * that centres it inside its grid cell (the rest position of its shake).
 */
public class ShapeView extends ImageView {

    private final String name;
    private int xOnShape;
    private int yOnShape;

    public ShapeView(Context context, String name) {
        super(context);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getXonShape() {
        return xOnShape;
    }

    public void setXonShape(int xOnShape) {
        this.xOnShape = xOnShape;
    }

    public void setYonShape(int yOnShape) {
        this.yOnShape = yOnShape;
    }
}
