package app.services.sync;

import io.realm.RealmObject;
import io.realm.f2;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * One row per sync marker, keyed by primaryKeyStr. A missing row or a null timestamp is read by
 * FetchSyncService as the epoch.
 */
public class SyncTimestamp extends RealmObject implements f2 {
  @Override
  public Date q() {
    return timestamp;
  }
  @Override
  public void f(Date timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Reads the same field that q() returns.
   */
  public Date getTimestamp() {
    return q();
  }
  
  public void setTimestamp(Date timestamp) {
    f(timestamp);
  }
  
  private String primaryKeyStr;

  public SyncTimestamp() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * Sets the key through the accessor.
   */
  public SyncTimestamp(String primaryKeyStr) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$primaryKeyStr(primaryKeyStr);
  }

  private Date timestamp;

  @Override
  public String realmGet$primaryKeyStr() {
    return primaryKeyStr;
  }

  @Override
  public void realmSet$primaryKeyStr(String primaryKeyStr) {
    this.primaryKeyStr = primaryKeyStr;
  }

}
