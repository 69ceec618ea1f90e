package com.talbeza.connect.commissioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.talbeza.commonframework.systemUtility.FileManager;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;

import java.io.File;

/**
 * Sets up the camera preview. User can opt to take a picture using current focus/setting.  The
 * bitmap of the picture will saved as a temp file for processing during OCR.
 */
public class CameraActivity extends Activity implements Camera.PictureCallback {

    /**
     * Null when Camera.open failed and again after releaseCamera.
     */
    private Camera camera;

    private CameraPreview preview;



    /**
     * The App uses a temporary file to contain the filepath information for the picture. Once
     * the file stored the name of the file is returned to the calling activity through an
     * intent.
     * @param filePath  The filepath specified for the picture
     */

    private void returnImagePath(String filePath) {


        Intent result = new Intent();
        // The calling activity must read the path back with this same key.
        result.putExtra("com.ge.monogram.commissioningOCR.IMAGE_PATH", filePath);

        // The result is set only after a picture is saved. Finishing without it leaves the caller
        // with RESULT_CANCELED.
        setResult(RESULT_OK, result);
    }


    /**
     * The preview will allow the camera to pickup objects that is framed by the view.
     */

    private void initPreview() {

        preview = (CameraPreview) findViewById(R.id.camera_preview);
        preview.setCamera(camera);
    }


    /**
     * closes the camera connection
     */
    private void releaseCamera() {


        if (camera != null) {
            camera.release();
            // Cleared so that a repeated release, since onPause runs on every pause, does nothing.
            camera = null;

        }
    }

    // override superclass to include do base implementation from super, but return value from
    // LocaleHelper
    @Override
    protected void attachBaseContext(final Context context) {
        super.attachBaseContext(LocaleHelper.applyLocale(context));
    }

    @SuppressWarnings("UnusedParameters")
    public void onCaptureClick(View v) {


        // delete current file to ensure the directory is clean
        File folder = FileManager.imageDirectory;
        if (folder.exists()) {
            File[] listFile = folder.listFiles();
            if (listFile.length > 0) {
                for (File file : listFile) {
                    FileManager.deleteFile(file);
                }
            }
        }


        // Only the JPEG callback is requested; no shutter or raw callbacks. onPictureTaken then
        // receives the JPEG bytes.
        camera.takePicture(null, null, this);
    }




    // Initialise UI, check support for camera and set up camera capture after application has
    // started up.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        camera = openCamera();
        if (isCameraAvailable(camera)) {
            initPreview();
        } else {
            // No camera: the activity closes without a result, so the caller sees RESULT_CANCELED.
            finish();
        }
    }


    // android specific, onPause from an activity is when the activity no longer resides within
    // current view.
    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause and opened again in onResume.
        releaseCamera();
    }

    // Reopens the camera released in onPause and reattaches it to the preview.
    @Override
    protected void onResume() {
        super.onResume();
        if (camera == null) {
            camera = openCamera();
            if (isCameraAvailable(camera)) {
                initPreview();
            } else {
                finish();
            }
        }
    }

    /**
     * The camera parameter shadows the field of the same name.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {


        //  Create a file to save data to.
        File file = FileManager.createImageFile();


        // Writes picture to file.
        FileManager.writeBytes(data, file);


        //  Return the file path
        returnImagePath(file.getAbsolutePath());


        // close the activity.
        finish();
    }


    /**
     * @return A camera for use, null is returned if no camera is available.
     */
    public static Camera openCamera() {
        Camera c = null;
        try {
            // Opens the first back-facing camera. Returns null if there is none and throws if the
            // camera is in use, which ends up as null here too.
            c = Camera.open();
        } catch (Exception e) {
            // camera is not available (probably unavailable or doesn't exist).
        }

        return c;
    }


    /**
     * @param camera The camera
     * @return true if the camera exists or false if it is null
     */

    public static boolean isCameraAvailable(Camera camera) {
        return camera != null;
    }
}
