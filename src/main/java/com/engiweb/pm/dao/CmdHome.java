package com.engiweb.pm.dao;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.engine.spi.EntityKey;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.HibernateProxyHelper;
import org.hibernate.sql.JoinType;
import org.hibernate.type.CollectionType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.Bean;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.DBMSException;

/**
 * Hibernate access of one unit of work: a session with its transaction on the database user
 * (schema) of the caller, and the query-by-example finders over the beans.
 * <p>
 * Query by example: the id of the example bean, when set, and every non-null simple property (not
 * a primitive left at 0/false) must be equal (a text holding '%' must be like); a many-to-one
 * property must match the associated bean, by its id when it has one, otherwise by that bean's
 * own example. The explicit criteria of
 * the bean are added to that (operators 1 &gt;=, 2 &lt;=, 3 like, 4 equal or example of an
 * association or of a collection element, 5 not null / not empty, 6 null / empty, 7 empty,
 * 8 not empty, 9 not equal), the OR criteria are ORed together, each IN list restricts its
 * property; order and the returned property (setObjReturn) apply as set on the bean, each value
 * of the returned property once, in the order first met.
 */
public class CmdHome {

	/** Not found. */
	public static final int ERR_NOT_FOUND = 310;
	/** More than one found where one is expected. */
	public static final int ERR_NOT_UNIQUE = 311;
	/** Database failure. */
	public static final int ERR_DB = 702;

	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_$]*");
	private static final Map<String, SessionFactory> FACTORIES = new ConcurrentHashMap<String, SessionFactory>();

	/** The legacy Criteria API used here logs a deprecation warning on every query. */
	private static final java.util.logging.Logger DEPRECATION_LOG = java.util.logging.Logger
			.getLogger("org.hibernate.orm.deprecation");

	static {
		DEPRECATION_LOG.setLevel(java.util.logging.Level.SEVERE);
	}

	private final String appName;
	private final ILogger logger;
	private SessionImplementor session;
	private Transaction transaction;
	private String dbUser;

	public CmdHome(String appName, ILogger logger) {
		this.appName = appName;
		this.logger = logger != null ? logger : Logger.getImpl(CmdHome.class);
	}

	/**
	 * Registers the Hibernate configuration file of an application.
	 */
	public static void setCmdHome(String hiberXmlPath, String appName) {
		SHiberConf.setConfigFile(appName, hiberXmlPath);
	}

	private static SessionFactory getFactory(String appName, String schema) {
		String key = SHiberConf.getConfigFile(appName) + "|" + schema;
		SessionFactory sf = FACTORIES.get(key);
		if (sf == null) {
			synchronized (FACTORIES) {
				sf = FACTORIES.get(key);
				if (sf == null) {
					Configuration base = SHiberConf.getHConfiguration(appName);
					Configuration cfg = new Configuration().configure(new java.io.File(SHiberConf.getConfigFile(appName)));
					cfg.getProperties().putAll(base.getProperties());
					cfg.setProperty("hibernate.default_schema", schema);
					sf = cfg.buildSessionFactory();
					FACTORIES.put(key, sf);
				}
			}
		}
		return sf;
	}

	private static String schemaOf(String dbUser) throws DBMSException {
		String schema = dbUser;
		if (schema == null || schema.trim().length() == 0) {
			schema = Global.getDBUser((String) null, null);
		}
		if (schema == null) {
			throw new DBMSException(ERR_DB, "No database user for the default realm in the settings");
		}
		schema = schema.trim().toLowerCase();
		if (!IDENTIFIER.matcher(schema).matches()) {
			throw new DBMSException(ERR_DB, "Invalid database user " + dbUser);
		}
		return schema;
	}

	/**
	 * Opens a session on the database user (schema) and begins a transaction.
	 */
	public void openTransaction(String dbUser) throws DBMSException {
		if (session != null && session.isOpen()) {
			closeTransaction(true);
		}
		String schema = schemaOf(dbUser);
		try {
			this.dbUser = dbUser;
			session = (SessionImplementor) getFactory(appName, schema).openSession();
			transaction = session.beginTransaction();
			setSearchPath(schema);
		} catch (HibernateException e) {
			logger.error("Cannot open a session for " + appName + " on " + schema, e);
			closeQuietly();
			throw dbError(e);
		}
	}

	@SuppressWarnings("deprecation")
	private void setSearchPath(String schema) {
		Statement st = null;
		try {
			st = session.connection().createStatement();
			st.execute("set search_path to " + schema + ", public");
		} catch (SQLException e) {
			logger.warn("Cannot set search_path to " + schema + ": " + e.getMessage());
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					logger.debug("close", e);
				}
			}
		}
	}

	/**
	 * Commits (or rolls back) the transaction and closes the session.
	 */
	public void closeTransaction(boolean commit) throws DBMSException {
		if (session == null) return;
		try {
			if (transaction != null && transaction.isActive()) {
				if (commit) {
					transaction.commit();
				} else {
					transaction.rollback();
				}
			}
		} catch (HibernateException e) {
			logger.error("Error closing the transaction", e);
			try {
				if (transaction != null && transaction.isActive()) transaction.rollback();
			} catch (HibernateException e2) {
				logger.warn("Rollback failed", e2);
			}
			throw dbError(e);
		} finally {
			closeQuietly();
		}
	}

	private void closeQuietly() {
		try {
			if (session != null && session.isOpen()) session.close();
		} catch (HibernateException e) {
			logger.warn("Error closing the session", e);
		}
		session = null;
		transaction = null;
	}

	/**
	 * Commits and begins a new transaction on the same session.
	 */
	public void commit() throws DBMSException {
		checkOpen();
		try {
			if (transaction != null && transaction.isActive()) transaction.commit();
			transaction = session.beginTransaction();
		} catch (HibernateException e) {
			logger.error("Commit failed", e);
			throw dbError(e);
		}
	}

	/**
	 * Rolls back and begins a new transaction on the same session, whose first-level cache is
	 * cleared.
	 */
	public void rollback() {
		if (session == null) return;
		try {
			if (transaction != null && transaction.isActive()) transaction.rollback();
			session.clear();
			transaction = session.beginTransaction();
		} catch (HibernateException e) {
			logger.error("Rollback failed", e);
		}
	}

	public boolean isOpen() {
		return session != null && session.isOpen();
	}

	public String getDbUser() {
		return dbUser;
	}

	/**
	 * The open session (null when none). It is both a Session and a SessionImplementor, so
	 * connection() is available.
	 */
	public SessionImplementor getSession() {
		return session;
	}

	private void checkOpen() throws DBMSException {
		if (session == null || !session.isOpen()) {
			throw new DBMSException(ERR_DB, "No open session");
		}
	}

	private static DBMSException dbError(Exception e) {
		DBMSException ex = new DBMSException(ERR_DB, e.getMessage());
		ex.setCausedBy(e);
		return ex;
	}

	// ------------------------------------------------------------------ finders and writes

	@SuppressWarnings("unchecked")
	private static <T> Class<T> realClass(T bean) {
		return (Class<T>) HibernateProxyHelper.getClassWithoutInitializingProxy(bean);
	}

	private ClassMetadata metadata(Class<?> type) throws DBMSException {
		ClassMetadata meta = session.getSessionFactory().getClassMetadata(type);
		if (meta == null) {
			throw new DBMSException(ERR_DB, type.getName() + " is not mapped");
		}
		return meta;
	}

	/**
	 * The key of a bean: its getKey() for a Bean, else the Hibernate identifier.
	 */
	private Serializable keyOf(Object bean) {
		if (bean instanceof HibernateProxy) {
			return ((HibernateProxy) bean).getHibernateLazyInitializer().getIdentifier();
		}
		if (bean instanceof Bean) {
			return ((Bean) bean).getKey();
		}
		ClassMetadata meta = session.getSessionFactory().getClassMetadata(bean.getClass());
		return meta == null ? null : meta.getIdentifier(bean, session);
	}

	/**
	 * The stored bean of the probe: loaded by key when it has one, else the single bean matching it
	 * as an example. When none is found, mustExist raises an error, otherwise the probe is
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Bean> T checkID(T probe, boolean mustExist) throws DBMSException {
		checkOpen();
		if (probe == null) {
			throw new DBMSException(ERR_NOT_FOUND, "Null bean");
		}
		try {
			Serializable key = probe.getKey();
			T found;
			if (key != null) {
				if (session.contains(probe)) return probe;
				found = (T) session.get(realClass(probe), key);
			} else {
				Criteria c = buildCriteria(probe, false, true);
				c.setMaxResults(2);
				List<?> list = c.list();
				if (list.size() > 1) {
					throw new DBMSException(ERR_NOT_UNIQUE, "More than one " + realClass(probe).getSimpleName() + " matches");
				}
				found = list.isEmpty() ? null : (T) list.get(0);
			}
			if (found == null) {
				if (mustExist) {
					throw new DBMSException(ERR_NOT_FOUND, realClass(probe).getSimpleName() + " not found"
							+ (key != null ? ": " + key : ""));
				}
				return probe;
			}
			return found;
		} catch (HibernateException e) {
			logger.error("checkID failed for " + probe, e);
			throw dbError(e);
		}
	}

	/**
	 * Saves a new bean or updates a stored one; returns the persistent instance.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Bean> T saveORupdate(T bean) throws DBMSException {
		checkOpen();
		if (bean == null) {
			throw new DBMSException(ERR_DB, "Null bean");
		}
		try {
			if (session.contains(bean)) {
				return bean;
			}
			Serializable key = bean.getKey();
			if (key == null) {
				session.save(bean);
				return bean;
			}
			EntityPersister persister = session.getEntityPersister(null, bean);
			EntityKey entityKey = session.generateEntityKey(key, persister);
			if (session.getPersistenceContext().getEntity(entityKey) != null) {
				return (T) session.merge(bean);
			}
			session.saveOrUpdate(bean);
			return bean;
		} catch (HibernateException e) {
			logger.error("saveORupdate failed for " + bean, e);
			throw dbError(e);
		}
	}

	/**
	 * Saves or updates each bean; returns the persistent instances.
	 */
	public List<Bean> saveORupdate(Collection<? extends Bean> beans) throws DBMSException {
		List<Bean> result = new ArrayList<Bean>();
		if (beans == null) return result;
		for (Bean b : beans) {
			result.add(saveORupdate(b));
		}
		return result;
	}

	public void delete(Bean bean) throws DBMSException {
		checkOpen();
		if (bean == null) return;
		try {
			Object target = bean;
			if (!session.contains(bean)) {
				Serializable key = bean.getKey();
				if (key == null) {
					throw new DBMSException(ERR_NOT_FOUND, "Cannot delete an unsaved " + realClass(bean).getSimpleName());
				}
				EntityPersister persister = session.getEntityPersister(null, bean);
				Object stored = session.getPersistenceContext().getEntity(session.generateEntityKey(key, persister));
				if (stored != null) target = stored;
			}
			session.delete(target);
		} catch (HibernateException e) {
			logger.error("delete failed for " + bean, e);
			throw dbError(e);
		}
	}

	/**
	 * Deletes every bean matching the example; returns how many.
	 */
	public int deleteByCriteria(Bean example) throws DBMSException {
		checkOpen();
		try {
			List<?> list = buildCriteria(example, false, true).list();
			for (Object o : list) {
				session.delete(o);
			}
			session.flush();
			return list.size();
		} catch (HibernateException e) {
			logger.error("deleteByCriteria failed for " + example, e);
			throw dbError(e);
		}
	}

	public Object findById(Long id, Bean prototype) throws DBMSException {
		checkOpen();
		if (id == null) return null;
		try {
			return session.get(realClass(prototype), id);
		} catch (HibernateException e) {
			logger.error("findById failed", e);
			throw dbError(e);
		}
	}

	/**
	 * All beans (or the distinct returned property values) matching the example.
	 */
	@SuppressWarnings("rawtypes")
	public List findByCriteria(Bean example) throws DBMSException {
		checkOpen();
		try {
			return list(buildCriteria(example, false), example);
		} catch (HibernateException e) {
			logger.error("findByCriteria failed for " + example, e);
			throw dbError(e);
		}
	}

	/**
	 * All beans matching the example; forUpdate locks their rows until the end of the transaction.
	 */
	@SuppressWarnings("rawtypes")
	public List findByCriteria(Bean example, boolean forUpdate) throws DBMSException {
		checkOpen();
		try {
			Criteria c = buildCriteria(example, false);
			if (forUpdate) {
				c.setLockMode(LockMode.PESSIMISTIC_WRITE);
			}
			return list(c, example);
		} catch (HibernateException e) {
			logger.error("findByCriteria failed for " + example, e);
			throw dbError(e);
		}
	}

	/**
	 * One page of the beans matching the example. Element 0 is the Paging, with the total count
	 * and the rows of the page filled in; the rows follow.
	 */
	@SuppressWarnings("rawtypes")
	public List findByCriteria(Bean example, Paging paging) throws DBMSException {
		checkOpen();
		Paging p = paging != null ? paging : new Paging();
		try {
			if (example != null && example.getObjReturn() != null) {
				return page(list(buildCriteria(example, false), example), p);
			}
			Criteria countCriteria = buildCriteria(example, true);
			countCriteria.setProjection(Projections.rowCount());
			Number count = (Number) countCriteria.uniqueResult();
			p.setCount(count == null ? 0 : count.intValue());

			Criteria c = buildCriteria(example, false);
			if (p.getMaxResults() > 0) {
				c.setFirstResult(p.getFirstResult());
				c.setMaxResults(p.getMaxResults());
			}
			List<?> rows = c.list();
			p.setCountInPage(rows.size());
			List<Object> result = new ArrayList<Object>(rows.size() + 1);
			result.add(p);
			result.addAll(rows);
			return result;
		} catch (HibernateException e) {
			logger.error("findByCriteria failed for " + example, e);
			throw dbError(e);
		}
	}

	/**
	 * The single bean matching the example, or null.
	 */
	public Object findUniqueByCriteria(Bean example) throws DBMSException {
		checkOpen();
		try {
			Criteria c = buildCriteria(example, false);
			c.setMaxResults(2);
			List<?> list = c.list();
			if (list.size() > 1) {
				throw new DBMSException(ERR_NOT_UNIQUE, "More than one " + realClass(example).getSimpleName() + " matches");
			}
			return list.isEmpty() ? null : list.get(0);
		} catch (HibernateException e) {
			logger.error("findUniqueByCriteria failed for " + example, e);
			throw dbError(e);
		}
	}

	/**
	 * One page of the result of an HQL query. Element 0 is the Paging with the total count.
	 */
	@SuppressWarnings({ "rawtypes", "deprecation" })
	public List findGenericQuery(Bean prototype, String hql, Paging paging) throws DBMSException {
		checkOpen();
		Paging p = paging != null ? paging : new Paging();
		try {
			Query q = session.createQuery(hql);
			return page(q.list(), p);
		} catch (HibernateException e) {
			logger.error("findGenericQuery failed: " + hql, e);
			throw dbError(e);
		}
	}

	/** The rows of the criteria; with a property to return, each value once, in the order first met. */
	private static List<Object> list(Criteria c, Bean example) {
		List<?> rows = c.list();
		return new ArrayList<Object>(example.getObjReturn() != null ? new LinkedHashSet<Object>(rows) : rows);
	}

	/** The page of all rows: element 0 is the Paging with the total count, the rows of the page follow. */
	private static List<Object> page(List<?> all, Paging p) {
		p.setCount(all.size());
		int from = Math.min(p.getFirstResult(), all.size());
		int to = p.getMaxResults() > 0 ? Math.min(all.size(), from + p.getMaxResults()) : all.size();
		List<Object> result = new ArrayList<Object>(to - from + 1);
		result.add(p);
		result.addAll(all.subList(from, to));
		p.setCountInPage(to - from);
		return result;
	}

	// ------------------------------------------------------------------ criteria building

	/**
	 * Creates aliases for association paths on a Criteria or DetachedCriteria: inner joins for the
	 * conditions that must hold (an example bean on an association requires the associated row),
	 * left outer joins while outer is set (OR criteria, ordering, projection).
	 */
	private static final class Aliases {
		private final Criteria criteria;
		private final DetachedCriteria detached;
		private final String rootAlias;
		private final Map<String, String> aliases = new HashMap<String, String>();
		private boolean outer;

		Aliases(Criteria criteria, DetachedCriteria detached, String rootAlias) {
			this.criteria = criteria;
			this.detached = detached;
			this.rootAlias = rootAlias;
		}

		/** Alias of the association at the path (relative to the root alias). */
		String alias(String path) {
			String a = aliases.get(path);
			if (a == null) {
				String full = rootAlias + "." + path;
				int dot = path.lastIndexOf('.');
				if (dot > 0) {
					full = alias(path.substring(0, dot)) + path.substring(dot);
				}
				// named after the parent's alias is made, so the two differ
				a = rootAlias + "_" + aliases.size();
				JoinType join = outer ? JoinType.LEFT_OUTER_JOIN : JoinType.INNER_JOIN;
				if (criteria != null) {
					criteria.createAlias(full, a, join);
				} else {
					detached.createAlias(full, a, join);
				}
				aliases.put(path, a);
			}
			return a;
		}
	}

	private int subqueries;

	/**
	 * The criteria of the example; forCount leaves out order and projection, as does entities
	 * (which returns the beans even when a property to return is set).
	 */
	private Criteria buildCriteria(Bean example, boolean forCount) throws DBMSException {
		return buildCriteria(example, forCount, false);
	}

	private Criteria buildCriteria(Bean example, boolean forCount, boolean entities) throws DBMSException {
		if (example == null) {
			throw new DBMSException(ERR_DB, "Null example bean");
		}
		Class<?> type = realClass(example);
		Criteria c = session.createCriteria(type, "r");
		Aliases aliases = new Aliases(c, null, "r");
		c.add(example(example, type, "", aliases, 0));
		Serializable key = example.getKey();
		if (key != null) {
			c.add(Restrictions.idEq(key));
		}
		aliases.outer = true;
		if (!forCount) {
			Map<String, Integer> order = example.getOrder();
			if (order != null) {
				for (Map.Entry<String, Integer> e : order.entrySet()) {
					String path = resolve(e.getKey(), "", aliases);
					c.addOrder(e.getValue() != null && e.getValue().intValue() == Bean.DESC ? Order.desc(path) : Order.asc(path));
				}
			}
			if (example.getObjReturn() != null && !entities) {
				c.setProjection(Projections.property(resolve(example.getObjReturn(), "", aliases)));
			}
		}
		return c;
	}

	/**
	 * The property path as seen from the criteria: "a.b.c" under prefix p becomes alias(p+"a.b")+".c".
	 */
	private static String resolve(String property, String prefix, Aliases aliases) {
		String path = prefix + property;
		int dot = path.lastIndexOf('.');
		if (dot < 0) return aliases.rootAlias + "." + path;
		if (path.indexOf('.') == dot && "id".equals(path.substring(dot + 1)) && !aliases.aliases.containsKey(path.substring(0, dot))) {
			// the foreign key of a many-to-one of the root: no join needed
			return aliases.rootAlias + "." + path;
		}
		return aliases.alias(path.substring(0, dot)) + path.substring(dot);
	}

	/**
	 * The conditions the example bean sets, on the entity reached by prefix (relative path, "" or
	 * ending in ".").
	 */
	private Conjunction example(Object bean, Class<?> type, String prefix, Aliases aliases, int depth) throws DBMSException {
		Conjunction conj = Restrictions.conjunction();
		ClassMetadata meta = metadata(type);
		String[] names = meta.getPropertyNames();
		Type[] types = meta.getPropertyTypes();
		int version = meta.isVersioned() ? meta.getVersionProperty() : -1;
		for (int i = 0; i < names.length; i++) {
			Type t = types[i];
			if (i == version || t.isCollectionType() || t.isComponentType()) continue;
			Object value = meta.getPropertyValue(bean, names[i]);
			if (value == null) continue;
			if (t.isEntityType()) {
				association(conj, value, prefix + names[i], aliases, depth);
			} else if (value instanceof String && ((String) value).indexOf('%') >= 0) {
				conj.add(Restrictions.like(resolve(names[i], prefix, aliases), value));
			} else if (!isUnsetPrimitive(type, names[i], value)) {
				conj.add(Restrictions.eq(resolve(names[i], prefix, aliases), value));
			}
		}
		if (bean instanceof Bean) {
			Bean b = (Bean) bean;
			if (b.getCriteria() != null) {
				for (Bean.Criterion cr : b.getCriteria()) {
					conj.add(criterion(cr, type, prefix, aliases, depth));
				}
			}
			if (b.getOrCriteria() != null && !b.getOrCriteria().isEmpty()) {
				Disjunction or = Restrictions.disjunction();
				boolean outer = aliases.outer;
				aliases.outer = true;
				try {
					for (Bean.Criterion cr : b.getOrCriteria()) {
						or.add(criterion(cr, type, prefix, aliases, depth));
					}
				} finally {
					aliases.outer = outer;
				}
				conj.add(or);
			}
			if (b.getInCriteria() != null) {
				for (Map.Entry<String, List<Object>> e : b.getInCriteria().entrySet()) {
					Type pt = typeOf(type, e.getKey());
					List<Object> values = new ArrayList<Object>();
					for (Object v : e.getValue()) {
						values.add(coerce(v, pt));
					}
					conj.add(Restrictions.in(resolve(e.getKey(), prefix, aliases), values));
				}
			}
		}
		return conj;
	}

	/**
	 * Condition on a many-to-one property: by id when the associated bean has one, else by its
	 * own example.
	 */
	private void association(Conjunction conj, Object value, String path, Aliases aliases, int depth) throws DBMSException {
		Serializable key = keyOf(value);
		ClassMetadata target = metadata(realClass(value));
		if (key != null) {
			conj.add(Restrictions.eq(resolve(path, "", aliases) + "." + target.getIdentifierPropertyName(), key));
		} else if (depth < 4) {
			aliases.alias(path);
			conj.add(example(value, realClass(value), path + ".", aliases, depth + 1));
		}
	}

	/**
	 * True for a property whose Java type is primitive and holds its default value (0, false), as
	 * such a value was most likely never set.
	 */
	private static boolean isUnsetPrimitive(Class<?> type, String property, Object value) {
		Class<?> pt = javaType(type, property);
		if (pt == null || !pt.isPrimitive()) return false;
		if (value instanceof Boolean) return !((Boolean) value).booleanValue();
		if (value instanceof Number) return ((Number) value).doubleValue() == 0d;
		if (value instanceof Character) return ((Character) value).charValue() == 0;
		return false;
	}

	private static Class<?> javaType(Class<?> type, String property) {
		String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method m = type.getMethod(prefix + cap);
				return m.getReturnType();
			} catch (NoSuchMethodException e) {
				// try the next form
			}
		}
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(property).getType();
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	/** Hibernate type of a (dotted) property path, or null when it cannot be resolved. */
	private Type typeOf(Class<?> type, String path) {
		Class<?> current = type;
		String[] parts = path.split("\\.");
		Type t = null;
		for (int i = 0; i < parts.length; i++) {
			ClassMetadata meta = session.getSessionFactory().getClassMetadata(current);
			if (meta == null) return null;
			if (parts[i].equals(meta.getIdentifierPropertyName())) {
				t = meta.getIdentifierType();
			} else {
				try {
					t = meta.getPropertyType(parts[i]);
				} catch (HibernateException e) {
					return null;
				}
			}
			if (i < parts.length - 1) {
				if (t instanceof EntityType) {
					current = t.getReturnedClass();
				} else if (t instanceof CollectionType) {
					Type element = ((CollectionType) t).getElementType(session.getFactory());
					current = element.getReturnedClass();
				} else {
					return null;
				}
			}
		}
		return t;
	}

	/** The value converted to the Java type of the property when both are numbers. */
	private static Object coerce(Object value, Type type) {
		if (!(value instanceof Number) || type == null) return value;
		Class<?> c = type.getReturnedClass();
		Number n = (Number) value;
		if (c == Long.class || c == long.class) return n.longValue();
		if (c == Integer.class || c == int.class) return n.intValue();
		if (c == Short.class || c == short.class) return n.shortValue();
		if (c == Double.class || c == double.class) return n.doubleValue();
		if (c == Float.class || c == float.class) return n.floatValue();
		if (c == java.math.BigDecimal.class) return new java.math.BigDecimal(n.toString());
		return value;
	}

	private Criterion criterion(Bean.Criterion cr, Class<?> type, String prefix, Aliases aliases, int depth)
			throws DBMSException {
		String property = cr.getProperty();
		Object value = cr.getValue();
		Type pt = typeOf(type, property);
		boolean collection = pt != null && pt.isCollectionType();
		switch (cr.getOperator()) {
		case Bean.GE:
			return Restrictions.ge(resolve(property, prefix, aliases), coerce(value, pt));
		case Bean.LE:
			return Restrictions.le(resolve(property, prefix, aliases), coerce(value, pt));
		case Bean.LIKE:
			return Restrictions.like(resolve(property, prefix, aliases), value == null ? "%" : String.valueOf(value));
		case Bean.NOT_NULL:
			return collection ? Restrictions.isNotEmpty(resolve(property, prefix, aliases))
					: Restrictions.isNotNull(resolve(property, prefix, aliases));
		case Bean.NULL:
			return collection ? Restrictions.isEmpty(resolve(property, prefix, aliases))
					: Restrictions.isNull(resolve(property, prefix, aliases));
		case Bean.EMPTY:
			return Restrictions.isEmpty(resolve(property, prefix, aliases));
		case Bean.NOT_EMPTY:
			return Restrictions.isNotEmpty(resolve(property, prefix, aliases));
		case Bean.NE:
			return value == null ? Restrictions.isNotNull(resolve(property, prefix, aliases))
					: Restrictions.ne(resolve(property, prefix, aliases), coerce(value, pt));
		case Bean.EQ:
		default:
			if (value == null) {
				return collection ? Restrictions.isEmpty(resolve(property, prefix, aliases))
						: Restrictions.isNull(resolve(property, prefix, aliases));
			}
			if (collection) {
				return collectionElement(type, prefix, property, value, aliases);
			}
			if (pt != null && pt.isEntityType() && session.getSessionFactory().getClassMetadata(realClass(value)) != null) {
				Conjunction conj = Restrictions.conjunction();
				association(conj, value, prefix + property, aliases, depth);
				return conj;
			}
			return Restrictions.eq(resolve(property, prefix, aliases), coerce(value, pt));
		}
	}

	/**
	 * The owner (the entity at prefix) has an element of its collection matching the value: the
	 * element itself, or its example when it has no id.
	 */
	private Criterion collectionElement(Class<?> ownerType, String prefix, String property, Object value, Aliases aliases)
			throws DBMSException {
		String sqAlias = "s" + (subqueries++);
		DetachedCriteria dc = DetachedCriteria.forClass(ownerType, sqAlias);
		Aliases sub = new Aliases(null, dc, sqAlias);
		String element = sub.alias(property);
		ClassMetadata elementMeta = session.getSessionFactory().getClassMetadata(realClass(value));
		if (elementMeta != null) {
			Serializable key = keyOf(value);
			if (key != null) {
				dc.add(Restrictions.eq(element + "." + elementMeta.getIdentifierPropertyName(), key));
			} else {
				dc.add(example(value, realClass(value), property + ".", sub, 1));
			}
		} else {
			dc.add(Restrictions.eq(element + ".elements", value));
		}
		ClassMetadata ownerMeta = metadata(ownerType);
		dc.setProjection(Projections.property(sqAlias + "." + ownerMeta.getIdentifierPropertyName()));
		return Subqueries.propertyIn(resolve(ownerMeta.getIdentifierPropertyName(), prefix, aliases), dc);
	}
}
