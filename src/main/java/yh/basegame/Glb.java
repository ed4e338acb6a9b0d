package yh.basegame;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.graphics.TypefaceCompat;

import com.garterex.R;

/**
 * Globals of the game views: the context, and the scale from the 1080x1920 design size to pixels.
 */
public class Glb {
    public static Context context;
    public static float scale = 1f;
    public static float DevWidth = 1080f;
    public static float DevHeight = 1920f;

    public static void init(ChengYuActivity activity) {
        context = activity;
        scale = activity.getResources().getDisplayMetrics().widthPixels / DevWidth;
    }

    /**
     * Places a view of design size w x h with its centre at design point (x, y).
     */
    public static void setPosition(View view, float w, float h, float x, float y) {
        view.setTranslationX((x - w * 0.5f) * scale);
        view.setTranslationY((y - h * 0.5f) * scale);
    }

    public static Typeface getMsYaHeiTypeface() {
        return TypefaceCompat.createFromResourcesFontFile(context, context.getResources(), R.font.msyhbd, "", 0);
    }
}
