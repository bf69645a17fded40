/*
 * Bridges native code and AudioJavaHandler. The static entry points post an AudioStatus message to
 * a singleton Handler, and handleMessage carries out the request on that Handler's thread. Results
 * return to native code through two native methods, queued onto the Cocos2d-x GL thread.
 * initFromJava must run before any message is handled, because it supplies the activity, the
 * notifier and the AudioJavaHandler. The devices themselves are built by the first start request,
 * and each finished recording is compressed with VoiceProcessor.encode into a sibling file before
 * native code hears of its success.
 */
package com.pelvero.voice;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelvero.LogUtil;
import com.pelvero.utils.LanguageHelper;
import com.pelvero.utils.ResourceUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AudioJniHandler extends Handler implements AudioConfig {
    private static AudioJniHandler _audioJniHandler;
    /**
     * Makes sure AudioJavaHandler.init runs once, on the first start request of either kind rather
     * than in initFromJava.
     */
    boolean _audioJavaHasInit = false;

    private Activity _activity;

    /**
     * Hands the native callback to the GL thread through queueEvent instead of running it on the
     * worker thread that produced the result. isRecord chooses which native method is called, and
     * reason is passed along unchanged, even when it is null.
     */
    void execNativeCallback(final boolean isRecord, final boolean success, final String reason) {
        if (null != reason) {
            LogUtil.showLog("execNativeCallback: " + reason);
        } else {
            LogUtil.showLog("execNativeCallback nullptr");
        }

        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
            public void run() {
                if (isRecord){
                    nativeRecordStatusNotify(success, reason);
                } else{
                    nativePlayStatusNotify(success, reason);
                }
            }
        });
    }

    private class NativeNotifier implements AudioResultNotifier {
        @Override
        public void recordStatusNotify(boolean success, String filePath) {
            if(success){
                String errorMessage = "";
                try {
                    byte[] rawFileData;
                    try (FileInputStream in = new FileInputStream(filePath)) {
                        // Reads the whole raw recording, with one extra zero byte at the end.
                        rawFileData = new byte[in.available()+1];
                        in.read(rawFileData);
                    }
                    LogUtil.LOGD("\u538b\u7f29 %s", filePath + "gy");
                    // The compressed data goes next to the recording, at the same path with gy
                    // appended. The callback below still carries the original path, not this one.
                    byte[] encodeData = VoiceProcessor.encode(20, rawFileData);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(filePath + "gy")) {
                        fileOutputStream.write(encodeData, 0, encodeData.length);
                    }
                } catch (FileNotFoundException e) {
                    errorMessage = "FileNotFoundException " + e.getMessage();
                    e.printStackTrace();
                } catch (IOException e){
                    errorMessage = "IOException " + e.getMessage();
                    e.printStackTrace();
                } catch (Exception e){
                    errorMessage = "Exception " + e.getMessage();
                    e.printStackTrace();
                } finally {
                    // Any exception while reading, encoding or writing turns the callback into a
                    // failure. The error text is only kept locally; native code receives the path.
                    if(errorMessage.isEmpty()){
                        AudioJniHandler.getInstance().execNativeCallback(true, true, filePath);
                    }else{
                        AudioJniHandler.getInstance().execNativeCallback(true, false, filePath);
                    }
                }
            }else{
                AudioJniHandler.getInstance().execNativeCallback(true, false, filePath);
            }

        }

        @Override
        public void playStatusNotify(boolean success, String playFilePath) {
            AudioJniHandler.getInstance().execNativeCallback(false, success, playFilePath);
        }
    }
    private AudioJavaHandler _audioJavaHandler = null;
    private NativeNotifier _nativeNotifier = null;

    /**
     * Created lazily and not synchronized. The no-argument Handler constructor binds it to the
     * Looper of whichever thread calls this first, and every request then runs on that thread.
     */
    static public AudioJniHandler getInstance() {
        if (_audioJniHandler == null) {
            _audioJniHandler = new AudioJniHandler();
        }
        return _audioJniHandler;
    }

    /**
     * Replaces the AudioJavaHandler and clears the init flag, so the new handler is initialized by
     * the next start request.
     */
    public void initFromJava(Activity activity) {
        _activity = activity;
        _nativeNotifier = new NativeNotifier();
        _audioJavaHandler = new AudioJavaHandler();
        _audioJavaHasInit = false;
    }

    public void onDestory() {
    }

    public void handleMessage(Message msg) {
        // Reverses the ordinal stored by invokeMainThreadMethod. A what value outside the enum's
        // range throws here.
        AudioConfig.AudioStatus callType = AudioConfig.AudioStatus.values()[msg.what];
        LogUtil.showLog(String.format("handleMessage %d", callType.ordinal()));
        switch (callType) {
            case AudioNativeStartRecord:
                String recordFilePath = (String) msg.obj;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {
                            Manifest.permission.INTERNET,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                    };
                    List<String> permissionList = new ArrayList<>();
                    for (String per : permissions) {
                        // Collects only the permissions that are not yet granted.
                        if(_activity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED ){
                            permissionList.add(per);
                        }
                    }
                    if (!permissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                        LogUtil.showLog("\u7533\u8bf7\u5f55\u97f3\u6743\u9650" + permissionList);
                        Toast.makeText(_activity, LanguageHelper.getString(ResourceUtils.getStringId(_activity, "gy_record")), Toast.LENGTH_LONG).show();
                        // The start request is dropped after asking for permission; recording
                        // begins only on a later start call.
                        _activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), 90003);
                        break;
                    }
                }



                // Shared with the play branch, so whichever start comes first builds both devices.
                if(!_audioJavaHasInit){
                    _audioJavaHasInit = true;
                    _audioJavaHandler.init(_nativeNotifier);
                }
                _audioJavaHandler.startRecord(recordFilePath);

                break;
            // A stop that arrives before any start only sets flags on the not yet initialized
            // handler.
            case AudioNativeStopRecord: {
                _audioJavaHandler.stopRecord(false);
            }
            break;
            case AudioNativeCancelRecord: {
                _audioJavaHandler.stopRecord(true);
            }
            break;
            case AudioNativeStartPlay:
                if(!_audioJavaHasInit){
                    _audioJavaHasInit = true;
                    _audioJavaHandler.init(_nativeNotifier);
                }
                String playFilePath = (String) msg.obj;
                _audioJavaHandler.startPlay(playFilePath);
                break;

            case AudioNativeStopPlay:
                _audioJavaHandler.stopPlay();
                break;
            default:
                Log.e("JoyAudio", "unsupported method: " + callType.name());
                break;
        }
    }

    /**
     * Packs the status as an ordinal in what and the path in obj. sendMessage only queues the
     * message, so the public entry points return before the request runs, and their true result
     * means only that it was posted.
     */
    protected static void invokeMainThreadMethod(AudioConfig.AudioStatus audioStatus, Object obj) {
        Message msg = getInstance().obtainMessage();
        msg.what = audioStatus.ordinal();
        msg.obj = obj;
        if (null != obj) {
            LogUtil.showLog("invokeMainThreadMethod " + obj.toString());
        } else {
            LogUtil.showLog("invokeMainThreadMethod nullptr");
        }
        getInstance().sendMessage(msg);
    }

    public static boolean startRecord(String recordFilePath) {
        invokeMainThreadMethod(AudioConfig.AudioStatus.AudioNativeStartRecord, recordFilePath);
        return true;
    }

    public static void stopRecord() {
        invokeMainThreadMethod(AudioConfig.AudioStatus.AudioNativeStopRecord, null);
    }

    public static boolean cancelRecord() {
        invokeMainThreadMethod(AudioConfig.AudioStatus.AudioNativeCancelRecord, null);
        return true;
    }

    public static boolean startPlay(String playFilePath) {
        invokeMainThreadMethod(AudioConfig.AudioStatus.AudioNativeStartPlay, playFilePath);
        return true;
    }

    public static void stopPlay() {
        invokeMainThreadMethod(AudioConfig.AudioStatus.AudioNativeStopPlay, null);
    }

    /**
     * Invoked only from execNativeCallback, on the GL thread.
     */
    public static native void nativeRecordStatusNotify(boolean success, String resultPath);
    public static native void nativePlayStatusNotify(boolean success, String msg);
}
