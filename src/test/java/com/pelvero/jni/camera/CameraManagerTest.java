/*
 * Robolectric tests of CameraManager's photo flow inside GYActivity: the camera permission
 * request, the album chooser or picker, scaling a picked picture, and the crop step. They check
 * the intents the activity was asked to start and the "captured" calls recorded by
 * NativeShadows.Camera. setUp builds a fresh activity and a target path in the cache dir. answer
 * feeds a result back as the system would and runs the main looper, so the report has been made
 * when it returns.
 */
package com.pelvero.jni.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.pelvero.GYActivity;
import com.pelvero.NativeShadows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeShadows.Camera.class)
public class CameraManagerTest {
    private GYActivity activity;
    private ShadowActivity shadow;
    private String path;

    @Before
    public void setUp() {
        NativeShadows.calls.clear();
        activity = Robolectric.buildActivity(GYActivity.class).setup().get();
        shadow = shadowOf(activity);
        // The path need not exist yet; each case creates or writes it as it needs.
        path = new File(activity.getCacheDir(), "photo.jpg").getPath();
    }

    private void answer(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        // receiveResult finds the request code of the started intent and calls onActivityResult
        // with it, which GYBaseActivity routes to CameraManager.
        shadow.receiveResult(request.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraAsksForPermissionThenCapturesToThePath() {
        // With the rationale set to show, openCamera shows the toast before asking. Robolectric
        // records the request both as a permission request and as an activity started for result,
        // both with 90002, and no camera intent follows yet.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        CameraManager.openCamera(path, 200, 100, 0);
        assertEquals("拍照需要相机权限，请允许使用相机", ShadowToast.getTextOfLatestToast());
        assertEquals(90002, shadow.getLastRequestedPermission().requestCode);
        assertEquals(90002, shadow.getNextStartedActivityForResult().requestCode);
        assertNull(shadow.getNextStartedActivityForResult());

        // Both the system grant and the callback are simulated: the grant makes the permission
        // check pass, and PERMISSION_GRANTED in the callback makes GYBaseActivity call
        // openCameraAfterPermit.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(90002, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(998, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent carries the target as a file URI in EXTRA_OUTPUT, telling the camera
        // where to write.
        assertEquals(Uri.fromFile(new File(path)), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void albumOffersTheChooserUnlessAPickerIsThere() {
        CameraManager.openAlbum(path, 200, 100, 0);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(997, request.requestCode);
        // With no activity registered for picking images, a chooser is started instead.
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "gallery";
        picker.activityInfo.name = "Pick";
        // Registering a resolver for exactly the pick intent on external images switches openAlbum
        // to starting ACTION_PICK directly.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), picker);
        CameraManager.openAlbum(path, 200, 100, 0);
        request = shadow.getNextStartedActivityForResult();
        assertEquals(997, request.requestCode);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
    }

    @Test
    public void pickedPictureIsScaledToFitAndReported() throws Exception {
        // Robolectric's MediaStore.getBitmap reads no file: it makes a picture of the size hinted.
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // Worked example: a 1000x500 picture fitted into 200x200 scales by min(200/1000, 200/500)
        // = 0.2, giving 200x100, as asserted below.
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, 1000, 500);
        CameraManager.openAlbum(path, 200, 200, 0);
        answer(shadow.getNextStartedActivityForResult(), Activity.RESULT_OK, new Intent().setData(picked));
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // FF D8 is the JPEG start-of-image marker, so the file was written as JPEG.
        assertEquals(Arrays.asList(0xFF, 0xD8), Arrays.asList(jpeg[0] & 0xFF, jpeg[1] & 0xFF));
        Bitmap written = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(Arrays.asList(200, 100), Arrays.asList(written.getWidth(), written.getHeight()));
        // Exactly one native call: the success report with the target path.
        assertEquals(Collections.singletonList("captured true " + path), NativeShadows.calls);
    }

    /** A picture the decoder can't read. */
    @Implements(MediaStore.Images.Media.class)
    public static class Undecodable {
        @Implementation protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) { return null; }
    }

    @Test
    @Config(shadows = Undecodable.class)
    public void otherRequestsAreCroppedAndACancelOrUndecodablePictureReportsTheMissingFile() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With 1 as the last argument, a camera result leads to a crop request; the album case
        // with 0 was scaled instead.
        CameraManager.openCamera(path, 64, 48, 1);
        // RESULT_OK from the camera with no data: GYBaseActivity passes null to resizeOrCrop.
        answer(shadow.getNextStartedActivityForResult(), Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(999, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(new File(path)), crop.intent.getData());
        // The crop is asked for the requested 64 by 48 output.
        assertEquals(64, crop.intent.getIntExtra("outputX", 0));
        assertEquals(48, crop.intent.getIntExtra("outputY", 0));
        // The file exists when the crop result comes back, so the report for it is true.
        new File(path).createNewFile();
        answer(crop, Activity.RESULT_OK, null);

        // A path that is never created, so each report for it is false.
        String missing = path + ".none";
        CameraManager.openCamera(missing, 64, 48, 1);
        // A cancelled camera result is reported at once, as false because the file is missing.
        answer(shadow.getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
        CameraManager.openAlbum(missing, 64, 48, 0);
        // A pick that the Undecodable shadow can't read leaves the missing path absent, so it also
        // reports false.
        answer(shadow.getNextStartedActivityForResult(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        // Three reports, in order: the finished crop, the camera cancel and the unreadable pick.
        assertEquals(Arrays.asList("captured true " + path, "captured false " + missing, "captured false " + missing), NativeShadows.calls);
    }
}
