package net.telvaza.common.database;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A wrapper for BIGINT
 * 
 */
public final class LongColumn extends Column<Long> {
	private static final long serialVersionUID = 1L;

	/**
	 * @param rs
	 * @param pos
	 * @return a new {@link LongColumn} constructed from the specified position in the {@link ResultSet}
	 * @throws SQLException
	 */
	public static LongColumn read(ResultSet rs, int pos) throws SQLException {
		LongColumn ret = new LongColumn();
		ret.fromResultSet(rs, pos);
		return ret;
	}

	/**
	 * Create an empty {@link LongColumn}
	 */
	public LongColumn() {
	}

	/**
	 * Create a new {@link LongColumn}
	 * @param value
	 */
	public LongColumn(long value) {
		set(value);
	}

	/**
	 * Create a new {@link LongColumn}
	 * @param value
	 */
	public LongColumn(Long value) {
		set(value);
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#getType()
	 */
	@Override
	public int getType() {
		// Passed to setNull too, so NULL binds as BIGINT.
		return Types.BIGINT;
	}

	/**
	 * @return the value as a long
	 */
	public long longValue() {
		// Throws NullPointerException when the column holds SQL NULL; test isNull() first.
		return get().longValue();
	}

	/**
	 * Sets the value
	 * @param value
	 */
	public void set(long value) {
		set(Long.valueOf(value));
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#fromResultSet(java.sql.ResultSet, int)
	 */
	@Override
	public void fromResultSet(ResultSet rs, int pos) throws SQLException {
		// getLong reports NULL as 0, so wasNull() must follow immediately to tell a real 0 from
		// NULL.
		long val = rs.getLong(pos);
		if (rs.wasNull()) {
			set((Long) null);
		} else {
			set(val);
		}
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#fromStatement(java.sql.CallableStatement, int)
	 */
	@Override
	public void fromStatement(CallableStatement cs, int pos) throws SQLException {
		// wasNull() refers to this getLong only if nothing else is read from cs in between.
		long val = cs.getLong(pos);
		if (cs.wasNull()) {
			set((Long) null);
		} else {
			set(val);
		}
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#set(java.lang.Object)
	 */
	@Override
	public void set(Long value) {
		super.setValue(value);
	}
}
