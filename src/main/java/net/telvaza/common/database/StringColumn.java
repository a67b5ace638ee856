package net.telvaza.common.database;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A wrapper for VARCHAR
 * 
 */
public final class StringColumn extends Column<String> {
	private static final long serialVersionUID = 1L;

	/**
	 * @param rs
	 * @param pos
	 * @return a new {@link StringColumn} constructed from the specified position in the {@link ResultSet}
	 * @throws SQLException
	 */
	public static StringColumn read(ResultSet rs, int pos) throws SQLException {
		StringColumn ret = new StringColumn();
		ret.fromResultSet(rs, pos);
		return ret;
	}

	/**
	 * Create an empty {@link StringColumn}
	 */
	public StringColumn() {
	}

	/**
	 * Create a new {@link StringColumn}
	 * @param value
	 */
	public StringColumn(String value) {
		set(value);
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#getType()
	 */
	@Override
	public int getType() {
		// Passed to setNull too, so NULL binds as VARCHAR.
		return Types.VARCHAR;
	}

	/**
	 * @return the value as a string
	 */
	public String stringValue() {
		// Throws NullPointerException on SQL NULL, unlike toString() which gives an empty string.
		return get().toString();
	}

	@Override
	public void fromResultSet(ResultSet rs, int pos) throws SQLException {
		set(rs.getString(pos));
	}

	@Override
	public void fromStatement(CallableStatement cs, int pos) throws SQLException {
		set(cs.getString(pos));
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#set(java.lang.Object)
	 */
	@Override
	public void set(String value) {
		super.setValue(value);
	}
}
