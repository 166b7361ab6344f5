/*
 * Static facade over the Kotlin array helpers. Each method forwards its arguments unchanged to
 * ArraysKt___ArraysKt or ArraysKt___ArraysJvmKt and returns that result, except copyInto$default,
 * which drops it.
 */
package kotlin.collections;

import java.util.Comparator;
import java.util.List;

public final class ArraysKt extends ArraysKt___ArraysKt {
    public static <T> List<T> asList(T[] array) {
        return ArraysKt___ArraysJvmKt.asList(array);
    }

    // Default-argument bridge; always hands back the destination array.
    public static Object[] copyInto$default(Object[] array, Object[] destination, int destinationOffset,
            int startIndex, int endIndex, int mask, Object marker) {
        // The mask and marker pass through untouched, so the delegate decides which arguments take
        // defaults.
        ArraysKt___ArraysJvmKt.copyInto$default(array, destination, destinationOffset, startIndex, endIndex, mask, marker);
        return destination;
    }

    /**
     * Throws rather than returning when the array is empty or holds more than one element.
     */
    public static char single(char[] array) {
        return ArraysKt___ArraysKt.single(array);
    }

    /**
     * Returns null in those same two cases instead of throwing.
     */
    public static <T> T singleOrNull(T[] array) {
        return ArraysKt___ArraysKt.singleOrNull(array);
    }

    /**
     * Returns a list of all elements sorted according to the specified comparator.
     */
    public static <T> List<T> sortedWith(T[] array, Comparator<? super T> comparator) {
        return ArraysKt___ArraysKt.sortedWith(array, comparator);
    }

    public static <T> List<T> toMutableList(T[] array) {
        return ArraysKt___ArraysKt.toMutableList(array);
    }
}
