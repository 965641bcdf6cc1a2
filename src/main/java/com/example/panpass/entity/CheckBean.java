/*
 * Holds one stock-count row as four strings: the goods name, the system stock before the count,
 * the stock after the count, and the difference. The class does no arithmetic, so DiffCount keeps
 * whatever value the caller passed and is never checked against the other two quantities. It is
 * Serializable, and its id and field lookup are FeiHe's, unchanged.
 */
package com.example.panpass.entity;

import java.io.Serializable;

/**
 * GoodsName	商品名称
 * StockQty	盘点前系统库存
 * CheckedQty	盘点后库存
 * DiffCount	库存差异
 */
public class CheckBean extends FeiHe implements Serializable {
    /**
     * Leaves all four quantity fields null until callers set them through the setters or the
     * public fields.
     */
    public CheckBean(){

    }
    @Override
    public String getId() {
        return super.getId();
    }

    @Override
    public void setId(String id) {
        super.setId(id);
    }

    /**
     * Passes the reflective lookup straight to FeiHe and keeps its three checked exceptions in the
     * signature, so callers must still handle them.
     */
    @Override
    public String getFieldValue(String fieldName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        return super.getFieldValue(fieldName);
    }


    public String GoodsName;
    public String StockQty;
    public String CheckedQty;
    public String DiffCount;
    public CheckBean(String GoodsName, String StockQty,String CheckedQty,String DiffCount) {
        this.GoodsName=GoodsName;
        this.StockQty=StockQty;
        this.CheckedQty=CheckedQty;
        this.DiffCount=DiffCount;
    }

    @Override
    public String toString() {
        return "CheckBean{" +
                "GoodsName='" + GoodsName + '\'' +
                ", StockQty='" + StockQty + '\'' +
                ", CheckedQty='" + CheckedQty + '\'' +
                ", DiffCount='" + DiffCount + '\'' +
                '}';
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getStockQty() {
        return StockQty;
    }

    public void setStockQty(String stockQty) {
        StockQty = stockQty;
    }

    public String getCheckedQty() {
        return CheckedQty;
    }

    public void setCheckedQty(String checkedQty) {
        CheckedQty = checkedQty;
    }

    public String getDiffCount() {
        return DiffCount;
    }

    public void setDiffCount(String diffCount) {
        DiffCount = diffCount;
    }
}
