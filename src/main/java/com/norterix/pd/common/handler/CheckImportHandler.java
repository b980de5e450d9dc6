/*
 * Validates an exported process bundle against the destination environment before it is imported.
 * A failed check throws BackendException to stop the import, while a tolerated difference is only
 * logged. checkExportInfo compares the bundle header (realm, application version, release date and
 * overall hash) with the web version passed in and with the DbInfo row read through CmdHome; it
 * checks each functionality's hash only when the overall hashes differ. checkPrerequisite walks
 * one process's prerequisites: the required roles when asked, then each activity's escalation
 * process, subprocess, applications, resources, beneficiary and delegator. Process and hash rows
 * are read through CmdHome, while role, application, resource and fixed-data searches each open
 * their own PMInvokerHandler connection as the ACCESSGOVERNANCECORE database user of the realm and
 * close it in a finally block.
 */
package com.norterix.pd.common.handler;

import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.backend.hbean.DbInfo;
import com.norterix.pd.backend.hbean.contract.CfgFunctionalityHash;
import com.norterix.pd.common.bean.export.ExpProcess;
import com.norterix.pd.common.bean.export.ExportInfo;
import com.norterix.pd.common.bean.export.ExportProcessBean;
import com.norterix.pd.common.bean.export.prerequisite.ActivityPrerequisite;
import com.norterix.pd.common.bean.export.prerequisite.Beneficiary;
import com.norterix.pd.common.bean.export.prerequisite.Delegator;
import com.norterix.pd.common.bean.export.prerequisite.Prerequisite;
import com.norterix.pd.common.bean.export.prerequisite.required.RequiredResource;
import com.norterix.pd.common.bean.export.prerequisite.required.RequiredRole;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.OUTypeBean;
import com.engiweb.profilemanager.common.bean.ResourceBean;
import com.engiweb.profilemanager.common.bean.UserTypeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.SimpleDateFormat;

import java.util.List;

public class CheckImportHandler {

	
	public static final String COPYRIGHT =
	"Licensed Materials - Property of IBM\n"+
	"5725-T18\n"+
	"(C)Copyright IBM Corp. 2014-2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp." +
	"\n\n";

	/**
	 * Set once by the constructor, which never leaves it null; every check below logs through it.
	 */
	protected transient ILogger logger;
	/**
	 * Static, so its two slots are shared by every instance of the handler; checkPrerequisite
	 * overwrites both on each call and reads them back only for a debug line.
	 */
	protected static String[] signatureParams = new String[2];
	protected String sourceOperation = 	IdeasApplications.PROCESSDESIGNER.getAcronym();
	

	
	/**
	 * A null logger is replaced with the PROCESSDESIGNER application log, so none of the checks
	 * need a null test before logging.
	 */
	public CheckImportHandler (ILogger l){		
		if(l == null){
			l = Log.getLog(null, IdeasApplications.PROCESSDESIGNER);
		}
		this.logger = l;
	}

	
	/**
	 * The checks run in a fixed order. A null realm throws, while a realm mismatch only warns. A
	 * null web application version returns at once, before the DbInfo read, so the version,
	 * release date and hash checks are all skipped. Otherwise the release date and the
	 * per-functionality hashes decide whether the import fails; the version check only logs.
	 */
	public void checkExportInfo(ExportProcessBean bean, 
								String realm, 
								String webApplicationVersion,
								CmdHome home) throws BackendException{

		ExportInfo exportInfo = bean.getInfo();
				
		if (realm == null){
			logger.error("Error during import process file. The realm value is null");
			throw new BackendException("Error during import process file. The realm value is null");
		}
		
		// The realm comparison ignores case, so "Dev" and "dev" match; a different realm is only
		// warned about and the import goes on.
		if(!exportInfo.getRealm().equalsIgnoreCase(realm)){
			logger.warn("Warning during import process file. The user realm "+realm+" is different from the import file one "+exportInfo.getRealm());
		}
		
		if(webApplicationVersion == null){
			logger.warn("Warning, tha web application version is null, so i cannot understand if it is complatible");
			return;
		}
			
		logger.debug("[checkExportInfo] ExportInfo = "+exportInfo);			
			
		// The empty DbInfo serves as the lookup key for checkID, and the object returned replaces
		// it. Any exception from the read becomes a BackendException naming DbInfo.DB_NAME, with
		// the cause kept only in the log.
		DbInfo dbInfo = new DbInfo();
		try {
			dbInfo = (DbInfo) home.checkID(dbInfo, true);
		} catch (Exception e) {
			logger.error("Error during read the Application DBInfo. The "+DbInfo.DB_NAME+" is not present",e);
			throw new BackendException("Error during read the Application DBInfo. The "+DbInfo.DB_NAME+" is not present");
		}
		

		
		String xmlApplicationVersion = exportInfo.getApplicationVersion();
		String applicationVersion =  webApplicationVersion;
		// Used only to render the two release dates inside the mismatch message below.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		
		// The version check is a prefix match on the web version: an export made with "5.2"
		// accepts a web version "5.2.1" but not "5.3". A mismatch is logged at error level, yet
		// the method carries on.
		logger.info("Check application version...");
		//si verifica che le versioni di PD siano uguali
		if(!applicationVersion.startsWith(xmlApplicationVersion)){
			logger.error("Warning during import process. The exported process application version and the destination one are different ["+xmlApplicationVersion+" Vs "+applicationVersion+"(in manifest.mf)]");
		}
		logger.info("Check application version done");
		
		// Runs only when the bundle carries a release date. compareTo must return exactly zero, so
		// dates differing by even one second stop the import, with both dates shown as dd/MM/yyyy
		// HH:mm:ss.
		if(exportInfo.getReleaseDate()!=null){
			logger.info("Check release date...");
			//si verifica che le release date siano uguali
			if(exportInfo.getReleaseDate().compareTo(dbInfo.getReleaseDate())!=0){
				logger.error("Error during import process. The exported release date and the destination one are different ["+sdf.format(exportInfo.getReleaseDate())+ "-" + sdf.format(dbInfo.getReleaseDate())+"]");
				throw new BackendException("Error during import process. The exported release date and the destination one are different ["+sdf.format(exportInfo.getReleaseDate())+ "-" + sdf.format(dbInfo.getReleaseDate())+"]");
			}
			logger.info("Check release date done");
		}
		// Equal overall hashes skip every per-functionality check, so a differing overall hash is
		// in itself only a warning. When they differ, every process in the bundle has its activity
		// prerequisites passed to checkFunctionalityHash, and the first functionality that fails
		// there ends the import.
		Long applicationHash = dbInfo.getHash();
		Long exportHash = exportInfo.getHash();
		logger.debug("Compare hash: application "+String.valueOf(applicationHash)+" export info hash "+String.valueOf(exportHash));
		
		//si recuperano i valori dei due file hash e si confrontano
		if(applicationHash.intValue()!=exportHash.intValue()){
			logger.warn("Warning during import process. The comparable hashes are different. So you are used different (contract) data");
			ExpProcess process = null;
			// Processes are visited in list order, so a failure in an earlier process stops the
			// later ones from being checked.
			for(int i=0; i<bean.getProcessList().size(); i++){
				process = bean.getProcessList().get(i);
				Prerequisite prerequisite = process.getPrerequisite();
				
				checkFunctionalityHash(prerequisite.getActivityPrerequisite(),home);
			}
		}
		logger.info("Check hash done");
	    logger.info("Check exportInfo done successful");
	}
	
	
	/**
	 * For each activity prerequisite in turn, four steps must pass: the hash carried in the bundle
	 * must be present, a CfgFunctionalityHash row must exist for the functionality key, that row's
	 * new hash must be set, and both hashes must be equal. The first activity failing any step
	 * throws, and the remaining activities are not checked.
	 */
	private void checkFunctionalityHash(List<ActivityPrerequisite> listActivityes, CmdHome home) throws BackendException{
		ActivityPrerequisite activityPrerequisite = null;
		for(int i=0; i<listActivityes.size(); i++){
			activityPrerequisite = listActivityes.get(i);
			String functionalityName = activityPrerequisite.getFunctionalityKey();
			Long hash = activityPrerequisite.getHash();
			
			//se mancano i valoir xml si esce con errore
			if(hash == null){
				logger.error("[XML] Error during check hash about the functionality "+functionalityName+". It's null");
				throw new BackendException("[XML] Error during check hash about the functionality "+functionalityName+". It's null");
			}
			
			//begin check cfg_functionality_hash
			CfgFunctionalityHash cfgFunctionalityHash = new CfgFunctionalityHash(functionalityName);
			// The row is found by handing checkID a key-only CfgFunctionalityHash built from the
			// functionality name and keeping what it returns. Any lookup exception is reported as
			// the hash and functionality not existing.
			try {
				cfgFunctionalityHash = (CfgFunctionalityHash) home.checkID(cfgFunctionalityHash, true);
			} catch (Exception e) {
				logger.error("[DB] The hash and the functionality about the -"+functionalityName+"- does not exist. Impossible continue the import operation");
				throw new BackendException("[DB] The hash and the functionality about the -"+functionalityName+"- does not exist. Impossible continue the import operation");
			}
			//se non c'è l'hash sul db si esce con errore
			if (cfgFunctionalityHash.getNewHash()==null){
				logger.error("[DB] The hash about the functionality -"+functionalityName+"- does not exist, is null. Impossible continue the import operation");
				throw new BackendException("[DB] The hash about the functionality -"+functionalityName+"- does not exist, is null. Impossible continue the import operation");
			}
			//end check cfg_functionality_hash
			
			logger.debug("Check newHash about "+functionalityName+" => XML="+hash.intValue()+" Vs DB="+cfgFunctionalityHash.getNewHash().intValue());
			
			//si controlla che gli hash siano uguali
			if(cfgFunctionalityHash.getNewHash().intValue()!=hash.intValue()){
				logger.error(" The xml hash ["+hash.intValue()+"] about the functionality -"+functionalityName+"- is different of DB hash ["+cfgFunctionalityHash.getNewHash().intValue()+"]. Impossible continue the import operation");
				throw new BackendException(" The xml hash ["+hash.intValue()+"] about the functionality -"+functionalityName+"- is different of DB hash ["+cfgFunctionalityHash.getNewHash().intValue()+"]. Impossible continue the import operation");
			}
			
		}
	}
	
	
	
	/**
	 * Controlla la presenza del ruolo nell'AG Core, se c'è anche l'interiore come prerequisito viene verificato che sia impostata la stessa label
	 * @param prerequisite
	 * @param realm
	 * @param isRoleRequired
	 * @param home
	 * @throws BackendException
	 */
	public void checkPrerequisite(Prerequisite prerequisite, String realm, boolean isRoleRequired, CmdHome home) throws BackendException{
		// The prerequisite is rendered with String.valueOf, so a null prerequisite shows as "null"
		// in this debug line.
		signatureParams[0] = "Prerequisite";
		signatureParams[1] = String.valueOf(prerequisite);
		logger.debug("Signature parameter - "+signatureParams[0]+" -> value: "+signatureParams[1]);
		
		//Step 1) ROLE
		if(isRoleRequired){
			logger.debug("check required role...");
			checkRequiredRoles(prerequisite.getRoles(), realm);
			logger.debug("check required role done");
		}else{
			logger.debug("check required role is not required");
		}
		
		//Step 2) ACTIVITY
		logger.debug("check activity prerequisite...");
		// Activity checks always run, so a prerequisite without activities is always rejected by
		// checkActivity.
		checkActivity(prerequisite.getActivityPrerequisite(), realm, home);
		logger.debug("check activity done");
	
	}
	
	/**
	 * Verifica la presenza delle varie attività ma anche l'esistenza dell'escalation process e del sottoprocesso, le applicazioni richieste, le risorse, il beneficiario e il delegator. 
	 * @param activities
	 * @param home
	 * @throws BackendException
	 */
	private void checkActivity(List<ActivityPrerequisite> activities, String realm, CmdHome home) throws BackendException{
		//check activity 
		if(activities==null || activities.isEmpty()){
			// An empty or null activity list is an error here, unlike the empty application and
			// resource lists further down, which are only logged.
			logger.error("Error during import process. The activity linked list is null or empty "+activities);
			throw new BackendException("Error during import process. The activity linked list is null or empty "+activities);
		}else{
			ActivityPrerequisite activityPrerequisite = null;
			// Each activity goes through six checks in a fixed order: escalation process,
			// subprocess, applications, resources, beneficiary, then delegator. The first
			// exception leaves the later checks and all later activities unchecked.
			for(int i=0; i<activities.size(); i++){
				activityPrerequisite = activities.get(i);
				//check escalation process
				logger.debug("check escalation process for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+"...");
				checkEscalationProcess(activityPrerequisite.getEscalationProcessName(), realm, home);
				logger.debug("check escalation process for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+" done");
				//check sub process
				logger.debug("check sub process for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+"...");
				checkSubProcess(activityPrerequisite.getSubProcessName(), realm, home);
				logger.debug("check sub process for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+" done");
				//check required application
				logger.debug("check application for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+"...");
				checkApplications(activityPrerequisite.getRequiredApplications(), realm);
				logger.debug("check application for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+" done");
				//check resource
				logger.debug("check resources for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+"...");
				checkResources(activityPrerequisite.getRequiredResources(), realm);
				logger.debug("check resources for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+" done");
				//check beneficiary
				logger.debug("check beneficiary for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+"...");
				checkBeneficiary(activityPrerequisite.getBeneficiary(), realm);
				logger.debug("check beneficiary for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+" done");
				//check delegator
				logger.debug("check delegator for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+"...");
				checkDelegator(activityPrerequisite.getDelegator(), realm);
				logger.debug("check delegator for activity "+activityPrerequisite.getActivityNameKey()+"/"+activityPrerequisite.getFunctionalityKey()+" done");
			}
		}
	}
	
	/**
	 * Controlla che i ruoli richiesti siano presenti sull'AG Core e, se indicato, che abbiano l'alias richiesto
	 * @param roles
	 * @param realm
	 * @throws BackendException
	 */
	private void checkRequiredRoles(List<RequiredRole> roles, String realm) throws BackendException{
		// An empty role list is an error, but this method is reached only when checkPrerequisite
		// was asked to require roles.
		if(roles==null || roles.isEmpty()){
			logger.error("Error during import process. The role list linked is null or empty "+roles);
			throw new BackendException("Error during import process. The role list linked is null or empty "+roles);
		}else{
			// One connection serves the whole role loop. setConnection sits inside the try, so the
			// finally block closes the handler even when connecting fails or a role check throws.
			PMInvokerHandler pm = new PMInvokerHandler (logger);
    		try{    			    			    			
    			pm.setConnection(false,Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(),realm),IdeasApplications.PROCESSDESIGNER.getName(),"" , IdeasApplications.ACCESSGOVERNANCECORE.getName());    			
    			//Controllo che tutti i ruoli richiesti siano presenti su AG Core
    			RequiredRole requiredRole = null;           	 
    			EntitlementBean role = null;      
    			for(int i=0; i<roles.size(); i++){
    				requiredRole = roles.get(i);
    				// Each search asks for an administrative business role with the required name,
    				// paged with a Paging built from 1, and the first hit is taken as the role for
    				// the alias check.
    				role = new EntitlementBean();
    				role.setType(EntitlementType.BUSINESS_ROLE.getCode());
    				role.setAdministrative(1L);
    				role.setName(requiredRole.getName());
    				try{
    					BeanList<EntitlementBean> listRole = pm.findRole(role,new Paging(1));
    					// The BackendException(30602) thrown for an empty result is itself caught
    					// by the Throwable handler below. Callers therefore see code 30600 both
    					// for a role that is not found and for a search that fails.
    					if(listRole.size()==0) throw new BackendException(30602);
    					role = listRole.get(0);
    				}catch (Throwable e) {
    					logger.error("Error during import process. The role "+requiredRole+" does not exist in the AGCore",e);throw new BackendException(30600);				
    				}
    				// The alias check runs only when the required role names an alias. The found
    				// role's privilege must equal that alias, ignoring case; a role without a
    				// privilege also fails with 30603.
    				if(requiredRole.getAlias()!=null){
    					String property = role.getPrivilege();
    					if(property==null || !property.equalsIgnoreCase(requiredRole.getAlias())){
    						logger.error("Error during import process. The role "+requiredRole+" exist in the AGCore but without the alias="+requiredRole.getAlias());
    						throw new BackendException(30603);
    					}
    				}
    			}
    		}finally{
    			pm.closeConnection();
    		}
		}
	}
	
	/**
	 * Controlla la presenza del processo richiamato come subprocess
	 * @param subProcessName
	 * @param realm
	 * @param home
	 * @throws BackendException
	 */
	private void checkSubProcess(String subProcessName, String realm, CmdHome home) throws BackendException{
		//subprocess named
		if(subProcessName==null || subProcessName.equals("")){
			// A missing or empty subprocess name is logged at error level but not thrown, so
			// activities without a subprocess pass this check.
			logger.error("The subprocess linked list is null or empty "+subProcessName);
		}else{
			// The lookup key is name plus realm, so a process with the same name in another realm
			// does not count. Existence is shown only by checkID not throwing, and its returned
			// object is discarded.
			CfgProcess subProcess = new CfgProcess();
			subProcess.setName(subProcessName);
			subProcess.setRealm(realm);
			try {
				 home.checkID(subProcess,true);
			} catch (Exception e) {
				logger.error("Error during import process. The subprocess "+subProcessName+" does not exist",e);
				throw new BackendException("Error during import process. The subprocess "+subProcessName+" does not exist");
			}
		}
	}
	
	/**
	 * Controlla la presenza del processo richiamato come escalation process
	 * @param escalationProcess
	 * @param realm
	 * @param home
	 * @throws BackendException
	 */
	private void checkEscalationProcess(String escalationProcess, String realm, CmdHome home) throws BackendException{
		//escalation process
		if(escalationProcess==null || escalationProcess.equals("")){
			// As with subprocesses, an empty escalation process name passes with an info log. A
			// failed lookup ends the import with code 30604, and the cause appears only in the
			// log.
			logger.info("The escalationProcess linked list is null or empty "+escalationProcess);
		}else{
			CfgProcess subProcess = new CfgProcess();
			subProcess.setName(escalationProcess);
			subProcess.setRealm(realm);
			try {
				 home.checkID(subProcess,true);
			} catch (Exception e) {
				logger.error("Error during import process. The escalation process "+escalationProcess+" does not exist in the "+IdeasApplications.PROCESSDESIGNER,e);
				throw new BackendException(30604);
			}
		}
	}
	
	/**
	 * Controlla l'esistenza delle applicazioni richiamate nell'process file
	 * @param applicatons
	 * @param realm
	 * @throws BackendException
	 */
	private void checkApplications(List<String> applicatons, String realm) throws BackendException{
		// An empty or null application list is logged and accepted. Returning here also means no
		// connection is opened.
		if(applicatons==null || applicatons.isEmpty()){
			logger.error("The applications linked list is null or empty "+applicatons);
			return;
		}else{
			// A single connection is opened for all required applications and closed in the
			// finally block, whichever way the loop ends.
			PMInvokerHandler pm = new PMInvokerHandler (logger);
    		try{    			    			    			
    			pm.setConnection(false,Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(),realm),IdeasApplications.PROCESSDESIGNER.getName(),"" , IdeasApplications.ACCESSGOVERNANCECORE.getName());    			
    			//Controllo che tutte le applicazioni richieste siano presenti su AG Core
    			String application2Find = null;
    			List<String> applList = null;
    			for(int i=0; i<applicatons.size(); i++){
    				application2Find = applicatons.get(i);
    				try{
    					// A search that throws ends the import with code 30600, while a search
    					// that returns nothing gives 30605. Callers can therefore tell a failed
    					// search from a missing application by the code.
    					applList = pm.findApplication(application2Find,new Paging(1));
    				}catch(Exception e){
    					logger.error("Error during import process. The application "+application2Find+" does not exist in the AG Core",e);
    					throw new BackendException(30600);
    				}
    				if(applList==null||applList.isEmpty()){
    					logger.error("Error during import process. The application "+application2Find+" does not exist in the AG Core");throw new BackendException(30605);
    				}
    			}
    		}finally{
    			pm.closeConnection();
    		}
		}
		
	}

	/**
	 * Verifica l'esistenza della risorsa richiemata nell'import file
	 * @param resources
	 * @param realm
	 * @throws BackendException
	 */
	private void checkResources(List<RequiredResource> resources, String realm) throws BackendException{
		// As with applications, an empty or null resource list passes without opening a
		// connection.
		if(resources==null || resources.isEmpty()){
			logger.error("The resource linked list is null or empty "+resources);
			return;
		}else{
			PMInvokerHandler pm = new PMInvokerHandler (logger);
    		try{    			    			    			
    			pm.setConnection(false,Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(),realm),IdeasApplications.PROCESSDESIGNER.getName(),"" , IdeasApplications.ACCESSGOVERNANCECORE.getName());    			
    			//Controllo che tutte le risorse richieste siano presenti su AG Core
    			ResourceBean resourceBean = null;
    			RequiredResource res = null;
    			BeanList<ResourceBean> listRes = null;
    			for(int i=0; i<resources.size(); i++){
    				res = resources.get(i);
    				// Each resource is matched on name, type and family together, so a resource
    				// with the right name but a different family counts as missing. A failed
    				// search and an empty result throw the same message; only the log keeps the
    				// cause of a failed search.
    				resourceBean = new ResourceBean();
    				resourceBean.setName(res.getName());
    				resourceBean.setResourcetype_name(res.getType());
    				resourceBean.setResourcefamily_name(res.getFamily());
    				try{
    					listRes = pm.findResources(resourceBean,new Paging(1));
    				}catch(Exception e){
    					logger.error("Error during import process. The resource "+res+" does not exist in the AGCore",e);
    					throw new BackendException("Error during import process. The resource "+res+" does not exist in the AGCore");
    				}
    				if(listRes==null||listRes.isEmpty()){
    					logger.error("Error during import process. The resource "+res+" does not exist in the AGCore");
    					throw new BackendException("Error during import process. The resource "+res+" does not exist in the AGCore");
    				}
    			}
    		}finally{
    			pm.closeConnection();
    		}
		}
	}
	
	/**
	 * Controlla l'esistenza delle fixed data per il beneficiario della richiesta
	 * @param beneficiary
	 * @param realm
	 * @throws BackendException
	 */
	private void checkBeneficiary(Beneficiary beneficiary, String realm) throws BackendException{
		// The three lists are iterated without a null test, so the beneficiary has to supply all
		// of them, although any may be empty.
		List<String> ouCodes = beneficiary.getOuCodes();
		List<String> ouTypes = beneficiary.getOuTypes();
		List<String> userTypes = beneficiary.getUserTypes();
		PMInvokerHandler pm = new PMInvokerHandler(logger);
		try{
			pm.setConnection(false,Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(),realm),IdeasApplications.PROCESSDESIGNER.getName(),"" , IdeasApplications.ACCESSGOVERNANCECORE.getName());

			// One default Paging is reused for every search in this method.
			Paging paging = new Paging();
			
			String userType = null;
			BeanList<UserTypeBean> listUserType = null;
			// User types are checked first, then OU types, then OU codes. Every listed user type
			// and OU type must exist: a failed search gives 30600 and an empty result gives 30606.
			for(int i=0; i<userTypes.size(); i++){
				userType = userTypes.get(i);
				try{
					UserTypeBean tmp = new UserTypeBean();
					tmp.setName(userType);
					listUserType = pm.findUserType(tmp, paging);
				}catch(Exception e){
					logger.error("Error during find beneficiary AGCore user type",e);throw new BackendException(30600);
				}
				if(listUserType==null||listUserType.isEmpty()){
					logger.error("Error during import process. The user type "+userType+" does not exist in the AGCore");
					throw new BackendException(30606);
				}
			}
			
			
			String ouType = null;
			BeanList<OUTypeBean> listOUType = null;
			for(int i=0; i<ouTypes.size(); i++){
				ouType = ouTypes.get(i);
				try{
					OUTypeBean tmp = new OUTypeBean();
					tmp.setName(ouType);
					listOUType = pm.findOuType(tmp, paging);
				}catch(Exception e){
					logger.error("Error during find beneficiary AGCore ou type",e);throw new BackendException(30600);
				}
				if(listOUType==null||listOUType.isEmpty()){
					logger.error("Error during import process. The ou type "+ouType+" does not exist in the AGCore");
					throw new BackendException(30606);
				}
			}

			String ouCode = null;
			List<GroupBean> listOU = null;
			GroupBean ouBean = null;
			
			BeanList<HierarchyBean> listGR = null;
			HierarchyBean gr = null;
			for(int i=0; i<ouCodes.size(); i++){
				ouCode = ouCodes.get(i);
				ouBean = new GroupBean();
				ouBean.setCode(ouCode);
				
				// A failed OU search here throws 30606, while a failed group-scope search below
				// throws 30600.
				try {
					listOU = pm.findOU(ouBean, null, paging);
				} catch (Exception e) {
					logger.error("Error during find beneficiary AGCore ou",e);
					throw new BackendException(30606);
				}
				
				// The same code is also searched as a group-scope name, and a code found in either
				// place is accepted. A null group-scope result is treated like an empty one and is
				// only reported at debug level.
				gr = new HierarchyBean();
				gr.setName(ouCode);
				try {
					listGR = pm.findGroupScope(gr, paging);
				} catch (Exception e) {
					logger.error("Error during find beneficiary AGCore group scope",e);
					throw new BackendException(30600);
				}
				
				// a code missing both as group scope and as OU is only reported
				if(listGR==null||(listGR.isEmpty()&&(listOU==null||listOU.isEmpty()))){
					logger.debug("Warning during import process: the selected fixed data with name/code "+ouCode+" does not exist in the AGCore");
				}
			}
		}finally{
			pm.closeConnection();
		}
	}
	
	/**
	 * Controlla l'esistenza delle fixed data per il delegator del processo 
	 * @param delegator
	 * @param realm
	 * @throws BackendException
	 */
	private void checkDelegator(Delegator delegator, String realm) throws BackendException{
		// Mirrors checkBeneficiary, with code 30607 for missing entries, but OU codes are checked
		// only as OUs, with no group-scope fallback, and a missing OU stops the import instead of
		// being reported.
		List<String> ouCodes = delegator.getOuCodes();
		List<String> ouTypes = delegator.getOuTypes();
		List<String> userTypes = delegator.getUserTypes();
		PMInvokerHandler pm = new PMInvokerHandler(logger);
		try{
			pm.setConnection(false,Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(),realm),IdeasApplications.PROCESSDESIGNER.getName(),"" , IdeasApplications.ACCESSGOVERNANCECORE.getName());

			Paging paging = new Paging();
			
			String userType = null;
			BeanList<UserTypeBean> listUserType = null;
			for(int i=0; i<userTypes.size(); i++){
				userType = userTypes.get(i);
				try{
					UserTypeBean tmp = new UserTypeBean();
					tmp.setName(userType);
					listUserType = pm.findUserType(tmp, paging);
				}catch(Exception e){
					logger.error("Error during find delegator AGCore user type",e);
					throw new BackendException(30600);
				}
				if(listUserType==null||listUserType.isEmpty()){
					logger.error("Error during import process. The user type "+userType+" does not exist in the AGCore");
					throw new BackendException(30607);
				}
			}
			
			
			String ouType = null;
			BeanList<OUTypeBean> listOUType = null;
			for(int i=0; i<ouTypes.size(); i++){
				ouType = ouTypes.get(i);
				try{
					OUTypeBean tmp = new OUTypeBean();
					tmp.setName(ouType);
					listOUType = pm.findOuType(tmp, paging);
				}catch(Exception e){
					logger.error("Error during find delegator AGCore ou type",e);
					throw new BackendException(30600);
				}
				if(listOUType==null||listOUType.isEmpty()){
					logger.error("Error during import process. The ou type "+ouType+" does not exist in the AGCore");
					throw new BackendException(30607);
				}
			}

			String ouCode = null;
			List<GroupBean> listOU = null;
			GroupBean ouBean = null;
			for(int i=0; i<ouCodes.size(); i++){
				ouCode = ouCodes.get(i);
				ouBean = new GroupBean();
				ouBean.setCode(ouCode);
				// Unlike the beneficiary check, a failed OU search here gives 30600, and an empty
				// result gives 30607 below.
				try{
					listOU = pm.findOU(ouBean, null, paging);
				}catch(Exception e){
					logger.error("Error during find delegator AGCore ou",e);throw new BackendException(30600);
				}
				if(listOU==null||listOU.isEmpty()){
					logger.error("Error during import process. The ou with code "+ouCode+" does not exist in the AGCore");
					throw new BackendException(30607);
				}
			}
		}finally{
			// Closes the connection whichever check threw, including a failure inside
			// setConnection itself.
			pm.closeConnection();
		}
		
	}
	
}
