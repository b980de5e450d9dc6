/*
 * Declares paged searches over resources, resource families and resource types, and the insert,
 * update and delete of a single resource. Each call runs through a DAO given by the caller, and
 * failures come as BackendException.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ResourceBean;
import com.engiweb.profilemanager.common.bean.ResourceFamilyBean;
import com.engiweb.profilemanager.common.bean.ResourceTypeBean;
import com.engiweb.toolkit.common.BackendException;

/** Resources, their families and types (profilemanager.ResourceEJB). */
public interface IResourceDirect {

	BeanList<ResourceBean> find(ResourceBean filter, Paging paging, DAO dao) throws BackendException;

	/**
	 * The three writes take one bean each and return nothing.
	 */
	void insert(ResourceBean resource, DAO dao) throws BackendException;

	void update(ResourceBean resource, DAO dao) throws BackendException;

	void delete(ResourceBean resource, DAO dao) throws BackendException;

	/**
	 * Families and types have only searches here, no writes.
	 */
	BeanList<ResourceFamilyBean> findFamily(ResourceFamilyBean filter, Paging paging, DAO dao) throws BackendException;

	BeanList<ResourceTypeBean> findType(ResourceTypeBean filter, Paging paging, DAO dao) throws BackendException;

}
