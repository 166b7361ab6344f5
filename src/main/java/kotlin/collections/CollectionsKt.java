package kotlin.collections;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class CollectionsKt extends CollectionsKt___CollectionsKt {
    /**
     * Appends all elements to the given collection.
     *
     * @return {@code true} if any of the elements were added to the collection; {@code false} if the collection was not modified.
     */
    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        return CollectionsKt__MutableCollectionsKt.addAll(collection, elements);
    }

    /**
     * Default-argument bridge for the binary search of a comparable element in a sorted list.
     */
    public static int binarySearch$default(List list, Comparable element, int fromIndex, int toIndex, int mask, Object marker) {
        // The list must be sorted in ascending order, or the result is undefined. A missing
        // element yields -(insertion point) - 1, e.g. -3 when it would go at index 2.
        return CollectionsKt__CollectionsKt.binarySearch$default(list, element, fromIndex, toIndex, mask, marker);
    }

    /**
     * Gives the real size for a Collection and defaultSize for any other Iterable, whose size is
     * unknown without iterating.
     */
    public static <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    /**
     * The single-element list is read-only.
     */
    public static <T> List<T> listOf(T element) {
        return CollectionsKt__CollectionsJVMKt.listOf(element);
    }

    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt__CollectionsKt.listOf(elements);
    }

    public static <T> List<T> mutableListOf(T... elements) {
        return CollectionsKt__CollectionsKt.mutableListOf(elements);
    }

    /**
     * Zero elements give the shared empty list, one gives a single-element list, and two or more
     * give the list itself.
     */
    public static <T> List<T> optimizeReadOnlyList(List<? extends T> list) {
        return CollectionsKt__CollectionsKt.optimizeReadOnlyList(list);
    }

    /**
     * Retains only elements of this collection that match the given predicate.
     *
     * @return {@code true} if any element was removed from the collection, {@code false} if the collection was not modified.
     */
    public static <T> boolean retainAll(Iterable<? extends T> iterable, Function1<? super T, Boolean> predicate) {
        return CollectionsKt__MutableCollectionsKt.retainAll(iterable, predicate);
    }

    /**
     * Throws if the iterable is empty or has more than one element.
     */
    public static <T> T single(Iterable<? extends T> iterable) {
        return CollectionsKt___CollectionsKt.single(iterable);
    }

    /**
     * Sorts the specified list in-place according to the natural order of its elements.
     */
    public static <T extends Comparable<? super T>> void sort(List<T> list) {
        CollectionsKt__MutableCollectionsJVMKt.sort(list);
    }

    /**
     * The delegate always throws ArithmeticException. The trailing throw is never reached and only
     * marks that this method never returns normally.
     */
    public static void throwIndexOverflow() {
        CollectionsKt__CollectionsKt.throwIndexOverflow();
        throw null;
    }

    /**
     * Returns a list containing all elements.
     */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return CollectionsKt___CollectionsKt.toList(iterable);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        return CollectionsKt___CollectionsKt.toSet(iterable);
    }
}
