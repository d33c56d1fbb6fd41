/*
 * Checks that the supplied factory's single thread executor runs work on a thread from the given
 * thread factory and does not expose its pool.
 */
package app.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;

public class ExecutorSupplierTest {

    @Test
    public void singleThreadExecutorRunsTasksOnTheGivenFactorysThreadAndCannotBeRetuned() throws Exception {
        ExecutorService service = ExecutorSupplier.getFactory()
                .newSingleThreadExecutor(r -> new Thread(r, "supplied-worker"), null);
        try {
            String threadName = service.submit(() -> Thread.currentThread().getName()).get();

            assertEquals("supplied-worker", threadName);
            // Because it is not a ThreadPoolExecutor, callers cannot cast it to change its pool
            // size.
            assertFalse(service instanceof ThreadPoolExecutor);
        } finally {
            // Placed in finally so the worker thread ends even when an assertion fails.
            service.shutdownNow();
        }
    }
}
