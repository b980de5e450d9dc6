/*
 * Works out which segregation-of-duties risks a set of entitlements raises, using one SQL query
 * over the flattened entitlement hierarchy and the two sides recorded in risk_entitlement.
 * Entitlement beans are first reduced to ids by ids(), and riskInfo() runs the query.
 * checkUserFull compares the risks of the entitlements a person holds now, read from employment,
 * with the risks of the set after the removals and additions. verifyNoNewRisk builds on that
 * difference and throws unless each new risk has a remediation.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserRightsBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.rpd.common.bean.EnvironmentBean;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.rpd.common.bean.RiskBean;
import com.engiweb.rpd.common.interfaces.ICheckRiskDirect;
import com.engiweb.rpd.common.risk.RiskInfo;
import com.engiweb.rpd.common.risk.RiskInfoFull;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/**
 * Segregation-of-duties checks: a set of entitlements raises a risk when, with the permissions
 * below them, it holds an entitlement of each of the risk's two sides.
 */
@Direct(name = "rpd.CheckRiskEJB")
public class CheckRiskDirect extends AbstractPmDirect implements ICheckRiskDirect {

	/** Error code of an assignment that would raise a risk no remediation covers. */
	static final int UNMITIGATED_RISK = 20203;

	public CheckRiskDirect() {
	}

	/**
	 * Puts the entitlement and the others into one list, so they are checked as one combined set.
	 * Entitlements that appear more than once collapse into a single id in ids().
	 */
	public RiskInfo checkEntitlement(EntitlementBean entitlement, BeanList<EntitlementBean> others, EnvironmentBean environment, DAO dao)
			throws BackendException {
		List<EntitlementBean> all = new ArrayList<EntitlementBean>();
		all.add(entitlement);
		if (others != null) {
			all.addAll(others);
		}
		return riskInfo(dao, ids(dao, all), environment);
	}

	public RiskInfo checkEntitlementList(BeanList<EntitlementBean> entitlements, EnvironmentBean environment, DAO dao) throws BackendException {
		return riskInfo(dao, ids(dao, entitlements), environment);
	}

	/** The risks the person would have after the change, and those among them it does not have now. */
	public RiskInfoFull checkUserFull(UserBean user, BeanList<EntitlementBean> toAdd, BeanList<EntitlementBean> toRemove, BeanList<UserRightsBean> rights,
			EnvironmentBean environment, DAO dao) throws BackendException {
		// The person is resolved first, so its stored id is the one used to read employment.
		UserBean u = Finders.user(dao, user);
		Set<Long> current = held(dao, u);
		// Removals are applied before additions, so an id in both lists ends up held. For example,
		// current {1,2}, toRemove {2} and toAdd {2,3} give {1,2,3}.
		Set<Long> after = new HashSet<Long>(current);
		if (toRemove != null) {
			after.removeAll(ids(dao, toRemove));
		}
		if (toAdd != null) {
			after.addAll(ids(dao, toAdd));
		}
		RiskInfo now = riskInfo(dao, current, environment);
		RiskInfo later = riskInfo(dao, after, environment);
		RiskInfo delta = new RiskInfo();
		// The difference is taken by risk id. A risk raised both now and after the change is left
		// out of the delta, even when different entitlements raise it.
		Set<Long> known = new HashSet<Long>();
		for (RiskBean r : now.getAllRisk()) {
			known.add(r.getId());
		}
		for (RiskBean r : later.getAllRisk()) {
			if (!known.contains(r.getId())) {
				delta.getAllRisk().add(r);
			}
		}
		return new RiskInfoFull(later, delta);
	}

	/**
	 * Throws when assigning the entitlements would give the person a risk that neither its
	 * remediations nor the given ones cover.
	 */
	void verifyNoNewRisk(UserBean user, List<EntitlementBean> toAdd, List<RemediationBean> remediations, DAO dao) throws BackendException {
		BeanList<EntitlementBean> add = new BeanList<EntitlementBean>();
		add.addAll(toAdd);
		// No environment is passed, so riskInfo applies no environment filter and risks of every
		// environment count.
		RiskInfo delta = checkUserFull(user, add, null, null, null, dao).getDelta();
		if (delta.getRiskNumber() == 0) {
			return;
		}
		String s = schema(dao);
		// Remediations already assigned to the person cover their risks as well as the ones passed
		// in.
		Set<Long> covered = new HashSet<Long>(queryIds(dao, "select r.risk from " + s + ".person_remediation pr join " + s
				+ ".remediation r on r.id = pr.remediation where pr.person = ?", Finders.user(dao, user).getId()));
		if (remediations != null) {
			for (RemediationBean rem : remediations) {
				// Each given remediation is resolved through checkAny, so its stored id is used to
				// look up the risk it covers.
				RemediationBean r = (RemediationBean) checkAny(rem, true, dao);
				covered.addAll(queryIds(dao, "select risk from " + s + ".remediation where id = ?", r.getId()));
			}
		}
		// Stops at the first risk that is not covered and names only that risk in the exception.
		for (RiskBean r : delta.getAllRisk()) {
			if (!covered.contains(r.getId())) {
				throw new BackendException(UNMITIGATED_RISK, "Risk " + r.getName() + " is not mitigated");
			}
		}
	}

	/** The ids of the entitlements the person holds. */
	static Set<Long> held(DAO dao, UserBean user) throws BackendException {
		// One person can have several employment rows for the same entitlement; the set keeps each
		// id once.
		return new HashSet<Long>(queryIds(dao, "select entitlement from " + schema(dao) + ".employment where person = ?", user.getId()));
	}

	private static Set<Long> ids(DAO dao, Collection<EntitlementBean> entitlements) throws BackendException {
		Set<Long> ids = new HashSet<Long>();
		for (EntitlementBean e : entitlements) {
			// A stored id is used only when it is positive. A null, zero or negative id makes
			// Finders.entitlement look the entitlement up from the bean's other fields.
			ids.add(e.getId() != null && e.getId() > 0 ? e.getId() : Finders.entitlement(dao, e).getId());
		}
		return ids;
	}

	/** The risks a set of entitlements raises (in the environment, when given). */
	static RiskInfo riskInfo(DAO dao, Collection<Long> entitlements, EnvironmentBean environment) throws BackendException {
		RiskInfo info = new RiskInfo();
		// An empty set returns an empty RiskInfo without querying, which also avoids building an
		// empty "in ()" list.
		if (entitlements.isEmpty()) {
			return info;
		}
		String s = schema(dao);
		StringBuilder in = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		for (Long id : entitlements) {
			in.append(in.length() == 0 ? "?" : ", ?");
			params.add(id);
		}
		// Selects every entitlement at or below any given one. The flat table pairs each
		// entitlement with itself too, so the given ids are included.
		String held = "(select f.child from " + s + ".entitlement_flat_hier f where f.parent in (" + in + "))";
		// The held subquery appears twice, once for side 1 and once for side 2, so the parameters
		// are bound twice in that order. For example, ids {5,7} bind [5,7,5,7].
		List<Object> all = new ArrayList<Object>(params);
		all.addAll(params);
		Where w = new Where().and("exists (select 1 from " + s + ".risk_entitlement re where re.risk = k.id and re.side = 1 and re.entitlement in " + held
				+ ") and exists (select 1 from " + s + ".risk_entitlement re where re.risk = k.id and re.side = 2 and re.entitlement in " + held + ")",
				all.toArray());
		// Risks with no environment apply in every environment, so they stay in the result
		// alongside those of the given environment.
		if (environment != null && environment.getId() != null) {
			w.and("(k.environment is null or k.environment = ?)", environment.getId());
		}
		// Results are ordered by risk id and are not paged.
		info.getAllRisk().addAll(query(dao, Finders.riskSelect(s), w, "k.id", null, Finders.RISK));
		return info;
	}
}
