/*
 * Draws a pie chart where each slice's angle is its entry's share of the summed numbers, adds a
 * leader line and percentage label per slice, and lets a tap select a slice. onDraw lays slices
 * out clockwise from three o'clock and writes each entry's start and end angle back into it.
 * onTouchEvent turns a tap into an angle with getSweep and matches it against those stored angles,
 * so taps only resolve after a draw. A selected slice is drawn at sRadius and the others 5dp
 * smaller.
 */
package com.pritaza.jganzhiyun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pritaza.jganzhiyun.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PieChartView extends View {
    private List<PieEntry> pieEntries;
    private Paint paint;
    private float centerX;//圆心，取view的pivot
    private float centerY;
    private float radius;
    /**
     * Outer radius used for a selected slice; the unselected radius is always this minus 5dp.
     */
    private float sRadius;//选中后的 半径

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    public PieChartView(Context context) {
        super(context);
        init();
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pieEntries = new ArrayList<>();
        paint = new Paint();
        paint.setTextSize(AppUtils.sp2px(getContext(), 15));
        paint.setAntiAlias(true);
    }

    /**
     * @param radius 单位px
     */
    public void setRadius(float radius) {
        // Sets only the selected radius; 0 lets the view size decide on the next draw.
        this.sRadius = radius;
    }

    /**
     * The list is kept as given, and its entries then receive angles from onDraw and selection
     * flags from taps.
     */
    public void setPieEntries(List<PieEntry> data) {
        pieEntries = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each slice's angle and percentage come from its share of this total.
        float sum = 0f;
        for (int i = 0; i < pieEntries.size(); i++) {
            sum += pieEntries.get(i).getNumber();//求和
        }

        centerX = getPivotX();
        centerY = getPivotY();
        //半径等于view宽高最小值的一半
        if(sRadius == 0){
            sRadius = (getWidth() > getHeight() ? getHeight() : getWidth()) / 2;
        }

        //预留选中半径差值
        radius = sRadius - AppUtils.dp2px(getContext(), 5);

        float startC = 0f;//开始角度
        float sweepC = 0f;//扫过角度
        float midAngle = 0f;
        for (int i = 0; i < pieEntries.size(); i++) {
            // With a non-positive total the circle is split equally; the integer division floors,
            // so 7 entries get 51 degrees each and leave a 3 degree gap, and an empty list never
            // reaches it.
            if (sum <= 0) {
                sweepC = 360 / pieEntries.size();//平均
            } else {
                // Example: numbers 1 and 3 sum to 4, giving sweeps of 90 and 270 degrees.
                sweepC = pieEntries.get(i).getNumber() / sum * 360;//扇形
            }
            paint.setColor(pieEntries.get(i).getColor());
            float drawRadius = pieEntries.get(i).isSelected() ? sRadius : radius;
            RectF rectF = new RectF(centerX - drawRadius, centerY - drawRadius, centerX + drawRadius, centerY + drawRadius);
            canvas.drawArc(rectF, startC, sweepC, true, paint);//角度从最右边开始
            //绘制比例
            if ((pieEntries.get(i).getNumber() > 0 && sum > 0) || (sum <= 0 && pieEntries.get(i).getNumber() <= 0)) {
                // Angles grow clockwise because screen y points down, so 0 to 90 is the
                // lower-right quarter.
                midAngle = startC + sweepC / 2;
                // The integer part is padded too, so 5.5 prints as 05.50.
                DecimalFormat decimalFormat = new DecimalFormat("00.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                paint.setColor(Color.BLACK);
                // Each quarter finds the rim point (x1, y1) on the slice's middle line and a point
                // 10dp further out (x2, y2), then draws the leader between them; e.g. midAngle 45,
                // drawRadius 100 and centre (150, 150) give x1 = y1 ≈ 220.7.
                if (midAngle >= 0 && midAngle < 90) {
                    float x1 = (float) (centerX + (drawRadius) * Math.cos(midAngle * Math.PI / 180));
                    float y1 = (float) (centerY + (drawRadius) * Math.sin(midAngle * Math.PI / 180));
                    float x2 = (float) (x1 + AppUtils.dp2px(getContext(), 10) * Math.cos(midAngle * Math.PI / 180));
                    float y2 = (float) (y1 + AppUtils.dp2px(getContext(), 10) * Math.sin(midAngle * Math.PI / 180));
                    canvas.drawLine(x1, y1, x2, y2, paint);
                    if (sum <= 0) {
                        // In the lower half the baseline drops half a text height so the text sits
                        // roughly centred on the leader end.
                        canvas.drawText(decimalFormat.format(0) + "%", x2, y2 + paint.getTextSize() / 2, paint);
                    } else {
                        canvas.drawText(decimalFormat.format(pieEntries.get(i).getNumber() / sum * 100) + "%", x2, y2 + paint.getTextSize() / 2, paint);
                    }
                } else if (midAngle >= 90 && midAngle < 180) {
                    float x1 = (float) (centerX - (drawRadius) * Math.cos((180 - midAngle) * Math.PI / 180));
                    float y1 = (float) (centerY + (drawRadius) * Math.sin((180 - midAngle) * Math.PI / 180));
                    float x2 = (float) (x1 - AppUtils.dp2px(getContext(), 10) * Math.cos((180 - midAngle) * Math.PI / 180));
                    float y2 = (float) (y1 + AppUtils.dp2px(getContext(), 10) * Math.sin((180 - midAngle) * Math.PI / 180));
                    canvas.drawLine(x1, y1, x2, y2, paint);
                    if (sum <= 0) {
                        // On the left half the text starts 3.5 text sizes left of the leader end
                        // so it ends near the line.
                        canvas.drawText(decimalFormat.format(0) + "%", (float) (x2 - 3.5 * paint.getTextSize()), y2 + paint.getTextSize() / 2, paint);
                    } else {
                        canvas.drawText(decimalFormat.format(pieEntries.get(i).getNumber() / sum * 100) + "%", (float) (x2 - 3.5 * paint.getTextSize()), y2 + paint.getTextSize() / 2, paint);
                    }
                } else if (midAngle >= 180 && midAngle < 270) {
                    float x1 = (float) (centerX - (drawRadius) * Math.sin((270 - midAngle) * Math.PI / 180));
                    float y1 = (float) (centerY - (drawRadius) * Math.cos((270 - midAngle) * Math.PI / 180));
                    float x2 = (float) (x1 - AppUtils.dp2px(getContext(), 10) * Math.sin((270 - midAngle) * Math.PI / 180));
                    float y2 = (float) (y1 - AppUtils.dp2px(getContext(), 10) * Math.cos((270 - midAngle) * Math.PI / 180));
                    canvas.drawLine(x1, y1, x2, y2, paint);
                    if (sum <= 0) {
                        canvas.drawText(decimalFormat.format(0) + "%", (float) (x2 - 3.5 * paint.getTextSize()), y2, paint);
                    } else {
                        canvas.drawText(decimalFormat.format(pieEntries.get(i).getNumber() / sum * 100) + "%", (float) (x2 - 3.5 * paint.getTextSize()), y2, paint);
                    }
                } else if (midAngle >= 270 && midAngle < 360) {
                    float x1 = (float) (centerX + (drawRadius) * Math.cos((360 - midAngle) * Math.PI / 180));
                    float y1 = (float) (centerY - (drawRadius) * Math.sin((360 - midAngle) * Math.PI / 180));
                    float x2 = (float) (x1 + AppUtils.dp2px(getContext(), 10) * Math.cos((360 - midAngle) * Math.PI / 180));
                    float y2 = (float) (y1 - AppUtils.dp2px(getContext(), 10) * Math.sin((360 - midAngle) * Math.PI / 180));
                    canvas.drawLine(x1, y1, x2, y2, paint);
                    if (sum <= 0) {
                        canvas.drawText(decimalFormat.format(0) + "%", x2, y2, paint);
                    } else {
                        canvas.drawText(decimalFormat.format(pieEntries.get(i).getNumber() / sum * 100) + "%", x2, y2, paint);
                    }
                }
            }
            // The touch test reads these angles, and each slice's end is the next one's start.
            pieEntries.get(i).setStartC(startC);
            startC += sweepC;
            pieEntries.get(i).setEndC(startC);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // 判断触摸点是否在圆内
            if (Math.pow((x - centerX), 2) + Math.pow((y - centerY), 2) <= Math.pow(radius, 2)) {
                float sweep = getSweep(x, y);
                for (int i = 0; i < pieEntries.size(); i++) {
                    // The slice whose half-open range holds the angle is selected and reported by
                    // index, every other entry is cleared, and a tap in a gap clears all without a
                    // callback.
                    if (sweep >= pieEntries.get(i).getStartC() && sweep < pieEntries.get(i).getEndC()) {
                        pieEntries.get(i).setSelected(true);
                        if (listener != null) {
                            listener.onItemClick(i);
                        }
                    } else {
                        pieEntries.get(i).setSelected(false);
                    }
                }
                invalidate();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 坐标转角度
     */
    private float getSweep(float x, float y) {
        // Returns the angle clockwise from three o'clock, 0 to 360, as onDraw stores it: atan of
        // |dy|/|dx| gives 0 to 90 and the signs pick the quarter. With dx 0 the float division is
        // infinite and atan gives 90. Example: dx -10, dy 10 gives 45, then 135.
        float sweep = 0f;
        float dx = x - centerX;   //邻边
        float dy = y - centerY;   //对边

        double radianC = Math.atan(Math.abs(dy) / Math.abs(dx));   //求反三角函数  get radian value
        float angleC = (float) Math.toDegrees(radianC);   // 弧度转换为角度

        if (dx >= 0 && dy >= 0)     //第一象限
            sweep = angleC;
        else if (dx <= 0 && dy >= 0) //第二象限
            sweep = 180 - angleC;
        else if (dx <= 0 && dy <= 0) //第三象限
            sweep = 180 + angleC;
        else                                            //第四象限
            sweep = 360 - angleC;

        return sweep;
    }

    /**
     * One slice's value, colour and selection flag, plus the start and end angles in degrees that
     * onDraw fills in.
     */
    public static class PieEntry {
        private float number;
        private int color;
        private boolean selected;
        private float startC;
        private float endC;

        public PieEntry(float number, int color, boolean selected) {
            this.number = number;
            this.color = color;
            this.selected = selected;
        }

        public float getStartC() {
            return startC;
        }

        public void setStartC(float startC) {
            this.startC = startC;
        }

        public float getEndC() {
            return endC;
        }

        public void setEndC(float endC) {
            this.endC = endC;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public float getNumber() {
            return number;
        }

        public void setNumber(float number) {
            this.number = number;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
