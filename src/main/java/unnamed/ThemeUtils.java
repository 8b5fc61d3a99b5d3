/*
 * Static accessors for app-wide settings and theme colors. Each call looks up the
 * AppContextProvider through ServiceLocator, takes its app context and asks that context's config
 * for one value, usually by string key. Nothing is cached, so a changed config is seen on the next
 * call.
 */
package unnamed;

import androidx.annotation.ColorInt;

public class ThemeUtils {

    public static String getEnv(){
        return ((AppContextProvider)ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig().getConfig("env");
    }
    
    public static String getAppScheme(){
        return ((AppContextProvider)ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig().getConfig("appScheme");
    }

    public static String getEid(){
        return ((AppContextProvider)ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig().getConfig("eid");
    }
    
    public static String getSdRoot(){
        return ((AppContextProvider)ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig().getConfig("sdRoot");
    }
    
    public static String getAppLabel(){
        // The context is fetched once and reused because getAppLabel needs the Android Context as
        // well as the config.
        ActivityCallback appCont = ((AppContextProvider)ServiceLocator.getService(AppContextProvider.class)).getAppContext(); 
        return appCont.getConfig().getAppLabel(appCont.getContext());
    }
    
    public static String getApiHost(){
        return ((AppContextProvider)ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig().getApiHost();
    }
    
    @ColorInt
    public static int getBtnTextColor() {
        // Returns a packed ARGB color int, as @ColorInt marks, read under the btnTextColor key.
        return ((AppContextProvider)ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig().getColor("btnTextColor");
    }
    
    public static String getAmapKey(){
        return ((AppContextProvider)ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig().getConfig("amapKey");
    }
    
    @ColorInt
    public static int getBtnColor() {
        return ((AppContextProvider)ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig().getColor("btnColor");
    }

}
