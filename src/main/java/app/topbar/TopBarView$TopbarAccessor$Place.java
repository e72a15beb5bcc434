package app.topbar;

import com.moritz.app.R;

/**
 * Each place names the view id under which an attached TopBarView registers itself.
 */
public enum TopBarView$TopbarAccessor$Place {

    MAIN(R.id.topbar_main),
    PANEL(R.id.topbar_panel),
    ;

    final int layoutId;

    TopBarView$TopbarAccessor$Place(int layoutId) {
        this.layoutId = layoutId;
    }

}
