/*
 * A settings row that shows a caption and a preview for one mode, billing address or damage
 * report, and passes that mode to a listener when tapped. create inflates the row, binds its
 * views, sets the click handler and fills the labels from the card view model. For billing
 * address, create also writes the chosen address id back into the open reservation model.
 * setEditCaption sets the edit button's text and picks text or icon display. The lifecycle
 * callbacks are empty.
 */
package app.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.di.AppModule;
import app.global.TemplateFactory;
import app.model.BillingAddress;
import app.model.ReservationOpenModel;

import util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

import java.util.List;

import javax.inject.Inject;

public class CardWidgetSettingsButton extends RelativeLayout implements CardWidgetLifecycle {

    @Inject
    protected TemplateFactory templateFactory;

    @BindView(R.id.button_edit_caption)
    protected TextView editCaption;

    @BindView(R.id.button_edit_icon)
    protected ImageView editIcon;

    @BindView(R.id.label_caption)
    protected TextView labelCaption;

    @BindView(R.id.label_preview)
    protected TextView labelPreview;

    /**
     * Set only in create, so a row built another way has no bound views.
     */
    private Unbinder unbinder;
    /**
     * Set before the mode switch, so a tap reports the mode even when the billing branch returns
     * early.
     */
    private Mode mode;
    private CardViewModel viewModel;
    private SettingsModeListener listener;

    public CardWidgetSettingsButton(Context context) {
        this(context, null);
    }

    public CardWidgetSettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppModule.getComponent().inject(this);
    }

    public static CardWidgetSettingsButton create(Context context, CardViewModel viewModel, Mode mode, SettingsModeListener listener) {
        CardWidgetSettingsButton button = (CardWidgetSettingsButton) LayoutInflater.from(context).inflate(R.layout.card_widget_settings_button, null);
        button.viewModel = viewModel;
        button.listener = listener;
        // Binding is done here rather than in onFinishInflate, so the label fields exist only for
        // rows made by create.
        button.unbinder = ButterKnife.bind(button);
        // Taps go to onButtonClick, which forwards the mode only if a listener was given.
        button.setOnClickListener(button::onButtonClick);

        button.mode = mode;

        switch (mode) {
            case BILLING_ADDRESS:
                ReservationOpenModel openModel = button.viewModel.getOpenModel();
                // The list must be non-null; an empty list leaves billingAddress null and triggers
                // the warning below.
                List<BillingAddress> addresses = button.viewModel.getBillingAddresses();
                BillingAddress billingAddress = null;
                // Prefer the selected address, then the default one, then the first
                if (addresses.size() > 0) {
                    // Example: addresses 3 (the default) and 7. A stored id of 7 picks 7; a stored
                    // id of 9 matches nothing and falls to 3; with no default as well, the first
                    // entry is taken.
                    if (openModel.billingAddressId != null) {
                        for (BillingAddress a : addresses) {
                            // The stored id is unboxed, so the match is by numeric value.
                            if (a.getAddressId() == openModel.billingAddressId.intValue()) {
                                billingAddress = a;
                                break;
                            }
                        }
                    }
                    if (billingAddress == null) {
                        for (BillingAddress a : addresses) {
                            if (a.isDefault()) {
                                billingAddress = a;
                                break;
                            }
                        }
                    }
                    if (billingAddress == null) {
                        billingAddress = addresses.get(0);
                    }
                }

                if (billingAddress == null) {
                    Logger.warn("Unable to set mode to BILLING_ADDRESS; user has no addresses!");
                    // The row is still returned and still reports BILLING_ADDRESS on tap, but its
                    // labels keep their layout text.
                    return button;
                }

                // Writes the pick back, so a default or first-entry fallback becomes the selected
                // address in the open model.
                openModel.billingAddressId = billingAddress.getAddressId();

                button.labelCaption.setText(R.string.card_settings_billing_address_caption);
                // Uses the title, then the name, then the street; isEmpty treats null and ""
                // alike.
                String addressPreview = billingAddress.getTitle();
                if (TextUtils.isEmpty(addressPreview)) {
                    addressPreview = billingAddress.getName();
                    if (TextUtils.isEmpty(addressPreview)) {
                        addressPreview = billingAddress.getStreet();
                    }
                }
                button.labelPreview.setText(addressPreview);
                break;
            case DAMAGE_REPORT:
                String[] damages = button.viewModel.getDamageList();
                button.labelCaption.setText(R.string.card_settings_damage_report_caption);

                // The count picks the text: 0 and 1 have their own strings, and 3 fills the
                // multiple-damages template with "3" in place of "[count]".
                int damageCount = damages.length;
                switch (damageCount) {
                    case 0:
                        button.labelPreview.setText(R.string.card_settings_damage_report_preview_no_damages);
                        break;
                    case 1:
                        button.labelPreview.setText(R.string.card_settings_damage_report_preview_one_damage);
                        break;
                    default:
                        button.labelPreview.setText(button.templateFactory.getString(R.string.card_settings_damage_report_preview_multiple_damages).replace("[count]", String.valueOf(damageCount)));
                }
                break;
        }
        return button;
    }

    private void onButtonClick(View v) {
        if (this.listener != null) {
            this.listener.onModeSelected(this.mode);
        }
    }

    public final void setEditCaption(int textResource) {
        this.editCaption.setText(this.templateFactory.getString(textResource));
        // The style here is the constant TEXT, so the caption is shown and the icon hidden.
        switch (EditButtonStyle.TEXT) {
            case TEXT:
                this.editIcon.setVisibility(View.GONE);
                this.editCaption.setVisibility(View.VISIBLE);
                break;
            case ICON:
                this.editIcon.setVisibility(View.VISIBLE);
                this.editCaption.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public final void onDeactivate() {

    }

    @Override
    public final void onActivate() {

    }

    /**
     * What the row shows and reports when tapped.
     */
    public enum Mode {
        BILLING_ADDRESS,
        DAMAGE_REPORT
    }

    /**
     * How the edit button is drawn.
     */
    public enum EditButtonStyle {
        TEXT,
        ICON
    }
}
