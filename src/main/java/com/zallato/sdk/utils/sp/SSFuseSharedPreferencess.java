/*
 * Stores any Serializable under a key in the "ssfuse_objects" preferences file, and reads it back.
 * Saving runs Java serialization into a byte buffer and Base64-encodes the bytes into a string.
 * Reading decodes the string and deserializes it. Both directions pass serialization and decoding
 * errors on to the caller rather than catching them.
 */
package com.zallato.sdk.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 以序列化文本（Base64）把对象存入 SharedPreferences
 */
public class SSFuseSharedPreferencess {
	private static final String SP_NAME = "ssfuse_objects";

	public static void setSharedPreferencesByObject(Context context, String key, Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing flushes the object stream's buffered data into bytes; calling toByteArray before
		// this could give a truncated stream.
		out.close();
		// Base64.DEFAULT adds line breaks to long output; the read side decodes with the same
		// flag.
		String text = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, text).commit();
	}

	/**
	 * 该键存入的对象，没有时为 null
	 */
	public static Object getSharedPreferencesByObject(Context context, String key) throws IOException, ClassNotFoundException {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// A key never written gives null. A stored string that does not deserialize makes the
		// caller receive an IOException or a ClassNotFoundException instead.
		String text = sp.getString(key, null);
		if (text == null) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
		try {
			return in.readObject();
		} finally {
			// The stream is closed on both the return and the exception path.
			in.close();
		}
	}
}
