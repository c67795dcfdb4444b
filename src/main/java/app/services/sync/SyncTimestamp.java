/*
 * Realm model holding one sync marker date per string key. FetchSyncService reads it by primary
 * key and upserts it. The public accessors route through realmGet$ and realmSet$, so a managed
 * proxy overriding those methods reads and writes the database instead of the plain fields.
 */
package app.services.sync;

import io.realm.RealmObject;
import io.realm.app_services_sync_SyncTimestampRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class SyncTimestamp extends RealmObject implements app_services_sync_SyncTimestampRealmProxyInterface {
  @Override
  public Date realmGet$timestamp() {
    return timestamp;
  }
  @Override
  public void realmSet$timestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Reads the same field that realmGet$timestamp() returns.
   */
  public Date getTimestamp() {
    return realmGet$timestamp();
  }
  
  public void setTimestamp(Date timestamp) {
    realmSet$timestamp(timestamp);
  }
  
  @PrimaryKey
  private String primaryKeyStr;

  /**
   * No-argument constructor used by Realm when it builds instances itself.
   */
  public SyncTimestamp() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * Used by saveSyncMarker; the key chooses which marker the row holds.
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
