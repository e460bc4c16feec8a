/*
 * Runtime-retained method annotation naming a hook and its type, which HookManager.excute and
 * HookParser.parseHookInfo read by reflection.
 */
package com.youku.branchprotocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface HookInfo {
    String hookName();
    String hookType();
}
