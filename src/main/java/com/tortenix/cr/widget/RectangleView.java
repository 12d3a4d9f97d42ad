/*
 * Draws a heart-rate bar chart into an offscreen bitmap, which onDraw only copies to the screen.
 * drawBg must run first: it stores the highlighted min–max range, creates the bitmap at the view's
 * current size, and paints the stacked bars and the 70–175 labels. setHeartRate then repaints only
 * the bar area and the large number on the same offscreen canvas. Cell geometry comes from fixed
 * dp sizes set in initSize, not from the measured view size.
 */
package com.tortenix.cr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RectangleView extends View {
    private Paint paintouter_Num;
    private Paint rectPaint;
    private Paint BluerectPaint;
    private Paint rectMinMaxPaint;
    int bgcolor = Color.parseColor("#1c1d20");
    private int bgColor;
    private Bitmap    m_memBitmap;
    private Canvas m_memCanvas;
    /**
     * RGB triples for in-range, low and high, chosen by getColor.
     */
    private final int[][] color = {{166, 240, 77}, {66, 127, 237}, {178, 52, 36}};
    int viewHeight;
    int viewWidth;
    int startX = 0;
    int startY = 0;
    int lineAdd = 0;
    int min = 98;
    int max = 133;
    /**
     * Beats per minute per column; column i starts at 70 + 5·i.
     */
    int average = 5;
    int rows = 23;
    int columns = 23;
    int rectW = 5;
    int rectH = 3;
    int lineW = 4;
    int txH = 20;
    int heartRate = 0;

    public RectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize();
    }

    public RectangleView(Context context) {
        this(context, null);
        initSize();
    }

    public RectangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initSize();
    }

    private void initSize() {
        bgColor = Color.parseColor("#1e1f23");
        viewHeight = dpToPx(280);
        viewWidth = dpToPx(400);
        startX = dpToPx(10);
        startY = dpToPx(5);
        // Cells fill the fixed 400×280 dp area minus 24 gaps and the margins; at density 1, rectW
        // = (400 − 96 − 20) / 23 = 12 and rectH = (280 − 96 − 10) / 23 = 7.
        rectW = (viewWidth - (columns + 1) * lineW - startX * 2) / columns;
        rectH = (viewHeight - (rows + 1) * lineW - startY * 2) / rows;
        //设置画笔
        paintouter_Num = new Paint();
        paintouter_Num.setAntiAlias(true);
        paintouter_Num.setColor(Color.parseColor("#3e3a39"));
        paintouter_Num.setStyle(Paint.Style.FILL);
        paintouter_Num.setStrokeWidth(1);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(Color.parseColor("#3e3a39"));
        rectPaint.setStyle(Paint.Style.FILL);

        rectMinMaxPaint = new Paint();
        rectMinMaxPaint.setAntiAlias(true);
        rectMinMaxPaint.setColor(Color.parseColor("#3e3a39"));
        rectMinMaxPaint.setStyle(Paint.Style.FILL);

        BluerectPaint = new Paint();
        BluerectPaint.setAntiAlias(true);
        BluerectPaint.setColor(Color.parseColor("#42dbf5"));
        BluerectPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_memBitmap!=null){
            canvas.drawBitmap(m_memBitmap,0,0,null);
        }
    }

    public void drawBg(int max,int min) {
        this.max=max;
        this.min=min;
        if (m_memBitmap==null){
            // Created once at the current view size, so drawBg must run after layout, since
            // Bitmap.createBitmap throws on a zero width or height; later size changes are not
            // followed.
            m_memBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            m_memCanvas = new Canvas(m_memBitmap);
        }
        m_memCanvas.drawColor(bgcolor);
        drawRects(m_memCanvas);
        drawerNum(m_memCanvas);
        postInvalidate();
    }

    private void drawerNum(Canvas canvas) {
        canvas.save();
        paintouter_Num.setTextSize(dpToPx(10));
        int beginG = min;
        int endG = max;
        //高亮范围向外扩展一格
        if (min % 5 >= 3) {
            beginG =min-5;
        }
        if (max % 5 >= 3) {
            endG =max+5;
        }
        //绘制数字

        for (int i = 0; i < columns - 1; i++) {
            int curval = average * i + 70;
            if (curval >= beginG && curval <= endG) {
                paintouter_Num.setColor(Color.parseColor("#42d085"));
            } else {
                paintouter_Num.setColor(Color.parseColor("#3e3a39"));
            }
            canvas.drawText((average * i + 70) + "", rectW * i + lineW * i, viewHeight - startY + dpToPx(2), paintouter_Num);
        }
        canvas.restore();
        canvas.save();
    }

    public void setHeartRate(int hr){
        // Skips redrawing an unchanged value; m_memCanvas is null until drawBg has run.
        if (heartRate!=hr){
            heartRate=hr;
            drawRects(m_memCanvas);
            postInvalidate();
        }
    }

    //堆叠的矩形
    private void drawRects(Canvas canvas) {
        canvas.save();
        // Clamping writes back to the fields, so min and max stay within the 70–175 label span
        // afterwards.
        if (min < 70) {
            min = 70;
        }
        if (max > 175) {
            max = 175;
        }
        // With rectW 12, min 98 gives minCol 5 and minAddr 12/5·3 = 6; max 133 gives maxCol 13 and
        // maxAddr 6.
        int minAddr = rectW/5*((min - 70)%5);
        int minCol = (min - 70)/5;
        int maxCol = (max - 70) / 5+1;
        int maxAddr = rectW/5*((max - 70)%5);

        RectF rectF = new RectF();
        rectF.left = rectW * minCol + (minCol + 1) * lineW + minAddr;
        rectF.top = startY + lineW;
        rectF.bottom = rectH * rows + (rows + 2) * lineW;
        rectF.right = rectW * maxCol + (maxCol + 1) * lineW + maxAddr;
        // The clip keeps the clear and the bars off the label row below, so setHeartRate need not
        // redraw labels; restore at the end lifts it before drawerNum runs.
        m_memCanvas.clipRect(0, 0, viewWidth, rectF.bottom);
        m_memCanvas.drawColor(bgcolor);
        //画整个矩阵有过渡色
        LinearGradient linearGradient = new LinearGradient(rectF.top + rectF.height() / 2, rectF.width() / 2, rectF.right, rectF.bottom, Color.rgb(0, 41, 45),
                Color.parseColor("#42d085"), Shader.TileMode.MIRROR);
        rectMinMaxPaint.setAlpha(60);
        rectMinMaxPaint.setShader(linearGradient);
        canvas.drawRect(rectF, rectMinMaxPaint);

        // Columns below hrcount get full alpha: heart rate 98 gives 28/5+1 = 6, lighting columns
        // 0–5; the initial 0 gives −13, lighting none.
        int hrcount = (heartRate - 70)/5+1;
        int hrRemainder =(heartRate - 70)%5;


        for (int i = 0; i < columns - 1; i++) {
            int alpha  = 60;
            // Column i stacks i+2 cells, a staircase from 2 up to 23, which equals rows.
            int count = i + 2;
            if (i<hrcount){
                alpha = 225;
            }
            for (int j = 0; j < count; j++) {

                if (i < minCol) {
                    BluerectPaint.setColor(Color.parseColor("#42dbf5"));
                } else if (i > maxCol) {
                    BluerectPaint.setColor(Color.parseColor("#d95234"));
                } else {
                    BluerectPaint.setColor(Color.parseColor("#42d085"));
                }
                BluerectPaint.setAlpha(alpha);
                float left = lineW * i + rectW * i;
                float top = rectF.bottom - rectH * (j + 1) - (j + 1) * lineW;
                float right = lineW * (i) + rectW * (i) + rectW ;
                float bottom = rectF.bottom - rectH * (j + 1) - (j + 1) * lineW + rectH;
                canvas.drawRect(left, top, right, bottom, BluerectPaint);
            }
        }
        BluerectPaint.setAlpha(255);
        // The big number takes its color by comparing hrcount with minCol and maxCol, the same
        // rule the columns use.
        if (hrcount<minCol){
            BluerectPaint.setColor(Color.parseColor("#42dbf5"));
        }else if (hrcount>maxCol){
            BluerectPaint.setColor(Color.parseColor("#d95234"));
        }else {
            BluerectPaint.setColor(Color.parseColor("#42d085"));
        }
        BluerectPaint.setTextSize(dpToPx(110));
        BluerectPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(heartRate+"",dpToPx(10),viewHeight/3,BluerectPaint);
        canvas.restore();
        canvas.save();
    }


    public int[] getColor(int heartRate) {
        int[] curColor;
        // Returns the stored row itself, so changing the returned array changes the table.
        if (heartRate > max) {
            //High
            curColor = color[2];
        } else if (heartRate < min) {
            //Low
            curColor = color[1];
        } else {
            curColor = color[0];
        }
        return curColor;
    }

    private int dpToPx(int dp) {
        // The cast drops fractional pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
