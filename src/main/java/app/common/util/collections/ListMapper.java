package app.common.util.collections;

import app.util.CommonUtils;

import java.util.List;
import java.util.function.BiFunction;

/**
 * Builds a new list from each element of a list and its position; the source list is left as it
 * is.
 */
public final class ListMapper {
    private ListMapper() {
    }

    /** Maps every element, keeping the results (null included) in order. */
    public static <S, T> List<T> mapIndexed(List<S> source, BiFunction<S, Integer, T> mapper) {
        return CommonUtils.map(source, mapper::apply);
    }

    /** Same as mapIndexed. */
    public static <S, T> List<T> transformIndexed(List<S> source, BiFunction<S, Integer, T> mapper) {
        return mapIndexed(source, mapper);
    }
}
