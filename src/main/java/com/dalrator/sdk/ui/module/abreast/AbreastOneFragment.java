/*
 * Lists a category's products in one column. onCreateView builds a ListView over an empty list and
 * requests the products of the category ids in the arguments' "option8". On success it parses the
 * response's "options" text into that same list and refreshes the adapter. A tap opens the tapped
 * product through toPlace.
 */
package com.dalrator.sdk.ui.module.abreast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One column of the products of the categories in the arguments' "option8": a tap opens one. */
public class AbreastOneFragment extends ProductFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter, the click listener and the response listener all share this one list.
        // Filling it in place is what lets notifyDataSetChanged show the results.
        final List products = new ArrayList();
        final AbreastOneItemAdapter adapter = new AbreastOneItemAdapter(getActivity(),
                SpotliveTabBarRootActivity.getScreenWidth() * 3 / 4);
        adapter.setProducts(products);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows.
                toPlace((MerchantsProduct) products.get(position));
            }
        });
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(getActivity());
        task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, TaskJsonBody.json_GetProductWithCategoryIds(
                "categoryIds=" + getArguments().getString("option8"), -1));
        task.setResponseListener(new ResponseListener() {
            public void succeed(String response) {
                try {
                    // A response that is not a JSON object, or whose "options" is missing or not
                    // an array of products, adds nothing.
                    products.addAll(MerchantsProduct.getMerchantsProductsFromStr(
                            new JSONObject(response).optString("options")));
                } catch (JSONException e) {
                    // no products
                }
                // This runs even when nothing was added, so the list redraws either way.
                adapter.notifyDataSetChanged();
            }
        });
        task.execute();
        return listView;
    }
}
