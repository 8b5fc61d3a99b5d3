package unnamed;

/**
 * A request to record a file, handed to AudioRecordService.readRecord: what to record and where,
 * with the callbacks that get its outcome. A higher priority takes over a running recording.
 */
public interface RecordRequest extends RecordTask, SelectionListener {

    int getPriority();

    /** 1: AMR at 8000 Hz, the only one supported. */
    int getEncodeType();

    /** 1: an AMR file, the only one supported. */
    int getOutputFormat();

    /** Empty for a name made from the task id. */
    String getFilePath();

    /** Milliseconds after which the recording stops by itself; 0 or less for none. */
    long getDelay();
}
