/*
 * Builds an about screen as a SpotliveModule: setAndStart calls initLogoAndContext to choose a
 * logo drawable name, an app-name string name and a three-line text from the engine's secret key
 * or the CurrentApp checks, then inflates the about layout into the inherited currentLayout and
 * fills its logo and text views. The chosen names are kept as plain strings and turned into
 * resource ids by ResourceLookup only when used, so the selection has to run before any view is
 * filled. clearChildMemery hands the inflated views to the inherited allViewsInLayout list and
 * passes bmp to MousekeTools.recycleBitmap. A separate private path requests a token from a
 * configured URL and passes the token found under the JSON keys "hanlder" then "token" to connect.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.TextView_Login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the views it inflates in fields so that clearChildMemery can hand them to the base class
 * after setAndStart has built them.
 */
public class AboutDalratorModule extends SpotliveModule {

	/**
	 * Only forwards the context; no view is inflated and no text is chosen until setAndStart runs.
	 */
	public AboutDalratorModule(Context context) {
		super(context);

	}

	/**
	 * Passed to MousekeTools.recycleBitmap when the module clears its memory.
	 */
	private Bitmap bmp;
	/**
	 * Root of the inflated about layout, added to currentLayout in setAndStart.
	 */
	private RelativeLayout layout;
	private ImageView currentAppImg;
	private TextView_Login txt_about;
	/**
	 * Text shown in txt_about; initLogoAndContext assigns a fresh value on every run, and
	 * setAndStart may append a "." before displaying it.
	 */
	private String show = "";

	/**
	 * Resource names held as strings ("R.drawable.x", "R.string.x") and resolved to ids by
	 * ResourceLookup.getResourceId when used. Both are null until initLogoAndContext runs.
	 */
	private String currentAppNameIdRes;
	private String currentLogoIdRes;

	/**
	 * Calls the base implementation first, then adds this module's own views to the inherited
	 * allViewsInLayout list and recycles bmp.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(layout);
		allViewsInLayout.add(currentAppImg);
		allViewsInLayout.add(txt_about);
		MousekeTools.recycleBitmap(bmp);
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		// Must come first: it sets currentLogoIdRes and show, which the logo and text views below
		// read, and the share button check that follows uses the same CurrentApp test as one of
		// its branches.
		initLogoAndContext();
		// 增加分享按钮
		if (CurrentApp.currentAppIsWuliushijie())
			editRightBtn2Share();

		// Inflated with a null parent, so no layout parameters come from a root; the inherited
		// params are applied when the view is added on the next line.
		layout = (RelativeLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.com_bjrn_spotlive_foundation_activity_about"), null);

		// Attaches the about layout to the module's inherited container, so the views found below
		// are already on screen once filled.
		currentLayout.addView(layout, params);

		// The title is read from a string resource whose name is resolved to an id at run time
		// rather than through a generated R field.
		setTitle(MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string._about_us_")));

		currentAppImg = (ImageView) layout.findViewById(ResourceLookup.getResourceId("R.id.current_app_logo"));
		// Resolves the drawable name chosen in initLogoAndContext, for example
		// "R.drawable.app_logo", to an id and shows it as the logo.
		currentAppImg.setImageResource(ResourceLookup.getResourceId(currentLogoIdRes));

		txt_about = (TextView_Login) layout.findViewById(ResourceLookup.getResourceId("R.id.txt_about"));

		// Gray text drawn with fake bold through the view's Paint rather than with a bold
		// typeface.
		txt_about.setTextColor(Color.GRAY);
		txt_about.getPaint().setFakeBoldText(true);
		// When the configured map_state is 0 a trailing "." is added to the last line, so
		// "...\nPower by ..." becomes "...\nPower by ....". Because initLogoAndContext rebuilds
		// show first, repeated calls add only one dot.
		if (DalratorConfSetting.map_state == 0)
			show += ".";
		txt_about.setText(show);

	}

	/**
	 * Builds a JSON request task aimed at the configured token URL, attaches a listener that
	 * parses the reply, and queues it with executeFirst under the module's taskTag.
	 */
	private void getRongyunToken() {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_rongyun_token, null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String jstr) {
				// Logs the raw response body before any parsing.
				AyLog.d("融云Token", jstr);
				try {
					// Both keys are checked with has, so a reply lacking "hanlder" or its "token"
					// ends silently. For {"hanlder":{"token":"abc"}} connect receives "abc".
					// Malformed text, or a "hanlder" that is not an object, throws JSONException,
					// which is caught and printed here.
					JSONObject jsonParser = new JSONObject(jstr);
					if (jsonParser.has("hanlder")) {
						JSONObject hanldererObj = jsonParser.getJSONObject("hanlder");
						if (hanldererObj.has("token")) {
							final String token = hanldererObj.getString("token");
							connect(token);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(String message) {

			}
		});
		// The task is submitted under the module's inherited taskTag.
		task.executeFirst(taskTag);
	}

	/**
	 * Receives the token parsed in getRongyunToken's success callback.
	 */
	final void connect(String token) {
	}

	// 根据当前应用选择关于页的图标、说明文字和应用名
	private void initLogoAndContext() {

		// Branches are tested top to bottom and the first match wins: the secret-key comparisons
		// come before every CurrentApp predicate, so an app matching both takes its key branch.
		// Each branch sets all three of currentLogoIdRes, currentAppNameIdRes and show, so none of
		// them stays null after this method returns.
		if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_1")) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Larkfield V2.5.7".replace("$", "");
			show += "\n";
			show += "Copyright 2013 Sample Labs Inc. USA";
			show += "\n";
			show += "All right reserved - info@samplelabs.example";

			currentAppNameIdRes = "R.string.app_name";
		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_2")) {
			currentLogoIdRes = "R.drawable.citylife_app_logo";
			show = "Compilation Brookstone V2.5.7".replace("$", "");
			show += "\n";
			show += "Copyright 2013 Sample Labs Inc. USA";
			show += "\n";
			show += "All right reserved - info@samplelabs.example";

			currentAppNameIdRes = "R.string.citylife_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_3")) {
			currentLogoIdRes = "R.drawable.huipincheng_app_logo";
			show = "Compilation Pinecrest V2.5.7".replace("$", "");
			show += "\n";
			show += "Copyright 2013 Sample Labs Inc. USA";
			show += "\n";
			show += "All right reserved - info@samplelabs.example";

			currentAppNameIdRes = "R.string.huipincheng_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_4")) {
			currentLogoIdRes = "R.drawable.scanner_app_logo";
			show = "Compilation Foxglove V2.5.7".replace("$", "");
			show += "\n";
			show += "Copyright 2013 Sample Labs Inc. USA";
			show += "\n";
			show += "All right reserved - info@samplelabs.example";

			currentAppNameIdRes = "R.string.scanner_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_5")) {
			currentLogoIdRes = "R.drawable.tsuna_app_logo";
			show = "Compilation Harborview V2.5.7".replace("$", "");
			show += "\n";
			show += "Copyright 2013 Sample Labs Inc. USA";
			show += "\n";
			show += "All right reserved - info@samplelabs.example";

			currentAppNameIdRes = "R.string.tsuna_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_6")) {
			currentLogoIdRes = "R.drawable.weidao_app_logo";

			show = "Elmridge V2.5.7".replace("$", "");
			show += "\n";
			show += "精品购物指南";
			show += "\n";
			show += "Power by Sample Labs";
			currentAppNameIdRes = "R.string.weidao_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_7")) {
			currentLogoIdRes = "R.drawable.weibizhi_app_logo";
			show = "Compilation Stonegate V2.5.7".replace("$", "");
			show += "\n";
			show += "Copyright 2013 Sample Labs Inc. USA";
			show += "\n";
			show += "All right reserved - info@samplelabs.example";

			currentAppNameIdRes = "R.string.weibizhi_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_8")) {
			currentLogoIdRes = "R.drawable.weitie_app_logo";
			show = "Compilation Willowby V2.5.7".replace("$", "");
			show += "\n";
			show += "Copyright 2013 Sample Labs Inc. USA";
			show += "\n";
			show += "All right reserved - info@samplelabs.example";

			currentAppNameIdRes = "R.string.weitie_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_9")) {
			currentLogoIdRes = "R.drawable.fanqieyigou_app_logo";
			show = "Compilation Maplehurst V2.5.7".replace("$", "");
			show += "\n";
			show += "Maplehurst";
			show += "\n";
			show += "Power by Sample Labs";
			currentAppNameIdRes = "R.string.fanqieyigou_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_10")) {
			currentLogoIdRes = "R.drawable.guojiaxincailiao_app_logo";
			// The app-name resource is assigned before show is built because the second line of
			// this text is read from that string resource through MousekeTools.getTextFromResId.
			currentAppNameIdRes = "R.string.guojiaxincailiao_app_name";
			show = "Compilation Ironbark V2.5.7".replace("$", "");
			show += "\n";
			show += MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId(currentAppNameIdRes));
			show += "\n";
			show += "Power by Sample Labs";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_11")) {
			currentLogoIdRes = "R.drawable.toubiaobao_app_logo";
			show = "Compilation Cedarline V2.5.7".replace("$", "");
			show += "\n";
			show += "Cedarline公开版";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.toubiaobao_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_12")) {
			currentLogoIdRes = "R.drawable.zhongdamen_app_logo";
			show = "Compilation Bluehaven V2.5.7".replace("$", "");
			show += "\n";
			show += "Bluehaven";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.zhongdamen_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_13")) {
			currentLogoIdRes = "R.drawable.yingshilieshou_app_logo";
			show = "Compilation Redcliff V2.5.7".replace("$", "");
			show += "\n";
			show += "Redcliff";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.yingshilieshou_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_14")) {
			currentLogoIdRes = "R.drawable.zhihedianlan_app_logo";
			show = "Compilation Ashgrove V2.5.7".replace("$", "");
			show += "\n";
			show += "Ashgrove";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.zhihedianlan_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_15")) {
			currentLogoIdRes = "R.drawable.kongshenghuo_app_logo";
			show = "Compilation Fernbrook V2.5.7".replace("$", "");
			show += "\n";
			show += "Fernbrook";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.kongshenghuo_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_16")) {
			currentLogoIdRes = "R.drawable.lingdongshuizu_app_logo";
			show = "Compilation Silverlake V2.5.7".replace("$", "");
			show += "\n";
			show += "Silverlake";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.lingdongshuizu_app_name";

		} else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_17")) {
			currentLogoIdRes = "R.drawable.lehongyangche_app_logo";
			show = "Compilation Oakmere V2.5.7".replace("$", "");
			show += "\n";
			show += "Oakmere";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.lehongyangche_app_name";

		} else if (CurrentApp.currentAppIsShunfengche()) {
			currentLogoIdRes = "R.drawable.shunfengche_app_logo";
			show = "Compilation Thornbury V2.5.7".replace("$", "");
			show += "\n";
			show += "Thornbury";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.shunfengche_app_name";

		} else if (CurrentApp.currentAppIsBihuashijie()) {
			currentLogoIdRes = "R.drawable.bihuashijie_app_logo";
			show = "Compilation Glenwood V2.5.7".replace("$", "");
			show += "\n";
			show += "Glenwood";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.bihuashijie_app_name";
		} else if (CurrentApp.currentAppIsDeyiruye()) {

			currentLogoIdRes = "R.drawable.deyiruye_app_logo";
			show = "Compilation Birchvale V2.5.7".replace("$", "");
			show += "\n";
			show += "Birchvale";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.deyiruye_app_name";
		} else if (CurrentApp.currentAppIsyourongbao()) {

			currentLogoIdRes = "R.drawable.yourongbao_app_logo";
			show = "Compilation Sunnydale V2.5.7".replace("$", "");
			show += "\n";
			show += "Sunnydale";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.yourongbao_app_name";
		} else if (CurrentApp.currentAppIsYuanfang()) {
			currentLogoIdRes = "R.drawable.qingchunyuanfang_app_logo";
			show = "Compilation Moorland V2.5.7".replace("$", "");
			show += "\n";
			show += "Moorland";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.qingchunyuanfang_app_name";
		} else if (CurrentApp.currentAppIsChikuang()) {

			currentLogoIdRes = "R.drawable.chikuang_app_logo";
			show = "Compilation Kestrel V2.5.7".replace("$", "");
			show += "\n";
			show += "Kestrel";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.chikuang_app_name";
		} else if (CurrentApp.currentAppIsAizaizhe()) {
			currentLogoIdRes = "R.drawable.aizaizhe_app_logo";
			show = "Compilation Rosewell V2.5.7".replace("$", "");
			show += "\n";
			show += "Rosewell";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.aizaizhe_app_name";
		} else if (CurrentApp.currentAppIsWuliushijie()) {
			// Uses a logo drawable made for the about page; the same predicate also makes
			// setAndStart add the share button.
			currentLogoIdRes = "R.drawable.wuliushijie_logo_in_about";
			show = "Compilation Hollowmere V2.5.7".replace("$", "");
			show += "\n";
			show += "Hollowmere";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.wuliushijie_app_name";
		} else if (CurrentApp.currentAppIsXiaoxiongyang()) {

			currentLogoIdRes = "R.drawable.xiaoxiongyang_app_logo";
			show = "Compilation Plumtree V2.5.7".replace("$", "");
			show += "\n";
			show += "Plumtree";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.xiaoxiongyang_app_name";
		} else if (CurrentApp.currentAppIsMiaomu()) {
			currentLogoIdRes = "R.drawable.miaomu_app_logo";
			show = "Compilation Greystone V2.5.7".replace("$", "");
			show += "\n";
			show += "Greystone";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.miaomu_app_name";
		} else if (CurrentApp.currentAppIsQipei()) {

			currentLogoIdRes = "R.drawable.qipei_app_logo";
			show = "Compilation Wrenfield V2.5.7".replace("$", "");
			show += "\n";
			show += "Wrenfield";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.qipei_app_name";
		} else if (CurrentApp.currentAppIsXiongdiGuoye()) {

			currentLogoIdRes = "R.drawable.app_logo";
			show = "Lindenfield Group 版权所有".replace("$", "");
			show += "\n";
			show += "版本号 2.5.7";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.yeshixiongdiguoye_app_name";
		} else if (CurrentApp.currentAppIsYinshuangjie()) {

			currentLogoIdRes = "R.drawable.app_logo";
			show = "Lindenfield Group 版权所有".replace("$", "");
			show += "\n";
			show += "版本号 2.5.7";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.yinshuangjiefushi_app_name";
		} else if (CurrentApp.currentAppIsXinlongjiashengxian()) {

			currentLogoIdRes = "R.drawable.app_logo";
			show = "Lindenfield Group 版权所有".replace("$", "");
			show += "\n";
			show += "版本号 2.5.7";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.xinlongjiashengxian_app_name";
		} else if (CurrentApp.currentAppIsHunqingji()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Starling V2.5.7".replace("$", "");
			show += "\n";
			show += "Starling";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.hunqingji_app_name";
		} else if (CurrentApp.currentAppIsMeimei()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Dovecote V2.5.7".replace("$", "");
			show += "\n";
			show += "Dovecote";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.meimeidejia_app_name";
		} else if (CurrentApp.currentAppIsMingde()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Quillby V2.5.7".replace("$", "");
			show += "\n";
			show += "Quillby";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.mingde_app_name";
		} else if (CurrentApp.currentAppIsFanxishengxian()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Lindenfield Group 版权所有".replace("$", "");
			show += "\n";
			show += "版本号 2.5.7";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.fanxishengxian_app_name";
		} else if (CurrentApp.currentAppIsWenshiguoye()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Lindenfield Group 版权所有".replace("$", "");
			show += "\n";
			show += "版本号 2.5.7";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.wenshiguoye_app_name";
		} else if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Mossley V2.5.7".replace("$", "");
			show += "\n";
			show += "Mossley";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.lanzhanggui_app_name";
		} else if (CurrentApp.currentAppIsSuperMarket()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Marlowe V2.5.7".replace("$", "");
			show += "\n";
			show += "Marlowe";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.chaojichaoshi_app_name";
		} else if (CurrentApp.currentAppIsShangchengshenghuo()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Penrose V2.5.7".replace("$", "");
			show += "\n";
			show += "Penrose";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.shangchengshenghuo_app_name";
		} else if (CurrentApp.currentAppIsYuemei()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Ivybridge V2.5.7".replace("$", "");
			show += "\n";
			show += "Ivybridge";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.yuemei_app_name";
		} else if (CurrentApp.currentAppIsChuchengzhuangyuan() || CurrentApp.currentAppIsChuchengzhuangyuan_booth()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Hazelmoor V2.5.7".replace("$", "");
			show += "\n";
			show += "Hazelmoor";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.chuchengzhuangyuan_app_name";
		} else if (CurrentApp.currentAppIsMiaocai()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Tidewell V2.5.7".replace("$", "");
			show += "\n";
			show += "Tidewell";
			show += "\n";
			show += "Power by Sample Labs";

			currentAppNameIdRes = "R.string.miaocai_app_name";
		} else {
			currentLogoIdRes = "R.drawable.app_logo";

			show = "Compilation Larkfield V2.5.7".replace("$", "");
			show += "\n";
			show += "Copyright 2013 Sample Labs Inc. USA";
			show += "\n";
			show += "All right reserved - info@samplelabs.example";

			currentAppNameIdRes = "R.string.app_name";
		}
	}

}
