/*
 * Orders unpinned apps by their resolve-info label, using the Collator for the default locale, so
 * the order follows that locale's rules.
 */
package com.youku.tv.app.nativeapp.sort;

import com.youku.tv.app.nativeapp.NativeApp;

import java.text.Collator;

public class NameASCStrategy extends AbsTopAppsStrategy {
    @Override
    public int concreteCompare(NativeApp o1, NativeApp o2) {
        CharSequence o1_label = o1.getResolveInfoLabel();
        CharSequence o2_label = o2.getResolveInfoLabel();
        // Both labels must be non-null, because each is turned into a String before collation.
        return Collator.getInstance().compare(o1_label.toString(), o2_label.toString());
    }
}
