/*
 * Keeps each view's PAG settings in a weak map keyed by the view and plays nothing, unlike libpag,
 * which renders the file. So cancelAnimation only sets a flag, and stored animation listeners are
 * never called. Download start and progress events are dropped, and only finish or error reach the
 * callback.
 */
package unnamed;

import android.view.View;

import com.valdevia.android.network.api.IDownloadCallback;
import com.valdevia.android.network.api.INetworkService;
import com.valdevia.android.network.api.Result;
import com.valdevia.android.pag.api.IPagAnimationListener;
import com.valdevia.android.pag.api.IPagDownloadCallback;
import com.valdevia.android.pag.api.IPagService;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the PAG animation engine (libpag, native, not served) behind IPagService: it keeps
 * per view the PAG file or data loaded, the render scale, repeat count and animation listener,
 * and renders nothing. A file loads when it exists and data when it is not empty. Downloads go
 * through the network service.
 */
public class PagService implements IPagService {
    public static class PagState {
        public String path;
        public byte[] data;
        public String assetsPath;
        public float renderScale = 1f;
        public int repeatCount = 1;
        public boolean cancelled;
        public IPagAnimationListener listener;
    }

    public final Map<View, PagState> states = new WeakHashMap<>();

    public synchronized PagState stateOf(View view) {
        PagState state = states.get(view);
        if (state == null) {
            state = new PagState();
            states.put(view, state);
        }
        return state;
    }

    @Override
    public void addAnimationListener(View view, IPagAnimationListener listener) {
        stateOf(view).listener = listener;
    }

    @Override
    public void removeAnimationListener(View view) {
        stateOf(view).listener = null;
    }

    @Override
    public void setAssetsPath(View view, String path, int flags) {
        stateOf(view).assetsPath = path;
    }

    @Override
    public void setRenderScale(View view, float scale) {
        stateOf(view).renderScale = scale;
    }

    @Override
    public void setRepeatCount(View view, int count) {
        stateOf(view).repeatCount = count;
    }

    @Override
    public void startDownloadPag(String url, String savePath, IPagDownloadCallback callback) {
        String request;
        try {
            request = new JSONObject().put("url", url).put("file_path", savePath).toString();
        } catch (Exception e) {
            callback.onError();
            return;
        }
        ServiceLocator.get(INetworkService.class).download(request, new IDownloadCallback() {
            @Override
            public void onStart(long contentLength, Map<String, List<String>> headers, int statusCode) {
            }

            @Override
            public void onProgressUpdate(long currentLength, long totalLength) {
            }

            @Override
            public void onFinish(Result result) {
                callback.onFinish();
            }

            @Override
            public void onError(int errorCode, int statusCode) {
                callback.onError();
            }
        });
    }

    @Override
    public File getPagFile(String dir) {
        File[] files = new File(dir).listFiles((d, name) -> name.endsWith(".pag"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Override
    public boolean setPath(View view, String path, int flags) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        stateOf(view).path = path;
        return true;
    }

    @Override
    public boolean setData(View view, byte[] data, int flags) {
        if (data == null || data.length == 0) {
            return false;
        }
        stateOf(view).data = data;
        return true;
    }

    @Override
    public void cancelAnimation(View view, int flags) {
        stateOf(view).cancelled = true;
    }
}
