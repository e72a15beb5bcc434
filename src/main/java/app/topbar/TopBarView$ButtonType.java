package app.topbar;

/**
 * NONE hides the button image and removes its click listener. Every other type sets its own icon
 * and action.
 */
public enum TopBarView$ButtonType {

    NONE,
    BACK,
    OPEN_MENU,
    CLOSE_MENU,
    CALL_SERVICE,

}
