// Small stand-in for the outside analog-clock view (not served by the registries): it keeps the
// colours that callers set and draws a plain face in them: border, hour marks, seconds needle
// and centre.
package com.arbelkilani.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Keeps four colours, each setter storing one and calling invalidate to redraw; onDraw paints a
 * border circle, twelve hour ticks, a needle at the current second and a filled centre, with
 * radius 0.9 of the smaller half-side.
 */
public class Clock extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hoursValuesColor = Color.WHITE;
    private int borderColor = Color.WHITE;
    private int secondsNeedleColor = Color.RED;
    private int centerInnerColor = Color.WHITE;

    public Clock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoursValuesColor(int color) {
        hoursValuesColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setSecondsNeedleColor(int color) {
        secondsNeedleColor = color;
        invalidate();
    }

    public void setCenterInnerColor(int color) {
        centerInnerColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 20);
        paint.setColor(borderColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(hoursValuesColor);
        for (int hour = 0; hour < 12; hour++) {
            double a = Math.PI * hour / 6;
            canvas.drawLine(cx + (float) Math.sin(a) * r * 0.8f, cy - (float) Math.cos(a) * r * 0.8f,
                    cx + (float) Math.sin(a) * r * 0.9f, cy - (float) Math.cos(a) * r * 0.9f, paint);
        }
        double s = Math.PI * Calendar.getInstance().get(Calendar.SECOND) / 30;
        paint.setColor(secondsNeedleColor);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(s) * r * 0.85f, cy - (float) Math.cos(s) * r * 0.85f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerInnerColor);
        canvas.drawCircle(cx, cy, r / 15, paint);
    }
}
