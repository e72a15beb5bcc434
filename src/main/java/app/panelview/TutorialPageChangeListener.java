package app.panelview;

import android.support.v4.view.ViewPager;

final class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

    private PanelControllerTutorial tutorial;

    TutorialPageChangeListener(PanelControllerTutorial tutorial) {
        this.tutorial = tutorial;
    }

    /**
     * Page index pageCount is the extra transition page added by TutorialPagerAdapter. It never
     * reaches the indicator.
     */
    @Override
    public void onPageSelected(int index) {

        // Ignore the event while the panel is not attached.
        if (!tutorial.isAttached()) {
            return;
        }

        // End of tutorial on the outside page.
        if (index >= tutorial.pageCount) {
            PanelControllerTutorial.navigateBack();
            return;
        }

        // Update the indicator
        tutorial.currentPage = index;
        // currentPage is only assigned here, so it always stays below pageCount.
        tutorial.pageIndicator.moveSelectionTo(index);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
