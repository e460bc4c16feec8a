/*
 * Swaps Robolectric's context shadow for one that runs the stock service-intent check only for
 * high enough targets.
 */
package com.youku.pushsdk;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric 4.18 refuses every implicit service intent; Android refuses them only for
 * targetSdkVersion 21 and up. The manifest's target is 19 and the push client starts its service
 * by action (CMD), so this keeps Android's rule. Registered in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        // With a target below LOLLIPOP (21), such as 19, the super check is skipped and any
        // service intent is accepted.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
