/*
 * Handles regexes with named groups written as (?<name>...), where a name may also hold CJK
 * ideographs. The names are collected in order into a list, and the pattern is compiled with each
 * named opening turned into a plain group. A NamedMatcher then uses a name's position in the list
 * to find its group number.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedPattern
{
	/**
	 * Matches the opening of a named group and captures the name: in a(?<num>\d+) it captures num.
	 */
	private static final Pattern NAMED_GROUP_PATTERN = Pattern
			.compile("\\(\\?<([\\u4E00-\\u9FA5\\w]+)>");
	private String source;
	private Pattern pattern;
	private List groupNames;

	private NamedPattern(String paramString, int paramInt)
	{
		this.source = paramString;
		this.pattern = toPlainPattern(paramString);
		this.groupNames = extractGroupNames(paramString);
	}

	public static NamedPattern compile(String paramString)
	{
		return new NamedPattern(paramString, 0);
	}

	static List extractGroupNames(String paramString)
	{
		ArrayList localArrayList = new ArrayList();
		Matcher localMatcher = NAMED_GROUP_PATTERN.matcher(paramString);
		while (true)
		{
			if (!localMatcher.find())
				return localArrayList;
			localArrayList.add(localMatcher.group(1));
		}
	}

	// Drops the group names so the pattern compiles as plain numbered groups.
	static Pattern toPlainPattern(String paramString)
	{
		return Pattern.compile(NAMED_GROUP_PATTERN.matcher(paramString)
				.replaceAll("("));
	}

	public NamedMatcher matcher(CharSequence paramCharSequence)
	{
		return new NamedMatcher(this, paramCharSequence);
	}

	Pattern getPattern()
	{
		return this.pattern;
	}

	public List getGroupNames()
	{
		return this.groupNames;
	}

	public String toString()
	{
		return this.source;
	}
}
