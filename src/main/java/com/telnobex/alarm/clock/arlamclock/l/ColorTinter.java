/*
 * Applies one color, fixed at construction, to progress bars, the analog clock widget, image views
 * and text views. Images use MULTIPLY, so the color scales their existing pixels. The progress
 * drawable uses SRC_IN, which replaces its pixels with the color and keeps only their alpha.
 */
package com.telnobex.alarm.clock.arlamclock.l;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arbelkilani.clock.Clock;

public class ColorTinter {
    private int color;

    public ColorTinter(Context context, int color) {
        this.color = color;
    }

    public void tintProgress(ProgressBar progressBar) {
        progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Colors the hour numbers, border, seconds needle and center; other clock parts keep their
     * colors.
     */
    public void tintClock(Clock clock) {
        clock.setHoursValuesColor(color);
        clock.setBorderColor(color);
        clock.setSecondsNeedleColor(color);
        clock.setCenterInnerColor(color);
        clock.setSecondsNeedleColor(color);
    }

    public void tintViews(View... allViews) {
        for (View view : allViews) {

        }
    }

    public void tintImages(ImageView... allImages) {
        for (ImageView imageView : allImages) {
            imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Sets the text color directly; no color filter is involved.
     */
    public void tintTexts(TextView... allTexts) {
        for (TextView textView : allTexts) {
            textView.setTextColor(color);
        }
    }

    /**
     * Takes an array, not varargs. Background tinting is skipped when the view has no background,
     * but a null element throws.
     */
    public void tintImagesAndBackgrounds(ImageView[] allImages) {
        for (ImageView imageView : allImages) {
            imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            Drawable background = imageView.getBackground();
            if (background != null) background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void tintNonNullImagesAndBackgrounds(ImageView... allImages) {
        for (ImageView imageView : allImages) {
            // Null entries are skipped here, unlike in the other image methods.
            if (imageView != null) {
                imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                Drawable background = imageView.getBackground();
                if (background != null)
                    background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Same work as tintImagesAndBackgrounds but as varargs; a null element throws
     * NullPointerException.
     */
    public void tintAllImages(ImageView... allImages) {
        for (ImageView imageView : allImages) {
            imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            Drawable background = imageView.getBackground();
            if (background != null) background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }
}
