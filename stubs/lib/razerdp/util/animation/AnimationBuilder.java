// Stand-in for BasePopup 2.x (razerdp.util.animation.AnimationBuilder): turns the chosen configs into show or dismiss animations.
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    private final List<TranslationConfig> configs = new ArrayList<>();

    AnimationBuilder() {
    }

    public AnimationBuilder withTranslation(TranslationConfig config) {
        configs.add(config);
        return this;
    }

    public Animation toShow() {
        return build(false);
    }

    public Animation toDismiss() {
        return build(true);
    }

    private Animation build(boolean isDismiss) {
        AnimationSet set = new AnimationSet(false);
        long duration = 0;
        for (TranslationConfig config : configs) {
            Animation animation = config.buildAnimation(isDismiss);
            duration = Math.max(duration, animation.getDuration());
            set.addAnimation(animation);
        }
        set.setDuration(duration);
        set.setFillAfter(true);
        return set;
    }
}
