package com.example.panpass.stock;

import com.example.panpass.entity.FeiHe;

/**
 * One goods line of the stock list: the goods, its stock now, and whether the server flags its stock.
 */
public class StockBean extends FeiHe {

	public String GoodsId;
	public String GoodsName;
	public String TotalNow;
	public boolean IsStockAlarm;

	public StockBean(String GoodsId, String GoodsName, String TotalNow, boolean IsStockAlarm) {
		this.GoodsId = GoodsId;
		this.GoodsName = GoodsName;
		this.TotalNow = TotalNow;
		this.IsStockAlarm = IsStockAlarm;
	}

	public String getName() {
		return GoodsName;
	}

	public String getNumb() {
		return TotalNow;
	}

	public boolean getIsStockAlarm() {
		return IsStockAlarm;
	}
}
