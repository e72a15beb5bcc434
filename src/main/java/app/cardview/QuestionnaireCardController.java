/*
 * Card step that lists the questions of model.getQuestionnaireAfterOpen in a scroll view, one item
 * per question, followed by a confirm button that closes the card. Each item is created with this
 * controller, a CardActionListener. onAction re-checks every item: until all are correct, the
 * button is disabled and shows the first wrong item's error text, and after that it shows the
 * confirm caption. The step is skipped when there are no questions.
 */
package app.cardview;

import android.view.View;

import app.model.Questionnaire;

import com.moritz.app.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireCardController extends NavigationCardViewController implements CardActionListener {

    private CardWidgetButton confirmButton;
    private List<CardWidgetQuestionnaireItem> questionnaireItems;
    public QuestionnaireCardController(CardFragment cardFragment, CardViewModel model, CardControllerSequence sequence) {
        super(cardFragment, model, sequence);
    }

    private void onConfirmClicked(View v)
    {
        closeCard();
    }

    private void addQuestionnaireItems(CardWidgetScrollView scrollView)
    {
        Questionnaire questionnaire = model.getQuestionnaireAfterOpen();
        questionnaireItems = new ArrayList<>();
        for(Questionnaire.Question question:questionnaire.getQuestions())
        {
            CardWidgetQuestionnaireItem item = CardWidgetQuestionnaireItem.create(context,question, this);
            scrollView.addWidget(item);
            questionnaireItems.add(item);
        }
        confirmButton = CardWidgetButton.create(context);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        scrollView.addWidget(confirmButton);
    }

    @Override
    public final void onAction() {
        // Returns early when called before attachItems has built the widgets, or after onDestroyed
        // has cleared them.
        if(confirmButton == null || questionnaireItems == null)
        {
            return;
        }

        boolean complete = true;

        for(CardWidgetQuestionnaireItem questionnaireItem:questionnaireItems)
        {
            // Stops at the first incorrect item, so with the second and third items wrong the
            // button shows the second one's rationale.
            if(!questionnaireItem.isCorrect())
            {
                complete = false;
                confirmButton.setCaption(questionnaireItem.getErrorRationale());
                break;
            }
        }

        if(complete)
        {
            confirmButton.setCaption(templateFactory.getString(R.string.card_reservation_begin_button_confirm));
        }

        // With zero questions the loop finds nothing, so the button is enabled at once.
        confirmButton.setEnabled(complete);
    }

    @Override
    protected final void attachItems(CardWidgetBuilder build) {
        build.addWidget(new CardWidgetSpace(this.context));
        build.createScrollView(this::addQuestionnaireItems);
        // createScrollView calls addQuestionnaireItems right away, so the items exist here. This
        // call sets the button's first caption and enabled state.
        onAction();
    }

    @Override
    public final void onDestroyed() {
        super.onDestroyed();
        // Clearing these references makes later onAction calls return early.
        confirmButton = null;
        questionnaireItems = null;
    }

    @Override
    public final boolean isSkipped() {
        Questionnaire questionnaire = model.getQuestionnaireAfterOpen();
        // Reads the questionnaire again on each call, so the result follows the model's current
        // questions.
        return questionnaire.getQuestions().size() == 0;
    }
}
