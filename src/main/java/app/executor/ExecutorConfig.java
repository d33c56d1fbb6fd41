package app.executor;

/**
 * Settings handed to an ExecutorFactory along with the thread factory.
 */
public interface ExecutorConfig {
}
