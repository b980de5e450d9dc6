package com.engiweb.toolkit.business.interceptors;

import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.business.EJB;
import com.engiweb.toolkit.business.Token;
import com.engiweb.toolkit.common.AuthorizationException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

/**
 * Authenticates the business call: verifies the caller's token, checks the applications the bean
 * is restricted to by {@link AuthorizedApplicationsBy}, and sets the token and the database user
 * of the realm on the target bean.
 */
public class AuthInterceptor implements Serializable {

	private static final long serialVersionUID = 1L;

	/** AuthorizationException code when the token does not grant the bean's applications. */
	public static final int APPLICATION_NOT_AUTHORIZED = 403;

	@AroundInvoke
	public Object authenticate(InvocationContext ctx) throws Exception {
		Map<String, Object> data = ctx.getContextData();
		// If Interceptor did not run first, share is called here. For a method without the two
		// trailing String parameters no token is shared, so Token.read gets null and refuses with
		// 401.
		if (!data.containsKey(SharedData.TOKEN.name())) {
			Interceptor.share(ctx);
		}
		Token token = Token.read((String) data.get(SharedData.TOKEN.name()));

		Object target = ctx.getTarget();
		// The application check comes before anything is set on the target bean.
		checkApplications(target.getClass(), ctx.getMethod(), token);

		String realm = (String) data.get(SharedData.REALM.name());
		// A realm from the client information wins; otherwise the token's realm is used and stored
		// for the interceptors that follow.
		if (realm == null) {
			realm = token.getRealm();
			data.put(SharedData.REALM.name(), realm);
		} else if (token.getRealm() != null && !token.getRealm().equalsIgnoreCase(realm)) {
			throw new AuthorizationException(APPLICATION_NOT_AUTHORIZED, "Token of realm " + token.getRealm()
					+ " used for realm " + realm);
		}

		if (target instanceof EJB) {
			EJB ejb = (EJB) target;
			String dbUser = Global.getDBUser(ejb.getApplication(), realm);
			// A realm with no database user for the bean's application is refused with 403.
			if (dbUser == null) {
				throw new AuthorizationException(APPLICATION_NOT_AUTHORIZED, "Unknown realm " + realm);
			}
			ejb.setReadToken(token);
			ejb.setClientLanguage((String) data.get(SharedData.CLIENT_LANGUAGE.name()));
			// Called last because it runs init, which can then already see the token and the
			// language.
			ejb.setDbUser(dbUser, realm);
		}
		return ctx.proceed();
	}

	/**
	 * Refuses with AuthorizationException(403) a token that grants none of the applications the
	 * method, or else its class, is restricted to.
	 */
	public static void checkApplications(Class<?> targetClass, Method method, Token token)
			throws AuthorizationException {
		// A method annotation overrides the class one. With a null method only the class chain is
		// checked.
		AuthorizedApplicationsBy restriction = method == null ? null
				: method.getAnnotation(AuthorizedApplicationsBy.class);
		// The loop walks the superclasses explicitly, so a restriction on any superclass applies.
		for (Class<?> c = targetClass; restriction == null && c != null; c = c.getSuperclass()) {
			restriction = c.getAnnotation(AuthorizedApplicationsBy.class);
		}
		if (restriction == null) {
			return;
		}
		// One granted application is enough; an empty list refuses every caller.
		for (IdeasApplications application : restriction.applications()) {
			// The apps claim holds constant names such as "ACCESSREQUESTS", compared with case.
			if (token.getApplications().contains(application.name())) {
				return;
			}
		}
		throw new AuthorizationException(APPLICATION_NOT_AUTHORIZED, "User " + token.getCurrentUserParam("code")
				+ " is not authorized for the applications of " + targetClass.getSimpleName());
	}
}
