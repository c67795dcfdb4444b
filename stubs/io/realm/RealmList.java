/*
 * Stand-in for Realm Java 10's io.realm.RealmList. Unmanaged (new RealmList<>(), as Gson makes it)
 * it is a plain list. Managed, it is the list field of a stored object: changes need a write
 * transaction, unmanaged objects added to it are copied into the store (by primary key when the
 * class has one), deleted objects leave it, iterators walk a snapshot, and sort()/where() query its
 * elements.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class RealmList<E> extends AbstractList<E> {
    final transient ArrayList<E> items = new ArrayList<>();
    transient RealmStore store;           // null while unmanaged
    transient Object owner;
    transient RealmStore.Column column;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int location, E object) {
        if (store == null) return items.set(location, object);
        synchronized (store) {
            store.checkWritable();
            E previous = items.set(location, (E) store.adoptElement(this, object));
            store.version++;
            return previous;
        }
    }

    @Override
    public void add(int location, E object) {
        modCount++;
        if (store == null) {
            items.add(location, object);
            return;
        }
        synchronized (store) {
            store.checkWritable();
            items.add(location, (E) store.adoptElement(this, object));
            store.version++;
        }
    }

    @Override
    public E remove(int location) {
        modCount++;
        if (store == null) return items.remove(location);
        synchronized (store) {
            store.checkWritable();
            store.version++;
            return items.remove(location);
        }
    }

    @Override
    public void clear() {
        modCount++;
        if (store == null) {
            items.clear();
            return;
        }
        synchronized (store) {
            store.checkWritable();
            items.clear();
            store.version++;
        }
    }

    @Override
    public Iterator<E> iterator() {
        if (store == null) return super.iterator();
        Object[] snapshot = items.toArray();
        return new Iterator<E>() {
            private int next;
            private Object last;

            @Override
            public boolean hasNext() {
                return next < snapshot.length;
            }

            @Override
            public E next() {
                if (next >= snapshot.length) throw new NoSuchElementException();
                last = snapshot[next++];
                return (E) last;
            }

            @Override
            public void remove() {
                if (last == null) throw new IllegalStateException();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) == last) {
                        RealmList.this.remove(i);
                        break;
                    }
                }
                last = null;
            }
        };
    }

    private void checkManaged() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
    }

    public RealmQuery<E> where() {
        checkManaged();
        Realm realm = store.currentRealm();
        realm.checkIfValid();
        return new RealmQuery<>(realm, store.tableFor(column), this, false);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    /** Deletes the list's objects from the store (which also empties the list). */
    public boolean deleteAllFromRealm() {
        checkManaged();
        store.checkWritable();
        if (items.isEmpty()) return false;
        store.deleteRows(new ArrayList<>(items));
        return true;
    }
}
