package com.pribeza.lyealmvkgfrgx;

/**
 * The same role fields, reported when the role enters a server.
 */
public class TtcgaServiceInfo extends TtcgaRoleInfo {
}
