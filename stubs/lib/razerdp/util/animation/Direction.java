// Stand-in for BasePopup 2.x (razerdp.util.animation.Direction): the side a translation starts from or goes to.
package razerdp.util.animation;

public enum Direction {
    TOP,
    BOTTOM
}
