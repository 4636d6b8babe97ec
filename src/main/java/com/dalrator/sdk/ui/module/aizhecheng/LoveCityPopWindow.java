/*
 * Shows a full-screen popup for a two-level choice: the left list holds first-level entries, the
 * right list holds the second-level entries of the chosen one. setL1List fills both lists with the
 * first entry chosen and gives each half the screen width. setL2List shows only the right list at
 * full width. Tapping a left entry marks it chosen and swaps in its l2List; tapping a right entry
 * reports that entry's int value as a string through PopChooseListener, which is also told about
 * dismissals. A listener must be set before the popup is shown or a right entry is tapped, because
 * both paths call it directly.
 */
package com.dalrator.sdk.ui.module.aizhecheng;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.ayfo.AyfoBoothKeysL1;
import com.dalrator.sdk.tools.ayfo.AyfoBoothKeysL2;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class LoveCityPopWindow {
	private Context context;
	private BaseListView leftListView, rightListView;
	private PopupWindow popupWindow;
	/**
	 * The adapters read these references on every call, so replacing a list and then notifying is
	 * enough to redraw.
	 */
	List l1List = new ArrayList();
	List l2List = new ArrayList();
	L1Adapter l1Adapter;
	L2Adapter l2Adapter;
	PopChooseListener chooseListener;
	/**
	 * True after setL2List; it switches right-list rows to the default background instead of the
	 * selected-item color.
	 */
	private boolean singleList = false;

	public LoveCityPopWindow(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(
				ResourceLookup.getResourceId("R.layout.merchants_pop"), null);

		leftListView = (BaseListView) popView.findViewById(ResourceLookup
				.getResourceId("R.id.merchants_left_list"));
		rightListView = (BaseListView) popView.findViewById(ResourceLookup
				.getResourceId("R.id.merchants_right_list"));

		l1Adapter = new L1Adapter();
		l2Adapter = new L2Adapter();

		leftListView.setAdapter(l1Adapter);
		rightListView.setAdapter(l2Adapter);

		MousekeTools.setListViewHeightBasedOnChildren(leftListView);

		leftListView.setFocusableInTouchMode(true);
		leftListView.setFocusable(true);
		rightListView.setFocusableInTouchMode(true);
		rightListView.setFocusable(true);

		// The left list keeps wrap-content height below half the screen height and is capped at
		// exactly half otherwise.
		if (leftListView.getHeight() < SpotliveTabBarRootActivity
				.getScreenHeight() / 2) {
			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
					SpotliveTabBarRootActivity.getScreenWidth() / 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			leftListView.setLayoutParams(leftParams);
		} else {
			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
					SpotliveTabBarRootActivity.getScreenWidth() / 2,
					SpotliveTabBarRootActivity.getScreenHeight() / 2);
			leftListView.setLayoutParams(leftParams);
		}

		// Any touch reaching the root view closes the popup, and returning true consumes it.
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

		popupWindow = new PopupWindow(popView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// A non-null background is what lets a PopupWindow close on outside touches and the back
		// key on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		setListViewClick();
	}

	private void setListViewClick() {
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marking the choice first, then pointing the right list at that entry's children
				// and notifying both, keeps the highlight and the right rows in step.
				choosePositionForL1(l1List, position);
				AyfoBoothKeysL1 l1 = (AyfoBoothKeysL1) l1List.get(position);
				l2List = l1.l2List;
				l1Adapter.notifyDataSetChanged();
				l2Adapter.notifyDataSetChanged();
			}

		});

		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AyfoBoothKeysL2 l2 = (AyfoBoothKeysL2) l2List.get(position);
				chooseListener.onChoose(String.valueOf(l2.getObjIntValue()));
			}

		});
	}

	public void setPopChooseListener(PopChooseListener listener) {
		this.chooseListener = listener;
	}

	/**
	 * Sets isChoose on exactly the entry at position and clears it on all others; an out-of-range
	 * position clears every entry.
	 */
	final void choosePositionForL1(List list, int position) {
		int l1Size = list.size();
		for (int i = 0; i < l1Size; i++) {
			AyfoBoothKeysL1 l1 = (AyfoBoothKeysL1) list.get(i);
			if (i == position) {
				l1.isChoose = true;
			} else {
				l1.isChoose = false;
			}
		}

	}

	public void setL1List(List list) {
		this.l1List = list;
		singleList = false;
		int l1Size = list.size();
		// An empty list is stored, but the previous right list and the layout sizes stay as they
		// were.
		if (l1Size == 0) {
			return;
		}
		choosePositionForL1(list, 0);

		int width = SpotliveTabBarRootActivity.getScreenWidth() / 2;

		if (l1Size > 0) {
			AyfoBoothKeysL1 l1 = (AyfoBoothKeysL1) list.get(0);
			l2List = l1.l2List;
			l2Adapter.notifyDataSetChanged();
		}
		l1Adapter.notifyDataSetChanged();

		// Example: a 1080-pixel screen gives both lists 540 pixels.
		updateListViewLayoutP(width, width);

	}

	public void setL2List(List list) {
		this.l2List = list;
		singleList = true;

		int width = SpotliveTabBarRootActivity.getScreenWidth();
		l2Adapter.notifyDataSetChanged();

		// A left width of 0 hides the left list, so the right list takes the whole width.
		updateListViewLayoutP(0, width);
	}

	/**
	 * In single-list mode both lists wrap content. Otherwise the left list's measured height,
	 * capped at half the screen, is applied to both so they line up. Example: five 80-pixel rows
	 * with a 2-pixel divider give 400+4*2 = 408, under a 960 cap on a 1920-pixel screen.
	 */
	private void updateListViewLayoutP(int leftW, int rightW) {
		if (leftW == 0) {
			LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
					leftW, LinearLayout.LayoutParams.WRAP_CONTENT);
			leftListView.setLayoutParams(leftLayoutParams);

			LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
					rightW, LinearLayout.LayoutParams.WRAP_CONTENT);
			rightListView.setLayoutParams(rightLayoutParams);

		} else {
			int h1 = getTotalHeightofListView(leftListView);
			if (h1 < SpotliveTabBarRootActivity.getScreenHeight() / 2) {

				LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
						leftW, h1);
				leftListView.setLayoutParams(leftLayoutParams);

				LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
						rightW, h1);
				rightListView.setLayoutParams(rightLayoutParams);

			} else {
				LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
						leftW, SpotliveTabBarRootActivity.getScreenHeight() / 2);
				leftListView.setLayoutParams(leftLayoutParams);

				LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
						rightW, SpotliveTabBarRootActivity.getScreenHeight() / 2);
				rightListView.setLayoutParams(rightLayoutParams);
			}
		}
	}

	/**
	 * Measures every row with no size limit and adds one divider per gap between rows. It also
	 * writes that height into the list's own layout params as a side effect.
	 */
	private int getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		int totalHeight = 0;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View mView = mAdapter.getView(i, null, listView);
				mView.measure(
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));
				totalHeight += mView.getMeasuredHeight();

			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
			totalHeight = params.height;
			listView.setLayoutParams(params);
			listView.requestLayout();

		}
		return totalHeight;

	}

	/**
	 * 做有一些清理操作
	 */
	public void clearViews() {
		if (popupWindow != null) {
			popupWindow.setBackgroundDrawable(null);
		}
	}

	public void showAsDropDown(View anchor) {
		// Shown below the anchor, shifted down by the popmenu_yoff dimension.
		popupWindow.showAsDropDown(anchor, 0,
				context.getResources().getDimensionPixelSize(
						ResourceLookup.getResourceId("R.dimen.popmenu_yoff")));
		// These flags are set after showing, and update() is what applies them to the window that
		// is already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// Set again on each show; every dismissal, including touch-to-close, is forwarded to
		// chooseListener.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				chooseListener.onDismiss();
			}
		});
	}

	public void dismiss() {
		// Does nothing when the popup is not on screen.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * Rows for first-level entries; only the chosen entry gets the selected text color and
	 * background.
	 */
	final class L1Adapter extends BaseAdapter {

		private L1Adapter() {
		}

		@Override
		public int getCount() {
			return l1List.size();
		}

		@Override
		public Object getItem(int position) {
			return l1List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated once with its holder stored in the tag; recycled rows read the
			// holder back instead of looking up views again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						ResourceLookup.getResourceId("R.layout.pomenu_item"), null);
				// This drawable lasts only until the bind below, because setBackgroundColor
				// replaces it on every call to getView.
				convertView.setBackgroundResource(ResourceLookup
						.getResourceId("R.drawable.menu_item_bg"));
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.groupItem = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.popmenu_item_txt"));
				holder.img_right = (ImageView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.popmenu_item_right_img"));
				holder.img_right.setVisibility(View.GONE);
				holder.groupItem.setTextColor(ThemeColors.TEXT_NORMAL);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AyfoBoothKeysL1 l1 = (AyfoBoothKeysL1) l1List.get(position);
			holder.groupItem.setText(l1.showTitle);
			if (l1.isChoose) {
				holder.groupItem.setTextColor(ThemeColors.TEXT_SELECTED);
				convertView
						.setBackgroundColor(ThemeColors.ITEM_SELECTED_BACKGROUND);
			} else {
				holder.groupItem.setTextColor(ThemeColors.TEXT_NORMAL);
				convertView
						.setBackgroundColor(ThemeColors.DEFAULT_BACKGROUND);
			}

			return convertView;

		}
	}

	/**
	 * Rows for second-level entries; their background depends only on singleList, not on any
	 * per-row state.
	 */
	final class L2Adapter extends BaseAdapter {

		private L2Adapter() {
		}

		@Override
		public int getCount() {
			return l2List.size();
		}

		@Override
		public Object getItem(int position) {
			return l2List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						ResourceLookup.getResourceId("R.layout.pomenu_item"), null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.groupItem = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.popmenu_item_txt"));
				holder.img_right = (ImageView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.popmenu_item_right_img"));
				holder.img_right.setVisibility(View.GONE);
				holder.groupItem.setTextColor(ThemeColors.TEXT_NORMAL);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AyfoBoothKeysL2 l2 = (AyfoBoothKeysL2) l2List.get(position);
			holder.groupItem.setText(l2.showTitle);
			// Alone, rows use the default background; beside the first-level list they share the
			// chosen entry's selected color.
			if (singleList) {
				convertView
						.setBackgroundColor(ThemeColors.DEFAULT_BACKGROUND);
			} else {
				convertView
						.setBackgroundColor(ThemeColors.ITEM_SELECTED_BACKGROUND);
			}
			return convertView;

		}
	}

	/**
	 * Caches a row's text and image views; both adapters keep the image hidden.
	 */
	private final class ViewHolder {
		TextView groupItem;
		ImageView img_right;
	}

	/**
	 * onChoose gets the chosen second-level entry's int value as a string; onDismiss is called
	 * whenever the popup closes.
	 */
	public interface PopChooseListener {
		public void onChoose(String id);

		public void onDismiss();
	}

}
