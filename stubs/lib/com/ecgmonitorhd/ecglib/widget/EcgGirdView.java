// Stand-in for the ECG device maker's library (ecglib): the millimetre grid behind the ECG trace.
package com.ecgmonitorhd.ecglib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * ECG paper: thin lines every millimetre, thick lines every 5 mm (0.2 s at 25 mm/s, 0.5 mV at
 * 10 mm/mV).
 */
public class EcgGirdView extends View {

    private final Paint smallPaint = new Paint();
    private final Paint bigPaint = new Paint();

    public EcgGirdView(Context context) {
        this(context, null);
    }

    public EcgGirdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcgGirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        smallPaint.setColor(Color.rgb(0xF4, 0xC7, 0xC7));
        smallPaint.setStrokeWidth(1);
        bigPaint.setColor(Color.rgb(0xE3, 0x8A, 0x8A));
        bigPaint.setStrokeWidth(2);
    }

    /** Pixels in one millimetre of the screen. */
    static float mm(View view) {
        float xdpi = view.getResources().getDisplayMetrics().xdpi;
        if (xdpi <= 0) {
            xdpi = DisplayMetrics.DENSITY_DEFAULT;
        }
        return xdpi / 25.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        float mm = mm(this);
        int width = getWidth();
        int height = getHeight();
        int i = 0;
        for (float x = 0; x <= width; x += mm, i++) {
            canvas.drawLine(x, 0, x, height, i % 5 == 0 ? bigPaint : smallPaint);
        }
        i = 0;
        for (float y = 0; y <= height; y += mm, i++) {
            canvas.drawLine(0, y, width, y, i % 5 == 0 ? bigPaint : smallPaint);
        }
    }
}
