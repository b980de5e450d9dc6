/*
 * Loads rule flows from the rule_flow table by building a query whose where clause grows with each
 * filled filter field and with an optional application, binding the values as parameters. Both
 * public finders go through one private find, which runs the query on the DAO's session connection
 * and pages in memory: every matching row is counted, but only up to the page size are turned into
 * FlowBeans. SQL errors are logged and rethrown as BackendException.
 */
package com.engiweb.ruleengine.backend.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.ruleengine.common.bean.FlowBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/** Reads the rule flows (table rule_flow) on the connection of the DAO it is given. */
public class RuleDAONew extends DAO {

	public RuleDAONew(ILogger logger) {
		super(logger);
	}

	@Override
	public void setCodOperation(String codOperation) {
		// rule flows are only read: no operation code to keep
	}

	/** The flows matching the filled fields of the filter. */
	public BeanList<FlowBean> findAB(FlowBean filter, Paging paging) throws BackendException {
		// Passing a null application adds no application clause, so flows of every application
		// match.
		return find(filter, null, paging);
	}

	/** The flows matching the filter that belong to the given application. */
	public BeanList<FlowBean> findFlow(FlowBean filter, IdeasApplications application, Paging paging) throws BackendException {
		// A null enum value is turned into a null name, which also skips the application clause.
		return find(filter, application != null ? application.getName() : null, paging);
	}

	private BeanList<FlowBean> find(FlowBean filter, String application, Paging paging) throws BackendException {
		// The schema comes from dbUser and is concatenated into the SQL text, not bound as a
		// parameter.
		String schema = getCntSQL().dbUser;
		// where 1 = 1 lets every later condition start with and, whether or not any came before
		// it.
		StringBuilder sql = new StringBuilder("select id, name, flow_context, flow_event_type, application from " + schema + ".rule_flow where 1 = 1");
		List<Object> params = new ArrayList<Object>();
		// Each non-null field appends one placeholder and adds one value in the same order, which
		// keeps params aligned with the question marks.
		if (filter != null) {
			if (filter.getId() != null) {
				sql.append(" and id = ?");
				params.add(filter.getId());
			}
			if (filter.getName() != null) {
				sql.append(" and name = ?");
				params.add(filter.getName());
			}
			if (filter.getFlowContext_id() != null) {
				sql.append(" and flow_context = ?");
				params.add(filter.getFlowContext_id());
			}
			if (filter.getFlowEventType_name() != null) {
				sql.append(" and flow_event_type = ?");
				params.add(filter.getFlowEventType_name());
			}
		}
		if (application != null) {
			// A flow with a null application matches any requested one; upper makes abc and ABC
			// compare equal.
			sql.append(" and (application is null or upper(application) = upper(?))");
			params.add(application);
		}
		sql.append(" order by id");
		BeanList<FlowBean> result = new BeanList<FlowBean>();
		// Only the statement is closed below; the connection is left to the session.
		Connection c = getCntSQL().cmdHome.getSession().connection();
		PreparedStatement ps = null;
		try {
			ps = c.prepareStatement(sql.toString());
			for (int i = 0; i < params.size(); i++) {
				// JDBC parameters are 1-based, hence i + 1.
				ps.setObject(i + 1, params.get(i));
			}
			ResultSet rs = ps.executeQuery();
			// A missing paging or a page size of zero or less means no limit; with a page size of
			// 20 and 55 matching rows, 20 beans are built and the count is 55.
			int max = paging != null && paging.getPageSize() > 0 ? paging.getPageSize() : Integer.MAX_VALUE;
			int count = 0;
			// Rows are still read after the page is full, so count ends as the total number of
			// matches.
			while (rs.next()) {
				count++;
				if (result.size() < max) {
					FlowBean f = new FlowBean();
					f.setId(rs.getLong(1));
					f.setName(rs.getString(2));
					f.setFlowContext_id(rs.getLong(3));
					f.setFlowEventType_name(rs.getString(4));
					f.setApplication_name(rs.getString(5));
					result.add(f);
				}
			}
			rs.close();
			if (paging != null) {
				paging.setCount(count);
				result.setPaging(paging);
			}
		} catch (SQLException e) {
			logger.error("Error reading rule flows", e);
			// The cause is logged and replaced by a BackendException with code 310.
			throw new BackendException(310);
		} finally {
			// A failure to close is only logged as a warning, so it does not replace the result or
			// an earlier exception.
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("Error closing statement: " + e.getMessage());
			}
		}
		return result;
	}
}
