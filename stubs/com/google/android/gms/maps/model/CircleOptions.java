// Stand-in for Google Maps (not served here): a circle of a radius in metres round a point, drawn
// with its stroke and fill colours.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class CircleOptions {
    private LatLng center;
    private double radius;
    private int strokeColor = 0xFF000000, fillColor;
    private float strokeWidth = 10;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    /** Draws the circle centred on (x, y) at pxPerMetre pixels per metre. */
    public void draw(Canvas canvas, float x, float y, double pxPerMetre, Paint paint) {
        float r = (float) (radius * pxPerMetre);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(x, y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawCircle(x, y, r, paint);
    }
}
