/*
 * Lets error dialogs read a numeric code and its message text.
 */
package com.youku.service.login;

/**
 * A login or authentication failure as the dialogs show it: an error code (a string resource id
 * or an HTTP status) and its text.
 */
public interface IExceptionHandler {
    int getErrorCode();

    String getErrorInfo();
}
