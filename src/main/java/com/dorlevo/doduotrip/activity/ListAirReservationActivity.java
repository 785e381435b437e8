/*
 * Lists the user's air-ticket reservations fetched from the server, with an EmptyViewLayout around
 * the ListView that shows loading, empty, error or content states. loadReservations runs on
 * create, on retry from the error view and whenever the activity receives a new Intent. The add
 * button opens AirReservationActivity and the home button opens MainActivity.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.ListAirReservationAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.ListAirReservationBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.main.MainActivity;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.EmptyViewLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListAirReservationActivity extends BaseActivity {
    private ListView listView;
    private RelativeLayout homeButton;
    private ImageView addButton;
    private EmptyViewLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_air_reservation_list);
        super.onCreate(savedInstanceState);

        loadReservations();

    }


    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_air_reservation);
        homeButton = (RelativeLayout) findViewById(R.id.iv_back);
        addButton = (ImageView) findViewById(R.id.iv_add);
        // Wraps the list so the loading, empty and error states cover it until showContent is
        // called.
        emptyLayout = new EmptyViewLayout(activity, listView);

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, AirReservationActivity.class);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, MainActivity.class);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });
    }

    /**
     * Shows the same message as the empty case inside loadReservations.
     */
    public void showNoReservations() {
        showEmptyView("还木有机票预约信息哦，\n赶快增加新的机票预约吧");
    }

    private void showLoadingView(String msg) {
        emptyLayout.setLoadingText(msg);
        emptyLayout.showLoading();
    }

    private void showReservations(List<ListAirReservationBean.ContentBean> data) {
        // A new adapter is set on each load, so a reload replaces the old rows rather than adding
        // to them.
        ListAirReservationAdapter adapter = new ListAirReservationAdapter(activity, data);
        listView.setAdapter(adapter);
    }

    private void showError(String msg) {
        emptyLayout.setErrorText(msg);
        // Retry reruns the whole load, including the loading view.
        emptyLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReservations();
            }
        });
        emptyLayout.showError();
    }

    private void showEmptyView(String msg) {
        emptyLayout.setEmptyText(msg);
        emptyLayout.setEmptyDrawable(getResources().getDrawable(R.drawable.ic_air_reservation_empty));
        emptyLayout.showEmpty();
    }

    private void loadReservations() {
        if (NetUtil.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<String, String>();
            showLoadingView("加载中");
            // The user id comes from UserNameUtils, and no other filter is sent besides the
            // terminal.
            params.put("param.userId", UserNameUtils.getInstance(activity).getUserId());
            params.put("param.terminal", "2");
            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<ListAirReservationBean>("http://203.0.113.10/travel/app/index_Reservation.action", params, ListAirReservationBean.class, new Response.Listener<ListAirReservationBean>() {
                @Override
                public void onResponse(ListAirReservationBean result) {
                    List<ListAirReservationBean.ContentBean> list = result.getContent();
                    // A non-zero result with null or empty content shows the empty view. Result 0
                    // shows the server message as an error whatever the content. Otherwise the
                    // list is shown, e.g. result 1 with three items gives three rows.
                    if (result.getResult() != 0 && (list == null || list.size() == 0)) {
                        showEmptyView("还木有机票预约信息哦，\n赶快增加新的机票预约吧");
                    } else {
                        if (result.getResult() == 0) {
                            showError(result.getMsg());
                        } else {
                            showReservations(list);
                            if (emptyLayout != null) {
                                emptyLayout.showContent();
                            }
                        }
                    }

                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    // Request failures and a missing network both show the error view with no text
                    // of their own.
                    showError(null);
                }
            }));

        } else {
            showError(null);
        }
    }

    /**
     * Reloads here so the list is fetched again whenever the activity is brought back with a new
     * Intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadReservations();
    }
}
