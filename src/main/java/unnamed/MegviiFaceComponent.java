/*
 * Provides face liveness verification as a service by passing the activity, biz token and callback
 * straight to FaceVerifyHelper.
 */
package unnamed;

import android.app.Activity;

import com.valdevia.android.face.megvii.api.inter.IFaceVerifyCallback;
import com.valdevia.android.face.megvii.api.inter.IMegviiFaceService;

/**
 * 旷视活体检测组件 (MegviiFaceRegistry 注册)
 */
public class MegviiFaceComponent implements IMegviiFaceService, IBaseService {

    @Override
    public void startVerify(Activity activity, String bizToken, IFaceVerifyCallback callback) {
        FaceVerifyHelper.startVerify(activity, bizToken, callback);
    }
}
