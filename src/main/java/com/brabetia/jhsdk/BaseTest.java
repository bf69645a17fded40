/*
 * Test screen that drives a game SDK singleton. onCreate registers a user listener, starts
 * initialization and wires nine buttons to onClick, which dispatches to login, logout, role-info
 * upload, payment or exit. Each Activity lifecycle callback is forwarded to
 * SqSdk.getInstance(this) after the superclass call, so the SDK sees the same events as the
 * activity. Results come back only through listener callbacks, which show each outcome as a Toast.
 * Exit goes through the SDK's exit callback, which either asks for confirmation or closes at once,
 * and both paths end by killing the process.
 */
package com.brabetia.jhsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sqsdk.sdk.SqSdk;
import com.sqsdk.sdk.bean.SqPayParams;
import com.sqsdk.sdk.bean.SqUser;
import com.sqsdk.sdk.inter.SqExitCallBackListener;
import com.sqsdk.sdk.inter.SqInitCallBackListener;
import com.sqsdk.sdk.inter.SqPayCallBackListener;
import com.sqsdk.sdk.inter.SqUserCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * sdk测试主页面
 */
public class BaseTest extends Activity implements View.OnClickListener {
	public static final String Tag ="WanTest";
	private Button winit;
	private Button wlogin;
	private Button wlogout;
	private Button wpassCreate;
	private Button wpassEnterGame;
	private Button wpassLevelup;
	private Button wpayFen;
	private Button wpayYuan;
	private Button wquit;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it runs the same SDK exit flow as the quit
		// button instead of the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			doExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouqu_main);
		
		// The SDK gets onCreate before the listener is registered and before initialization
		// starts.
		SqSdk.getInstance(this).onCreate(this);
		
		winit = this.findViewById(R.id.shouqu_init);
		winit.setOnClickListener(this);

		wlogin = this.findViewById(R.id.shouqu_login);
		wlogin.setOnClickListener(this);
		
		wpassCreate = this.findViewById(R.id.shouqu_pass_create);
		wpassCreate.setOnClickListener(this);
		
		wpassEnterGame = this.findViewById(R.id.shouqu_pass_enterGame);
		wpassEnterGame.setOnClickListener(this);
		
		wpassLevelup = this.findViewById(R.id.shouqu_pass_levelup);
		wpassLevelup.setOnClickListener(this);
		
		wlogout = this.findViewById(R.id.shouqu_logout);
		wlogout.setOnClickListener(this);
		
		wpayFen = this.findViewById(R.id.shouqu_pay_fen);
		wpayFen.setOnClickListener(this);
		
		wpayYuan = this.findViewById(R.id.shouqu_pay_yuan);
		wpayYuan.setOnClickListener(this);
		
		wquit = this.findViewById(R.id.shouqu_quit);
		wquit.setOnClickListener(this);
		
		// Registered before initSDK and before any login button press, so login and logout results
		// have a receiver; a successful login toasts the uid, tstamp and sign from the SqUser.
		SqSdk.getInstance(this).setUserListener(this, new SqUserCallBackListener() {
			@Override
			public void onLogout(Object customParams) {
				Toast.makeText(BaseTest.this, "登出", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoginSuccess(SqUser user, Object customParams) {
				Toast.makeText(BaseTest.this, "登录成功：uid=" + user.getUid()+",tstamp="+String.valueOf(user.getTstamp())+",sign="+user.getSign(), Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onLoginFailed(String errorMsg, Object customParams) {
				Toast.makeText(BaseTest.this, errorMsg, Toast.LENGTH_SHORT).show();
				
			}
		});
		
		// Initialization starts automatically on creation; the init button repeats the same call
		// with identical toasts.
		SqSdk.getInstance(this).initSDK(this, new SqInitCallBackListener() {

			@Override
			public void onInitSuccess() {
				Toast.makeText(BaseTest.this, "初始化成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onInitFail(String errorMsg) {
				Toast.makeText(BaseTest.this, "初始化失败:"+errorMsg, Toast.LENGTH_SHORT).show();
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SqSdk.getInstance(this).onDestroy(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SqSdk.getInstance(this).onStart(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SqSdk.getInstance(this).onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SqSdk.getInstance(this).onPause(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		SqSdk.getInstance(this).onRestart(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SqSdk.getInstance(this).onResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		SqSdk.getInstance(this).onStop(this);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SqSdk.getInstance(this).onConfigurationChanged(newConfig);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SqSdk.getInstance(this).onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SqSdk.getInstance(this).onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SqSdk.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any Throwable from the SDK's permission handling is only printed, so the superclass call
		// below still runs.
		try{
			SqSdk.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}catch (Throwable ex){
			ex.printStackTrace();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SqSdk.getInstance(this).onBackPressed();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouqu_init:
			SqSdk.getInstance(BaseTest.this).initSDK(BaseTest.this, new SqInitCallBackListener() {

				@Override
				public void onInitSuccess() {
					Toast.makeText(BaseTest.this, "初始化成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onInitFail(String errorMsg) {
					Toast.makeText(BaseTest.this, "初始化失败:"+errorMsg, Toast.LENGTH_SHORT).show();
				}
			});
			
			break;
		case R.id.shouqu_login:
			SqSdk.getInstance(this).login(this,"1");
			break;
		case R.id.shouqu_logout:
			SqSdk.getInstance(this).logout(this,"2");
			break;
		case R.id.shouqu_pass_create:
			// The string passed here becomes the "_id" value in the uploaded role info.
			commitGameInfo("createRole");
			break;
		case R.id.shouqu_pass_enterGame:
			commitGameInfo("enterServer");
			break;
		case R.id.shouqu_pass_levelup:
			commitGameInfo("levelUp");
			break;
		case R.id.shouqu_pay_fen:
			// Both pay buttons call pay with a literal amount, 1 or 100, which is sent unchanged
			// with a count of 1.
			pay(1);
			break;
		case R.id.shouqu_pay_yuan:
			pay(100);
			break;
		case R.id.shouqu_quit:
			doExit();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a fixed order for the item "元宝" and hands it to the SDK; success and failure messages
	 * come back as strings and are toasted as-is.
	 */
	private void pay(int price) {
		SqPayParams sqPayParams = new SqPayParams();
		sqPayParams.setAmount(price);
		sqPayParams.setCount(1);
		sqPayParams.setItemName("元宝");
		// Appending the current millisecond time makes the custom parameter differ between orders
		// placed at different moments.
		sqPayParams.setCustomParam("cp订单信息_"+System.currentTimeMillis());
		sqPayParams.setRatio(10);
		SqSdk.getInstance(BaseTest.this).pay(BaseTest.this, sqPayParams, new SqPayCallBackListener() {

			@Override
			public void onSuccess(String successInfo) {
				Toast.makeText(BaseTest.this, successInfo, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(String failInfo) {
				Toast.makeText(BaseTest.this, failInfo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void commitGameInfo(String type) {
		// Apart from "_id" and "levelTime", every value is a fixed sample string.
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("_id", type);    //进入服务器enterServer,创建角色createRole,升级levelUp
		datas.put("roleId", "13524696");	//角色id
		datas.put("roleName", "方木");	//角色名
		datas.put("roleLevel", "24");	//角色等级
		datas.put("zoneId", "1");	//区服id
		datas.put("zoneName", "墨土1区");	//区服名称
		datas.put("balance", "88");	//角色余额
		datas.put("vip", "2");
		datas.put("partyName", "无尽天涯");	//帮派名称
		datas.put("createTime", "1245754796");	//创角时间
		// Converts milliseconds to whole seconds by integer division, e.g. 5999 ms becomes "5".
		datas.put("levelTime", "" + System.currentTimeMillis() / 1000L);	//升级时间
		// The map is serialized into one JSON string, and that string is the only thing
		// setUserInfo receives; key order follows the HashMap, not the insertion order above.
		JSONObject obj = new JSONObject(datas);
		SqSdk.getInstance(BaseTest.this).setUserInfo(BaseTest.this,obj.toString());
		
		Toast.makeText(this, "上传用户信息 -->" + type, Toast.LENGTH_SHORT).show();
	}

	
	private void doExit() {
		// The SDK chooses the exit path: onGameExit leaves confirmation to the game, onChannelExit
		// closes without asking.
		SqSdk.getInstance(BaseTest.this).exit(BaseTest.this, new SqExitCallBackListener() {
			@Override
			public void onGameExit() {
				// The game path shows its own confirm dialog; cancel only dismisses it and the
				// activity keeps running.
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseTest.this);
				builder.setMessage("确认退出游戏吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// SDK teardown runs first, then finish, then the process is killed, so the SDK
					// is shut down before the process ends.
					SqSdk.getInstance(BaseTest.this).applicationDestory(BaseTest.this);
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}

			@Override
			public void onChannelExit() {
				// Same shutdown order as the confirm button, but with no dialog.
				SqSdk.getInstance(BaseTest.this).applicationDestory(BaseTest.this);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

}
