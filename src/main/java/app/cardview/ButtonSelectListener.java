/*
 * Callback that receives a button given as an int.
 */
package app.cardview;

public interface ButtonSelectListener {

    void onSelectButton(int button);

}
