// Stand-in for the CircularProgressBar library's view: a View for layouts that draws a ring in
// the background colour, the progress/max share of it in the progress colour (clockwise from the
// top) and the title text in the middle. Each setter redraws. No XML attributes are read.
package com.lylc.widget.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * onDraw fits a square on the smaller side with a stroke a tenth of that side. It clamps
 * progress/max to 0..1 and draws no arc when max is 0 or less. A null title draws no text.
 * Example: in a 200x100 view the square is 100 with a stroke of 10, the oval spans 55..145 by
 * 5..95, and a progress of 25 of 100 sweeps 90 degrees.
 */
public class CircularProgressBar extends View {

    private int max = 100;
    private int progress;
    private String title = "";
    private int backgroundColor = Color.LTGRAY;
    private int progressColor = Color.BLUE;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setBackground_color(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void setProgress_color(int color) {
        this.progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        ringPaint.setStrokeWidth(stroke);

        ringPaint.setColor(backgroundColor);
        canvas.drawArc(oval, 0, 360, false, ringPaint);

        float share = max > 0 ? Math.max(0f, Math.min(1f, (float) progress / max)) : 0f;
        ringPaint.setColor(progressColor);
        canvas.drawArc(oval, -90, 360 * share, false, ringPaint);

        if (title != null) {
            textPaint.setColor(progressColor);
            textPaint.setTextSize(size / 4f);
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(title, getWidth() / 2f, y, textPaint);
        }
    }
}
