/*
 * Lists person types from the persontype table in the DAO's schema, narrowed by an optional filter
 * and paged, and turns each row into a UserTypeBean carrying only id and name.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserTypeBean;
import com.engiweb.profilemanager.common.interfaces.IUserTypeDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Person types. */
@Direct(name = "profilemanager.UserTypeEJB")
public class UserTypeDirect extends AbstractPmDirect implements IUserTypeDirect {

	public UserTypeDirect() {
	}

	/**
	 * With a null filter no condition is added to the Where, so only paging limits what comes
	 * back; the query, filter and row mapping all go to the inherited query helper.
	 */
	public BeanList<UserTypeBean> find(UserTypeBean filter, Paging paging, DAO dao) throws BackendException {
		Where w = new Where();
		if (filter != null) {
			// Both conditions are always added from the filter together; how a null id or name is
			// treated is left to Where.eq.
			w.eq("id", filter.getId()).eq("name", filter.getName());
		}
		// The table name is qualified with the schema resolved from the given DAO, so the same
		// code reads whichever schema that connection uses.
		return query(dao, "select id, name from " + schema(dao) + ".persontype", w, "name", paging, new Mapper<UserTypeBean>() {
			// Called once per result row; the column names read here must match the select list
			// above, or the lookup fails with an SQLException.
			public UserTypeBean map(Row r) throws SQLException {
				UserTypeBean t = new UserTypeBean();
				t.setId(r.getLong("id"));
				t.setName(r.getString("name"));
				return t;
			}
		});
	}
}
