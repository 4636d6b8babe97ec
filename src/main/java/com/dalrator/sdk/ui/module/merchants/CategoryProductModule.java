/*
 * Shows the inherited showProducts in a two-column grid inside a pull-to-refresh layout. It loads
 * the first batch when started, and both pulls request more. The base class's getProducts fills
 * showProducts and calls notifyAdapter, which redraws the grid. The adapter's add icon puts one
 * unit into the cart, and a tap on a cell opens the product's details.
 */
package com.dalrator.sdk.ui.module.merchants;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.abreast.FuncShopCart;
import com.dalrator.sdk.ui.module.base.merchants.BaseCategoryProductModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;
import com.dalrator.sdk.ui.module.mmdj.MMDJBluetwinsAdapter;
import com.dalrator.sdk.ui.module.product.ProductDetailFactory;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * The products of the categories in the item's option8, two a row, paged by the pulls: a tap opens
 * one, its add icon puts one into the cart.
 */
public class CategoryProductModule extends BaseCategoryProductModule {
    /**
     * Created only in setAndStart; notifyAdapter needs it set, so products must not arrive before
     * setAndStart has run.
     */
    private MMDJBluetwinsAdapter adapter;

    public CategoryProductModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction t) {
        super.setAndStart(t);
        PullToRefreshLayout layout = (PullToRefreshLayout) View.inflate(context,
                ResourceLookup.getResourceId("R.layout.bluetwins_pull_module"), null);
        GridView grid = (GridView) layout.findViewById(ResourceLookup.getResourceId("R.id.content_view"));
        // The gap is one sixtieth of the screen width: 1080 pixels gives 18.
        int spacing = SpotliveTabBarRootActivity.getScreenWidth() / 60;
        grid.setPadding(spacing, spacing, spacing, spacing);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        // The cell width leaves room for three gaps (left padding, middle spacing, right padding):
        // (1080 − 3×18) / 2 = 513.
        adapter = new MMDJBluetwinsAdapter(context, (SpotliveTabBarRootActivity.getScreenWidth() - 3 * spacing) / 2);
        // The adapter is given the inherited showProducts list, which the grid's click handler
        // also reads by position.
        adapter.setProducts(showProducts);
        adapter.showCat(true);
        adapter.setShoppingCatListener(new LazyBossProductFragment.LazyBossShoppingCatListener() {
            @Override
            public void addProdToCart(MerchantsProduct p) {
                // Adds one unit of the product per tap.
                new FuncShopCart().doAction(context, p, 1, cat);
            }
        });
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailFactory.goToProductDetail((MerchantsProduct) showProducts.get(position));
            }
        });
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // currentState is set before the request so that it names the kind of pull this
                // load answers.
                currentState = REFRESH;
                getProducts(true, pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                currentState = LoadMore;
                getProducts(true, pullToRefreshLayout);
            }
        });
        currentLayout.addView(layout, params);
        // The first load is started directly rather than by a pull, so no layout is passed.
        getProducts(false, null);
    }

    @Override
    public void notifyAdapter() {
        // setShow runs before each notifyDataSetChanged, every time the products change.
        adapter.setShow();
        adapter.notifyDataSetChanged();
    }
}
