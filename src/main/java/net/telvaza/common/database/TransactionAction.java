package net.telvaza.common.database;

import java.sql.SQLException;

/**
 * An action
 * 
 */
public interface TransactionAction<T, D extends Database> {

	/**
	 * Perform this action on the specified connection
	 * @param db
	 * @return A value
	 * @throws SQLException
	 */
	T exec(D db) throws SQLException;
}
