/*
 * Holds one order row, including goods name and error details, as public strings. Callers can set
 * them through the constructors, the setters or direct field access. The static filedName array is
 * shared by every instance, and setFiledName replaces it for all callers at once.
 */
package com.example.panpass.entity;

public class SelectGoods extends FeiHe {
	public String ExchangeId; //ExchangeId	需补货单号
	public String ErrList;
	public String Date; //Date	创建时间
	public String StoreName; //StoreName	门店名称
	public String ExchangeName; //ExchangeName	需补货单名称
	public String Count;
	public String GoodsName;
	public String ErrCodes;

	/**
	 * Lists six field names. GoodsName and ErrCodes are not among them.
	 */
	public static String[] filedName = new String[] { "ExchangeId", "ErrList", "Date","StoreName",
			 "ExchangeName", "Count" };

	/**
	 * The goodsName parameter comes before count, although the fields are declared the other way
	 * round. So new SelectGoods(id, errs, date, store, name, "Milk", "3", codes) stores Milk as
	 * GoodsName and 3 as Count.
	 */
	public SelectGoods(String exchangeId, String errList, String date, String storeName, String exchangeName, String goodsName, String count, String errcodes) {
		ExchangeId = exchangeId;
		ErrList = errList;
		Date = date;
		StoreName = storeName;
		ExchangeName = exchangeName;
		Count = count;
		GoodsName = goodsName;
		ErrCodes=errcodes;
	}

	/**
	 * Leaves GoodsName and ErrCodes null, which matches the six names in filedName.
	 */
	public SelectGoods(String exchangeId, String errList, String date, String storeName, String exchangeName, String count) {
		ExchangeId = exchangeId;
		ErrList = errList;
		Date = date;
		StoreName = storeName;
		ExchangeName = exchangeName;
		Count = count;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getExchangeId() {
		return ExchangeId;
	}

	public void setExchangeId(String ExchangeId) {
		this.ExchangeId = ExchangeId;
	}

	
	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String StoreName) {
		this.StoreName = StoreName;
	}

	
	public String getExchangeName() {
		return ExchangeName;
	}

	public void setExchangeName(String ExchangeName) {
		this.ExchangeName = ExchangeName;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public String getErrCodes() {
		return ErrCodes;
	}

	public void setErrCodes(String errCodes) {
		ErrCodes = errCodes;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public static String[] getFiledName() {
		return filedName;
	}

	public static void setFiledName(String[] filedName) {
		SelectGoods.filedName = filedName;
	}

	public String getErrList() {
		return ErrList;
	}

	public void setErrList(String errList) {
		ErrList = errList;
	}
}
