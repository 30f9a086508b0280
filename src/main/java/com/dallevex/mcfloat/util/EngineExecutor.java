/*
 * Lazily creates a singleton whose only job is to hand out an executor service built by
 * NamedThreadPool. Callers reach the pool through getInstance().getExecutor(), and init lets
 * startup build it early.
 */
package com.dallevex.mcfloat.util;

import java.util.concurrent.ExecutorService;

/**
 * One shared executor named "SelbeZo-Engine". Both init and getInstance create it at most once.
 */
public class EngineExecutor {

    private static volatile EngineExecutor instance;
    /**
     * Inside the lock, this is written before instance. A thread that sees a non-null volatile
     * instance therefore also sees the executor.
     */
    private static volatile ExecutorService executor;

    public static synchronized void init(){
        if (instance == null) {
            executor = NamedThreadPool.newNamedExecutorService("SelbeZo-Engine", false);
            instance = new EngineExecutor();
        }
    }

    public static EngineExecutor getInstance(){
        if (instance == null) {
            synchronized (EngineExecutor.class) {
                if (instance == null) {
                    executor = NamedThreadPool.newNamedExecutorService("SelbeZo-Engine", false);
                    instance = new EngineExecutor();
                }
            }
        }
        return instance;
    }

    private EngineExecutor(){}

    public ExecutorService getExecutor(){
        return executor;
    }
}
