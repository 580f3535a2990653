/*
 * Two fixed banner sizes in dp, turned into whole pixels for a context's screen density.
 */
package unnamed;

import android.content.Context;

/**
 * Banner sizes: PHONE 320x50 dp, TABLET 728x90 dp. getWidth and getHeight give pixels for the
 * context's screen density.
 */
public enum AdSize {
    PHONE(320, 50),
    TABLET(728, 90);

    private final int widthDp;
    private final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidth(Context context) {
        // The result is rounded: PHONE at density 1.5 is 480 px wide, and TABLET at 1.5 is 1092 px
        // wide.
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    public int getHeight(Context context) {
        // PHONE at density 2.0 is 100 px tall, and TABLET at 1.5 is 135 px tall.
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
