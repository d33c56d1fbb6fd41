/*
 * Mutable holder for PDF417 segment and file details: segment index and count, last-segment flag,
 * file id, name and size, sender, addressee, timestamp, checksum and optional data. Values are
 * filled through setters, and isLastSegment is the one reader.
 */
package barcode.pdf417;

public final class Pdf417ResultMetadata {

    private int segmentIndex;
    private String fileId;
    private int[] optionalData;
    private boolean lastSegment;
    /**
     * segmentCount, timestamp, fileSize and checksum start at -1 and keep that value until their
     * setters run.
     */
    private int segmentCount = -1;
    private String sender;
    private String addressee;
    private String fileName;
    private long timestamp = -1L;
    private long fileSize = -1L;
    private int checksum = -1;

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }

    @Deprecated
    public void setOptionalData(int[] optionalData) {
        this.optionalData = optionalData;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
