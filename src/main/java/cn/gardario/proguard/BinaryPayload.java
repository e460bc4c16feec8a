package cn.gardario.proguard;

import java.io.Serializable;

/**
 * App 信道协议头之二进制负载
 */
final class BinaryPayload implements Serializable {
    /**
     * 原始数据所负载的大小
     */
    protected int size = 0;
    /**
     * 一级解码编码类型(即解码的模块划分)
     */
    protected byte kind = 0;
    /**
     * 二级解码编号
     */
    protected short major = 0;
}
