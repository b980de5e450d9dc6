/*
 * Drives request, authorization and permission DAOs by hand and prints the results. The
 * constructor must run before any DAO call. It sets the IDEAS_HOME system property to a local
 * properties folder, then registers the Hibernate mapping file under that folder with CmdHome for
 * the ACCESSREQUESTS application. The test methods share the dbuser field and the realm "DEMO".
 * Most of them call initialize, then setConnection, then one DAO operation, then closeConnection.
 * main runs only the FrontendBean type checks and testFindRequestToWork.
 */
import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.backend.dao.context.auth.AuthorizeRequest;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.request.RoleServices;
import com.norterix.ap.common.bean.LinkedActivityBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.common.enums.IdeasEnvironments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TestDao {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			+ "\n\n";

	private String dbuser = "swim_demo";

	public TestDao() {
		System.setProperty(IdeasEnvironments.IDEAS_HOME.getName(),
				"D:/apache-tomcat-7.0.47/IDEASPlatformEnv/properties");
		// The mapping path is built from IDEAS_HOME.getValue() only after the property is set on
		// the previous line. Reordering these two statements changes which folder is used.
		CmdHome.setCmdHome(IdeasEnvironments.IDEAS_HOME.getValue() + "/accessprovisioning/backend/db/ap.hiber.xml",
				IdeasApplications.ACCESSREQUESTS.getName());
	}

	public static void main(String[] args) throws Exception {
		TestDao test = new TestDao();

		SwimRequestBean a = new SwimRequestBean();

		// Both printed checks ask whether a SwimRequestBean is a FrontendBean. For a non-null
		// object, superclass.isAssignableFrom(obj.getClass()) and obj instanceof superclass give
		// the same boolean.
		System.out.println("a.getClass().isAssignableFrom(FrontendBean.class) "
				+ FrontendBean.class.isAssignableFrom(a.getClass()));
		System.out.println("a instanceof FrontendBean " + (a instanceof FrontendBean));

		test.testFindRequestToWork();

	}

	/**
	 * Loads request 1713, takes the first role its set's iterator returns, and replaces that
	 * role's services with a one-element set. The role is then saved through the CmdHome reached
	 * by getCntSQL. next() throws NoSuchElementException if the request has no roles.
	 */
	private void testRoleServices() throws BackendException {
		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");

		String realm = "DEMO";

		SwimRequestDAO dao = new SwimRequestDAO(null);

		dao.initialize(realm, null, userLogged);
		dao.setConnection(true, dbuser, "testuser", "123", IdeasApplications.ACCESSREQUESTS.getName());

		Request request = new Request(1713L);
		request = (Request) dao.findUnique(request);

		Set<Role> roles = request.getRoles();

		Role r = roles.iterator().next();

		Set<RoleServices> rs = new HashSet<RoleServices>();
		RoleServices rss = new RoleServices();
		rss.setService(1L);
		rss.setServiceName("TEST");
		rss.setServiceValue("VALUE");
		// Sets the back-reference from the service to its role, so that both sides of the
		// association point at each other before the save.
		rss.setRoles(r);
		rs.add(rss);

		r.setServices(rs);

		dao.getCntSQL().cmdHome.saveORupdate(r);
		dao.closeConnection();
	}

	/**
	 * Authorizes request 1027 with approver code "UM1" and the flag true. The DAO is initialized
	 * with the "User Access Change" authorization permission string.
	 */
	private void authorizeRequest() throws BackendException {
		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");

		String realm = "DEMO";

		AuthorizeRequest dao = new AuthorizeRequest(null);

		dao.initialize(realm, "AUTH/User Access Change AUTH$User Access Change", userLogged);
		dao.setConnection(true, dbuser, "testuser", "123", IdeasApplications.ACCESSREQUESTS.getName());

		SwimRequestBean swimRequestBean = new SwimRequestBean();
		swimRequestBean.setId(1027L);
		swimRequestBean.setApplicant_userid("testuser");
		swimRequestBean.setBeneficiary_userid("A000001");

		swimRequestBean = dao.authorize(swimRequestBean, "UM1", true);

		dao.closeConnection();
	}

	/**
	 * Requests the context menu map for a fixed list of permission strings, for "User Manager1" in
	 * English. Keys are then printed with a zero-based position.
	 */
	private void findContextMenuMap() throws Exception {
		PermissionDAO dao = new PermissionDAO(null);

		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");

		String realm = "DEMO";

		String[] permiss = { "AUTH/Approve Conflicts$AuthorizeEscalation", "EXE/Account Update$Account Modify",
				"EXE/View Requests$View requests", "EXE/My Request$My Request",
				"EXE/User Access Change EXE$Personal Access Change",
				"AUTH/User Access Change AUTH$Personal Access Change",
				"GEN/Personal Access change$Personal Access Change",
				"EXE/User Access Change EXE$User Access Change TWO auth",
				"AUTH/Authorize Access Requests$User Access Change TWO auth",
				"AUTH/User Access Change AUTH$User Access Change TWO auth",
				"GEN/Access Change GEN$User Access Change TWO auth", "EXE/User Access Change EXE$User Access Change",
				"AUTH/User Access Change AUTH$User Access Change", "GEN/Access Change GEN$User Access Change",
				"EXE/Execute Delegation Assign$Personal Delegation Assign",
				"AUTH/Personal Delegation Auth$Personal Delegation Assign",
				"GEN/Personall Delegation Assign$Personal Delegation Assign",
				"EXE/Execute Password Reset$Reset Password", "AUTH/Authorize Reset Pwd$Reset Password",
				"GEN/Generation reset Pwd$Reset Password", "EXE/Modify User$Update User", "EXE/Create User$Create User" };

		// Arrays.asList returns a fixed-size list backed by the array, so getContextMap cannot add
		// or remove entries.
		List<String> permissions = Arrays.asList(permiss);

		dao.initialize(realm, null, userLogged);
		dao.setConnection(false, dbuser, "testuser", "123", IdeasApplications.ACCESSREQUESTS.getName());
		LinkedHashMap<String, LinkedActivityBean> result = dao.getContextMap(permissions,
				"User Manager1", Locale.ENGLISH);

		// LinkedHashMap iterates in insertion order, so the printed positions follow the order in
		// which getContextMap filled the map.
		Iterator<String> itt = result.keySet().iterator();
		int i = 0;
		while (itt.hasNext()) {
			String p = itt.next();
			System.out.println("position " + i + " permission -> " + p + " with label " + result.get(p));
			i++;
		}

	}

	/**
	 * Finds escalation requests for the "Approve Conflicts" permission. It passes an empty
	 * SwimRequestBean as the filter and a default Paging, then prints each returned bean.
	 */
	private void testFindEscalationRequest() throws Exception {
		SwimRequestDAO dao = new SwimRequestDAO(null);
		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");

		String realm = "DEMO";

		String permission = "AUTH/Approve Conflicts$AuthorizeEscalation";

		List<String> permissions = new ArrayList<String>();
		permissions.add(permission);

		dao.initialize(realm, null, userLogged);
		dao.setConnection(false, dbuser, "testuser", "123", IdeasApplications.ACCESSREQUESTS.getName());

		BeanList<SwimRequestBean> result = dao.findEscalationRequestToWork(new SwimRequestBean(), permission,
				new Paging());

		for (SwimRequestBean swimRequestBean : result) {
			System.out.println(swimRequestBean);
		}

		dao.closeConnection();
	}

	/**
	 * Finds the requests awaiting work for one authorization permission. It prints the count and
	 * then each request.
	 */
	private void testFindRequestToWork() throws Exception {

		SwimRequestDAO dao = new SwimRequestDAO(null);
		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");

		String realm = "DEMO";

		String permission = "AUTH/Authorize User Creation$User Create";

		// This reassignment replaces the value set two lines above, so only the "Access Request"
		// authorization permission reaches findRequestToWork.
		permission = "AUTH/Authorize Access Request$Access Request";
		List<String> perms = new ArrayList<String>();

		perms.add(permission);

		dao.initialize(realm, null, userLogged);
		dao.setConnection(false, dbuser, "testuser", "123", IdeasApplications.ACCESSREQUESTS.getName());

		BeanList<SwimRequestBean> result = dao.findRequestToWork(new SwimRequestBean(), permission, new Paging());

		System.out.println("FOUND " + result.size() + " requests");
		for (SwimRequestBean swimRequestBean : result) {
			System.out.println(swimRequestBean);
		}

		dao.closeConnection();

	}

	/**
	 * Initializes a PermissionDAO with one generation permission and calls getActivityScope
	 * between opening and closing the connection.
	 */
	private void testPermission() throws Exception {

		PermissionDAO dao = new PermissionDAO(null);

		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");

		String realm = "DEMO";

		String permission = "GEN/Create Access Request$Application Assign Test";

		dao.initialize(realm, permission, userLogged);

		dao.setConnection(false, dbuser, "testuser", "123", IdeasApplications.ACCESSREQUESTS.getName());

		dao.getActivityScope();

		dao.closeConnection();

	}

}
