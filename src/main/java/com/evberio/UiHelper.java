/*
 * Static display helpers that read the screen through the WindowManager's default display and the
 * context's configuration. The width and the dp conversion both go through getDisplayMetrics, so a
 * null context gives them an unfilled metrics object instead of an exception.
 */
package com.evberio;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class UiHelper {
    public final static String TAG = "UiHelper";

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    /**
     * 获取屏幕宽度
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 将dp转换为px
     * @param context 上下文
     * @param dpValue dp值
     * @return 转换的值
     */
    public static float dp2px(Context context, int dpValue) {
        // Multiplies by the density scale without rounding, e.g. 16 dp at density 3.0 gives 48.0
        // px.
        return dpValue * getDisplayMetrics(context).density;
    }

    /**
     * 设备是否横屏
     * @param context 上下文
     * @return 是否横屏
     */
    public static boolean isLandscape(Context context) {
        // A null context counts as landscape; otherwise only ORIENTATION_LANDSCAPE does, so an
        // undefined orientation reports portrait.
        if (context == null) {
            return true;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "landscape");
            return true;
        } else {
            Log.i(TAG, "portrait");
            return false;
        }
    }

}
