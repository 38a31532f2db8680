// Stand-in for BasePopup 2.x (razerdp.util.animation.TranslationConfig): a slide by the view's own height from or to a side.
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class TranslationConfig {

    public static final TranslationConfig FROM_TOP = new TranslationConfig().from(Direction.TOP);
    public static final TranslationConfig TO_TOP = new TranslationConfig().to(Direction.TOP);
    public static final TranslationConfig FROM_BOTTOM = new TranslationConfig().from(Direction.BOTTOM);
    public static final TranslationConfig TO_BOTTOM = new TranslationConfig().to(Direction.BOTTOM);

    private long duration = 300;
    /** Offsets in multiples of the view's height: -1 is one height up, 1 one height down. */
    private float fromY;
    private float toY;
    private boolean hasTo;

    public TranslationConfig duration(long duration) {
        this.duration = duration;
        return this;
    }

    public TranslationConfig from(Direction direction) {
        fromY = offset(direction);
        return this;
    }

    public TranslationConfig to(Direction direction) {
        toY = offset(direction);
        hasTo = true;
        return this;
    }

    private static float offset(Direction direction) {
        return direction == Direction.TOP ? -1f : 1f;
    }

    /** A dismiss made from a "from" config plays it backwards, so the view leaves the way it came. */
    Animation buildAnimation(boolean isDismiss) {
        Animation animation = isDismiss && !hasTo
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
