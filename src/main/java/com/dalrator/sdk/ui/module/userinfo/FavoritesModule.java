/*
 * Shows the logged-in user's favourite products by name and price. setAndStart builds a list with
 * a plain text adapter and loads at once if someone is logged in; otherwise loginSuccess loads
 * once the login is done. A load asks CollectionOperator for the user's collections and reads the
 * first one's value as the product ids. It then hands those ids to a MerchantsTask, whose listener
 * refills the adapter and shows or hides the no-data layout.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.MerchantsTask;

import java.util.List;

/**
 * The logged-in user's favourite products: the ids that the product details keep in the user's
 * newest collection (MerchantsGoodsDetailsModule.favoriteProduct), each shown with its price.
 */
public class FavoritesModule extends SpotliveModule {
	private ArrayAdapter<String> adapter;

	public FavoritesModule(Context context) {
		super(context);
		mustLogin = true;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		ListView list = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		currentLayout.addView(list, params);
		setNodataDesc("暂无收藏");
		// Without a login the list stays empty until loginSuccess loads it.
		if (DalratorLoginAdapter.hasLogin())
			getFavorites();
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
		getFavorites();
	}

	private void getFavorites() {
		final CollectionOperator operator = new CollectionOperator(context);
		operator.getResponse(context, new CollectionOperator.DealRequestResult() {
			@Override
			public void afterGetResult(boolean success) {
				List collections = operator.getResultCollectionList();
				// Only the first collection is read; a failed request or a null list counts as no
				// ids and ends in the no-data layout.
				String ids = success && collections != null ? ((ShunfengcheCollection) collections.get(0)).getValue() : "";
				if (ids.isEmpty()) {
					showNodataLayout();
					return;
				}
				// The ids go in as a filter: for the value "3,5" it reads productIds=[3,5].
				MerchantsTask task = new MerchantsTask(context, "", 7, "productIds=[" + ids + "]", -1);
				task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
					@Override
					public void processMerchantsData(int type, List data) {
						// Clearing first keeps a second load, such as the one after loginSuccess,
						// from doubling the rows.
						adapter.clear();
						// Each row reads as the name, two spaces, then ¥ and the sell price passed
						// through MousekeTools.checkDouble.
						for (Object product : data)
							adapter.add(((MerchantsProduct) product).getName() + "  ¥"
									+ MousekeTools.checkDouble(((MerchantsProduct) product).getSellPrice()));
						// An answer with no products shows the no-data layout even though ids were
						// asked for.
						if (data.isEmpty())
							showNodataLayout();
						else
							hideNodataLayout();
					}
				});
				task.executeFirst(taskTag);
			}
		});
	}
}
