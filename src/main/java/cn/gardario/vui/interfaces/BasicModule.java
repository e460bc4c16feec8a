/*
 * Adds no members to ModuleBase; it only tags a module with that lifecycle contract.
 */
package cn.gardario.vui.interfaces;

public interface BasicModule extends ModuleBase {

}
