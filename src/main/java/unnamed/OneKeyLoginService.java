/*
 * Declares three one-key login operations, each reporting its outcome through the given callback.
 */
package unnamed;

/**
 * 运营商一键登录
 */
public interface OneKeyLoginService {

    void getUMLoginMask(OneKeyLoginCallback listener);

    void getUMLoginToken(OneKeyLoginCallback listener);

    void isSupportUMLogin(OneKeyLoginCallback listener);
}
