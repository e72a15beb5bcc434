/*
 * Card widget that lists billing addresses as tappable text rows and marks the selected one with
 * inverted colors. create inflates the layout, stores the listener, list and selection, and builds
 * one row per address; tapping a row stores that address, reports it to the listener and restyles
 * every row. The two lifecycle hooks do nothing.
 */
package app.cardview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.di.AppModule;
import app.model.BillingAddress;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardWidgetBillingAddressPicker extends LinearLayout
    implements CardWidgetLifecycle {

  @BindView(R.id.picker_address)
  protected LinearLayout picker;

  @BindView(R.id.text_rationale)
  protected TextView rationale;

  protected EventBus eventBus;

  private BillingAddressListener listener;
  private BillingAddress selectedAddress;
  private List<BillingAddress> addresses;
  private Unbinder unbinder;

  public CardWidgetBillingAddressPicker(Context context) {
    this(context, null);
  }

  public CardWidgetBillingAddressPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    AppModule.getComponent().inject(this);
  }

  public static CardWidgetBillingAddressPicker create(Context context,
                                                      BillingAddressListener listener,
                                                      List<BillingAddress> addresses,
                                                      BillingAddress selected) {
    LayoutInflater inflater = LayoutInflater.from(context);
    CardWidgetBillingAddressPicker view = (CardWidgetBillingAddressPicker) inflater.inflate(R.layout.card_widget_billing_address_picker, null);
    view.listener = listener;
    // A null list becomes empty; with no selection given, the first address is preselected, and an
    // empty list leaves nothing selected.
    view.addresses = addresses != null ? addresses : new ArrayList<>();
    view.selectedAddress = selected;
    if (view.selectedAddress == null && view.addresses.size() > 0) {
      view.selectedAddress = view.addresses.get(0);
    }
    view.buildItems();
    return view;
  }

  private void styleItem(TextView view, boolean selected) {
    int colorPrimary = ContextCompat.getColor(getContext(), R.color.primary);
    int colorCard = ContextCompat.getColor(getContext(), R.color.card_background);
    // Text uses the same primary color as a selected background, so rows simply swap primary and
    // card colors when selected.
    int colorPrimaryText = ContextCompat.getColor(getContext(), R.color.primary);
    view.setBackgroundColor(selected ? colorPrimary : colorCard);
    view.setTextColor(selected ? colorCard : colorPrimaryText);
    view.setGravity(Gravity.CENTER);
  }

  private void onAddressSelected(BillingAddress address, View view) {
    selectedAddress = address;
    if (listener != null) {
      listener.onBillingAddressSelected(selectedAddress);
    }
    // Rows were added in list order, so child i matches addresses.get(i); selection is matched
    // with equals, so every address equal to the chosen one is marked.
    for (int i = 0; i < picker.getChildCount(); i++) {
      TextView item = (TextView) picker.getChildAt(i);
      styleItem(item, addresses.get(i).equals(selectedAddress));
    }
  }

  private void buildItems() {
    // Binding happens here rather than in onFinishInflate, so create is the path that fills the
    // picker.
    unbinder = ButterKnife.bind(this);
    int count = addresses.size();
    for (int i = 0 ; i < count ; i++) {
      final BillingAddress address = addresses.get(i);
      TextView item = (TextView) LayoutInflater.from(getContext())
          .inflate(android.R.layout.simple_list_item_1, null);
      item.setText(address.toString());
      // Each listener captures its own address, so a tap reports that row's address.
      item.setOnClickListener(v -> onAddressSelected(address, v));
      styleItem(item, address.equals(selectedAddress));
      picker.addView(item);
    }
    picker.requestLayout();
  }

  @Override
  final public void onDeactivate() {

  }

  @Override
  final public void onActivate() {

  }
}
