/*
 * Hosts FavoritesModule as the activity's whole content. onCreate starts it with no transaction,
 * titles it and sets it as the view. onResume passes each resume on to the module.
 */
package com.dalrator.sdk.ui.stage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.userinfo.FavoritesModule;

/** The favourites in an activity of their own: the FavoritesModule screen; back closes it. */
public class DalratorFavorites extends FragmentActivity {
	private FavoritesModule favorites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		favorites = new FavoritesModule(this);
		favorites.setAndStart(null);
		favorites.setTitle(getString(ResourceLookup.getResourceId("R.string._my_collection_")));
		favorites.updateList();
		setContentView(favorites);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The module has no lifecycle of its own, so each resume of the activity is handed to it
		// here.
		favorites.spotliveOnResume();
	}
}
