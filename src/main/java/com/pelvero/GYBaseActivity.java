/*
 * Base game activity that hands itself to the camera, audio, sensor and utility helpers when
 * created. It then routes the results of photo requests and the answer to the camera permission
 * request to CameraManager, which reports back to native code.
 */
package com.pelvero;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelvero.jni.Sensor.GYSensor;
import com.pelvero.jni.camera.CameraManager;
import com.pelvero.utils.UtilsHelper;
import com.pelvero.voice.AudioJniHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GYBaseActivity extends Cocos2dxActivity {
    public static final int REQUEST_ALBUM = 997;
    public static final int REQUEST_CAMERA = 998;
    public static final int REQUEST_CROP = 999;
    public static final int PERMISSION_CAMERA = 90002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UtilsHelper(this).initNative(this);
        CameraManager.initFromJava(this);
        AudioJniHandler.getInstance().initFromJava(this);
        GYSensor.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 997 to 999 form one range, so results for any other request go to the superclass
        // alone.
        if (requestCode < REQUEST_ALBUM || requestCode > REQUEST_CROP) {
            return;
        }
        // A finished crop and any cancelled request are reported at once, so native code hears
        // whether the file exists.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ALBUM) {
            // Example: a picked album picture arrives as a URI in data. data is read only on this
            // OK path, so a cancelled pick with null data never reaches it.
            CameraManager.resizeOrCrop(data.getData());
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            // The camera result hands no picture URI on, so null goes to resizeOrCrop in place of
            // data.
            CameraManager.resizeOrCrop(null);
        } else {
            CameraManager.capturedNotify();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a denial or an empty result opens nothing and
        // reports nothing from here.
        if (requestCode == PERMISSION_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CameraManager.openCameraAfterPermit();
        }
    }

    /**
     * Reports through capturedNotify, as a finished crop or a cancelled request does.
     */
    public void afterResize() {
        CameraManager.capturedNotify();
    }
}
