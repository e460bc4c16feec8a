/*
 * Lists the public HookInfo-annotated methods of a class, as text that maps each hook name to the
 * set of hook types declared for it.
 */
package com.youku.branchprotocol;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

public class HookParser {

    public static String parseHookInfo(Class hooksClass){
        HashMap<String,HashSet<String>> hooks = new HashMap<>();

        Method[] methods = hooksClass.getMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(HookInfo.class)) {
                HookInfo hookInfo = method.getAnnotation(HookInfo.class);

                String hookName = hookInfo.hookName();
                String hookType = hookInfo.hookType();

                if(hookName == null || hookType == null) continue;

                HashSet<String> hookTypeSet = hooks.get(hookName);
                if(hookTypeSet == null){
                    hookTypeSet = new HashSet<String>();
                    hooks.put(hookName,hookTypeSet);
                }
                hookTypeSet.add(hookType);
            }
        }
        // Uses HashMap's toString form, for example {greeting=[kind]} for one method annotated
        // greeting/kind; the order of names and types is not fixed.
        return hooks.toString();
    }
}
