package app.panelview;

import android.support.v4.view.al;

final class TutorialPageChangeListener implements al {

    private PanelControllerTutorial tutorial;

    TutorialPageChangeListener(PanelControllerTutorial tutorial) {
        this.tutorial = tutorial;
    }

    /**
     * Page index pageCount is the extra transition page added by TutorialPagerAdapter. It never
     * reaches the indicator.
     */
    @Override
    public void a(int index) {

        // Ignore the event while the panel is not attached.
        if (!tutorial.isAttached()) {
            return;
        }

        // End of tutorial on the outside page.
        if (index >= tutorial.pageCount) {
            tutorial.endTutorial();
            return;
        }

        // Update the indicator
        tutorial.currentPage = index;
        // currentPage is only assigned here, so it always stays below pageCount.
        tutorial.pageIndicator.setSelectedPage(index);

    }

}
