/*
 * Assembles the input for a rule execution on an account change. The constructor sets ENGIWEB_HOME
 * and initializes Global. executeRule builds an AccountBean with a password configuration name,
 * person code and parsed Block. It places that account as the only entry in a SwimRequestBean's
 * to-lock list, alongside applicant, beneficiary and notes.
 */
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.Block;

import java.util.ArrayList;
import java.util.List;

/** 
 *  Class TestRule. 
 *  Test the rule execution.
**/
public class TestRule {

	public static final String COPYRIGHT = 
		      "Licensed Materials - Property of IBM\n"
		    + "5725-T18\n"
		    + "(C)Copyright IBM Corp. 2014-2016.\n"
		    + "US Government Users Restricted Rights - Use, duplication or\n"
		    + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		    + "\n\n";
	
	public TestRule(){
		System.setProperty("ENGIWEB_HOME", "D:/apache-tomcat-7.0.40/IDEASPlatformEnv/properties");
	    Global.initialize();	
	}
	
	public static void main(String[] args) throws Exception{

		TestRule test = new TestRule();
		test.executeRule();
	}
	
	private void executeRule() throws Exception{
		
		Block block = new Block();
	    // The six-character string is handed to Block.parse as given.
	    block.parse("111111");
		
	    AccountBean accountBean = new AccountBean();
	    accountBean.setPwdcfg_name("MONETA_CONF");
		accountBean.setPerson_code("A000002");
		accountBean.setBlock(block);
		
		SwimRequestBean swimReqBean = new SwimRequestBean();
		swimReqBean.setApplicant_userid("testuser");
		swimReqBean.setBeneficiary_userid("A000002");
		List<AccountBean> ab = new ArrayList<AccountBean>();
		ab.add(accountBean);
		// The to-lock list holds exactly one account, the one built above.
		swimReqBean.setToLock(ab);
		swimReqBean.setNotes("Stiamo provando noi la regola per modificare l'account");
		String permission = "GEN/Generate AccountChange$Account Change";
		String realm = "demo";
	  
	}
	
	
	
}
