package com.talbeza.connect.commissioning;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Custom surface view to accommodate the camera perspective.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {


    private SurfaceHolder holder;
    private Camera camera;


    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context) {
        super(context);
    }


    /**
     * Supply a valid camera object that will be used for preview.
     * @param camera a valid camera object
     */

    public void setCamera(Camera camera) {
        this.camera = camera;
        setupHolder();
    }


    /**
     * Set the holder.
     */

    private void setupHolder() {

        holder = getHolder();
        // The callback is registered here, so setCamera must run before the surface is created.
        // Otherwise surfaceCreated never fires and the preview never starts.
        holder.addCallback(this);
        // deprecated setting, but required on Android versions prior to 3.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    /**
     * Starts the preview.
     *
     * @param holder The surface holder
     */

    private void startPreview(SurfaceHolder holder) {


        // Any failure is swallowed and the preview simply stays blank.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
        }
    }


    /**
     * On a surface creation the preview is started.
     *
     * @param holder The surface holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    /**
     * The preview is not restarted when the surface size or format changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The camera is released by the activity in onPause, not here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
