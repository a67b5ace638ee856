package net.telvaza.common.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;

/**
 * A Pool of connections.
 * 
 * Call {@link #cleanup()} at the end to stop the idle connection cleaner. 
 */
public class ConnectionPool {
	private static final Logger LOGGER = Logger.getLogger(ConnectionPool.class.getName());

	/**
	 * The cleaner wakes every 10 s and closes connections idle for at least 10 s, so an idle
	 * connection lives roughly 10 to 20 s.
	 */
	private static final long POOL_CLEANER_INTERVAL = 10 * 1000;
	private static final long IDLE_TIMEOUT = 10 * 1000;

	/**
	 * Connection wrapper used for storing in the wait queue
	 */
	private class TimeoutConnection {
		long timeReleased;
		PooledConnection actualConnection;

		TimeoutConnection(PooledConnection conn) {
			this.actualConnection = conn;
			this.timeReleased = System.currentTimeMillis();
		}
	}

	/**
	 * Connection pool cleaner
	 */
	private class PoolCleaner extends Thread {
		final AtomicBoolean finished = new AtomicBoolean();

		PoolCleaner() {
			super("DB Connection Pool Cleaner");
			// Daemon, so a forgotten cleanup() does not keep the JVM alive.
			setDaemon(true);
		}

		void finish() {
			finished.set(true);
		}

		@Override
		public void run() {
			while (!finished.get()) {
				try {
					// An interrupt only cuts the sleep short; the loop ends only through finish(),
					// which takes effect after the current sleep.
					sleep(POOL_CLEANER_INTERVAL);
				} catch (InterruptedException e) {
				}

				while (true) {
					// The queue is FIFO, so the head is the oldest release; once it is young
					// enough, all later ones are too.
					TimeoutConnection conn = available.peek();
					if (conn == null) {
						LOGGER.finest("No idle connections are available");
						break;
					}

					long idleTime = System.currentTimeMillis() - conn.timeReleased;

					if (idleTime < IDLE_TIMEOUT) {
						break;
					}

					LOGGER.finest(new StringBuilder("Found a connection that was idle for ").append(idleTime).append("ms").toString());

					// look for a connection to kill
					// Between peek and remove, obtain() may grab the head; remove() then finds
					// nothing and leaves every other entry in the queue.
					if (available.remove(conn)) {
						LOGGER.finer(new StringBuilder("Disconnected a connection that was idle for ").append(idleTime).append("ms").toString());
						// The wrapper is dropped rather than requeued, and disconnect()
						// decrements inUse so obtain() may create a replacement.
						conn.actualConnection.disconnect();
					} else {
						LOGGER.finest("...but the connection was taken before we disconnected it");
					}
				}
			}
		}
	}

	/**
	 * A pooled connection
	 */
	private class PooledConnection implements javax.sql.PooledConnection {
		private Connection conn;

		PooledConnection() {
		}

		/**
		 * Disconnects the connection
		 */
		void disconnect() {
			try {
				conn.close();
			} catch (Throwable t) {
				LOGGER.info(new StringBuilder("Connection ").append(conn).append(" couldn't be closed (").append(t).append(") - never mind").toString());
			}
			this.conn = null;
			// Frees one slot of the maxConnections budget counted in obtain().
			inUse.decrementAndGet();
		}

		/* (non-Javadoc)
		 * @see javax.sql.PooledConnection#removeStatementEventListener(javax.sql.StatementEventListener)
		 */
		@Override
		public void removeStatementEventListener(StatementEventListener listener) {
			// NOP
		}

		/* (non-Javadoc)
		 * @see javax.sql.PooledConnection#removeConnectionEventListener(javax.sql.ConnectionEventListener)
		 */
		@Override
		public void removeConnectionEventListener(ConnectionEventListener listener) {
			// NOP
		}

		/* (non-Javadoc)
		 * @see javax.sql.PooledConnection#getConnection()
		 */
		@Override
		public Connection getConnection() throws SQLException {
			for (;;) {
				// Create a new connection if necessary
				if (conn == null) {
					LOGGER.fine("Creating a new connection to the database");
					this.conn = DriverManager.getConnection(url, props);
					LOGGER.fine("Created a new connection to the database");
					// Every transaction runs with auto-commit off, so Transaction must commit or
					// roll back explicitly.
					this.conn.setAutoCommit(false);
					this.conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
				}

				// Test whether the connection is any good
				try {
					// The rollback doubles as a liveness check and clears any leftover uncommitted
					// work from the previous user.
					this.conn.rollback();
					return this.conn;
				} catch (Exception e) {
					LOGGER.info(new StringBuilder("Connection ").append(conn).append(" appears to be duff (").append(e).append(") - we'll get another one").toString());
					try {
						// A broken connection is closed and rebuilt in the same loop without
						// changing inUse, because this wrapper keeps its slot.
						conn.close();
					} catch (Throwable t) {
						LOGGER.info(new StringBuilder("Connection ").append(conn).append(" couldn't be closed (").append(t).append(") - never mind").toString());
					}
					conn = null;
				}
			}
		}

		/* (non-Javadoc)
		 * @see javax.sql.PooledConnection#close()
		 */
		@Override
		public void close() throws SQLException {
			// Returning to the pool does not close the JDBC connection; it is reused or later
			// closed by the cleaner. Calling close twice would queue the wrapper twice.
			available.add(new TimeoutConnection(this));
		}

		/* (non-Javadoc)
		 * @see javax.sql.PooledConnection#addStatementEventListener(javax.sql.StatementEventListener)
		 */
		@Override
		public void addStatementEventListener(StatementEventListener listener) {
			//NOP
		}

		/* (non-Javadoc)
		 * @see javax.sql.PooledConnection#addConnectionEventListener(javax.sql.ConnectionEventListener)
		 */
		@Override
		public void addConnectionEventListener(ConnectionEventListener listener) {
			// NOP
		}
	}

	private final AtomicInteger inUse = new AtomicInteger();
	private final int maxConnections;
	private final String url;
	private final BlockingQueue<TimeoutConnection> available;
	private final Properties props;
	private final PoolCleaner cleaner = new PoolCleaner();

	/**
	 * Creates the pool, and defaults application name and user name to <code>null</code>
	 * @param driver The driver class
	 * @param url The URL to connect to
	 * @param maxConnections The maximum number of connections to allow
	 * @throws Exception
	 */
	public ConnectionPool(String driver, String url, int maxConnections) throws Exception {
		this(driver, url, maxConnections, null, null);
	}

	/**
	 * Creates the pool
	 * @param driver The driver class
	 * @param url The URL to connect to
	 * @param maxConnections The maximum number of connections to allow
	 * @param applicationName The name of this application
	 * @param userName The name of the user connecting
	 * @throws Exception
	 */
	public ConnectionPool(String driver, String url, int maxConnections, String applicationName, String userName) throws Exception {
		this.url = url;
		this.maxConnections = maxConnections;

		// Capacity equals maxConnections, matching the most wrappers that can exist at once; fair
		// ordering serves waiting obtain() calls in turn.
		this.available = new ArrayBlockingQueue<TimeoutConnection>(maxConnections, true);
		this.props = new Properties();

		LOGGER.config(new StringBuilder("Attempting to register JDBC driver ").append(driver).toString());
		try {
			// Loading the class lets the driver register itself with DriverManager, which
			// getConnection relies on.
			Class.forName(driver).newInstance();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, new StringBuilder("Failed to register JDBC driver ").append(driver).toString(), e);
			throw e;
		}

		this.cleaner.start();

		LOGGER.config(new StringBuilder("Created a connection pool with ").append(maxConnections).append(" max. connections for ").append(applicationName).append("/").append(userName).toString());
	}

	/**
	 * Obtain a pooled connection. It's vital that you call {@link PooledConnection#close()} on this object otherwise no more connections will be available!
	 * @return Obtain a pooled connection
	 */
	public PooledConnection obtain() {
		// Below the limit a new wrapper is made even when idle ones sit in the queue, so reuse
		// happens only at the limit. The count is checked and raised in one atomic step, so
		// concurrent callers never exceed maxConnections.
		if (inUse.getAndUpdate(n -> n < maxConnections ? n + 1 : n) >= maxConnections) {
			LOGGER.finest(new StringBuilder("Max connections (").append(maxConnections).append(") reached - waiting...").toString());
			try {
				// Blocks until some caller releases a connection; the slot passes over without
				// touching inUse.
				return available.take().actualConnection;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new RuntimeException(e);
			}
		}
		return new PooledConnection();
	}

	/**
	 * Cleanup the pool by telling the idle connection cleaner to stop.
	 */
	public void cleanup() {
		// Only stops the cleaner after its current sleep; queued connections are not closed.
		cleaner.finish();
	}
}
