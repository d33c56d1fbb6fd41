/*
 * Supplies the factory used to build thread pools. The default factory makes fixed-size pools with
 * an unbounded queue, so extra tasks wait rather than being rejected, and it builds a
 * single-thread executor as a pool of one.
 */
package app.executor;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorSupplier {
  final private static ExecutorFactory defaultFactory = new DefaultExecutorFactory();

  /**
   * Volatile, so every thread calling getFactory sees the current reference.
   */
  private static volatile ExecutorFactory factory = defaultFactory;

  public static ExecutorFactory getFactory() {
    return factory;
  }

  private static class DefaultExecutorFactory implements ExecutorFactory {

    @SuppressLint("ThreadPoolCreation")
    public ExecutorService createThreadPool(
        int threadCount,
        ThreadFactory threadFactory,
        ExecutorConfig configurationSource) {
      // Idle threads, core threads included, end after 60 seconds.
      ThreadPoolExecutor executor=new ThreadPoolExecutor(
          threadCount,
          threadCount,
          60L,
          TimeUnit.SECONDS,
          new LinkedBlockingQueue<Runnable>(),
          threadFactory);
      // Core and maximum sizes are equal here, so without this no thread would ever reach the
      // keep-alive timeout.
      executor.allowCoreThreadTimeOut(true);
      // Wrapping hides the ThreadPoolExecutor, so callers cannot cast it back and change its size
      // or timeout.
      return Executors.unconfigurableExecutorService(executor);
    }

    @Override
    public ExecutorService newSingleThreadExecutor(
        ThreadFactory threadFactory,
        ExecutorConfig configurationSource) {
      return createThreadPool(1, threadFactory, configurationSource);
    }
  }
}
