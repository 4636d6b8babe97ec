/*
 * Reads string attributes from a product's ORDERINFO data or from a JSON object, and turns a
 * product's start and end points into two address records.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SanjinxingTools {

	/**
	 * Returns the value when the key is present; a missing key or a JSONException (which is
	 * printed) gives null.
	 */
	public static String getSanjinxingAttrValue(
			JSONObject jsonObject, String attrCode) {
		try {
			if (jsonObject.has(attrCode)) {
				return jsonObject.getString(attrCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getSanjinxingAttrValue(MerchantsProduct product,
			String attrCode) {
		// Every product lookup goes through the "ORDERINFO" group of
		// WuliushijieTools.getResultOfAttr.
		return WuliushijieTools.getResultOfAttr(product, "ORDERINFO", attrCode);
	}

	/**
	 * Always returns two entries, start then end. The names are set even when coordinates fail; if
	 * latitude fails to parse, longitude is not tried and keeps its default.
	 */
	public static List getAddressListByProduct(MerchantsProduct product) {
		List<SuyunSingleAddressInfo> addressList = new ArrayList<SuyunSingleAddressInfo>();
		SuyunSingleAddressInfo addressInfo1 = new SuyunSingleAddressInfo();
		addressInfo1.lastname = getSanjinxingAttrValue(product, "STARTPOINTNAME");
		try {
			addressInfo1.latitude = Double.parseDouble(getSanjinxingAttrValue(
					product, "STARTPOINTLAT"));
			addressInfo1.longitude = Double.parseDouble(getSanjinxingAttrValue(
					product, "STARTPOINTLON"));
		} catch (Exception e) {
		}

		SuyunSingleAddressInfo addressInfo2 = new SuyunSingleAddressInfo();
		addressInfo2.lastname = getSanjinxingAttrValue(product, "ENDPOINTNAME");
		try {
			addressInfo2.latitude = Double.parseDouble(getSanjinxingAttrValue(
					product, "ENDPOINTLAT"));
			addressInfo2.longitude = Double.parseDouble(getSanjinxingAttrValue(
					product, "ENDPOINTLON"));
		} catch (Exception e) {
		}

		addressList.add(addressInfo1);
		addressList.add(addressInfo2);
		return addressList;
	}

}
