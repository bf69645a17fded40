/*
 * Drives picture capture for native code. openCamera or openAlbum records the target path,
 * required size and mode in static fields, then starts an activity for result. The picture is then
 * either cropped by an external crop activity or scaled in process, chosen by resizeOrCrop, and
 * both write to the stored path. capturedNotify reports to native code, on the GL thread, whether
 * a file exists at that path. initFromJava must run first with a context that is an Activity;
 * resizing also needs it to be a GYBaseActivity, since both are cast.
 */
package com.pelvero.jni.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.pelvero.GYBaseActivity;
import com.pelvero.LogUtil;
import com.pelvero.utils.LanguageHelper;
import com.pelvero.utils.ResourceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CameraManager {
    private static Context mContext;

    private static int mRequireHeight = 1;
    private static int mRequireWidth = 1;
    /**
     * Mode read by resizeOrCrop: 0 scales the picture, any other value crops it.
     */
    private static int mDoWhat = 1;

    /**
     * Shared output path: the camera writes here, and crop and resize overwrite it.
     */
    private static String mPhotoPath = "";

    public static void initFromJava(Context context) {
        mContext = context;
    }

    public static void setPath(String path){
        mPhotoPath = path;
    }

    public static void openCameraAfterPermit() {
        // Replays the last openCamera request with its stored path, size and mode, for use once
        // camera permission is granted.
        openCamera(mPhotoPath, mRequireWidth, mRequireHeight, mDoWhat);
    }

    public static void openAlbum(String path, int requireWidth, int requireHeight, int doWhat)
    {
        mPhotoPath = path;
        mRequireWidth = requireWidth;
        mRequireHeight = requireHeight;
        mDoWhat = doWhat;

        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // When some activity handles the pick intent, it is launched directly; otherwise a chooser
        // over GET_CONTENT offers the pick intent as an extra choice.
        if (mContext.getPackageManager().queryIntentActivities(albumIntent,PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
        {
            albumIntent.setType("image/*");
            ((Activity)mContext).startActivityForResult(albumIntent, GYBaseActivity.REQUEST_ALBUM);
        }
        else
        {
            Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
            getAlbum.setType("image/*");

            Intent pickAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickAlbum.setType("image/*");

            Intent chooserIntent = Intent.createChooser(getAlbum, "Select Image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickAlbum });
            ((Activity)mContext).startActivityForResult(chooserIntent, GYBaseActivity.REQUEST_ALBUM);
        }
    }

    //调用相机会回掉onActivityResult
    public static void openCamera(String path, int requireWidth, int requireHeight, int doWhat)
    {
        mPhotoPath = path;
        mRequireWidth = requireWidth;
        mRequireHeight = requireHeight;
        mDoWhat = doWhat;

        // Runtime camera permission exists only from Android M; earlier versions go straight to
        // the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                if (((Activity) mContext).shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                    Toast.makeText(mContext, LanguageHelper.getString(ResourceUtils.getStringId(mContext, "gy_camera")), Toast.LENGTH_LONG).show();
                }
                String[] permissions = {android.Manifest.permission.CAMERA};
                ((Activity) mContext).requestPermissions(permissions, GYBaseActivity.PERMISSION_CAMERA);

                LogUtil.showLog("申请拍照权限");
                // Returns without opening the camera; openCameraAfterPermit resumes the request
                // with the values stored above.
                return;
            }
        }

        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // The camera app saves the full picture to mPhotoPath instead of returning a thumbnail.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
        Log.e("cocos2d-x debug", "openCamera: path = " + path);
        ((Activity) mContext).startActivityForResult(cameraIntent, GYBaseActivity.REQUEST_CAMERA);
    }

    public static void cropPicture(Uri photoUri, int requireWidth , int requireHeight)
    {
        // A null URI means the picture already sits at mPhotoPath, as after a camera capture.
        if (photoUri == null)
        {
            photoUri = Uri.fromFile(new File(mPhotoPath));
        }

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", requireWidth);// 输出图片大小
        intent.putExtra("outputY", requireHeight);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);

        // The cropped result overwrites the file at mPhotoPath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));

        ((Activity) mContext).startActivityForResult(intent, GYBaseActivity.REQUEST_CROP);
    }

    public static void resizeOrCrop(Uri photoUri)
    {
        if (mDoWhat == 0)
            resizePicture(photoUri);
        else
            cropPicture(photoUri, mRequireWidth, mRequireHeight);
    }

    public static void resizePicture(Uri photoUri)
    {
        //原图位置
        if (photoUri == null)
            photoUri = Uri.fromFile(new File(mPhotoPath));

        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), photoUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A picture that can't be read is reported like a cancel: the native side hears whether
        // the file at mPhotoPath exists.
        if (bm == null) {
            ((GYBaseActivity) mContext).afterResize();
            return;
        }

        int width = bm.getWidth();
        int height = bm.getHeight();
        // The float casts avoid integer division, which would give 0 whenever the picture is
        // larger than the required size.
        float scaleWidth = (float) mRequireWidth / width;
        float scaleHeight = (float) mRequireHeight / height;

        // Both axes take the smaller ratio, so the picture fits inside the required box with its
        // aspect kept. A 1000x500 picture with 200x200 required gives ratios 0.2 and 0.4; both
        // become 0.2, for a 200x100 output. A picture smaller than the box is enlarged.
        if (scaleWidth > scaleHeight)
            scaleWidth = scaleHeight;
        else
            scaleHeight = scaleWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        //当前为保持长宽不变，缩小
        Bitmap newBm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

        File file = new File(mPhotoPath);

        // Writes JPEG at quality 100 over the file at mPhotoPath. afterResize runs in the finally
        // block whether or not the write succeeds.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (newBm.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ((GYBaseActivity) mContext).afterResize();
        }
    }

    public static void capturedNotify() {
        // The native callback is queued on the GL thread instead of being called directly from the
        // calling thread.
        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // success reflects only whether a file exists at mPhotoPath when this runs.
                nativeCapturedNotify(new File(mPhotoPath).exists(), mPhotoPath);
            }
        });
    }

    native static void nativeCapturedNotify(boolean success, String path);
}
