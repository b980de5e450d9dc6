/*
 * Exercises process-designer homes against the database. Both main and the constructor set
 * ENGIWEB_HOME and call Global.initialize; the constructor's path is the one in effect afterwards.
 * The constructor also prints a string-length check and "fine4". Each DAO test takes its database
 * user from Global.getDBUser for the ACCESSREQUESTS application and REALM, but opens the
 * connection under the PROCESSDESIGNER application. It then hands that SwimConsoleHome to a
 * ProcessHome, ProfileManagerHome or StatisticsHome through setDAO.
 */
import com.norterix.ap.backend.util.enums.AuthorizationMode;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.pd.backend.dao.ProcessHome;
import com.norterix.pd.backend.dao.ProfileManagerHome;
import com.norterix.pd.backend.dao.StatisticsHome;
import com.norterix.pd.backend.dao.SwimConsoleHome;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.process.CfgProcessActivityBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;

public class TestPD {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			+ "\n\n";

	private String REALM = "DEMO";
	private String DBUSER = "SWIM";
	private String PERMISSION = null;

	public TestPD() {
		System.setProperty("ENGIWEB_HOME", "D:/apache-tomcat-7.0.47/IDEASPlatformEnv/properties");
		Global.initialize();

		try {

			// The first print shows the string's length. The second prints 256 when the string has
			// at least 256 characters. Otherwise substring throws StringIndexOutOfBoundsException,
			// which the catch below prints.
			String p = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
			System.out.println(p.length());
			System.out.println(p.substring(0, 256).length());

		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("fine4");

	}

	private void testContracts() throws Exception {
	}

	/**
	 * Inserts a new process configuration named "TEST G" with the DIRECT type and the
	 * REQUEST_REPORT context. Its one process activity references activity id 632, and serial
	 * authorization mode is used.
	 */
	private void testProcess() throws Exception {
		SwimConsoleHome dao = new SwimConsoleHome(null);

		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");

		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), REALM);

		dao.initialize(REALM, null, userLogged);
		// Unlike the other tests in this class, this connection is opened with the first flag set
		// to true.
		dao.setConnection(true, dbUserSwim, "TEST", "123", IdeasApplications.PROCESSDESIGNER.getName());

		ProcessHome home = new ProcessHome(null);

		home.setDAO(dao);

		CfgProcessBean processBean = new CfgProcessBean();
		processBean.setName("TEST G");
		processBean.setDescription("desc");

		processBean.setProcessType(ProcessType.DIRECT.getValue());
		processBean.setFunctionalityContext(Context.REQUEST_REPORT.getValue());

		CfgProcessActivityBean pa = new CfgProcessActivityBean();
		pa.setCfgActivityBean(new CfgActivityBean(632L));

		// The activity is appended to the list returned by getProcessActivitiesList, so the bean
		// must supply a non-null list for this to work.
		processBean.getProcessActivitiesList().add(pa);

		// The SERIAL mode value is narrowed with a cast because insertNewCfgProcess takes an int.
		home.insertNewCfgProcess(processBean, (int) AuthorizationMode.SERIAL.getValue());

		dao.closeConnection();

	}

	private void testAGCore() throws Exception {
		SwimConsoleHome dao = new SwimConsoleHome(null);

		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");

		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), REALM);

		dao.initialize(REALM, null, userLogged);
		dao.setConnection(false, dbUserSwim, "TEST", "123", IdeasApplications.PROCESSDESIGNER.getName());

		ProfileManagerHome home = new ProfileManagerHome(null);
		home.setDAO(dao);
	}

	private void testActivity() throws Exception {
	}

	private void testConnection() throws Exception {
		SwimConsoleHome dao = new SwimConsoleHome(null);

		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");

		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), REALM);

		dao.initialize(REALM, null, userLogged);
		dao.setConnection(false, dbUserSwim, "TEST", "123", IdeasApplications.PROCESSDESIGNER.getName());

		dao.closeConnection();

	}

	/**
	 * Runs five statistics lookups, four of them with a null argument. Only the functionality
	 * results are kept and printed, each through its toString.
	 */
	private void testStatisitcs() throws Exception {
		SwimConsoleHome dao = new SwimConsoleHome(null);

		UserBean userLogged = new UserBean();
		userLogged.setCode("testuser");

		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), REALM);

		dao.initialize(REALM, null, userLogged);
		dao.setConnection(false, dbUserSwim, "TEST", "123", IdeasApplications.PROCESSDESIGNER.getName());

		StatisticsHome home = new StatisticsHome(null);
		home.setDAO(dao);
		BeanList<FrontendBean> result = home.findFunctionality4Statistics(null);
		home.findActivity4Statistic(null);
		home.findLocalizationCode4Statistics(null);
		home.findProcess4Statistics(null);
		home.findRequest4Statistic();

		for (FrontendBean out : result) {
			System.out.println(out);
		}

		dao.closeConnection();

	}

	/**
	 * Sets ENGIWEB_HOME and initializes Global before construction. The constructor then sets the
	 * property to its own path and initializes Global again.
	 */
	public static void main(String[] args) {
		System.setProperty("ENGIWEB_HOME", "D:/apache-tomcat-7.0.40/IDEASPlatformEnv/properties");
		Global.initialize();

		TestPD test = new TestPD();

	}

}
