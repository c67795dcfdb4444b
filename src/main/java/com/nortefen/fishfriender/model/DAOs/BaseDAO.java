/*
 * Defines the identity and timestamp accessors shared by persisted records: a string primary key,
 * a server id, and created and updated times kept separately for server and local copies.
 */
package com.nortefen.fishfriender.model.DAOs;

import java.util.Date;

public interface BaseDAO {
	public void setPrimaryKeyStr(String id);
	public String getPrimaryKeyStr();

	public void setServerId(String id);
	public String getServerId();

	public void setServerCreatedAt(Date date);
	public Date getServerCreatedAt();

	public void setServerUpdatedAt(Date date);
	public Date getServerUpdatedAt();

	public void setLocalCreatedAt(Date date);
	public Date getLocalCreatedAt();

	public void setLocalUpdatedAt(Date date);
	public Date getLocalUpdatedAt();

}
