package cn.gardario.proguard;

public class NonCapturingGroups
{

	// Rewrites plain "(" groups as "(?:", leaving "(?:" and named "(?<" groups as they are.
	public static String convert(String regex)
	{

		StringBuffer sb = new StringBuffer();

		String tmp = null;

		char[] tmpArray = regex.toCharArray();

		for (int i = 0; i < tmpArray.length; i++)
		{

			char c = tmpArray[i];

			tmp = String.valueOf(c);

			if (!tmp.equals("("))
			{

				sb.append(c);

				continue;

			}

			if (i + 2 >= tmpArray.length)
				break;

			tmp = "";

			tmp += tmpArray[i + 1];

			tmp += tmpArray[i + 2];

			if (tmp.equals("?:"))
			{

				sb.append(c);

			}
			else if (tmp.equals("?<"))
			{

				sb.append(c);

			}
			else
			{

				sb.append("(?:");

			}

		}

		return sb.toString();

	}

}
