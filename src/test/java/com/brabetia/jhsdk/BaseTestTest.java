/*
 * Robolectric tests of BaseTest that drive its buttons, back key, quit dialog and lifecycle, and
 * check the result through the latest toast and the messages logged under the SqSdk tag. setUp
 * gives each test a freshly set-up activity. click runs pending main-looper work, so a toast
 * posted after the click is already there. The test that turns the paid answer on turns it off
 * again in finally, so later tests still see the unpaid answer.
 */
package com.brabetia.jhsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.sqsdk.sdk.SqSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseTestTest {
    private ActivityController<BaseTest> controller;
    private BaseTest activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(BaseTest.class).setup();
        activity = controller.get();
    }

    /**
     * Returns the latest toast of the whole test, which may come from an earlier step if this
     * click showed none.
     */
    private String click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> sdkLog() {
        // Keeps only the message text of each SqSdk-tagged log entry, in the order logged.
        return ShadowLog.getLogsForTag("SqSdk").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static String lastSdkLog() {
        List<String> log = sdkLog();
        // Throws if nothing has been logged under the tag yet.
        return log.get(log.size() - 1);
    }

    @Test
    public void opensOnNineButtonsAndInitialises() {
        // The content frame's first child is the screen's layout; each of its children is cast to
        // Button, so any other view there fails with a ClassCastException.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            words.add(((Button) layout.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("初始化", "登录", "登出", "创建角色", "进入游戏", "升级", "支付1分", "支付1元", "退出"), words);
        // The init toast is already shown during setup; reset clears it so the click's toast is
        // known to be a new one.
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertEquals("初始化成功", click(R.id.shouqu_init));
    }

    @Test
    public void loginSignsInAfterInitAndFailsAfterTeardown() {
        // The pattern wants a word-character uid, a 10-digit timestamp in seconds and a 32-digit
        // lowercase hex sign.
        assertTrue(click(R.id.shouqu_login).matches("登录成功：uid=\\w+,tstamp=\\d{10},sign=[0-9a-f]{32}"));
        // Tearing the SDK down directly, without the quit dialog, makes the next login report that
        // the SDK is not initialised.
        SqSdk.getInstance(activity).applicationDestory(activity);
        assertEquals("登录失败：SDK未初始化", click(R.id.shouqu_login));
        // Logout still answers after teardown.
        assertEquals("登出", click(R.id.shouqu_logout));
    }

    @Test
    public void roleButtonsSendTheirOwnId() throws Exception {
        int[] ids = {R.id.shouqu_pass_create, R.id.shouqu_pass_enterGame, R.id.shouqu_pass_levelup};
        String[] types = {"createRole", "enterServer", "levelUp"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("上传用户信息 -->" + types[i], click(ids[i]));
            // The last log message is "setUserInfo " followed by the role as JSON.
            JSONObject role = new JSONObject(lastSdkLog().substring("setUserInfo ".length()));
            assertEquals(types[i], role.get("_id"));
            assertEquals("24", role.get("roleLevel"));
            // levelTime is a string of epoch seconds and may differ from the current time by up to
            // 5.
            assertEquals(System.currentTimeMillis() / 1000L, Long.parseLong((String) role.get("levelTime")), 5);
        }
    }

    @Test
    public void payAnswersUnpaidUnlessATestSaysPaid() {
        // Without setPayAnswer(true) every payment comes back unpaid; the fen button sends amount
        // 1 and the yuan button amount 100.
        assertEquals("支付失败：未支付", click(R.id.shouqu_pay_fen));
        assertTrue(lastSdkLog().startsWith("pay amount=1,count=1,itemName=元宝,ratio=10,customParam=cp订单信息_"));
        SqSdk.getInstance(activity).setPayAnswer(true);
        try {
            assertEquals("支付成功", click(R.id.shouqu_pay_yuan));
        } finally {
            SqSdk.getInstance(activity).setPayAnswer(false);
        }
        assertTrue(lastSdkLog().startsWith("pay amount=100,count=1,"));
    }

    @Test
    public void quitDialogCancelKeepsTheScreenAndConfirmTearsDown() {
        click(R.id.shouqu_quit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏吗?", shadowOf(dialog).getMessage());
        // Negative only dismisses: the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        click(R.id.shouqu_quit);
        // Positive tears the SDK down, finishes the activity and kills the process; ShadowProcess
        // records the kill instead of carrying it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdkLog().contains("applicationDestory"));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backKeyGoesThroughTheExitFlow() {
        // Back is consumed (onKeyDown returns true) and goes to the SDK's exit call, which opens
        // the quit dialog instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("exit", lastSdkLog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyCallbackIsForwardedToTheSdk() {
        // Drives a second pass through the lifecycle plus a new intent, so callbacks beyond the
        // first create, start and resume are also forwarded.
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        activity.onRestoreInstanceState(state);
        activity.onConfigurationChanged(new Configuration());
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // containsAll checks only that each message appears, not their order or count.
        assertTrue(sdkLog().containsAll(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop",
                "onRestart", "onNewIntent", "onSaveInstanceState", "onRestoreInstanceState", "onConfigurationChanged",
                "onActivityResult 1 2", "onRequestPermissionsResult 3", "onBackPressed", "onDestroy")));
    }
}
