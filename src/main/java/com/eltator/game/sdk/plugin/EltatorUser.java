/*
 * Single entry point for the channel's user plug-in. init creates the plug-in from the loaded
 * config, and each later call forwards to it or does nothing when no plug-in was created.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPluginFactory;

/**
 * Forwards to the channel's user plug-in; with none configured the calls do nothing.
 */
public class EltatorUser {

	private static EltatorUser instance;

	private IEltatorUser userPlugin;

	/**
	 * Created on first call without locking, so the first call should come from one thread.
	 */
	public static EltatorUser getInstance() {
		if (instance == null) {
			instance = new EltatorUser();
		}
		return instance;
	}

	/**
	 * Must follow TWPluginFactory.loadPluginInfo: with no loaded config initPlugin finds no "user"
	 * name and the plug-in stays null. A named class that does not implement IEltatorUser makes
	 * this cast throw.
	 */
	public void init() {
		userPlugin = (IEltatorUser) TWPluginFactory.getInstance().initPlugin("user");
	}

	public void login() {
		if (userPlugin != null) {
			userPlugin.login();
		}
	}

	public void logout() {
		if (userPlugin != null) {
			userPlugin.logout();
		}
	}

	public void exit() {
		if (userPlugin != null) {
			userPlugin.exit();
		}
	}

	/**
	 * False whenever no plug-in is loaded, whatever the method.
	 */
	public boolean isSupport(String method) {
		return userPlugin != null && userPlugin.isSupport(method);
	}

	public void startGameCenter(String channelId) {
		if (userPlugin != null) {
			userPlugin.startGameCenter(channelId);
		}
	}
}
