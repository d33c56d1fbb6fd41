/*
 * Snapshot of one queue position: counts, an estimated wait in minutes and whether it has been
 * called, all fixed at construction.
 */
package app.model;

public class QueueStatus {
    private int queueNo;
    /**
     * The total and waiting counts are stored but have no getters here.
     */
    private int totalCount;
    private int waitingCount;
    private int estimatedMinutes;
    private boolean called;

    public QueueStatus(int queueNo, int totalCount, int waitingCount, int estimatedMinutes, boolean called) {
        this.queueNo = queueNo;
        this.totalCount = totalCount;
        this.waitingCount = waitingCount;
        this.estimatedMinutes = estimatedMinutes;
        this.called = called;
    }

    public int getQueueNo() { return queueNo; }
    public int getEstimatedMinutes() { return estimatedMinutes; }
    public boolean isCalled() { return called; }
}
