// Stand-in for BasePopup 2.x (razerdp.util.animation.AnimationHelper): entry point for building popup animations.
package razerdp.util.animation;

public class AnimationHelper {

    public static AnimationBuilder asAnimation() {
        return new AnimationBuilder();
    }
}
