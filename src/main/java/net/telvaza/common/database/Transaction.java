package net.telvaza.common.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.PooledConnection;

import net.telvaza.common.Factory;

/**
 * A transaction - atomic action on the database.
 * 
 */
public class Transaction <T, D extends Database> {
	private static final boolean DEBUG = false;

	private static final Logger LOGGER = Logger.getLogger(Transaction.class.getName());

	private final String name;
	private final ConnectionPool pool;
	private final Factory<D> factory;
	private final TransactionAction<T, D> action;

	/**
	 * Create a new {@link Transaction} that when invoked will ask the {@link ConnectionPool} for a connection, and then perform the specified {@link TransactionAction} within a transaction.
	 * 
	 * The {@link TransactionAction} will receive a {@link Database} object that it can query/update as per its requirements.
	 * 
	 * @param name
	 * @param pool
	 * @param factory
	 * @param action
	 */
	public Transaction(String name, ConnectionPool pool, Factory<D> factory, TransactionAction<T, D> action) {
		this.name = name;
		this.pool = pool;
		this.factory = factory;
		this.action = action;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder("SQLExec[").append(this.name).append("]").toString();
	}

	/**
	 * Perform the SQL transaction.
	 * @return The object returned by the {@link TransactionAction}
	 * @throws SQLException if something went wrong
	 */
	public final T action() throws SQLException {
		long time = System.currentTimeMillis();

		// May block until another transaction releases a connection when the pool is at its limit.
		PooledConnection pooled = pool.obtain();
		Connection conn;
		try {
			conn = pooled.getConnection();
		} catch (SQLException | RuntimeException e) {
			// Hand the pooled connection back so it isn't leaked
			pooled.close();
			throw e;
		}
		// Set only after exec returns normally, so any exception leads to rollback in the finally
		// block.
		boolean shouldCommit = false;
		T ret = null;
		try {
			// Create a database object
			D db = factory.createNew();

			// Pass it as part of the transaction
			db.setConnection(conn);

			// Perform the transaction
			ret = action.exec(db);

			// Make a note to commit the transaction
			shouldCommit = true;
		} catch (SQLException e) {
			throw e;
		} catch (RuntimeException e) {
			LOGGER.log(Level.WARNING, new StringBuilder("Transaction ").append(name).append(" failed").toString(), e);
			throw e;
		} catch (Throwable t) {
			LOGGER.log(Level.WARNING, new StringBuilder("Transaction ").append(name).append(" failed").toString(), t);
			// Checked exceptions other than SQLException are wrapped, since action() only declares
			// SQLException.
			throw new RuntimeException(t);
		} finally {
			try {
				if (shouldCommit) {
					// If commit throws, that SQLException replaces the result, but the inner
					// finally still returns the connection.
					conn.commit();

					if (DEBUG) {
						time = System.currentTimeMillis() - time;
						LOGGER.info(new StringBuilder(this.name).append(" completed in ").append(time).append("ms").toString());
					}
				} else {
					conn.rollback();
				}
			} finally {
				// Always runs, even when commit or rollback fails, so the slot is never lost to
				// this path.
				pooled.close();
			}
		}
		return ret;
	}
}
