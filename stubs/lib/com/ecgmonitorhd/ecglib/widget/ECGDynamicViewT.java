// Stand-in for the ECG device maker's library (ecglib): the live ECG trace.
package com.ecgmonitorhd.ecglib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ecgmonitorhd.ecglib.constant.UtilConstants;

/**
 * Draws the samples it is given as a sweeping trace at 25 mm/s and 10 mm/mV (samples in 1/200 mV,
 * 250 per second), the oldest part overwritten from the left as on a monitor. Samples may be
 * handed in from any thread. With the sign on, a 1 mV calibration pulse stands at the left of each
 * lead.
 */
public class ECGDynamicViewT extends View {

    private static final float SAMPLES_PER_MV = 200f;
    private static final float MM_PER_SECOND = 25f;
    private static final float MM_PER_MV = 10f;
    /** Points left blank ahead of the newest sample. */
    private static final int GAP = 8;

    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Object lock = new Object();

    private short[][] points = new short[1][0];
    private int leads = 1;
    private int cursor = 0;
    private int filled = 0;
    private boolean layoutInvalid = true;
    private boolean sign = true;

    public ECGDynamicViewT(Context context) {
        this(context, null);
    }

    public ECGDynamicViewT(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECGDynamicViewT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tracePaint.setColor(Color.rgb(0x10, 0x30, 0x10));
        tracePaint.setStrokeWidth(2);
        tracePaint.setStyle(Paint.Style.STROKE);
        signPaint.setColor(Color.BLUE);
        signPaint.setStrokeWidth(2);
        signPaint.setStyle(Paint.Style.STROKE);
    }

    /** Marks the layout as changed: the trace starts again at the view's new size. */
    public void setM_bLayoutInvalid(boolean invalid) {
        synchronized (lock) {
            layoutInvalid = invalid;
        }
        postInvalidate();
    }

    /** Shows or hides the calibration pulse. */
    public void setSign(boolean sign) {
        this.sign = sign;
        postInvalidate();
    }

    /** Single-lead samples: the first count values of data. */
    public void DrawNewData_191(short[] data, int count) {
        synchronized (lock) {
            prepare(1);
            for (int i = 0; i < count && i < data.length; i++) {
                put(0, data[i]);
                advance();
            }
        }
        postInvalidate();
    }

    /**
     * Multi-lead samples, lead-major as EcgParser hands them out: point i of lead l at
     * data[smple_rate * buf_size_s * l + i]; 8 leads, 12 for device type 5.
     */
    public void DrawNewData(short[] data, int count) {
        int block = UtilConstants.smple_rate * UtilConstants.buf_size_s;
        int n = UtilConstants.DEVICE_TYPE == 5 ? 12 : 8;
        synchronized (lock) {
            prepare(n);
            for (int i = 0; i < count; i++) {
                for (int l = 0; l < n && block * l + i < data.length; l++) {
                    put(l, data[block * l + i]);
                }
                advance();
            }
        }
        postInvalidate();
    }

    /** Pixels between two samples. */
    private float step() {
        return EcgGirdView.mm(this) * MM_PER_SECOND / UtilConstants.smple_rate;
    }

    private void prepare(int leadCount) {
        int columns = Math.max(1, (int) (getWidth() / step()));
        if (layoutInvalid || leadCount != leads || points[0].length != columns) {
            leads = leadCount;
            points = new short[leadCount][columns];
            cursor = 0;
            filled = 0;
            layoutInvalid = false;
        }
    }

    private void put(int lead, short value) {
        points[lead][cursor] = value;
    }

    private void advance() {
        cursor = (cursor + 1) % points[0].length;
        if (filled < points[0].length) {
            filled++;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mm = EcgGirdView.mm(this);
        float step = step();
        float perUnit = mm * MM_PER_MV / SAMPLES_PER_MV;
        synchronized (lock) {
            int columns = points[0].length;
            float rowHeight = getHeight() / (float) leads;
            for (int l = 0; l < leads; l++) {
                float base = rowHeight * l + rowHeight / 2;
                if (sign) {
                    float w = 5 * mm;
                    float top = base - MM_PER_MV * mm;
                    canvas.drawLine(0, base, w / 4, base, signPaint);
                    canvas.drawLine(w / 4, base, w / 4, top, signPaint);
                    canvas.drawLine(w / 4, top, w * 3 / 4, top, signPaint);
                    canvas.drawLine(w * 3 / 4, top, w * 3 / 4, base, signPaint);
                    canvas.drawLine(w * 3 / 4, base, w, base, signPaint);
                }
                for (int i = 1; i < filled && i < columns; i++) {
                    // no line across the blank just ahead of the newest point
                    int ahead = (i - cursor + columns) % columns;
                    if (ahead < GAP) {
                        continue;
                    }
                    canvas.drawLine((i - 1) * step, base - points[l][i - 1] * perUnit,
                            i * step, base - points[l][i] * perUnit, tracePaint);
                }
            }
        }
    }
}
