/*
 * Mutable holder pairing an expiry time with a retry count, read and updated through plain getters
 * and setters with no checks.
 */
package unnamed;

public class TimedRetryState {
    
    public long expireTime;
    
    public int retryCount;

    public TimedRetryState(long expireTime, int retryCount) {
        super();
        this.expireTime = expireTime;
        this.retryCount = retryCount;
    }
    
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    
    public long getExpireTime() {
        return expireTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

}
