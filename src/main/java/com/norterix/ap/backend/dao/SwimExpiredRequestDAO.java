package com.norterix.ap.backend.dao;

import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.tmp.TmpApp;
import com.norterix.ap.backend.hbean.tmp.TmpBeneficiary;
import com.norterix.ap.backend.hbean.tmp.TmpBeneficiaryOU;
import com.norterix.ap.backend.hbean.tmp.TmpEntitlement;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.query.scopes.RequestScope;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * DAO che gestisce le request scadute.
 */

public class SwimExpiredRequestDAO extends PermissionDAO {

    /** Costante statica specifica per la classe. */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    public SwimExpiredRequestDAO(ILogger logger) {
		super(logger);
	}
    
    /**
	 * Serve per ricercare una lista di richieste in base allo stato della request
	 * a	RequestStatus.EXPIRED
	 *
	 * @param sRequestBean SwimRequestBean nel quale verranno filtrati i dati in base ai parametri indicati
	 * @param permissionExt Actoractivityperm, ovvero la permission dell'attore
	 * @param ppaging Paging della ricerca
	 * @return BeanList<SwimRequestBean> la lista di richieste trovate
	 * @throws BackendException
	 */
	public BeanList<SwimRequestBean> findRequestToWork(SwimRequestBean sRequestBean, String permissionExt, Paging ppaging) throws BackendException {
		return findRequestToWork(sRequestBean, false, permissionExt, ppaging);
	}
	
	/**
	 * Serve per ricercare una lista di richieste in base allo stato della request
	 * a	RequestStatus.EXPIRED
	 *
	 * @param sRequestBean SwimRequestBean nel quale verranno filtrati i dati in base ai parametri indicati
	 * @param includeAllAuthSteps boolen che indica se devo Ricercare le richieste presenti anche negli altri passi di autorizzazione
	 * @param permissionExt Actoractivityperm, ovvero la permission dell'attore
	 * @param ppaging Paging della ricerca
	 * @return BeanList<SwimRequestBean> la lista di richieste trovate
	 * @throws BackendException
	 */
	public BeanList<SwimRequestBean> findRequestToWork(SwimRequestBean sRequestBean, boolean includeAllAuthSteps, String permissionExt, Paging ppaging) throws BackendException {
		
		// A null bean means no caller filter, not an error.
		if (sRequestBean == null) sRequestBean = new SwimRequestBean();
		
		// Trovo il processo di competenza
		CfgProcessactivity processActivityPermission = new CfgProcessactivity();
		processActivityPermission.setPermission(permissionExt);
		processActivityPermission = CfgProcessactivity.class.cast(findUnique(processActivityPermission));
		
		// Only an ESCALATION process whose context is REDIRECT runs a search. Every other process
		// type or context returns an empty list.
		final ProcessType processType = ProcessType.get(processActivityPermission.getProcess().getProcessType().intValue());
		
		switch (processType) {
		
		case ESCALATION:
			{
				final Context workflowContext = Context.get(processActivityPermission.getProcess().getProcessContext());
				
				switch(workflowContext) {
				case REDIRECT:
					{
						// Condizioni deterministiche
						Request req = new Request();
						createRequestToWorkCriteria(req);
						
						if (!includeAllAuthSteps){
							req.setSubProcessActivity(processActivityPermission);
						}else{ 
							// This probe request is not built from the bean, so the bean's id is
							// copied onto it by hand when all auth steps are searched.
							req.setId(sRequestBean.getId());
							// cerco tutti i passi di autorizzazione del workflow
							LinkedHashMap<String, LinkedList<String>> allSteps = findWorkflowPermissions(processActivityPermission.getId());
							if (allSteps != null) {
								LinkedList<String> authSteps = allSteps.get(Mode.AUTH.getValue());
								if (authSteps != null && !authSteps.isEmpty()) {
									for (String perm : authSteps){
										CfgProcessactivity proActivityPermission = new CfgProcessactivity();
										proActivityPermission.setPermission(perm);
										proActivityPermission = CfgProcessactivity.class.cast(findUnique(proActivityPermission));
										// There is one OR criterion per auth step, so a request
										// matches if it sits on any of them. If the map has no
										// auth steps, the actor's own step is used. If the map is
										// null, no step filter is added at all.
										req.addOrCriteria("subProcessActivity", proActivityPermission, 4);
									}
								}else req.setSubProcessActivity(processActivityPermission);
							}
						}
						
						// Eseguo la ricerca
						List<Request> listRequestsByPermission = cntSQL.cmdHome.findByCriteria(req);
						// This first query only checks that something exists. When nothing
						// matches, the code returns before it builds the visibility state and
						// before the paged search.
						if (listRequestsByPermission.isEmpty()) {
							logger.info("No request found to work with permission " + permissionExt);
							return new BeanList<SwimRequestBean>();
						}
						
						BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
						
						// Recupero la visibilita tmp
						Visibility pmVisibility = new Visibility(logger);
						// Order matters here. initialize sets the realm, permission and user on
						// this DAO, setDAO links it to pmVisibility, and only after that are the
						// visibility flags read.
						initialize(realm, processActivityPermission.getPermission(), getUserLogged());
						pmVisibility.setDAO(this);
						// Verifico le condizioni di visibilita'
						VisibilityTMPBean visibilityTMPBean = getVisibilityTMP(pmVisibility);
						
						// Effettuo la ricerca
						boolean tmpOU = visibilityTMPBean.isTmpOU();
						boolean tmpApp = visibilityTMPBean.isTmpApp();
						boolean tmpSH = visibilityTMPBean.isTmpSH();
						boolean tmpEnt = visibilityTMPBean.isTmpEnt();
						
						// The filtered, paged search is delegated to the private overload, with
						// the four visibility flags and the process and activity ids.
						result = findRequestToWork(sRequestBean, null, tmpOU, tmpApp, tmpSH, tmpEnt, processActivityPermission.getProcess().getId(), processActivityPermission.getActivity().getId(), includeAllAuthSteps, ppaging);
						
						return result;
					}
					
				default:
					{
						return new BeanList<SwimRequestBean>();
					}
				}
			}
			
		// DIRECT and WORKFLOW fall through to default on purpose. Both return an empty list.
		case DIRECT:
			
		case WORKFLOW:
			
		default:
			{
				return new BeanList<SwimRequestBean>();
			}
		}
	}
	
	/**
	 * These are the shared base criteria: EXPIRED requests with a criterion on parentRequest with
	 * a null value.
	 */
	private void createRequestToWorkCriteria(Request req){
		req.addCriteria("reqstatus", RequestStatus.EXPIRED.getCode(), 4);
		
		req.addCriteria("parentRequest", null, 5);
	}
	
	private BeanList<SwimRequestBean> findRequestToWork(SwimRequestBean filter, UserBean beneficiary, boolean useTmpOU, boolean useTmpApp, boolean userSH, boolean useTmpEntitlement, Long processId, Long activityid, boolean includeAllAuthSteps, Paging paging) throws BackendException{
		
		// When the search is not cut short, the paging slot is filled from the query's result.
		BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
		
		Request req = (Request) converter.convertFB2HB(filter);

		User filterBeneficiary = req.getBeneficiary();
		// The beneficiary from the caller's filter is kept aside and cleared, so the visibility
		// and actor blocks below can set their own beneficiary. It is put back at the end only if
		// none of them set one.
		req.setBeneficiary(null);
		
		if (useTmpOU) {
			User u = buildBeneficiaryFilter(filter);
			u.setTmpOrgUnit(new TmpBeneficiaryOU());
			req.setBeneficiary(u);
		}
		
		// This runs after the OU block and replaces its beneficiary. When both flags are true,
		// only the person visibility filter stays on the request.
		if (userSH) {
			User u = buildBeneficiaryFilter(filter);
			u.setTmpPerson(new TmpBeneficiary());
			req.setBeneficiary(u);
		}
		
		if (useTmpApp) {
			Application appSwim = new Application();
			appSwim.setTmpApp(new TmpApp());
			// Application visibility here only counts applications in READY status.
			appSwim.setApplicationStatus(ApplicationStatus.READY);
			
			req.addCriteria("applications", appSwim, 4);
		}
		
		if (useTmpEntitlement) {
			Role role = new Role();
			role.setVisibilityViolationFlag(null);
			role.setTmpEntitlement(new TmpEntitlement());
			
			req.addCriteria("roles", role, 4);
		}
		
		// These criteria are added after the bean is converted, so the EXPIRED status and the
		// parentRequest condition always apply, whatever the filter holds.
		createRequestToWorkCriteria(req);
		
		// Applico il filtro sull'attore (se necessario)
		if (super.isActor()) {
			IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			// checkAB reassigns the userLogged field, so later code in this DAO sees the checked
			// user bean.
			userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
			
			User u = new User();
			u.setId(userLogged.getSwimUser());
			
			// For an actor, a caller who also filtered by beneficiary gets an empty page when
			// checkGenericFilter fails. The search is not widened.
			if ((filterBeneficiary != null) && !checkGenericFilter(userLogged, filter)) {
				return new BeanList<SwimRequestBean>();
			}
			
			// An actor is always limited to requests where they are the beneficiary. This replaces
			// any visibility filter set above.
			req.setBeneficiary(u);
		}
		
		if (super.isApplicantFilter()) {
			IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
			
			User userBen = new User();
			userBen.setId(userLogged.getSwimUser());
			// The applicant filter limits results to requests created by the logged-in user.
			req.setApplicant(userBen);
		}
		
		// The caller's own beneficiary filter is put back only if no visibility, actor or
		// applicant rule has set one.
		if (req.getBeneficiary() == null) req.setBeneficiary(filterBeneficiary);
		
		CfgProcessactivity pAct = new CfgProcessactivity(new CfgProcess(processId), new CfgActivity(activityid));
		// checkID turns the process and activity pair into its stored record, so that its id can
		// be passed to findWorkflowPermissions.
		pAct = (CfgProcessactivity) cntSQL.cmdHome.checkID(pAct, true);

		if (!includeAllAuthSteps){
			req.setSubProcessActivity(pAct);
		}else{ 
			LinkedHashMap<String, LinkedList<String>> allSteps = findWorkflowPermissions(pAct.getId());
			if (allSteps != null) {
				LinkedList<String> authSteps = allSteps.get(Mode.AUTH.getValue());
				if (authSteps != null && !authSteps.isEmpty()) {
					for (String perm : authSteps){
						CfgProcessactivity proActivityPermission = new CfgProcessactivity();
						proActivityPermission.setPermission(perm);
						proActivityPermission = CfgProcessactivity.class.cast(findUnique(proActivityPermission));
						req.addOrCriteria("subProcessActivity", proActivityPermission, 4);
					}
				}else req.setSubProcessActivity(new CfgProcessactivity(new CfgProcess(processId), new CfgActivity(activityid)));
			}
		}
		
		// Verifico se e' definito un ambito sulle richieste
		RequestScope reqScope = getActivityScope().getRequestScope();
		if (reqScope != null) {
			// Se sono presenti stati su cui effettuare la ricerca
			if (reqScope.getStates() != null) {
				List<Integer> scopes = new ArrayList<Integer>(reqScope.getStates());
				// Each state in the activity's request scope is added as an IN value. This comes
				// on top of the EXPIRED status criterion already set.
				for (Integer scope : scopes) req.addInCriteria("reqstatus", scope);
			}
			
			// Se sono presenti i tipi su cui effettuare la ricerca
			if(reqScope.getTypes() != null) {
				List<Integer> types =  new ArrayList<Integer>(reqScope.getTypes());
				// Scope types are added in the same way, as IN values on reqtype.
				for (Integer type : types) req.addInCriteria("reqtype", type);
			}
		}
		
		// Aggiungo l'ordinamento
		req.addOrder("id", 1);
		// Only request ids come back from the paged query. Each id is then loaded in full with
		// findUnique in the loop below, so a page of N rows costs N more lookups.
		req.setObjReturn("id");
		
		// Eseguo la ricerca
		List<?> reqs = find(req, paging);
		
		// Recupero la paginazione (sempre il primo)
		Paging p = Paging.class.cast(reqs.remove(0));
		result.setPaging(p);
		
		// Converto tutte la lista
		for(Object r : reqs) {
			Request rq = (Request)findUnique(new Request(Long.class.cast(r)));
			result.add((SwimRequestBean) converter.convertHB2FB(rq));
		}

		return result;
	}

	/**
	 * Serve per ricercare una lista di escalation.
	 *
	 * @param sRequestBean SwimRequestBean nel quale verranno filtrati i dati in base ai parametri indicati
	 * @param includeAllAuthSteps boolen che indica se devo Ricercare le richieste presenti anche negli altri passi di autorizzazione
	 * @param permissionExt Actoractivityperm, ovvero la permission dell'attore
	 * @param p Paging della ricerca
	 * @return BeanList<SwimRequestBean> la lista di richieste trovate
	 * @throws BackendException
	 */
	private BeanList<SwimRequestBean> findEscalationRequestToWork(SwimRequestBean sRequestBean, boolean includeAllAuthSteps, String permissionExt, Paging p) throws BackendException {
		// Trovo il processo di competenza
		CfgProcessactivity processActivityPermission = new CfgProcessactivity();
		processActivityPermission.setPermission(permissionExt);
		processActivityPermission = CfgProcessactivity.class.cast(findUnique(processActivityPermission));
		
		// Condizioni deterministiche
		Request req = new Request();
		createEscalationRequestToWorkCriteria(req);
		
		if (!includeAllAuthSteps){
			req.setEscalationProcessActivity(processActivityPermission);			
		}else{ 
			req.setId(sRequestBean.getId());
			// cerco tutti i passi di autorizzazione del workflow
			LinkedHashMap<String, LinkedList<String>> allSteps = findWorkflowPermissions(processActivityPermission.getId());
			if (allSteps != null) {
				LinkedList<String> authSteps = allSteps.get(Mode.AUTH.getValue());
				if (authSteps != null && !authSteps.isEmpty()) {
					for (String perm : authSteps){
						CfgProcessactivity proActivityPermission = new CfgProcessactivity();
						proActivityPermission.setPermission(perm);
						proActivityPermission = CfgProcessactivity.class.cast(findUnique(proActivityPermission));
						req.addOrCriteria("escalationProcessActivity", proActivityPermission, 4);
					}
				}else req.setEscalationProcessActivity(processActivityPermission);
			}
		}
		
		// Eseguo la ricerca
		List<Request> listRequestsByPermission = cntSQL.cmdHome.findByCriteria(req);
		if (listRequestsByPermission.isEmpty()) {
			logger.info("No escalation request found to work with permission " + permissionExt);
			return new BeanList<SwimRequestBean>();
		}
		
		BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
		
		// Recupero la visibilita tmp
		Visibility pmVisibility = new Visibility(logger);
		initialize(realm, processActivityPermission.getPermission(), getUserLogged());
		pmVisibility.setDAO(this);
		// Verifico le condizioni di visibilita'
		VisibilityTMPBean visibilityTMPBean = getVisibilityTMP(pmVisibility);
		
		// Effettuo la ricerca
		boolean tmpOU = visibilityTMPBean.isTmpOU();
		boolean tmpApp = visibilityTMPBean.isTmpApp();
		boolean tmpSH = visibilityTMPBean.isTmpSH();
		boolean tmpEnt = visibilityTMPBean.isTmpEnt();
		
		result = findEscalationRequestToWork(sRequestBean, null, tmpOU, tmpApp, tmpSH, tmpEnt, processActivityPermission.getProcess().getId(), processActivityPermission.getActivity().getId(), includeAllAuthSteps, p);
		
		return result;
	}
	
	private BeanList<SwimRequestBean> findEscalationRequestToWork(SwimRequestBean filter, UserBean beneficiary, boolean useTmpOU, boolean useTmpApp, boolean userSH, boolean useTmpEntitlement, Long processId, Long activityid, boolean includeAllAuthSteps, Paging paging) throws BackendException {
		
		BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
		
		// Unlike the non-escalation variant, the caller's beneficiary filter is thrown away here
		// and is not restored later.
		Request req = (Request) converter.convertFB2HB(filter);
		req.setBeneficiary(null);
		
		if (useTmpOU) {
			// Visibility filters here use a bare User, with none of the filter's beneficiary
			// fields.
			User u = new User();
			u.setTmpOrgUnit(new TmpBeneficiaryOU());
			req.setBeneficiary(u);
		}
		
		if (userSH) {
			User u = new User();
			u.setTmpPerson(new TmpBeneficiary());
			req.setBeneficiary(u);
		}
		
		if (useTmpApp) {
			Application appSwim = new Application();
			appSwim.setTmpApp(new TmpApp());
			
			req.addCriteria("applications", appSwim, 4);
		}
		
		if (useTmpEntitlement) {
			Role role = new Role();
			role.setVisibilityViolationFlag(null);
			role.setTmpEntitlement(new TmpEntitlement());
			req.addCriteria("roles", role, 4);
		}

		// An explicit beneficiary is matched by code, first name and last name. An actor filter
		// further down still replaces it.
		if (beneficiary != null) {
			User user = new User();
			user.setUserid(beneficiary.getCode());
			user.setFirstname(beneficiary.getName());
			user.setLastname(beneficiary.getSurname());
			req.setBeneficiary(user);
		}
		
		createEscalationRequestToWorkCriteria(req);
		 
		if (super.isActor()) {
			IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
			
			User userBen = new User();
			userBen.setId(userLogged.getSwimUser());
			// An actor always overrides any beneficiary set above.
			req.setBeneficiary(userBen);
		}
		
		if (super.isApplicantFilter()) {
			IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
			
			User userBen = new User();
			userBen.setId(userLogged.getSwimUser());
			req.setApplicant(userBen);
		}
		
		CfgProcessactivity pAct = new CfgProcessactivity(new CfgProcess(processId), new CfgActivity(activityid));
		// The pair is resolved to its stored record, for the same reason as in the non-escalation
		// search.
		pAct = (CfgProcessactivity) cntSQL.cmdHome.checkID(pAct, true);
		
		if (!includeAllAuthSteps){
			req.setEscalationProcessActivity(pAct);
		}else { 
			LinkedHashMap<String, LinkedList<String>> allSteps = findWorkflowPermissions(pAct.getId());
			if (allSteps != null) {
				LinkedList<String> authSteps = allSteps.get(Mode.AUTH.getValue());
				if (authSteps != null && !authSteps.isEmpty()) {
					for (String perm : authSteps){
						CfgProcessactivity proActivityPermission = new CfgProcessactivity();
						proActivityPermission.setPermission(perm);
						proActivityPermission = CfgProcessactivity.class.cast(findUnique(proActivityPermission));
						req.addOrCriteria("escalationProcessActivity", proActivityPermission, 4);
					}
				}else req.setEscalationProcessActivity(new CfgProcessactivity(new CfgProcess(processId), new CfgActivity(activityid)));
			}
		}
		
		// Verifico se e' definito un ambito sulle richieste
		RequestScope reqScope = getActivityScope().getRequestScope();
		if (reqScope != null) {
			// Se sono presenti stati su cui effettuare la ricerca
			if(reqScope.getStates() != null){
				List<Integer> scopes =  new ArrayList<Integer>(reqScope.getStates());
				for(Integer scope : scopes){
					req.addInCriteria("reqstatus", scope);
				}
			}
			// Se sono presenti i tipi su cui effettuare la ricerca
			if(reqScope.getTypes() != null){
				List<Integer> types =  new ArrayList<Integer>(reqScope.getTypes());
				for(Integer type : types){
					req.addInCriteria("reqtype", type);
				}
			}
		}
		
		// Aggiungo l'ordinamento
		req.addOrder("id", 1);
		req.setObjReturn("id");
		
		// Eseguo la ricerca
		List<?> reqs = find(req, paging);
		
		// Recupero la paginazione (sempre il primo)
		Paging p = Paging.class.cast(reqs.remove(0));
		result.setPaging(p);
		
		// Converto tutte la lista
		for (Object r : reqs) {
			Request rq = (Request) findUnique(new Request(Long.class.cast(r)));
			result.add((SwimRequestBean) converter.convertHB2FB(rq));
		}
		
		return result;
	}
	
	
	/**
	 * These are the same base criteria as createRequestToWorkCriteria, kept separate for the
	 * escalation path.
	 */
	private void createEscalationRequestToWorkCriteria(Request req) {
		req.addCriteria("reqstatus", RequestStatus.EXPIRED.getCode(), 4);
		
		req.addCriteria("parentRequest", null, 5);
	}
}
