package com.qihoo360.newssdk.stats.task;

import com.qihoo360.newssdk.NewsSDK;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class BaseTask {

    public static final boolean DEBUG = NewsSDK.isDebug();

    /**
     * Shared by every subclass. At most three tasks run at once, and the rest wait in the queue.
     */
    protected static ExecutorService executor = Executors.newFixedThreadPool(3);

    /*
     * 异步任务被提交之后，会返回一个Future用来获取执行后的情况。
     * 比如，该任务按时完成没、取消执行没、完成了没、有异常没。
     */
    protected Future<?> future;

    /** Submits the task to the pool; a subclass overrides this or start. */
    public void execute() {
    }

    public void start() {
        execute();
    }
}
