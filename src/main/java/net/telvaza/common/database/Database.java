package net.telvaza.common.database;

import java.sql.Connection;

/**
 * A trivial interface, for now
 * 
 */
public interface Database {

	/**
	 * Set the {@link Connection}
	 * @param conn
	 */
	void setConnection(Connection conn);
}
