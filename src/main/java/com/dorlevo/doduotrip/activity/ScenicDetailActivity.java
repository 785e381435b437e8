/*
 * Shows one scenic spot fetched by its id and lets the user add it to, or remove it from, a list
 * of picked ids passed in by the caller. initViews reads the list and the id from the Intent, then
 * starts loadDetail. A load ends either in bindDetail and the content view or in showError, whose
 * retry calls loadDetail again. Only the select button returns RESULT_OK with the changed list;
 * the back button finishes without setting a result.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.ScenicDetailAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.ScenicDetailBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.view.EmptyViewLayout;
import com.dorlevo.doduotrip.view.StarBar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：景点详情页面（图片、名称、评分、标签、游客点评），选定或取消选定后带着已选景点id返回
 */
public class ScenicDetailActivity extends BaseActivity {

    private ScrollView contentLayout;
    private ImageView thumbImage;
    private TextView nameText;          // 景点名称
    private StarBar starBar;
    private TextView spriteText;        // 评分
    private TextView tagsText;          // 标签
    private TextView commentCountText;  // 点评数量
    private TextView selectText;        // 选定/取消选定
    private ListView commentList;
    private EmptyViewLayout emptyViewLayout;
    private List<String> selectIds;     // 已选景点id（上个界面传过来）
    private String placeId;             // 当前景点id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view comes first because BaseActivity.onCreate runs initViews on it.
        setContentView(R.layout.activity_scenic_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        contentLayout = (ScrollView) findViewById(R.id.sv_scenic_content);
        thumbImage = (ImageView) findViewById(R.id.iv_scenic_thumb);
        nameText = (TextView) findViewById(R.id.tv_scenic_name);
        starBar = (StarBar) findViewById(R.id.scenic_star_bar);
        spriteText = (TextView) findViewById(R.id.tv_scenic_sprite);
        tagsText = (TextView) findViewById(R.id.tv_scenic_tags);
        commentCountText = (TextView) findViewById(R.id.tv_scenic_comment_count);
        selectText = (TextView) findViewById(R.id.tv_scenic_select);
        commentList = (ListView) findViewById(R.id.lv_scenic_comment);
        // emptyViewLayout switches contentLayout between the loading, error and content states
        // used by loadDetail and showError.
        emptyViewLayout = new EmptyViewLayout(activity, contentLayout);

        // This list is changed in place by the select button and sent back whole.
        selectIds = (List<String>) getIntent().getSerializableExtra("selectList");
        placeId = getIntent().getStringExtra("selectId");
        selectText.setText(selectIds.contains(placeId) ? "取消选定" : "选定");

        findViewById(R.id.rl_scenic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_scenic_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectIds.contains(placeId)) { // 已选中，再次点击取消选中
                    // remove(Object) drops only the first equal id, so a duplicated id would leave
                    // one copy behind.
                    selectIds.remove(placeId);
                } else {
                    selectIds.add(placeId);
                }
                Intent intent = new Intent();
                // The result key is the same name as the incoming single id, but here it carries
                // the whole list; the cast is needed because putExtra takes a Serializable.
                intent.putExtra("selectId", (Serializable) selectIds);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        loadDetail();
    }

    /**
     * 加载景点详情
     */
    private void loadDetail() {
        if (NetUtil.isNetworkAvailable(activity)) {
            emptyViewLayout.showLoading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("param.placeId", placeId);
            params.put("param.terminal", "2");
            SingleRequestQueue.getRequestQueue(activity).add(new GsonRequest<>("http://203.0.113.10/travel/app/placeView_Hotel.action", params, ScenicDetailBean.class, new Response.Listener<ScenicDetailBean>() {
                @Override
                public void onResponse(ScenicDetailBean response) {
                    // A result of 0 and a missing content both count as failure, and the server's
                    // message is shown.
                    if (response.getResult() == 0 || response.getContent() == null) {
                        showError(response.getMsg());
                    } else {
                        bindDetail(response.getContent());
                        emptyViewLayout.showContent();
                    }
                }
            }, new GsonErrorListener(activity) {
                @Override
                public void onGsonError(VolleyError error) {
                    // A Volley error carries no server message, so the error layout gets null
                    // text.
                    showError(null);
                }
            }));
        } else {
            // Without a network the same retry layout appears, and no request is sent.
            showError(null);
        }
    }

    /**
     * 显示错误布局，点击重试
     */
    private void showError(String msg) {
        emptyViewLayout.setErrorText(msg);
        // The retry listener is set again on each failure and reruns the whole load, network check
        // included.
        emptyViewLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
        emptyViewLayout.showError();
    }

    private void bindDetail(ScenicDetailBean.ContentBean bean) {
        Glide.with(activity).load(bean.getThumbImages()).placeholder(R.drawable.img_loading_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(thumbImage);
        nameText.setText(bean.getPlaceZhName());
        // The rating is cast from double to float for the star bar; the same value is shown as
        // text beside it.
        starBar.setStarMark((float) bean.getPlaceSprite());
        spriteText.setText(String.valueOf(bean.getPlaceSprite()));
        tagsText.setText(bean.getPlaceTags());
        // The count is the size of the comment list received, not a separate total from the
        // server.
        commentCountText.setText("(" + bean.getComments().size() + ")");
        commentList.setAdapter(new ScenicDetailAdapter(activity, bean.getComments()));
    }
}
