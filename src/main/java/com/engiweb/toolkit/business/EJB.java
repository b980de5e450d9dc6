package com.engiweb.toolkit.business;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.Random;

/**
 * Base of the session beans. The toolkit interceptors ({@code Interceptor}, {@code AuthInterceptor})
 * set the verified token of the caller and the database user of its realm before each business
 * method runs.
 */
public abstract class EJB {

	/** Database user (schema) of the caller's realm. */
	protected String dbUser;

	/** The verified token of the caller. */
	protected Token readToken;

	/**
	 * Set only by setDbUser, so it stays null until the interceptor has handled the call.
	 */
	private String realm;
	private String clientLanguage;

	/** Called with the database user once it is known for the current call. */
	public abstract void init(String dbUser);

	public abstract ILogger getLogger(String dbUser);

	public abstract String getApplicationKey();

	public abstract String getApplication();

	public abstract String getWorkingRealm() throws BackendException;

	public Token getReadToken() {
		return readToken;
	}

	/** Sets the verified token of the current call. */
	public void setReadToken(Token readToken) {
		this.readToken = readToken;
	}

	/** Sets the language the client asked for in the current call (may be null). */
	public void setClientLanguage(String clientLanguage) {
		this.clientLanguage = clientLanguage;
	}

	/**
	 * Sets the database user and the realm of the current call.
	 */
	public void setDbUser(String dbUser, String realm) {
		// Both fields are set before init runs, so init and any getClientInfo it calls see the
		// current call's realm and database user.
		this.dbUser = dbUser;
		this.realm = realm;
		init(dbUser);
	}

	/**
	 * The client information of the current call: realm, database user, application and the
	 * identity, roles and functionalities carried by the token.
	 */
	public ClientInfo getClientInfo() {
		ClientInfo clientInfo = new ClientInfo();
		clientInfo.setRealm(realm);
		clientInfo.setDbUser(dbUser);
		// Null when getApplication matches no name, constant name or acronym.
		clientInfo.setClientApplication(IdeasApplications.get(getApplication()));
		if (clientLanguage != null) {
			clientInfo.setClientLocale(clientLanguage);
		}
		// Each call makes a new code, so two getClientInfo calls in one business call get
		// different codes.
		clientInfo.setCodeOperation(generateCod_Operation());
		if (readToken != null) {
			// Runs after the realm is set; fill only sets the realm when it is null, so the realm
			// set here wins. Without a token the identity, roles and functionalities stay unset.
			readToken.fill(clientInfo);
		}
		return clientInfo;
	}

	/**
	 * A new operation code: the application key and a non-negative random number, e.g.
	 * "AR_4711".
	 */
	public String generateCod_Operation() {
		Random random = Global.generateRandom();
		// Clearing the sign bit keeps the number non-negative even for Long.MIN_VALUE, where
		// Math.abs would stay negative; e.g. -1 becomes 9223372036854775807.
		long number = random.nextLong() & Long.MAX_VALUE;
		return getApplicationKey() + "_" + number;
	}
}
