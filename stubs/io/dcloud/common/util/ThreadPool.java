// Stand-in for the host app runtime that loads this plug-in (not to be had here): background tasks.
package io.dcloud.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ThreadPool self = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool self() {
        return self;
    }

    public void addThreadTask(Runnable task) {
        executor.execute(task);
    }
}
