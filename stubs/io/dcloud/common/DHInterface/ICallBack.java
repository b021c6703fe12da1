// Stand-in for the host app runtime that loads this plug-in (not to be had here): a callback the runtime hands to the plug-in.
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int code, Object data);
}
