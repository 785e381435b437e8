/*
 * Lists the quotes of one route, received as the nearBy extra, and opens the flight itinerary
 * screen for the quote tapped. onCreate reads the route only after super.onCreate has run
 * initViews, then fills the title and the list. The click handler builds the request parameters
 * for FinalMineStrokeActivity from the route and the tapped quote and passes them in a
 * SerializableMap.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.SupplierAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.utils.PositionAdaptive;

import java.util.HashMap;
import java.util.Map;

/**
 * 航线报价列表：列出一条航线（nearBy）的各家报价，点击报价查看该报价的航班行程
 */
public class SupplierListActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private TextView titleText;
    private ListView supplierList;
    private SearchWorld.ContentBean.RoutesBean nearBy;

    @Override
    protected void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.supplier_back);
        titleText = (TextView) findViewById(R.id.supplier_title);
        supplierList = (ListView) findViewById(R.id.supplier_list);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_supplier_list);
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, because titleText and supplierList are only looked up in
        // initViews.
        nearBy = (SearchWorld.ContentBean.RoutesBean) getIntent().getSerializableExtra("nearBy");
        titleText.setText(nearBy.getRouteName());
        // The adapter and the click handler use the same getRouteInfo list, so the tapped position
        // picks the matching quote.
        supplierList.setAdapter(new SupplierAdapter(activity, nearBy.getRouteInfo()));
        supplierList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 与其他入口相同的行程参数，代理人与航线uuid取所点的报价
                SearchWorld.ContentBean.RoutesBean.RouteInfoBean routeInfo = nearBy.getRouteInfo().get(position);
                Map<String, String> map = new HashMap<String, String>();
                map.put("param.terminal", "2");
                // "RT" and "whole" are both sent as "whole"; any other route type, null included,
                // is passed through unchanged.
                if ("RT".equals(nearBy.getRouteType()) || "whole".equals(nearBy.getRouteType())) {
                    map.put("param.routeType", "whole");
                } else {
                    map.put("param.routeType", nearBy.getRouteType());
                }
                map.put("param.routeCode", nearBy.getRouteCode());
                map.put("param.dates", nearBy.getDates());
                map.put("param.agencyCode", routeInfo.getAgencyCode());
                map.put("param.routeUuid", routeInfo.getRouteUuid());
                // The parameter map is wrapped in SerializableMap and sent under the key "wantgo".
                SerializableMap wantGo = new SerializableMap();
                wantGo.setMap(map);
                Intent intent = new Intent(activity, FinalMineStrokeActivity.class);
                intent.putExtra("wantgo", wantGo);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(activity, true);
            }
        });
    }
}
