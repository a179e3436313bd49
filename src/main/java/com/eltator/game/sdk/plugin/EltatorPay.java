package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWPluginFactory;

/**
 * Forwards to the channel's pay plug-in; with none configured the call does nothing.
 */
public class EltatorPay {

	private static EltatorPay instance;

	private IEltatorPay payPlugin;

	public static EltatorPay getInstance() {
		if (instance == null) {
			instance = new EltatorPay();
		}
		return instance;
	}

	public void init() {
		payPlugin = (IEltatorPay) TWPluginFactory.getInstance().initPlugin("pay");
	}

	public void pay(TWPayParams params) {
		if (payPlugin != null) {
			payPlugin.pay(params);
		}
	}
}
