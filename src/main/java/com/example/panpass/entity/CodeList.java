package com.example.panpass.entity;

/**
 * A scanned code kept for a draft: its draft guid, the code and when it was made.
 */
public class CodeList {

	private String guid;
	private String code;
	private String creat_time;

	public String getGuid() {
		return guid;
	}

	public String getCode() {
		return code;
	}

	public String getCreat_time() {
		return creat_time;
	}
}
