/*
 * Lets the user search the server's places by keyword and returns the tapped one to the calling
 * screen as a JSON string. A tap on the search button posts the trimmed keyword, and each
 * successful response replaces the shown rows. The `places` list and the `names` adapter are
 * filled together in one loop, so a row's position is also the index of its place. Choosing a
 * place builds the result JSON, sets the activity result and finishes.
 */
package com.dalrator.sdk.ui.stage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing a place. The place search is a map service that is not rebuilt here: this stand-in
 * searches the places the app's server holds ("places", by a keyword) and hands the tapped one
 * back as JSON: addressKey (its name), cityAddressKey (its address), lonKey, latKey,
 * provinceKey, cityKey, districtKey.
 */
public class PoiSearchActivity extends Activity {
    /**
     * Parallel to `names`: index i in both is the same place, and `onSuccess` clears both before
     * refilling them.
     */
    private final List<JSONObject> places = new ArrayList<JSONObject>();
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText keyword = new EditText(this);
        keyword.setId(ResourceLookup.getResourceId("R.id.poi_search_keyword"));
        keyword.setHint("输入地点");
        layout.addView(keyword);
        Button search = new Button(this);
        search.setText("搜索");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only surrounding spaces are trimmed, so an empty keyword is still sent as "".
                search(keyword.getText().toString().trim());
            }
        });
        layout.addView(search);
        ListView list = new ListView(this);
        names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // `position` indexes `places` directly because the adapter rows were added in the
                // same order.
                choose(places.get(position));
            }
        });
        // Zero height with weight 1 gives the list all the height left below the field and the
        // button.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    private void search(String keyword) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(this);
        try {
            // The request body is {"keyword": keyword}; `put` with a string value does not fail,
            // so the checked exception is rethrown unchecked.
            task.setRequestUrl(DalratorConfSetting.serverUrl + "places", new JSONObject().put("keyword", keyword));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String body) {
                // Clearing first means a body that is not a place list leaves the list empty
                // rather than showing old results. A failure partway through leaves the rows
                // parsed so far; if the third entry is not an object, two rows stay.
                places.clear();
                names.clear();
                try {
                    JSONArray found = new JSONObject(body).getJSONArray("places");
                    for (int i = 0; i < found.length(); i++) {
                        places.add(found.getJSONObject(i));
                        // A missing field becomes an empty string, so
                        // {"name":"Park","address":"Main St"} shows as "Park  Main St" and a place
                        // with no address shows as "Park  ".
                        names.add(found.getJSONObject(i).optString("name") + "  " + found.getJSONObject(i).optString("address"));
                    }
                } catch (JSONException e) {
                    // not a list of places: none shown
                }
            }
        });
        task.execute();
    }

    private void choose(JSONObject place) {
        try {
            // `name`, `longitude` and `latitude` are required, because `getString` and `getDouble`
            // throw; the other fields default to "". A place without "latitude" therefore ends the
            // screen with RESULT_CANCELED.
            JSONObject chosen = new JSONObject().put("addressKey", place.getString("name"))
                    .put("cityAddressKey", place.optString("address")).put("lonKey", place.getDouble("longitude"))
                    .put("latKey", place.getDouble("latitude")).put("provinceKey", place.optString("province"))
                    .put("cityKey", place.optString("city")).put("districtKey", place.optString("district"));
            // The root activity's `onActivityResult` passes this string to the top module's
            // `sendInitImageMessage`, as it does for any request code other than crop or picked
            // image.
            setResult(RESULT_OK, new Intent().putExtra(DazibaoModule.RESULT, chosen.toString()));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        // The screen closes after any tap, whether the result is OK or cancelled.
        finish();
    }
}
