/*
 * Draws a progress dial as two arcs on one oval and animates the drawn value toward each requested
 * one. setProgress runs a ValueAnimator whose updates write mShownProgress and invalidate; onDraw
 * divides that value by mMaxProgress to size the front arc, so setMaxProgress only needs a redraw.
 */
package cn.calnovo.fhl.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.util.DensityUtils;

/**
 * A 270-degree dial: a grey track from the lower left (135 degrees) clockwise to the lower right,
 * with the progress drawn over it in the main colour. setProgress animates from the shown value.
 */
public class ArcProgressBar extends View {

    private static final float START_ANGLE = 135f;
    /**
     * The track ends at 135 + 270 = 405, which is 45 degrees, leaving a 90-degree gap at the
     * bottom of the view.
     */
    private static final float SWEEP_ANGLE = 270f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mMaxProgress = 100;
    private long mAnimatorDuration = 1000;
    private float mShownProgress;

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = DensityUtils.dp2px(context, 8);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setStrokeWidth(strokeWidth);
        mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
        // Copies stroke style, cap and width from the track so both arcs line up exactly; only the
        // colour differs.
        mProgressPaint.set(mTrackPaint);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.colorMain));
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setAnimatorDuration(long duration) {
        mAnimatorDuration = duration;
    }

    /**
     * Moves the arc from its current value to progress over the animator duration.
     */
    public void setProgress(int progress) {
        // Starting from the drawn value lets a call made mid-animation continue from where the arc
        // visibly is.
        ValueAnimator animator = ValueAnimator.ofFloat(mShownProgress, progress);
        animator.setDuration(mAnimatorDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so half its width is inset on every side to keep the
        // outer edge and round caps inside the view.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        // With 25 of 100 the sweep is 270 * 25 / 100 = 67.5 degrees.
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * mShownProgress / mMaxProgress, false, mProgressPaint);
    }
}
