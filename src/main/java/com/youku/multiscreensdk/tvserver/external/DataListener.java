/*
 * Callback through which an external service hands a built ServiceCommandInfo, such as a play
 * request, to its receiver.
 */
package com.youku.multiscreensdk.tvserver.external;

import com.youku.multiscreensdk.tvserver.external.command.ServiceCommandInfo;

public interface DataListener {

    public void onData(ServiceCommandInfo commandInfo);
}
