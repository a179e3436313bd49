package com.eltator.game.sdk.plugin;

/**
 * A channel's user plug-in, named in eltator_plugin_config.xml with type "user". It answers
 * through TWSDK.onLoginResult and TWSDK.onResult.
 */
public interface IEltatorUser {

	void login();

	void logout();

	void exit();

	boolean isSupport(String method);

	void startGameCenter(String channelId);
}
