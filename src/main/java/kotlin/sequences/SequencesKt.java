package kotlin.sequences;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SequencesKt extends SequencesKt___SequencesKt {
    /**
     * Creates an Iterable instance that wraps the original sequence returning its elements when being iterated.
     */
    public static <T> Iterable<T> asIterable(Sequence<? extends T> sequence) {
        // Iterating the result walks the sequence lazily, one element at a time.
        return SequencesKt___SequencesKt.asIterable(sequence);
    }

    /**
     * Returns a sequence from the given iterator.
     */
    public static <T> Sequence<T> asSequence(Iterator<? extends T> iterator) {
        // The sequence can be iterated only once, because the iterator cannot be rewound. A second
        // pass throws IllegalStateException.
        return SequencesKt__SequencesKt.asSequence(iterator);
    }

    /**
     * Returns a sequence which invokes the function to calculate the next value based on the previous one on each iteration
     * until the function returns {@code null}.
     *
     * The sequence can be iterated multiple times, each time starting with the seed function's result.
     */
    public static <T> Sequence<T> generateSequence(Function0<? extends T> seedFunction,
            Function1<? super T, ? extends T> nextFunction) {
        // A null seed gives an empty sequence.
        return SequencesKt__SequencesKt.generateSequence(seedFunction, nextFunction);
    }

    /**
     * Returns a list containing all elements.
     */
    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        // This never returns for an infinite sequence, such as one whose next function never
        // yields null.
        return SequencesKt___SequencesKt.toList(sequence);
    }
}
