/*
 * Per-entity sync contract: true marks the operation treated, false keeps it for a retry.
 */
package app.sync.operation.handler;

import app.services.sync.SynchronizationOperation;

public interface OperationHandler {
    boolean push(SynchronizationOperation operation);

    boolean delete(SynchronizationOperation operation);
}
