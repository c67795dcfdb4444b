/*
 * Stand-in for Realm Java 10's io.realm.RealmObjectSchema: the fields of one class, changed through
 * a DynamicRealm in a write transaction (a migration). Existing rows get the default value of a new
 * field (null, or 0/false/empty when the field cannot be null). The class of a model already used
 * as model objects in the process cannot change any more.
 */
package io.realm;

import io.realm.RealmStore.Column;
import io.realm.RealmStore.Kind;
import io.realm.RealmStore.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike Realm Java 10, where RealmObjectSchema is abstract, this stub is a concrete class that a
 * DynamicRealm builds straight from a class name.
 */
public class RealmObjectSchema {
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final BaseRealm realm;
    private final String className;

    RealmObjectSchema(BaseRealm realm, String className) {
        this.realm = realm;
        this.className = className;
    }

    private Table table() {
        realm.checkIfValid();
        Table table = realm.store.tables.get(className);
        if (table == null) {
            throw new IllegalStateException("Class '" + className + "' is not in the schema.");
        }
        return table;
    }

    private Table editable(String fieldName, boolean adding) {
        Table table = table();
        realm.store.checkWritable();
        if (table.type != null) {
            throw new IllegalStateException("The schema of '" + className + "' is in use by its model class and cannot change.");
        }
        if (adding && table.columns.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        if (!adding && !table.columns.containsKey(fieldName)) {
            throw new IllegalStateException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        return table;
    }

    private RealmObjectSchema put(Table table, Column column) {
        synchronized (realm.store) {
            table.columns.put(column.name, column);
            for (Object row : table.rows) {
                ((DynamicRealmObject) row).values.put(column.name, RealmStore.defaultValue(column.kind, column.nullable));
            }
            realm.store.version++;
        }
        return this;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        Table table = editable(fieldName, true);
        Kind kind = RealmStore.kindOf(fieldType);
        if (kind == null || kind == Kind.OBJECT || kind == Kind.LIST) {
            throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldName + "(" + fieldType + "); use addRealmObjectField or addRealmListField for links.");
        }
        List<FieldAttribute> attrs = Arrays.asList(attributes);
        boolean primaryKey = attrs.contains(FieldAttribute.PRIMARY_KEY);
        if (primaryKey) {
            if (table.pk() != null) {
                throw new IllegalStateException("A primary key is already defined for '" + className + "'.");
            }
            if (kind != Kind.STRING && kind != Kind.INTEGER) {
                throw new IllegalArgumentException("Field '" + fieldName + "' cannot be a primary key.");
            }
            if (table.rows.size() > 1) {
                throw new IllegalStateException("Field '" + fieldName + "' cannot become the primary key: existing objects would share its value.");
            }
        }
        boolean nullable = !fieldType.isPrimitive() && !attrs.contains(FieldAttribute.REQUIRED);
        return put(table, new Column(fieldName, kind, null, null, nullable, primaryKey,
                primaryKey || attrs.contains(FieldAttribute.INDEXED), null, null));
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        Table table = editable(fieldName, true);
        return put(table, new Column(fieldName, Kind.OBJECT, null, objectSchema.className, true, false, false, null, null));
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        Table table = editable(fieldName, true);
        return put(table, new Column(fieldName, Kind.LIST, Kind.OBJECT, objectSchema.className, false, false, false, null, null));
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        Table table = editable(fieldName, true);
        Kind kind = RealmStore.kindOf(primitiveType);
        if (kind == null || kind == Kind.OBJECT || kind == Kind.LIST) {
            throw new IllegalArgumentException("Realm doesn't support primitive lists of " + primitiveType);
        }
        return put(table, new Column(fieldName, Kind.LIST, kind, null, false, false, false, null, null));
    }

    public RealmObjectSchema removeField(String fieldName) {
        Table table = editable(fieldName, false);
        synchronized (realm.store) {
            table.columns.remove(fieldName);
            for (Object row : table.rows) ((DynamicRealmObject) row).values.remove(fieldName);
            realm.store.version++;
        }
        return this;
    }

    public RealmObjectSchema addIndex(String fieldName) {
        Table table = editable(fieldName, false);
        Column column = table.columns.get(fieldName);
        if (column.indexed) {
            throw new IllegalStateException(fieldName + " already has an index.");
        }
        if (column.kind != Kind.STRING && column.kind != Kind.INTEGER && column.kind != Kind.BOOLEAN && column.kind != Kind.DATE) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of type " + column.kind + " cannot be indexed.");
        }
        synchronized (realm.store) {
            table.columns.put(fieldName, column.indexed(true));
        }
        return this;
    }

    public boolean hasField(String fieldName) {
        return table().columns.containsKey(fieldName);
    }

    /** Calls the function with each object of the class (a snapshot: it may delete them). */
    public RealmObjectSchema transform(Function function) {
        Table table = table();
        List<Object> rows;
        synchronized (realm.store) {
            rows = new ArrayList<>(table.rows);
        }
        for (Object row : rows) {
            if (((RealmObject) row).proxyDeleted) continue;
            function.apply(row instanceof DynamicRealmObject ? (DynamicRealmObject) row
                    : new DynamicRealmObject(realm.store, className, row));
        }
        return this;
    }
}
