// Stand-in for DiscreteScrollView's transform.Pivot: where on an item scaling and turning are centred.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * A pivot point on one axis of a view.
 */
public class Pivot {

    private final boolean horizontal;

    private final float fraction;

    private Pivot(boolean horizontal, float fraction) {
        this.horizontal = horizontal;
        this.fraction = fraction;
    }

    public void setOn(View view) {
        if (horizontal) {
            view.setPivotX(view.getWidth() * fraction);
        } else {
            view.setPivotY(view.getHeight() * fraction);
        }
    }

    public enum X {
        CENTER(0.5f);

        private final float fraction;

        X(float fraction) {
            this.fraction = fraction;
        }

        public Pivot create() {
            return new Pivot(true, fraction);
        }
    }

    public enum Y {
        CENTER(0.5f);

        private final float fraction;

        Y(float fraction) {
            this.fraction = fraction;
        }

        public Pivot create() {
            return new Pivot(false, fraction);
        }
    }
}
