/*
 * Callback with no arguments; QuestionnaireCardController implements it to re-check its items.
 */
package app.cardview;

public interface CardActionListener {
     void onAction();
}
