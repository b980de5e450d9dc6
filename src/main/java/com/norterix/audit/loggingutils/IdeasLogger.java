/*
 * Writes one audit record per call as a single row of the realm's AUDIT_LOG table. The statement
 * is built from COLUMNS, and its values are bound from the bean's getters in the same order.
 * Connection settings come from Global settings, not from the caller. Any JDBC or driver-loading
 * failure is logged and then rethrown as a BackendException. The column list and the binding
 * sequence in log must change together.
 */
package com.norterix.audit.loggingutils;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.audit.common.beans.AuditLogBean;
import com.norterix.audit.logger.ApplicationLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Map;

/**
 * Writes the audit records of one application into the AUDIT_LOG table of the realm's database
 * user, each on its own connection (autocommit), apart from the business transaction.
 */
public class IdeasLogger {

	/**
	 * Column order is the binding order: the i-th name here receives the i-th setter call in log,
	 * 38 in all. Inserting a name without a matching setter at the same position shifts every
	 * later value into the wrong column.
	 */
	private static final String[] COLUMNS = { "module", "submodule", "audit_date", "severity", "realm", "event_id",
			"event_desc", "event_desc_long", "event_date", "event_millis", "operator_code", "operator_key",
			"cod_operation", "target_type", "target_key_id", "target_key_name", "target_attr1", "target_attr2",
			"target_attr3", "target_attr4", "target_attr5", "obj1_type", "obj1_key_id", "obj1_key_name", "obj1_attr1",
			"obj1_attr2", "obj1_attr3", "obj1_attr4", "obj1_attr5", "obj2_type", "obj2_key_id", "obj2_key_name",
			"obj2_attr1", "obj2_attr2", "obj2_attr3", "obj2_attr4", "obj2_attr5", "parameters" };

	private final String applicationName;

	public IdeasLogger(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * Writes the record in the schema of its realm.
	 *
	 * @throws BackendException if the record cannot be written
	 */
	public void log(AuditLogBean bean) throws BackendException {
		ILogger logger = ApplicationLogger.getLogger();
		// The schema depends on both the application given to the constructor and the record's own
		// realm, so records of different realms can land in different schemas.
		String dbUser = Global.getDBUser(applicationName, bean.getRealm());
		StringBuilder sql = new StringBuilder("insert into ").append(dbUser).append(".audit_log (");
		StringBuilder values = new StringBuilder();
		// Builds both lists in one pass so they always have the same length; only the first entry
		// has no leading comma, giving "insert into S.audit_log (module, submodule, ...) values
		// (?, ?, ...)".
		for (int i = 0; i < COLUMNS.length; i++) {
			sql.append(i == 0 ? "" : ", ").append(COLUMNS[i]);
			values.append(i == 0 ? "?" : ", ?");
		}
		String insert = sql.append(") values (").append(values).append(")").toString();
		try {
			// Loads the driver named by the db.driver setting, with the PostgreSQL driver as
			// default; an unknown class name ends in the ClassNotFoundException branch below.
			Class.forName(Global.getSetting("db.driver", "org.postgresql.Driver"));
			// The connection comes from the db.url, db.user and db.password settings through
			// DriverManager, not from the caller, so the insert is not part of the caller's
			// transaction.
			Connection connection = DriverManager.getConnection(Global.getSetting("db.url"),
					Global.getSetting("db.user"), Global.getSetting("db.password"));
			try {
				PreparedStatement ps = connection.prepareStatement(insert);
				try {
					// Parameter indexes are 1-based in JDBC; i is advanced once per column and
					// ends at 39 after the last setter.
					int i = 1;
					ps.setString(i++, bean.getModule());
					ps.setString(i++, bean.getSubmodule());
					ps.setTimestamp(i++, timestamp(bean.getAuditDate()));
					ps.setString(i++, bean.getSeverity());
					ps.setString(i++, bean.getRealm());
					// setObject with BIGINT lets a null Long be written as SQL NULL instead of
					// failing on unboxing; the other key ids and event_millis are bound the same
					// way.
					ps.setObject(i++, bean.getEventId(), Types.BIGINT);
					ps.setString(i++, bean.getEventDesc());
					ps.setString(i++, bean.getEventDescLong());
					ps.setTimestamp(i++, timestamp(bean.getEventDate()));
					ps.setObject(i++, bean.getEventMillis(), Types.BIGINT);
					ps.setString(i++, bean.getOperatorCode());
					ps.setString(i++, bean.getOperatorKey());
					ps.setString(i++, bean.getCodOperation());
					ps.setString(i++, bean.getTargetType());
					ps.setObject(i++, bean.getTargetKeyId(), Types.BIGINT);
					ps.setString(i++, bean.getTargetKeyName());
					ps.setString(i++, bean.getTargetAttr1());
					ps.setString(i++, bean.getTargetAttr2());
					ps.setString(i++, bean.getTargetAttr3());
					ps.setString(i++, bean.getTargetAttr4());
					ps.setString(i++, bean.getTargetAttr5());
					ps.setString(i++, bean.getObj1Type());
					ps.setObject(i++, bean.getObj1KeyId(), Types.BIGINT);
					ps.setString(i++, bean.getObj1KeyName());
					ps.setString(i++, bean.getObj1Attr1());
					ps.setString(i++, bean.getObj1Attr2());
					ps.setString(i++, bean.getObj1Attr3());
					ps.setString(i++, bean.getObj1Attr4());
					ps.setString(i++, bean.getObj1Attr5());
					ps.setString(i++, bean.getObj2Type());
					ps.setObject(i++, bean.getObj2KeyId(), Types.BIGINT);
					ps.setString(i++, bean.getObj2KeyName());
					ps.setString(i++, bean.getObj2Attr1());
					ps.setString(i++, bean.getObj2Attr2());
					ps.setString(i++, bean.getObj2Attr3());
					ps.setString(i++, bean.getObj2Attr4());
					ps.setString(i++, bean.getObj2Attr5());
					// A null or empty parameter map is stored as NULL, not as an empty string.
					ps.setString(i++, parameters(bean.getParameters()));
					ps.executeUpdate();
				} finally {
					// Closing in finally releases the statement even when executeUpdate throws,
					// and the SQLException still reaches the catch below.
					ps.close();
				}
			} finally {
				// The connection is closed on every path once opened, including a failure in
				// prepareStatement.
				connection.close();
			}
			// Reached only after the insert and both closes succeeded.
			logger.debug("Audit written: " + bean);
		} catch (SQLException | ClassNotFoundException e) {
			logger.error("Cannot write the audit record " + bean, e);
			// The cause's message is copied into the new exception with code 0; the stack trace
			// only goes to the error log above.
			throw new BackendException(0, "Cannot write the audit record: " + e.getMessage());
		}
	}

	private static Timestamp timestamp(Date date) {
		// Keeps null as null so the column gets SQL NULL.
		return date == null ? null : new Timestamp(date.getTime());
	}

	/** The parameters as "key=value" lines, or null. */
	private static String parameters(Map<String, String> parameters) {
		if (parameters == null || parameters.isEmpty()) {
			return null;
		}
		// Entries are joined with newlines in the map's iteration order, for example {a=1, b=2} in
		// that order gives "a=1\nb=2"; a null value is written as "null".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
