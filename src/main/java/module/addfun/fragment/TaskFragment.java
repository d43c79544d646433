/*
 * Fragment that fetches the task-share post from the server and renders its HTML in a WebView.
 * Once the activity exists, get_ProListInWsData posts alias=task_share to the help address,
 * attaching the stored session id as a cookie when one is saved. The reply is parsed into
 * AddFunAboutBck and its code picks the outcome: a generic error toast, the server's message, the
 * login screen, or the HTML shown in mView. get_Data runs the same parse-and-show steps on a GET
 * to a fixed external address.
 */
package module.addfun.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsHelper;

import common.ToastUtil;
import common.server.Urls;
import common.utils.LogUtil;
import common.utils.SharedPreferencesUtils;
import common.volleybase.HwsSingleton;
import common.volleybase.HwsStringRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import module.abase.biz.Login_sp;
import module.addfun.entity.AddFunAboutBck;

public class TaskFragment extends Fragment {
	private String TAG = "Fragment3";
	/**
	 * Found through the activity rather than the inflated view, so the id webview3 must resolve to
	 * this fragment's WebView within the whole activity hierarchy.
	 */
	WebView mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg3, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the inflated fg3 layout is already attached and the
		// activity-wide lookup can reach it.
		mView = (WebView) this.getActivity().findViewById(R.id.webview3);

		get_ProListInWsData();

	}

	private void get_ProListInWsData() {
		HwsStringRequest getProInMainData = new HwsStringRequest(Request.Method.POST,
				Urls.getUrl(Urls.HELP_URL), new Response.Listener<String>() {
					public void onResponse(String response) {
						// The page may have been left before the reply came, and then there is
						// nothing to show it on.
						if (!isAdded()) {
							return;
						}
						LogUtil.i("AA", response);
						// Starts at -1 so that any exception during parsing, including a null
						// parse result making getCode throw, lands in the -1 branch and shows the
						// generic error toast.
						int mcode = -1;
						String msg = null;
						AddFunAboutBck mAddFunAbout = null;
						try {
							Gson mGson = new Gson();
							Type type = new TypeToken<AddFunAboutBck>() {
							}.getType();
							mAddFunAbout = mGson.fromJson(response, type);
							mcode = mAddFunAbout.getCode();
							msg = mAddFunAbout.getMsg();

						} catch (Exception e) {
							LogUtil.i("AA", e.toString());
						}

						// Codes other than -1, 0, 1 and 2 fall through the switch and nothing is
						// shown.
						switch (mcode) {
						case -1:// 失败
							ToastUtil.showShortToast(getActivity(),
									getResources().getString(R.string.sv_error));
							break;

						case 1:
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show(); 
							break;

						case 2:// 登陆超时
							// Code 2 sends the user to log in; the fragment does not retry the
							// request afterwards.
							HwsHelper.getInstance(getActivity())
									.StartLoginIntent();
							break;

						case 0:// 成功
							try {
								// If any link in getData().getTask_share().getPost_content() is
								// null the chain throws, the exception is only logged, and the
								// WebView keeps whatever it showed before.
								String html = mAddFunAbout.getData().getTask_share().getPost_content(); 
								String encoding = "UTF-8";
								String mimeType = "text/html";
								// The appended style caps every image at its container's width, so
								// wide images scale down instead of forcing horizontal scrolling.
								html += "<style>img{max-width:100%;}</style>";
								mView.loadDataWithBaseURL("file://", html, mimeType, encoding, "about:blank");
							} catch (Exception e) {
								LogUtil.i("AA2", e.toString());
							}
							break;
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						LogUtil.e(TAG, "error" + error.toString());
					}
				}) {
			@Override
			protected Map getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("alias", "task_share");
				return map;
			}

		};
		// The empty default means no session is stored, in which case the request goes out without
		// a cookie.
		String localSid = SharedPreferencesUtils.getParam(getActivity(),
				Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "").toString();
		if (!localSid.equals("")) {
			// The cookie value is the Urls.RSID prefix followed by the saved session id.
			getProInMainData.setSendCookie(Urls.RSID + localSid);
		}

		// Only queues the request; the listeners above run later, when the reply or an error
		// arrives.
		HwsSingleton.getInstance(getActivity()).getRequestQueue()
				.add(getProInMainData);

	}

	/**
	 * Issues a GET to a fixed address and handles the reply with the same code switch and HTML
	 * rendering as get_ProListInWsData, reusing the same form parameters and session cookie.
	 */
	private void get_Data() {
		HwsStringRequest getProInMainData = new HwsStringRequest(Request.Method.GET,
				"http://a.apix.cn/apixlife/express/delivery?id=200093247451&logistics=\u5706\u901a\u901f\u9012", new Response.Listener<String>() {
            public void onResponse(String response) {
                // Logs the raw reply with a marker prefix before parsing so it can be found in the
                // log.
                LogUtil.i("AA", "Apix》》》》》"+response);

                int mcode = -1;
                String msg = null;
                AddFunAboutBck mAddFunAbout = null;
                try {
                    Gson mGson = new Gson();
                    Type type = new TypeToken<AddFunAboutBck>() {
                    }.getType();
                    mAddFunAbout = mGson.fromJson(response, type);
                    mcode = mAddFunAbout.getCode();
                    msg = mAddFunAbout.getMsg();

                } catch (Exception e) {
                    LogUtil.i("AA", e.toString());
                }

                switch (mcode) {
                    case -1:// 失败
                        ToastUtil.showShortToast(getActivity(),
                                getResources().getString(R.string.sv_error));
                        break;

                    case 1:
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        break;

                    case 2:// 登陆超时
                        HwsHelper.getInstance(getActivity())
                                .StartLoginIntent();
                        break;

                    case 0:// 成功
                        try {
                            String html = mAddFunAbout.getData().getTask_share().getPost_content();
                            String encoding = "UTF-8";
                            String mimeType = "text/html";
                            html += "<style>img{max-width:100%;}</style>";
                            mView.loadDataWithBaseURL("file://", html, mimeType, encoding, "about:blank");
                        } catch (Exception e) {
                            LogUtil.i("AA2", e.toString());
                        }
                        break;
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "error" + error.toString());
            }
        }) {
			@Override
			protected Map getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("alias", "task_share");
				return map;
			}

		};
		String localSid = SharedPreferencesUtils.getParam(getActivity(),
				Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "").toString();
		if (!localSid.equals("")) {
			getProInMainData.setSendCookie(Urls.RSID + localSid);
		}

		HwsSingleton.getInstance(getActivity()).getRequestQueue()
				.add(getProInMainData);

	}



}
