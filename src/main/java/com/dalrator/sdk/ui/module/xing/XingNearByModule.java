/*
 * Shows a pull-to-refresh list of nearby users, fetched from the server using the last known
 * location and a search radius. setAndStart takes the title and an optional radius from the
 * configured item and builds the list. After that, resume, login and the pull gestures all call
 * getDriversNearBy. notifyDrivers parses each response and either replaces the list or appends to
 * it, then the adapter is notified and the no-data view is toggled. currentState is shared by all
 * of these steps: it must be set before each request, because getCurrentPage, notifyDrivers and
 * afterOperationList all read it. Tapping a row hands that user to PersonalSpaceModule through
 * static fields and opens the next screen.
 */
package com.dalrator.sdk.ui.module.xing;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps.model.LatLng;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.ForumTools;
import com.dalrator.sdk.forum.PersonalSpaceModule;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.WLSJ_DriverNearBy;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XingNearByModule extends SpotliveModule {

	/**
	 * These are the two values of currentState, and that state decides three things: the page
	 * requested, how the results merge into the lists, and which finish call the pull layout
	 * receives.
	 */
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	private PullToRefreshLayout refreshLayout;
	int currentState = REFRESH;

	SijiAdapter sijiAdapter;
	/**
	 * Pages start at 1, and nextPage is the page that load-more asks for; every refresh resets
	 * nextPage to 2.
	 */
	private int firstPage = 1;
	private int nextPage = firstPage;
	/**
	 * Row margin in pixels, set in the constructor to one sixtieth of the screen width (1080 gives
	 * 18), so it is ready before SijiAdapter reads it.
	 */
	int listViewPad = 1;

	public XingNearByModule(Context context) {
		super(context);
		listViewPad = SpotliveTabBarRootActivity.getScreenWidth() / 60;
		showDrivers = new ArrayList();
		allDrivers = new ArrayList();
	}

	/**
	 * The adapter reads only showDrivers, while allDrivers builds up every page loaded; after a
	 * refresh, or after a load-more that returns results, both lists hold the same entries.
	 */
	List showDrivers;
	List allDrivers;
	private PullableListView pullableListView;

	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		// When login is needed the login UI is shown and the isLogining flag is set, but the list
		// is still built below.
		if (DalratorLoginAdapter.needLogin(this.transaction, null, true)) {
			showLoginUi();
			UserInfoModule.isLogining = true;
		}
		if(listView!=null){
			listView.setHeaderDividersEnabled(false);
		}
		Item item = MousekeTools.getItemFromItemId(transaction
				.getTransactionId(), transaction.getParentId());
		if (item == null) {
			setTitle("附近好友");
		} else {
			setTitle(item.getTitle());
			// Option7 overrides the radius only if it parses to a positive int: "3000" gives 3000,
			// while a null, non-numeric or zero value keeps the default 50000.
			int tmpRadius = 0;
			try {
				tmpRadius = Integer.parseInt(item.getOption7());
			} catch (Exception e) {
			}

			if (tmpRadius > 0) {
				searchRadius = tmpRadius;
			}

		}
		setNodataDesc("附近无好友");

		initMainLayout();

	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
	}

	/**
	 * Default value sent as "radius" in every nearby request unless the configured item overrides
	 * it.
	 */
	int searchRadius = 50000;
	private void initMainLayout() {
		initRefreshListView();
		// initRefreshListView must run first, because it inflates refreshLayout and finds
		// pullableListView, which the adapter is then attached to.
		currentLayout.addView(refreshLayout, params);

		sijiAdapter = new SijiAdapter();
		
		pullableListView.setAdapter(sijiAdapter);
	}

	private void initRefreshListView() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.personal_space"), null);
		// Both gestures re-query without the dialog and pass the layout along, so
		// afterOperationList can end its spinner on success or failure.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void loadMore(final PullToRefreshLayout pullToRefreshLayout) {
				currentState = LoadMore;
				getDriversNearBy(true, pullToRefreshLayout);
			}

			@Override
			public void refresh(final PullToRefreshLayout pullToRefreshLayout) {
				currentState = REFRESH;
				getDriversNearBy(true, pullToRefreshLayout);
			}
		});
		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceLookup.getResourceId("R.id.personal_space_listview"));
		pullableListView.setDividerHeight(0);
	}

	class SijiAdapter extends BaseAdapter {
		LinearLayout.LayoutParams iconP;
		LinearLayout.LayoutParams phoneIconP;
		LinearLayout.LayoutParams txtLayoutP;

		public SijiAdapter() {
			// The icon is a square one eighth of the screen width, the text row is one pixel
			// shorter than the icon, and the arrow is one eighteenth wide; on a 1080 screen that
			// is 135, 134 and 60.
			int iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 8;
			int phoneRightIconWidth = SpotliveTabBarRootActivity
					.getScreenWidth() / 18;
			iconP = new LinearLayout.LayoutParams(iconWidth, iconWidth);
			phoneIconP = new LinearLayout.LayoutParams(phoneRightIconWidth,
					phoneRightIconWidth);
			txtLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					iconWidth - 1);

			iconP.setMargins(listViewPad, listViewPad, listViewPad, listViewPad);
			txtLayoutP.setMargins(listViewPad, listViewPad, listViewPad,
					listViewPad);
		}

		@Override
		public int getCount() {
			return showDrivers.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the user at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Sizing and styling run only when a row is first inflated; a recycled row takes its
			// holder from the tag and rebinds only name, image and click listener.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						ResourceLookup.getResourceId("R.layout.xing_nearby_item"), null);
				convertView.findViewById(ResourceLookup.getResourceId("R.id.xing_nearby_item_txtlayout"))
						.setLayoutParams(txtLayoutP);
				holder.icon = (SpotliveImageView) convertView
						.findViewById(ResourceLookup.getResourceId("R.id.xing_nearby_item_icon"));
				holder.icon.setLayoutParams(iconP);
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				holder.name = (TextView_Login) convertView
						.findViewById(ResourceLookup.getResourceId("R.id.xing_nearby_item_name"));
				holder.rightPhoneIcon = (SpotliveImageView) convertView
						.findViewById(ResourceLookup.getResourceId("R.id.xing_nearby_item_right_icon"));
				holder.rightPhoneIcon
						.setImageResource(ResourceLookup.getResourceId("R.drawable.vanilla_right"));
				holder.rightPhoneIcon.setLayoutParams(phoneIconP);
				
				holder.name.setTextColor(Color.BLACK);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WLSJ_DriverNearBy driver = (WLSJ_DriverNearBy) showDrivers
					.get(position);
			String showName = driver.user.getShowName(true);
			holder.name.setText(showName);
			driver.user.showPersonImg(holder.icon, true, true);

			// A new listener is set on every bind so a recycled row opens the user now at this
			// position; the user is handed over through PersonalSpaceModule's static fields, which
			// are set before displayNextUi.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!AvoidDoubleClick.clickAble()) {
						return;
					}
					PersonalSpaceModule.forumId = ForumTools.appForumId;
					PersonalSpaceModule.currentInfo = driver.user;
					PersonalSpaceModule.relatedUsers = null;

					MousekeTools.displayNextUi(null, null,
							100111, "", null,
							SpotLiveEngine.userInfo, context);
				}
			});

			return convertView;
		}

	}

	/**
	 * Posts the last known latitude and longitude, the radius and the page chosen by currentState.
	 * On success the results are merged and the spinner ends; on failure only the spinner ends and
	 * the list stays as it was. The layout is null when the call comes from resume or login, so
	 * only the no-data view is updated then.
	 */
	final void getDriversNearBy(boolean hideDialog,
			PullToRefreshLayout pullToRefreshLayout) {
		Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
		entity.hideDialog(hideDialog);
		JSONObject body = new JSONObject();
		try {
			body.put("latitude", SpotLiveEngine
					.instance.readLastKnownLocation()
					.getLatitude());

			body.put("longitude", SpotLiveEngine
					.instance.readLastKnownLocation()
					.getLongitude());
			body.put("radius", searchRadius);
			body.put("page", getCurrentPage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		entity.setRequestUrl(
				DalratorConfSetting.CR_search_driver_nearBy,
				body);
		entity.setResponseListener(new ResponseListener() {
			@Override
			public void successResponse(String result) {
				notifyDrivers(result);
				afterOperationList(pullToRefreshLayout);
			}

			@Override
			public void failResponse(JSONObject err, int netCode) {
				afterOperationList(pullToRefreshLayout);
			}
		});
		entity.executeFirst(taskTag);
	}

	private LatLng getCurrentLatLng() {
		double latitude = Double.parseDouble(SpotLiveEngine.instance
				.readLastKnownLocation().getLatitude());
		double longtitude = Double.parseDouble(SpotLiveEngine.instance
				.readLastKnownLocation().getLongitude());
		return new LatLng(latitude, longtitude);
	}

	/**
	 * onResume fetches only when this flag is set or the list is empty; it is cleared after each
	 * fetch and while logged out, so returning to a filled list does not refetch.
	 */
	boolean refresh = true;

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (!DalratorLoginAdapter.hasLogin()) {
			showLoginUi();
			refresh = false;
		} else {
			hideLoginUi();
			if (showDrivers != null && showDrivers.size() == 0) {
				refresh = true;
			}
			if (refresh) {
				currentState = REFRESH;
				getDriversNearBy(false, null);
				refresh = false;
			}
		}
	}
	@Override
	public void loginSuccess() {
		super.loginSuccess();
		currentState = REFRESH;
		getDriversNearBy(false, null);
	}
	/**
	 * A null list counts as having data; only an empty, non-null list shows the no-data layout.
	 */
	private void checkHasDriver() {
		if (showDrivers == null || showDrivers.size() != 0) {
			hideNodataLayout();
		} else {
			showNodataLayout();
		}
	}

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
	}
	/**
	 * REFRESH replaces both lists with the page and sets nextPage to 2. LoadMore appends to
	 * allDrivers, but only a non-empty page advances nextPage and rebuilds showDrivers. For
	 * example, with nextPage 2, a load-more of 10 results moves it to 3; an empty page leaves it
	 * at 3, so the same page is requested again next time.
	 */
	final void notifyDrivers(String result) {
		List<WLSJ_DriverNearBy> drivers = WLSJ_DriverNearBy
				.getFriendsNearBy(result);
		switch (currentState) {
		case REFRESH:
			allDrivers.clear();
			showDrivers.clear();
			for (WLSJ_DriverNearBy driver : drivers) {
				showDrivers.add(driver);
				allDrivers.add(driver);
			}
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			for (WLSJ_DriverNearBy driver : drivers) {
				allDrivers.add(driver);
			}
			if (drivers.size() > 0) {
				nextPage++;
				showDrivers.clear();
				for (WLSJ_DriverNearBy driver : (List<WLSJ_DriverNearBy>) allDrivers) {
					showDrivers.add(driver);
				}

			}
			break;
		}
		sijiAdapter.notifyDataSetChanged();
		// With null this only updates the no-data view; the response callback calls it again with
		// the real layout to end the pull animation.
		afterOperationList(null);
	}

	final void afterOperationList(PullToRefreshLayout pullToRefreshLayout) {
		checkHasDriver();
		// Both branches report SUCCEED, including when reached from failResponse.
		if (pullToRefreshLayout != null) {
			switch (currentState) {
			case REFRESH:
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				break;
			case LoadMore:
				pullToRefreshLayout
						.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			}
		}
	}

	/**
	 * REFRESH gives 1 and LoadMore gives nextPage; 0 would come only from a state this class never
	 * sets.
	 */
	private int getCurrentPage() {
		int currentPage = 0;
		switch (currentState) {
		case REFRESH:
			currentPage = firstPage;
			break;
		case LoadMore:
			currentPage = nextPage;
		}
		return currentPage;
	}

	static class ViewHolder {
		SpotliveImageView icon;
		TextView_Login name;
		SpotliveImageView rightPhoneIcon;
	}
}
