package com.dalrator.sdk.ui.module.base.merchants;

import java.util.List;

/** Base adapter over the goods of drivers (WuliushijieSijiGoods); subclasses draw the rows. */
public abstract class BaseProductsOfDriverListViewAdapter extends BaseProductSearchListViewAdapter {

    public void setGoods(List goods) {
        setProducts(goods);
    }
}
