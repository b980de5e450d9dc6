package com.norterix.ap.backend.hbean.user;

import com.norterix.ap.backend.hbean.request.ArmAuthSUser;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.tmp.TmpBeneficiary;
import com.norterix.ap.backend.hbean.tmp.TmpBeneficiaryOU;
import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * ActProvis User
 */

public class User extends BackendBean implements java.io.Serializable,
		Cloneable {

	/**
	 * Marker string kept as a public constant in every class; it is never read by the logic in
	 * this file.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final long serialVersionUID = 5794094146698663031L;
	/**
	 * Values used for userstatus. NOT_ACTIVE is 0, and the getter and setter docs list only 1 and
	 * 2.
	 */
	public static final int ACTIVE = 1;
    public static final int TECHNICAL = 2;
    public static final int NOT_ACTIVE = 0;
    /**
     * Values stored in sex are characters '0' and '1', not the digits 0 and 1. setSex only ever
     * stores one of these two.
     */
    public static final char MALE = '0';
    public static final char FEMALE = '1';

    // attributi della classe
    private Long id;
    private Long person_id;
    private Long orgUnit_id;
    private TmpBeneficiaryOU tmpOrgUnit;
    private TmpBeneficiary tmpPerson;

    private Date createdOn;
    private String userid;
    @Deprecated
    private String realm;
    private String zipcode; 
    private Integer userstatus;
    private Integer accountdisabled; 
    private Date disabledOn;
    private String firstname;
    private String lastname;
    private Character sex;
    private String fiscalcode;
    private Date birthdate;
    private String birthplace;
    private String address;
    private String city;
    private String province;
    private String country;
    private String officeTelephone; 
    private String telephone; 
    private String cellularphone;
    private String fax;
    private String email;
    private String identitydocNumber;
    private String identitydocType;
    private String notes;
    
    private String userType;
    private String serialNumber;
 

    // collezioni di associazione
    private Set<Request> requestsForApplicant = new HashSet<Request>(0);
    private Set<Request> requestsForBeneficiary = new HashSet<Request>(0);
    private Set<Request> requestsForExecutor = new HashSet<Request>(0);
    private Set<Request> requestsForDelegant = new HashSet<Request>(0);
    private Set<Authorization> authorizations = new HashSet<Authorization>(0);
  
    private Set<ArmAuthSUser> armAuthSUsers = new HashSet<ArmAuthSUser>(0);

    /**
     * No-argument constructor; every field starts null and the association sets start empty.
     */
    public User() {
		super();
	}

    public User(Long id, String userid) {
        super();
        this.id = id;
        this.userid = userid;
    }

    public User(Long Id, Date CreationDate, String Userid, Integer UserStatus) {
        super();
        this.id = Id;
        this.createdOn = CreationDate;
        this.userid = Userid;
        this.userstatus = UserStatus;
    }

    /**
	 * Returns a string representation of this object; useful for testing and
	 * debugging.
	 * 
	 * @return A string representation of this object.
	 */
	@Override
	public String toString() {
		
		return "User[" 
			+ "id=" + id 
			+ ",userid=" + userid 
			+ ",realm=" + realm 
			+ ",status=" + userstatus 
			+ ",created on=" + createdOn 
			+ ",disabled on=" + disabledOn 
			+ ",firstname=" + firstname 
			+ ",lastname=" + lastname 
			+ ",fiscal code=" + fiscalcode 
			+ "]";
	}

	/**
	 * Clone this instance, sharing nothing with other instances.
	 * 
	 * @return the cloned <code>User</code>
	 * @exception CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The result of super.clone() is discarded. The copy is built through the setters instead,
		// so it shares no state with the object that the base class clone would produce.
		super.clone();
		
		// The association sets, person_id, orgUnit_id, tmpPerson, tmpOrgUnit and zipcode are not
		// copied, so the clone has empty sets and null values for these. Country, province and sex
		// pass through their setters again, but their stored values are already normalised, so
		// they come out unchanged.
		User cloned = new User();
		
		cloned.setAccountdisabled(getAccountdisabled());
		cloned.setAddress(getAddress());
		cloned.setBirthdate(getBirthdate());
		cloned.setBirthplace(getBirthplace());
		cloned.setCellularphone(getCellularphone());
		cloned.setCity(getCity());
		cloned.setCountry(getCountry());
		cloned.setCreatedOn(getCreatedOn());
		cloned.setDisabledOn(getDisabledOn());
		cloned.setEmail(getEmail());
		cloned.setFax(getFax());
		cloned.setFirstname(getFirstname());
		cloned.setFiscalcode(getFiscalcode());
		cloned.setId(getId());
		cloned.setIdentitydocNumber(getIdentitydocNumber());
		cloned.setIdentitydocType(getIdentitydocType());
		cloned.setLastname(getLastname());
		cloned.setNotes(getNotes());
		cloned.setOfficeTelephone(getOfficeTelephone());
		cloned.setProvince(getProvince());
		cloned.setRealm(getRealm());
		cloned.setSerialNumber(getSerialNumber());
		cloned.setSex(getSex());
		cloned.setTelephone(getTelephone());
		cloned.setUserid(getUserid());
		cloned.setUserstatus(getUserstatus());

		cloned.setUserType(getUserType());

		return cloned;
	}
	
	/**
	 * Compares the specified object with this user
	 * 
	 * <p>
	 * Returns true if and only if the specified object is also a <code>User</code>, and both have the same identity.
	 * </p>
	 * 
	 * @param o
	 *            The object to check for equality.
	 * @return True if and only if the specified object is the same as this.
	 */
	@Override
	public boolean equals(Object o) {
		// Equality rests on id alone. Two distinct users whose ids are both null compare unequal,
		// so two unsaved users can both be held in a HashSet.
		if (o == null) {
	        return false;
	    }
	    if (this == o) {
	    	return true;
	    }

		// A lazy Hibernate proxy is a generated subclass. It is swapped for its real entity so
		// that the class test and the id comparison see the loaded User.
		if (o instanceof HibernateProxy) {	    	// Hibernate proxy workaround
	    	HibernateProxy proxy = (HibernateProxy) o;
			LazyInitializer li = proxy.getHibernateLazyInitializer();
			o = (User) li.getImplementation();
	    }
	    // Passes when o is this class or a subclass of it. A plain User compared with a subclass
	    // instance passes one way but not the other.
	    if (this.getClass().isAssignableFrom(o.getClass()) == false) {
	        return false;
	    }
	    
	    User other = (User) User.class.cast(o);
	    if (this.getId() != null && (this.getId().equals(other.getId()))) {
	    	return true;
	    } else {
	    	return false;
	    }
	}
	
	/**
	 * Returns a hash-code for this object.
	 * 
	 * @return A hash-code for this object.
	 */
	@Override
	public int hashCode() {
		// Consistent with equals. A null id gives 629 = 37 * 17, the same as id 0 gives, so both
		// land in the same bucket.
		if (id == null) {
        	return 629;
        } else {
        	int result = 17;
        	// Folds the high 32 bits into the low ones, as Long.hashCode does. For example, id 5
        	// gives 37 * 17 + 5 = 634.
        	result = 37 * result + (int) (id ^ (id >>> 32));
        	return result;
        }
	}

	@Override
	public Serializable getKey() {
		// Ids below 1 are treated as not yet persisted and report no key.
		if ((this.id == null) || (this.id < 1)) {
			return null;
		}
		
		return this.id;
	}
	
	// ************************************************************************
	// Getter methods
	// ************************************************************************
	
	/**
	 * Returns the user's account status
	 * 
	 * @return int the users account status
	 */
	public Integer getAccountdisabled() {
		return accountdisabled;
	}

	/**
	 * Returns the user's address
	 * 
	 * @return String the user address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Returns the user's birthdate
	 * 
	 * @return java.util.Date the user's birthdate
	 */
	public Date getBirthdate() {
		return birthdate;
	}

	/**
	 * Returns the user's birthplace
	 * 
	 * @return String the user's birthplace
	 */
	public String getBirthplace() {
		return birthplace;
	}

	/**
	 * Returns the user's telephone number
	 * 
	 * @return String the user's telephone number
	 */
	public String getCellularphone() {
		return cellularphone;
	}

	/**
	 * Returns the user's city code
	 * 
	 * @return String the user's city code
	 */
	public String getCity() {
		return city;
	}

	/**
	 * Returns the user's country code
	 * 
	 * @return String the user's country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * Returns the user's creation/registration date
	 * 
	 * @return java.util.Date the user's date of creation/registration
	 */
	public Date getCreatedOn() {
		return createdOn;
	}

	/**
	 * Returns the user's disabling/cancellation date
	 * 
	 * @return java.util.Date the user's date of disabling/cancellation
	 */
	public Date getDisabledOn() {
		return disabledOn;
	}

	/**
	 * Returns the user's email address
	 * 
	 * @return String the user's email address
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Returns the user's fax number
	 * 
	 * @return String the user's fax number
	 */
	public String getFax() {
		return fax;
	}

	/**
	 * Returns the user' first name
	 * 
	 * @return String the user's first name
	 */
	public String getFirstname() {
		return firstname;
	}

	/**
	 * Returns the user's fiscal code
	 * 
	 * @return java.lang.String
	 */
	public String getFiscalcode() {
		return fiscalcode;
	}

	/**
	 * Returns the user's identifier
	 * 
	 * @return Long The user's database identifier
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Returns the user's identity document number
	 * 
	 * @return String the user's identity document number
	 */
	public String getIdentitydocNumber() {
		return identitydocNumber;
	}

	/**
	 * Returns the user's identity document type
	 * 
	 * @return String the user's iedntity document type
	 */
	public String getIdentitydocType() {
		return identitydocType;
	}

	/**
	 * Returns the user's last name
	 * 
	 * @return String the user's last name
	 */
	public String getLastname() {
		return lastname;
	}

	/**
	 * Returns the user's notes
	 * 
	 * @return String the user's notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * Returns the user's office telephone number
	 * 
	 * @return String the user's office phone number
	 */
	public String getOfficeTelephone() {
		return officeTelephone;
	}

	/**
	 * Returns the user's province code
	 * 
	 * @return String the user's province code
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * Returns the user's realm
	 * 
	 * @return String the user's realm
	 */
	@Deprecated
	public String getRealm() {
		return realm;
	}

		/**
	 * Returns the authorizations that are requested on this user
	 * 
	 * @return Set the requested authorization's collection
	 */
	public Set<Authorization> getRequestAuthorizations() {
		return authorizations;
	}

	/**
	 * Returns the requests having this user as the Applicant
	 * 
	 * @return Set of the requests having this user as the Applicant
	 */
	public Set<Request> getRequestsForApplicant() {
		return requestsForApplicant;
	}

	/**
	 * Returns the requests having this user as (one of) the Beneficiaries
	 * 
	 * @return Set of the requests having this user as (one of) the Beneficiaries
	 */
	public Set<Request> getRequestsForBeneficiary() {
		return requestsForBeneficiary;
	}

	/**
	 * Returns the requests having this user as the Delegant
	 * 
	 * @return Set of the requests having this user as the Delegant
	 */
	public Set<Request> getRequestsForDelegant() {
		return requestsForDelegant;
	}

	/**
	 * Returns the requests having this user as (one of) the Executors
	 * 
	 * @return Set of the requests having this user as (one of) the Executors
	 */
	public Set<Request> getRequestsForExecutor() {
		return requestsForExecutor;
	}
	
	/**
	 * Returns the user's serial number
	 * 
	 * @return String the user's serial number
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	
	/**
	 * Returns the user's sex
	 * 
	 * <p>
	 * Allowed values for the user's sex are listed below: <br />
	 * <b>0</b> for males <br/>
	 * <b>1</b> for females
	 * </p>
	 * 
	 * @return char the users sex
	 */
	public Character getSex() {
		return sex;
	}

	/**
	 * Returns the user's telephone number
	 * 
	 * @return String the user's telephone number
	 */
	public String getTelephone() {
		return telephone;
	}

	/**
	 * Returns the user's login name/id
	 * 
	 * @return String the user's login name/id
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * Returns the user's status
	 * 
	 * <p>
	 * Allowed values for the account status are listed below: <br />
	 * <b>1</b> for active users <br/>
	 * <b>2</b> for technical users <br/>
	 * </p>
	 * 
	 * @return int the users status
	 */
	public Integer getUserstatus() {
		return userstatus;
	}

	/**
	 * Returns the user's type
	 * 
	 * @return String the user's type
	 */
	public String getUserType() {
		return userType;
	}
	
	/**
	 * Returns the user's zipcode
	 * 
	 * @return String the user's zipcode
	 */
	public String getZipcode() {
		return zipcode;
	}

	// ************************************************************************
	// Setter methods
	// ************************************************************************

	/**
	 * Sets the user's account status
	 * 
	 * @param disabled
	 *            The user's account status
	 */
	public void setAccountdisabled(Integer disabled) {
		this.accountdisabled = disabled;
	}

	/**
	 * Sets the user's address
	 * 
	 * @param userAddress
	 *            The user's address
	 */
	public void setAddress(String userAddress) {
		this.address = userAddress;
	}

	/**
	 * Sets the user's birthdate
	 * 
	 * @param userBirthdate
	 *            The user's birthdate
	 */
	public void setBirthdate(Date userBirthdate) {
		this.birthdate = userBirthdate;
	}

	/**
	 * Sets the user's birthplace
	 * 
	 * @param userBirthplace
	 *            The user's place of birth
	 */
	public void setBirthplace(String userBirthplace) {
		this.birthplace = userBirthplace;
	}

	/**
	 * Sets the user's cellphone phone number
	 * 
	 * @param telephoneNumber
	 *            The user's cellphone telephone number
	 */
	public void setCellularphone(String telephoneNumber) {
		this.cellularphone = telephoneNumber;
	}

	/**
	 * Sets the user's city code
	 * 
	 * @param userCity
	 *            The user's city code
	 */
	public void setCity(String userCity) {
		this.city = userCity;
	}

	/**
	 * Sets the user's country code
	 * 
	 * @param userCountry
	 *            The user's country code
	 */
	public void setCountry(String userCountry) {
		// Only the trimmed length is tested, but the untrimmed value is cut. "ITA" becomes "IT",
		// while " IT " (trimmed length 2) is stored with its spaces.
		if ((userCountry != null) && (userCountry.trim().length() > 2)) {
			/*
			 * we keep only the first two letters, i.e. the 2-letter code
			 */
			this.country = userCountry.substring(0, 2);
		} else {
			this.country = userCountry;
		}
	}

	/**
	 * Sets the user's creation/registration date
	 * 
	 * @param registrationDate
	 *            The user's creation/registration date
	 */
	public void setCreatedOn(Date registrationDate) {
		this.createdOn = registrationDate;
	}

	/**
	 * Sets the user's disabling/cancellation date
	 * 
	 * @param cancellationDate
	 *            The user's disabling/cancellation date
	 */
	public void setDisabledOn(Date cancellationDate) {
		this.disabledOn = cancellationDate;
	}

	/**
	 * Sets the user's email
	 * 
	 * @param emailAddress
	 *            The user's email address.
	 */
	public void setEmail(String emailAddress) {
		this.email = emailAddress;
	}

	/**
	 * Sets the user's fax number
	 * 
	 * @param faxNumber
	 *            The user's fax number
	 */
	public void setFax(String faxNumber) {
		this.fax = faxNumber;
	}

	/**
	 * Sets the user's first name
	 * 
	 * @param name
	 *            The user's first name
	 */
	public void setFirstname(String name) {
		this.firstname = name;
	}

	/**
	 * Sets the user's fiscal code
	 * 
	 * @param userFiscalCode
	 *            The user's fiscal code
	 */
	public void setFiscalcode(String userFiscalCode) {
		this.fiscalcode = userFiscalCode;
	}

	/**
	 * Sets the user's identifier
	 * 
	 * @param primaryKey
	 *            The user's database identifier
	 */
	public void setId(Long primaryKey) {
		this.id = primaryKey;
	}

	/**
	 * Sets the user's identity document number
	 * 
	 * @param number
	 *            The user's ID document number
	 */
	public void setIdentitydocNumber(String number) {
		this.identitydocNumber = number;
	}

	/**
	 * Sets the user's identity document type
	 * 
	 * @param type
	 *            The user's ID document type
	 */
	public void setIdentitydocType(String type) {
		this.identitydocType = type;
	}

	/**
	 * Sets the user's last name
	 * 
	 * @param surname
	 *            The user's last name
	 */
	public void setLastname(String surname) {
		this.lastname = surname;
	}

	/**
	 * Sets the user's notes
	 * 
	 * @param notesAboutUser
	 *            The user's notes
	 */
	public void setNotes(String notesAboutUser) {
		this.notes = notesAboutUser;
	}

	/**
	 * Sets the user's office phone number
	 * 
	 * @param telephoneNumber
	 *            The user's office telephone number
	 */
	public void setOfficeTelephone(String telephoneNumber) {
		this.officeTelephone = telephoneNumber;
	}

	/**
	 * Sets the user's province
	 * 
	 * @param userProvince
	 *            The user's province
	 */
	public void setProvince(String userProvince) {
		// Same rule as setCountry: "MIL" becomes "MI", and values of two characters or fewer after
		// trimming are kept as given.
		if ((userProvince != null) && (userProvince.trim().length() > 2)) {
			/*
			 * we keep only the first two letters, i.e. the 2-letter code
			 */
			this.province = userProvince.substring(0, 2);
		} else {
			this.province = userProvince;
		}
	}

	/**
	 * Sets the user's realm
	 * 
	 * @param userRealm
	 *            The user's realm
	 */
	@Deprecated
	public void setRealm(String userRealm) {
		this.realm = userRealm;
	}


	/**
	 * Sets the authorizations that are requested on this user
	 * 
	 * @param authorizations
	 *            The requested authorization's collection
	 */
	public void setRequestAuthorizations(Set<Authorization> authorizations) {
		this.authorizations = authorizations;
	}

	/**
	 * Sets the requests having this user as the Applicant
	 * 
	 * @param requests
	 *            The requests having this user as the Applicant
	 */
	public void setRequestsForApplicant(Set<Request> requests) {
		this.requestsForApplicant = requests;
	}

	/**
	 * Sets the requests having this user as the Beneficiary
	 * 
	 * @param requests
	 *            The requests having this user as the Beneficiary
	 */
	public void setRequestsForBeneficiary(Set<Request> requests) {
		this.requestsForBeneficiary = requests;
	}

	/**
	 * Sets the requests having this user as the Delegant
	 * 
	 * @param requests
	 *            The requests having this user as the Delegant
	 */
	public void setRequestsForDelegant(Set<Request> requests) {
		this.requestsForDelegant = requests;
	}

	/**
	 * Sets the requests having this user as the Executor
	 * 
	 * @param requests
	 *            The requests having this user as the Executor
	 */
	public void setRequestsForExecutor(Set<Request> requests) {
		this.requestsForExecutor = requests;
	}

	/**
	 * Sets the user's serial number
	 * 
	 * @param aSerialNumber
	 *            The user's serial number
	 */
	public void setSerialNumber(String aSerialNumber) {
		this.serialNumber = aSerialNumber;
	}
	
	/**
	 * Sets the user's sex
	 * 
	 * <p>
	 * Allowed values for the user's sex are listed below: <br />
	 * <b>0</b> for males <br/>
	 * <b>1</b> for females
	 * </p>
	 * 
	 * @param sex
	 *            The user's sex
	 */
	public void setSex(Character sex) {
		// A null argument leaves the current value untouched rather than clearing it.
		if (sex != null) {
			// Anything other than '1' is stored as MALE. For example, 'F' or '2' becomes '0'.
			if (sex.charValue() != '1') {
				this.sex = MALE;
			} else {
				this.sex = FEMALE;
			}
		}
	}

	/**
	 * Sets the user's telephone number
	 * 
	 * @param telephoneNumber
	 *            The user's telephone number
	 */
	public void setTelephone(String telephoneNumber) {
		this.telephone = telephoneNumber;
	}

	/**
	 * Sets the user's login name/id
	 * 
	 * @param aUserID
	 *            The user's login name/id
	 */
	public void setUserid(String aUserID) {
		this.userid = aUserID;
	}

	/**
	 * Sets the user's status
	 * 
	 * <p>
	 * Allowed values for the account status are listed below: <br />
	 * <b>1</b> for active users <br/>
	 * <b>2</b> for technical users <br/>
	 * </p>
	 * 
	 * @param status
	 *            The user's status
	 */
	public void setUserstatus(Integer status) {
		this.userstatus = status;
	}

	/**
	 * Sets the user's type
	 * 
	 * @param type
	 *            The user's type
	 */
	public void setUserType(String type) {
		this.userType = type;
	}
	
	/**
	 * Sets the user's zipcode
	 * 
	 * @param zipCode
	 *            The user's zipcode
	 */
	public void setZipcode(String zipCode) {
		this.zipcode = zipCode;
	}


	/**
	 * @return the person_id
	 */
	public Long getPerson_id() {
		return person_id;
	}

	/**
	 * @param person_id the person_id to set
	 */
	public void setPerson_id(Long person_id) {
		this.person_id = person_id;
	}

	/**
	 * @return the orgUnit_id
	 */
	public Long getOrgUnit_id() {
		return orgUnit_id;
	}

	/**
	 * @param orgUnit_id the orgUnit_id to set
	 */
	public void setOrgUnit_id(Long orgUnit_id) {
		this.orgUnit_id = orgUnit_id;
	}

	/**
	 * @return the tmpPerson
	 */
	public TmpBeneficiary getTmpPerson() {
		return tmpPerson;
	}

	/**
	 * @param tmpPerson the tmpPerson to set
	 */
	public void setTmpPerson(TmpBeneficiary tmpPerson) {
		this.tmpPerson = tmpPerson;
	}

	/**
	 * @return the tmpOrgUnit
	 */
	public TmpBeneficiaryOU getTmpOrgUnit() {
		return tmpOrgUnit;
	}

	/**
	 * @param tmpOrgUnit the tmpOrgUnit to set
	 */
	public void setTmpOrgUnit(TmpBeneficiaryOU tmpOrgUnit) {
		this.tmpOrgUnit = tmpOrgUnit;
	}

	/**
	 * @return the armAuthSUsers
	 */
	public Set<ArmAuthSUser> getArmAuthSUsers() {
		return armAuthSUsers;
	}

	/**
	 * @param armAuthSUsers the armAuthSUsers to set
	 */
	public void setArmAuthSUsers(Set<ArmAuthSUser> armAuthSUsers) {
		this.armAuthSUsers = armAuthSUsers;
	}

}
