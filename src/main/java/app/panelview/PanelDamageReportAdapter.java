/*
 * Lists damage descriptions as text rows: each string item is shown in the label_caption TextView
 * of a freshly inflated panel_content_damage_report_item layout.
 */
package app.panelview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.moritz.app.R;

final class PanelDamageReportAdapter extends ArrayAdapter<String> {
	PanelDamageReportAdapter(Context context) {
		// Layout resource 0 is passed because getView is overridden, so ArrayAdapter never
		// inflates a row itself.
		super(context, 0);
	}

	@NonNull @Override
	public final View getView(int position, View view, @NonNull ViewGroup parent) {
		Context      context                 = this.getContext();
		LayoutInflater inflater              = LayoutInflater.from(context);
		View           panelContentItemView = inflater.inflate(R.layout.panel_content_damage_report_item, null);
		String damage = this.getItem(position);

		((TextView) panelContentItemView.findViewById(R.id.label_caption)).setText(damage);

		return panelContentItemView;
	}
}
