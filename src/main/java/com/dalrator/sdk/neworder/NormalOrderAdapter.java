/*
 * Shows a list of orders where each row displays an invoice number, an amount, a date, a status
 * label and a horizontal strip of product thumbnails, which the inner HAdapter fills. setOrders
 * stores the list and passes it to OrderResponseItem.insertOrderByCreatTime, and getView binds
 * each row from it. Clicking a row clears the static invoiceNumber, places the order in
 * NormalOrderDetailsModule.orderClass and opens the next screen. postOrderStateRequest uses
 * invoiceNumber while it is set: it refetches that order's status fields, writes them onto the
 * listed item and redraws the list.
 */
package com.dalrator.sdk.neworder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版 订单
 */

public class NormalOrderAdapter extends BaseFetchOrderListViewAdapter {

    Context context;
    private LayoutParams layoutParams;
    /**
     * The thumbnail size is 4/15 of the screen width in integer math, so a 1080 px screen gives
     * 4320 / 15 = 288 px. It sets the strip height and the side of each square HAdapter cell.
     */
    private int goodsIconImgHeight = SpotliveTabBarRootActivity
            .getScreenWidth() * 4 / 15;
    List showOrders;
    private int role = 1;

    public NormalOrderAdapter(Context context) {
        super(context);
        this.context = context;
        // Each row's strip wraps its content in width and is fixed to the thumbnail height.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                goodsIconImgHeight);
        showOrders = new ArrayList();
        // By default the text is three units smaller than the window title size.
        currentTxtSize = DalratorConfSetting.window_title_txtsize - 3;
    }

    private int currentTxtSize = 0;

    /**
     * The size is applied only when a row view is first inflated, so rows that are already created
     * keep their old size.
     */
    public void setCurrentTxtSize(int currentTxtSize) {
        this.currentTxtSize = currentTxtSize;
    }

    /**
     * This field is static, so every instance of the adapter shares it. postOrderStateRequest does
     * nothing while it is null, and any row click resets it to null.
     */
    public static String invoiceNumber = null;

    final void resetInvoiceNumber() {
        invoiceNumber = null;
    }

    /**
     * Scans showOrders in a straight line and stops at the first order whose invoiceNumber equals
     * the static one. equals is called on each item's invoiceNumber, so those values must be
     * non-null. If no order matches, no request is sent.
     */
    public void postOrderStateRequest() {
        if (invoiceNumber != null) {
            OrderResponseItem orderOfInvoice = null;
            for (Object o : showOrders) {
                OrderResponseItem orderItem = (OrderResponseItem) o;
                if (orderItem.invoiceNumber.equals(invoiceNumber)) {
                    orderOfInvoice = orderItem;
                    break;
                }
            }
            if (orderOfInvoice != null) {
                final OrderResponseItem finalOrderItem = orderOfInvoice;
                SubsidyGetOrderStateTask orderStatetask = new SubsidyGetOrderStateTask(
                        context, finalOrderItem.orderSerialNumber);
                orderStatetask.hideDialog(true);
                orderStatetask
                        .setGetOrderStateListener(new SubsidyGetOrderStateTask.GetOrderStateListener() {
                            @Override
                            public void onGetOrderStateSuccess(OrderResponseItem order) {
                                // Only the three status fields are copied onto the listed item, so
                                // the list keeps the same object. notifyDataSetChanged then
                                // redraws the list, and getOrderStateName computes the label
                                // again.
                                finalOrderItem.paymentStatus = order.paymentStatus;
                                finalOrderItem.shippingStatus = order.shippingStatus;
                                finalOrderItem.serviceStatus = order.serviceStatus;
                                notifyDataSetChanged();
                            }
                        });
                orderStatetask.execute();
            }
        }
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * The caller's list itself is kept, not a copy. This method does not call
     * notifyDataSetChanged.
     */
    public void setOrders(List orders) {
        this.showOrders = orders;
        OrderResponseItem.insertOrderByCreatTime(showOrders, true);
    }

    public int getCount() {

        return showOrders.size();
    }

    public Object getItem(int position) {

        return position;
    }

    public long getItemId(int position) {

        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once, its views are found through ResourceLookup by resource name,
        // and the holder is stored in the tag. Recycled rows skip this block, so the text size,
        // the colours and the hidden cancel button are set only once per view.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View
                    .inflate(
                            context,
                            ResourceLookup.getResourceId("R.layout.shop_order_list"),
                            null);
            holder.orderNumber = (TextView_Login) convertView
                    .findViewById(ResourceLookup
                            .getResourceId("R.id.shop_order_number"));
            holder.orderMoney = (TextView_Login) convertView
                    .findViewById(ResourceLookup
                            .getResourceId("R.id.shop_order_money"));
            holder.orderTime = (TextView_Login) convertView
                    .findViewById(ResourceLookup
                            .getResourceId("R.id.shop_order_time"));
            holder.orderStatus = (TextView_Login) convertView
                    .findViewById(ResourceLookup
                            .getResourceId("R.id.shop_order_status"));
            holder.cancel_order = (AyButton) convertView
                    .findViewById(ResourceLookup
                            .getResourceId("R.id.shop_order_cancle"));

            holder.orderNumber.setTextSize(currentTxtSize);
            holder.orderMoney.setTextSize(currentTxtSize);
            holder.orderTime.setTextSize(currentTxtSize);
            holder.orderStatus.setTextSize(currentTxtSize);
            holder.cancel_order.setTextSize(currentTxtSize);

            holder.orderStatus.setTextColor(ThemeColors.TEXT_COLOR);
            holder.orderMoney.setTextColor(ThemeColors.TEXT_COLOR);

            holder.cancel_order.setVisibility(View.GONE);
            holder.cancel_order.setDefaultView(context);

            holder.horizontalListView = (HorizontalListView) convertView
                    .findViewById(ResourceLookup
                            .getResourceId("R.id.shop_order_icon_list"));
            holder.horizontalListView.setLayoutParams(layoutParams);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // The adapter's role is set on the item before item.isBuyer() is read below, where it
        // selects the product list.
        final OrderResponseItem item = (OrderResponseItem) showOrders
                .get(position);
        item.setRole(role);
        // A fresh listener is attached on every bind so that it captures this row's item.
        // AvoidDoubleClick ignores repeated taps.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {// 防止快速点击
                    resetInvoiceNumber();
                    NormalOrderDetailsModule.orderClass = item;
                    MousekeTools
                            .displayNextUi(
                                    null,
                                    null,
                                    100118,
                                    "",
                                    null,
                                    SpotLiveEngine.userInfo,
                                    NormalOrderAdapter.this.context);
                }
            }
        });

        String time = ShopOrder.getStrTime(item.orderDate);
        holder.orderTime.setText(time);
        holder.orderNumber.setText(item.invoiceNumber);

        holder.orderMoney.setText("¥" + item.totalDue);
        holder.orderStatus.setText(getOrderStateName(item));

        List productsList = item.getCurrentBoothProduct(item.isBuyer());

        // Counts the products that have no first image. The strip is hidden when the list is empty
        // or when every product lacks an image. For example, three products with none having an
        // image hide the strip. Three products with one image show the strip, and HAdapter
        // collapses the two cells without images.
        int size = productsList.size();
        int noImgProductsCount = 0;

        for (Object o : productsList) {
            ResponseProduct p = (ResponseProduct) o;
            if (p.product.getFirstImg() == null) {
                noImgProductsCount++;
            }
        }

        if (productsList == null || productsList.size() == 0
                || noImgProductsCount == size) {
            holder.horizontalListView.setVisibility(View.GONE);
        } else {
            holder.horizontalListView.setVisibility(View.VISIBLE);
            // Each row holder creates its HAdapter once. Recycled rows only swap in the new
            // product list and notify the adapter.
            if (holder.hAdapter == null) {
                holder.hAdapter = new HAdapter();
                holder.hAdapter.setCurrentGoodsList(productsList);
                holder.horizontalListView.setAdapter(holder.hAdapter);
            } else {
                holder.hAdapter.setCurrentGoodsList(productsList);
                holder.hAdapter.notifyDataSetChanged();
            }
        }

        return convertView;
    }

    /**
     * The labels are chosen in order of precedence. serviceStatus 30 wins outright. Otherwise
     * shippingStatus 15 is checked first, then paymentStatus 200, then 220. After that,
     * paymentStatus 211 overrides the choice, even over shipping 15. For example, service 0,
     * shipping 15 and payment 211 produce the 211 label. A combination that matches nothing
     * produces an empty string.
     */
    private String getOrderStateName(OrderResponseItem order) {
        String orderStateName = "";
        int paymentStatus = order.paymentStatus;
        int serviceStatus = order.serviceStatus;
        int shippingStatus = order.shippingStatus;
        if (serviceStatus == 30) {
            orderStateName = "已完成";
        } else {
            if (shippingStatus == 15) {
                orderStateName = "配送中";
            } else if (paymentStatus == 200) {
                orderStateName = "待付款";
            } else if (paymentStatus == 220) {
                orderStateName = "已支付";
            }
            if (paymentStatus == 211) {
                orderStateName = "货到付款";
            }
        }
        return orderStateName;
    }

    /**
     * Both adapters share this holder. Order rows use the text, button and strip fields, and
     * HAdapter cells use only siv.
     */
    static class ViewHolder {

        TextView_Login orderNumber;
        TextView_Login orderMoney;
        TextView_Login orderTime;
        TextView_Login orderStatus;
        AyButton cancel_order;

        HorizontalListView horizontalListView;
        HAdapter hAdapter;
        SpotliveImageView siv;

    }

    /**
     * This is an inner class, not a static one, so it reads the outer adapter's context and
     * goodsIconImgHeight.
     */
    class HAdapter extends BaseAdapter {
        List products;
        BitmapDisplaySize displaySize = new BitmapDisplaySize();
        LayoutParams layoutParams;

        /**
         * Each cell is a square of side goodsIconImgHeight with the same margin from
         * getRightSize(3f, 2, 4) on all four sides.
         */
        public HAdapter() {
            displaySize.setHeight(goodsIconImgHeight);
            displaySize.setWidth(goodsIconImgHeight);
            layoutParams = new LayoutParams(goodsIconImgHeight,
                    goodsIconImgHeight);
            int margins = (int) MousekeTools.getRightSize(3f, 2, 4);
            layoutParams.setMargins(margins, margins, margins, margins);
        }

        public void setCurrentGoodsList(List prodcuts) {
            this.products = prodcuts;
        }

        /**
         * products must be set before the list asks for a count. getView calls setCurrentGoodsList
         * before setAdapter, which keeps that order.
         */
        public int getCount() {
            return products.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View
                        .inflate(
                                context,
                                ResourceLookup
                                        .getResourceId("R.layout.user_order_list_h_list_item"),
                                null);
                holder.siv = (SpotliveImageView) convertView
                        .findViewById(ResourceLookup
                                .getResourceId("R.id.user_order_list_h_img"));
                // The background colour is set once, when the cell is inflated.
                convertView.setBackgroundColor(ThemeColors.BACKGROUND_COLOR);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set visibility because cells are recycled. A cell that was hidden for
            // an imageless product must be shown again when a product with an image reuses it.
            ResponseProduct res = (ResponseProduct) products.get(position);
            MerchantsImage img = res.product.getFirstImg();
            if (img != null) {
                holder.siv.setLayoutParams(layoutParams);
                holder.siv.setVisibility(View.VISIBLE);
                img.showPimgthumb(holder.siv);
            } else {
                holder.siv.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
