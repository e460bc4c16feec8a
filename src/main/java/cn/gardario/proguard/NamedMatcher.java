/*
 * Wraps a java.util.regex Matcher built from a NamedPattern's plain pattern and adds lookup of
 * groups by name. Every method except groupByName passes straight to the inner matcher.
 * groupByName turns a name into group numbers through the pattern's ordered list of names.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public class NamedMatcher implements NamedMatchResult
{
	private NamedPattern pattern;
	private Matcher matcher;

	NamedMatcher()
	{
	}

	NamedMatcher(NamedPattern paramNamedPattern,
			CharSequence paramCharSequence)
	{
		this.pattern = paramNamedPattern;
		this.matcher = paramNamedPattern.getPattern().matcher(
				paramCharSequence);
	}

	/**
	 * A name at list position i is taken as group i + 1, and a name that appears twice yields
	 * several numbers: names [a, b, a] map a to [1, 3].
	 */
	private List groupIndexesByName(String paramString)
	{
		ArrayList localArrayList = new ArrayList();
		for (int i = 0; i < this.pattern.getGroupNames().size(); i++)
			if (((String) this.pattern.getGroupNames().get(i))
					.equals(paramString))
				localArrayList.add(Integer.valueOf(i + 1));
		return localArrayList;
	}

	/**
	 * Returns the first of those groups that took part in the match, or null when none did or the
	 * name is unknown; find or matches must succeed first, because group requires a match.
	 */
	public String groupByName(String paramString)
	{
		Iterator localIterator = groupIndexesByName(paramString).iterator();
		while (true)
		{
			if (!localIterator.hasNext())
				return null;
			int i = ((Integer) localIterator.next()).intValue();
			String str = group(i);
			if (str != null)
				return str;
		}
	}

	public boolean matches()
	{
		return this.matcher.matches();
	}

	public boolean find()
	{
		return this.matcher.find();
	}

	public int end()
	{
		return this.matcher.end();
	}

	public int end(int paramInt)
	{
		return this.matcher.end(paramInt);
	}

	public String group()
	{
		return this.matcher.group();
	}

	public String group(int paramInt)
	{
		return this.matcher.group(paramInt);
	}

	public int groupCount()
	{
		return this.matcher.groupCount();
	}

	public int hashCode()
	{
		return this.matcher.hashCode();
	}

	public int start()
	{
		return this.matcher.start();
	}

	public int start(int paramInt)
	{
		return this.matcher.start(paramInt);
	}

	public String toString()
	{
		return this.matcher.toString();
	}
}
