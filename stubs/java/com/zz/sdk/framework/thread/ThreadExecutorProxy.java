/* Stand-in for the ZZ SDK's thread helper (not the real library): runs tasks on a shared background pool. */
package com.zz.sdk.framework.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadExecutorProxy {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "zz-executor-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }
}
