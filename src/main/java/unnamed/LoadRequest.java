package unnamed;

/**
 * One caller's wish to load an image request, with its priority and retry budget.
 */
public class LoadRequest {
    public final NetworkEvent request;
    public final String key;
    public final PriorityLevel priority;
    public final int maxRetries;
    public final int sequence;

    public LoadRequest(NetworkEvent request, String key, PriorityLevel priority, int maxRetries, int sequence) {
        this.request = request;
        this.key = key;
        this.priority = priority;
        this.maxRetries = maxRetries;
        this.sequence = sequence;
    }

    public NetworkEvent getRequest() {
        return request;
    }

    public String getKey() {
        return key;
    }

    public PriorityLevel getPriority() {
        return priority;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getSequence() {
        return sequence;
    }
}
