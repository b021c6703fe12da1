// Stand-in for the host app runtime that loads this plug-in (not to be had here): delayed messages on the main looper.
package io.dcloud.common.adapter.util;

import android.os.Handler;
import android.os.Looper;

public class MessageHandler {
    public interface IMessages {
        void execute(Object arg);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void sendMessage(final IMessages messages, long delayMillis, final Object arg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messages.execute(arg);
            }
        }, delayMillis);
    }
}
