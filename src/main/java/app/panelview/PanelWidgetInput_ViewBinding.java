/*
 * ButterKnife binding for PanelWidgetInput: the constructor looks up the three views by id and
 * assigns them to the target's fields, and unbind clears those fields again.
 */
package app.panelview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class PanelWidgetInput_ViewBinding implements Unbinder {
	private PanelWidgetInput target;

	public PanelWidgetInput_ViewBinding(PanelWidgetInput target,
	                                    View view) {
		this.target = target;
		// Throws if a required view is missing or of the wrong type, naming the field in the
		// message.
		target.inputField = Utils.findRequiredViewAsType(view, R.id.input_field,
				"field 'inputField'",
				EditText.class);
		target.inputIcon = Utils.findRequiredViewAsType(view, R.id.input_icon,
				"field 'inputIcon'",
				ImageView.class);
		target.inputLine = Utils.findRequiredView(view, R.id.input_line, "field 'inputLine'");
	}

	@Override
	public void unbind() {
		PanelWidgetInput target = this.target;

		// A second unbind throws, because the first one set target to null.
		if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
		this.target = null;
		target.inputField = null;
		target.inputIcon = null;
		target.inputLine = null;
	}
}
