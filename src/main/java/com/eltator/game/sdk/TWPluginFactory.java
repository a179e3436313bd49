package com.eltator.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads what a game ships for the SDK: eltator_plugin_config.xml in assets, which names the
 * channel's plug-in class for each type ("user", "pay"), the developer params file, and the
 * application's manifest meta-data.
 */
public class TWPluginFactory {

	public static final String PLUGIN_CONFIG = "eltator_plugin_config.xml";
	public static final String PARAMS_FILE = "eltator_developer_config.properties";

	private static TWPluginFactory instance;

	private final Map<String, String> plugins = new HashMap<String, String>();

	public static TWPluginFactory getInstance() {
		if (instance == null) {
			instance = new TWPluginFactory();
		}
		return instance;
	}

	/** Fills the plug-in names from &lt;plugin type="user" name="..."/&gt; entries. */
	public void loadPluginInfo(Context context) throws FileNotFoundException {
		plugins.clear();
		InputStream in;
		try {
			in = context.getAssets().open(PLUGIN_CONFIG);
		} catch (IOException e) {
			throw new FileNotFoundException(PLUGIN_CONFIG);
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
					plugins.put(parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "name"));
				}
			}
			in.close();
		} catch (Exception e) {
			Log.e("eltator", "bad " + PLUGIN_CONFIG, e);
		}
	}

	/** A new instance of the plug-in class named for type, or null when none is named or found. */
	public Object initPlugin(String type) {
		String name = plugins.get(type);
		if (name == null) {
			Log.w("eltator", "no " + type + " plugin in " + PLUGIN_CONFIG);
			return null;
		}
		try {
			return Class.forName(name).newInstance();
		} catch (Exception e) {
			Log.e("eltator", "fail to create plugin " + name, e);
			return null;
		}
	}

	public TWSDKParams getSDKParams(Context context) {
		Properties params = new Properties();
		try {
			InputStream in = context.getAssets().open(PARAMS_FILE);
			params.load(in);
			in.close();
		} catch (IOException e) {
			Log.w("eltator", "fail to load " + PARAMS_FILE);
		}
		return new TWSDKParams(params);
	}

	public Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new Bundle();
	}
}
