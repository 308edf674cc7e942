/*
 * Maps a note's colour id to a colour value for editors, list rows and widgets. The first getColor
 * call resolves all 16 resources of the current theme into a static cache that later calls read.
 */
package com.quavonia.memo.helpers;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.quavonia.memo.R;
import com.quavonia.memo.preferences.Preferences;

import java.util.Random;

/**
 * Note colours: colour id n (0 to 15) is R.color.color(n + 1), or its D variant in the dark theme.
 * The colours of the current theme are kept until clear().
 */
public class ColorHelper {
    private static final int[] LIGHT = {R.color.color1, R.color.color2, R.color.color3, R.color.color4,
            R.color.color5, R.color.color6, R.color.color7, R.color.color8, R.color.color9, R.color.color10,
            R.color.color11, R.color.color12, R.color.color13, R.color.color14, R.color.color15, R.color.color16};
    private static final int[] DARK = {R.color.color1D, R.color.color2D, R.color.color3D, R.color.color4D,
            R.color.color5D, R.color.color6D, R.color.color7D, R.color.color8D, R.color.color9D, R.color.color10D,
            R.color.color11D, R.color.color12D, R.color.color13D, R.color.color14D, R.color.color15D, R.color.color16D};
    private static int[] sColors;

    /**
     * The theme is read only when the cache is empty, so after a theme change clear() must run
     * before the next call, or the old colours stay. Colour id 3 gives R.color.color4, or color4D
     * in the dark theme. An id outside 0 to 15 throws ArrayIndexOutOfBoundsException.
     */
    static int getColor(Context context, int colorId) {
        if (sColors == null) {
            int[] ids = Preferences.getInstance().isDarkTheme(context) ? DARK : LIGHT;
            int[] colors = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                colors[i] = ContextCompat.getColor(context, ids[i]);
            }
            sColors = colors;
        }
        return sColors[colorId];
    }

    public static void clear() {
        sColors = null;
    }

    public static int getRandomColor(Context context) {
        // Returns a colour id from 0 to 15, not a colour value.
        return new Random().nextInt(LIGHT.length);
    }

    public static void setBackgroundEditorColor(Context context, View view, int colorId) {
        view.setBackgroundColor(getColor(context, colorId));
    }

    public static void setBackgroundListColor(Context context, View view, int colorId) {
        view.setBackgroundColor(getColor(context, colorId));
    }

    public static void setBackgroundWidgetColor(Context context, RemoteViews views, int colorId) {
        // Widgets are RemoteViews, so the colour is set by naming the method setBackgroundColor on
        // the view llMain.
        views.setInt(R.id.llMain, "setBackgroundColor", getColor(context, colorId));
    }
}
