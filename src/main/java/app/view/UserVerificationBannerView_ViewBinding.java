/*
 * Binds the banner view's three child views and seven strings from a source view, and clears the
 * view references again on unbind.
 */
package app.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class UserVerificationBannerView_ViewBinding implements Unbinder {
  private UserVerificationBannerView target;

  @UiThread
  public UserVerificationBannerView_ViewBinding(UserVerificationBannerView target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent and names the field in the message; the AsType
    // variants also check the view's class.
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.verification_banner_image, "field 'image'", ImageView.class);

    // The strings are read once from the source view's resources at binding time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.verifiedText = res.getString(R.string.user_verification_banner_state_verified);
    target.unverifiedText = res.getString(R.string.user_verification_banner_state_not_enrolled);
    target.pendingText = res.getString(R.string.user_verification_banner_state_pending);
    target.rejectedText = res.getString(R.string.user_verification_banner_state_rejected);
    target.incompleteText = res.getString(R.string.user_verification_banner_registration_incomplete);
    target.declinedPaymentMethodText = res.getString(R.string.user_verification_banner_payment_method_declined);
    target.notSupportedText = res.getString(R.string.user_verification_banner_device_not_supported);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserVerificationBannerView target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the bound strings stay on the view.
    target.background = null;
    target.description = null;
    target.image = null;

  }
}
