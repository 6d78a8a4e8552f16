/*
 * Runs SafeRunnable tasks on one shared thread pool that is created on first use and recreated if
 * it was shut down.
 */
package com.zennora.data.open;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Core threads are the CPU count minus one, clamped to between 2 and 4. For example, 8 CPUs give
   * 4 core threads and a maximum of 17.
   */
  private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
  private static volatile ExecutorService executor;

  public static void execute(SafeRunnable runnable) {
    try {
      // Double-checked creation under the class lock; the field is volatile so other threads see
      // the new pool.
      if (executor == null || executor.isShutdown()) {
        synchronized (TaskExecutor.class) {
          if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, // coreThreadCount
                MAX_POOL_SIZE, // max pool size,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
          }
        }
      }
      executor.execute(runnable);
    } catch (Throwable t) {
      ErrorLogger.e(t);
    }
  }
}
