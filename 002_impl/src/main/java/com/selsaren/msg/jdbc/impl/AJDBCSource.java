package com.selsaren.msg.jdbc.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a query on a JDBC connection and turns each row of its result into one record.
 *
 * @param <T> the type of the records
 */
public abstract class AJDBCSource<T>
{
	/**
	 * Runs the given SQL, its values passed as parameters, and builds one record per row.
	 *
	 * @param connection the connection to run the query on
	 * @param sql the query, with a {@code ?} for each parameter
	 * @param parameters the values of the query's parameters, in order
	 * @return the records, in the order of the rows
	 * @throws SQLException if the query fails
	 */
	public List<T> fetch(final Connection connection, final String sql, final Object... parameters) throws SQLException
	{
		try (final PreparedStatement statement = connection.prepareStatement(sql)) {
			for(int i = 0; i < parameters.length; i++) {
				// JDBC parameters are 1-based, so parameters[0] binds the first ?.
				statement.setObject(i + 1, parameters[i]);
			}
			try (final ResultSet result = statement.executeQuery()) {
				final ResultSetMetaData rsMetadata = result.getMetaData();
				// The map is built once per query and shared by the createRecord call of every
				// row.
				final Map<String, Integer> nameIndexMap = new HashMap<>();
				for(int i = 1; i <= rsMetadata.getColumnCount(); i++) {
					// When two columns share a name, the first index is kept. For example, SELECT
					// a, a maps "a" to 1.
					nameIndexMap.putIfAbsent(rsMetadata.getColumnName(i), i);
				}
				final List<T> records = new ArrayList<>();
				// Every row is read before the result and statement close.
				while(result.next()) {
					records.add(createRecord(result, rsMetadata, nameIndexMap));
				}
				// The list is empty, not null, when no row matches.
				return records;
			}
		}
	}

	/**
	 * Builds the record of the row the result is on.
	 *
	 * @param result the result, on the row to read
	 * @param rsMetadata the metadata of the result
	 * @param nameIndexMap the 1-based index of each column, by name
	 * @return the record of the row
	 * @throws SQLException if the row cannot be read
	 */
	public abstract T createRecord(ResultSet result, ResultSetMetaData rsMetadata, Map<String, Integer> nameIndexMap) throws SQLException;
}
