/*
 * Uses the grid, cube, pool, cache, binary stream and database classes one after another, printing
 * one result from each. Each step is independent of the others. The only shared setup is the
 * package registration before the binary round trip.
 */
package net.telvaza.common.example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvaza.common.ByteCube;
import net.telvaza.common.ByteGrid;
import net.telvaza.common.Cache;
import net.telvaza.common.FlushableMap;
import net.telvaza.common.SimplePool;
import net.telvaza.common.binary.BinaryInput;
import net.telvaza.common.binary.BinaryOutput;
import net.telvaza.common.binary.BinaryStream;
import net.telvaza.common.database.ConnectionPool;
import net.telvaza.common.database.Database;
import net.telvaza.common.database.IntColumn;
import net.telvaza.common.database.StringColumn;
import net.telvaza.common.database.Transaction;

/**
 * Uses the library as a caller would, and prints what it got.
 */
public class Example {

	/** The caller's own Database: one table of names */
	static class NameDatabase implements Database {
		Connection conn;

		@Override
		public void setConnection(Connection conn) {
			this.conn = conn;
		}

		/**
		 * Creates the table if needed, inserts one row, and reads the name back by id on the same
		 * connection, so the read sees the uncommitted insert.
		 */
		String addAndRead(IntColumn id, StringColumn name) throws java.sql.SQLException {
			try (PreparedStatement st = conn.prepareStatement("CREATE TABLE IF NOT EXISTS names (id INT PRIMARY KEY, name VARCHAR(50))")) {
				st.execute();
			}
			try (PreparedStatement st = conn.prepareStatement("INSERT INTO names VALUES (?, ?)")) {
				st.setInt(1, id.intValue());
				st.setString(2, name.stringValue());
				st.executeUpdate();
			}
			try (PreparedStatement st = conn.prepareStatement("SELECT name FROM names WHERE id = ?")) {
				st.setInt(1, id.intValue());
				try (ResultSet rs = st.executeQuery()) {
					rs.next();
					return StringColumn.read(rs, 1).stringValue();
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		ByteGrid grid = new ByteGrid(8, 8);
		grid.fill((byte) 7);
		grid.set(3, 3, (byte) 42);
		// The window is copied from origin (2, 2), so the cell set at (3, 3) would appear at (1,
		// 1), the window's centre: 3 - 2 = 1.
		ByteGrid window = grid.copy(2, 2, new ByteGrid(3, 3));
		System.out.println("grid window centre: " + window.get(1, 1));

		ByteCube cube = new ByteCube(4, 4, 4);
		cube.set(1, 2, 3, (byte) 9);
		// Offsets (1, 2, 2) taken from the cell set at (1, 2, 3) give (0, 0, 1), the cell printed
		// below.
		ByteCube part = cube.copy(1, 2, 2, new ByteCube(2, 2, 2));
		System.out.println("cube part (0, 0, 1): " + part.get(0, 0, 1));

		SimplePool<StringBuilder> pool = new SimplePool<>(StringBuilder::new);
		StringBuilder sb = pool.obtain();
		pool.release(sb);
		// == compares identity, so this prints whether the released builder itself came back.
		System.out.println("pool reuses its object: " + (pool.obtain() == sb));

		Map<String, Integer> store = new HashMap<>();
		store.put("apples", 3);
		// The map is backed by store, and its flush does nothing.
		Cache<String, Integer, Void> cache = new Cache<>(new FlushableMap<String, Integer, Void>() {
			@Override
			public Integer get(String key, Void context) {
				return store.get(key);
			}

			@Override
			public void put(String key, Integer value) {
				store.put(key, value);
			}

			@Override
			public void flush(Void context) {
			}
		});
		// get fetches 3 for apples from store, so 4 is put for pears.
		cache.put("pears", cache.get("apples", null) + 1);
		// Printing store before and after flush shows when the cached 4 reaches it.
		System.out.println("store before flush: " + store.get("pears"));
		cache.flush(null);
		System.out.println("store after flush: " + store.get("pears"));

		BinaryStream.addAllowedPackage("java");
		List<Object> list = new ArrayList<>();
		list.add("text");
		list.add(Map.of("n", 1));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the output before toByteArray is taken ensures that everything written is in
		// bytes.
		try (BinaryOutput out = new BinaryOutput(bytes)) {
			out.writeObject(list);
		}
		try (BinaryInput in = new BinaryInput(new ByteArrayInputStream(bytes.toByteArray()))) {
			System.out.println("binary round trip: " + in.readObject());
		}

		// A separate in-memory database named example, kept alive by DB_CLOSE_DELAY=-1 after its
		// connections close.
		ConnectionPool connections = new ConnectionPool("org.h2.Driver", "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1", 2);
		// The transaction's result is the name that addAndRead returns.
		String name = new Transaction<String, NameDatabase>("example", connections, NameDatabase::new,
				db -> db.addAndRead(new IntColumn(1), new StringColumn("Ada"))).action();
		System.out.println("database row: " + name);
		connections.cleanup();
	}

}
