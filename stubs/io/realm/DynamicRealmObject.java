/*
 * Stand-in for Realm Java 10's io.realm.DynamicRealmObject: an object read and written by field
 * name. A row of a class made through RealmSchema holds its values itself; for a class stored as
 * model objects it is a view of the model instance.
 */
package io.realm;

import io.realm.RealmStore.Column;
import io.realm.RealmStore.Kind;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject extends RealmObject {
    final String className;
    private final RealmObject target;          // model instance viewed, or null for a dynamic row
    final Map<String, Object> values;          // a dynamic row's values by field name

    DynamicRealmObject(RealmStore store, String className, Object target) {
        this.className = className;
        this.target = (RealmObject) target;
        this.values = target == null ? new HashMap<>() : null;
        this.proxyStore = store;
    }

    @Override
    RealmObject row() {
        return target != null ? target : this;
    }

    private Column column(String fieldName) {
        RealmStore.Table table = proxyStore.tables.get(className);
        if (table == null || row().proxyDeleted) {
            throw new IllegalStateException("The object has been deleted or its class removed.");
        }
        return table.column(fieldName);
    }

    public void set(String fieldName, Object value) {
        Column c = column(fieldName);
        proxyStore.checkWritable();
        Object v;
        if (c.kind == Kind.LIST) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is a list.");
        } else if (c.kind == Kind.OBJECT) {
            v = value instanceof RealmObject ? ((RealmObject) value).row() : value;
            if (v != null && ((RealmObject) v).proxyStore != proxyStore) {
                throw new IllegalArgumentException("Cannot link to an object that is not in this Realm.");
            }
        } else {
            v = RealmStore.coerce(value, c.kind, c.field == null ? null : c.field.getType(), c.nullable);
        }
        synchronized (proxyStore) {
            c.set(row(), v);
            proxyStore.version++;
        }
    }

    public String getString(String fieldName) {
        Column c = column(fieldName);
        if (c.kind != Kind.STRING) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a String.");
        }
        return (String) c.get(row());
    }

    public void setString(String fieldName, String value) {
        if (column(fieldName).kind != Kind.STRING) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a String.");
        }
        set(fieldName, value);
    }
}
