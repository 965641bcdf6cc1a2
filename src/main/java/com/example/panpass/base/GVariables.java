/*
 * Keeps one process-wide holder of session, store, user and per-type scan state, which screens
 * read and write through plain getters and setters with no locking or persistence. The five code
 * lists and five error lists are numbered by business type. Two parallel eleven-slot arrays hold
 * colour values and their descriptions. Setters replace whole values or list references and
 * neither copy nor check them.
 */
package com.example.panpass.base;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the session, the chosen store and user, the codes scanned per business type
 * (1 进货, 2 退货, 3 销售, 4 盘点, 5 消费者退货), and the error codes and colour legends of the last upload.
 * getInstance() and get_instance() return the same object.
 */
public class GVariables {

	/**
	 * Built eagerly when the class is initialised, so both accessors return a non-null object
	 * without any check.
	 */
	private static final GVariables instance = new GVariables();

	public static GVariables getInstance() {
		return instance;
	}

	public static GVariables get_instance() {
		return instance;
	}

	/** name of the current store */
	public String AgencyId = "";
	/** id of the current store */
	public String mStoreId = "";

	/**
	 * These start as empty strings rather than null, so they read as empty text until they are
	 * set.
	 */
	private String sessionId = "";
	private String userSN = "";
	private String customerMobile = "";
	/**
	 * Unlike the strings above, these two start null, and box and pic start at zero.
	 */
	private String createtime1, createtime5;
	private int box, pic;

	/**
	 * Each list starts empty; a setter swaps in the caller's list object, so a reference fetched
	 * earlier keeps pointing at the old list.
	 */
	private List<String> codelist1 = new ArrayList<String>();
	private List<String> codelist2 = new ArrayList<String>();
	private List<String> codelist3 = new ArrayList<String>();
	private List<String> codelist4 = new ArrayList<String>();
	private List<String> codelist5 = new ArrayList<String>();
	/**
	 * Error codes per business type, built the same way as the code lists.
	 */
	private List<String> errorlist1 = new ArrayList<String>();
	private List<String> errorlist2 = new ArrayList<String>();
	private List<String> errorlist3 = new ArrayList<String>();
	private List<String> errorlist4 = new ArrayList<String>();
	private List<String> errorlist5 = new ArrayList<String>();
	/**
	 * Slots 0 to 10, paired by index: color[n] and desc[n] back getColorN and getDescN and their
	 * setters.
	 */
	private String[] color = new String[11];
	private String[] desc = new String[11];

	/**
	 * Filling with empty strings means the colour and description getters return "" rather than
	 * null until a setter stores something else.
	 */
	private GVariables() {
		java.util.Arrays.fill(color, "");
		java.util.Arrays.fill(desc, "");
	}

	public String getAgencyId() {
		return AgencyId;
	}

	public void setAgencyId(String value) {
		// Writes the public field directly; the setter adds no logic, so assigning AgencyId itself
		// has the same effect.
		AgencyId = value;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Stored as given, so a later getSessionId returns exactly this value, null included.
	 */
	public void setSessionId(String value) {
		sessionId = value;
	}

	public String getUserSN() {
		return userSN;
	}

	public void setUserSN(String value) {
		userSN = value;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String value) {
		customerMobile = value;
	}

	public List<String> getCodelist1() {
		return codelist1;
	}

	/**
	 * Replaces the reference outright; a null argument makes getCodelist1 return null.
	 */
	public void setCodelist1(List<String> value) {
		codelist1 = value;
	}

	public List<String> getCodelist2() {
		return codelist2;
	}

	public void setCodelist2(List<String> value) {
		codelist2 = value;
	}

	public List<String> getCodelist3() {
		return codelist3;
	}

	public void setCodelist3(List<String> value) {
		codelist3 = value;
	}

	public List<String> getCodelist4() {
		return codelist4;
	}

	public void setCodelist4(List<String> value) {
		codelist4 = value;
	}

	public List<String> getCodelist5() {
		return codelist5;
	}

	public void setCodelist5(List<String> value) {
		codelist5 = value;
	}

	public List<String> getErrorlist1() {
		return errorlist1;
	}

	public void setErrorlist1(List<String> value) {
		errorlist1 = value;
	}

	public List<String> getErrorlist2() {
		return errorlist2;
	}

	public void setErrorlist2(List<String> value) {
		errorlist2 = value;
	}

	public List<String> getErrorlist4() {
		return errorlist4;
	}

	public void setErrorlist4(List<String> value) {
		errorlist4 = value;
	}

	public void setErrorlist3(List<String> value) {
		errorlist3 = value;
	}

	public void setErrorlist5(List<String> value) {
		errorlist5 = value;
	}

	/**
	 * Index 0 of color; each numbered accessor below reads or writes only its own slot.
	 */
	public String getColor0() {
		return color[0];
	}

	public void setColor0(String value) {
		color[0] = value;
	}

	public String getDesc0() {
		return desc[0];
	}

	public void setDesc0(String value) {
		desc[0] = value;
	}

	public String getColor1() {
		return color[1];
	}

	public void setColor1(String value) {
		color[1] = value;
	}

	public String getDesc1() {
		return desc[1];
	}

	public void setDesc1(String value) {
		desc[1] = value;
	}

	public String getColor2() {
		return color[2];
	}

	public void setColor2(String value) {
		color[2] = value;
	}

	public String getDesc2() {
		return desc[2];
	}

	public void setDesc2(String value) {
		desc[2] = value;
	}

	public String getColor3() {
		return color[3];
	}

	public void setColor3(String value) {
		color[3] = value;
	}

	public String getDesc3() {
		return desc[3];
	}

	public void setDesc3(String value) {
		desc[3] = value;
	}

	public String getColor4() {
		return color[4];
	}

	public void setColor4(String value) {
		color[4] = value;
	}

	public String getDesc4() {
		return desc[4];
	}

	public void setDesc4(String value) {
		desc[4] = value;
	}

	public String getColor5() {
		return color[5];
	}

	public void setColor5(String value) {
		color[5] = value;
	}

	public String getDesc5() {
		return desc[5];
	}

	public void setDesc5(String value) {
		desc[5] = value;
	}

	public String getColor6() {
		return color[6];
	}

	public void setColor6(String value) {
		color[6] = value;
	}

	public String getDesc6() {
		return desc[6];
	}

	public void setDesc6(String value) {
		desc[6] = value;
	}

	public String getColor7() {
		return color[7];
	}

	public void setColor7(String value) {
		color[7] = value;
	}

	public String getDesc7() {
		return desc[7];
	}

	public void setDesc7(String value) {
		desc[7] = value;
	}

	public String getColor8() {
		return color[8];
	}

	public void setColor8(String value) {
		color[8] = value;
	}

	public String getDesc8() {
		return desc[8];
	}

	public void setDesc8(String value) {
		desc[8] = value;
	}

	public String getColor9() {
		return color[9];
	}

	public void setColor9(String value) {
		color[9] = value;
	}

	public String getDesc9() {
		return desc[9];
	}

	public void setDesc9(String value) {
		desc[9] = value;
	}

	public String getColor10() {
		return color[10];
	}

	/**
	 * color[10] is the last slot; the arrays hold 11 entries, so there is no accessor beyond index
	 * 10.
	 */
	public void setColor10(String value) {
		color[10] = value;
	}

	public String getDesc10() {
		return desc[10];
	}

	public void setDesc10(String value) {
		desc[10] = value;
	}

	public void setCreatetime1(String value) {
		createtime1 = value;
	}

	public void setCreatetime5(String value) {
		createtime5 = value;
	}

	public void setBox(int value) {
		box = value;
	}

	public void setPic(int value) {
		pic = value;
	}
}
