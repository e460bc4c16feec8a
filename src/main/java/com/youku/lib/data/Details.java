/*
 * Plain data holder: callers set and read showid directly, and it is null until set.
 */
package com.youku.lib.data;

/** A show's details as the concern (follow) URLs need them: its show id. */
public class Details {
    public String showid;
}
