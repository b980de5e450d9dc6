package com.engiweb.pm.dao.db;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/**
 * Base of the data-access objects. setConnection opens a Hibernate session with its transaction
 * on the caller's database user; setDAO makes this DAO work on the connection of another one,
 * which keeps owning it. commit/rollback act on the transaction, closeConnection commits and
 * closes.
 */
public abstract class DAO {

	protected ILogger logger;
	protected CntSQL cntSQL;
	protected ClientInfo clientInfo;

	private String applicationName;

	/** True when this DAO opened its connection (false when it shares one through setDAO). */
	private boolean owner;

	public DAO(ILogger logger) {
		this.logger = logger != null ? logger : Logger.getImpl(getClass());
	}

	/**
	 * Called once the connection is open, with the operation code of the unit of work (may be
	 * null).
	 */
	public abstract void setCodOperation(String codOperation);

	/**
	 * Opens the connection on the database user for the application (whose name picks the
	 * Hibernate configuration). The transaction flag tells a write (true) from a read; both run in
	 * a transaction, ended by closeConnection, commit or rollback.
	 */
	public void setConnection(boolean transaction, String dbUser, String lastModUser, String codOperation,
			String applicationName) throws BackendException {
		// Only an owned, still open connection is closed first, which commits its work; a shared
		// one stays with its owner and is just dropped.
		if (owner && cntSQL != null && cntSQL.cmdHome != null && cntSQL.cmdHome.isOpen()) {
			logger.warn("setConnection on a DAO with an open connection: the previous one is closed");
			closeConnection();
		}
		this.applicationName = applicationName;
		CntSQL c = new CntSQL();
		c.dbUser = dbUser;
		c.lastModUser = lastModUser;
		c.cod_operation = codOperation;
		c.cmdHome = new CmdHome(applicationName, logger);
		c.cmdHome.openTransaction(dbUser);
		// The field changes only after openTransaction returns; if it throws, cntSQL keeps its
		// previous value.
		this.cntSQL = c;
		this.owner = true;
		if (clientInfo == null) {
			clientInfo = new ClientInfo();
		}
		// A database user or realm already in the client info wins; lastModUser and codOperation
		// overwrite it only when given.
		if (clientInfo.getDbUser() == null) clientInfo.setDbUser(dbUser);
		if (lastModUser != null) clientInfo.setLastModUser(lastModUser);
		if (codOperation != null) clientInfo.setCodeOperation(codOperation);
		if (clientInfo.getRealm() == null && dbUser != null) {
			// The realm is found by reverse lookup of the database user in the settings.
			clientInfo.setRealm(Global.getRealmName(applicationName, dbUser));
		}
		logger.debug("Connection open on " + dbUser + " for " + applicationName + (transaction ? " (write)" : " (read)"));
		// Called last, once the connection and client info are in place.
		setCodOperation(codOperation);
	}

	public void setConnection(boolean transaction, String dbUser, String lastModUser, String codOperation,
			IdeasApplications application) throws BackendException {
		setConnection(transaction, dbUser, lastModUser, codOperation, application == null ? null : application.getName());
	}

	/**
	 * Opens the connection for the caller described by the client info: its database user (or the
	 * one of its realm) and, when lastModUser is null, its user as last modifier.
	 */
	public void setConnection(boolean transaction, ClientInfo clientInfo, String lastModUser, String codOperation,
			String applicationName) throws BackendException {
		// Replaces this DAO's client info even with null, in which case setConnection creates a
		// new one.
		this.clientInfo = clientInfo;
		String dbUser = null;
		String user = lastModUser;
		if (clientInfo != null) {
			dbUser = clientInfo.getDbUser();
			// With no database user in the client info, the realm's mapping for the application is
			// used.
			if (dbUser == null) dbUser = Global.getDBUser(applicationName, clientInfo.getRealm());
			if (user == null) user = clientInfo.getLastModUser();
		}
		setConnection(transaction, dbUser, user, codOperation, applicationName);
	}

	public void setConnection(boolean transaction, ClientInfo clientInfo, String lastModUser, String codOperation,
			IdeasApplications application) throws BackendException {
		setConnection(transaction, clientInfo, lastModUser, codOperation, application == null ? null : application.getName());
	}

	/**
	 * Works on the connection of the other DAO (same session and transaction), which stays its
	 * owner: closeConnection on this DAO leaves it open.
	 */
	public void setDAO(DAO dao) {
		if (dao == null) return;
		// The same CntSQL object is shared, so statements made here are closed by the owner's
		// closeConnection.
		this.owner = false;
		this.cntSQL = dao.cntSQL;
		this.clientInfo = dao.clientInfo;
		this.applicationName = dao.applicationName;
	}

	public void commit() throws BackendException {
		// Runs whether or not this DAO owns the connection, so on a shared one it commits the
		// owner's work too.
		if (cntSQL == null || cntSQL.cmdHome == null) return;
		cntSQL.cmdHome.commit();
	}

	/**
	 * Rolls back the transaction; closeConnection true also closes the connection (when this DAO
	 * owns it), otherwise a new transaction starts on it.
	 */
	public void rollback(boolean closeConnection) {
		if (cntSQL == null || cntSQL.cmdHome == null) return;
		// A sharing DAO never closes; it rolls back the shared transaction, which also discards
		// the owner's work.
		if (closeConnection && owner) {
			try {
				// Statements are closed before the transaction ends.
				cntSQL.closeStatements();
				cntSQL.cmdHome.closeTransaction(false);
			} catch (BackendException e) {
				logger.warn("Error closing the connection after rollback", e);
			}
		} else {
			cntSQL.cmdHome.rollback();
		}
	}

	/**
	 * Commits and closes the connection; a shared connection is left to its owner.
	 */
	public void closeConnection() throws BackendException {
		if (cntSQL == null || cntSQL.cmdHome == null) return;
		// A sharing DAO neither commits nor closes; the owner's closeConnection does both.
		if (!owner) {
			logger.debug("closeConnection on a shared connection: left to its owner");
			return;
		}
		cntSQL.closeStatements();
		cntSQL.cmdHome.closeTransaction(true);
	}

	public CntSQL getCntSQL() {
		return cntSQL;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(ClientInfo clientInfo) throws BackendException {
		this.clientInfo = clientInfo;
	}

	public ILogger getLogger() {
		return logger;
	}

	public String getApplicationName() {
		return applicationName;
	}
}
