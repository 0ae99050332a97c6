/*
 * Converts density-independent pixels to pixels by multiplying by the display density; for
 * example, 16 dp at density 2.0 gives 32 px.
 */
package cyraria.appscollider.org.alphabankar.utils;

import android.content.Context;

public class DisplayUtils {
    private Context mContext;

    public DisplayUtils(Context context) {
        mContext = context;
    }

    public float convertDpToPixel(float dp) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }
}
