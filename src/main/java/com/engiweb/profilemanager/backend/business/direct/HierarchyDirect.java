/*
 * Lists hierarchies from the hierarchy table of the DAO's schema and maps each row to a
 * HierarchyBean. The organization chart (id 1) is left out unless withOrgChart is set.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.interfaces.IHierarchyDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** The hierarchies of groups; hierarchy 1 is the organization chart. */
@Direct(name = "profilemanager.HierarchyEJB")
public class HierarchyDirect extends AbstractPmDirect implements IHierarchyDirect {

	public HierarchyDirect() {
	}

	/** The hierarchies matching the filter; the organization chart only when withOrgChart is set. */
	public BeanList<HierarchyBean> find(HierarchyBean filter, boolean withOrgChart, Paging paging, DAO dao) throws BackendException {
		Where w = new Where();
		if (filter != null) {
			w.eq("id", filter.getId()).eq("name", filter.getName());
		}
		// Hierarchy 1 is excluded by default, so the organization chart appears only on request.
		if (!withOrgChart) {
			w.and("id <> 1");
		}
		// Rows are ordered by id for stable paging. The anonymous mapper copies the three selected
		// columns onto a new bean.
		return query(dao, "select id, name, description from " + schema(dao) + ".hierarchy", w, "id", paging, new Mapper<HierarchyBean>() {
			public HierarchyBean map(Row r) throws SQLException {
				HierarchyBean h = new HierarchyBean();
				h.setId(r.getLong("id"));
				h.setName(r.getString("name"));
				h.setDescription(r.getString("description"));
				return h;
			}
		});
	}
}
