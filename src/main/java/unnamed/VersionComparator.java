package unnamed;

/**
 * Compares dotted versions part by part, numbers by value ("1.10" > "1.9"); a missing part counts
 * as 0 and an empty version is lower than any other.
 */
public final class VersionComparator {

    public static int compare(String a, String b) {
        String[] left = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] right = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        if (left.length == 0 || right.length == 0) {
            return Integer.compare(left.length == 0 ? 0 : 1, right.length == 0 ? 0 : 1);
        }
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            String l = i < left.length ? left[i].trim() : "0";
            String r = i < right.length ? right[i].trim() : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(l), Long.parseLong(r));
            } catch (NumberFormatException e) {
                result = l.compareTo(r);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
