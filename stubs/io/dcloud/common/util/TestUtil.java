// Stand-in for the host app runtime that loads this plug-in (not to be had here): statistics. The maker's statistics server is not to be had: commitTid logs what it would send.
package io.dcloud.common.util;

import android.content.Context;
import android.util.Log;

public class TestUtil {
    public static class PointTime {
        public static void commitTid(Context context, String appid, String tid, String adid, int type, String appKey, String adpid, String dcloudAdpid) {
            Log.i("PointTime", "tid=" + tid + " type=" + type + " appid=" + appid + " adid=" + adid + " key=" + appKey + " adpid=" + adpid + " dcloud_adpid=" + dcloudAdpid);
        }
    }
}
