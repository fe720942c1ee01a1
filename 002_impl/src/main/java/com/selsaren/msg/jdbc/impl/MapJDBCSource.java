package com.selsaren.msg.jdbc.impl;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class MapJDBCSource extends AJDBCSource<Map<String, Object>>
{
	/**
	 * The nameIndexMap parameter is not used; every column in the metadata becomes one entry.
	 */
	@Override
	public Map<String, Object> createRecord(final ResultSet result, final ResultSetMetaData rsMetadata, final Map<String, Integer> nameIndexMap) throws SQLException
	{
		final int nbColumns = rsMetadata.getColumnCount();
		final Map<String, Object> record = new HashMap<>(nbColumns);
		
		for(int i = 0; i < nbColumns; i++) {
			// JDBC columns are 1-based, so i + 1 maps loop index 0 to column 1.
			final String colName = rsMetadata.getColumnName(i + 1);
			// Values are fetched by index, so each column keeps its own value; with duplicate names
			// the later put overwrites the earlier entry.
			final Object value = result.getObject(i + 1);
			record.put(colName, value);
		}
		
		return record;
	}
}
