/*
 * Immutable holder for three strings that is valid only when all three are non-null and non-empty.
 */
package unnamed;

import android.text.TextUtils;

public class TextTriple {

    public TextTriple(String firstValue, String secondValue, String thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;

    /**
     * TextUtils.isEmpty treats null and "" alike, so a single missing value makes the triple
     * invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(firstValue)&&
                !TextUtils.isEmpty(secondValue) &&
                !TextUtils.isEmpty(thirdValue) ;
    }

}
