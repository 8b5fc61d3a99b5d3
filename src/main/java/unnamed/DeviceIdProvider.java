package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The device's language, in the codes the language packs use (zh-CN, zh-TW, en, ja...), and the
 * app's resources in another language.
 */
public class DeviceIdProvider {
    public static String getDefaultLanguage() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage()) ? locale.getLanguage() + "-" + locale.getCountry() : locale.getLanguage();
    }

    public static Resources getLocalizedResources(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(configuration).getResources();
    }
}
