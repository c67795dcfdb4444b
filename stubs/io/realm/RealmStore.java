/*
 * Stand-in for the storage engine of Realm Java 10 (its native core has no JVM build); not a Realm
 * API class, but the package-private engine behind Realm, DynamicRealm, RealmQuery, RealmResults and
 * RealmList. One store per Realm file path (Realm.init's files dir + the configuration's name) lives
 * in memory for the life of the process and is shared by every Realm instance and thread opened on
 * that path. A store holds tables by class name; a table's rows are either the model instances
 * themselves (a "typed" table: managed objects ARE the stored instances, their plain fields are the
 * columns) or DynamicRealmObject rows holding values by field name (a "dynamic" table, made through
 * RealmSchema.create).
 *
 * Older stores (for migration tests): open DynamicRealm.getInstance(config) on a configuration with
 * the old schemaVersion before any Realm opened that path; in a transaction build the old schema
 * with getSchema().create(..).addField(..) and add rows with createObject(className); commit
 * and close. A later Realm.getInstance on the same path with a higher schemaVersion runs the
 * configured RealmMigration on it (in one write transaction, rolled back if it throws), as Realm
 * does. A dynamic table becomes typed the first time a model class of that name is used; its schema
 * is then checked against the model's fields (RealmMigrationNeededException on a mismatch).
 */
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds each class's rows as ordinary Java objects in one store that every thread and Realm
 * instance on the path shares, so a write made on one thread is visible at once on every other.
 * Realm instead pins each thread to its own version until that thread refreshes. Transactions are
 * kept by snapshotting every table and row in begin, diffing against that snapshot in commit and
 * restoring it in rollback, with a single write lock that serialises writers across threads.
 */
final class RealmStore {
    enum Kind { INTEGER, BOOLEAN, STRING, BINARY, DATE, FLOAT, DOUBLE, OBJECT, LIST }

    /** One field of a class. field != null: a column of a typed table (the model's Java field). */
    static final class Column {
        final String name;
        final Kind kind;
        final Kind elem;          // LIST: element kind
        final String target;      // OBJECT / LIST of objects: class name linked to
        final boolean nullable, primaryKey, indexed;
        final Field field;
        final Class<?> javaType;  // typed: the field's type, or the list's element type

        Column(String name, Kind kind, Kind elem, String target, boolean nullable, boolean primaryKey,
               boolean indexed, Field field, Class<?> javaType) {
            this.name = name; this.kind = kind; this.elem = elem; this.target = target;
            this.nullable = nullable; this.primaryKey = primaryKey; this.indexed = indexed;
            this.field = field; this.javaType = javaType;
        }

        Column indexed(boolean on) {
            return new Column(name, kind, elem, target, nullable, primaryKey, on, field, javaType);
        }

        boolean links() {
            return kind == Kind.OBJECT || (kind == Kind.LIST && elem == Kind.OBJECT);
        }

        Object get(Object row) {
            if (field == null) return ((DynamicRealmObject) row).values.get(name);
            try {
                return field.get(row);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object row, Object value) {
            if (field == null) {
                ((DynamicRealmObject) row).values.put(name, value);
                return;
            }
            try {
                field.set(row, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        String typeName() {
            return kind == Kind.LIST ? "array<" + (target != null ? target : elem) + ">"
                    : kind == Kind.OBJECT ? target : kind.name().toLowerCase();
        }
    }

    static final class Table {
        final String name;
        final Class<?> type; // null for a dynamic table
        final LinkedHashMap<String, Column> columns = new LinkedHashMap<>();
        final ArrayList<Object> rows = new ArrayList<>();

        Table(String name, Class<?> type) {
            this.name = name;
            this.type = type;
        }

        Column pk() {
            for (Column c : columns.values()) if (c.primaryKey) return c;
            return null;
        }

        Column column(String field) {
            Column c = columns.get(field);
            if (c == null) {
                throw new IllegalArgumentException("Invalid field name: '" + field + "' not found in class '" + name + "'.");
            }
            return c;
        }
    }

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    static synchronized RealmStore of(String path) {
        return STORES.computeIfAbsent(path, RealmStore::new);
    }

    final String path;
    boolean exists;
    long schemaVersion;
    LinkedHashMap<String, Table> tables = new LinkedHashMap<>();
    final ReentrantLock writeLock = new ReentrantLock();
    final ThreadLocal<Realm> threadRealm = new ThreadLocal<>();
    final List<RealmResults<?>> observed = new CopyOnWriteArrayList<>();
    volatile long version;
    private Snapshot snapshot;
    private final IdentityHashMap<Object, Object> moved = new IdentityHashMap<>(); // dynamic row -> typed row

    private RealmStore(String path) {
        this.path = path;
    }

    // ---------------------------------------------------------------- opening and migration

    void open(RealmConfiguration config, boolean runMigration) {
        synchronized (this) {
            if (exists && (!runMigration || config.schemaVersion == schemaVersion)) return;
        }
        writeLock.lock();
        try {
            if (!exists) {
                exists = true;
                schemaVersion = config.schemaVersion;
                return;
            }
            if (!runMigration) return;
            if (config.schemaVersion < schemaVersion) {
                throw new IllegalArgumentException(String.format("Provided schema version %d is less than last set version %d.",
                        config.schemaVersion, schemaVersion));
            }
            if (config.schemaVersion == schemaVersion) return;
            if (config.migration == null) {
                schemaVersion = config.schemaVersion;
                return;
            }
            DynamicRealm dynamicRealm = new DynamicRealm(this, config);
            try {
                dynamicRealm.beginTransaction();
                config.migration.migrate(dynamicRealm, schemaVersion, config.schemaVersion);
                schemaVersion = config.schemaVersion;
                dynamicRealm.commitTransaction();
            } finally {
                dynamicRealm.close();
            }
        } finally {
            writeLock.unlock();
        }
    }

    void checkWritable() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    Realm currentRealm() {
        Realm realm = threadRealm.get();
        if (realm == null || realm.isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        return realm;
    }

    // ---------------------------------------------------------------- schema of model classes

    static Kind kindOf(Class<?> c) {
        if (c == String.class) return Kind.STRING;
        if (c == int.class || c == Integer.class || c == long.class || c == Long.class
                || c == short.class || c == Short.class || c == byte.class || c == Byte.class) return Kind.INTEGER;
        if (c == boolean.class || c == Boolean.class) return Kind.BOOLEAN;
        if (c == float.class || c == Float.class) return Kind.FLOAT;
        if (c == double.class || c == Double.class) return Kind.DOUBLE;
        if (c == Date.class) return Kind.DATE;
        if (c == byte[].class) return Kind.BINARY;
        if (c == RealmList.class) return Kind.LIST;
        if (RealmModel.class.isAssignableFrom(c) && c != DynamicRealmObject.class) return Kind.OBJECT;
        // Realm Java 10 also accepts ObjectId and Decimal128 fields. They fall through to null
        // here, so modelTable rejects a model that uses them with IllegalArgumentException, where
        // Realm would accept it.
        return null;
    }

    private static Table modelTable(Class<?> cls) {
        Table t = new Table(cls.getSimpleName(), cls);
        for (Class<?> k = cls; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                Class<?> type = f.getType();
                Kind kind = kindOf(type);
                Kind elem = null;
                Class<?> javaType = type;
                if (kind == Kind.LIST) {
                    javaType = f.getGenericType() instanceof ParameterizedType
                            && ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] instanceof Class
                            ? (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] : Object.class;
                    elem = kindOf(javaType);
                    if (elem == Kind.LIST) elem = null;
                }
                if (kind == null || (kind == Kind.LIST && elem == null)) {
                    throw new IllegalArgumentException("Field \"" + f.getName() + "\" of " + cls.getName()
                            + " has a type Realm does not support (" + f.getGenericType() + "); mark it @Ignore.");
                }
                boolean pk = f.isAnnotationPresent(PrimaryKey.class);
                // Only String and integer fields may be primary keys here. Realm Java 10 also
                // allows an ObjectId primary key, which this stub cannot hold anyway, since kindOf
                // has no kind for ObjectId.
                if (pk && kind != Kind.STRING && kind != Kind.INTEGER) {
                    throw new IllegalArgumentException("Field \"" + f.getName() + "\" of " + cls.getName() + " cannot be a primary key.");
                }
                boolean nullable = kind == Kind.OBJECT
                        || (kind != Kind.LIST && !type.isPrimitive() && !f.isAnnotationPresent(Required.class));
                String target = kind == Kind.OBJECT || elem == Kind.OBJECT ? javaType.getSimpleName() : null;
                f.setAccessible(true);
                // The indexed flag is taken from the primary key alone, because @Index is never
                // read here. Realm marks a field annotated @Index as indexed even when it is not
                // the primary key.
                t.columns.put(f.getName(), new Column(f.getName(), kind, elem, target, nullable, pk, pk, f, javaType));
            }
        }
        return t;
    }

    /** The typed table of a model class; a dynamic table of that name is checked and converted. */
    synchronized Table typedTable(Class<?> cls) {
        String name = cls.getSimpleName();
        Table current = tables.get(name);
        if (current != null && current.type == cls) return current;
        if (current != null && current.type != null) {
            throw new IllegalStateException("Two model classes are named " + name + ".");
        }
        Table typed = modelTable(cls);
        tables.put(name, typed);
        if (current != null) {
            try {
                materialize(current, typed);
            } catch (RuntimeException e) {
                tables.put(name, current);
                throw e;
            }
        }
        return typed;
    }

    private void materialize(Table dynamic, Table typed) {
        List<String> errors = new ArrayList<>();
        Column oldPk = dynamic.pk(), newPk = typed.pk();
        if (!Objects.equals(oldPk == null ? null : oldPk.name, newPk == null ? null : newPk.name)) {
            errors.add("Primary Key for class '" + typed.name + "' has been changed.");
        }
        for (Column c : typed.columns.values()) {
            Column d = dynamic.columns.get(c.name);
            if (d == null) {
                errors.add("Property '" + typed.name + "." + c.name + "' has been added.");
            } else if (!d.typeName().equals(c.typeName())) {
                errors.add("Property '" + typed.name + "." + c.name + "' has been changed from '" + d.typeName() + "' to '" + c.typeName() + "'.");
            } else if (d.nullable != c.nullable) {
                errors.add("Property '" + typed.name + "." + c.name + "' has been made " + (c.nullable ? "optional" : "required") + ".");
            }
        }
        for (Column d : dynamic.columns.values()) {
            if (!typed.columns.containsKey(d.name)) errors.add("Property '" + typed.name + "." + d.name + "' has been removed.");
        }
        if (!errors.isEmpty()) {
            throw new RealmMigrationNeededException(path, "Migration is required due to the following errors:\n- " + String.join("\n- ", errors));
        }
        for (Object row : dynamic.rows) {
            RealmObject instance = (RealmObject) newInstance(typed.type);
            instance.proxyStore = this;
            typed.rows.add(instance);
            moved.put(row, instance);
            ((RealmObject) row).proxyDeleted = true;
        }
        for (Object row : dynamic.rows) {
            Object instance = moved.get(row);
            for (Column c : typed.columns.values()) {
                Object v = ((DynamicRealmObject) row).values.get(c.name);
                if (c.kind == Kind.OBJECT) {
                    c.set(instance, typedRow(v, c.javaType));
                } else if (c.kind == Kind.LIST) {
                    RealmList<Object> list = managedList(instance, c);
                    for (Object e : (List<?>) v) list.items.add(c.elem == Kind.OBJECT ? typedRow(e, c.javaType) : coerce(e, c.elem, c.javaType, true));
                    c.set(instance, list);
                } else {
                    c.set(instance, coerce(v, c.kind, c.javaType, c.nullable));
                }
            }
        }
        // links held by other dynamic tables now point at the typed rows
        for (Table t : tables.values()) {
            if (t.type != null) continue;
            for (Column c : t.columns.values()) {
                if (!c.links()) continue;
                for (Object row : t.rows) {
                    Object v = c.get(row);
                    if (c.kind == Kind.OBJECT) {
                        if (moved.containsKey(v)) c.set(row, moved.get(v));
                    } else {
                        ((List<Object>) v).replaceAll(e -> moved.getOrDefault(e, e));
                    }
                }
            }
        }
    }

    private Object typedRow(Object v, Class<?> cls) {
        if (v == null || !(v instanceof DynamicRealmObject)) return v;
        typedTable(cls); // converts the dynamic table the row belongs to
        return moved.get(v);
    }

    synchronized Table tableFor(Column c) {
        if (c.field != null) return typedTable(c.javaType);
        Table t = tables.get(c.target);
        if (t == null) throw new IllegalStateException("Class '" + c.target + "' is not in the schema.");
        return t;
    }

    Table tableOf(Object row) {
        if (row instanceof DynamicRealmObject) return tables.get(((DynamicRealmObject) row).className);
        return typedTable(row.getClass());
    }

    static Object newInstance(Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + cls.getName(), e);
        }
    }

    static Object defaultValue(Kind kind, boolean nullable) {
        if (kind == Kind.LIST) return new ArrayList<>();
        if (nullable) return null;
        switch (kind) {
            case INTEGER: return 0L;
            case BOOLEAN: return false;
            case FLOAT: return 0f;
            case DOUBLE: return 0d;
            case STRING: return "";
            case DATE: return new Date(0);
            case BINARY: return new byte[0];
            default: return null;
        }
    }

    /** A value checked against a column type, as the typed field (javaType) or the dynamic form. */
    static Object coerce(Object v, Kind kind, Class<?> javaType, boolean nullable) {
        if (v == null) {
            if (!nullable || (javaType != null && javaType.isPrimitive())) {
                throw new IllegalArgumentException("Trying to set non-nullable field to null.");
            }
            return null;
        }
        boolean ok;
        switch (kind) {
            case INTEGER:
                ok = v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte;
                if (ok) {
                    long n = ((Number) v).longValue();
                    if (javaType == int.class || javaType == Integer.class) return (int) n;
                    if (javaType == short.class || javaType == Short.class) return (short) n;
                    if (javaType == byte.class || javaType == Byte.class) return (byte) n;
                    return n;
                }
                break;
            case FLOAT:
            case DOUBLE:
                ok = v instanceof Number;
                if (ok) return kind == Kind.FLOAT ? (Object) ((Number) v).floatValue() : (Object) ((Number) v).doubleValue();
                break;
            case BOOLEAN: ok = v instanceof Boolean; break;
            case STRING: ok = v instanceof String; break;
            case DATE: ok = v instanceof Date; break;
            case BINARY: ok = v instanceof byte[]; break;
            default: ok = true;
        }
        if (!ok) throw new IllegalArgumentException("Value " + v + " is not of the field's type " + kind + ".");
        return v;
    }

    // ---------------------------------------------------------------- writing model objects

    RealmList<Object> managedList(Object owner, Column column) {
        RealmList<Object> list = new RealmList<>();
        list.store = this;
        list.owner = owner;
        list.column = column;
        return list;
    }

    static boolean isManaged(Object o) {
        return o instanceof RealmObject && ((RealmObject) o).row().proxyStore != null;
    }

    /** copyToRealm / copyToRealmOrUpdate / insert: cascades into links and lists (by primary key when update). */
    synchronized Object copy(Object src, boolean update, IdentityHashMap<Object, Object> done) {
        if (src == null) return null;
        if (!(src instanceof RealmObject) || src instanceof DynamicRealmObject) {
            throw new IllegalArgumentException("Only model objects extending RealmObject can be copied into Realm: " + src.getClass());
        }
        RealmObject object = (RealmObject) src;
        if (object.proxyStore != null) {
            if (object.proxyStore != this) throw new IllegalArgumentException("Objects from another Realm cannot be copied into this Realm.");
            if (object.proxyDeleted) throw new IllegalArgumentException("Objects which have been deleted cannot be copied into Realm.");
            return src;
        }
        Object known = done.get(src);
        if (known != null) return known;
        Table t = typedTable(src.getClass());
        Column pk = t.pk();
        Object target = null;
        if (pk != null) {
            Object key = pk.get(src);
            if (key == null && !pk.nullable) throw new IllegalArgumentException("Primary key field '" + pk.name + "' cannot be null.");
            for (Object row : t.rows) {
                if (valueEquals(pk.get(row), key)) {
                    target = row;
                    break;
                }
            }
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
            }
        }
        for (Column c : t.columns.values()) {
            if (!c.nullable && c.kind != Kind.LIST && !c.field.getType().isPrimitive() && c.get(src) == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + c.name + "' to null.");
            }
        }
        if (target == null) {
            target = newInstance(t.type);
            ((RealmObject) target).proxyStore = this;
            t.rows.add(target);
        }
        done.put(src, target);
        for (Column c : t.columns.values()) {
            Object v = c.get(src);
            if (c.kind == Kind.OBJECT) {
                c.set(target, copyLinked(v, update, done));
            } else if (c.kind == Kind.LIST) {
                List<Object> elements = new ArrayList<>();
                if (v != null) for (Object e : (Iterable<?>) v) elements.add(c.elem == Kind.OBJECT ? copyLinked(e, update, done) : e);
                RealmList<Object> list = ownList(target, c);
                list.items.clear();
                list.items.addAll(elements);
            } else {
                c.set(target, v instanceof byte[] ? ((byte[]) v).clone() : v);
            }
        }
        version++;
        return target;
    }

    private Object copyLinked(Object v, boolean update, IdentityHashMap<Object, Object> done) {
        if (v == null) return null;
        if (isManaged(v) && ((RealmObject) v).proxyDeleted) return null;
        return copy(v, update && typedTable(v.getClass()).pk() != null, done);
    }

    private RealmList<Object> ownList(Object row, Column c) {
        Object v = c.get(row);
        if (v instanceof RealmList && ((RealmList<?>) v).owner == row) return (RealmList<Object>) v;
        RealmList<Object> list = managedList(row, c);
        c.set(row, list);
        return list;
    }

    /** A new object made by createObject: stored as constructed, its lists and links made managed. */
    synchronized void insertNew(Table t, Object instance) {
        ((RealmObject) instance).proxyStore = this;
        t.rows.add(instance);
        adoptRow(t, instance);
        version++;
    }

    /** DynamicRealm.createObject: a row with default values. */
    synchronized DynamicRealmObject insertDynamic(Table t) {
        if (t.type != null) {
            Object instance = newInstance(t.type);
            insertNew(t, instance);
            return new DynamicRealmObject(this, t.name, instance);
        }
        DynamicRealmObject row = new DynamicRealmObject(this, t.name, null);
        for (Column c : t.columns.values()) row.values.put(c.name, defaultValue(c.kind, c.nullable));
        t.rows.add(row);
        version++;
        return row;
    }

    /** What a managed object's setter does in Realm: unmanaged links and lists set on it are copied in. */
    synchronized void adoptAll() {
        for (Table t : new ArrayList<>(tables.values())) {
            if (t.type == null) continue;
            for (Object row : new ArrayList<>(t.rows)) adoptRow(t, row);
        }
    }

    private void adoptRow(Table t, Object row) {
        for (Column c : t.columns.values()) {
            Object v = c.get(row);
            if (c.kind == Kind.OBJECT) {
                if (v != null && (!isManaged(v) || ((RealmObject) v).proxyDeleted)) c.set(row, copyLinked(v, true, new IdentityHashMap<>()));
            } else if (c.kind == Kind.LIST && !(v instanceof RealmList && ((RealmList<?>) v).owner == row)) {
                RealmList<Object> list = managedList(row, c);
                if (v != null) for (Object e : new ArrayList<>((Collection<?>) v)) list.items.add(adoptElement(list, e));
                c.set(row, list);
            }
        }
    }

    /** An element added to a managed list: an unmanaged object is copied in, as Realm does. */
    Object adoptElement(RealmList<?> list, Object e) {
        if (list.column.elem != Kind.OBJECT) return e;
        if (e == null) throw new IllegalArgumentException("RealmList does not accept null values.");
        if (isManaged(e) && ((RealmObject) e).proxyDeleted) throw new IllegalArgumentException("Deleted objects cannot be added to a RealmList.");
        return copyLinked(e, true, new IdentityHashMap<>());
    }

    /** copyFromRealm: a deep unmanaged copy. */
    synchronized Object detach(Object o, IdentityHashMap<Object, Object> done) {
        if (o == null) return null;
        Object known = done.get(o);
        if (known != null) return known;
        Table t = typedTable(o.getClass());
        Object copy = newInstance(t.type);
        done.put(o, copy);
        for (Column c : t.columns.values()) {
            Object v = c.get(o);
            if (c.kind == Kind.OBJECT) {
                c.set(copy, detach(v, done));
            } else if (c.kind == Kind.LIST) {
                RealmList<Object> list = new RealmList<>();
                if (v != null) for (Object e : (Iterable<?>) v) list.items.add(c.elem == Kind.OBJECT ? detach(e, done) : e);
                c.set(copy, list);
            } else {
                c.set(copy, v instanceof byte[] ? ((byte[]) v).clone() : v);
            }
        }
        return copy;
    }

    /** Deletes rows; links to them become null and lists drop them, as in Realm. */
    synchronized void deleteRows(Collection<?> rows) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object r : rows) {
            RealmObject row = ((RealmObject) r).row();
            if (row.proxyStore != this || row.proxyDeleted) continue;
            gone.add(row);
            Table t = tableOf(row);
            if (t != null) t.rows.removeIf(x -> x == row);
            row.proxyDeleted = true;
        }
        if (gone.isEmpty()) return;
        for (Table t : tables.values()) {
            for (Column c : t.columns.values()) {
                if (!c.links()) continue;
                for (Object row : t.rows) {
                    Object v = c.get(row);
                    if (c.kind == Kind.OBJECT) {
                        if (v != null && gone.contains(v)) c.set(row, null);
                    } else if (v instanceof RealmList) {
                        ((RealmList<?>) v).items.removeIf(gone::contains);
                    } else if (v != null) {
                        ((List<?>) v).removeIf(gone::contains);
                    }
                }
            }
        }
        version++;
    }

    // ---------------------------------------------------------------- transactions

    private static final class ListState {
        final Object list;
        final Object[] items;

        ListState(Object list) {
            this.list = list;
            this.items = list == null ? null : ((Collection<?>) list).toArray();
        }
    }

    private static final class Snapshot {
        final LinkedHashMap<String, Table> tables;
        final IdentityHashMap<Table, Object[]> tableState = new IdentityHashMap<>();
        final IdentityHashMap<Object, Object[]> rowState = new IdentityHashMap<>();
        final long schemaVersion;

        Snapshot(RealmStore store) {
            tables = new LinkedHashMap<>(store.tables);
            schemaVersion = store.schemaVersion;
            for (Table t : tables.values()) {
                tableState.put(t, new Object[]{new LinkedHashMap<>(t.columns), new ArrayList<>(t.rows)});
                for (Object row : t.rows) rowState.put(row, state(t, row));
            }
        }

        static Object[] state(Table t, Object row) {
            if (t.type == null) {
                Map<String, Object> values = new HashMap<>(((DynamicRealmObject) row).values);
                values.replaceAll((k, v) -> v instanceof List ? new ArrayList<>((List<?>) v) : v);
                return new Object[]{values};
            }
            Object[] state = new Object[t.columns.size()];
            int i = 0;
            for (Column c : t.columns.values()) {
                Object v = c.get(row);
                state[i++] = c.kind == Kind.LIST ? new ListState(v) : v;
            }
            return state;
        }
    }

    synchronized void begin() {
        snapshot = new Snapshot(this);
    }

    /** Ends a write transaction; answers the objects it inserted, changed or deleted. */
    synchronized Set<Object> commit() {
        adoptAll();
        Set<Object> changed = Collections.newSetFromMap(new IdentityHashMap<>());
        if (!observed.isEmpty() && snapshot != null) {
            Set<Object> present = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Table t : tables.values()) {
                for (Object row : t.rows) {
                    present.add(row);
                    Object[] before = snapshot.rowState.get(row);
                    if (before == null || !Arrays.deepEquals(sameLinks(before), sameLinks(Snapshot.state(t, row)))) changed.add(row);
                }
            }
            for (Object row : snapshot.rowState.keySet()) if (!present.contains(row)) changed.add(row);
        }
        snapshot = null;
        version++;
        return changed;
    }

    /** Row state with links compared by identity (models may override equals). */
    private static Object[] sameLinks(Object[] state) {
        Object[] out = new Object[state.length];
        for (int i = 0; i < state.length; i++) {
            Object v = state[i];
            if (v instanceof ListState) {
                ListState l = (ListState) v;
                Object[] ids = new Object[l.items == null ? 0 : l.items.length + 1];
                if (l.items != null) {
                    ids[0] = System.identityHashCode(l.list);
                    for (int j = 0; j < l.items.length; j++) ids[j + 1] = System.identityHashCode(l.items[j]);
                }
                out[i] = ids;
            } else if (v instanceof Map) {
                Map<String, Object> m = new HashMap<>((Map<String, Object>) v);
                m.replaceAll((k, x) -> x instanceof RealmModel ? System.identityHashCode(x)
                        : x instanceof List ? sameLinks(((List<?>) x).toArray()) : x instanceof byte[] ? Arrays.toString((byte[]) x) : x);
                out[i] = m;
            } else {
                out[i] = v instanceof RealmModel ? System.identityHashCode(v) : v;
            }
        }
        return out;
    }

    synchronized void rollback() {
        Snapshot s = snapshot;
        snapshot = null;
        if (s == null) return;
        LinkedHashMap<String, Table> restored = new LinkedHashMap<>();
        for (Table t : s.tables.values()) {
            Table current = tables.get(t.name);
            if (current != null && current != t && current.type != null && t.type == null) {
                restored.put(t.name, current); // converted to typed meanwhile: kept
                continue;
            }
            Object[] state = s.tableState.get(t);
            t.columns.clear();
            t.columns.putAll((Map<String, Column>) state[0]);
            for (Object row : t.rows) ((RealmObject) row).proxyDeleted = true;
            t.rows.clear();
            t.rows.addAll((List<Object>) state[1]);
            restored.put(t.name, t);
        }
        for (Table t : tables.values()) {
            if (restored.containsKey(t.name) || t.type == null) continue;
            for (Object row : t.rows) ((RealmObject) row).proxyDeleted = true;
            t.rows.clear();
            restored.put(t.name, t);
        }
        for (Map.Entry<Object, Object[]> e : s.rowState.entrySet()) {
            RealmObject row = (RealmObject) e.getKey();
            row.proxyStore = this;
            row.proxyDeleted = false;
            Object[] state = e.getValue();
            if (row instanceof DynamicRealmObject) {
                ((DynamicRealmObject) row).values.clear();
                ((DynamicRealmObject) row).values.putAll((Map<String, Object>) state[0]);
                continue;
            }
            Table t = restored.get(row.getClass().getSimpleName());
            int i = 0;
            for (Column c : t.columns.values()) {
                Object v = state[i++];
                if (v instanceof ListState) {
                    ListState l = (ListState) v;
                    c.set(row, l.list);
                    if (l.list instanceof RealmList) {
                        ((RealmList<Object>) l.list).items.clear();
                        ((RealmList<Object>) l.list).items.addAll(Arrays.asList(l.items));
                    }
                } else {
                    c.set(row, v);
                }
            }
        }
        tables = restored;
        schemaVersion = s.schemaVersion;
        version++;
    }

    /** Change listeners of results run on the Looper of the thread that registered them. */
    void notifyChanged(Set<Object> changed) {
        for (RealmResults<?> results : observed) results.handler.post(() -> results.deliver(changed));
    }

    /** Whether any of the rows, or an object they link to (up to four links deep), is among changed. */
    boolean touches(List<Object> rows, Set<Object> changed) {
        if (changed.isEmpty()) return false;
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object row : rows) if (touches(row, changed, seen, 0)) return true;
        return false;
    }

    private boolean touches(Object row, Set<Object> changed, Set<Object> seen, int depth) {
        if (row == null || !seen.add(row)) return false;
        if (changed.contains(row)) return true;
        if (depth == 4) return false;
        Table t = tableOf(row);
        if (t == null) return false;
        for (Column c : t.columns.values()) {
            if (!c.links()) continue;
            Object v = c.get(row);
            if (c.kind == Kind.OBJECT) {
                if (touches(v, changed, seen, depth + 1)) return true;
            } else if (v != null) {
                for (Object e : ((Collection<?>) v).toArray()) if (touches(e, changed, seen, depth + 1)) return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- values

    static boolean valueEquals(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        if (a instanceof byte[] && b instanceof byte[]) return Arrays.equals((byte[]) a, (byte[]) b);
        return Objects.equals(a, b);
    }

    /** Sort order: null first, then by value. */
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if ((a instanceof Double || a instanceof Float) || (b instanceof Double || b instanceof Float)) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable<Object>) a).compareTo(b);
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        return 0;
    }
}
