package com.dalrator.sdk.ui.module.base.merchants;

/**
 * Base adapter over the products (MerchantsProduct) of a search, kept as the user's products are;
 * the subclass draws the rows.
 */
public abstract class BaseProductSearchListViewAdapter extends BaseUserAssetListViewAdapter {
}
