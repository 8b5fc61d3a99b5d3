package unnamed;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks, cancels, and restarts in progress, completed, and failed requests. While paused, new
 * requests wait in the pending set until resumeRequests.
 */
public class RequestTracker {
    public final Set<Request3> requests = new LinkedHashSet<>();
    public final Set<Request3> pendingRequests = new LinkedHashSet<>();
    public boolean isPaused;

    public void runRequest(Request3 request) {
        requests.add(request);
        if (!isPaused) {
            request.begin();
        } else {
            request.clear();
            pendingRequests.add(request);
        }
    }

    /**
     * Stops tracking and clears the request. Returns true when the request was tracked here or
     * is null, false when another tracker owns it.
     */
    public boolean clearAndRemove(@Nullable Request3 request) {
        if (request == null) {
            return true;
        }
        boolean isOwnedByUs = requests.remove(request);
        isOwnedByUs = pendingRequests.remove(request) || isOwnedByUs;
        if (isOwnedByUs) {
            request.clear();
        }
        return isOwnedByUs;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Stops the running requests; completed ones keep their resources.
     */
    public void pauseRequests() {
        isPaused = true;
        for (Request3 request : snapshot()) {
            if (request.isRunning()) {
                request.pause();
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Stops the running requests and clears the completed ones too.
     */
    public void pauseAllRequests() {
        isPaused = true;
        for (Request3 request : snapshot()) {
            if (request.isRunning() || request.isComplete()) {
                request.clear();
                pendingRequests.add(request);
            }
        }
    }

    public void resumeRequests() {
        isPaused = false;
        for (Request3 request : snapshot()) {
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        pendingRequests.clear();
    }

    public void clearRequests() {
        for (Request3 request : snapshot()) {
            clearAndRemove(request);
        }
        pendingRequests.clear();
    }

    /**
     * Starts again the requests that neither completed nor were cleared.
     */
    public void restartRequests() {
        for (Request3 request : snapshot()) {
            if (!request.isComplete() && !request.isCleared()) {
                request.clear();
                if (!isPaused) {
                    request.begin();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }

    public final List<Request3> snapshot() {
        return new ArrayList<>(requests);
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + isPaused + "}";
    }
}
