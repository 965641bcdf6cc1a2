package com.example.panpass.entity;

/**
 * One goods line of an order's detail: the goods name and its count.
 */
public class ProcuctDet {

	private String name;
	private String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
