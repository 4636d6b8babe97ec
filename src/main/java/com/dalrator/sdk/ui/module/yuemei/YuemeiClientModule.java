package com.dalrator.sdk.ui.module.yuemei;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A shopping guide's clients, the users tied to the guide's recommend code (CR_sponsorship_who):
 * the logged-in user's, or those of the user whose id userId holds when the screen opens. A row
 * (ClientClickListener) opens that client's own clients.
 */
public class YuemeiClientModule extends SpotliveModule {
	/** Whose clients the next screen lists; null for the logged-in user's. Read once, on start. */
	public static String userId;

	private String who;
	private ClientAdapter adapter;

	public YuemeiClientModule(Context context) {
		super(context);
		mustLogin = true;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		who = userId;
		userId = null;
		adapter = new ClientAdapter(this);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		currentLayout.addView(list, params);
		setNodataDesc("暂无客户");
		if (DalratorLoginAdapter.hasLogin())
			getClients();
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
		getClients();
	}

	private void getClients() {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_sponsorship_who, TaskJsonBody.makeYuemeiGetMyClients(1, who));
		task.setResponseListener(new ResponseListener() {
			@Override
			public void successResponse(String result) {
				adapter.clients = Client.getClients(result);
				adapter.notifyDataSetChanged();
				if (adapter.clients.isEmpty())
					showNodataLayout();
				else
					hideNodataLayout();
			}
		});
		task.executeFirst(taskTag);
	}

	/** A client: the user tied to the guide. */
	static class Client {
		final UserInfo tiedUser;

		Client(JSONObject json) {
			tiedUser = new UserInfo(json.optJSONObject("tiedUser"));
		}

		/** The clients of the answer {"clients": [{"tiedUser": user}]}; none when it holds none. */
		static List<Client> getClients(String answer) {
			List<Client> clients = new ArrayList<Client>();
			try {
				JSONArray array = new JSONObject(answer).getJSONArray("clients");
				for (int i = 0; i < array.length(); i++)
					clients.add(new Client(array.getJSONObject(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return clients;
		}
	}

	/** A row per client: the client's phone; a tap opens the client's clients. */
	static class ClientAdapter extends BaseAdapter {
		final YuemeiClientModule module;
		List<Client> clients = new ArrayList<Client>();

		ClientAdapter(YuemeiClientModule module) {
			this.module = module;
		}

		@Override
		public int getCount() {
			return clients.size();
		}

		@Override
		public Object getItem(int position) {
			return clients.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = convertView == null ? new TextView(module.context) : (TextView) convertView;
			int padding = module.currentTxtSize;
			row.setPadding(padding, padding, padding, padding);
			row.setTextSize(module.currentTxtSize);
			row.setTextColor(ThemeColors.textColor);
			Client client = clients.get(position);
			row.setText(client.tiedUser.phone);
			row.setOnClickListener(new ClientClickListener(this, client));
			return row;
		}
	}
}
