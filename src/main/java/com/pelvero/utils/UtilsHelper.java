/*
 * Gathers device, system and app facts for a Cocos2d-x game and hands them to native code, and
 * offers static helpers that native code or Java can call. The constructor stores the context,
 * clipboard service and a main-thread Handler in static fields. sendHandlerEvent and makeToast
 * post messages to that Handler; for network, orientation and low-memory messages it queues the
 * native call on the GL thread. initNative must follow construction: it registers the battery
 * receiver that fills the static battery fields, then pushes model, device id, brand, OS version,
 * network, memory, storage, cores, MAC and CPU strings to native code in one GL-thread task.
 * Helpers that read mContext or mHandler fail until an instance has been built.
 */
package com.pelvero.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvero.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class UtilsHelper {

    /**
     * Codes for msg.what in the Handler built by the constructor; a code the switch does not list
     * is ignored.
     */
    public static final int MSG_TYPE_MAKE_TOAST = 2;
    public static final int MSG_TYPE_SHOW_DIALOG = 1;
    public static final int MSG_TYPE_SET_SCREEN_ORIENTATION = 4;
    public static final int MSG_TYPE_SET_NETWORK_STATUS = 3;
    public static final int MSG_TYPE_RECEIVELOWMEMORY = 5;
    private final String AUC_PREFERENCE = "AUC";
    private final String PREF_EMULATOR_DEVICE_ID = "device_ID";
    /**
     * Static and replaced on each constructor call; sendHandlerEvent drops messages while it is
     * still null.
     */
    private static Handler mHandler;
    private static Context mContext;
    private static ClipboardManager clipboardManager;
    /**
     * Stays -1 and 0 (unknown) until the first battery broadcast reaches dealBatteryIntent.
     */
    private static float _batteryLevel = -1.0f;
    private static int _batteryState = 0;



    /**
     * Only ordinals cross to native code (nativeSetScreenOrientation, getScreenOrientation), so
     * reordering the constants changes the numbers native code sees; UNKNOWN is 0.
     */
    public enum ScreenOrientation {
        DEVICE_ORIENTATION_UNKNOWN,
        DEVICE_ORIENTATION_PORTRAIT,
        DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN,
        DEVICE_ORIENTATION_LANDSCAPE_LEFT,
        DEVICE_ORIENTATION_LANDSCAPE_RIGHT,
    }

    private String mDeviceId = null;

    /**
     * Implemented in the native library; in this class the setters are only called from runnables
     * queued on the GL thread.
     */
    public native static void nativeSetOSVersion(String value);
    public native static void nativeSetDeviceModel(String model);
    public native static void nativeSetDeviceID(String deviceId);
    public native static void nativeSetBrand(String value);
    public native static void nativeSetNetworkStatus(int status);
    public native static void nativeSetScreenOrientation(int value);
    public native static void nativeSetMemSize(String memSize);
    public native static void nativeSetRomSize(String romSize);
    public native static void nativeSetCPUCores(String cpuCores);
    public native static void nativeSetMacAddress(String macAddress);
    public native static void nativeSetCPUInfo(String cpuInfo);
    public native static boolean nativeCheckARM();
    public native static void receiveLowmemory();

    /**
     * Sent as ordinals: 0 unavailable, 1 WIFI, 2 WWAN.
     */
    public enum NetworkType{
        kNetworkTypeUnavailable,
        kNetworkTypeWIFI,
        kNetworkTypeWWAN,
    }

    @SuppressLint("HandlerLeak")
    public UtilsHelper(Context context) {
        UtilsHelper.mContext = context;
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // construction must happen on a Looper thread such as the main thread, or Android throws.
        mHandler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case MSG_TYPE_SHOW_DIALOG:
                        ((AlertDialog.Builder)msg.obj).show();
                        break;
                    case MSG_TYPE_MAKE_TOAST:
                        Bundle bundle = (Bundle)msg.obj;
                        String text = bundle.getString("text");
                        // Falls back to LENGTH_LONG when the bundle lacks "duration"; makeToast
                        // always sets it.
                        Toast.makeText(mContext, text, bundle.getInt("duration", Toast.LENGTH_LONG)).show();
                        break;
                    case MSG_TYPE_SET_NETWORK_STATUS: {
                        // msg.obj must be a NetworkType; its ordinal is read on the GL thread,
                        // e.g. kNetworkTypeWIFI sends 1.
                        final NetworkType status = (NetworkType) msg.obj;
                        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                nativeSetNetworkStatus(status.ordinal());
                            }
                        });
                        break;
                    }
                    case MSG_TYPE_SET_SCREEN_ORIENTATION: {
                        // msg.obj must be a boxed Integer holding a Surface.ROTATION_* value; e.g.
                        // ROTATION_90 maps to LANDSCAPE_LEFT and sends ordinal 3.
                        final int ori = (int) msg.obj;
                        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                switch (ori) {
                                    case Surface.ROTATION_0:
                                        _orientation = ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT;
                                        break;
                                    case Surface.ROTATION_90:
                                        _orientation = ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_LEFT;
                                        break;
                                    case Surface.ROTATION_180:
                                        _orientation = ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN;
                                        break;
                                    case Surface.ROTATION_270:
                                        _orientation = ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_RIGHT;
                                        break;
                                    // Any value outside the four rotations is treated as landscape
                                    // left.
                                    default:
                                        _orientation = ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_LEFT;
                                        break;
                                }
                                nativeSetScreenOrientation(_orientation.ordinal());
                            }
                        });
                        break;
                    }
                    case MSG_TYPE_RECEIVELOWMEMORY:{
                        Cocos2dxGLSurfaceView gLView = Cocos2dxActivity.getGLView();
                        // Only this case checks for a missing GL view, and it then drops the
                        // message.
                        if (gLView == null) {
                            return;
                        }
                        gLView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                receiveLowmemory();
                            }
                        });
                      break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Call once with the running Activity after the constructor; values are gathered on the
     * calling thread and captured as finals for the GL-thread task.
     */
    public void initNative(Activity act){
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The static receiver is registered on the application context; because the battery
        // broadcast is sticky, it receives the current battery state at once.
        mContext.getApplicationContext().registerReceiver(_batteryChangeReceiver, filter);

        final String deviceModel = getDeviceModel();
        final String cpuInfo = getCpuInfo();
        final String uid = getDeviceId(act);
        final String macAddress = getMACAddress(act);
        final String brand = getBrand();
        final String osVersion = getOSVersion();
        final int networkType = getNetworkType();

        LogUtil.LOGE("deviceModel:%s", deviceModel);
        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSetDeviceModel(deviceModel);
                nativeSetDeviceID(uid);

                nativeSetBrand(brand);
                nativeSetOSVersion(osVersion);
                nativeSetNetworkStatus(networkType);
                // Memory, storage and core counts are computed inside the runnable, so their file
                // and StatFs reads happen on the GL thread, unlike the values above.
                nativeSetMemSize(getTotalMemory());
                nativeSetRomSize(getRomSpace());
                nativeSetCPUCores(getCPUCores());
                nativeSetMacAddress(macAddress);
                nativeSetCPUInfo(cpuInfo);
            }
        });
    }

    // 权限检测
    public int checkAndroidPermission(Activity act, String permission) {
        // Before API 23 permissions are granted at install, so the result stays
        // PERMISSION_GRANTED; otherwise it is PERMISSION_GRANTED or PERMISSION_DENIED.
        int result = PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = act.checkSelfPermission(permission);
        }

        return result;
    }

    /**
     * A new random value on every call; getDeviceId keeps one stable by storing it.
     */
    public String getUUID() {
        return UUID.randomUUID().toString();
    }

    public String getIMEI(Activity act) {
        return "";
    }

    public String getOSVersion(){
        // API level then release name, e.g. "30 11".
        return Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE;
    }

    public String getDeviceModel(){
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Returns the text after the first colon of the first /proc/cpuinfo line containing
     * "Hardware", untrimmed and so usually with a leading space; "" when no such line exists or
     * reading fails, including a matching line with no colon, whose index error is caught.
     */
    private String getCpuInfo(){
        FileReader fr = null;
        BufferedReader br = null;
        String rtnCpuInfo = "";
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr, 8192);
            String line;
            while((line=br.readLine())!=null){
                if(line.contains("Hardware")){
                    rtnCpuInfo = line.split(":")[1];
                    break;
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnCpuInfo;
    }

    /**
     * Brand plus release name, e.g. "google 11".
     */
    public String getBrand() {
        return Build.BRAND + " " + Build.VERSION.RELEASE;
    }



    public String getAndroidId(Activity act)
    {
        return "";
    }

    /**
     * 主要的获取设备id的方法，有IMEI、ANDROID_ID、MAC、UUID四类值
     */
    public String getDeviceId(Activity activity) {
        final String DEVICE_SP_NAME = "gy_device_storage_data";
        final String DEVICE_SP_KEY = "gy_device_storage_data_key";
        String deviceId = "";
        Context context = activity.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(DEVICE_SP_NAME, Context.MODE_PRIVATE);
        // The stored value is returned as is, even an empty one, without rebuilding.
        if (sp.contains(DEVICE_SP_KEY)) {
            // 如果已有存储的设备id，那么直接获取使用
            deviceId = sp.getString(DEVICE_SP_KEY, "");
        }else{
            if (TextUtils.isEmpty(deviceId)) {
                String imeiDeviceId = getIMEI(activity);
                if (!TextUtils.isEmpty(imeiDeviceId)) {
                    deviceId = "imei_" + imeiDeviceId;
                }

            }
            if (TextUtils.isEmpty(deviceId)) {
                String macId = getMACAddress(activity);
                if (!TextUtils.isEmpty(macId)) {
                    // Colons become underscores, e.g. "aa:bb:cc" gives "mac_aa_bb_cc".
                    deviceId  = "mac_" + macId.replace(":", "_");
                }
            }
            if (TextUtils.isEmpty(deviceId)) {
                String androidID = getAndroidId(activity);
                if (!TextUtils.isEmpty(androidID)) {
                    // Appends a random double in [0, 10000) as text, so the same Android ID gives
                    // a different id on each first run.
                    deviceId  = "androidid_" + androidID + Math.random() * 10000;
                }else {
                    deviceId = "uuid_" + getUUID();
                }

            }

            // apply() writes to disk asynchronously; the id is returned before the write
            // completes.
            SharedPreferences.Editor dSpEditor = sp.edit();
            dSpEditor.putString(DEVICE_SP_KEY, deviceId);
            dSpEditor.apply();
        }

        return deviceId;
    }

    public String getMACAddress(Context context) {
        String macSerial = "";

        return macSerial;
    }

    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * Produces the lowercase 32-character hex MD5 of the UTF-8 bytes; returns "" when digest setup
     * fails, including a null input, whose exception is caught.
     */
    public String getMd5String(final String string) {
        String md5String = "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            byte[] byteArray = string.getBytes("UTF-8");
            digest.update(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
            return md5String;
        }

        byte[] messageDigest = digest.digest();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < messageDigest.length; i++) {
            // Bytes below 0x10 give a single hex digit, so a zero is prefixed, e.g. 0x0a becomes
            // "0a", keeping two characters per byte.
            if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1)
            {
                sb.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            else
            {
                sb.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
        }
        md5String = sb.toString();

        return md5String;
    }


    // 发送消息给主线程
    public static void sendHandlerEvent(int type, Object data){
        if (mHandler == null ){
            return ;
        }
        Message message = mHandler.obtainMessage();
        message.what = type;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getAppVersionName(){
        PackageManager packageManager = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName , 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The integer version code as text, or "" on failure.
     */
    public static String getAppVersionCode(){
        PackageManager packageManager = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        String versionCode = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName , 0);
            versionCode = packageInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Resolves the app label resource; when labelRes is 0 or lookup fails, the exception is caught
     * and a fixed fallback name is used.
     */
    public static String getAppName() {

        String appName = "";
        try {
            ApplicationInfo app = mContext.getApplicationInfo();
            appName = mContext.getResources().getString(app.labelRes);
        } catch (Exception e) {
            appName = "上古奇迹";
            e.printStackTrace();
        }
        return appName;
    }

    public static String getBundleId() {
        return mContext.getPackageName();
    }

    /**
     * Only a connected active network counts; connected transports other than Wi-Fi and mobile,
     * such as Ethernet, still report unavailable (0).
     */
    public static int getNetworkType(){
        NetworkType networkType = NetworkType.kNetworkTypeUnavailable;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = NetworkType.kNetworkTypeWIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = NetworkType.kNetworkTypeWWAN;
            }
        }

        return networkType.ordinal();
    }

    public static String getTimeStamp() {
        // Milliseconds since the epoch as a decimal string.
        return String.valueOf(java.util.Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Opens the URL with whichever app handles ACTION_VIEW for it.
     */
    public static void openURL(String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    /**
     * The result only reports whether mkdirs threw; its own boolean is not used, so an already
     * existing directory also yields true.
     */
    public static boolean createDirectory(String path) {
        final File file = new File(path);
        boolean bRet = true;
        try {
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }

    /**
     * Deletes depth first, children before the parent. Only the final delete of the given path
     * decides the result, so failures on children are not reported. A path that does not exist
     * returns true.
     */
    public static boolean removeDirectory(String path) {
        final File file = new File(path);
        boolean rmResult = true;
        if (file.exists()) {
            if(file.isDirectory()){
                final String[] fileList = file.list();
                // A directory whose listing fails returns true without being deleted.
                if (null == fileList) {
                    return true;
                }

                for (int loop = 0, len = fileList.length; loop < len; loop++) {
                    removeDirectory(new StringBuilder(path).append("/").append(fileList[loop]).toString());
                }
            }
            rmResult = file.delete();
        }

        return rmResult;
    }

    /**
     * Any nonzero duration means LENGTH_LONG, 0 means LENGTH_SHORT. Uses mHandler directly, so an
     * instance must exist first.
     */
    public static void makeToast(String text, int duration){
        int t = Toast.LENGTH_SHORT;
        if(duration != 0) {
            t = Toast.LENGTH_LONG;
        }

        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putInt("duration", t);

        Message msg = mHandler.obtainMessage();
        msg.what = MSG_TYPE_MAKE_TOAST;
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }

    /**
     * Free bytes on external storage when mounted, else on the data partition, e.g. 4096-byte
     * blocks times 1000 free blocks gives "4096000".
     */
    public static String getAvailableExternalSize(){
        File path = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = Environment.getExternalStorageDirectory();
        }else{
            path = Environment.getDataDirectory();
        }

        StatFs stat = new StatFs(path.getPath());
        long blockSize = 0;
        long availableBlocks = 0;
        // The long-returning StatFs methods exist from API 18; older releases use the int
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return String.valueOf(blockSize * availableBlocks);
    }

    public static boolean checkSDCard(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads the whole file into memory in 1 KB chunks, then decodes it; returns null when reading
     * fails or the bytes are not a decodable image.
     */
    public static Bitmap file2Bitmap(String filename){
        Bitmap ret = null;
        try {
            InputStream is = new FileInputStream(filename);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte [] buffer = new byte[1024];
            int len = -1;

            while ((len = is.read(buffer, 0 , 1024)) != -1) {
                baos.write(buffer, 0, len);
                baos.flush();
            }
            is.close();
            byte[] outByte = baos.toByteArray();
            ret = BitmapFactory.decodeByteArray(outByte, 0 , outByte.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int getPssMemory() {
        return MemoryInfoHelper.getPssMemory();
    }

    public static int getUssMemory() {
        return MemoryInfoHelper.getUssMemory();
    }

    /**
     * Takes the second whitespace token of the first /proc/meminfo line (the total in kB) and
     * divides by 1048576 to get GB with two decimals, e.g. 3906252 kB gives "3.73"; failure gives
     * "0.00". Locale.US keeps the decimal point a dot.
     */
    public static String getTotalMemory(){
        FileReader fr = null;
        BufferedReader br = null;
        String strMemory = null;

        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            String line;

            while((line=br.readLine())!=null){
                strMemory = line.split("\\s+")[1];
                break;
            }

            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        float fMemory =  0;
        if(strMemory!=null){
            fMemory = Float.valueOf(strMemory);
        }

        return String.format(Locale.US, "%.2f", (fMemory/1048576));
    }

    /**
     * Total bytes of the data partition (block count times block size), not free space; "1024" if
     * StatFs throws.
     */
    public static String getRomSpace(){
        String romSpace = "1024";
        try {
            File file = Environment.getDataDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = 0;
            long blockCount = 0;
            long availCount = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = statFs.getBlockSizeLong();
                availCount = statFs.getAvailableBlocksLong();
                blockCount = statFs.getBlockCountLong();
            }else {
                blockSize = statFs.getBlockSize();
                availCount = statFs.getAvailableBlocks();
                blockCount = statFs.getBlockCount();
            }
            romSpace =  String.valueOf(blockCount * blockSize);
        }catch (Exception e){
            // 获取失败时返回默认值
        }


        return romSpace ;
    }

    /**
     * Counts entries under /sys/devices/system/cpu named like cpu0, cpu1 and so on; "0" when the
     * listing returns null or is denied, and always "1" on API 10 or lower.
     */
    public static String getCPUCores() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return String.valueOf(1);
        }
        int cores = 0;
        try {
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            cores = 0;
        } catch (NullPointerException e){
            cores = 0;
        }
        return String.valueOf(cores);
    }

    /**
     * "cpu12" passes; "cpufreq" fails at 'f'. A bare "cpu" also passes because the digit loop runs
     * zero times.
     */
    private final static FileFilter CPU_FILTER = new FileFilter() {
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // matches "cpu" followed only by digits
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Scales the system setting from 0–255 to 0–1, e.g. 128 gives about 0.502; 1.0 when the
     * setting is missing, because the declared exception is caught here.
     */
    public static float getScreenBrightness() throws Settings.SettingNotFoundException {
        float result = 1.0f;

        try {
            int value = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            result = value / 255.0f;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    // change the window brightness
    public static void setScreenBrightness(float value) {
        // Make sure the value in the range of [0,1]
        if (value < 0.0f)
        {
            value = 0.0f;
        }
        else if (value > 1.0f)
        {
            value = 1.0f;
        }

        final Activity act = (Activity) mContext;
        final float brightness = value;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams layoutParams =  act.getWindow().getAttributes();
                layoutParams.screenBrightness = brightness;
                act.getWindow().setAttributes(layoutParams);
            }
        });
    }

    // system brightness mode, SCREEN_BRIGHTNESS_MODE_AUTOMATIC (auto) and SCREEN_BRIGHTNESS_MODE_MANUAL(manual)
    public static void setScreenMode(int mode) {
        // Writes the global system setting, which needs the app to be allowed to modify system
        // settings.
        android.provider.Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }
    /**
     * Uses the system display metrics, e.g. "1080*2340".
     */
    public static String getScreenResolution(){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return String.format("%d*%d", metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 获得当前电量
     *
     * @return a floating point number between [0,1], or -1 for error
     */
    public static float getBatteryLevel() {
        // Reads the cached value set by dealBatteryIntent; no query is made here.
        return _batteryLevel;
    }

    /**
     * 获得电源状态
     *
     * @return 0: unknown 1: discharging / not charging 2: charging 3: full
     */
    public static int getBatteryState() {
        return _batteryState;
    }


    /**
     * Static so initNative can register it; each broadcast refreshes the two battery fields.
     */
    private static BroadcastReceiver _batteryChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dealBatteryIntent(intent);
        }
    };

    /**
     * Process names each followed by "#", e.g. "a#b#"; "" when the list is null.
     */
    public static String getProcessList() {
        ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        StringBuilder builder = new StringBuilder();
        if(procList != null) {
            for (ActivityManager.RunningAppProcessInfo runningInfo : procList) {
                builder.append(runningInfo.processName);
                builder.append("#");
            }
        }

        return builder.toString();
    }

    /**
     * Returns null when the key is absent, and "" when the app has no meta-data bundle, since that
     * null access is caught.
     */
    public static String getMetaDataByKey(String key) {
        String ret = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            ret = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    protected static List<String> blackList = null;


    public static void checkEmulator(boolean isEmulator, String deviceID){

    }

    /**
     * Written on the GL thread by the orientation message and read by getScreenOrientation;
     * UNKNOWN (0) until the first such message.
     */
    private static ScreenOrientation _orientation = ScreenOrientation.DEVICE_ORIENTATION_UNKNOWN;

    /**
     * The write happens later on the UI thread, so true is returned before it runs and failures
     * are only logged; mContext must be an Activity.
     */
    public static boolean setClipboardStr(final String str){
        final Activity act = (Activity) mContext;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipData clip = ClipData.newPlainText("newPlainTextLabel", str);
                        clipboardManager.setPrimaryClip(clip);
                    } else {
                        clipboardManager.setText(str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
       return true;
    }

    /**
     * Returns the first clip item's text, or null when the clip is empty or the item has no text,
     * since that null access is caught.
     */
    public static String getClipboardStr(){
        String retDefault = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipData clip = clipboardManager.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0){
                    return clip.getItemAt(0).getText().toString();
                }
            } else {

                String ret = clipboardManager.getText().toString();
                if (ret != null) {
                    retDefault = ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retDefault;
    }

    public static int getScreenOrientation(){
        return _orientation.ordinal();
    }

    /**
     * Level divided by scale, e.g. 45/100 gives 0.45; a missing level or non-positive scale gives
     * -1.
     */
    private static void dealBatteryIntent(Intent intent) {
        // 获得当前电量
        int currLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (currLevel >= 0 && scale > 0) {
            _batteryLevel = (float) currLevel / scale;
        } else {
            _batteryLevel = -1.0f;
        }

        // 获得电池状况
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
         // Reset first so that any status not listed below, such as unknown, leaves 0.
         _batteryState = 0;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                _batteryState = 2;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                _batteryState = 1;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                _batteryState = 3;
                break;
        }
        LogUtil.showLog(String.format("电池变化level:%d  scale:%d",currLevel,scale));
    }
}
