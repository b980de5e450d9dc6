/*
 * Records one approval step of a Request as a BackendBean. It holds the approving User, the
 * approver type, the step's position in the sequence, a state code, a reason, several dates and a
 * set of ArmAuthSUser links. setState guards the state so that only null or one of the listed
 * AuthorizationStatus codes is kept. Equality and hashing use the id, while sorting uses seqOrder,
 * so two steps with different ids can compare as 0. Hibernate proxies passed to equals are
 * unwrapped before the exact class check.
 */
package com.norterix.ap.backend.hbean.request;

import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class Authorization extends BackendBean implements Serializable,Comparable<Authorization> {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private static final long serialVersionUID = 7123618431725512334L;

	private Long id;
    private Request request;
    private User approver;
    private ApproverType approverType;
    private Integer seqOrder;
    private Integer state;
    private String reason;
    private Integer reasonCode;
    private Date lastManagedOn;
    private Integer version;
	private Date startDate;
	private Date endDate;
	private Date lastApproverCalculation;
	private Integer calculationRequested;
	/**
	 * Starts as an empty set sized 0, so a new step has no ArmAuthSUser links until
	 * setArmAuthSUsers replaces the set.
	 */
	private Set<ArmAuthSUser> armAuthSUsers = new HashSet<ArmAuthSUser>(0);
	private String attr1;
	private String attr2;
	private String attr3;

    public  Authorization() {
        /* public constructor */
    }

    public Date getStartDate() {
		return this.startDate;
	}

	public Long getId() {
		return this.id;
	}

    public void setId(Long id) {
		this.id = id;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getLastApproverCalculation() {
		return this.lastApproverCalculation;
	}

	public void setLastApproverCalculation(Date lastApproversCalculation) {
		this.lastApproverCalculation = lastApproversCalculation;
	}

	public Integer getCalculationRequested() {
		return calculationRequested;
	}

	public void setCalculationRequested(Integer calculationRequested) {
		this.calculationRequested = calculationRequested;
	}

    public Request getRequest() {
        return this.request;
    }
    
    public void setRequest(Request authorizingRequest) {
        this.request = authorizingRequest;
    }
    
    public User getApprover() {
        return this.approver;
    }
    
    public void setApprover(User approver) {
        this.approver = approver;
    }

    public ApproverType getApproverType() {
        return this.approverType;
    }
    
    public void setApproverType(ApproverType type) {
        this.approverType = type;
    }

    public Integer getSeqOrder() {
    	return seqOrder;
    }
    
    public void setSeqOrder(Integer position) {
	    this.seqOrder = position;
    }

    public Integer getState() {
    	return this.state;
    }
    
	public void setState(Integer status) {
		this.state = status;
		// A null status stays null. Any non-null code outside the twelve AuthorizationStatus
		// values tested below is replaced, so getState only ever returns null or one of those
		// codes.
		if (status!=null) {
			if (! (status.intValue() == AuthorizationStatus.NOT_AUTHORIZABLE.getCode()
				|| status.intValue() == AuthorizationStatus.AUTHORIZABLE.getCode()
				|| status.intValue() == AuthorizationStatus.APPROVED.getCode()
				|| status.intValue() == AuthorizationStatus.SUSPENDED.getCode()
				|| status.intValue() == AuthorizationStatus.REJECTED.getCode()
				|| status.intValue() == AuthorizationStatus.SEND_TO_NEXT_APPROVER.getCode()
				|| status.intValue() == AuthorizationStatus.ENHANCED_AUTHORIZATION.getCode()
				|| status.intValue() == AuthorizationStatus.PARTIALLY_APPROVED.getCode()
				|| status.intValue() == AuthorizationStatus.APPROVED_FOR_EXPIRATION.getCode()
				|| status.intValue() == AuthorizationStatus.APPROVED_FOR_REDIRECT.getCode()
				|| status.intValue() == AuthorizationStatus.REJECTED_FOR_EXPIRATION.getCode()
				|| status.intValue() == AuthorizationStatus.REJECTED_FOR_REDIRECT.getCode())){
					// Overwrites the value stored above: a code matching none of the twelve listed
					// statuses ends up as the NOT_AUTHORIZABLE code.
					this.state = AuthorizationStatus.NOT_AUTHORIZABLE.getCode();
			}
		}
	}

    public String getReason() {
    	return this.reason;
    }
    
	public void setReason(String reasonMessage) {
		this.reason = reasonMessage;
	}

    public Integer getReasonCode() {
    	return this.reasonCode;
    }
    
	public void setReasonCode(Integer code) {
		this.reasonCode = code;
	}
	
    public Date getLastManagedOn() {
    	return this.lastManagedOn;
    }
    
	public void setLastManagedOn(Date time) {
		this.lastManagedOn = time;
	}

    public Integer getVersion() {
        return this.version;
    }

	@Override
	public Serializable getKey() {
		// Null, zero and negative ids yield no key; id 7 yields 7.
		if (id==null || id < 1)
			return null;
		return id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only the id, to match equals. A null id gives 31, and id 5L gives 31 + 5 = 36.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy)obj;
            LazyInitializer li = proxy.getHibernateLazyInitializer();
            // The proxy is swapped for its loaded object, so the exact getClass comparison below
            // sees the real class rather than the proxy class.
            obj = li.getImplementation();
        }
		// Requires an exact class match, so an instance of a subclass is never equal to a plain
		// Authorization.
		if (getClass() != obj.getClass())
			return false;
		Authorization other = (Authorization) obj;
		// Two instances with null ids are equal, as are any two with the same id, whatever their
		// other fields hold.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
    public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Authorization[id=");
		sb.append(this.getId());
		sb.append(',');
		sb.append("order=");
		sb.append(this.getSeqOrder());
		sb.append(',');
		sb.append("state=");
		sb.append(this.getState());
		sb.append(',');
		sb.append("reasonCode=");
		sb.append(this.getReasonCode());
		sb.append(',');
		sb.append("reasonMessage=");
		sb.append(this.getReason());
		sb.append(',');
		sb.append("lastManagedOn=");
		sb.append(this.getLastManagedOn());
		// Appends the request through its own toString.
		sb.append(",request=");
		sb.append(this.request);
		sb.append(']');
		return sb.toString();
	}

	@Override
    public int compareTo(Authorization other) {
		// A null argument sorts before this step.
		if ( other == null )
			return 1;
		// Both seqOrder values are unboxed here, so each must be non-null or a
		// NullPointerException is thrown. The order is ascending by seqOrder only: 2 against 5
		// gives -1, and equal orders give 0 even when the ids differ.
		if ( this.getSeqOrder() > ((Authorization)other).getSeqOrder())
			return 1;
		if ( this.getSeqOrder() < ((Authorization)other).getSeqOrder())
			return -1;
		if (this.getSeqOrder().equals(((Authorization)other).getSeqOrder()))
			return 0;
		return 1;
	}

	public Set<ArmAuthSUser> getArmAuthSUsers() {
		return this.armAuthSUsers;
	}

	public void setArmAuthSUsers(Set<ArmAuthSUser> armAuthSUsers) {
		this.armAuthSUsers = armAuthSUsers;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}


}
