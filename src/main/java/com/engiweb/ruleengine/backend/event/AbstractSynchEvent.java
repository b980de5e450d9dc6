package com.engiweb.ruleengine.backend.event;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;

/**
 * Runs a rule flow synchronously. A flow (table rule_flow) names in rule_class the class holding
 * its rules; the class has a public no-argument constructor and a public method
 * {@code execute(AbstractBean[] facts, DAO dao)} that receives the facts. A flow without a rule
 * class has no rules and does nothing.
 */
public class AbstractSynchEvent {

	private final long eventId;
	private final ILogger logger;

	public AbstractSynchEvent(long eventId, ILogger logger) {
		this.eventId = eventId;
		this.logger = logger;
	}

	/**
	 * Throws BackendException 721 when no flow matches. Reflection failures propagate: a missing
	 * class, or an execute method whose declared parameter types are not exactly AbstractBean[]
	 * and DAO. An exception thrown by execute arrives wrapped in InvocationTargetException.
	 */
	public void executeDrools(String flowContext, String flowEventType, String flowName, AbstractBean[] facts, DAO dao) throws Exception {
		String schema = dao.getCntSQL().dbUser;
		Connection c = dao.getCntSQL().cmdHome.getSession().connection();
		String ruleClass = null;
		// The found flag is kept apart from ruleClass because a matching row with a null
		// rule_class is valid and means no rules.
		boolean found = false;
		// A row with a null flow_event_type matches any event type. Only the first row returned is
		// used.
		PreparedStatement ps = c.prepareStatement("select rule_class from " + schema + ".rule_flow where name = ? and (flow_event_type = ? or flow_event_type is null)");
		try {
			ps.setString(1, flowName);
			// With a null flowEventType, "flow_event_type = ?" is never true in SQL, so only rows
			// with a null event type match.
			ps.setString(2, flowEventType);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				found = true;
				ruleClass = rs.getString(1);
			}
			rs.close();
		} finally {
			ps.close();
		}
		if (!found) {
			throw new BackendException(721, "Rule flow " + flowName + " not found");
		}
		// The log line comes before the empty-class check, so flows without rules are logged too.
		logger.debug("Event " + eventId + ": flow " + flowContext + "/" + flowEventType + "/" + flowName + " rules " + ruleClass);
		if (ruleClass == null || ruleClass.trim().isEmpty()) {
			return;
		}
		// The trimmed name is used so a padded rule_class still loads. A new instance is created
		// on every call.
		Object rules = Class.forName(ruleClass.trim()).newInstance();
		rules.getClass().getMethod("execute", AbstractBean[].class, DAO.class).invoke(rules, facts, dao);
	}
}
