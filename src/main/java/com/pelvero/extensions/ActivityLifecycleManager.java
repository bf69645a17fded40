/*
 * Tracks every activity of the application through lifecycle callbacks that init registers,
 * keeping a list of created activities and a foreground counter. When the counter reaches zero
 * after a stop, the push notification center is switched to backstage. finishAllActivities sets an
 * exit flag and finishes each listed activity. As destroy callbacks empty the list, a delayed
 * handler message ends the process. init must run before finishAllActivities, since the handler
 * and callbacks it installs carry out the shutdown.
 */
package com.pelvero.extensions;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvero.LogUtil;
import com.pelvero.jni.notification.PushNotificationCenter;

import java.util.LinkedList;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ActivityLifecycleManager {
    private static ActivityLifecycleManager s_instance = null;
    /**
     * Raised in both onActivityStarted and onActivityResumed and lowered in both onActivityPaused
     * and onActivityStopped, so one started and resumed activity counts as 2.
     */
    private int _numForegroundActivities = 0;
    private LinkedList<Activity> _activitiesList = null;
    /**
     * Set only by finishAllActivities and cleared again when the exit message is scheduled, so a
     * later exit needs another call.
     */
    private boolean _isExit = false;
    private Handler _handler = null;

    private static final int CLOSE_GAME = 888;

    private ActivityLifecycleManager() {
        _activitiesList = new LinkedList<Activity>();
    }

    public static ActivityLifecycleManager getInstance() {
        if (s_instance == null) {
            s_instance = new ActivityLifecycleManager();
        }

        return s_instance;
    }

    public void init(Application app) {
        _handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CLOSE_GAME:
                        // Ends the whole process, 500 ms after the last listed activity is
                        // destroyed during an exit.
                        System.exit(0);
                }
            }
        };

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                _activitiesList.add(activity);
                LogUtil.LOGE("onActivityCreated:%s _activitiesListSize:%d", activity.toString(), _activitiesList.size());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityLifecycleManager.this._numForegroundActivities++;
                LogUtil.LOGE("onActivityStarted:%s _numForegroundActivities:%d", activity.toString(), _numForegroundActivities);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityLifecycleManager.this._numForegroundActivities++;
                LogUtil.LOGE("onActivityResumed:%s _numForegroundActivities:%d", activity.toString(), _numForegroundActivities);
                // Tells the check whether the resumed activity is the Cocos2d-x game activity.
                ActivityLifecycleManager.this.onNumActivitiesIncrease(activity == Cocos2dxHelper.getActivity());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityLifecycleManager.this._numForegroundActivities--;
                LogUtil.LOGE("onActivityPaused:%s _numForegroundActivities:%d", activity.toString(), _numForegroundActivities);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityLifecycleManager.this._numForegroundActivities--;
                LogUtil.LOGE("onActivityStopped:%s _numForegroundActivities:%d", activity.toString(), _numForegroundActivities);
                ActivityLifecycleManager.this.onNumActivitiesDecrease();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only activities recorded in onActivityCreated take part in the empty-list check.
                if (_activitiesList.remove(activity)) {
                    LogUtil.LOGE("onActivityDestroyed:%s _activitiesListSize:%d", activity.toString(), _activitiesList.size());
                    if (_isExit && _activitiesList.isEmpty()) {

                        LogUtil.LOGE("Game closed!!!");

                        _isExit = false;
                        _handler.sendEmptyMessageDelayed(CLOSE_GAME, 500);
                    }
                }
            }
        });
    }

    public void finishAllActivities() {
        PushNotificationCenter.getInstance().switchToBackstage();
        // If no activity is listed, no destroy callback follows, so the delayed exit message is
        // never sent.
        _isExit = true;
        // 将所有的Activity置为finish状态
        for (Activity activity : _activitiesList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * activities数量增加
     */
    private void onNumActivitiesIncrease(boolean bGame) {
        // One activity that is both started and resumed already brings the counter to 2, so
        // resuming the game activity alone passes this test.
        if (bGame && _numForegroundActivities > 1) {
            LogUtil.LOGE("有activity进入前台了");
        }
    }

    /**
     * activities数量减少
     */
    private void onNumActivitiesDecrease() {
        // Because both pause and stop decrement, zero is reached only after every started activity
        // has also stopped.
        if (_numForegroundActivities == 0) {
            LogUtil.LOGE("所有activity都进入后台了");
            PushNotificationCenter.getInstance().switchToBackstage();
        }
    }
}
