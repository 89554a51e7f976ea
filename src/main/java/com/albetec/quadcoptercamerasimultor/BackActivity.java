/*
 * Shows an exit screen with a grid of other apps. The app list comes from a server and is cached
 * in preferences as JSON, together with the time of the last fetch. onCreate calls setAppInList,
 * which shows the cache while it is under six hours old and otherwise fetches when online. A
 * successful fetch stores the response and the time, then re-enters setAppInList, which now finds
 * zero hours elapsed and renders. showMoreApps parses the cache into three parallel static lists
 * for the grid adapter. Back opens a dialog that either finishes or returns to SplashActivity.
 */
package com.albetec.quadcoptercamerasimultor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.albetec.quadcoptercamerasimultor.Adpter.AppList_Adapter_back;
import com.albetec.quadcoptercamerasimultor.Utility.CallAPI;
import com.albetec.quadcoptercamerasimultor.Utility.Glob;
import com.albetec.quadcoptercamerasimultor.gcm_notification.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends Activity {

	private AdView mAdView;
	private InterstitialAd interstitial;

	private LinearLayout adView;
	GridView appGridView;

	private int totalHours;
	/**
	 * Set after a successful fetch, or a failed one that falls back to the cache. An empty "data"
	 * array then triggers at most one more request from this instance, not a fetch loop.
	 */
	private boolean isAlreadyCall = false;

	// FB
	private AdView adViewfb;
	private InterstitialAd interstitialAd;
	private LinearLayout bannerLayout;

	// List arrays
	public static ArrayList<String> listIcon = new ArrayList<>();
	public static ArrayList<String> listName = new ArrayList<>();
	public static ArrayList<String> listUrl = new ArrayList<>();
	private PreferencesUtils pref;
	private Context contex;

	private AdChoicesView adChoicesView;
	private InterstitialAd nativeAd;
	private LinearLayout nativeAdContainer;

	/**
	 * The request runs on a new thread so the network call stays off the main thread.
	 */
	private void callApiForApplist() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				CallAPI.callGet("", "exit_11/" + Glob.appID, false, new CallAPI.ResultCallBack() {
					@Override
					public void onSuccess(int statusCode, String response) {
						isAlreadyCall = true;
						System.out.println("Response-" + response);
						System.out.println("Code-" + statusCode);
						// The response is cached before the time is saved, so setAppInList below
						// sees 0 elapsed hours and goes straight to showMoreApps instead of
						// fetching again.
						pref.setPrefString("exit_json", response);
						saveFetchTime();

						setAppInList();

					}

					@Override
					public void onFailure(int statusCode, String response) {
						// A stale cached list is still shown when the refetch fails.
						if (!TextUtils.isEmpty(pref.getPrefString("exit_json"))) {
							isAlreadyCall = true;
							showMoreApps();
						}
					}

					@Override
					public void onCancelled() {
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Chooses between cache and network from whole hours since the stored fetch time. Integer
	 * division truncates: a fetch at 10:00 gives 5 at 15:59, which uses the cache, and 6 at 16:00,
	 * which refetches.
	 */
	private void setAppInList() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String currentTime = df.format(c.getTime());

		String prefTime = pref.getPrefString("time_of_get_app_EXIT");
		try {

			Date d1 = df.parse(currentTime);
			Date d2 = df.parse(prefTime);
			// When the stored time is absent or unparseable, the parse throws and totalHours falls
			// to 0. That routes to showMoreApps, which fetches if the cache is empty.
			totalHours = (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60));
		} catch (Exception e) {
			e.printStackTrace();
			totalHours = 0;
		}


		// Use the cached list for up to 6 hours after the last fetch
		if (totalHours >= 0 && totalHours < 6) {
			showMoreApps();
		} else {
			// A negative difference, as after the device clock moves back, also lands here. When
			// offline, the possibly stale cache is shown rather than nothing.
			if (isOnline()) {
				callApiForApplist();
			} else {
				showMoreApps();
			}
		}
	}



	/**
	 * The lists are refilled only from a non-empty "data" array. An empty array leaves the
	 * previous contents in place and tries one refetch, and an empty cache always requests the
	 * list.
	 */
	private void showMoreApps() {
		String data = pref.getPrefString("exit_json");
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject obj = new JSONObject(data);
				JSONArray Jarray = obj.getJSONArray("data");
				if (Jarray.length() > 0) {
					listIcon.clear();
					listName.clear();
					listUrl.clear();

					// A missing "application_name", "application_link" or "icon" key throws
					// JSONException and ends the parse, after the lists were already cleared.
					for (int i = 0; i < Jarray.length(); i++) {
						JSONObject object = Jarray.getJSONObject(i);

						String application_name = object.getString("application_name");
						String application_link = object.getString("application_link");
						String icon = object.getString("icon");
						System.out.println("photo_name -" + application_name);
						System.out.println("photo_link -" + application_link);
						System.out.println("photo_icon -" + icon);

						// "icon" is a file name appended to the catalog server's image path.
						listIcon.add(Glob.baseUrl + "webix/images/" + icon);
						listName.add(application_name);
						listUrl.add(application_link);

					}

					// showMoreApps can be reached from the fetch callbacks, so only the view
					// change is posted to the UI thread.
					final AppList_Adapter_back imageAdapter = new AppList_Adapter_back(BackActivity.this, listUrl,
							listIcon, listName);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							appGridView.setAdapter(imageAdapter);
						}
					});

				} else {
					if (!isAlreadyCall) {
						callApiForApplist();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Drop the unreadable response so that the next visit fetches again.
				pref.setPrefString("exit_json", "");
			}
		} else {
			callApiForApplist();
		}

		// The listener reads listUrl at click time, so a later refresh of the static lists changes
		// what each position opens.
		appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Uri uri = Uri.parse(listUrl.get(position));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	void saveFetchTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String currentTime = df.format(c.getTime());
		pref.setPrefString("time_of_get_app_EXIT", currentTime);
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	boolean isExitShown=false;


	/**
	 * Back never leaves directly. "Yes" finishes this screen, "no" starts SplashActivity and then
	 * finishes, and touching outside only closes the dialog.
	 */
	@Override public void onBackPressed() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.backdlg);
		final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.windowAnimations =R.style.DialogAnimation;

		Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
		Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.cancel();

				Intent i = new Intent(BackActivity.this,SplashActivity.class);
				startActivity(i);
				finish();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back);
		pref=PreferencesUtils.getInstance(this);
		// When opened from a notification, the confirm-exit section is hidden and only the app
		// grid remains.
		if (getIntent().hasExtra("fromNotification")){
			findViewById(R.id.llConfirmExit).setVisibility(View.GONE);
		}
		appGridView = (GridView) findViewById(R.id.gvAppList);
		setAppInList();
	}
}
