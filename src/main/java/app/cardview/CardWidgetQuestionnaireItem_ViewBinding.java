/*
 * Wires the questionnaire item's caption text and answer toggle to views looked up in a given view
 * tree, and nulls them again on unbind. Both lookups are required, so a layout missing either id
 * fails while the binding is constructed.
 */
package app.cardview;

import android.view.View;
import android.widget.TextView;

import app.view.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardWidgetQuestionnaireItem_ViewBinding implements Unbinder {
  private CardWidgetQuestionnaireItem target;

  public CardWidgetQuestionnaireItem_ViewBinding(CardWidgetQuestionnaireItem target, View source) {
    this.target = target;

    target.captionQuestion = Utils.findRequiredViewAsType(source, R.id.caption_question, "field 'captionQuestion'", TextView.class);
    target.inputAnswer = Utils.findRequiredViewAsType(source, R.id.input_answer, "field 'inputAnswer'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    CardWidgetQuestionnaireItem target = this.target;
    // The first unbind nulls target, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captionQuestion = null;
    target.inputAnswer = null;
  }
}
