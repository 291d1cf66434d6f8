// Stand-in for BGA QRCode's QRCodeView, which is not served; it stands for a camera device the JVM has not.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A scanner view over a camera that gives no frames. The preview opens and closes as asked, the
 * scan frame is drawn in the middle, and a code reaches the delegate through onDecoded, which a
 * decoded camera frame would call, while the camera is open and recognition is on.
 */
public abstract class QRCodeView extends View {
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate mDelegate;
    private boolean mCameraOpen;
    private boolean mSpotting;
    private boolean mShowRect;
    private boolean mFlashlight;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRectPaint.setColor(Color.WHITE);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraOpen = true;
    }

    /** Closes the preview; recognition and the flashlight stop with it. */
    public void stopCamera() {
        mCameraOpen = false;
        mSpotting = false;
        mFlashlight = false;
    }

    public void showScanRect() {
        mShowRect = true;
        invalidate();
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void openFlashlight() {
        mFlashlight = mCameraOpen;
    }

    public void closeFlashlight() {
        mFlashlight = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * Hands a decoded code to the delegate when the camera is open and recognition is on.
     * Recognition then stops until startSpot is called again.
     */
    public void onDecoded(String result) {
        if (mCameraOpen && mSpotting && mDelegate != null) {
            mSpotting = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowRect) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, mRectPaint);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
