package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.ActivityInjector;
import app.di.AppModule;

import util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;
import com.wx.wheelview.widget.WheelView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CardWidgetDurationPicker extends LinearLayout implements CardWidgetLifecycle {

    @BindView(R.id.reservation_duration_picker)
    protected WheelView<String> reservationDurationPicker;

    private Unbinder unbinder;

    /**
     * Field initializers run after the super constructor, so getContext() is already usable here.
     */
    private float hoursTotal = this.getContext().getResources().getInteger(R.integer.config_duration_picker_hours_total);
    /**
     * This is integer division before widening. A config of 4 gives 15, and a config of 7 gives 8;
     * a config of 0 throws ArithmeticException.
     */
    private float stepsPerHour = 60 / this.getContext().getResources().getInteger(R.integer.config_duration_picker_minute_steps);
    /**
     * This must stay below stepsPerHour because initializers run in textual order. It defaults to
     * one step, the first wheel entry.
     */
    private long selectedSeconds = this.getSecondsPerStep();
    private float scale = 1;

    protected ActivityInjector activityInjector;


    public CardWidgetDurationPicker(Context context) {
        this(context, null);
    }

    public CardWidgetDurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppModule.getComponent().inject(this);
    }

    /**
     * Inflates a new duration picker.
     *
     * @param context The context
     * @return The new duration picker
     */
    public static CardWidgetDurationPicker create(Context context) {
        return (CardWidgetDurationPicker) LayoutInflater.from(context).inflate(R.layout.card_widget_duration_picker, null);

    }

    @Override
    public final void onDeactivate() {

    }

    @Override
    public final void onActivate() {

    }

    private void onDurationSelected(int position, String duration) {
        float minutes;
        // Example: with stepsPerHour 15, each step is 4 minutes. Position 0 gives 4 minutes (240 s),
        // and position 14 gives 60 minutes, matching the label "1h : 0m".
        minutes = (position + 1) * 60 / stepsPerHour;

        this.setSelectedSeconds((long) (minutes * 60));
        Logger.debug("Minutes selected: %f Seconds: %d", minutes, (int) getSelectedSeconds());
    }

    public final synchronized long getSelectedSeconds() {
        return selectedSeconds;
    }

    private synchronized void setSelectedSeconds(long selectedSeconds) {
        this.selectedSeconds = selectedSeconds;
    }


    /**
     * Durations above this make the reservation card ask for the extra step.
     */
    public final long getThresholdSeconds() {
        return getContext().getResources().getInteger(R.integer.config_duration_picker_threshold_minutes) * 60L;
    }

    public final synchronized long getSecondsPerStep() {
            // Example: a stepsPerHour of 15 gives 240 seconds per step.
            return (long) (3600 / stepsPerHour);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.unbinder = ButterKnife.bind(this);

        List data = new ArrayList();
        // Example: 2 hours total with a stepsPerHour of 15 gives 30 wheel entries.
        float totalSteps = hoursTotal * stepsPerHour;

        for (float i = 1; i <= totalSteps; i++) {
            int hours = (int) Math.floor(i / stepsPerHour);
            // Example: i = 17 with stepsPerHour 15 gives hours 1 and minutes 8, so the label is "1h
            // : 8m".
            float floatMinutes = (i % stepsPerHour) * 60 / stepsPerHour;
            int minutes =  (int) (floatMinutes);

            StringBuilder stringBuilder = new StringBuilder();

            if(hours > 0)
                stringBuilder.append(hours).append("h : ");

            stringBuilder
                .append(minutes)
                .append("m");

            data.add(stringBuilder.toString());
        }

        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.holoBorderColor = getContext().getResources().getColor(R.color.primary);
        wheelViewStyle.selectedTextColor = getContext().getResources().getColor(R.color.primary);
        wheelViewStyle.textColor = getContext().getResources().getColor(R.color.primary);
        wheelViewStyle.backgroundColor = getContext().getResources().getColor(R.color.transparent);


        int[] shadowColors = new int[] {
            getContext().getResources().getColor(R.color.card_background),
            0x00FFFFFF,
            0x00FFFFFF,
        };

        // Replace the static colour array of the wheel library via reflection.
        try {
            // The field is static, so the change applies to every wheel in the process. On failure
            // it is only logged and the library colours stay.
            final Class<?> commonDrawableClass = com.wx.wheelview.graphics.CommonDrawable.class;
            final Field shadowsColorsField = commonDrawableClass.getDeclaredField("SHADOWS_COLORS");
            shadowsColorsField.setAccessible(true);
            shadowsColorsField.set(null, shadowColors);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.error(e);
        }

        reservationDurationPicker.setWheelAdapter(new com.wx.wheelview.adapter.ArrayWheelAdapter<>(this.getContext()));
        reservationDurationPicker.setSkin(WheelView.Skin.Common);
        reservationDurationPicker.setWheelData(data);
        reservationDurationPicker.setStyle(wheelViewStyle);
        reservationDurationPicker.setOnWheelItemSelectedListener((position, duration) -> onDurationSelected(position, duration));

    }
}
