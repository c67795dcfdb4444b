/*
 * Stand-in for Realm Java 10's io.realm.RealmResults: the live answer of a RealmQuery. It runs its
 * query again when read after the store changed (and on every read inside a write transaction), so
 * it follows changes; iterators walk a snapshot. Change listeners run on the registering thread's
 * Looper after a commit that changed its rows or an object they link to.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> {
    final BaseRealm realm;
    private final Supplier<List<Object>> query;
    private List<Object> rows;
    private long evaluatedAt;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    Handler handler;
    private List<Object> delivered;

    RealmResults(BaseRealm realm, Supplier<List<Object>> query) {
        this.realm = realm;
        this.query = query;
    }

    private List<Object> rows() {
        realm.checkIfValid();
        long version = realm.store.version;
        if (rows == null || version != evaluatedAt || realm.isInTransaction()) {
            rows = query.get();
            evaluatedAt = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return (E) rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>((List<E>) rows())).iterator();
    }

    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.checkInTransaction();
        List<Object> current = rows();
        if (current.isEmpty()) return false;
        realm.store.deleteRows(new ArrayList<>(current));
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.checkIfValid();
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        if (handler == null) {
            handler = new Handler(looper);
            delivered = new ArrayList<>(rows());
            realm.store.observed.add(this);
        }
        listeners.add(listener);
    }

    /** On the listeners' Looper after a commit: calls them if the rows or what they link to changed. */
    void deliver(Set<Object> changed) {
        if (realm.isClosed() || !realm.store.observed.contains(this)) return;
        List<Object> now = new ArrayList<>(rows());
        boolean sameRows = now.size() == delivered.size();
        for (int i = 0; sameRows && i < now.size(); i++) sameRows = now.get(i) == delivered.get(i);
        delivered = now;
        if (sameRows && !realm.store.touches(now, changed)) return;
        for (RealmChangeListener<RealmResults<E>> listener : listeners) listener.onChange(this);
    }
}
