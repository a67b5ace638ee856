package net.telvaza.common.database;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import net.telvaza.common.HexEncoder;

/**
 * A wrapper for BINARY
 * 
 */
public final class BinaryColumn extends Column<byte[]> {
	private static final long serialVersionUID = 1L;

	/**
	 * @param rs
	 * @param pos
	 * @return a new {@link BinaryColumn} constructed from the specified position in the {@link ResultSet}
	 * @throws SQLException
	 */
	public static BinaryColumn read(ResultSet rs, int pos) throws SQLException {
		// The new column starts null, so a SQL NULL read here leaves isNull() true rather than
		// holding a stale value.
		BinaryColumn ret = new BinaryColumn();
		ret.fromResultSet(rs, pos);
		return ret;
	}

	/**
	 * Create an empty {@link BinaryColumn}
	 */
	public BinaryColumn() {
	}

	/**
	 * Create a new {@link BinaryColumn}
	 * @param value
	 */
	public BinaryColumn(byte[] value) {
		set(value);
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#getType()
	 */
	@Override
	public int getType() {
		// toStatement passes this type to both setNull and setObject, so a null value is still
		// bound as BINARY.
		return Types.BINARY;
	}

	/**
	 * @return the value as a hex string
	 */
	public String stringValue() {
		// Called on a null value this hands null to HexEncoder.encode; check isNull() first where
		// NULL is possible.
		return HexEncoder.encode(get());
	}

	@Override
	public void fromResultSet(ResultSet rs, int pos) throws SQLException {
		set(rs.getBytes(pos));
	}

	@Override
	public void fromStatement(CallableStatement st, int pos) throws SQLException {
		set(st.getBytes(pos));
	}

	/* (non-Javadoc)
	 * @see net.telvaza.common.database.Column#set(java.lang.Object)
	 */
	@Override
	public void set(byte[] value) {
		// Stores the array reference as given, so later changes to the caller's array show through
		// this column.
		super.setValue(value);
	}
}
