/*
 * Stand-in for the Maps SDK for Android Utility Library class of this name, built on the Google
 * Maps stand-in in stubs/com/google/android/gms/maps.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Draws its content view, on its background, into a marker icon.
 */
public class IconGenerator {
    private final FrameLayout container;
    private View contentView;
    private Drawable background;

    public IconGenerator(Context context) {
        container = new FrameLayout(context);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        container.removeAllViews();
        container.addView(contentView);
    }

    public Bitmap makeIcon(CharSequence text) {
        if (contentView instanceof TextView) {
            ((TextView) contentView).setText(text);
        }
        return makeIcon();
    }

    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(container.getMeasuredWidth(), 1);
        int height = Math.max(container.getMeasuredHeight(), 1);
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With no background set, nothing is drawn behind the content here, unlike the library,
        // whose default background is a speech-bubble shape.
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        container.draw(canvas);
        return bitmap;
    }
}
