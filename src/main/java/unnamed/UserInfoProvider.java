package unnamed;

/**
 * 用户信息接口
 */
public interface UserInfoProvider {

    /**
     * 获取用户选择的城市码
     * @return 城市码
     */

    String getCityCode();

    /**
     * 获取用户token值
     *
     * @return userToken
     */

    String getUserToken();

    /**
     * 获取用户id信息
     *
     * @return userId
     */

    int getUserId();

    /**
     * 用户是否登录
     * @return 是否登录
     */
    boolean isLogin();

}
