/*
 * Stores a contact record of sixteen private string fields, among them name, two mobile numbers,
 * relationship, address, email, a remark and several baby_ fields. Callers set each field one at a
 * time through its setter. The class declares no constructor, so a new object starts with every
 * field null. It is Serializable and extends FeiHe, but it keeps its own id instead of using
 * FeiHe's accessors.
 */
package com.example.panpass.entity;

import java.io.Serializable;

public class NewC extends FeiHe implements Serializable {
	/**
	 * Backs the overridden getId and setId. The id is read and written here without calling
	 * FeiHe's versions of those methods, so whatever FeiHe does in them is skipped for this class.
	 */
	private String id;
	private String create_time;
	private String mobile;
	private String name;
	private String relationship;
	private String baby_birthday;
	private String mama_id;
	private String EDD;
	private String baby_gender;
	private String newc_addr;
	private String newc_email;
	private String baby_name;
	private String newcgender;
	private String baby_num;
	private String mobile2;
	private String beizhu;
	public String getBeizhu() {
		return beizhu;
	}

	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}

	public String getBaby_num() {
		return baby_num;
	}

	public void setBaby_num(String baby_num) {
		this.baby_num = baby_num;
	}

	public String getMama_id() {
		return mama_id;
	}

	public void setMama_id(String mama_id) {
		this.mama_id = mama_id;
	}

	public String getNewcgender() {
		return newcgender;
	}

	public void setNewcgender(String newcgender) {
		this.newcgender = newcgender;
	}

	public String getNewc_email() {
		return newc_email;
	}

	public void setNewc_email(String newc_email) {
		this.newc_email = newc_email;
	}

	public String getNewc_addr() {
		return newc_addr;
	}

	public void setNewc_addr(String newc_addr) {
		this.newc_addr = newc_addr;
	}

	public String getBaby_name() {
		return baby_name;
	}

	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}

	public String getMobile2() {
		return mobile2;
	}

	public void setMobile2(String mobile2) {
		this.mobile2 = mobile2;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getBaby_birthday() {
		return baby_birthday;
	}

	public void setBaby_birthday(String baby_birthday) {
		this.baby_birthday = baby_birthday;
	}

	public String getEDD() {
		return EDD;
	}

	/**
	 * The parameter is named eDD rather than EDD, so the plain assignment reaches the field
	 * without a this prefix.
	 */
	public void setEDD(String eDD) {
		EDD = eDD;
	}

	public String getBaby_gender() {
		return baby_gender;
	}

	public void setBaby_gender(String baby_gender) {
		this.baby_gender = baby_gender;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
