package app.panelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.moritz.app.R;

/**
 * A single button-item in the main-menu
 */
public class PanelControllerMainMenuItem extends FrameLayout {


    //--- Attributes ---//

    // view
    @BindView(R.id.icon)
    protected ImageView icon;
    @BindView(R.id.caption)
    protected TextView caption;


    //--- Constructors ---//

    /**
     * Default constructor
     */
    public PanelControllerMainMenuItem (Context context) {
        this(context, null);
    }

    /**
     * Constructor with attributes
     */
    public PanelControllerMainMenuItem (Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //--- Methods ---//

    /** Inflates this item */
    public static PanelControllerMainMenuItem inflate(Context context) {
        // The layout's root element must be this class, or the cast fails. With no parent, the
        // item's layout params stay unresolved until it is added to a parent.
        return (PanelControllerMainMenuItem) LayoutInflater.from(context).inflate(R.layout.panel_content_main_menu_item, null);
    }

    /** Runs the runnable on click event */
    private static void runClick (Runnable run, View view) {
        // A null runnable leaves the item clickable but without any effect.
        if (run != null) run.run();
    }


    //--- Setter ---//

    /**
     * Sets the ID of an image-resource of the icon (0 hides the icon)
     */
    public final void setIconResource (int imageRes) {
        // 0 is never a valid resource ID, so it serves as the value that hides the icon.
        if (imageRes == 0) {
            icon.setVisibility(View.GONE);
        }
        else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(imageRes);
        }
    }

    /**
     * Sets the runnable that is run on a click of this item
     */
    public final void setOnItemClick (final Runnable click) {
        // Replaces any earlier listener, and setting it also makes the item clickable.
        setOnClickListener((view) -> runClick(click, view));
    }

    /**
     * Sets the caption of the main button
     */
    public final void setCaption (String title) {
        caption.setText(title);
    }


    //--- Overridden Methods ---//

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so binding cannot happen in the
        // constructor.
        ButterKnife.bind(this);

        // Items start without an icon until setIconResource receives a nonzero ID.
        setIconResource(0);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
}
