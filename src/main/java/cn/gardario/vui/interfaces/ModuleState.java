package cn.gardario.vui.interfaces;

/** Marker of a data module's service object (what DataModelCenter.getModelData hands to sessions). */
public interface ModuleState {
}
