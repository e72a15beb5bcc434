// Stand-in for the WheelView library's ArrayWheelAdapter: shows each item's text as a wheel row.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of centred text, one for each item ({@code toString()}), at least 40 dp high.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    private final Context context;

    private List<T> items = new ArrayList<>();

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            float density = context.getResources().getDisplayMetrics().density;
            row = new TextView(context);
            row.setSingleLine();
            row.setGravity(Gravity.CENTER);
            row.setMinHeight((int) (40 * density));
            row.setTextSize(16);
        }
        row.setText(String.valueOf(getItem(position)));
        return row;
    }
}
