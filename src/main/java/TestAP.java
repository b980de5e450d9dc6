/*
 * Drives access-provisioning backend DAOs by hand against a database and prints what comes back to
 * the console. Most methods build a UserBean whose code is "testuser", initialize a DAO with a
 * realm and permission string, open a connection, make one call and close the connection. The
 * REALM, DBUSER and PERMISSION fields are shared by several of these methods. main constructs the
 * class and runs only testCreateRequestDao.
 */
import com.norterix.ap.backend.dao.context.gen.GenerateRequest;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.dao.user.SwimUserRoleDAO;
import com.norterix.ap.backend.hbean.language.Language;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import org.hibernate.Query;

/** 
 *  Class TestAP. 
 *  Class used to test Access Provisioning code.
**/
public class TestAP {

	public static final String COPYRIGHT = 
		      "Licensed Materials - Property of IBM\n"
		    + "5725-T18\n"
		    + "(C)Copyright IBM Corp. 2014-2016.\n"
		    + "US Government Users Restricted Rights - Use, duplication or\n"
		    + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		    + "\n\n";
	
	private String REALM = "DEMO";
	private String DBUSER = "SWIM_DEMO";
	/**
	 * Passed as the permission argument to initialize in testConnection, findApprovers and
	 * testSwimRoleDAO.
	 */
	private String PERMISSION = "GEN/Access Change GEN$User Access Change";
	
	public TestAP(){
		// The suffix after the dot is literal text appended to the CHANGEPASSWORD value.
		String pwd = RequiredDataValues.CHANGEPASSWORD.getValue()+"."+"f,580fhrefi\u00e8erifne\u00e8inr";
		// Skips the prefix plus its dot by taking its length as the start index, so only the
		// literal suffix is printed.
		System.out.println(pwd.substring((RequiredDataValues.CHANGEPASSWORD.getValue()+".").length()));
	}
	
	/**
	 * Builds the HQL menu query for "User Manager1" with "fr" as the language and "it" as the
	 * default. Calling list() runs the query, so mapping or SQL errors surface here as exceptions.
	 */
	private void testConnection() throws BackendException{
		PermissionDAO dao=new PermissionDAO(null);
	
		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");
		
		dao.initialize(REALM, PERMISSION, userLogged);
		dao.setConnection(false, DBUSER, "", "abc",IdeasApplications.ACCESSREQUESTS.getName());
		Language l = new Language();
		l.setLanguage("fr");
		Language defaultL = new Language();
		defaultL.setLanguage("it");
		Query query = dao.generateHQLMenu("User Manager1", l, defaultL);
		query.list();
		dao.closeConnection();	
	}
	
	/**
	 * Runs GenerateRequest.generate on a SwimRequestBean with no fields set, in realm "DEMO".
	 * "step1" is printed only if generate and closeConnection both return without throwing.
	 */
	private void testCreateRequestDao() throws BackendException{
		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");
		
		GenerateRequest dao=new GenerateRequest(null);
		
	  
		dao.initialize("DEMO", "GEN/Access Request$Access Request", userLogged);
		dao.setConnection(false, "SWIM_DEMO", "pippo", null, IdeasApplications.ACCESSREQUESTS.getName());
		SwimRequestBean swimRequestBean = new SwimRequestBean();
		dao.generate(swimRequestBean);
		 
	    
		dao.closeConnection();
		
		System.out.println("step1");
	}

	/**
	 * Exceptions from testCreateRequestDao are caught and printed so that "fine4" still appears.
	 * An exception from the constructor is not caught and leaves main.
	 */
	public static void main(String[] args) throws Exception{
		TestAP t = new TestAP();

		try{
			t.testCreateRequestDao();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		System.out.println("fine4");
	}

	/**
	 * Prints the codes of every RequestType and then every RequestStatus constant in declaration
	 * order. Each code is followed by a comma, so two constants with codes A and B print as
	 * "A,B,".
	 */
	private void getRequestTypes(){
		RequestType[] vals = RequestType.values();
		for (int i=0;i<vals.length;i++){
			RequestType type = vals[i];
		}
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<vals.length;i++){
			RequestType tmp = vals[i];
			sb.append(tmp.getCode()+",");
		}
		
		System.out.println("REQUEST TYPE CODES: "+sb.toString());
		
		System.out.println("\n");
		
		RequestStatus[] status = RequestStatus.values();
		for (int i=0;i<status.length;i++){
			RequestStatus status1 = status[i];
		}
		
		sb = new StringBuilder();
		for (int i=0;i<status.length;i++){
			RequestStatus tmp = status[i];
			sb.append(tmp.getCode()+",");
		}
		
		System.out.println("REQUEST STATUS CODES: "+sb.toString());
		
	}
	
	/**
	 * Loads the Authorization that matches request 1574 through findUnique. It then prints whether
	 * a locally built ApproverType (id 1, name "UM") equals the approver type of that
	 * authorization, as decided by ApproverType.equals.
	 */
	private void findApprovers() throws BackendException {
		RequestNewDAO dao = new RequestNewDAO(null);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");
		
		dao.initialize(REALM, PERMISSION, userLogged);
		dao.setConnection(false, DBUSER, "", "abc",IdeasApplications.ACCESSREQUESTS.getName());
		
		
		ApproverType first = new ApproverType();
		first.setId(1L);
		first.setName("UM");
		
		Authorization second = new Authorization();
		second.setRequest(new Request(1574L));
		second  = (Authorization) dao.findUnique(second);
		
		
		
		System.out.println("first.equals(second)? "+first.equals(second.getApproverType()));
		
		dao.closeConnection();	
	}
	
	/**
	 * Opens a transaction for DBUSER on a CmdHome bound to the ACCESSREQUESTS application. It then
	 * runs findByCriteria with a freshly constructed Request.
	 */
	private void test1() throws Exception{
		CmdHome cmd = new CmdHome(IdeasApplications.ACCESSREQUESTS.getName(), null);
		cmd.openTransaction(DBUSER);
		
		Request req = new Request();
		cmd.findByCriteria(req);
		
		System.out.println("step1");
	}
	
	/**
	 * Opens the connection with the first flag set to true and calls find without calling
	 * initialize first.
	 */
	private void testRequestDAO() throws Exception{
		RequestNewDAO dao = new RequestNewDAO(null);
		dao.setConnection(true, DBUSER, "", "abc", IdeasApplications.ACCESSREQUESTS.getName());
		
		Request req = new Request();
		dao.find(req, null);
		
		System.out.println("step1");
	}
	
	/**
	 * Here the connection is opened before initialize, and initialize receives a SwimUserBean
	 * rather than a UserBean.
	 */
	private void testSwimRoleDAO() throws Exception{
		SwimUserRoleDAO dao = new SwimUserRoleDAO(null);
		dao.setConnection(true, DBUSER, "", "abc", IdeasApplications.ACCESSREQUESTS.getName());
		
		SwimUserBean userLogged = new SwimUserBean();
		userLogged.setCode("testuser");
		
		dao.initialize(REALM, PERMISSION, userLogged);
		
		
		SwimUserBean uBean = new SwimUserBean();
		uBean.setId(11084L);
		BeanList<SwimUserBean> bl = new BeanList<SwimUserBean>();
		bl.add(uBean);
		
		SwimEntitlementBean entBean = new SwimEntitlementBean();
		entBean.setId(5733L);
		// Asks for user roles on entitlement 5733, limited to a one-element user list holding id
		// 11084. It prints each returned entitlement's name and its required approvers.
		BeanList<SwimEntitlementBean> result = dao.findUserRole(entBean, bl,null);
		
		for (SwimEntitlementBean swimEntitlementBean : result) {
			System.out.println(" -- "+swimEntitlementBean.getName()+" approvers : "+swimEntitlementBean.getRequiredApprovers());
		}
		System.out.println("step1");
	}

	
}
