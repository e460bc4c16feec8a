/*
 * setUpdateListener takes a plain Object, so the compiler does not check the listener's type.
 */
package cn.gardario.vui.update;

/** SDK self-update: check, download, install. */
public interface IUpdateOperate {
    void cancel();

    void download();

    String getUpdateUrl();

    void install();

    void setUpdateListener(Object listener);

    void update();
}
