/*
 * Shows one letter as an image loaded from the assets, with the letter name as the file name: "b"
 * loads "game/global/letter/images/letters/b.png". WordNameBox builds one of these per character.
 */
package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;

public class SimpleLetter extends ImageView{
	
	static final String ADDRESS_OF_LETTER_IMAGES = "game/global/letter/images/letters";
	
	
	public SimpleLetter(Context context , String letterName) {
		super(context);
		Drawable letterDrawable = BackgroundHelper.getDrawableFromAssets(context,  ADDRESS_OF_LETTER_IMAGES + "/" +
				 letterName + ".png");
		this.setImageDrawable(letterDrawable);
	}

}
