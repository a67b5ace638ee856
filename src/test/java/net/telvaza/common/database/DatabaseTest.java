/*
 * Tests ConnectionPool, Transaction and the column types against an in-memory H2 database. Before
 * each test, a fresh pool resets the items table, and after each test the pool is cleaned up. Most
 * tests go through run, which wraps a lambda in a Transaction whose Database is a Counter. The
 * pool tests call obtain and close directly to check which PooledConnection objects come back.
 */
package net.telvaza.common.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.PooledConnection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatabaseTest {

	/** The caller's Database: counts the rows of one table */
	static class Counter implements Database {
		/**
		 * Set through setConnection, and used by insert, count and the tests' own statements.
		 */
		Connection conn;

		@Override
		public void setConnection(Connection conn) {
			this.conn = conn;
		}

		void insert(int id) throws SQLException {
			try (CallableStatement st = conn.prepareCall("INSERT INTO items (id) VALUES (?)")) {
				new IntColumn(id).toStatement(st, 1);
				st.executeUpdate();
			}
		}

		long count() throws SQLException {
			try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM items")) {
				rs.next();
				// COUNT(*) is read as a LongColumn, so count returns its long value.
				return LongColumn.read(rs, 1).longValue();
			}
		}
	}

	private ConnectionPool pool;

	@BeforeEach
	void createPool() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named H2 database alive while no connection is open, so the
		// table persists between the pool's connections and across tests; dropping and recreating
		// it here resets each test's state.
		pool = new ConnectionPool("org.h2.Driver", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1", 1, "tests", null);
		PooledConnection pooled = pool.obtain();
		try (Statement st = pooled.getConnection().createStatement()) {
			st.execute("DROP TABLE IF EXISTS items");
			st.execute("CREATE TABLE items (id INT PRIMARY KEY, bin VARBINARY(8), flag BOOLEAN, n BIGINT, s VARCHAR(20))");
			pooled.getConnection().commit();
		}
		// Closing the wrapper hands it back to the pool, as the next test shows with assertSame.
		pooled.close();
	}

	@AfterEach
	void endPool() {
		pool.cleanup();
	}

	private <T> T run(TransactionAction<T, Counter> action) throws SQLException {
		// action() runs the lambda against a new Counter and returns its result.
		return new Transaction<>("test", pool, Counter::new, action).action();
	}

	@Test
	void poolHandsBackTheConnectionThatWasClosed() throws Exception {
		PooledConnection first = pool.obtain();
		Connection conn = first.getConnection();
		first.close();
		PooledConnection second = pool.obtain();
		// The wrapper obtained after close is the very same object, and it still wraps the same
		// Connection.
		assertSame(first, second);
		assertSame(conn, second.getConnection());
		second.close();
	}

	@Test
	void poolHandsOutNoMoreWrappersThanItsLimitToConcurrentCallers() throws Exception {
		// Fresh pools with a limit of one, each asked by two threads at the same moment
		ConnectionPool[] pools = new ConnectionPool[1000];
		for (int i = 0; i < pools.length; i++) {
			pools[i] = new ConnectionPool("org.h2.Driver", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1", 1);
		}
		Set<PooledConnection> handedOut = ConcurrentHashMap.newKeySet();
		AtomicInteger arrived = new AtomicInteger();
		Callable<Void> work = () -> {
			for (ConnectionPool shared : pools) {
				// Waits until the other thread has reached the same pool
				int n = arrived.incrementAndGet();
				// Pairs the two threads per pool: the first to arrive gets an odd n, for example
				// 1, and spins until arrived reaches 2; the second gets n = 2 and passes at once.
				// On the next pool they get 3 and 4.
				while (arrived.get() < n + n % 2) {
					Thread.onSpinWait();
				}
				PooledConnection pooled = shared.obtain();
				handedOut.add(pooled);
				pooled.close();
			}
			return null;
		};
		ExecutorService threads = Executors.newFixedThreadPool(2);
		try {
			for (Future<Void> result : threads.invokeAll(List.of(work, work), 60, TimeUnit.SECONDS)) {
				// get rethrows any failure from a worker; a task that outlived the 60-second limit
				// was cancelled, so get throws instead of passing silently.
				result.get();
			}
		} finally {
			threads.shutdownNow();
			for (ConnectionPool shared : pools) {
				shared.cleanup();
			}
		}
		// Both threads of a pool must have got the same wrapper, since the set drops duplicates; a
		// pool that handed out two at once would push the size above 1000.
		assertEquals(pools.length, handedOut.size());
	}

	@Test
	void transactionCommitsOnReturnAndRollsBackOnFailure() throws SQLException {
		assertEquals(Long.valueOf(1), run(db -> {
			db.insert(1);
			return db.count();
		}));
		// Inserting id 1 again breaks the primary key; the row with id 2 inserted first in the
		// same transaction must not survive, as the final count checks.
		assertThrows(SQLException.class, () -> run(db -> {
			db.insert(2);
			db.insert(1);
			return null;
		}));
		// An unchecked exception reaches the caller as it is, with its message kept.
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> run(db -> {
			db.insert(3);
			throw new IllegalStateException("stop");
		}));
		assertEquals("stop", e.getMessage());
		assertEquals(Long.valueOf(1), run(Counter::count));
	}

	@Test
	void columnsWriteAndReadBackValuesAndNulls() throws SQLException {
		byte[] bytes = { 0x0f, (byte) 0xa0 };
		run(db -> {
			try (CallableStatement st = db.conn.prepareCall("INSERT INTO items VALUES (?, ?, ?, ?, ?)")) {
				new IntColumn(1).toStatement(st, 1);
				new BinaryColumn(bytes).toStatement(st, 2);
				new BooleanColumn(false).toStatement(st, 3);
				// 1L << 40 is 1099511627776, beyond int range, so this checks that the BIGINT
				// column keeps all 64 bits.
				new LongColumn(1L << 40).toStatement(st, 4);
				new StringColumn("text").toStatement(st, 5);
				st.executeUpdate();
				new IntColumn(2).toStatement(st, 1);
				// The no-argument constructors write SQL NULL, which the second row's reads
				// confirm.
				new BinaryColumn().toStatement(st, 2);
				new BooleanColumn().toStatement(st, 3);
				new LongColumn().toStatement(st, 4);
				new StringColumn().toStatement(st, 5);
				st.executeUpdate();
			}
			try (Statement st = db.conn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM items ORDER BY id")) {
				rs.next();
				// Reading the same column twice works, and stringValue gives the bytes as
				// lowercase hex, 0x0f and 0xa0 giving "0fa0".
				assertEquals("0fa0", BinaryColumn.read(rs, 2).stringValue());
				assertArrayEquals(bytes, BinaryColumn.read(rs, 2).get());
				assertFalse(BooleanColumn.read(rs, 3).booleanValue());
				assertFalse(BooleanColumn.read(rs, 3).isNull());
				assertEquals(1L << 40, LongColumn.read(rs, 4).longValue());
				assertEquals(new StringColumn("text"), StringColumn.read(rs, 5));
				rs.next();
				assertTrue(BinaryColumn.read(rs, 2).isNull());
				assertTrue(BooleanColumn.read(rs, 3).isNull());
				assertTrue(LongColumn.read(rs, 4).isNull());
				assertTrue(StringColumn.read(rs, 5).isNull());
				// Two null StringColumns do not compare equal.
				assertNotEquals(StringColumn.read(rs, 5), StringColumn.read(rs, 5));
			}
			return null;
		});
	}

	@Test
	void columnsReadOutParametersOfACall() throws SQLException {
		run(db -> {
			// JDBC escape syntax: parameter 1 is the function's return value and parameter 2 its
			// argument.
			try (CallableStatement st = db.conn.prepareCall("{? = CALL ABS(?)}")) {
				st.registerOutParameter(1, Types.INTEGER);
				new IntColumn(-7).toStatement(st, 2);
				st.execute();
				IntColumn out = new IntColumn();
				out.fromStatement(st, 1);
				assertEquals(7, out.intValue());
				// ABS(NULL) yields NULL, so reusing out must replace the earlier 7 with a null.
				new IntColumn().toStatement(st, 2);
				st.execute();
				out.fromStatement(st, 1);
				assertTrue(out.isNull());
			}
			return null;
		});
	}

}
