/*
 * Owns the camera between start() and stop(). start opens it, attaches the preview to the child
 * SurfaceView (or leaves that to surfaceCreated if the surface is not there yet) and registers
 * this view for frames. Each frame goes to zxing's QRCodeReader, and the first success sets
 * delivered, which silences later frames until the next start(). camera and surfaceReady are the
 * shared state that lets start() and the surface callback run in either order.
 */
package com.miritor.passionet.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miritor.passionet.commonsdk.util.LogUtil;

/**
 * Camera preview that decodes QR codes: between start() and stop() it holds the back camera and
 * decodes each preview frame (NV21, its luminance plane) with zxing until one holds a code, then
 * reports it once to the listener.
 */
public class ScannerView extends FrameLayout implements Camera.PreviewCallback {

    private final SurfaceView surfaceView;
    private Camera camera;
    private ScanResultListener listener;
    private boolean delivered;
    private boolean surfaceReady;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Set before the camera check, so that a later start() knows it can attach the
                // preview at once.
                surfaceReady = true;
                if (camera == null) {
                    return;
                }
                // Preview is stopped before the display changes and restarted after; this is also
                // the path that begins preview when start() ran before the surface existed.
                camera.stopPreview();
                try {
                    camera.setPreviewDisplay(holder);
                } catch (Exception e) {
                    LogUtil.logWarn("no preview display: " + e.getMessage());
                }
                camera.startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        });
    }

    public void setScanResultListener(ScanResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start() while the camera is held does nothing, and in particular does not reset
        // delivered.
        if (camera != null) {
            return;
        }
        delivered = false;
        try {
            // Camera.open throws RuntimeException when the camera is in use or cannot be opened,
            // and returns null when there is no back-facing camera.
            camera = Camera.open();
        } catch (RuntimeException e) {
            LogUtil.logError("camera unavailable: " + e.getMessage());
            return;
        }
        if (camera == null) {
            return;
        }
        SurfaceHolder holder = surfaceView.getHolder();
        if (!surfaceReady) {
            // preview starts once the surface is created
            camera.setPreviewCallback(this);
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            LogUtil.logWarn("no preview display: " + e.getMessage());
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stop() {
        if (camera != null) {
            // The callback is cleared first so that no frame arrives for a camera being released;
            // camera is set to null so start() can open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (delivered || data == null || cam == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        // Only the first width*height bytes, the NV21 luminance plane, are read: a 1280x720 frame
        // is 1382400 bytes, of which 921600 are used.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // no code in this frame
            return;
        }
        // Set before the listener runs, so no later frame can report a second time; it is set even
        // when no listener is attached.
        delivered = true;
        ParsedResult parsed = ResultParser.parseResult(result);
        // The thumbnail is drawn from the luminance source, so barcode is greyscale and smaller
        // than the preview.
        int[] pixels = source.renderThumbnail();
        Bitmap barcode = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
        if (listener != null) {
            listener.onScanResult(result, parsed, barcode);
        }
    }
}
