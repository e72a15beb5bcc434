package app.topbar;

/**
 * Colour scheme of the top bar: PRIMARY or SECONDARY background, icons and logo.
 */
public enum TopBarView$BarStyle {

    PRIMARY,
    SECONDARY,

}
