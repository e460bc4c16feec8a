package com.youku.multiscreensdk.tvserver.devicemanager;

/**
 * 维持连接改变的事件分类
 */
public enum ServerConnectionChangeType {
    /**
     * 建立了保持连接
     */
    OPEN,

    /**
     * 关闭了保持连接
     */
    CLOSE,

    /**
     * 更新了保持连接
     */
    UPDATE
}
