/*
 * Each constant carries its mDNS service type string, which toString returns for registering and
 * browsing. parserServiceType maps a discovered type back to a constant.
 */
package com.youku.multiscreensdk.common.servicenode;

/**
 * The kinds of multiscreen service the TV announces; toString gives the mDNS service type.
 */
public enum ServiceType {
    YOUKUPLAY("_youkuplay._tcp.local."),
    AIRPLAY("_airplay._tcp.local."),
    DLNA("_dlna._tcp.local.");

    private final String mdnsType;

    ServiceType(String mdnsType) {
        this.mdnsType = mdnsType;
    }

    @Override
    public String toString() {
        return mdnsType;
    }

    /**
     * Matches an mDNS type with or without the trailing "local."; null when none matches.
     */
    public static ServiceType parserServiceType(String mdnsType) {
        if (mdnsType != null) {
            for (ServiceType type : values()) {
                // The prefix test runs both ways, so "_dlna._tcp." and "_dlna._tcp.local." both
                // give DLNA. The first constant in declaration order wins.
                if (type.mdnsType.startsWith(mdnsType) || mdnsType.startsWith(type.mdnsType)) {
                    return type;
                }
            }
        }
        return null;
    }
}
