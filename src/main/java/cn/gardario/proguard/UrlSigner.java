/*
 * Signs request parameters and turns them into a query URL. The signature is the uppercase hex
 * SHA-1 of the secret, each remaining key=value pair in sorted key order followed by "&", and the
 * secret again; buildUrl then appends every parameter, URL-encoded in UTF-8.
 */
package cn.gardario.proguard;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UrlSigner {

	public static String buildUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append("?");
		String sep = "";
		// Pairs follow the map's iteration order, which the signature does not depend on because
		// signing sorts the keys.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sep);
			sb.append(entry.getKey());
			sb.append("=");
			String value = "";
			try {
				value = URLEncoder.encode(entry.getValue(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			sb.append(value);
			sep = "&";
		}
		return sb.toString();
	}

	public static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; ++i) {
			// Masking with 0xFF turns negative bytes positive and single digits are zero-padded:
			// 0x0A gives "0A", -1 gives "FF".
			String hex = Integer.toHexString(digest[i] & 0xFF);
			if (hex.length() == 1) {
				sb.append("0");
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	public static byte[] sha1(String text) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return md.digest(text.getBytes("UTF-8"));
		} catch (GeneralSecurityException se) {
			throw new IOException(se.getMessage());
		}
	}

	public static String sign(Map<String, String> params, String secret) {
		return signParams(params, null, secret);
	}

	public static String signParams(Map<String, String> params,
			List<String> excludeParams, String secret) {
		String signature = "";
		try {
			StringBuilder tosign = new StringBuilder();
			List<String> keys = new ArrayList<String>(params.size());
			keys.addAll(params.keySet());
			if (excludeParams != null && excludeParams.size() > 0) {
				for (String exKey : excludeParams) {
					keys.remove(exKey);
				}
			}
			Collections.sort(keys);
			// For params {b=2, a=1} and secret s the signed text is "s&a=1&b=2&s"; a null value
			// appears as "null".
			tosign.append(secret);
			tosign.append("&");
			for (String key : keys) {
				tosign.append(key).append("=").append(params.get(key))
						.append("&");
			}
			tosign.append(secret);
			signature = toHex(sha1(tosign.toString()));
		} catch (IOException ie) {
			// A hashing failure is only printed and the empty signature is returned.
			ie.printStackTrace();
		}
		return signature;
	}
}
