package com.engiweb.pm.dao.db;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.engiweb.pm.dao.CmdHome;

/**
 * The open connection of a DAO: its Hibernate session holder, the database user (schema) and the
 * operation code of the unit of work.
 */
public class CntSQL {

	public CmdHome cmdHome;
	public String dbUser;
	public String lastModUser;
	public String cod_operation;

	/**
	 * Every statement handed out is kept so closeStatements can close it; the lock guards calls
	 * from several threads.
	 */
	private final List<Statement> statements = new ArrayList<Statement>();

	/**
	 * A new JDBC statement on the session's connection; it is closed with the connection.
	 */
	@SuppressWarnings("deprecation")
	public Statement getStmt() throws SQLException {
		// Fails with SQLException instead of a NullPointerException when no session is open.
		if (cmdHome == null || cmdHome.getSession() == null) {
			throw new SQLException("No open connection");
		}
		Statement st = cmdHome.getSession().connection().createStatement();
		synchronized (statements) {
			statements.add(st);
		}
		return st;
	}

	void closeStatements() {
		synchronized (statements) {
			for (Statement st : statements) {
				try {
					st.close();
				} catch (SQLException e) {
					// already closed with its connection
				}
			}
			// Cleared so a later call does not close the same statements again.
			statements.clear();
		}
	}
}
