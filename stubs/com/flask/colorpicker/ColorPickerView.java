// Stand-in for the ColorPicker library's ColorPickerView: a grid of colour swatches (the initial
// colour, then `density` steps of hue at full saturation and brightness). A tap selects a swatch,
// marks it and tells the OnColorSelectedListener. WHEEL_TYPE is kept for the callers; every type
// shows the same grid.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one 48dp swatch per entry of colors, which stays index-aligned with swatches, and select
 * restyles every swatch so that only those equal to the given colour get the thick black stroke.
 * With a density of 0 or less, only the initial colour appears. A tap runs select before the
 * listener, so getSelectedColor already holds the tapped colour inside the callback. The real
 * library draws a colour wheel instead of this swatch grid.
 */
public class ColorPickerView extends GridLayout {

    public enum WHEEL_TYPE {
        FLOWER
    }

    private final List<View> swatches = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private final OnColorSelectedListener listener;
    private int selectedColor;

    public ColorPickerView(Context context, int initialColor, int density, OnColorSelectedListener listener) {
        super(context);
        this.listener = listener;
        this.selectedColor = initialColor;
        setColumnCount(4);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        colors.add(initialColor);
        for (int i = 0; i < density; i++) {
            int color = Color.HSVToColor(new float[]{i * 360f / density, 1f, 1f});
            if (color != initialColor) {
                colors.add(color);
            }
        }

        for (int i = 0; i < colors.size(); i++) {
            final int color = colors.get(i);
            View swatch = new View(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = dp(48);
            params.height = dp(48);
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            swatch.setLayoutParams(params);
            swatch.setClickable(true);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(color);
                    if (ColorPickerView.this.listener != null) {
                        ColorPickerView.this.listener.onColorSelected(color);
                    }
                }
            });
            swatches.add(swatch);
            addView(swatch);
        }
        select(initialColor);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private void select(int color) {
        selectedColor = color;
        for (int i = 0; i < swatches.size(); i++) {
            boolean selected = colors.get(i) == color;
            GradientDrawable background = new GradientDrawable();
            background.setColor(colors.get(i));
            background.setStroke(selected ? dp(4) : dp(1), selected ? Color.BLACK : Color.GRAY);
            swatches.get(i).setBackground(background);
            swatches.get(i).setSelected(selected);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
