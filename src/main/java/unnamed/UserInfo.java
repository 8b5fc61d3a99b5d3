/*
 * Gives the login state and the user's city and area codes.
 */
package unnamed;

/**
 * CRO 需要的用户信息
 */
public interface UserInfo {

    boolean isLogin();

    String getCityCode();

    String getAdCode();
}
