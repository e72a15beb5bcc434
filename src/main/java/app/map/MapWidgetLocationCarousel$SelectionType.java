package app.map;

/**
 * The source of a selection in the location carousel: a click on an item, a scroll by the user, or a selection the
 * carousel makes by itself.
 */
public enum MapWidgetLocationCarousel$SelectionType {
    BY_USER_INPUT_CLICK,
    BY_USER_INPUT_SCROLL,
    BY_AUTO_SELECTION
}
