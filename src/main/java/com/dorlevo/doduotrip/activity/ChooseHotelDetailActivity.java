/*
 * Shows one hotel's detail, fetched from the server by the hotelId passed in, and lets the user
 * add the hotel to, or remove it from, the selection lists the caller passes. loadDetail sends a
 * Volley GsonRequest and shows loading through EmptyViewLayout, then shows an empty view, an error
 * view with retry, or the result of bindDetail. bindDetail fills the name, score, star image,
 * photo pager and comment list, and stores the coordinates and hotelZhName that the map button
 * hands to StrokeMapActivity. Tapping the select area toggles the hotel in both lists and returns
 * them with result code 1001.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.ChooseHotelAdapter;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.HotelDetailBean;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.view.EmptyViewLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 住宿详情界面
 */
public class ChooseHotelDetailActivity extends BaseActivity{

	private TextView scoreText,	nameText,starText,pageIndexText,commentCountText,footerText,selectText;//星级,住宿名字、评论数量、加载更多
	private RelativeLayout backLayout,selectLayout,contentLayout,loadingLayout,mapLayout;//返回、显示错误信息
	private ImageView starImage;
	private ViewPager viewPager;//展示住宿图片
	private ListView commentList;//显示住宿评论列表
	private View progressView;
	private LinearLayout headerView,footerView;//评论头部、加载更多
	private EmptyViewLayout emptyLayout;

	/**
	 * hotelId and hotelName come from the starting intent. The select toggle adds and removes this
	 * pair in selectIds and selectNames.
	 */
	private String hotelId,hotelName;//上个界面传过来
	/**
	 * These are placeholders until bindDetail replaces them with server values. A map tap before
	 * data arrives passes the "0" coordinates.
	 */
	private String latitude = "0",longitude = "0",hotelZhName = "";//下个界面传过去
	private List<String> selectIds,selectNames;
	//请求回来赋值   
	private String[] imageUrls ;
	
	/**
	 * Cleared once every comment is shown: either right away when there are fewer than four, or
	 * after the footer is tapped.
	 */
	private boolean hasMore = true;//是否有更多的评论
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. Everything after it relies on the views
		// assigned in initViews.
		setContentView(R.layout.activity_choose_hotel_detail);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent() ;
		hotelId = intent.getStringExtra("hotelId") ;
		hotelName = intent.getStringExtra("hotelName") ;
		// Both lists are the caller's serialized selection. bindDetail and the select click call
		// contains, add and remove on them, so the caller must supply both extras.
		selectIds = (List<String>)ChooseHotelDetailActivity.this.getIntent().getSerializableExtra("selectList");
		selectNames = (List<String>)ChooseHotelDetailActivity.this.getIntent().getSerializableExtra("selectNameList");
		
		// loadDetail needs emptyLayout, which initViews creates.
		loadDetail();
		
		bindListeners();
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids and names are removed by value, so the two lists stay paired only while each
				// hotel's id and name appear once.
				if (selectIds.contains(hotelId)) {//本来选中,现在又点击,说明需要取消选中
					selectIds.remove(hotelId);
					selectNames.remove(hotelName);
				} else {//本来是未选中状态
					selectIds.add(hotelId);
					selectNames.add(hotelName);
				}
				Intent intent = new Intent() ;
				// The updated lists go back under selectId and selectName with the custom result
				// code 1001 rather than RESULT_OK.
				intent.putExtra("selectId", (Serializable)selectIds) ;
				intent.putExtra("selectName", (Serializable)selectNames) ;
				ChooseHotelDetailActivity.this.setResult(1001, intent);
				ChooseHotelDetailActivity.this.finish();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example: moving to the third of five photos shows 3/5.
				pageIndexText.setText((position + 1) + "/" + imageUrls.length);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		mapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before bindDetail runs, the coordinates are the initial "0" strings, which pass
				// this check.
				if (!latitude.equals("") && !longitude.equals("")) {
					Intent it = new Intent(activity, StrokeMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("lat", latitude);
					bundle.putSerializable("lng", longitude);
					bundle.putSerializable("hotelZhName",hotelZhName);
					it.putExtras(bundle);
					startActivity(it);
					PositionAdaptive.applyPushTransition(activity, true);
				}
			}
		});
	}
	
	/**
	 * 加载详情数据
	 */
	private void loadDetail() {
		// Without a network, no request is sent and the error view with its retry button is shown
		// at once.
		if (NetUtil.isNetworkAvailable(activity)) {
			String url = "http://203.0.113.10/travel/app/hotelView_Hotel.action";
			Map<String, String> params = new HashMap<String, String>();

			showLoading("加载中");

			params.put("param.hotelId", hotelId);
			params.put("param.terminal", "2");

			GsonRequest<HotelDetailBean> gsonRequest = new GsonRequest<HotelDetailBean>(
					url, params, HotelDetailBean.class,
					new Response.Listener<HotelDetailBean>() {

						@Override
						public void onResponse(HotelDetailBean detailBean) {
							// Result 1 with no content shows the empty view, and result 0 shows
							// the error view with the server's msg. Any other case binds the
							// content and swaps the loading area for the detail layout.
							HotelDetailBean.ContentBean bean = detailBean.getContent();
							if (detailBean.getResult() == 1 && bean == null) {// 没有数据
								showEmpty(null);
							} else if (detailBean.getResult() == 0) {// 服务器处理失败
								showError(detailBean.getMsg());
							} else {
								bindDetail(bean);
								if (emptyLayout != null) {
									emptyLayout.showContent();
									loadingLayout.setVisibility(View.GONE);
									progressView.setVisibility(View.GONE);// 隐藏进度条
									contentLayout.setVisibility(View.VISIBLE);// 显示详情内容
								}
							}
						}
					}, new GsonErrorListener(activity) {
						@Override
						public void onGsonError(VolleyError error) {
							showError(null);
						}
					});
			// The request goes onto the queue returned by SingleRequestQueue, and the callbacks
			// above run when it completes.
			SingleRequestQueue.getRequestQueue(activity).add(gsonRequest);
		} else {// 判断网络
			showError(null);
		}

	}
	
	/**
	 * 显示错误信息
	 */
	private void showError(String msg) {
		// A null msg is passed straight to EmptyViewLayout. Retry reruns loadDetail, which shows
		// loading again before sending a new request.
		emptyLayout.setErrorText(msg);
		emptyLayout.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDetail();
			}
		});
		emptyLayout.showError();
	}
	
	/**
	 * 显示数据为空提示信息
	 */
	private void showEmpty(String msg) {
		emptyLayout.setEmptyText(msg);
		emptyLayout.setEmptyDrawable(getResources().getDrawable(R.drawable.ic_empty_result));
		emptyLayout.showEmpty();
	}
	
	/**
	 * 显示加载信息
	 */
	private void showLoading(String msg) {
		emptyLayout.setLoadingText(msg);
		emptyLayout.showLoading();
	}
	
	/**
	 * 绑定详情数据
	 */
	private void bindDetail(HotelDetailBean.ContentBean bean) {
		// The button label reflects the current selection: 取消选定 when the hotel is already in
		// selectIds, 选定 otherwise.
		if (selectIds.contains(hotelId)) {//当前住宿是已选中
			selectText.setText("取消选定");
		} else {
			selectText.setText("选定");
		}
		
		latitude = bean.getLatitude();
		longitude = bean.getLongitude();
		String urls = bean.getThumbImages();
		hotelZhName = bean.getHotelZhName();
		String star = bean.getHotelStar();
		String numStar = bean.getHotelSprite();
		// thumbImages is one comma-separated string of image URLs. For example, three URLs give a
		// three-page pager and an index text of 1/3.
		imageUrls = urls.split(",");
		pageIndexText.setText("1/"+imageUrls.length);
		nameText.setText(hotelZhName);
		scoreText.setText(numStar+"分");
		// INVISIBLE hides an empty star label while keeping its space in the layout.
		if ("".equals(star)) {
			starText.setVisibility(View.INVISIBLE);
		} else {
			starText.setVisibility(View.VISIBLE);
			starText.setText("(" + star + ")");
		}
		// The star drawable is chosen by the exact text of hotelSprite, from 0.5 to 5.0 in half
		// steps. Any other text, such as 3 or 3.50, leaves starImage as it was.
		switch ("" + numStar) {
		case "0.5":
			starImage.setImageResource(R.drawable.star_0_5);
			break;
		case "1.0":
			starImage.setImageResource(R.drawable.star_1_0);
			break;
		case "1.5":
			starImage.setImageResource(R.drawable.star_1_5);
			break;
		case "2.0":
			starImage.setImageResource(R.drawable.star_2_0);
			break;
		case "2.5":
			starImage.setImageResource(R.drawable.star_2_5);
			break;
		case "3.0":
			starImage.setImageResource(R.drawable.star_3_0);
			break;
		case "3.5":
			starImage.setImageResource(R.drawable.star_3_5);
			break;
		case "4.0":
			starImage.setImageResource(R.drawable.star_4_0);
			break;
		case "4.5":
			starImage.setImageResource(R.drawable.star_4_5);
			break;
		case "5.0":
			starImage.setImageResource(R.drawable.star_5_0);
			break;
		default:
			break;
		}

		// The adapter is created only after imageUrls is set, because getCount and instantiateItem
		// read it.
		viewPager.setAdapter(new HotelDetailViewPagerAdapter());
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		final List<HotelDetailBean.ContentBean.CommentsBean> comments = bean.getComments();
		final List<HotelDetailBean.ContentBean.CommentsBean> shown = new ArrayList<>();
		// Fewer than four comments are all shown and the footer says there are no more. Otherwise
		// the first three are shown and the rest wait for a footer tap; for example, with five
		// comments the list starts with indices 0 to 2 and the header shows (5).
		if (comments.size() < 4) {
			shown.addAll(comments);
			hasMore = false;
			footerText.setText("没有更多评论了");
		} else {	
			for (int i = 0; i < 3; i++) {
				shown.add(comments.get(i));
			}
		}
		final ChooseHotelAdapter adapter = new ChooseHotelAdapter(activity, shown);
		commentList.setAdapter(adapter);
		commentCountText.setText("("+comments.size()+")");

		commentList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// The footer appends indices 3 onward to the adapter's list once, then hasMore blocks
		// further taps. With four comments, one is added.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (hasMore) {
					for (int i = 3; i < comments.size(); i++) {
						shown.add(comments.get(i));
					}
					adapter.notifyDataSetChanged();
					footerText.setText("没有更多评论了");
					hasMore = false;
				}
			}
		});
		
	}
	
	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_quick);
		contentLayout = (RelativeLayout) findViewById(R.id.rlt_content);
		loadingLayout = (RelativeLayout) findViewById(R.id.rlt_progress);
		progressView = findViewById(R.id.pb_progress);
		pageIndexText = (TextView) findViewById(R.id.tv_index);
		commentList = (ListView) findViewById(R.id.listview);
		nameText = (TextView) findViewById(R.id.tv_hotel_name);
		starImage = (ImageView) findViewById(R.id.iv_sprite);
		scoreText = (TextView) findViewById(R.id.tv_score);
		backLayout = (RelativeLayout) findViewById(R.id.layout_back);
		starText = (TextView) findViewById(R.id.tv_star);
		selectText = (TextView) findViewById(R.id.tv_select) ;
		selectLayout = (RelativeLayout) findViewById(R.id.rlt_select) ;
		
		// Header and footer are inflated without a parent. They hold the comment count and the
		// load-more text.
		headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.header_hotel_comment, null);
		footerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.footer_hotel_comment, null);
		commentCountText = (TextView) headerView.findViewById(R.id.tv_comnum);
		footerText = (TextView) footerView.findViewById(R.id.tv_hotel_comment_footer);
		// They are added here, before bindDetail calls setAdapter, because ListView on older
		// Android versions accepts headers and footers only before an adapter is set.
		commentList.addHeaderView(headerView);
		commentList.addFooterView(footerView);
		
		mapLayout = (RelativeLayout) findViewById(R.id.rlt_map);
		
		// emptyLayout switches the loadingLayout area between the loading, empty and error states
		// used by the methods above.
		emptyLayout = new EmptyViewLayout(activity, loadingLayout);
	}

	/**
	 * 住宿详情ViewPager适配器
	 */
	class HotelDetailViewPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String url = imageUrls[position];
			// Each page gets a new ImageView stretched to fill the page. Glide loads its URL with
			// a placeholder and caches it on disk, and destroyItem only removes the view, so no
			// page is reused.
			ImageView iv = new ImageView(activity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(activity).load(url).placeholder(R.drawable.img_loading_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}
