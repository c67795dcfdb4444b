/*
 * Stand-in for Realm Java 10's io.realm.BaseRealm, the common part of Realm and DynamicRealm: an
 * instance bound to its thread and to one in-memory store (RealmStore), with write transactions.
 * One write transaction at a time per store (beginTransaction waits for another thread's); a
 * cancelled transaction is rolled back.
 */
package io.realm;

import java.io.Closeable;
import java.util.Set;

public abstract class BaseRealm implements Closeable {
    final RealmStore store;
    final RealmConfiguration configuration;
    final Thread thread = Thread.currentThread();
    boolean closed;
    private boolean inTransaction;

    BaseRealm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + store.path);
        }
        store.writeLock.lock();
        inTransaction = true;
        store.begin();
    }

    public void commitTransaction() {
        checkIfValid();
        checkInTransaction();
        Set<Object> changed;
        try {
            changed = store.commit();
        } catch (RuntimeException e) {
            store.rollback(); // a linked object that could not be stored fails the whole commit
            throw e;
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
        store.notifyChanged(changed);
    }

    public void cancelTransaction() {
        checkIfValid();
        checkInTransaction();
        try {
            store.rollback();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    public boolean isInTransaction() {
        checkIfValid();
        return inTransaction;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes this instance: a transaction left open is cancelled, its change listeners are dropped. */
    void closeInstance() {
        if (inTransaction) cancelTransaction();
        closed = true;
        store.observed.removeIf(results -> results.realm == this);
    }
}
