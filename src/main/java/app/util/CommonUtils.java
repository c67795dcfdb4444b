package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Small value and list helpers shared by the bridge modules, the store and the DAOs.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** Converts one element of a list, given with its position. */
    public interface Transformer<S, T> {
        T transform(S src, int index);
    }

    /** The first value that is neither null nor empty, or null if there is none. */
    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    /**
     * The first non-null value, or null if there is none; callers list the value they want first
     * and fall back to later ones (RNFFFishingLog offers new Date() last).
     */
    @SafeVarargs
    public static <T> T firstNonNull(T... values) {
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** Maps every element and leaves out the null results. */
    public static <S, T> List<T> mapIndexedToList(List<S> source, Transformer<S, T> transformer) {
        return mapNonNull(source, transformer);
    }

    /** Maps every element of a query result, keeping the results in order. */
    public static <S, T> List<T> mapResults(List<S> results, Transformer<S, T> transformer) {
        return map(results, transformer);
    }

    /** Maps every element and leaves out the null results. */
    public static <S, T> List<T> mapNonNull(List<S> source, Transformer<S, T> transformer) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            T value = transformer.transform(source.get(i), i);
            if (value != null) {
                result.add(value);
            }
        }
        return result;
    }

    /** Maps every element, keeping the results (null included) in order. */
    public static <S, T> List<T> map(List<S> source, Transformer<S, T> transformer) {
        List<T> result = new ArrayList<>(source.size());
        for (int i = 0; i < source.size(); i++) {
            result.add(transformer.transform(source.get(i), i));
        }
        return result;
    }

    /**
     * The id a catch stores for its fishing session: the server id once the session has one,
     * else its local key (DaoQueries.queryCatchesOfSession matches either).
     */
    public static String combine(String serverId, String primaryKeyStr) {
        return buildSessionId(serverId, primaryKeyStr);
    }

    /** Same rule as combine: the server id if not empty, else the local key. */
    public static String buildSessionId(String serverId, String primaryKeyStr) {
        return firstNonEmpty(serverId, primaryKeyStr);
    }

    /** value, or defaultValue when value is null. */
    public static <T> T valueOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
