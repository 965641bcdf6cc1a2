/*
 * Holds one member row as six strings fixed at construction. With no setters, a NewMember never
 * changes after it is built, and being Serializable it can be put whole into a Bundle or Intent
 * extra.
 */
package com.example.panpass.entity;

import java.io.Serializable;

/**
 * A new member (a consumer first recorded by a sale) as the member lists show it.
 */
public class NewMember implements Serializable {

	private String FristBuyTime;
	private String MemberId;
	private String MemberMobile;
	private String MemberName;
	private String ProductName;
	/**
	 * A string, not a boolean; its text is returned exactly as the constructor received it.
	 */
	private String IsEffective;

	public NewMember(String FristBuyTime, String MemberId, String MemberMobile, String MemberName,
			String ProductName, String IsEffective) {
		this.FristBuyTime = FristBuyTime;
		this.MemberId = MemberId;
		this.MemberMobile = MemberMobile;
		this.MemberName = MemberName;
		this.ProductName = ProductName;
		this.IsEffective = IsEffective;
	}

	public String getFristBuyTime() {
		return FristBuyTime;
	}

	public String getMemberId() {
		return MemberId;
	}

	public String getMemberMobile() {
		return MemberMobile;
	}

	public String getMemberName() {
		return MemberName;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getIsEffective() {
		return IsEffective;
	}
}
