/*
 * Contract for making a single-thread executor from a given thread factory and a config.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the executors that ExecutorSupplier hands out.
 */
public interface ExecutorFactory {
    ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, ExecutorConfig configurationSource);
}
