/*
 * Forwards hardware sensor readings to native code as JSON. init stores the activity and sensor
 * manager in static fields. It must run before registerSensor or unregisterSensor, which read
 * those fields. Each sensor type is registered once, at game rate, with the shared singleton as
 * listener. Each event is serialized and sent through NativeCallbackManager.
 */
package com.pelvero.jni.Sensor;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelvero.LogUtil;
import com.pelvero.usersystem.UserSystemConfig;
import com.pelvero.utils.NativeCallbackManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GYSensor implements SensorEventListener {
    /**
     * Maps a sensor type number to the Sensor registered for it; an entry exists exactly while the
     * listener is registered for that type.
     */
    static Map mSensorMap;

    static SensorManager mSensorManager;

    static Activity mActivity;

    static GYSensor mGYSensor;

    public static GYSensor getInstance() {
        if (mGYSensor == null) {
            mGYSensor = new GYSensor();
        }
        return mGYSensor;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mSensorManager = (SensorManager) mActivity.getSystemService(Activity.SENSOR_SERVICE);
        mSensorMap = new HashMap();
    }

    public static void registerSensor(int theType) {
        // A repeated call for the same type is logged and ignored, so the listener is not attached
        // twice.
        if (mSensorMap.containsKey(theType)) {
            LogUtil.showLog("已经注册过传感器了，类型为: " + theType);
            return;
        }


        Sensor sensor = mSensorManager.getDefaultSensor(theType);
        // getDefaultSensor returns null when the device has no sensor of this type; nothing is
        // stored then.
        if (sensor == null) {
            LogUtil.showLog("获取传感器失败，类型为: " + theType);
            return;
        }

        mSensorMap.put(theType, sensor);


        mSensorManager.registerListener(getInstance(), sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public static void unregisterSensor(int theType) {
        Sensor sensor = (Sensor) mSensorMap.get(theType);
        if (sensor == null) {
            LogUtil.showLog("取消感器失败，类型为: " + theType);
            return;
        }

        // Dropping the entry lets a later registerSensor call for this type register it again.
        mSensorMap.remove(theType);

        mSensorManager.unregisterListener(getInstance(), sensor);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // Builds for example {"type":1,"value1":"0.500","value2":"-9.810"}, one key per reading.
        // Each value is a string with three decimals, and Locale.US keeps a dot as the decimal
        // separator.
        int type = event.sensor.getType();
        try {
            jsonObject.put("type", type);

            for (int i = 0; i < event.values.length; i++) {
                jsonObject.put("value" + (i + 1), String.format(Locale.US, "%.3f", event.values[i]));
            }

            NativeCallbackManager.getInstance().nativeCallback(UserSystemConfig.USAction.kActionSensor, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public native void sensorNotify(String msg);

}
