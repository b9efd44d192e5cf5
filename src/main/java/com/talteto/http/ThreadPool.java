/*
 * Runs Runnable tasks on a small set of reusable worker threads, handing each task to an idle
 * worker, starting a new thread while under the thread cap, or queueing it. Each WorkThread sleeps
 * on its own monitor until wakeup gives it a task, runs it, then reports back through notifyFree,
 * which keeps it idle or lets it exit. An idle worker that waits IDLE_TIMEOUT with no task asks
 * notifyTimeout whether to take a queued task or exit. The idle list, the queue and the
 * live-thread count are shared and guarded by the pool's monitor.
 */
package com.talteto.http;

import java.util.ArrayList;

public class ThreadPool {

    private static final int DEFAULT_MIN_POOL_SIZE = 0;

    private static final int DEFAULT_MAX_THREAD_SIZE = 2;

    private static final int DEFAULT_MAX_POOL_SIZE = 2;

    private static final int DEFAULT_WORKER_PRIORITY = 5;

    private int workerPriority = DEFAULT_WORKER_PRIORITY;

    private int nextWorkerId;

    private int minPoolSize;

    private int maxPoolSize;

    private int maxThreadSize;

    /**
     * Count of live worker threads, compared with maxThreadSize; it only drops when a worker's
     * run() returns.
     */
    private int workerThreadsCount;

    /**
     * Idle workers waiting for a task; run() and dequeeRunners always take the first entry.
     */
    private final ArrayList<WorkThread> freeWorkers;

    /**
     * Tasks waiting for a worker, first in first out; filled only when no worker is idle and the
     * cap is reached.
     */
    private final ArrayList<Runnable> queueWorkers;

    /**
     * Applied by WorkThread.wakeup to each task of the matching type, so it overrides
     * workerPriority per task.
     */
    public int imagePriority = Thread.NORM_PRIORITY;

    public int pagePriority = Thread.NORM_PRIORITY;

    public ThreadPool() {

        this(DEFAULT_MIN_POOL_SIZE, DEFAULT_MAX_POOL_SIZE,
                DEFAULT_MAX_THREAD_SIZE, DEFAULT_WORKER_PRIORITY);
    }

    public ThreadPool(int minPoolSize, int maxPoolSize, int maxThreadSize,
                      int thPriority) {

        this.minPoolSize = minPoolSize;
        this.maxPoolSize = maxPoolSize;
        this.maxThreadSize = maxThreadSize;
        this.workerPriority = thPriority;

        this.freeWorkers = new ArrayList<WorkThread>();
        this.queueWorkers = new ArrayList<Runnable>();
    }

    public synchronized void run(Runnable runner, boolean isForceCreateWorker) {
        if (runner == null) {
            throw (new NullPointerException("runner"));
        }

        WorkThread worker = null;
        // With the defaults (maxThreadSize 2) a third task that arrives while two workers are busy
        // is queued, unless isForceCreateWorker starts an extra thread past the cap.
        if (!freeWorkers.isEmpty()) {
            worker = freeWorkers.get(0);
            freeWorkers.remove(worker);
        } else if (workerThreadsCount < maxThreadSize || isForceCreateWorker) {
            worker = new WorkThread(nextWorkerId++);
            worker.setPriority(workerPriority);
            worker.start();
            workerThreadsCount++;
        } else {
            // A task already queued, judged by equals, is not added twice.
            if (!queueWorkers.contains(runner)) {
                queueWorkers.add(runner);
            }
        }
        if (worker != null) {
            // wakeup takes the worker's monitor, so a newly started thread either sees runner
            // already set or is waiting and gets the notify.
            worker.wakeup(runner);
        }
    }

    private synchronized boolean notifyTimeout(WorkThread worker) {
        boolean fInterrupt = false;
        // The worker only leaves or takes queued work when more workers are idle than minPoolSize;
        // otherwise it returns false and keeps waiting. With the default minimum of 0, any idle
        // worker whose wait times out with an empty queue exits.
        if (worker.runner == null && freeWorkers.size() > minPoolSize) {
            if (queueWorkers.size() == 0) {
                freeWorkers.remove(worker);
                fInterrupt = true;
            } else {
                Runnable runner = queueWorkers.get(0);
                queueWorkers.remove(runner);
                worker.runner = runner;
            }
        }
        return (fInterrupt);
    }

    private synchronized boolean notifyFree(WorkThread worker) {
        // The worker is removed first so it is never listed twice as idle.
        freeWorkers.remove(worker);
        boolean fInterrupt = false;
        // With maxPoolSize 2 and two workers already idle, a third finishing worker gets true back
        // and its thread ends.
        if (freeWorkers.size() < maxPoolSize) {
            freeWorkers.add(worker);
            dequeeRunners();
        } else {
            fInterrupt = true;
        }
        return (fInterrupt);
    }

    /**
     * Pairs one idle worker with one queued task per call; when called from notifyFree this can be
     * the worker that just finished.
     */
    private synchronized void dequeeRunners() {
        if (freeWorkers.size() > 0 && queueWorkers.size() > 0) {

            WorkThread worker = freeWorkers.get(0);
            freeWorkers.remove(worker);

            Runnable runner = queueWorkers.get(0);
            queueWorkers.remove(runner);

            worker.wakeup(runner);
        }
    }

    /**
     * Only idle workers are changed here; busy ones keep their priority, and new ones get it when
     * created.
     */
    public synchronized void setWorkerPriority(int priority) {
        workerPriority = priority;
        WorkThread worker;
        for (int index = 0; index < freeWorkers.size(); index++) {
            if ((worker = freeWorkers.get(index)) != null) {
                worker.setPriority(priority);
            }
        }
    }

    /**
     * Drops only tasks still waiting; tasks already running are not affected.
     */
    public synchronized void removeQueueRunners() {
        queueWorkers.clear();
    }

    /**
     * Idle wait in milliseconds, 30 seconds, before a worker checks whether to exit.
     */
    private static final long IDLE_TIMEOUT = 30000;

    private class WorkThread extends Thread {

        private Runnable runner;

        public WorkThread(int id) {

        }

        private synchronized void wakeup(Runnable r) {

            runner = r;
            if (r instanceof AsyncImageLoader.Runn) {
                setPriority(imagePriority);
            } else if (r instanceof HttpURLClient.RequestRunner) {
                setPriority(pagePriority);
            }
            notify();
        }

        public void run() {
            boolean fInterrupt = false;
            while (!fInterrupt) {
                synchronized (this) {
                    // wait returns on notify, on timeout or on interrupt; an interrupt is only
                    // printed and the loop goes on.
                    if (runner == null) {
                        try {
                            wait(IDLE_TIMEOUT);
                        } catch (InterruptedException ex1) {
                            ex1.printStackTrace();
                        }
                    }
                }
                if (runner == null) {
                    // notifyTimeout may instead have set runner to a queued task, which is then
                    // run below.
                    fInterrupt = notifyTimeout(this);
                    if (fInterrupt) {
                        synchronized (ThreadPool.this) {
                            workerThreadsCount--;
                        }
                        System.out
                                .println("Thread died timeout:"
                                        + workerThreadsCount);
                        return;
                    } else if (runner == null) {
                        continue;
                    }
                }
                try {
                    runner.run();
                } catch (Throwable ex1) {
                    ex1.printStackTrace();
                } finally {
                    // runner is cleared before notifyFree, so a task that dequeeRunners hands
                    // straight back to this worker is not overwritten and runs on the next pass
                    // without waiting.
                    runner = null;
                    fInterrupt = notifyFree(this);
                    if (fInterrupt) {
                        // The count is shared with run(), so it is changed under the pool's
                        // monitor.
                        synchronized (ThreadPool.this) {
                            workerThreadsCount--;
                        }
                        System.out.println("Thread died free: "
                                + workerThreadsCount);
                    }
                }
            }
        }

    }

}
