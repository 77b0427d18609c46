// Stand-in for the BGAQRCode library (not served by any registry): only the members this app calls.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Scanner view. No camera is driven here: mCamera stays null, starting the camera or spotting
 * reports onScanQRCodeOpenCameraError, and codes are read only from pictures handed to
 * decodeQRCode. The view draws the scan box.
 */
public abstract class QRCodeView extends FrameLayout {
    protected Camera mCamera;
    protected Delegate mDelegate;
    protected boolean mSpotAble;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AsyncTask<String, Void, String> decodeTask;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mCamera == null && mDelegate != null) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        stopSpot();
        mCamera = null;
    }

    public void startSpot() {
        startSpotDelay(0);
    }

    /** Starts looking for codes after delay ms; without a camera this reports the camera error. */
    public void startSpotDelay(int delay) {
        mSpotAble = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSpotAble) {
                    startCamera();
                }
            }
        }, Math.max(0, delay));
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    /** Decodes the picture at the path off the main thread; the delegate gets the text, or null. */
    public void decodeQRCode(String picturePath) {
        if (decodeTask != null) {
            decodeTask.cancel(true);
        }
        decodeTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return processPicture(params[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            }
        };
        decodeTask.execute(picturePath);
    }

    /** Reads the code in the picture at the path, or null. */
    protected abstract String processPicture(String picturePath);

    public void onDestroy() {
        stopCamera();
        if (decodeTask != null) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
        mDelegate = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth(), getHeight()) * 0.65f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, boxPaint);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
