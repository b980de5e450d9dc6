/*
 * Base data-access class that wraps the shared SQL connection's command home with null-checked
 * find, insert, update and delete of backend beans. It also carries each request's context: the
 * realm, a permission string of the form type/name, the logged user and the target user. That
 * context is set through initialize, or copied from another SwimDAO when setDAO links the two, and
 * the permission helpers parse the permission only after that. setCodOperation prepares temporary
 * tables and a view on the connection for custom queries, and lock stamps and saves a named
 * InternalLock row under a class-wide monitor.
 */
package com.norterix.ap.backend.dao;

import com.norterix.ap.backend.dao.db.ICustomQuery;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.SwimConverter;
import com.norterix.ap.backend.util.SwimConverter2PM;
import com.norterix.ap.backend.util.query.scopes.ActivityScope;
import com.norterix.ap.backend.util.query.scopes.UserScope;
import com.norterix.arm.settings.GlobalSetting;
import com.engiweb.job.backend.hbean.InternalLock;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BackendBean;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwimDAO extends DAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Each DAO instance creates its own converters, and getConverter and getConverterSwim2PM
	 * expose them to callers and subclasses such as the entitlement DAO.
	 */
	protected SwimConverter2PM converterSwim2PM=new SwimConverter2PM();
	protected SwimConverter converter=new SwimConverter();
	protected String realm;
	protected String permission;
	protected UserBean userLogged; // user that started request
	protected UserBean currentUser; // user to whom apply request
	protected ActivityScope activityScope;
	
	/**
	 * processid and activityid are only ever assigned together, through setProcessActvity.
	 */
	protected Long processid;
	protected Long activityid;

	protected void setProcessActvity(Long process,Long activity)
	{
		this.processid = process;
		this.activityid = activity;
		
	}
	
	public SwimDAO(ILogger logger)
	{
		super(logger);
	}
	
	/**
	 * After super.setDAO, copies the realm, permission and users
	 * of the given DAO when it is a SwimDAO.
	 */
	@Override
	public void setDAO(DAO dao) {
		 super.setDAO(dao);
		 if (dao instanceof SwimDAO)
		 {
			 SwimDAO swimDao=(SwimDAO)dao;
			 this.initialize(swimDao.realm,swimDao.permission,swimDao.userLogged,swimDao.currentUser);
		 }
	}
	
	
	/**
	 * Reads the permission field set by initialize or setDAO, so it must be called after one of
	 * them.
	 */
	protected String getPermissionType() throws BackendException
	{
		return getPermissionType(permission);
	}
	
	protected String getPermissionName() throws BackendException
	{
		return getPermissionName(permission);
	}
	
	/**
	 * The permission is split at its first slash, so "APP/Read/Write" gives type "APP". A
	 * separatorIndex below 1 rejects both a missing slash (-1) and a leading one (0), so "/Read"
	 * throws.
	 */
	protected String getPermissionType(String permissionMix) throws BackendException
	{
		int separatorIndex=permissionMix.indexOf("/");
		if (separatorIndex<1)
		{
			logger.error("invalid permission "+permission+" for realm "+realm+". Where is the / to detect the permission type?");
			throw new BackendException(0);
		}
		String type=permissionMix.substring(0,separatorIndex);
			
		return type;
	}

	/**
	 * Keeps everything after the first slash, so "APP/Read/Write" yields "Read/Write". Input is
	 * rejected by the same rule as getPermissionType.
	 */
	protected String getPermissionName(String permissionMix) throws BackendException
	{
		int separatorIndex=permissionMix.indexOf("/");
		if (separatorIndex<1)
		{
			logger.error("invalid permission "+permission+" for realm "+realm+". Where is the / to detect the permission type?");
			throw new BackendException(0);
		}
		String compositePermissionName=permissionMix.substring(separatorIndex+1);
			
		return compositePermissionName;
	}
	
	public void setCodOperation(String codOperation) {
		// All creations share one try, so the first failing call skips the remaining ones. The
		// failure is only logged as a warning and never reaches the caller.
		try {
			// creates the temporary tables and view used by the custom queries
			ICustomQuery customQuery = GlobalSetting.getCustomQuery();
			customQuery.createTempTable(0, this.getCntSQL());
			customQuery.createTempTable(3, this.getCntSQL());
			customQuery.createTempTable(4, this.getCntSQL());
			customQuery.createTempTable(5, this.getCntSQL());
			customQuery.createTempTable(6, this.getCntSQL());
			customQuery.createTempTable(7, this.getCntSQL());
			customQuery.createTempTable(8, this.getCntSQL());
			customQuery.createTempTable(9, this.getCntSQL());
			customQuery.createTempTable(10, this.getCntSQL());
			customQuery.createTempTable(12, this.getCntSQL());
			customQuery.createTempTable(ICustomQuery.TMP_JOIN1, this.getCntSQL());
			customQuery.createTempView(101, this.getCntSQL());
		} catch (Exception e) {
			Log.getLog(this.cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).warn(e.getMessage(), e);
		}
	}
	
	/**
	 * Clears activityScope while setting the context. Unlike the four-argument form, it leaves
	 * currentUser unchanged.
	 */
	public  void initialize(String realm,String permission,UserBean userLogged)
	{
		this.realm=realm; 
		this.permission=permission;
		this.userLogged=userLogged;
		activityScope=null;
	}

	public  void initialize(String realm,String permission,UserBean userLogged,UserBean currentUser)
	{
		this.realm=realm; 
		this.permission=permission;
		this.userLogged=userLogged;
		activityScope=null;
		this.currentUser=currentUser;
	}

	public String getRealm() {
		return realm;
	}

	/**
	 * Find a bean with the provided id attribute.
	 * @param bean
	 * @return the find bean.
	 * @throws BackendException
	 */
	public BackendBean findUnique(BackendBean bean)
			throws BackendException {
		if (bean == null) {
			logger.error("bean cannot be null");
			throw new BackendException(0);
		}
		// Callers receive the bean returned by checkID, not the argument they passed in.
		bean = cntSQL.cmdHome.checkID(bean, true);
		return bean;
	}

	/**
	 * Delete the provided bean .
	 * @param bean
	 * @throws BackendException
	 */
	public void delete(BackendBean bean) throws BackendException {
		if (bean == null) {
			logger.error("bean cannot be null");
			throw new BackendException(0);
		}
		cntSQL.cmdHome.delete(bean);
	}

	/**
	 * Delete all beans that satisfy the provided criteria.
	 * @param bean
	 * @throws BackendException
	 */
	public void deleteByCriteria(BackendBean bean)
			throws BackendException {
		if (bean == null) {
			logger.error("bean cannot be null");
			throw new BackendException(0);
		}
		cntSQL.cmdHome.deleteByCriteria(bean);	
	}

	/**
	 * Find all beans that satisfy the provided criteria and return the page of the result selected by paging.
	 * @param bean
	 * @param paging
	 * @return a List of beans
	 * @throws BackendException
	 */
	public List<?> find(BackendBean bean, Paging paging)
			throws BackendException {
		if (bean != null) logger.debug("Searching for " + bean.getClass().getName() + " bean");
		logger.debug("Bean criteria : " + bean);
		// Paging selects which page of the matches is returned. Unlike the one-argument find, a
		// null result is passed straight back to the caller.
		List<Object> beanList = cntSQL.cmdHome.findByCriteria(bean, paging);

		return beanList;
	}

	/**
	 * Find all beans that satisfy the provided criteria and return the total result
	 * @param bean
	 * @return the beans list
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public List<?> find(BackendBean bean) throws BackendException {
		if (bean != null) logger.debug("Searching for " + bean.getClass().getName() + " bean");
		logger.debug("Bean criteria : " + bean);
		List<?> beanList = cntSQL.cmdHome.findByCriteria(bean);
		// A null result from findByCriteria becomes an empty list, so callers can iterate without
		// a null check.
		if (beanList != null) {
			logger.debug("Found " + beanList.size() + " elements");
		} else {
			beanList = new ArrayList<Object>();
			logger.debug("No element found");
		}
		return beanList;
	}
	
	
	public BackendBean insert(BackendBean bean)
			throws BackendException 
	{
		if (bean == null) {
			logger.error("bean cannot be null");
			throw new BackendException(0);
		}
		logger.debug("Creating " + bean);
		
		// Both insert and update end in saveORupdate. update also routes here when the id is 0.
		bean = cntSQL.cmdHome.saveORupdate(bean);
		logger.debug("Bean succesfully created" + bean);
		return bean;
	}
	
	/**
	 * Save or update a bean.
	 * @param bean
	 * @return the updated bean
	 * @throws BackendException
	 */
	public BackendBean update(BackendBean bean) throws BackendException 
	{

		if (bean == null) 
		{
			logger.error("bean cannot be null");
			throw new BackendException(0);
		}
		if (bean.getAttribute("id") == null) 		// SWIM BEAN: ID must be an attribute!
			{
				logger.error("bean id cannot be null");
				throw new BackendException(0);
			}

			Object id=bean.getAttribute("id");	// SWIM BEAN: ID must be an attribute!
			// An id whose string form is "0", for example a Long 0 or the string "0", counts as
			// new and is inserted. Any other id is treated as an existing row.
			if (id == null || ("" + id).equalsIgnoreCase("0")) 
				{ return insert(bean);}
			else 
			{
				logger.debug("Updating " + bean);
			
				// Leggiamo dal db - oggetto con cui stiamo operando per io update
				bean = cntSQL.cmdHome.checkID(bean, true);
			
				bean = cntSQL.cmdHome.saveORupdate(bean); 
				// Flushing writes the pending changes to the database immediately, so later
				// queries in the same session see the update.
				cntSQL.cmdHome.getSession().flush();
				logger.debug("Bean succesfully updated" + bean);
			}
		return bean;
	 }
	
	protected Set<String> getUserTypes (User user, UserScope userScope ) 
	{		
		// Example: with scope types {A,B}, user type A gives {A}, while user type C logs a warning
		// and keeps {A,B}. With a null or empty scope and user type A the result is {A}. A blank
		// user type returns the scope's set as it is.
		Set<String> usertypes = userScope.getUserTypes();
		if (user.getUserType() != null && user.getUserType().trim().length() > 0) {
			if (userScope.getUserTypes() != null && !userScope.getUserTypes().isEmpty()) {
				// the enable actor will cover all the current user type
				if (userScope.getUserTypes().contains(user.getUserType())) {
					usertypes = new HashSet<String>(1);
					usertypes.add(user.getUserType());		
				} else {
					logger.warn("User type ["+user.getUserType()+"] not present in user scope of current activity");
				}
			} else {
				usertypes = new HashSet<String>(1);
				usertypes.add(user.getUserType());		
			}
		} 
		return usertypes; // when null search for all user types
	}	 
		
	public SwimConverter getConverter()
	{
		return converter;
	}

	public SwimConverter2PM getConverterSwim2PM() {
		return converterSwim2PM;
	}


	public UserBean getUserLogged() {
		return userLogged;
	}

	public String getUserLoggedString() {
		return getUserIdentificationString(this.userLogged);
	}
	
	public UserBean getCurrentUser() {
		return currentUser;
	}
	
	public String getCurrentUserString() {
		return getUserIdentificationString(this.currentUser);
	}



	/**
	 * Empty or null parts become empty strings and the code is bracketed, so name Ann, surname
	 * null and code X1 give "Ann  [X1]". A null user gives "".
	 */
	private String getUserIdentificationString(UserBean userBean) {
		String userIdentification = "";
		if (userBean != null) {
			String name = userBean.getName() == null || userBean.getName().isEmpty() ? "" : userBean.getName();
			String lastname = userBean.getSurname()  == null || userBean.getSurname().isEmpty() ? "" : userBean.getSurname();
			String code = userBean.getCode()  == null || userBean.getCode().isEmpty() ? "" : "["+userBean.getCode()+"]";
			userIdentification = String.format("%s %s %s",name, lastname, code);
		}
		return userIdentification;
	}
	
	

	public void setClientInfo(ClientInfo clientInfo) throws BackendException
	{
		super.clientInfo=clientInfo;
	}

	public void lock(String lockName) throws DBMSException
	{
		InternalLock locker=new InternalLock();
		locker.setName(lockName);
		// The lock is identified only by its name. The bean returned by checkID is the one that
		// gets stamped and saved.
		locker=(InternalLock)getCntSQL().cmdHome.checkID(locker, false);
		synchronized(COPYRIGHT)
		{	
			try
			{   //salva l'oggetto da utilizzare per fare select
				locker.setLastModTime(Calendar.getInstance().getTime());
				locker=(InternalLock)getCntSQL().cmdHome.saveORupdate(locker);
				cntSQL.cmdHome.getSession().flush();
			}
			catch (Exception e)
			{
				logger.error("unable to acquire lock "+lockName+": "+e.getMessage());
				// A DBMSException reaches the callers of lock with its own type. Any other failure
				// is wrapped in an unchecked RuntimeException that carries the cause.
				if (e instanceof DBMSException) throw (DBMSException)e;
				throw new RuntimeException(e);
			}
		}
	}
	
	public String getPermission() {
		return permission;
	}




}
