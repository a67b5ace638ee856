package net.telvaza.common.database;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A wrapper for INT
 * 
 */
public final class IntColumn extends Column<Integer> {
	private static final long serialVersionUID = 1L;

	/**
	 * @param rs
	 * @param pos
	 * @return a new {@link IntColumn} constructed from the specified position in the {@link ResultSet}
	 * @throws SQLException
	 */
	public static IntColumn read(ResultSet rs, int pos) throws SQLException {
		IntColumn ret = new IntColumn();
		ret.fromResultSet(rs, pos);
		return ret;
	}

	/**
	 * Create an empty {@link IntColumn}
	 */
	public IntColumn() {
	}

	/**
	 * Create a new {@link IntColumn}
	 * @param value
	 */
	public IntColumn(int value) {
		set(value);
	}

	/**
	 * Create a new {@link IntColumn}
	 * @param value
	 */
	public IntColumn(Integer value) {
		set(value);
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#getType()
	 */
	@Override
	public int getType() {
		// Passed to setNull too, so NULL binds as INTEGER.
		return Types.INTEGER;
	}

	/**
	 * @return the value as an int
	 */
	public int intValue() {
		// Throws NullPointerException when the column holds SQL NULL; test isNull() first.
		return get().intValue();
	}

	/**
	 * Sets the value
	 * @param value
	 */
	public void set(int value) {
		set(Integer.valueOf(value));
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#fromResultSet(java.sql.ResultSet, int)
	 */
	@Override
	public void fromResultSet(ResultSet rs, int pos) throws SQLException {
		// getInt reports NULL as 0, so wasNull() must come right after it to tell a real 0 from
		// NULL.
		int val = rs.getInt(pos);
		if (rs.wasNull()) {
			set((Integer) null);
		} else {
			set(val);
		}
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#fromStatement(java.sql.CallableStatement, int)
	 */
	@Override
	public void fromStatement(CallableStatement cs, int pos) throws SQLException {
		// wasNull() refers to this getInt only if nothing else is read from cs in between.
		int val = cs.getInt(pos);
		if (cs.wasNull()) {
			set((Integer) null);
		} else {
			set(val);
		}
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#set(java.lang.Object)
	 */
	@Override
	public void set(Integer value) {
		super.setValue(value);
	}
}
