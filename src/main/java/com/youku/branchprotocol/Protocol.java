/*
 * Plain data object that fastjson fills from the branch protocol JSON in HookManager.getProtocol;
 * it has public fields only and no logic.
 */
package com.youku.branchprotocol;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 协议做存储，不作修改。
 */
public class Protocol {
     public String protocolVersion; // 分支的协议版本
     public String branchName;      // 分支的名称
     public String appVersionCode;  // app版本
     public String pid;             // pid
     public String devices;         // device的标识
     /**
      * Any field absent from the JSON stays null after parsing, so check the maps and list before
      * use.
      */
     public HashMap<String,String> associates; // 关联
     public HashMap<String,String> settings; // 设置
     public ArrayList<PlugIn> plugIns;       // 相关插件
     public HashMap<String,String> hooks;    // 相关钩子
}
