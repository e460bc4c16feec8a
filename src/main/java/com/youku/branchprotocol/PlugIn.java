/*
 * Plain holder for a plug-in's name and URL strings.
 */
package com.youku.branchprotocol;

public class PlugIn {
    public String name;
    public String URL;
}
