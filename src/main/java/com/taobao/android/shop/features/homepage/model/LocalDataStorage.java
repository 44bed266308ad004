/*
 * Keeps one string-to-string map per storage key. Each map is loaded from the default
 * SharedPreferences on first use, and the whole map is written back after each put. Instances are
 * shared per key through a static registry. The map is stored as a Java-serialized HashMap encoded
 * in Base64.
 */
package com.taobao.android.shop.features.homepage.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.taobao.tao.Globals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class LocalDataStorage {
	/**
	 * One instance per key; getInstance creates an instance only when the key is absent.
	 */
	private static Hashtable<String, LocalDataStorage> redDotInstances = new Hashtable<>();
	private static String currentKey;

	private SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Globals.getApplication());
	private HashMap<String, String> Info = new HashMap<>();
	/**
	 * Captures the static currentKey at construction time, which is why getInstance must set
	 * currentKey before calling the constructor.
	 */
	private final String storageKey = currentKey;

	public static LocalDataStorage getInstance(@NonNull String key) {
		// Must run before construction, because both storageKey and the initial load read
		// currentKey.
		currentKey = key;
		if (!redDotInstances.containsKey(key)) {
			redDotInstances.put(key, new LocalDataStorage());
		}
		return redDotInstances.get(key);
	}

	private LocalDataStorage() {
		init();
	}

	public String get(String key, String def) {
		String v = Info.get(key);
		return (v != null) ? v : def;
	}

	/**
	 * Returns the previous value for key, or null. Every call reserializes and saves the whole
	 * map, and apply writes to disk asynchronously.
	 */
	public String put(String key, String value) {
		String result = Info.put(key, value);
		save();
		return result;
	}

	private void init() {
		get();
	}


	private void save() {
		ByteArrayOutputStream toByte;
		String payCityMapBase64;
		toByte = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(toByte);
			oos.writeObject(Info);
			payCityMapBase64 = new String(Base64.encode(toByte.toByteArray(), 0));
			sharedPreferences.edit().putString(storageKey, payCityMapBase64).apply();
		} catch (Exception e) {
			Log.e("OpaqueDataStorage", "save data error,", e);
		}
	}

	@SuppressWarnings("unchecked")
	private void get() {
		try {
			// When nothing is stored, or the stored text cannot be read back as a map, the
			// exception is caught and the map stays empty.
			byte[] data = Base64.decode(sharedPreferences.getString(currentKey, "").getBytes(), 0);
			ByteArrayInputStream bs = new ByteArrayInputStream(data);
			java.io.ObjectInputStream os = new java.io.ObjectInputStream(bs);
			Map<String, String> map = (Map<String, String>) os.readObject();
			if (map != null) {
				Info.putAll(map);
			}
		} catch (Exception e) {
			// 读取失败时保持空数据
		}
	}
}
