package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPayParams;

/**
 * A channel's pay plug-in, named in eltator_plugin_config.xml with type "pay". It answers
 * through TWSDK.onResult.
 */
public interface IEltatorPay {

	void pay(TWPayParams params);
}
