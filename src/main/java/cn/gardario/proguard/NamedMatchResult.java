/*
 * Marker extending MatchResult, with no members of its own.
 */
package cn.gardario.proguard;

import java.util.regex.MatchResult;

public abstract interface NamedMatchResult extends MatchResult
{
}
