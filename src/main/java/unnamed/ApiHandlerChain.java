/*
 * Dispatches face-verification calls through a chain of handlers held by one shared instance. For
 * upload, verify and query, the head handler gets the first try: a true result ends the call,
 * otherwise the handler picked by usePrimary runs and its result is returned, or false when that
 * handler is null. Initialization runs in the opposite order. Launching an activity is forwarded
 * to the head and then to the selected handler, whichever of them are non-null.
 */
package unnamed;

import android.content.Context;

import com.veldavan.face.network.APICallback;

import java.util.Map;

/**
 * 先交给头处理器，再按开关交给主处理器或备用处理器
 */
public class ApiHandlerChain implements FaceVerifyApi {
    public FaceVerifyApi headHandler;
    public FaceVerifyApi primaryHandler;
    public FaceVerifyApi secondaryHandler;
    /**
     * Chooses between primaryHandler and secondaryHandler; it starts true and is cleared by
     * setSecondaryHandler, and nothing in this class sets it back.
     */
    public boolean usePrimary = true;

    public static ApiHandlerChain instance;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static ApiHandlerChain getInstance() {
        if (null == instance) {
            synchronized (ApiHandlerChain.class) {
                if (null == instance) {
                    instance = new ApiHandlerChain();
                }
            }
        }
        return instance;
    }

    public ApiHandlerChain setHeadHandler(FaceVerifyApi handler) {
        headHandler = handler;
        return this ;
    }

    public ApiHandlerChain setSecondaryHandler(FaceVerifyApi handler){
        usePrimary = false;
        // The first secondary handler that is set is kept; later calls still switch to the
        // secondary side but leave the stored handler unchanged.
        if (hasSecondaryHandler()){
            return this ;
        }
        secondaryHandler = handler;
        return this ;
    }

    public boolean hasSecondaryHandler(){
        return null != secondaryHandler;
    }

    @Override
    public boolean uploadImage(Map<String, Object> params, APICallback<Map<String, Object>> callback) {
        if (null != headHandler && headHandler.uploadImage(params, callback)) {
            return true;
        }
        FaceVerifyApi api = activeHandler();
        return null != api && api.uploadImage(params, callback);
    }

    public FaceVerifyApi activeHandler(){
        return usePrimary ? primaryHandler : secondaryHandler;
    }

    @Override
    public boolean verify(Map<String, Object> params, APICallback<Map<String, Object>> callback) {
        if (null != headHandler && headHandler.verify(params, callback)) {
            return true;
        }
        FaceVerifyApi api = activeHandler();
        return null != api && api.verify(params, callback);
    }

    @Override
    public boolean queryResult(Map<String, Object> params, APICallback<Map<String, Object>> callback) {
        if (null != headHandler && headHandler.queryResult(params, callback)) {
            return true;
        }
        FaceVerifyApi api = activeHandler();
        return null != api && api.queryResult(params, callback);
    }

    @Override
    public boolean initialize(Map<String, Object> params, APICallback<Map<String, Object>> callback) {
        FaceVerifyApi api = activeHandler();
        // A true result from the active handler ends initialization; otherwise the head handler is
        // initialized as well, its result is ignored, and false is returned.
        if (null != api && api.initialize(params,callback)){
            return true;
        }
        if (null != headHandler){
            headHandler.initialize(params, callback);
        }
        return false;
    }

    @Override
    public void launchActivity(Context context, Map<String, Object> params) {
        if (null != headHandler) {
            headHandler.launchActivity(context, params);
        }
         if (usePrimary){
             if (null != primaryHandler){
                 primaryHandler.launchActivity(context, params);
             }
         }else {
             if (null != secondaryHandler){
                 secondaryHandler.launchActivity(context, params);
             }
         }
    }
}
