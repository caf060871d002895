/*
 * A square frame with a flower asset as its background, placed at given coordinates. The
 * constructor stores the side length and position, then calls build, which applies them.
 */
package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.widget.FrameLayout;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;

public class WhiteFlowerBackground extends FrameLayout {
	
	Context mContext;
	int buttonFlowerHeight;
	
	int screenWidth;
	int screenHeight;
	
	static final String ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES = "game/global/navigation/";
	static final String NAME_OF_FLOWER_BACKGROUND_ICON = "bg_flower.png";
	
	int flowerX;
	int flowerY;
	
	public WhiteFlowerBackground(Context context, int buttonFlowerHeight, int x, int y) {
		super(context);
		this.mContext = context;
		this.buttonFlowerHeight = buttonFlowerHeight;
		flowerX = x;
		flowerY = y;
		build();
	}
	
	private void calculateDimensions(){
		
		screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
		screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
		if(screenHeight > screenWidth){
			int temp = screenHeight;
			screenHeight = screenWidth;
			
			screenWidth = temp;
		}
		
		buttonFlowerHeight = (int) (screenHeight / 6.92);
	}
	
	public void build(){
		// buildFlowerHeight is used for both width and height, so the flower is always square.
		FrameLayout.LayoutParams  paramsFlowerLeft = new FrameLayout.LayoutParams(buttonFlowerHeight, buttonFlowerHeight);
		
		BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_FLOWER_BACKGROUND_ICON);
		// setX and setY place the view at flowerX, flowerY in pixels within its parent.
		this.setX(flowerX);
		this.setY(flowerY);
		
		// 2 px of top padding, in raw pixels rather than dp.
		this.setPadding(0, 2, 0 ,0);
		this.setLayoutParams(paramsFlowerLeft);
	}
}
