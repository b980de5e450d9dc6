/*
 * Holds one person's register data as a mutable serializable bean: identity and contact strings,
 * two dates, and numeric links to an organizational unit, a person type and other rows. Every
 * field is a wrapper type or reference that starts as null. Each getter and setter reads or writes
 * its field directly, with no validation, conversion or defaulting.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import java.util.Date;

/** A person of the identity register (table person). */
public class UserBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String name;
	private String surname;
	private String email;
	private String codfisc;
	private String sex;
	/**
	 * The Date is stored and returned as the same object, not a copy, so changing the instance
	 * passed to setDateOfBirth or obtained from getDateOfBirth also changes this bean.
	 */
	private Date dateOfBirth;
	private String placeOfBirth;
	private String address;
	private String locality;
	private String country;
	private String phoneNumber;
	/**
	 * A bare Long code; the bean gives its values no meaning and accepts any number, including
	 * null.
	 */
	private Long state;
	/**
	 * The unit appears as id, code and name side by side, each with its own setter, so nothing
	 * keeps the three in step; a caller changing the unit must set all three.
	 */
	private Long organizationalunit_id;
	private String organizationalunit_code;
	private String organizationalunit_name;
	/**
	 * Same pattern as the unit fields: persontype_name is a separate value next to the id and is
	 * not refreshed when the id changes.
	 */
	private Long persontype_id;
	private String persontype_name;
	/**
	 * Another shared Date reference, handled the same way as dateOfBirth.
	 */
	private Date pwdmanagement_expire;
	/**
	 * swimUser, userErc and master_id are Longs passed through unchanged; null and zero stay
	 * distinct, since no setter turns one into the other.
	 */
	private Long swimUser;
	private Long userErc;
	private Long master_id;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCodfisc() {
		return codfisc;
	}

	public void setCodfisc(String codfisc) {
		this.codfisc = codfisc;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getPlaceOfBirth() {
		return placeOfBirth;
	}

	public void setPlaceOfBirth(String placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public Long getOrganizationalunit_id() {
		return organizationalunit_id;
	}

	public void setOrganizationalunit_id(Long organizationalunit_id) {
		this.organizationalunit_id = organizationalunit_id;
	}

	public String getOrganizationalunit_code() {
		return organizationalunit_code;
	}

	public void setOrganizationalunit_code(String organizationalunit_code) {
		this.organizationalunit_code = organizationalunit_code;
	}

	public String getOrganizationalunit_name() {
		return organizationalunit_name;
	}

	public void setOrganizationalunit_name(String organizationalunit_name) {
		this.organizationalunit_name = organizationalunit_name;
	}

	public Long getPersontype_id() {
		return persontype_id;
	}

	public void setPersontype_id(Long persontype_id) {
		this.persontype_id = persontype_id;
	}

	public String getPersontype_name() {
		return persontype_name;
	}

	public void setPersontype_name(String persontype_name) {
		this.persontype_name = persontype_name;
	}

	public Date getPwdmanagement_expire() {
		return pwdmanagement_expire;
	}

	public void setPwdmanagement_expire(Date pwdmanagement_expire) {
		this.pwdmanagement_expire = pwdmanagement_expire;
	}

	public Long getSwimUser() {
		return swimUser;
	}

	public void setSwimUser(Long swimUser) {
		this.swimUser = swimUser;
	}

	public Long getUserErc() {
		return userErc;
	}

	public void setUserErc(Long userErc) {
		this.userErc = userErc;
	}

	public Long getMaster_id() {
		return master_id;
	}

	public void setMaster_id(Long master_id) {
		this.master_id = master_id;
	}

}
