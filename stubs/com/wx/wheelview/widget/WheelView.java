// Stand-in for the WheelView library's WheelView: a list that snaps a row into its centre.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.graphics.CommonDrawable;

import java.util.List;

/**
 * A list, three rows high unless its layout sets the height. When scrolling stops, the row
 * nearest the centre snaps into it, is shown in the selected text colour, and is reported to the
 * listener if it is a new one.
 *
 * @param <T> the kind of item
 */
public class WheelView<T> extends ListView {

    /** Look of the wheel: Common fades the outer rows and frames the centre; Holo only frames it. */
    public enum Skin {
        Common, Holo, None
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /**
     * Colours of the wheel.
     */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int holoBorderColor = Color.LTGRAY;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
    }

    private static final int WHEEL_SIZE = 3;

    private ArrayWheelAdapter<T> adapter;

    private Skin skin = Skin.None;

    private WheelViewStyle style = new WheelViewStyle();

    private OnWheelItemSelectedListener<T> listener;

    private int itemHeight;

    private int selection;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDivider(null);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshTextColors();
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    /** Fills the wheel; the first item is the selected one. */
    public void setWheelData(List<T> data) {
        if (adapter == null) {
            throw new IllegalStateException("wheel adapter is not set");
        }
        adapter.setData(data);
        selection = 0;
        setSelection(0);
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        refreshTextColors();
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Three rows high unless the layout fixes the height; the padding above and below lets every
     * row reach the centre.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight == 0 && adapter != null && adapter.getCount() > 0) {
            View row = adapter.getView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = row.getMeasuredHeight();
        }
        if (itemHeight > 0) {
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                    ? MeasureSpec.getSize(heightMeasureSpec)
                    : itemHeight * WHEEL_SIZE;
            int padding = Math.max(0, (height - itemHeight) / 2);
            if (getPaddingTop() != padding || getPaddingBottom() != padding) {
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The selection made before the size was known is placed again, now that the padding centres it. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setSelection(selection);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemHeight == 0 || skin == Skin.None) {
            return;
        }
        if (skin == Skin.Common) {
            CommonDrawable overlay = new CommonDrawable(style.holoBorderColor, itemHeight);
            overlay.setBounds(0, 0, getWidth(), getHeight());
            overlay.draw(canvas);
        } else {
            ColorDrawable line = new ColorDrawable(style.holoBorderColor);
            int top = (getHeight() - itemHeight) / 2;
            line.setBounds(0, top - 1, getWidth(), top + 1);
            line.draw(canvas);
            line.setBounds(0, top + itemHeight - 1, getWidth(), top + itemHeight + 1);
            line.draw(canvas);
        }
    }

    /** The row nearest the centre moves into it and becomes the selection. */
    private void snap() {
        int position = centredPosition();
        if (position < 0) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        int top = (getHeight() - row.getHeight()) / 2;
        if (row.getTop() != top) {
            // The offset is counted from the top padding.
            setSelectionFromTop(position, top - getPaddingTop());
        }
        refreshTextColors();
        if (position != selection) {
            selection = position;
            if (listener != null) {
                listener.onItemSelected(position, adapter.getItem(position));
            }
        }
    }

    private int centredPosition() {
        int best = -1;
        float centre = getHeight() / 2f;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            float distance = Math.abs((row.getTop() + row.getBottom()) / 2f - centre);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getFirstVisiblePosition() + i;
            }
        }
        return best;
    }

    private void refreshTextColors() {
        int centred = centredPosition();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof TextView) {
                ((TextView) row).setTextColor(getFirstVisiblePosition() + i == centred ? style.selectedTextColor : style.textColor);
            }
        }
    }
}
