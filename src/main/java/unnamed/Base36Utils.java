/*
 * Converts an array of base-36 digits ('0'-'9', 'A'-'Z') to a Long.
 */
package unnamed;

/**
 * Utilities for parsing base 36 numbers
 */
public final class Base36Utils {

    public static Long parseBase36(char[] number) {
        long value = 0;
        for (int i = number.length-1, j = 0; i >= 0; i--, j++) {
            // The rightmost character has weight 36^0; for "1Z", 'Z' gives 35 and '1' gives 1*36,
            // so the result is 71.
            int digit = (int)number[i] - 'A';
            if( digit>=0 ) {
                digit+=10;
            }  else {
                digit = (int)number[i] - '0';
            }


            // Multiply by appropriate power of 36
            value += digit * Math.pow(36, j);
        }

        return value;
    }
}
