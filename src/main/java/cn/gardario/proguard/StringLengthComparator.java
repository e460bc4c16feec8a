package cn.gardario.proguard;

import java.util.Comparator;

/**
 * Sorts strings longest first; the owner is stored but never read here.
 */
final class StringLengthComparator implements Comparator
{
	final GrammarElement owner;

	StringLengthComparator(GrammarElement paramGrammarElement)
	{
		this.owner = paramGrammarElement;
	}

	// Orders longer strings first; a null on either side compares as equal.
	public int compareByLength(String first, String second)
	{
		if ((first == null) || (second == null))
			return 0;
		// Subtraction cannot overflow because lengths are never negative; "abc" vs "a" gives 1 - 3
		// = -2, so "abc" sorts first.
		return second.length() - first.length();
	}

	public int compare(Object paramObject1, Object paramObject2)
	{
		return compareByLength((String) paramObject1, (String) paramObject2);
	}
}
