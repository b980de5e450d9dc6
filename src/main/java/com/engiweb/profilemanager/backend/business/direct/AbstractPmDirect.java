package com.engiweb.profilemanager.backend.business.direct;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.Block;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.TargetBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.event.EventOutBean;
import com.engiweb.rpd.common.bean.EnvironmentBean;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/**
 * Shared work of the profile-manager Directs: every method runs its SQL on the connection of the
 * caller's DAO, with the DAO's dbUser as schema prefix, so it takes part in the caller's
 * transaction.
 */
public abstract class AbstractPmDirect {

	/** Error code of a lookup that finds nothing where something is required. */
	protected static final int NOT_FOUND = 701;
	/** Error code of a failing statement. */
	protected static final int SQL_ERROR = 310;

	/** Reads one row into a bean. */
	protected interface Mapper<T> {
		T map(Row row) throws SQLException;
	}

	/** A result-set row whose optional columns read as null when the query does not select them. */
	protected static final class Row {
		private final ResultSet rs;
		private final Set<String> labels = new HashSet<String>();

		/**
		 * Labels are stored lower-cased and has() compares them as given, so callers must pass
		 * lower-case labels.
		 */
		Row(ResultSet rs) throws SQLException {
			this.rs = rs;
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				labels.add(md.getColumnLabel(i).toLowerCase());
			}
		}

		public boolean has(String label) {
			return labels.contains(label);
		}

		public Long getLong(String label) throws SQLException {
			if (!has(label)) {
				return null;
			}
			// wasNull tells a SQL null from 0, since getLong returns 0 for both.
			long v = rs.getLong(label);
			return rs.wasNull() ? null : v;
		}

		public String getString(String label) throws SQLException {
			return has(label) ? rs.getString(label) : null;
		}

		public Date getDate(String label) throws SQLException {
			if (!has(label)) {
				return null;
			}
			// Copied into a plain Date with the same millisecond value.
			Timestamp t = rs.getTimestamp(label);
			return t == null ? null : new Date(t.getTime());
		}

		public Boolean getBoolean(String label) throws SQLException {
			if (!has(label)) {
				return null;
			}
			// wasNull tells a SQL null from false.
			boolean v = rs.getBoolean(label);
			return rs.wasNull() ? null : v;
		}
	}

	/** The conditions of a where clause with their parameters; null values add no condition. */
	protected static final class Where {
		/**
		 * Starts with an always-true condition, so every later condition can be appended with
		 * "and".
		 */
		private final StringBuilder sql = new StringBuilder(" where 1 = 1");
		/**
		 * Parameters are added in the order their placeholders appear in the SQL. The two must
		 * stay aligned.
		 */
		final List<Object> params = new ArrayList<Object>();

		/** column = value (a value with '%' is matched with like, ignoring case). */
		public Where eq(String column, Object value) {
			if (value != null) {
				// Any '%' switches to a case-insensitive like, so "ab%" matches "ABC".
				if (value instanceof String && ((String) value).indexOf('%') >= 0) {
					sql.append(" and upper(").append(column).append(") like upper(?)");
				} else {
					sql.append(" and ").append(column).append(" = ?");
				}
				params.add(value);
			}
			return this;
		}

		/** column = value ignoring case. */
		public Where eqIgnoreCase(String column, String value) {
			if (value != null) {
				sql.append(" and upper(").append(column).append(") ").append(value.indexOf('%') >= 0 ? "like" : "=").append(" upper(?)");
				params.add(value);
			}
			return this;
		}

		/** column in (values); an empty collection matches nothing. */
		public Where in(String column, Collection<?> values) {
			if (values != null) {
				if (values.isEmpty()) {
					// An empty collection adds an always-false condition. A null collection adds
					// none, so it restricts nothing.
					sql.append(" and 1 = 0");
				} else {
					sql.append(" and ").append(column).append(" in (");
					String sep = "";
					for (Object v : values) {
						sql.append(sep).append('?');
						params.add(v);
						sep = ", ";
					}
					sql.append(')');
				}
			}
			return this;
		}

		/** A condition written out, with its parameters. */
		public Where and(String condition, Object... values) {
			// The caller supplies one value for each '?' in the condition, in order.
			sql.append(" and ").append(condition);
			for (Object v : values) {
				params.add(v);
			}
			return this;
		}

		@Override
		public String toString() {
			return sql.toString();
		}
	}

	protected static String schema(DAO dao) {
		return dao.getCntSQL().dbUser;
	}

	protected static Connection connection(DAO dao) {
		// Uses the Hibernate session's connection, so statements join its transaction. The
		// connection is not closed here.
		return dao.getCntSQL().cmdHome.getSession().connection();
	}

	protected static ILogger logger(DAO dao) {
		// Tolerates a null DAO or connection holder, and then logs without a schema.
		return Log.getLog(dao != null && dao.getCntSQL() != null ? dao.getCntSQL().dbUser : null, IdeasApplications.ACCESSGOVERNANCECORE);
	}

	/** The operation code the caller set on its DAO, kept on the rows it writes. */
	protected static String operation(DAO dao) {
		return dao.getCntSQL().cod_operation;
	}

	private static void bind(PreparedStatement ps, List<Object> params) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			Object v = params.get(i);
			// Plain java.util.Date values are bound as timestamps, which keeps the time of day.
			// Integers are bound as Longs.
			if (v instanceof Date && !(v instanceof java.sql.Date) && !(v instanceof Timestamp)) {
				v = new Timestamp(((Date) v).getTime());
			} else if (v instanceof Integer) {
				v = ((Integer) v).longValue();
			}
			ps.setObject(i + 1, v);
		}
	}

	/**
	 * Runs a query and maps its rows. With a paging, the count of all rows goes into it and only
	 * the rows of its current page are returned.
	 */
	protected static <T> BeanList<T> query(DAO dao, String sql, List<Object> params, Paging paging, Mapper<T> mapper) throws BackendException {
		BeanList<T> result = new BeanList<T>();
		// Paging happens here, not in the SQL. Every row is read and counted, but only rows from
		// first onward, up to max, are mapped. For example, page 3 of size 10 maps rows 20-29
		// while counting all of them.
		int first = paging != null ? paging.getFirstResult() : 0;
		int max = paging != null ? paging.getMaxResults() : -1;
		PreparedStatement ps = null;
		try {
			ps = connection(dao).prepareStatement(sql);
			bind(ps, params);
			ResultSet rs = ps.executeQuery();
			Row row = new Row(rs);
			int count = 0;
			while (rs.next()) {
				if (count >= first && (max < 0 || result.size() < max)) {
					result.add(mapper.map(row));
				}
				count++;
			}
			rs.close();
			if (paging != null) {
				// The count is the total of all rows. The in-page count is the number of rows
				// returned.
				paging.setCount(count);
				paging.setCountInPage(result.size());
				result.setPaging(paging);
			}
		} catch (SQLException e) {
			logger(dao).error("Error executing " + sql + " " + params, e);
			DBMSException ex = new DBMSException(SQL_ERROR, e.getMessage());
			ex.setCausedBy(e);
			throw ex;
		} finally {
			// A statement that fails to close is only logged, so the failure does not hide the
			// result or the original error.
			close(dao, ps);
		}
		return result;
	}

	protected static <T> BeanList<T> query(DAO dao, String sql, Where where, String orderBy, Paging paging, Mapper<T> mapper) throws BackendException {
		// The Where's own parameter list is passed, in placeholder order. The order by clause goes
		// after the conditions.
		return query(dao, sql + where + (orderBy != null ? " order by " + orderBy : ""), where.params, paging, mapper);
	}

	/** The single-column values of a query. */
	protected static List<Long> queryIds(DAO dao, String sql, Object... params) throws BackendException {
		List<Long> ids = new ArrayList<Long>();
		for (Long id : query(dao, sql, asList(params), null, new Mapper<Long>() {
			public Long map(Row row) throws SQLException {
				// Reads column 1 by position. A SQL null reads as 0.
				return row.rs.getLong(1);
			}
		})) {
			ids.add(id);
		}
		return ids;
	}

	/** Runs an insert, update or delete; returns the number of rows changed. */
	protected static int update(DAO dao, String sql, Object... params) throws BackendException {
		PreparedStatement ps = null;
		try {
			ps = connection(dao).prepareStatement(sql);
			bind(ps, asList(params));
			return ps.executeUpdate();
		} catch (SQLException e) {
			logger(dao).error("Error executing " + sql, e);
			DBMSException ex = new DBMSException(SQL_ERROR, e.getMessage());
			ex.setCausedBy(e);
			throw ex;
		} finally {
			close(dao, ps);
		}
	}

	/** A new id from the schema's sequence. */
	protected static long nextId(DAO dao) throws BackendException {
		// Uses nextval on the schema's hibernate_sequence. The single returned row holds the new
		// id.
		return queryIds(dao, "select nextval('" + schema(dao) + ".hibernate_sequence')").get(0);
	}

	private static List<Object> asList(Object... params) {
		List<Object> l = new ArrayList<Object>();
		for (Object p : params) {
			l.add(p);
		}
		return l;
	}

	private static void close(DAO dao, PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				logger(dao).warn("Error closing statement: " + e.getMessage());
			}
		}
	}

	/**
	 * The single stored bean matching the filled fields of the given one. When more than one
	 * matches, throws (as CmdHome.checkID does); when none matches, throws if atLeastOne is set,
	 * otherwise returns an empty bean of the same class (id null).
	 */
	protected static <T extends AbstractBean> T check(BeanList<T> found, T probe, boolean atLeastOne) throws BackendException {
		// Checked before emptiness, so two matches throw even when atLeastOne is false.
		if (found.size() > 1) {
			throw new DBMSException(CmdHome.ERR_NOT_UNIQUE, "More than one " + probe.getClass().getSimpleName() + " matches");
		}
		if (!found.isEmpty()) {
			return found.get(0);
		}
		if (atLeastOne) {
			throw new DBMSException(NOT_FOUND, probe.getClass().getSimpleName() + " not found");
		}
		try {
			// The probe's class needs a public no-argument constructor.
			@SuppressWarnings("unchecked")
			T empty = (T) probe.getClass().newInstance();
			return empty;
		} catch (ReflectiveOperationException e) {
			throw new BackendException(0, e.getMessage());
		}
	}

	/** checkAB for any profile-manager bean. */
	protected static AbstractBean checkAny(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException {
		DBMSException.checkForNotNull(bean, "bean");
		// two rows at most: enough to tell one match from many
		Paging twoAtMost = new Paging(2);
		// A Paging of 2 still counts every match but maps at most two rows. The first matching
		// branch wins, so a subclass must be tested before its superclass.
		if (bean instanceof UserBean) {
			return check(Finders.findUsers(dao, (UserBean) bean, null, twoAtMost), (UserBean) bean, atLeastOne);
		} else if (bean instanceof EntitlementBean) {
			return check(Finders.findEntitlements(dao, (EntitlementBean) bean, null, twoAtMost), (EntitlementBean) bean, atLeastOne);
		} else if (bean instanceof AccountBean) {
			return check(Finders.findAccounts(dao, (AccountBean) bean, twoAtMost), (AccountBean) bean, atLeastOne);
		} else if (bean instanceof ApplicationBean) {
			return check(Finders.findApplications(dao, (ApplicationBean) bean, null, twoAtMost), (ApplicationBean) bean, atLeastOne);
		} else if (bean instanceof GroupBean) {
			return check(Finders.findGroups(dao, (GroupBean) bean, null, twoAtMost), (GroupBean) bean, atLeastOne);
		} else if (bean instanceof OrgUnitBean) {
			return check(Finders.findOrgUnits(dao, (OrgUnitBean) bean, twoAtMost), (OrgUnitBean) bean, atLeastOne);
		} else if (bean instanceof PwdCfgBean) {
			return check(Finders.findPwdCfgs(dao, (PwdCfgBean) bean, twoAtMost), (PwdCfgBean) bean, atLeastOne);
		} else if (bean instanceof ServiceAttributeBean) {
			return check(Finders.findServiceAttributes(dao, (ServiceAttributeBean) bean, null, twoAtMost), (ServiceAttributeBean) bean, atLeastOne);
		} else if (bean instanceof RemediationBean) {
			return check(Finders.findRemediations(dao, (RemediationBean) bean, null, twoAtMost), (RemediationBean) bean, atLeastOne);
		} else if (bean instanceof EnvironmentBean) {
			return check(Finders.findEnvironments(dao, (EnvironmentBean) bean, twoAtMost), (EnvironmentBean) bean, atLeastOne);
		} else if (bean instanceof TargetBean) {
			return check(Finders.findTargets(dao, (TargetBean) bean, twoAtMost), (TargetBean) bean, atLeastOne);
		} else if (bean instanceof EventOutBean) {
			return check(Finders.findEventOuts(dao, (EventOutBean) bean, twoAtMost), (EventOutBean) bean, atLeastOne);
		}
		// Any other bean type is rejected.
		throw new BackendException(0, "checkAB does not handle " + bean.getClass().getName());
	}

	/** The block code of a bean, or null. */
	protected static String blockCode(Block block) {
		// The block's insert value serves as its code.
		return block == null ? null : block.getInsert();
	}
}
