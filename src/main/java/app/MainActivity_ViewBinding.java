/*
 * Fills MainActivity's root and cardView fields with views looked up by id under the source view,
 * and sets them back to null on unbind.
 */
package app;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.cardView = Utils.findRequiredView(source, R.id.placeholder_card, "field 'cardView'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, which is why MainActivity.onDestroy checks its unbinder first and
    // sets it to null after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.cardView = null;
  }
}
