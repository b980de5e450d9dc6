package com.engiweb.toolkit.rest.filters;

import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.toolkit.business.Token;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.io.Serializable;
import java.util.Random;

import javax.inject.Inject;
import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Fills the trailing {@code (String token, ClientInfo clientInfo)} arguments of the REST service
 * methods from the HTTP request: the token from the {@code Authorization} header ("Bearer
 * &lt;token&gt;" or the bare token) when the argument is empty, and the client information built
 * from the verified token. A missing or bad token is refused with AuthorizationException(401).
 */
public class AutoFillParamsFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String AUTHORIZATION_HEADER = "Authorization";

	@Inject
	private HttpServletRequest request;

	@AroundInvoke
	public Object fill(InvocationContext ctx) throws Exception {
		Class<?>[] types = ctx.getMethod().getParameterTypes();
		int index = -1;
		// The search runs from the end, so the last ClientInfo parameter is the one filled; a
		// method without one is invoked unchanged.
		for (int i = types.length - 1; i >= 0; i--) {
			if (types[i] == ClientInfo.class) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return ctx.proceed();
		}
		Object[] params = ctx.getParameters();
		// The token is the String just before the client information. A ClientInfo that comes
		// first, or follows another type, gets no token argument.
		boolean hasToken = index > 0 && types[index - 1] == String.class;
		String token = hasToken ? (String) params[index - 1] : null;
		// A null or blank argument falls back to the Authorization header, which is null outside
		// an HTTP request.
		if (token == null || token.trim().length() == 0) {
			token = header(AUTHORIZATION_HEADER);
		}
		Token readToken = Token.read(token);
		// The applications are checked before the client information is built, so a refused call
		// never reaches buildClientInfo.
		AuthInterceptor.checkApplications(ctx.getTarget().getClass(), ctx.getMethod(), readToken);

		ClientInfo clientInfo = buildClientInfo(readToken);
		String language = header("Accept-Language");
		if (language != null && language.trim().length() > 0) {
			// Only the first language tag is kept: "it-IT,it;q=0.9,en;q=0.8" gives "it-IT".
			clientInfo.setClientLocale(language.split("[,;]")[0].trim());
		}
		params[index] = clientInfo;
		if (hasToken) {
			// The service receives the token as Token.read kept it, not the raw header value.
			params[index - 1] = readToken.getToken();
		}
		ctx.setParameters(params);
		return ctx.proceed();
	}

	/** A header of the current HTTP request, or null outside a request. */
	private String header(String name) {
		// Outside an HTTP request the request may be missing or may fail to answer; both count as
		// no header.
		if (request == null) {
			return null;
		}
		try {
			return request.getHeader(name);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Verifies the token and builds the client information of its user.
	 *
	 * @param authorizationHeaderOrToken "Bearer &lt;token&gt;" or the bare token
	 * @throws BackendException AuthorizationException(401) for a missing or bad token
	 */
	public static ClientInfo buildClientInfo(String authorizationHeaderOrToken) throws BackendException {
		return buildClientInfo(Token.read(authorizationHeaderOrToken));
	}

	private static ClientInfo buildClientInfo(Token token) throws BackendException {
		ClientInfo clientInfo = new ClientInfo();
		clientInfo.setRealm(token.getRealm());
		clientInfo.setDbUser(Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), token.getRealm()));
		clientInfo.setClientApplication(IdeasApplications.ACCESSREQUESTS);
		Random random = Global.generateRandom();
		// Masking the sign bit keeps the number non-negative, so the code has no minus sign; -1
		// becomes 9223372036854775807.
		clientInfo.setCodeOperation(IdeasApplications.ACCESSREQUESTS.getAcronym() + "_" + (random.nextLong() & Long.MAX_VALUE));
		// Token.fill runs last, so anything it sets replaces the values above.
		token.fill(clientInfo);
		return clientInfo;
	}
}
