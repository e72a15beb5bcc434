package app.topbar;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

public final class TopBarView$TopbarAccessor {

    /**
     * Keyed by TopBarView id. Entries are added on attach and removed on detach, and weak
     * references never keep a bar alive.
     */
    SparseArray<WeakReference<TopBarView>> views = new SparseArray<>();

    /**
     * Access the currently bound top-bar for the given location.
     *
     * @param place the location in the interface where the top-bar would be bound.
     * @return TopBarView which could be null
     */
    public TopBarView get(TopBarView$TopbarAccessor$Place place) {
        WeakReference<TopBarView> ref = views.get(place.layoutId);
        // Null when no bar with that id is attached, or when it has been garbage-collected.
        return ref != null ? ref.get() : null;
    }

}
