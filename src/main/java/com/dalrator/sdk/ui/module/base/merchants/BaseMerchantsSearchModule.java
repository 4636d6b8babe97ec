package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.beans.Product;
import com.dalrator.sdk.tools.ayfo.AyfoBoothKeys;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.abreast.FuncShopCart;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.product.ProductDetailFactory;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Products searched by a key (typeId, a keyword), a page at a time: getProducts(false, ..) starts
 * again from the first page, getProducts(true, ..) adds nextPageNumber's page, which is null once a
 * page comes back empty. select_flag marks a reload that the pull shows, without the loading dialog.
 */
public abstract class BaseMerchantsSearchModule extends SpotliveModule {
    public List showProducts = new ArrayList();
    public String typeId;
    public boolean select_flag;
    public Integer nextPageNumber;

    public BaseMerchantsSearchModule(Context context) {
        super(context);
    }

    public abstract void notifyAdapter();

    public void getProducts(final boolean more, final PullToRefreshLayout layout) {
        final int page = more ? nextPageNumber : 1;
        MerchantsTask task = new MerchantsTask("" + transaction.getTransactionId(), 7, typeId, page, context);
        task.hideDialog(more || select_flag);
        select_flag = false;
        task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
            @Override
            public void processMerchantsData(int type, List products) {
                if (!more)
                    showProducts.clear();
                showProducts.addAll(products);
                nextPageNumber = products.isEmpty() ? null : page + 1;
                notifyAdapter();
                if (showProducts.isEmpty())
                    showNodataLayout();
                else
                    hideNodataLayout();
                if (layout != null && more)
                    layout.loadmoreFinish(products.isEmpty() ? PullToRefreshLayout.DONE : PullToRefreshLayout.SUCCEED);
                else if (layout != null)
                    layout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onFailed() {
                if (layout != null && more)
                    layout.loadmoreFinish(1);
                else if (layout != null)
                    layout.refreshFinish(1);
            }
        });
        task.executeLast(taskTag);
    }

    /** A new key: the list starts again. */
    public void searchKeyChange(AyfoBoothKeys keys) {
        showProducts.clear();
        nextPageNumber = null;
        notifyAdapter();
    }

    /** The cart icon of a product's row: puts one into the cart. */
    public void showShoppingCat(Product product) {
        for (Object p : showProducts)
            if (((MerchantsProduct) p).getId() == product.getProductId())
                new FuncShopCart().doAction(context, (MerchantsProduct) p, 1, null);
    }

    /** A product's row: opens its details. */
    public void productItemClick_List(int position) {
        ProductDetailFactory.goToProductDetail((MerchantsProduct) showProducts.get(position));
    }
}
