package net.telvaza.common.database;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A wrapper for BOOLEAN
 * 
 */
public final class BooleanColumn extends Column<Boolean> {
	private static final long serialVersionUID = 1L;

	/**
	 * @param rs
	 * @param pos
	 * @return a new {@link BooleanColumn} constructed from the specified position in the {@link ResultSet}
	 * @throws SQLException
	 */
	public static BooleanColumn read(ResultSet rs, int pos) throws SQLException {
		BooleanColumn ret = new BooleanColumn();
		ret.fromResultSet(rs, pos);
		return ret;
	}

	/**
	 * Create an empty {@link BooleanColumn}
	 */
	public BooleanColumn() {
	}

	/**
	 * Create a new {@link BooleanColumn}
	 * @param value
	 */
	public BooleanColumn(boolean value) {
		set(value);
	}

	/**
	 * Create a new {@link BooleanColumn}
	 * @param value
	 */
	public BooleanColumn(Boolean value) {
		set(value);
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#getType()
	 */
	@Override
	public int getType() {
		// Used by toStatement for setNull as well as setObject, so NULL binds as BOOLEAN.
		return Types.BOOLEAN;
	}

	/**
	 * @return the value as a boolean
	 */
	public boolean booleanValue() {
		// Unboxing throws NullPointerException when the column holds SQL NULL; check isNull()
		// first.
		return get().booleanValue();
	}

	/**
	 * Sets the value
	 * @param value
	 */
	public void set(boolean value) {
		set(Boolean.valueOf(value));
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#fromResultSet(java.sql.ResultSet, int)
	 */
	@Override
	public void fromResultSet(ResultSet rs, int pos) throws SQLException {
		// getBoolean reports NULL as false, so wasNull() must be checked straight after this read
		// and before any other getter on rs.
		boolean val = rs.getBoolean(pos);
		if (rs.wasNull()) {
			set((Boolean) null);
		} else {
			set(val);
		}
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#fromStatement(java.sql.CallableStatement, int)
	 */
	@Override
	public void fromStatement(CallableStatement cs, int pos) throws SQLException {
		// Same rule as fromResultSet: wasNull() only reflects the last getter called on cs, so it
		// must follow this read directly.
		boolean val = cs.getBoolean(pos);
		if (cs.wasNull()) {
			set((Boolean) null);
		} else {
			set(val);
		}
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#set(java.lang.Object)
	 */
	@Override
	public void set(Boolean value) {
		super.setValue(value);
	}
}
