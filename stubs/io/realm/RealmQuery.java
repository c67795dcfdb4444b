/*
 * Stand-in for Realm Java 10's io.realm.RealmQuery over the in-memory store. Conditions name fields
 * as in the model (an unknown name throws IllegalArgumentException); a dotted name follows links,
 * and through a list any element may match. Conditions are joined by AND unless or() is put between
 * them, and AND binds tighter than OR; beginGroup()/endGroup() bracket. sort() puts nulls first in
 * ascending order.
 */
package io.realm;

import io.realm.RealmStore.Column;
import io.realm.RealmStore.Kind;
import io.realm.RealmStore.Table;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Builds a filter from the chained conditions and evaluates it by scanning the table's rows, or a
 * managed list's items, in memory under the store's lock. Each condition collects the values
 * reached along its field path and passes if any of them passes. or() starts a new AND-term in the
 * innermost open group, and endGroup() folds that group into a single condition of the group
 * around it. Sorts are applied one after another, each as a stable sort of the matched rows.
 */
public class RealmQuery<E> {
    private final BaseRealm realm;
    private final RealmStore store;
    private final Table table;
    private final RealmList<?> list;     // a query of RealmList.where(): only its elements
    private final boolean dynamic;       // rows answered as DynamicRealmObject
    /** Open groups; a group is a list of OR-ed terms, a term a list of AND-ed conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    RealmQuery(BaseRealm realm, Table table, RealmList<?> list, boolean dynamic) {
        this.realm = realm;
        this.store = realm.store;
        this.table = table;
        this.list = list;
        this.dynamic = dynamic;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static Predicate<Object> matchGroup(List<List<Predicate<Object>>> group) {
        List<List<Predicate<Object>>> terms = new ArrayList<>();
        for (List<Predicate<Object>> term : group) terms.add(new ArrayList<>(term));
        return row -> {
            for (List<Predicate<Object>> term : terms) {
                boolean all = true;
                for (Predicate<Object> condition : term) {
                    if (!condition.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) return true;
            }
            return false;
        };
    }

    /** The columns along a field path; the last one must be of one of the kinds given (any if none). */
    private Column[] path(String fieldName, Kind... kinds) {
        realm.checkIfValid();
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Non-empty fieldname required.");
        }
        String[] names = fieldName.split("\\.", -1);
        Column[] columns = new Column[names.length];
        Table current = table;
        for (int i = 0; i < names.length; i++) {
            Column c = current.column(names[i]);
            columns[i] = c;
            if (i < names.length - 1) {
                if (!c.links()) {
                    throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' in class '" + current.name + "' is not a link.");
                }
                current = store.tableFor(c);
            }
        }
        Column last = columns[columns.length - 1];
        Kind kind = last.kind == Kind.LIST ? last.elem : last.kind;
        if (kinds.length > 0 && !Arrays.asList(kinds).contains(kind)) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + kind + ", expected " + Arrays.toString(kinds) + ".");
        }
        return columns;
    }

    private static void collect(Object row, Column[] path, int i, List<Object> out) {
        Object v = path[i].get(row);
        boolean many = path[i].kind == Kind.LIST;
        if (i == path.length - 1) {
            if (many) out.addAll((Collection<?>) v);
            else out.add(v);
        } else if (many) {
            for (Object e : ((Collection<?>) v).toArray()) collect(e, path, i + 1, out);
        } else if (v == null) {
            out.add(null);
        } else {
            collect(v, path, i + 1, out);
        }
    }

    private RealmQuery<E> any(Column[] path, Predicate<Object> test) {
        return add(row -> {
            List<Object> values = new ArrayList<>();
            collect(row, path, 0, values);
            for (Object v : values) if (test.test(v)) return true;
            return false;
        });
    }

    public RealmQuery<E> and() {
        realm.checkIfValid();
        return this;
    }

    public RealmQuery<E> or() {
        realm.checkIfValid();
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        realm.checkIfValid();
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        realm.checkIfValid();
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Subqueries must be balanced: endGroup() without beginGroup().");
        }
        return add(matchGroup(groups.pop()));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return any(path(fieldName, Kind.STRING), v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return any(path(fieldName, Kind.BOOLEAN), v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return any(path(fieldName, Kind.STRING), v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        Set<String> set = new HashSet<>(Arrays.asList(values));
        return any(path(fieldName, Kind.STRING), set::contains);
    }

    public RealmQuery<E> isNull(String fieldName) {
        Column[] path = path(fieldName);
        checkNullable(fieldName, path);
        return any(path, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        Column[] path = path(fieldName);
        checkNullable(fieldName, path);
        return any(path, Objects::nonNull);
    }

    private static void checkNullable(String fieldName, Column[] path) {
        Column last = path[path.length - 1];
        if (!last.nullable || last.kind == Kind.LIST) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not nullable.");
        }
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compareDate(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compareDate(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compareDate(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compareDate(fieldName, value, c -> c <= 0);
    }

    private RealmQuery<E> compareDate(String fieldName, Date value, Predicate<Integer> accept) {
        return any(path(fieldName, Kind.DATE), v -> v != null && value != null && accept.test(((Date) v).compareTo(value)));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Column[] path = path(fieldName);
        for (Column c : path) {
            if (c.kind == Kind.LIST) {
                throw new IllegalArgumentException("Sorting through a list is not supported: " + fieldName);
            }
        }
        if (path[path.length - 1].kind == Kind.OBJECT) {
            throw new IllegalArgumentException("Sorting by a link field is not supported: " + fieldName);
        }
        Comparator<Object> order = (a, b) -> RealmStore.compare(sortValue(a, path), sortValue(b, path));
        sorts.add(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return this;
    }

    private static Object sortValue(Object row, Column[] path) {
        List<Object> values = new ArrayList<>(1);
        collect(row, path, 0, values);
        return values.get(0);
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        Predicate<Object> where = plan();
        List<Comparator<Object>> order = new ArrayList<>(sorts);
        return new RealmResults<>(realm, () -> run(where, order));
    }

    public E findFirst() {
        realm.checkIfValid();
        List<Object> rows = run(plan(), sorts);
        return rows.isEmpty() ? null : (E) rows.get(0);
    }

    public long count() {
        realm.checkIfValid();
        return run(plan(), sorts).size();
    }

    private Predicate<Object> plan() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Subqueries must be balanced: beginGroup() without endGroup().");
        }
        return matchGroup(groups.peek());
    }

    private List<Object> run(Predicate<Object> where, List<Comparator<Object>> order) {
        List<Object> rows = new ArrayList<>();
        synchronized (store) {
            if (store.writeLock.isHeldByCurrentThread()) store.adoptAll();
            Collection<?> base = list == null ? table.rows : list.owner == null || !((RealmObject) list.owner).proxyDeleted ? list.items : List.of();
            for (Object row : base.toArray()) if (where.test(row)) rows.add(row);
            for (Comparator<Object> sort : order) rows.sort(sort);
        }
        if (dynamic) rows.replaceAll(row -> row instanceof DynamicRealmObject ? row : new DynamicRealmObject(store, table.name, row));
        return rows;
    }
}
