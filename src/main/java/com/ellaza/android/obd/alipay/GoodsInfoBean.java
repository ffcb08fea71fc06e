/*
 * Holds one goods entry parsed by getParchaseInfo, with every value kept as the raw JSON string.
 * The five package-private fields default to null until the setters run.
 */
package com.ellaza.android.obd.alipay;

public class GoodsInfoBean {
	String mId = null;
	String mGoodsNumber = null;
	String mGoodsName = null;
	String mGoodsPrice = null;
	/**
	 * Filled from goods_price_prefer; the other fields come from id, goods_number, goods_name and
	 * goods_price of the same JSON entry.
	 */
	String mGoodsPricePre = null;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getGoodsNumber() {
		return mGoodsNumber;
	}

	public void setGoodsNumber(String goodsNumber) {
		this.mGoodsNumber = goodsNumber;
	}

	public String getGoodsName() {
		return mGoodsName;
	}

	public void setGoodsName(String goodsName) {
		this.mGoodsName = goodsName;
	}

	public String getGoodsPrice() {
		return mGoodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.mGoodsPrice = goodsPrice;
	}

	public String getGoodsPricePre() {
		return mGoodsPricePre;
	}

	public void setGoodsPricePre(String goodsPricePre) {
		this.mGoodsPricePre = goodsPricePre;
	}
}
