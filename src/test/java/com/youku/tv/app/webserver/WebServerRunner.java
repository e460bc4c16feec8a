/*
 * Runs the web server tests in a Robolectric sandbox apart from the one other test classes share,
 * by giving them a class-loader configuration that differs from the default.
 */
package com.youku.tv.app.webserver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner with a sandbox of its own: the web server tests start the app-management
 * service, whose singletons (download manager, databases, executors) would otherwise stay in the
 * sandbox other test classes share. The doNotAcquireClass entry only makes the configuration
 * distinct (Robolectric caches sandboxes by it).
 */
public class WebServerRunner extends RobolectricTestRunner {

    public WebServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for the method and adds this runner's own class
        // name to the not-acquired list; that added entry changes nothing else.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(WebServerRunner.class.getName())
                .build();
    }
}
