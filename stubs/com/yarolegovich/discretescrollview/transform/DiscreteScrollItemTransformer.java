// Stand-in for DiscreteScrollView's DiscreteScrollItemTransformer: styles items by their offset.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Called for every shown item after each layout and scroll step.
 */
public interface DiscreteScrollItemTransformer {

    /**
     * @param item the item view
     * @param position its distance from the centre in item widths: 0 centred, -1 one item to the
     *         left, 1 one item to the right
     */
    void transformItem(View item, float position);
}
