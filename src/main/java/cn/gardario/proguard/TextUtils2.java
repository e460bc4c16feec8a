/*
 * Text helpers for stripping tags, spacing and joining. Also keeps a cache that records, for each
 * key, which original string each normalized string came from. normalizeAll and normalizeAndCache
 * fill the cache, lookup maps a normalized string back to its original by searching every key, and
 * clearCache empties it. The cache is one static map shared by all threads, and callers lock on
 * the map itself.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils2
{
	/**
	 * Maps a key to a map from normalized text to the original text it was made from.
	 */
	private static HashMap cache;

	static
	{
		cache = new HashMap(3);
	}

	public static String stripTags(String paramString)
	{
		if ((paramString == null) || (paramString.equals("")))
			return "";
		// First removes tag-like tokens such as <b> or </s>, then every character that is not a
		// CJK ideograph, ASCII letter or digit, so "<b>Hi, 1!</b>" becomes "Hi1".
		return paramString.replaceAll("<[a-zA-Z0-9_/]*>", "").trim()
				.replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9])", "").trim();
	}

	public static String joinSpaced(List paramList, String paramString)
	{
		StringBuilder localStringBuilder = new StringBuilder();
		for (int i = 0; i < paramList.size(); i++)
		{
			// Each item is spaced out, and every item after the first is preceded by a newline and
			// the prefix, so [ab, c] with prefix "- " gives "a b\n- c".
			String tmpString = spaceOut((String) paramList.get(i));
			if (i != 0)
			{
				localStringBuilder.append("\n");
				localStringBuilder.append(paramString);
			}
			localStringBuilder.append(tmpString);
		}
		return localStringBuilder.toString();
	}

	public static String joinRaw(List paramList, String paramString)
	{
		StringBuilder localStringBuilder = new StringBuilder();
		for (int i = 0; i < paramList.size(); i++)
		{
			String tmpString = (String) paramList.get(i);
			if (i != 0)
			{
				localStringBuilder.append("\n");
				localStringBuilder.append(paramString);
			}
			localStringBuilder.append(tmpString);
		}
		return localStringBuilder.toString();
	}

	public static String spaceOut(String paramString)
	{
		if ((paramString == null) || (paramString.equals("")))
			return "";
		// Puts one space after every CJK ideograph, letter and digit, then trims and collapses
		// runs of spaces, so "ab12" becomes "a b 1 2".
		return paramString.replaceAll("([\u4e00-\u9fa5a-zA-Z0-9])", "$1 ")
				.trim().replaceAll("[ ]+", " ");
	}

	public static String normalize(String paramString)
	{
		if ((paramString == null) || (paramString.equals("")))
			return "";

		// Trims, then removes spaces, carriage returns, tabs and angle brackets, so " a b<\t>"
		// becomes "ab"; newlines are kept.
		return paramString.trim().replaceAll("[ ]+", "").replaceAll("\r", "")
				.replaceAll("\t", "").replaceAll("<", "").replaceAll(">", "");

	}

	public static List normalizeAll(String paramString, List paramList)
	{

		List tmpList = null;
		HashMap tmpHashMap = null;

		tmpList = new ArrayList(paramList);
		synchronized (cache)
		{
			if (cache.containsKey(paramString))
				tmpHashMap = (HashMap) cache.get(paramString);
			else
				tmpHashMap = new HashMap();
			// The map for a key is reused, so items from earlier calls with the same key stay in
			// it and also appear in the returned list.
			cache.put(paramString, tmpHashMap);
		}

		if (tmpList != null)
		{
			for (int i = 0; i < tmpList.size(); i++)
			{
				String tmpString = (String) tmpList.get(i);
				String tmpString1 = normalize(tmpString);
				if ((tmpString1 == null) || (tmpString1.equals("")))
					continue;
				// When several items normalize to the same form, only the last original is kept;
				// items that normalize to empty are skipped.
				tmpHashMap.put(tmpString1, tmpString);
			}
		}

		// The returned order follows HashMap iteration, not input order.
		return new ArrayList(tmpHashMap.keySet());
	}

	public static String normalizeAndCache(String key,
			String text)
	{

		HashMap originals = null;

		synchronized (cache)
		{
			if (cache.containsKey(key))
				originals = (HashMap) cache.get(key);
			else
				originals = new HashMap();
			cache.put(key, originals);
		}

		String tmpString1 = normalize(text);

		// Text that normalizes to empty is returned unchanged and is not cached.
		if ((tmpString1 == null) || (tmpString1.equals("")))
			return text;

		originals.put(tmpString1, text);

		return tmpString1;
	}

	public static String lookup(String key, String text)
	{

		if ((text == null) || (text.equals("")))
			return "";

		// The input is only trimmed and its space runs collapsed, not normalized. Stored forms
		// contain no spaces, so any input with an inner space never matches and comes back
		// trimmed. Otherwise the first key whose map holds the input wins.
		String tmpString1 = text.trim().replaceAll("[ ]+", " ");
		String tmpString2;
		synchronized (cache)
		{
			Iterator tmpIterator = cache.keySet().iterator();
			while (tmpIterator.hasNext())
			{
				tmpString2 = (String) tmpIterator.next();
				if (!((HashMap) cache.get(tmpString2))
						.containsKey(tmpString1))
					continue;
				tmpString1 = (String) ((HashMap) cache.get(tmpString2))
						.get(tmpString1);
				break;
			}
		}
		return tmpString1;
	}

	public static void clearCache()
	{
		synchronized (cache)
		{
			Iterator tmpIterator = cache.keySet().iterator();
			while (tmpIterator.hasNext())
			{
				((HashMap) cache.get((String) tmpIterator.next())).clear();
			}
			cache.clear();
		}
	}

	/**
	 * Returns the first run of signs, digits and dots found in the input,
	 * which is empty when the input does not start with one.
	 */
	public static String extractNumber(String input)
	{
		// Because every part of the pattern is optional, find always succeeds at the first
		// position: "-3.5kg" gives "-3.5", while "x12" gives "".
		Pattern regex = Pattern.compile("([+-]*[0-9.]*)");
		Matcher m = regex.matcher(input);
		if (m.find())
		{
			MatchResult mr = m.toMatchResult();
			if (mr.groupCount() >= 1)
			{
				return mr.group(1);
			}
		}
		return "";
	}

}
