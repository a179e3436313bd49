/*
 * Process-wide singleton that holds the SDK's configuration, host activity and verified user, and
 * relays events to registered listeners and callbacks. Start-up runs in order:
 * onAppAttachBaseContext loads plugin parameters and metadata and builds application listeners
 * from class names, onAppCreate stores the Application and notifies them, and init stores the
 * activity and initialises the user and pay plugins. A login result is shown with a loading dialog
 * and checked by AuthTask off the main thread; onAuthResult then stores the user and notifies the
 * token callback and every TWSDKListener. Activity lifecycle calls and onResult codes are
 * forwarded in registration order.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.verify.TWVerify;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.FileManagerUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TWSDK  {
	/**
	 * Private so that getInstance is the only way to obtain the shared instance.
	 */
	private TWSDK(){
	}
	/**
	 * Metadata key naming the game's own application listener class, which is added after the
	 * proxy listeners.
	 */
	private static final String APP_GAME_NAME = "TW_Game_Application";
	/**
	 * Metadata key whose value is a comma-separated list of proxy application listener class
	 * names.
	 */
	private static final String APP_PROXY_NAME = "ELTATOR_APPLICATION_PROXY_NAME";
	private static final String LOGIC_CHANNEL_PREFIX = "twchannel_"; // 逻辑渠道的前缀 该前缀的配置在mainifest里中
	// 以"."开头的代理类名使用该默认包名作为前缀
	private static final String DEFAULT_PKG_NAME = "com.a.b.c.a";

	/**
	 * Null until onAppCreate runs.
	 */
	public Application application;

	/**
	 * Filled by onAppAttachBaseContext; the getters below check for null and fall back to 0, an
	 * empty string or null.
	 */
	public TWSDKParams developInfo;

	private static TWSDK instance;

	/**
	 * Set only by a successful authentication; a failed one leaves the previous value in place.
	 */
	private String sdkUserID = null;
	private TwUser user = null; // 校验成功之后的返回结果

	/**
	 * Bound to the main looper at construction, so runOnMainThread always posts through it.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	/**
	 * Added to only through setSDKListener, which rejects null and duplicates; nothing in this
	 * class removes entries.
	 */
	private List<TWSDKListener> listeners = new ArrayList<TWSDKListener>();
	private List<TWActivityCallback> activityCallbacks = new ArrayList<TWActivityCallback>(
			1);
	/**
	 * Cleared and rebuilt by each onAppAttachBaseContext call.
	 */
	private List<TWApplicationListener> applicationListeners = new ArrayList<TWApplicationListener>(
			2);

	/**
	 * Activity given to init; AuthTask, showMsg and runOnMainThread's fallback use it, so they
	 * depend on init having run.
	 */
	private Activity context;
	private Bundle metaData;
	/**
	 * Cached logical channel; 0 means unresolved, so a channel that resolves to 0 is looked up
	 * again on every call.
	 */
	private int channel;

	public static TWSDK getInstance() {
		if (instance == null)
			instance = new TWSDK();
		return instance;
	}

	public TWSDKParams getSDKParams() {
		return developInfo;
	}

	public Bundle getMetaData() {
		return metaData;
	}


	/** 获取逻辑渠道
	 * manifest里设置成如 twchannel_xxxx
	 */
	public int getLogicChannel() {
		if (this.channel > 0) {
			return this.channel;
		}
		// Integer.valueOf throws NumberFormatException if the string returned here is not a
		// decimal integer, and the cache then stays 0.
		String chStr = TWSDKTools.getLogicChannel(application,
				LOGIC_CHANNEL_PREFIX);
		if (!TextUtils.isEmpty(chStr)) {
			this.channel = Integer.valueOf(chStr);
		} else {
			this.channel = 0;
		}
		return this.channel;
	}

	/** 获取当前插件Id */
	public int getCurrChannel() {
		// Returns 0 both when parameters are not loaded and when the key is absent.
		if (developInfo != null && developInfo.contains("TW_Channel")) {
			return developInfo.getInt("TW_Channel");
		} else {
			return 0;
		}
	}

	public int getAppID() {
		if (developInfo != null && developInfo.contains("TW_APPID")) {
			return developInfo.getInt("TW_APPID");
		} else {
			return 0;
		}
	}

	public String getAppKey() {
		if (developInfo != null && developInfo.contains("TW_APPKEY")) {
			return developInfo.getString("TW_APPKEY");
		} else {
			return "";
		}
	}

	/**
	 * A parsed platflag of "1" wins; otherwise, including for unparseable JSON, the answer is
	 * whether TW_AUTH_URL is configured. For example {"platflag":"0"} with no TW_AUTH_URL gives
	 * false, while {"platflag":"1"} gives true regardless. optString returns "" for a missing key,
	 * so the comparison never sees null.
	 */
	public boolean isAuth(String result){
		try {
			JSONObject obj = new JSONObject(result);
			String platflag = obj.optString("platflag");
			if (platflag.equals("1")) {
				Log.i("eltator", "gt flag : " + platflag);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (getAuthURL() == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns null, unlike the other getters' empty defaults, because isAuth treats null as no
	 * auth URL configured.
	 */
	public String getAuthURL() {
		if (developInfo != null
				&& developInfo
						.contains("TW_AUTH_URL")) {
			return developInfo
					.getString("TW_AUTH_URL");
		} else {
			return null;
		}
	}

	public String getSDKVersionCode() {
		if (developInfo != null
				&& developInfo
						.contains("TW_SDK_VERSION_CODE")) {
			return developInfo
					.getString("TW_SDK_VERSION_CODE");
		} else {
			return "";
		}
	}

	/**
	 * contains compares with equals, so an equal listener is registered only once.
	 */
	public void setSDKListener(TWSDKListener listener) {
		if (!listeners.contains(listener) && listener != null) {
			listeners.add(listener);
		}
	}

	public void setActivityCallback(TWActivityCallback callback) {
		if (!activityCallbacks.contains(callback) && callback != null) {
			activityCallbacks.add(callback);
		}
	}

	public Application getApplication() {
		return application;
	}

	public String getSDKUserID() {
		return sdkUserID;
	}

	public TwUser getUser() {
		return user;
	}

	/**
	 * Clears only the user; sdkUserID keeps its last value.
	 */
	public void setUserNull() {
		user = null;
	}

	/**
	 * Notifies only listeners built by an earlier onAppAttachBaseContext; if called first, it
	 * finds the list empty.
	 */
	public void onAppCreate(Application application) {
		this.application = application;

		for (TWApplicationListener lis : applicationListeners) {
			lis.onTwProxyCreate();
		}
	}

	public void onAppAttachBaseContext(Application application, Context context) {
		// Clearing first keeps a repeated attach from registering the same listeners twice.
		applicationListeners.clear();
		// A missing eltator_plugin_config.xml is only logged; params and metadata are still read
		// afterwards.
		try {
			TWPluginFactory.getInstance().loadPluginInfo(context);
		} catch (FileNotFoundException e) {
			Log.w("eltator", "fail to load eltator_plugin_config.xml");
		}
		developInfo = TWPluginFactory.getInstance().getSDKParams(context);
		metaData = TWPluginFactory.getInstance().getMetaData(context);

		if (metaData.containsKey(APP_PROXY_NAME)) {
			String proxyAppNames = metaData.getString(APP_PROXY_NAME);
			Log.i("eltator", "proxyApplicationNames : " + proxyAppNames);
			// For ".A,,com.x.B" the split gives ".A", "" and "com.x.B"; the empty entry is skipped
			// and ".A" becomes DEFAULT_PKG_NAME + ".A" in newApplicationInstance.
			String[] proxyApps = proxyAppNames.split(",");
			for (String proxy : proxyApps) {
				if (!TextUtils.isEmpty(proxy)) {
					Log.d("eltator", "add a new application listener:" + proxy);
					TWApplicationListener listener = newApplicationInstance(application, proxy);
					if (listener != null) {
						applicationListeners.add(listener);
					}
				}
			}
		}

		// Added after the proxy listeners, so the game listener receives each application callback
		// last.
		if (metaData.containsKey(APP_GAME_NAME)) {
			String gameAppName = metaData.getString(APP_GAME_NAME);

			TWApplicationListener listener = newApplicationInstance(application,
					gameAppName);
			if (listener != null) {
				Log.e("eltator", "add a game application listener:" + gameAppName);
				applicationListeners.add(listener);
			}
		}

		// Dispatched only after every listener is built, so each one gets the base context exactly
		// once per attach.
		for (TWApplicationListener lis : applicationListeners) {
			lis.onTwProxyAttachBaseContext(context);
		}
	}

	public void onAppConfigurationChanged(Application application,
			Configuration newConfig) {
		for (TWApplicationListener lis : applicationListeners) {
			lis.onTwProxyConfigurationChanged(newConfig);
		}
	}

	/**
	 * Loads the named class and calls its no-argument constructor; a class that is not found, not
	 * instantiable or not accessible is logged and yields null, which callers skip.
	 */
	private TWApplicationListener newApplicationInstance(Application application, String proxyAppName) {
		if (proxyAppName != null && !TWSDKTools.isNullOrEmpty(proxyAppName)) {
			TWApplicationListener listener = null;
			String className = proxyAppName;
			if (className.startsWith("."))
				className = DEFAULT_PKG_NAME + className;
			try {
				Class<?> clazz = Class.forName(className);
				listener = (TWApplicationListener) clazz.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return listener;
		}
		return null;
	}

	/**
	 * A failure in the user plugin's init also skips the pay plugin's init, since both share one
	 * try block.
	 */
	public void init(Activity context) {
		this.context = context;

		try {
			EltatorUser.getInstance().init();
			EltatorPay.getInstance().init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler is always set, so this posts even when called from the main thread and the
	 * runnable runs on a later loop turn.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (mainThreadHandler != null) {
			mainThreadHandler.post(runnable);
		} else if (context != null) {
			context.runOnUiThread(runnable);
		}
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Calls listeners synchronously on the caller's thread, which for payment results is the
	 * payer's worker thread.
	 */
	public void onResult(int code, String msg) {
		for (TWSDKListener listener : listeners) {
			listener.onResult(code, msg);
		}
	}


	/**
	 * The loading dialog shown here is dismissed in onAuthResult; passing a channel id makes
	 * AuthTask use the channel-specific verification.
	 */
	public void onLoginResult(String result, String channelId) {
		TwLoadingDialog.showDialogForLoading((Activity) TwBaseInfo.gContext,
				TwBaseInfo.gContext.getString(TwUtils.addRInfo("string",
						"eltator_serverentering")), true);
		AuthTask authTask = new AuthTask(getContext(), channelId);
		authTask.execute(result);
	}

	/**
	 * 不带渠道Id的登录结果二次验证
	 * @param result
     */
	public void onLoginResult(String result) {
		TwLoadingDialog.showDialogForLoading((Activity) TwBaseInfo.gContext,
				TwBaseInfo.gContext.getString(TwUtils.addRInfo("string",
						"eltator_serverentering")), true);
		// Without a channel id, AuthTask's channelId stays empty, which selects the two-argument
		// TWVerify.auth.
		AuthTask authTask = new AuthTask(getContext());
		authTask.execute(result);
	}

	/**
	 * 微信/QQ登录结果的二次验证
	 * @param result
	 * @param channelId
     */
	public void onWXQQLoginResult(String result, String channelId) {
		TwLoadingDialog.showDialogForLoading((Activity) TwBaseInfo.gContext,
				TwBaseInfo.gContext.getString(TwUtils.addRInfo("string",
						"eltator_serverentering")), true);

		AuthTask authTask = new AuthTask(getContext(), channelId);
		authTask.execute(result);
	}

	/**
	 * doInBackground runs TWVerify.auth on a worker thread and onPostExecute runs on the main
	 * thread; an AsyncTask executes only once, so each login result creates a new one.
	 */
	class AuthTask extends AsyncTask<String, Void, TwUser> {
		private Activity activity;
		private String channelId = "";

		public AuthTask(Activity activity) {
			this.activity = activity;
		}

		public AuthTask(Activity activity, String channelId) {
			this.activity = activity;
			this.channelId = channelId;
		}

		@Override
		protected TwUser doInBackground(String... params) {
			TwUser token;
			String result = params[0];
			Log.e("eltator", "channel : " + channelId);
			if (TextUtils.isEmpty(channelId)) {
				token = TWVerify.auth(activity, result);
			} else {
				// Stored globally before verifying; onPostExecute compares it to decide whether to
				// start the float view.
				TwBaseInfo.gChannelId = channelId;
				token = TWVerify.auth(activity, result, channelId);
			}
			return token;
		}

		@Override
		protected void onPostExecute(TwUser token) {
			channelId = "";
			// onAuthResult runs first so that getUser is already set when the condition below is
			// checked.
			onAuthResult(token);
			// The float view path needs both a registered token callback and a stored user, and
			// then a successful token whose channel matches TwBaseInfo.gTencentMtype.
			if (getToketResultCallBack!= null && getInstance().getUser()!=null){
				// 腾讯渠道验证成功后解析会话信息并显示悬浮窗
				if ((token.isSuc() && TwBaseInfo.gChannelId.equals(TwBaseInfo.gTencentMtype))) {
					try {
						// If parsing fails the exception is only logged, gSessionObj keeps its old
						// value and the float view still starts.
						TwBaseInfo.gSessionObj = JsonUtils.fromJson(getInstance().getUser().getExtension(), LoginReturn.class);
					} catch (Exception e) {
						Log.e("eltator", "类转换异常");
						e.printStackTrace();
					}
					TwFloatView.getInstance().startFloatView((Activity)TwBaseInfo.gContext);
				}

			}
		}
	}



	/**
	 * Order matters: the loading dialog is dismissed before the failure dialog may appear, and on
	 * success the user is stored before the token callback and listeners run, so they can read
	 * getUser.
	 */
	private void onAuthResult(TwUser token) {
		TwLoadingDialog.cancelDialogForLoading();
		if (token.isSuc()) {
			sdkUserID = token.getSdkUserID();
			user = token;
		} else { //第二次验证失败
			showMsg();
		}

		if (getToketResultCallBack!=null){
			getToketResultCallBack.getTokenResult(token.isSuc());
		}

		for (TWSDKListener listener : listeners) {
			listener.onAuthResult(token);
		}
	}

	/**
	 * Shows a one-button, non-cancelable failure dialog whose title hides a tap counter: taps less
	 * than 600 ms apart count up, and a longer gap resets the count to 0 without counting that
	 * tap. Taps at 0, 300, 600, 900, 1200 and 1500 ms reach 4, which shows a warning toast, and
	 * then 6, which deletes the local agent and site ids and dismisses the dialog.
	 */
	private void showMsg(){
		TwCommomDialog.getDefault()
				.setContent("二次验证失败")
				.setShowOneBtn(true)
				.setDiaCancelable(false)
				.setClickTitleListern(new View.OnClickListener() {
					public long startClickTime = 0;
					int clickCount = 0;
					@Override
					public void onClick(View v) {
						long nextClickTime = System.currentTimeMillis();
						if (startClickTime <= 0) {
							startClickTime = System.currentTimeMillis();
							clickCount++;
						} else if (nextClickTime - startClickTime < 600) {
							startClickTime = System.currentTimeMillis();
							clickCount++;
							Log.e("aaaaa", "" + clickCount);
							if (clickCount == 6) {
								FileManagerUtils.delLocalAgentId(context);
								FileManagerUtils.delLocalSiteId(context);
								Toast.makeText(context, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
								TwCommomDialog.getDefault().dismiss();
							} else {
								//第四次执行
								if (clickCount == 4) {
									Toast.makeText(context, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// After the reset the next tap starts a fresh sequence at count 1.
							startClickTime = 0;
							clickCount = 0;
						}
					}
				}).show(context.getFragmentManager(), "onAuthResult");
	}

	/**
	 * Each lifecycle method below forwards the call to every registered TWActivityCallback in
	 * registration order; with none registered it does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onBackPressed() {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onBackPressed();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onCreate(savedInstanceState);
			}
		}
	}

	public void onStart() {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onStart();
			}
		}
	}

	public void onPause() {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onPause();
			}
		}

	}

	public void onResume() {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onResume();
			}
		}
	}

	public void onNewIntent(Intent newIntent) {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onNewIntent(newIntent);
			}
		}
	}

	public void onStop() {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onStop();
			}
		}

	}

	public void onDestroy() {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onDestroy();
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onConfigurationChanged(newConfig);
			}
		}
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
		}

	}

	public void onSaveInstanceState(Bundle outState) {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onSaveInstanceState(outState);
			}
		}
	}

	public void onRestart() {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onRestart();
			}
		}

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (activityCallbacks != null) {
			for (TWActivityCallback callback : activityCallbacks) {
				callback.onWindowFocusChanged(hasFocus);
			}
		}

	}

	/**
	 * Does nothing unless an adapter has been set through setExtraChangedCallBack.
	 */
	public void extraChanged(int channelid, String result, Bundle data) {
		if (extraChangedCallBackAdapter != null) {
			extraChangedCallBackAdapter.onExtraChanged(channelid, result, data);
		}
	}

	/**
	 * Only one adapter is held; each set replaces the previous one.
	 */
	private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;


	public void setExtraChangedCallBack(ExtraChangedCallBackAdapter extraChangedCallBackAdapter) {
		this.extraChangedCallBackAdapter = extraChangedCallBackAdapter;

	}

	/**
	 * 获取渠道授权结果回调
	 */
	public interface GetToketResultCallBack{
		/**
		 * Receives token.isSuc() from onAuthResult.
		 */
		public void getTokenResult(boolean b);

	}

	/**
	 * Holds a single callback that replaces any earlier one; setting it also enables the
	 * float-view step in AuthTask.onPostExecute.
	 */
	public void setGetToketResultCallBack(GetToketResultCallBack getToketResultCallBack) {
		this.getToketResultCallBack = getToketResultCallBack;
	}

	private GetToketResultCallBack getToketResultCallBack;
}
