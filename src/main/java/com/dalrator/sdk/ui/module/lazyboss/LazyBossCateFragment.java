/*
 * Lists the child items of a transaction as rows built by MMItemAdapter, and a tap opens the
 * tapped item's screen. It reads the arguments once, when the view is created, and sizes the rows
 * from the screen width.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.miaomu.MMItemAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

/** The items under the category item of the arguments ("fragment_transactionId"): a tap opens one. */
public class LazyBossCateFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold a Bundle with "fragment_transactionId"; with no arguments,
        // getArguments() returns null and this line throws.
        final List items = MousekeTools.getShowItems(getArguments().getLong("fragment_transactionId"), 0, 1);
        int width = SpotliveTabBarRootActivity.getScreenWidth();
        // Both sizes come from the screen width: on a 1080-pixel screen they are 216 and 18.
        MMItemAdapter adapter = new MMItemAdapter(getActivity(), width / 5, width / 60);
        adapter.showRightIcon();
        adapter.setItems(items);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The final items list is the same one the adapter shows, so the tapped position
                // indexes straight into it.
                MousekeTools.displayNextUi(null, null, ((Item) items.get(position)).getItemId().intValue(), "", null,
                        SpotLiveEngine.userInfo, getActivity());
            }
        });
        return listView;
    }
}
