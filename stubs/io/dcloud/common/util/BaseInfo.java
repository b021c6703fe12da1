// Stand-in for the host app runtime that loads this plug-in (not to be had here): runtime constants.
package io.dcloud.common.util;

public class BaseInfo {
    /** The runtime's own settings file. */
    public static final String PDR = "pdr";
}
