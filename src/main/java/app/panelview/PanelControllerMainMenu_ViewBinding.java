/*
 * Wires the view fields of a PanelControllerMainMenu to the views of its content layout and later
 * detaches them. The constructor finds each required view by id inside the given root and assigns
 * it to the controller. The labels, button list and powered-by logo are cast to their widget
 * types, and a missing view or a view of the wrong type raises an error whose message uses the
 * quoted field text. unbind clears the controller reference first and then nulls every field the
 * constructor set.
 */
package app.panelview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

/**
 * Binding class for the Main Panel content view
 */
public class PanelControllerMainMenu_ViewBinding implements Unbinder
{

    /**
     * Controller being bound; it becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    private PanelControllerMainMenu target;

    public PanelControllerMainMenu_ViewBinding(PanelControllerMainMenu target, View view)
    {
        this.target = target;

        target.greeting = Utils.findRequiredViewAsType(view, R.id.greeting, "field 'greeting'", TextView.class);
        target.credit = Utils.findRequiredViewAsType(view, R.id.credit, "field 'credit'", TextView.class);
        target.menuHeader = Utils.findRequiredView(view, R.id.menu_header, "field 'menuHeader'");
        target.menuFooter = Utils.findRequiredView(view, R.id.menu_footer, "field 'menuFooter'");
        target.buttonList = Utils.findRequiredViewAsType(view, R.id.button_list, "field 'buttonList'", RecyclerView.class);
        target.buttonShare = Utils.findRequiredView(view, R.id.button_share, "field 'buttonShare'");
        target.poweredBy = Utils.findRequiredView(view, R.id.container_powered_by, "field 'poweredBy'");
        target.logoPoweredBy = Utils.findRequiredViewAsType(view, R.id.logo_powered_by, "field 'logoPoweredBy'", ImageView.class);
        target.labelPoweredBy = Utils.findRequiredViewAsType(view, R.id.label_powered_by, "field 'labelPoweredBy'", TextView.class);
    }

    @Override
    public void unbind()
    {
        PanelControllerMainMenu target = this.target;
        // A binding can be cleared only once, so a second unbind throws here instead of nulling
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.greeting = null;
        target.credit = null;
        target.menuHeader = null;
        target.menuFooter = null;
        target.buttonList = null;
        target.buttonShare = null;
        target.poweredBy = null;
        target.logoPoweredBy = null;
        target.labelPoweredBy = null;
    }

}
