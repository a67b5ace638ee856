package net.telvaza.common.database;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A column.
 * 
 */
public abstract class Column<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null stands for SQL NULL throughout; equals, hashCode, toString and toStatement all test for
	 * it.
	 */
	private T value;

	/**
	 * Initialises this column from a {@link ResultSet}
	 * @param rs The {@link ResultSet} to read from
	 * @param pos The position of the value within the {@link ResultSet}
	 * @throws SQLException
	 */
	public abstract void fromResultSet(ResultSet rs, int pos) throws SQLException;

	/**
	 * Initialises this column from a {@link CallableStatement}
	 * @param st The {@link CallableStatement} to read from
	 * @param pos The position of the value within the {@link CallableStatement}
	 * @throws SQLException
	 */
	public abstract void fromStatement(CallableStatement st, int pos) throws SQLException;

	/**
	 * Sets the value of the specified {@link CallableStatement}
	 * @param st The {@link CallableStatement} to set
	 * @param pos The position in the {@link CallableStatement} to set
	 * @throws SQLException
	 */
	public final void toStatement(CallableStatement st, int pos) throws SQLException {
		// NULL is bound with setNull and the subclass's type code, because setObject cannot infer
		// a type from a null value.
		if (isNull()) {
			st.setNull(pos, getType());
		} else {
			st.setObject(pos, toJDBC(), getType());
		}
	}

	/**
	 * If the class is not natively usable by JDBC then subclasses should
	 * override this method to convert their internal representation into a
	 * JDBC type.
	 * 
	 * @return the value as a JDBC type
	 */
	protected Object toJDBC() throws SQLException {
		return value;
	}

	/**
	 * @return the type of this column (See {@link java.sql.Types})
	 */
	public abstract int getType();

	/**
	 * @return Whether the value is NULL
	 */
	public final boolean isNull() {
		return (this.value == null);
	}

	/**
	 * @return Return the wrapped value
	 */
	public final T get() {
		return this.value;
	}

	/**
	 * Sets the wrapped value
	 * @param value The value to set
	 */
	@SuppressWarnings("unchecked")
	protected final void setValue(Object value) {
		// Unchecked cast: subclasses must only pass values of T, or a ClassCastException surfaces
		// later at a use of get().
		this.value = (T) value;
	}

	/**
	 * Sets the wrapped value
	 * @param value The value to set
	 */
	public abstract void set(T value);

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		// Null never equals anything
		if (this.value == null) {
			// Mirrors SQL semantics, so a null column is not even equal to itself and breaks the
			// reflexive rule of equals; keep null columns out of hash sets and maps.
			return false;
		}
		if (obj instanceof Column) {
			Column<?> c = (Column<?>) obj;
			// Nor does this
			if (c.value == null) {
				return false;
			}
			// Columns of different subclasses compare equal when their wrapped values do. For
			// BinaryColumn this is array identity, so two arrays with the same bytes are not
			// equal.
			return this.value.equals(c.value);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		if (this.value == null) {
			// Null columns of one class share a hash, which stays consistent since they never
			// compare equal anyway.
			return getClass().hashCode();
		}
		return this.value.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// NULL prints as an empty string, so it cannot be told from an empty VARCHAR in output.
		return (this.value == null) ? "" : this.value.toString();
	}
}
