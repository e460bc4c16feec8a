/*
 * Its result is an IOJson, so the collection can store the action as JSON.
 */
package com.youku.analytics;

import com.youku.analytics.common.IOJson;

/** Builds one action when the worker thread records it. */
public interface IActionCreator {
    IOJson createAction();
}
