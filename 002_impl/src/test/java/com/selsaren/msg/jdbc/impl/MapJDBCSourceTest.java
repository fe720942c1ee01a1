/*
 * Tests the map-based JDBC source on a fresh in-memory H2 table of three rows: rows become maps
 * from column name to value, parameters bind in order, an empty result gives an empty list, and a
 * failing query throws SQLException.
 */
package com.selsaren.msg.jdbc.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MapJDBCSourceTest {

	private Connection connection;

	@BeforeEach
	void createTable() throws SQLException {
		// An unnamed in-memory H2 database is private to its connection and is dropped when it
		// closes, so each test starts from the same three rows.
		connection = DriverManager.getConnection("jdbc:h2:mem:");
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE TRADE (ID INT, NAME VARCHAR(20), PRICE DECIMAL(10, 2), ACTIVE BOOLEAN)");
			statement.execute("INSERT INTO TRADE VALUES (1, 'a', 1.50, TRUE), (2, 'b', 2.25, FALSE), (3, 'c', 3.00, TRUE)");
		}
	}

	@AfterEach
	void close() throws SQLException {
		connection.close();
	}

	@Test
	void eachRowBecomesAMapOfColumnNameToValue() throws SQLException {
		// The parameter true binds to ACTIVE = ?, which keeps rows 1 and 3, and ORDER BY ID fixes
		// their order in the list.
		final List<Map<String, Object>> rows = new MapJDBCSource().fetch(connection,
				"SELECT ID, NAME, PRICE, ACTIVE FROM TRADE WHERE ACTIVE = ? ORDER BY ID", true);

		// DECIMAL(10, 2) values come back as BigDecimal with scale 2, and BigDecimal equality
		// compares scale, so 3.00 must be written as "3.00", not "3".
		assertEquals(List.of(
				Map.of("ID", 1, "NAME", "a", "PRICE", new BigDecimal("1.50"), "ACTIVE", true),
				Map.of("ID", 3, "NAME", "c", "PRICE", new BigDecimal("3.00"), "ACTIVE", true)), rows);
		// A bound 10 matches no ID, which gives an empty list.
		assertTrue(new MapJDBCSource().fetch(connection, "SELECT * FROM TRADE WHERE ID > ?", 10).isEmpty());
		// JDBC looks names up regardless of case: each column must still keep its own value.
		assertEquals(List.of(Map.of("id", 7, "ID", 8)), new MapJDBCSource().fetch(connection, "SELECT 7 AS \"id\", 8 AS \"ID\""));
	}

	@Test
	void aFailingQueryThrows() {
		// The table MISSING does not exist, so fetch throws SQLException.
		assertThrows(SQLException.class, () -> new MapJDBCSource().fetch(connection, "SELECT * FROM MISSING"));
	}
}
