/*
 * A card row with one yes/no question and a toggle, which writes the chosen answer into the
 * questionnaire's shared form. create binds the views, shows the question text and sets the toggle
 * from the form's stored answer, or from the question's default. The widget registers itself as
 * the toggle's listener. refresh stores the toggle state in the form under the question key, then
 * notifies the optional action listener.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.model.Questionnaire;
import app.model.Questionnaire.Form;
import app.model.Questionnaire.Question;
import app.view.Refreshable;
import app.view.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

public class CardWidgetQuestionnaireItem extends FrameLayout implements CardWidgetLifecycle,
    Refreshable {

    private Unbinder unbinder;

    private Question question;

    private CardActionListener listener;

    @BindView(R.id.caption_question)
    protected TextView captionQuestion;

    @BindView(R.id.input_answer)
    protected ToggleButton inputAnswer;


    public CardWidgetQuestionnaireItem(Context context) {
        this(context, null);
    }

    public CardWidgetQuestionnaireItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a new questionnaire item, binds the given questionnaire and listener.
     *
     * @param context  The context
     * @param question The question
     * @param listener The event listener (optional)
     * @return The questionnaire item
     */
    public static CardWidgetQuestionnaireItem create(Context context, Question question,
        CardActionListener listener) {

        CardWidgetQuestionnaireItem cardWidget = (CardWidgetQuestionnaireItem)
                LayoutInflater.from(context).inflate(R.layout.card_widget_questionnaire_item, null);

        cardWidget.question = question;
        cardWidget.listener = listener;
        // Bound after inflation and before the bound views are used below.
        cardWidget.unbinder = ButterKnife.bind(cardWidget);

        // Apply the question.
        cardWidget.captionQuestion.setText(question.getQuestionText());

        // Handle the input.
        Questionnaire questionnaire = question.getQuestionnaire();
        cardWidget.inputAnswer.setListener(cardWidget);
        Object answer = questionnaire.getForm().get(question.getKey());
        // With no stored answer the default is used; if that is also null the toggle starts
        // unchecked, since the yes key never equals null.
        if (answer == null) {
            answer = question.getDefaultAnswer();
        }
        cardWidget.inputAnswer.setChecked(questionnaire.getAnswerKeyYes().equals(answer), false);

        return cardWidget;
    }

    @Override
    public final void onDeactivate() {

    }

    @Override
    public final void onActivate() {

    }

    public final boolean isCorrect() {
        Questionnaire questionnaire = question.getQuestionnaire();
        // If the correct answer is the not-required key, any toggle state counts as correct.
        // Otherwise checked maps to the yes key and unchecked to the no key; for example, with yes
        // as the correct answer, checked returns true and unchecked returns false.
        if (questionnaire.getAnswerKeyNotRequired().equals(question.getCorrectAnswer())) {
            return true;
        }
        Integer answer = inputAnswer.isChecked()
                ? questionnaire.getAnswerKeyYes()
                : questionnaire.getAnswerKeyNo();

        return answer.equals(question.getCorrectAnswer());
    }

    public final String getErrorRationale() {
        String rationale = question.getErrorRationale();
        // Falls back to the questionnaire-wide rationale when the question's own rationale is
        // empty.
        if (android.support.a.Utils.isEmpty(rationale)) {
            rationale = question.getQuestionnaire().getErrorRationale();
        }
        return rationale;
    }

    @Override
    public final void refresh() {
        this.getErrorRationale();

        // Store the answer in the form and notify the listener.
        Form form = question.getQuestionnaire().getForm();
        Questionnaire questionnaire = question.getQuestionnaire();
        Integer answer = inputAnswer.isChecked()
                ? questionnaire.getAnswerKeyYes()
                : questionnaire.getAnswerKeyNo();
        // Overwrites any earlier answer for this key, so after each refresh the form holds the
        // current toggle state.
        form.put(question.getKey(), answer);
        this.isCorrect();
        // The listener is optional and may be null.
        if (this.listener != null) {
            this.listener.onAction();
        }
    }

}
