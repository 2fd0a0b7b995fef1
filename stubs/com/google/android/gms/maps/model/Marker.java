// Stand-in for Google Maps (not served here): a marker on the map, drawn as its image (or a red
// dot) standing on its point, with its title and snippet beside it.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Marker {
    private final MarkerOptions options;
    private BitmapDescriptor icon;
    private final Runnable onChange;

    /** onChange is run when the marker's look changes. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.run();
    }

    /** Draws the marker with its foot at (x, y). */
    public void draw(Canvas canvas, float x, float y, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        if (icon != null) {
            canvas.drawBitmap(icon.bitmap, x - icon.bitmap.getWidth() / 2f, y - icon.bitmap.getHeight(), paint);
        } else {
            paint.setColor(0xFFE53935);
            canvas.drawCircle(x, y - 12, 12, paint);
        }
        paint.setColor(0xFF000000);
        if (options.title != null) canvas.drawText(options.title, x + 16, y - 12, paint);
        if (options.snippet != null) canvas.drawText(options.snippet, x + 16, y + paint.getTextSize() - 12, paint);
    }
}
