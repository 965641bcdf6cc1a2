/*
 * Holds one order row as public strings, plus a boolean error flag and an error message that
 * neither constructor sets. The static filedName array is shared across all instances, and
 * setFiledName replaces it for every caller.
 */
package com.example.panpass.entity;

public class UpLoadGoods extends FeiHe {
	public String ExchangeId; //ExchangeId	需补货单号
	public String Date; //Date	创建时间
	public String StoreName; //StoreName	门店名称
	public String ExchangeName; //ExchangeName	需补货单名称
	public String Count;
	public String GoodsName;
	/**
	 * Defaults to false. isHasErrorCode and getHasErrorCode both read this same field.
	 */
	public boolean hasErrorCode;
	public String ErrMsg ;

	/**
	 * Lists five field names. GoodsName, hasErrorCode and ErrMsg are left out.
	 */
	public static String[] filedName = new String[] { "ExchangeId", "Date","StoreName",
			 "ExchangeName", "Count" };

	/**
	 * Leaves every string null and hasErrorCode false until setters or direct field writes fill
	 * them.
	 */
	public  UpLoadGoods(){

	}
	/**
	 * As in SelectGoods, goodsName comes before count in the parameters. ErrMsg stays null and
	 * hasErrorCode stays false.
	 */
	public UpLoadGoods(String exchangeId, String date, String storeName, String exchangeName, String goodsName, String count) {
		ExchangeId = exchangeId;
		Date = date;
		StoreName = storeName;
		ExchangeName = exchangeName;
		Count = count;
		GoodsName = goodsName;

	}

	public boolean isHasErrorCode() {
		return hasErrorCode;
	}

	public void setHasErrorCode(boolean hasErrorCode) {
		this.hasErrorCode = hasErrorCode;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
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

	public boolean getHasErrorCode() {
		return hasErrorCode;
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
		UpLoadGoods.filedName = filedName;
	}


}
