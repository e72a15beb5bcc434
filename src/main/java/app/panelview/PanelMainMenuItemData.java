package app.panelview;

final class PanelMainMenuItemData {
	final int      order;
	final String   title;
	final Runnable action;

	PanelMainMenuItemData(String title, int order, Runnable action) {
		this.order = order;
		this.title = title;
		this.action = action;
	}

	PanelMainMenuItemData(String title, Runnable action) {
		this.title = title;
		this.action = action;
		this.order = 0;
	}
}
