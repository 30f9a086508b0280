/*
 * Runs submitted tasks on a thread pool that renames its worker thread before each task, and
 * builds a ready-made executor over that pool. The constructor hands the work queue and a private
 * thread factory to ThreadPoolExecutor. The factory makes every worker a maximum-priority thread,
 * daemon or not as requested. Before each task, beforeExecute renames the worker from the shared
 * counter.
 */
package com.dallevex.mcfloat.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadPool extends ThreadPoolExecutor {

    /**
     * Sizes the core pool in newNamedExecutorService as min(CPU_COUNT * 2, 6), so 2 cores give 4
     * core threads and 4 or more cores give 6.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Advanced once per task, not once per thread, so the number in a name counts tasks started
     * through this pool, beginning at 1.
     */
    private final AtomicInteger threadCounter;
    private final String namePrefix;

    public NamedThreadPool(final String namePrefix, final int corePoolSize, final int maxPoolSize, final BlockingQueue<Runnable> workQueue, final boolean daemon) {
        // Threads above the core size end after 60 idle seconds.
        super(corePoolSize, maxPoolSize, 60L, TimeUnit.SECONDS, workQueue, new NamedThreadPool.DaemonThreadFactory(daemon));
        this.threadCounter = new AtomicInteger(1);
        this.namePrefix = namePrefix;
    }

    @Override
    protected void beforeExecute(final Thread thread, final Runnable runnable) {
        String displayName = null;
        // A Thread passed as a plain task contributes its own name; any other task is identified
        // by its hash code, giving names such as "io-thread-3-@12345".
        if (runnable instanceof Thread) {
            displayName = ((Thread) runnable).getName();
        }
        thread.setName(namePrefix + "-thread-" + this.threadCounter.getAndIncrement() + "-" + (displayName == null ? "@" + runnable.hashCode() : displayName));
    }

    public static ExecutorService newNamedExecutorService(final String name, final boolean daemon) {
        // A SynchronousQueue stores nothing, so each submission goes to an idle worker or starts a
        // new one; with an Integer.MAX_VALUE maximum, new threads are created rather than tasks
        // rejected. The unconfigurable wrapper hides the pool's setters from callers.
        return Executors.unconfigurableExecutorService(new NamedThreadPool(name, Math.min(CPU_COUNT * 2, 6), Integer.MAX_VALUE, new SynchronousQueue<>(), daemon));
    }

    private static final class DaemonThreadFactory implements ThreadFactory {

        private final boolean daemon;

        public DaemonThreadFactory(final boolean daemon) {
            this.daemon = daemon;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            final Thread thread = new Thread(runnable);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.setDaemon(this.daemon);
            return thread;
        }

    }

}
