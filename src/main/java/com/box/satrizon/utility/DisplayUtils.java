/*
 * Converts dp to pixels using screen density: at density 2.0, 16 dp becomes 32 px.
 */
package com.box.satrizon.utility;

import android.content.Context;

public class DisplayUtils {
    public static float dpToPx(float dp, Context ctx) {
        return dp * getDensity(ctx);
    }

    public static float getDensity(Context ctx) {
        return ctx.getResources().getDisplayMetrics().density;
    }
}
