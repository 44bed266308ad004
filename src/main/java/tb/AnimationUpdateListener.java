package tb;

import android.view.animation.Animation;

/**
 * Told of each step of an animation, with its interpolated time (0 to 1).
 */
public interface AnimationUpdateListener {
    void onUpdate(Animation animation, float interpolatedTime);
}
