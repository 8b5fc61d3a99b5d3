/*
 * Stores integers in a private, named SharedPreferences file, writing each value synchronously
 * through one editor created at construction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefStore {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public SharedPrefStore(Context context, String keyStore) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(keyStore, 0); // set mode 0.
        this.editor = prefs.edit();
    }

    public void putInt(String key, Integer value) {
        this.editor.putInt(key, value);
        // commit writes synchronously before returning; its success result is discarded.
        this.editor.commit();
    }

    public Integer getInt(String key, Integer defVal) {
        return this.prefs.getInt(key, defVal);
    }

}
