/*
 * Draws a circle outline, fills it from below with a one-period sine wave whose level rises with
 * progress, and prints the percentage centred. onDraw rebuilds the reused wavePath from the
 * current size and progress on every draw.
 */
package com.tortenix.cr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 上传进度：圆形区域内的水波按进度升高，中间显示百分比
 */
public class WaveView extends View {
    private Paint circlePaint;
    private Paint wavePaint;
    private Paint textPaint;
    private Path wavePath = new Path();
    private int progress = 0;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor("#1E88E5"));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);

        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setColor(Color.parseColor("#901E88E5"));
        wavePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置进度 0-100
     */
    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 draws as 100% and -5 as 0%; invalidate schedules a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Half the shorter side minus 2 keeps the 2-pixel stroke inside; a 200x100 view gives r =
        // 48.
        float r = Math.min(w, h) / 2f - 2;
        if (r <= 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;

        // 水面高度随进度变化，水面为一个周期的正弦波
        float level = cy + r - 2 * r * progress / 100f;
        // Flat at exactly 0 and 100, so an empty circle shows no water and a full one no dips.
        float amplitude = progress > 0 && progress < 100 ? r / 8 : 0;
        wavePath.reset();
        wavePath.moveTo(cx - r, level);
        for (int x = 0; x <= 2 * r; x += 2) {
            float y = level + (float) (amplitude * Math.sin(2 * Math.PI * x / (2 * r)));
            wavePath.lineTo(cx - r + x, y);
        }
        wavePath.lineTo(cx + r, cy + r);
        wavePath.lineTo(cx - r, cy + r);
        wavePath.close();

        canvas.save();
        Path clip = new Path();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        // Clipping to the circle trims the rectangular fill below the wave; restore lifts the clip
        // before the outline and text.
        canvas.clipPath(clip);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        canvas.drawCircle(cx, cy, r, circlePaint);
        textPaint.setTextSize(r * 0.6f);
        canvas.drawText(progress + "%", cx, cy + r * 0.2f, textPaint);
    }
}
