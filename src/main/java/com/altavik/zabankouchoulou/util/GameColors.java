/*
 * Maps each GameColor to an ARGB background int and a contrasting text color, and picks random
 * colors. Both maps are filled once in the static initializer; the text color is black for the
 * light backgrounds (white, yellow, orange, pink, lemon, silver) and white for the rest.
 */
package com.altavik.zabankouchoulou.util;

import android.graphics.Color;

import com.altavik.zabankouchoulou.enumeration.GameColor;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GameColors {
    /**
     * Fourteen entries; its size also bounds the random index drawn in both getNextRandomColor
     * methods.
     */
    private static Map<GameColor, Integer> backgroundColorsMap;
    private static Map<GameColor, Integer> foregroundColorsMap;


    static {

        backgroundColorsMap = new HashMap<>();
        backgroundColorsMap.put(GameColor.BLACK, Color.BLACK);
        backgroundColorsMap.put(GameColor.WHITE, Color.WHITE);
        backgroundColorsMap.put(GameColor.RED, Color.RED);
        backgroundColorsMap.put(GameColor.GREEN, Color.GREEN);
        backgroundColorsMap.put(GameColor.BLUE, Color.BLUE);
        backgroundColorsMap.put(GameColor.YELLOW, Color.YELLOW);
        backgroundColorsMap.put(GameColor.ORANGE, Color.rgb(255, 160, 00));
        backgroundColorsMap.put(GameColor.PINK, Color.rgb(255, 153, 255));
        backgroundColorsMap.put(GameColor.BROWN, Color.rgb(139, 69, 19));
        backgroundColorsMap.put(GameColor.PURPLE, Color.rgb(153, 0, 153));
        backgroundColorsMap.put(GameColor.LEMON, Color.rgb(167, 221, 21));
        backgroundColorsMap.put(GameColor.MAROON, Color.rgb(157, 8, 3));
        backgroundColorsMap.put(GameColor.GRAY, Color.rgb(100, 100, 100));
        backgroundColorsMap.put(GameColor.SILVER, Color.rgb(192, 192, 192));

        foregroundColorsMap = new HashMap<>();
        foregroundColorsMap.put(GameColor.BLACK, Color.WHITE);
        foregroundColorsMap.put(GameColor.WHITE, Color.BLACK);
        foregroundColorsMap.put(GameColor.RED, Color.WHITE);
        foregroundColorsMap.put(GameColor.GREEN, Color.WHITE);
        foregroundColorsMap.put(GameColor.BLUE, Color.WHITE);
        foregroundColorsMap.put(GameColor.YELLOW, Color.BLACK);
        foregroundColorsMap.put(GameColor.ORANGE, Color.BLACK);
        foregroundColorsMap.put(GameColor.PINK, Color.BLACK);
        foregroundColorsMap.put(GameColor.BROWN, Color.WHITE);
        foregroundColorsMap.put(GameColor.PURPLE, Color.WHITE);
        foregroundColorsMap.put(GameColor.LEMON, Color.BLACK);
        foregroundColorsMap.put(GameColor.MAROON, Color.WHITE);
        foregroundColorsMap.put(GameColor.GRAY, Color.WHITE);
        foregroundColorsMap.put(GameColor.SILVER, Color.BLACK);


    }

    /**
     * The argument must be one of the mapped constants: a missing key yields null, and unboxing it
     * throws NullPointerException. The same holds for getTextColor.
     */
    public static int getBackgroundColor(GameColor gameColor) {
        return backgroundColorsMap.get(gameColor);
    }

    public static int getTextColor(GameColor gameColor) {
        return foregroundColorsMap.get(gameColor);
    }


    /**
     * Draws an index below the map size and takes that position in GameColor.values(), so only the
     * first backgroundColorsMap.size() constants in declaration order can come out; it draws again
     * until the result differs from initialColor. A null initialColor never equals a constant, so
     * the first draw is returned.
     */
    public static GameColor getNextRandomColor(GameColor initialColor) {

        Random r = new Random();
        GameColor gameColor;
        int i1;
        do {
            i1 = r.nextInt(backgroundColorsMap.size());
            gameColor = GameColor.values()[i1];

        } while (gameColor.equals(initialColor));

        return gameColor;
    }

    /**
     * Same index rule as above, with no exclusion; a new Random is created on each call.
     */
    public static GameColor getNextRandomColor() {
        Random r = new Random();
        return GameColor.values()[r.nextInt(backgroundColorsMap.size())];

    }


}
