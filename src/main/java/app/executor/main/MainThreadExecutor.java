/*
 * Runs tasks on a standard thread pool and, after each one, posts notifications to the Android
 * main thread. Every TaskCallback hears about each finished task, and every IdleCallback hears
 * when the pool appears drained. The synchronized add methods create the callback lists lazily as
 * copy-on-write lists, so worker threads can walk them in afterExecute while registration happens
 * elsewhere.
 */
package app.executor.main;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务完成后在主线程回调的线程池
 * 
 */
public class MainThreadExecutor extends ThreadPoolExecutor {

    public MainThreadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * Bound to the main looper, so every posted callback runs later on the UI thread, whichever
     * worker finished the task.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<TaskCallback> taskCallbacks;

    private List<IdleCallback> idleCallbacks;

    /**
     * Called on the worker thread that ran the task; t holds any exception the task threw, and
     * callbacks are posted either way.
     */
    @Override
    protected void afterExecute(final Runnable task, Throwable t) {
        super.afterExecute(task, t);
        if (taskCallbacks != null && taskCallbacks.size() > 0) {
            for (final TaskCallback callback : taskCallbacks) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTaskFinished(task);
                    }
                });
            }
        }
        // The finishing worker is still counted as active while afterExecute runs, so a count of 1
        // with an empty queue means nothing else is running or waiting. If two workers finish
        // together, each may see 2, and then no idle callback fires.
        if (getActiveCount() == 1 && getQueue().size() == 0 && idleCallbacks != null
                && idleCallbacks.size() > 0) {
            for (final IdleCallback callback : idleCallbacks) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onIdle();
                    }
                });
            }
        }
    }

    /**
     * Synchronized so two first registrations cannot both create a list and lose a callback;
     * adding the same callback twice notifies it twice.
     */
    public synchronized void addTaskCallback(TaskCallback callback) {
        if (taskCallbacks == null) {
            taskCallbacks = new CopyOnWriteArrayList<>();
        }
        taskCallbacks.add(callback);
    }

    public synchronized void addIdleCallback(IdleCallback callback) {
        if (idleCallbacks == null) {
            idleCallbacks = new CopyOnWriteArrayList<>();
        }
        idleCallbacks.add(callback);
    }

    public interface TaskCallback {
        public void onTaskFinished(final Runnable task);
    }

    public interface IdleCallback {
        public void onIdle();
    }
}
