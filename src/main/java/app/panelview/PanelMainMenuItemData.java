/*
 * Immutable menu entry: title, icon resource id and the Runnable run on click.
 */
package app.panelview;

final class PanelMainMenuItemData {
	final int      iconResource;
	final String   title;
	final Runnable action;

	PanelMainMenuItemData(String title, int iconResource, Runnable action) {
		this.iconResource = iconResource;
		this.title = title;
		this.action = action;
	}

	PanelMainMenuItemData(String title, Runnable action) {
		this.title = title;
		this.action = action;
		// Without an icon the id is 0, which Android never hands out as a resource id.
		this.iconResource = 0;
	}
}
