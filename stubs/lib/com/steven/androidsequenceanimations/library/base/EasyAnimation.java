// Stand-in for the androidsequenceanimations EasyAnimation: view animation steps played one after another.
package com.steven.androidsequenceanimations.library.base;

import android.view.View;

public final class EasyAnimation {
    /** One step of an animation; it runs next when it has finished. */
    public interface Step {
        void play(View view, Runnable next);
    }

    private final Step step;

    private EasyAnimation(Step step) {
        this.step = step;
    }

    public static EasyAnimation with(Step step) {
        return new EasyAnimation(step);
    }

    public void playOn(View view) {
        step.play(view, () -> {
        });
    }

    public static Step sequence(Step... steps) {
        return (view, next) -> playFrom(steps, 0, view, next);
    }

    private static void playFrom(Step[] steps, int index, View view, Runnable next) {
        if (index == steps.length) {
            next.run();
        } else {
            steps[index].play(view, () -> playFrom(steps, index + 1, view, next));
        }
    }

    public static Step delayTime(long millis) {
        return (view, next) -> view.postDelayed(next, millis);
    }

    /** Scales the view to scale on both axes. */
    public static Step scaleTo(long millis, float scale) {
        return (view, next) -> view.animate().scaleX(scale).scaleY(scale).setDuration(millis).withEndAction(next);
    }

    /** Moves the view by dx, dy pixels from where it is. */
    public static Step moveBy(long millis, float dx, float dy) {
        return (view, next) -> view.animate().translationXBy(dx).translationYBy(dy).setDuration(millis).withEndAction(next);
    }
}
