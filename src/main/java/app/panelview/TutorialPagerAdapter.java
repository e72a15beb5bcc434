/*
 * Pages the tutorial bitmaps into a ViewPager, each as a new BitmapPageView that is added to and
 * removed from the container.
 */
package app.panelview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class TutorialPagerAdapter extends PagerAdapter {

    private PanelControllerTutorial tutorial;

    public TutorialPagerAdapter(PanelControllerTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public int getCount() {
        // Add one for transition page.
        return tutorial.pageCount + 1;
    }

    /**
     * Identity comparison works because instantiateItem returns the page view itself as the key.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Create page and assign bitmap.
        BitmapPageView page = new BitmapPageView(tutorial.context);
        // The extra index equal to pageCount gets no bitmap and so draws blank.
        // TutorialPageChangeListener navigates back when that page is selected.
        if (position < tutorial.pageCount) {
            page.bitmap = tutorial.pageBitmaps.get(position);
        }
        // Insert to container.
        container.addView(page);
        // Return the page as the object:
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
