/*
 * Holds the fields of a binary channel packet header and writes them to a DataOutputStream in a
 * fixed order, reporting success as a Boolean.
 */
package cn.gardario.proguard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * App 信道协议头
 */
final class ProtocolHeader implements Serializable {
    /**
     * 请求和响应包的长度
     */
    protected int length = 0;
    /**
     * 解码当前编码种类
     */
    protected short typeCode = 0;
    /**
     * 解码当前子业务编码
     */
    protected short subType = 0;
    /**
     * 校验位
     */
    protected int checksum = 0;
    /**
     * 附加协议
     */
    protected byte status = 0;
    /**
     * 流水号
     */
    protected int id = 0;
    /**
     * 协议头版本 0x04
     */
    private byte version = 0x04;

    /**
     * 把头编码
     *
     * @param stream DataOutputStream
     * @return Boolean
     */
    protected final Boolean writeTo(DataOutputStream stream) {
        Boolean result = false;

        try {
            // The write order is version, id, length, typeCode, subType, checksum, status, which
            // differs from the declaration order. DataOutputStream writes big-endian, so the
            // header is 1+4+4+2+2+4+1 = 18 bytes.
            stream.writeByte(version);
            stream.writeInt(id);
            stream.writeInt(length);
            stream.writeShort(typeCode);
            stream.writeShort(subType);
            stream.writeInt(checksum);
            stream.writeByte(status);

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
