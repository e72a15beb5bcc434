package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.moritz.app.R;

/**
 * This class implements a view that provides basic functionality
 * necessary to display a graphic representation of a pager to a user.<br>
 * The number of pages to display can be set using the default method.
 */
public class PageIndicator extends FrameLayout
{
    /**
     * The container for the dots.
     */
    private LinearLayout dotContainer;

    /**
     * The view to display the current page.
     */
    private ImageView selectionView;

    /**
     * The number of pages to display.
     */
    private int pageCount = 0;

    /**
     * Default constructor. Initializes this view with the default view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     */
    public PageIndicator (Context context)
    {
        super(context);
    }

    /**
     * Default constructor. Initializes this view with the default view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public PageIndicator (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Default constructor. Initializes this view with the default view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *           theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *          in the resources that specifies a default value for the view.
     */
    public PageIndicator (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the number of pages that the view displays.
     *
     * @param pageCount The number of pages to display.
     */
    public final void setPageCount(int pageCount)
    {
        // Set pageCount
        this.pageCount = pageCount;

        // Keep a reference to the context - without a context nothing can be done
        Context context = getContext();
        // pageCount is stored before this check, so onAttachedToWindow can build the dots later.
        if (context == null) return;

        // Create dot container
        if (dotContainer == null)
        {
            dotContainer = new LinearLayout(context);
            dotContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            dotContainer.setOrientation(LinearLayout.HORIZONTAL);
            // The container is created once and reused; only the dots are rebuilt on each call.
            addView(dotContainer);
        }

        // Clear dot container
        dotContainer.removeAllViews();

        // Calculate margin between the dots
        float marginDp = 10f;
        // Screen density in dots per inch
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Converts 10 dp to pixels; densityDpi / 160 is the dp scale, so 480 dpi gives 30 px,
        // truncated to an int.
        int margin = (int) ((densityDpi / DisplayMetrics.DENSITY_DEFAULT) * marginDp);

        for (int i = 0; i < pageCount; i++)
        {
            ImageView dot = new ImageView(context);
            dot.setImageResource(R.drawable.icon_page_indicator_dot);

            // Add image view to linear layout
            dotContainer.addView(dot);

            // The margin goes before every dot except the first, so n dots have n - 1 gaps.
            if (i > 0)
            {
                // Add margin to next view in layout
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dot.getLayoutParams();
                // addView has already given the dot LinearLayout params, which are margin params;
                // the requestLayout below applies the change.
                layoutParams.leftMargin = margin;
            }
        }

        // Create selection view, if not yet created
        if (selectionView == null)
        {
            // Added after the container, so the selection is drawn above the dots. It is created
            // once and reused.
            selectionView = new ImageView(context);
            selectionView.setImageResource(R.drawable.icon_page_indicator_selection);
            addView(selectionView);
        }

        requestLayout();
    }

    /**
     * Moves the selection of the view to a new dot on screen.
     *
     * @param position The index of the dot to select.
     */
    public final void moveSelectionTo(int position)
    {
        // Get child view based on the specified position
        View currentDot = dotContainer.getChildAt(position);
        // position must lie within [0, pageCount) and the view must be attached, or this throws.
        // Before the first layout pass getLeft is 0.
        int left = currentDot.getLeft();
        // Update position of the selection view
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) selectionView.getLayoutParams();
        // Dot positions are relative to the container, which sits at this frame's left edge, so
        // the same value aligns the selection.
        layoutParams.leftMargin = left;
        selectionView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Detaching removes all views, so each attach rebuilds the dots from the stored pageCount;
        // the layout editor shows 5.
        super.onAttachedToWindow();

        // Create demo content in edit mode
        setPageCount(isInEditMode() ? 5 : pageCount);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Clean up view
        removeAllViews();
        // Cleared so the next setPageCount creates fresh views instead of touching removed ones.
        dotContainer = null;
        selectionView = null;
    }
}
