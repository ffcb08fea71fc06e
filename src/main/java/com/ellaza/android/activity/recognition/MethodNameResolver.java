/*
 * Maps a class plus a method signature and its parameter types to a replacement name through a
 * SHA-512 lookup table, and falls back to the given signature. getSignature builds a key from the
 * slash-separated class name and the separator-joined signature and parameter names. resolveCached
 * hashes that key, looks the hash up in digestNames and XOR-decodes any hit with a second digest,
 * memoising hits and misses in cache. If the class itself yields nothing, lookupInHierarchy
 * retries the same key under each superclass and interface gathered by collectSupertypes, memoised
 * per class in superTypeCache. All of this state is static and shared, and the one MessageDigest
 * is reset before each use.
 */
package com.ellaza.android.activity.recognition;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Vector;

public final class MethodNameResolver {
	/**
	 * Keyed by the BigInteger form of a lookup key's SHA-512 digest; each value is XOR-decoded
	 * before it is returned.
	 */
	private static Hashtable digestNames;
	private static MessageDigest digest;
	private static Hashtable primitiveNames;
	/**
	 * Maps each full lookup key to its decoded name, or to the empty string to record a miss, so a
	 * repeated lookup skips the digest.
	 */
	private static Hashtable cache;
	private static Hashtable superTypeCache;

	private static String algorithm = "SHA-512",
			separator = "~";
	
	static {
		// Any failure here, such as the algorithm being unavailable, leaves digest null, and
		// getSignature then returns its input unchanged.
		try {
			Class.forName("java.security.MessageDigest");
			Class.forName("java.math.BigInteger");
			digest = MessageDigest.getInstance(algorithm);
			digestNames = new Hashtable();
			primitiveNames = new Hashtable();
			primitiveNames.put(Byte.TYPE, "");
			primitiveNames.put(Boolean.TYPE, "");
			primitiveNames.put(Short.TYPE, "");
			primitiveNames.put(Character.TYPE, "");
			primitiveNames.put(Integer.TYPE, "");
			primitiveNames.put(Long.TYPE, "");
			primitiveNames.put(Float.TYPE, "");
			primitiveNames.put(Double.TYPE, "");
			cache = new Hashtable();
			superTypeCache = new Hashtable();
		} catch (Exception e) {}
	}
	
	/**
	 * Returns the resolved name, or signature itself when clazz is null, no mapping exists or
	 * anything is thrown. For class a.b.C, signature m and parameters int and java.lang.String,
	 * the key is "a/b/C~m~~java/lang/String~", because a primitive contributes an empty name.
	 */
	public static String getSignature(String signature, Class clazz, Class[] parameters) {
		if (digest != null && clazz != null) {
			try {
				String key = clazz.getName().replace('.', '/');
				StringBuffer methodKey = new StringBuffer();
				methodKey.append(separator);
				methodKey.append(signature);
				methodKey.append(separator);
				if (parameters != null && parameters.length > 0) {
					for (int i=0;i<parameters.length;i++) {
						Class c = parameters[i];
						methodKey
								.append(primitiveNames.containsKey(c) ? (String)primitiveNames.get(c) : c.getName().replace('.', '/'));
						methodKey.append(separator);
					}
				}
				// k is the class-independent suffix, reused unchanged under every supertype
				// prefix.
				String k = methodKey.toString();
				String s = resolveCached((new StringBuffer(String.valueOf(key))).append(k).toString());
				if (s != null) {
					signature = s;
				} else {
					s = lookupInHierarchy(clazz, k);
					if (s != null)
						signature = s;
				}
			} catch (Throwable t) {}
		}
		return signature;
	}
	
	private static String resolveCached(String spec) {
		String s = (String)cache.get(spec);
		if (s == null && s != "") {
			digest.reset();
			digest.update(spec.getBytes());
			BigInteger bigint = new BigInteger(digest.digest());
			s = (String)digestNames.get(bigint);
			if (s != null) {
				s = xorWithDigest(spec, s);
				cache.put(spec, s);
			} else {
				cache.put(spec, "");
			}
		}
		// The empty string marks a cached miss and is reported to callers as null.
		return s == "" ? null : s;
	}
	
	private static String lookupInHierarchy(Class clazz, String obj) {
		String fullName = clazz.getName();
		Vector v = (Vector)superTypeCache.get(fullName);
		if (v == null) {
			v = new Vector();
			collectSupertypes(clazz, v, new Hashtable());
			superTypeCache.put(fullName, v);
		}
		int i = 0;
		for (int size = v.size(); i < size; i++) {
			String sup = (String)v.elementAt(i);
			String result = resolveCached((new StringBuffer(String.valueOf(sup))).append(obj).toString());
			if (result != null)
				return result;
		}
		return null;
	}
	
	/**
	 * Builds a keystream from the SHA-512 digest of spec followed by the algorithm name, and XORs
	 * it over each char of str. Past the 64-byte digest the index wraps modulo its length, so char
	 * 64 reuses byte 0; a negative byte is sign-extended, so it also flips the char's high bits.
	 */
	private static String xorWithDigest(String spec, String str) {
		digest.reset();
		byte salt[] = (new StringBuffer(String.valueOf(spec))).append(algorithm).toString().getBytes();
		digest.update(salt);
		byte bytes[] = digest.digest();
		char[] cs = str.toCharArray();
		StringBuffer sbuf = new StringBuffer(cs.length);
		for (int i = 0; i < cs.length; i++) {
			char ch = cs[i];
			char sh = (char) (i < bytes.length - 1 ? ((byte) (bytes[i])) : (bytes[i % bytes.length]));
			sbuf.append((char) (sh ^ ch));
		}
		return sbuf.toString();
	}
	
	/**
	 * Depth-first: the superclass chain comes first, then each interface with its own supertypes.
	 * The shared visited table stops a type reached by two paths from being listed twice.
	 */
	private static void collectSupertypes(Class clazz, Vector v, Hashtable visited) {
		Class superclass = clazz.getSuperclass();
		if (superclass != null && !visited.containsKey(superclass)) {
			v.addElement(superclass.getName().replace('.', '/'));
			visited.put(superclass, superclass);
			collectSupertypes(superclass, v, visited);
		}
		Class interfaces[] = clazz.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			Class iface = interfaces[i];
			if (!visited.containsKey(iface)) {
				v.addElement(iface.getName().replace('.', '/'));
				visited.put(iface, iface);
				collectSupertypes(iface, v, visited);
			}
		}

	}
	
}
