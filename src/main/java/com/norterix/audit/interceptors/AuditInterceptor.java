/*
 * Runs around each intercepted call: it resolves the Audit annotation, lets the call proceed, and
 * builds and writes a record only when the call returns normally. The record is built in a fixed
 * order. First come the common fields, then the realm and operator, read from shared context data,
 * the target EJB or the parameters. Next come the three object slots picked by the annotation's
 * signs and described by fill, then the application's IIdeasAudit completion, and last the write
 * through the application's IdeasLogger. Most lookups fall back to null rather than failing, so a
 * record can carry a null realm, operator or slot.
 */
package com.norterix.audit.interceptors;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.business.EJB;
import com.engiweb.toolkit.business.Token;
import com.engiweb.toolkit.business.interceptors.SharedData;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.audit.AuditLogger;
import com.norterix.audit.common.beans.AuditLogBean;
import com.norterix.audit.common.enums.SeverityKeys;
import com.norterix.audit.common.interfaces.IIdeasAudit;
import com.norterix.audit.interceptors.annotations.Audit;
import com.norterix.audit.interceptors.annotations.enums.AuditSigns;
import com.norterix.audit.logger.ApplicationLogger;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

/**
 * Audits the successful calls of the methods marked with {@link Audit}: builds the audit record
 * (event, application, realm, operator, target / what / other objects as the annotation says),
 * lets the application's audit implementation complete it, and writes it through
 * {@link AuditLogger}. A failure to audit is logged and never changes the outcome of the call.
 */
public class AuditInterceptor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Longest text kept in an object attribute; see text.
	 */
	private static final int MAX_ATTRIBUTE = 256;

	@AroundInvoke
	public Object audit(InvocationContext ctx) throws Exception {
		Audit audit = findAudit(ctx);
		// The annotation is resolved before proceeding, but if the call throws, the exception
		// leaves here and no record is written.
		Object result = ctx.proceed();
		if (audit != null) {
			// Any failure while auditing is only logged, so the caller still gets result.
			try {
				write(audit, ctx, result);
			} catch (Exception e) {
				ApplicationLogger.getLogger().error("Cannot audit " + audit.EVENT() + " of " + ctx.getMethod().getName(), e);
			}
		}
		return result;
	}

	private static Audit findAudit(InvocationContext ctx) {
		Method method = ctx.getMethod();
		Audit audit = method.getAnnotation(Audit.class);
		// When the invoked method carries no Audit, the public method of the same name and
		// parameter types on the target's class is tried; NoSuchMethodException means no
		// annotation.
		if (audit == null && ctx.getTarget() != null) {
			try {
				audit = ctx.getTarget().getClass().getMethod(method.getName(), method.getParameterTypes())
						.getAnnotation(Audit.class);
			} catch (NoSuchMethodException e) {
				audit = null;
			}
		}
		return audit;
	}

	private void write(Audit audit, InvocationContext ctx, Object result) throws Exception {
		IdeasApplications application = audit.APPLICATION();
		Object[] params = ctx.getParameters();

		AuditLogBean bean = new AuditLogBean();
		bean.setModule(application.getAcronym().toUpperCase());
		bean.setSubmodule(application.getName() + "-Backend");
		// One Date feeds auditDate, eventDate, eventMillis and codOperation, so they agree; an
		// acronym "xy" at 1000 millis gives codOperation "XY_1000".
		Date now = new Date();
		bean.setAuditDate(now);
		bean.setSeverity(SeverityKeys.INFO.getCode());
		bean.setEventId(audit.EVENT().getValue());
		bean.setEventDesc(audit.EVENT().getDescription());
		bean.setEventDate(now);
		bean.setEventMillis(now.getTime());
		bean.setRealm(realm(ctx, application));
		UserBean operator = operator(ctx);
		bean.setOperatorCode(operator == null ? null : operator.getCode());
		bean.setCodOperation(application.getAcronym().toUpperCase() + "_" + now.getTime());

		// Slots are filled before the implementation runs, so complete sees their type, key and
		// attributes and gets the beans that fill returns, never null.
		AbstractBean target = fill(bean, "target", pick(audit.TARGET(), params, result, operator));
		AbstractBean what = fill(bean, "obj1", pick(audit.WHAT(), params, result, operator));
		AbstractBean other = fill(bean, "obj2", pick(audit.OTHER(), params, result, operator));

		String implementation = application.getAuditImplementation();
		if (implementation != null) {
			// A record the implementation cannot complete (e.g. a Direct call whose data is not
			// committed yet) is still written with what the interceptor knows.
			try {
				// A new implementation instance is made by reflection on each write, so the class
				// needs a public no-argument constructor; a missing class, a failed cast or an
				// exception from complete ends up as the warning below.
				IIdeasAudit extra = IIdeasAudit.class.cast(Class.forName(implementation).newInstance());
				extra.complete(bean, target, what, other);
			} catch (Exception e) {
				ApplicationLogger.getLogger().warn("Audit record of " + audit.EVENT() + " not completed by "
						+ implementation + ": " + e, e);
			}
		}
		AuditLogger.getAuditInstance(application.getName()).log(bean);
	}

	private static Object pick(AuditSigns sign, Object[] params, Object result, UserBean operator) {
		switch (sign) {
		case FIRST:
			// The length checks turn a missing parameter into null, e.g. THIRD on a two-parameter
			// method, and fill then leaves that slot empty.
			return params.length > 0 ? params[0] : null;
		case THIRD:
			return params.length > 2 ? params[2] : null;
		case OBJ_RETURN:
			return result;
		case USER_LOGGED:
			return operator;
		default:
			return null;
		}
	}

	/**
	 * The realm of the call: shared by the toolkit interceptors, else the bean's, else the one of the
	 * initialization parameters or of the connection passed to a Direct.
	 */
	private static String realm(InvocationContext ctx, IdeasApplications application) throws Exception {
		String realm = (String) ctx.getContextData().get(SharedData.REALM.name());
		if (realm != null) {
			return realm;
		}
		// An EJB target ends the search even when its working realm is null, and the parameters
		// are then not looked at.
		if (ctx.getTarget() instanceof EJB) {
			return ((EJB) ctx.getTarget()).getWorkingRealm();
		}
		// Otherwise the first parameter with a public no-argument getRealm returning a String
		// gives the realm, before any DAO is considered.
		for (Object param : ctx.getParameters()) {
			Object value = property(param, "getRealm");
			if (value instanceof String) {
				return (String) value;
			}
		}
		for (Object param : ctx.getParameters()) {
			// Last resort: the realm that Global.getRealmName resolves from the application name
			// and the connection's dbUser.
			if (param instanceof DAO && ((DAO) param).getCntSQL() != null) {
				return Global.getRealmName(application.getName(), ((DAO) param).getCntSQL().dbUser);
			}
		}
		return null;
	}

	/**
	 * The signed-in user: from the bean's token, else from the shared token, else the user logged of
	 * the initialization parameters passed to a Direct.
	 */
	private static UserBean operator(InvocationContext ctx) {
		Token token = null;
		// The target EJB's read token is preferred; the shared TOKEN string is parsed only when
		// that gives none, and a parse failure counts as no token.
		if (ctx.getTarget() instanceof EJB) {
			token = ((EJB) ctx.getTarget()).getReadToken();
		}
		if (token == null && ctx.getContextData().get(SharedData.TOKEN.name()) != null) {
			try {
				token = Token.read((String) ctx.getContextData().get(SharedData.TOKEN.name()));
			} catch (Exception e) {
				token = null;
			}
		}
		if (token != null) {
			// From a token, a new UserBean is built with only code, name and surname.
			UserBean user = new UserBean();
			user.setCode(token.getCurrentUserParam("code"));
			user.setName(token.getCurrentUserParam("name"));
			user.setSurname(token.getCurrentUserParam("surname"));
			return user;
		}
		// Without any token, the first parameter whose getUserLogged returns a UserBean is used as
		// is.
		for (Object param : ctx.getParameters()) {
			Object value = property(param, "getUserLogged");
			if (value instanceof UserBean) {
				return (UserBean) value;
			}
		}
		return null;
	}

	private static Object property(Object bean, String getter) {
		if (bean == null) {
			return null;
		}
		try {
			Method method = bean.getClass().getMethod(getter);
			// Only public getters are found; a missing getter or an exception thrown inside the
			// getter (wrapped in InvocationTargetException, a ReflectiveOperationException) gives
			// null.
			return method.getParameterTypes().length == 0 ? method.invoke(bean) : null;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/**
	 * Describes the object in the given slot ("target", "obj1", "obj2") of the record and returns
	 * it as the bean handed to the audit implementation (an empty bean when there is none).
	 */
	private static AbstractBean fill(AuditLogBean record, String slot, Object object) {
		if (object == null) {
			// A null object yields an empty bean and leaves the slot's fields unset.
			return new AbstractBean();
		}
		String type = null;
		Long keyId = null;
		String keyName = null;
		String[] attrs = new String[5];
		AbstractBean result = new AbstractBean();
		if (object instanceof FrontendBean) {
			FrontendBean bean = (FrontendBean) object;
			type = bean.getClass().getName();
			Object id = bean.getAttribute("ID");
			if (id != null) {
				try {
					// A non-numeric ID is dropped: ID "42" gives keyId 42, and ID "A1" gives null.
					keyId = Long.valueOf(String.valueOf(id));
				} catch (NumberFormatException e) {
					keyId = null;
				}
			}
			Object code = bean.getAttribute("CODE");
			Object name = bean.getAttribute("NAME");
			// CODE is preferred over NAME as the key name; CODE also goes into the first
			// attribute.
			keyName = code != null ? String.valueOf(code) : name != null ? String.valueOf(name) : null;
			attrs[0] = text(code);
			attrs[1] = text(bean.getAttribute("PATH"));
			attrs[2] = text(bean.getAttribute("PARENT"));
			attrs[3] = text(bean.getAttribute("DESCRIPTION"));
			attrs[4] = text(bean.getAttribute("STATE"));
			// A FrontendBean that is not an AbstractBean still describes the slot, but the
			// implementation receives an empty bean for it.
			if (bean instanceof AbstractBean) {
				result = (AbstractBean) bean;
			}
		} else {
			// Any other object is recorded by its class name and its String.valueOf, with no key
			// id or attributes.
			type = object.getClass().getName();
			keyName = String.valueOf(object);
		}
		if ("target".equals(slot)) {
			record.setTargetType(type);
			record.setTargetKeyId(keyId);
			record.setTargetKeyName(keyName);
			record.setTargetAttr1(attrs[0]);
			record.setTargetAttr2(attrs[1]);
			record.setTargetAttr3(attrs[2]);
			record.setTargetAttr4(attrs[3]);
			record.setTargetAttr5(attrs[4]);
		} else if ("obj1".equals(slot)) {
			record.setObj1Type(type);
			record.setObj1KeyId(keyId);
			record.setObj1KeyName(keyName);
			record.setObj1Attr1(attrs[0]);
			record.setObj1Attr2(attrs[1]);
			record.setObj1Attr3(attrs[2]);
			record.setObj1Attr4(attrs[3]);
			record.setObj1Attr5(attrs[4]);
		} else {
			record.setObj2Type(type);
			record.setObj2KeyId(keyId);
			record.setObj2KeyName(keyName);
			record.setObj2Attr1(attrs[0]);
			record.setObj2Attr2(attrs[1]);
			record.setObj2Attr3(attrs[2]);
			record.setObj2Attr4(attrs[3]);
			record.setObj2Attr5(attrs[4]);
		}
		return result;
	}

	private static String text(Object value) {
		if (value == null) {
			return null;
		}
		String text = String.valueOf(value);
		// Text over 256 characters keeps its first 253 and gains "...", so a 300-character value
		// becomes exactly 256 characters; a value of exactly 256 is kept unchanged.
		return text.length() > MAX_ATTRIBUTE ? text.substring(0, MAX_ATTRIBUTE - 3) + "..." : text;
	}
}
