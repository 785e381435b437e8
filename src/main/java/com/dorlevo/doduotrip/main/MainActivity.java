/*
 * Home screen: on creation it makes the status bar transparent and wires five menu buttons plus an
 * upward swipe to other screens. It also queues three requests: auto-login, version check and
 * theme/country filter data. Then it starts the application's location service once; the listener
 * turns the first fix into the nearest city from a resource list, or into Beijing when no usable
 * fix arrives, saves it and stops the service. Filter data gets pinyin names on a worker thread
 * before it is stored as the shared ThemeFilterBean.
 */
package com.dorlevo.doduotrip.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.AirReservationActivity;
import com.dorlevo.doduotrip.activity.ColorfulTripActivity;
import com.dorlevo.doduotrip.activity.MineStrokeActivity;
import com.dorlevo.doduotrip.activity.PersonCenterActivity;
import com.dorlevo.doduotrip.activity.ThemeRecommendActivity;
import com.dorlevo.doduotrip.activity.TravelWorldActivity;
import com.dorlevo.doduotrip.app.DoduoApplication;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.CommonItemBean;
import com.dorlevo.doduotrip.bean.ThemeFilterBean;
import com.dorlevo.doduotrip.bean.VersionCheckBean;
import com.dorlevo.doduotrip.download.ApkUpdateUtils;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.map.LocationService;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PinyinUtils;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.PixelUtil;
import com.dorlevo.doduotrip.utils.SharedPreferencesUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.SystemStatusManager;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener, so one onClick switch serves every menu button.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView logoView;
    private RelativeLayout menuLayout;
    private View touchArea;
    private ImageView travelButton,airButton,themeButton,colorfulButton,personButton;
    private Dialog updateDialog;
    private Context context;

    // 定位相关变量
    private LocationService locationService;
    /**
     * Set by the location listener in each of its three branches and then saved through
     * UserNameUtils.
     */
    private CitySortModel selectedCity;

    /**
     * Shared by touchListener and onTouchEvent: the y of the last ACTION_DOWN, and whether the
     * finger is currently more than 60 dp above it.
     */
    private float touchStartY;
    private boolean swipedUp = false;

    /**
     * Degrees to radians, e.g. 180 gives π.
     */
    private static double toRadians(double latitudeOrLongitude) {
        return Math.PI * latitudeOrLongitude / 180.0;
    }

    /**
     * Haversine great-circle distance, with longitude before latitude in each pair, on a sphere of
     * radius 6378137 m, returned as whole kilometres.
     */
    public static double calculateDistance(double longitude1, double latitude1,
                                           double longitude2, double latitude2) {
        // 纬度
        double lat1 = toRadians(latitude1);
        double lat2 = toRadians(latitude2);
        // 经度
        double lng1 = toRadians(longitude1);
        double lng2 = toRadians(longitude2);
        // 纬度之差
        double deltaLat = lat1 - lat2;
        // 经度之差
        double deltaLng = lng1 - lng2;
        // 计算两点距离的公式
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(deltaLat / 2), 2) +
                Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(deltaLng / 2), 2)));

        distance = distance * 6378137.0; // 弧长乘地球半径, 单位: 米

        // Math.round gives a long, so the division is integral: 12345.6 m becomes 123456, then 12,
        // returned as 12.0.
        distance = Math.round(distance * 10) / 10000; // 换算为公里, 整数除法舍去小数

        return distance;
    }

    /**
     * 定位监听器
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location or a server-error result both fall back to the Beijing default
            // below.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();

                BigDecimal b1 = new BigDecimal(lat);
                BigDecimal b2 = new BigDecimal(lon);
                // The rounded copies are used only for the zero test; the distance loop uses the
                // raw lat and lon.
                double latitude = b1.setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue();
                double longitude = b2.setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue();

                // An exact 0,0 fix is treated as no fix.
                if (latitude == 0 && longitude == 0) {
                    // 默认存北京
                    selectedCity = new CitySortModel();
                    selectedCity.setName("北京");
                    selectedCity.setCharacterCode("BJS");
                    selectedCity.setLon(116.58);	// 北京  经度
                    selectedCity.setLat(40.05);	// 北京  纬度
                    
                } else {
                    // 查找离当前位置最近的城市
                    double nearestKm = 10000;
                    // If no city lies under 10000 km, entry 42 is used, so the array needs at
                    // least 43 entries.
                    int index = 42;

                    String cities[] = getResources().getStringArray(R.array.city_queryList);
                    for (int i = 0; i < cities.length; i++) {
                        // Each entry splits on '-' into name, code, longitude and latitude.
                        // Dividing the last two by 3600 turns them into degrees, comparable with
                        // the fix.
                        String city[] = cities[i].split("-");
                        double cityLon = Double.valueOf(city[2])/3600;
                        double cityLat = Double.valueOf(city[3])/3600;
                        double cityKm = calculateDistance(lon, lat, cityLon, cityLat);
                        // The strict comparison keeps the earlier city on a tie.
                        if (nearestKm > cityKm) {
                            index = i;
                            nearestKm = cityKm;
                        }
                    }

                    // 存储最近的城市
                    selectedCity = new CitySortModel();
                    selectedCity.setName(cities[index].split("-")[0]);
                    selectedCity.setCharacterCode(cities[index].split("-")[1]);
                    selectedCity.setLon(Double.valueOf(cities[index].split("-")[2])/3600);
                    selectedCity.setLat(Double.valueOf(cities[index].split("-")[3])/3600);
                }
            } else {
                // 没有获取到经纬度，默认存储北京
                selectedCity = new CitySortModel();
                selectedCity.setName("北京");
                selectedCity.setCharacterCode("BJS");
                selectedCity.setLon(116.58);
                selectedCity.setLat(40.05);
            }

            // Unregistering and stopping after the first callback, whatever its outcome, resolves
            // the city once per startLocation.
            locationService.unregisterListener(locationListener);
            locationService.stop();

            UserNameUtils.getInstance(context).saveCity(selectedCity);
        }
    };

    /**
     * 为主题和国家名称填充拼音全拼与首字母
     * @param content  themeFilterBean
     */
    private void fillPinyinNames(ThemeFilterBean content)
    {
        // 主题名称转拼音
        for (int i = 0; i < content.getContent().getThemes().size(); i++) {
            // Each theme gets its full pinyin and its initials; this runs on the worker thread
            // started by onThemeFilterLoaded.
            String themeName = content.getContent().getThemes().get(i).getThemeCh();
            String pinyinName = PinyinUtils.toPinyinFull(themeName);

            String pyAbbreviation = PinyinUtils.toPinyinAbbreviation(themeName);

            content.getContent().getThemes().get(i).setPinyinName(pinyinName);
            content.getContent().getThemes().get(i).setInitialsName(pyAbbreviation);
        }

        // 国家名称转拼音
        for (int i = 0; i < content.getContent().getCountrys().size(); i++) {
            String countryName = content.getContent().getCountrys().get(i).getCountryName();
            String pinyinName = PinyinUtils.toPinyinFull(countryName);

            String pyAbbreviation = PinyinUtils.toPinyinAbbreviation(countryName);

            content.getContent().getCountrys().get(i).setPinyinName(pinyinName);
            content.getContent().getCountrys().get(i).setInitialsName(pyAbbreviation);
        }
        
        // Stored as the shared instance only after both lists have been filled.
        ThemeFilterBean.setInstance(content);
    }

    /**
     * Uses GET because the map is null. A result of 1 with content hands the bean to
     * onThemeFilterLoaded; any other result is dropped, and errors only produce the listener's
     * toast.
     */
    private void requestMapInit() {
        RequestQueue mQueue = SingleRequestQueue.getRequestQueue(context);
        GsonRequest<ThemeFilterBean> request = new GsonRequest<ThemeFilterBean>("http://203.0.113.10/doduotrip/app/mapInit_Other.action", null, ThemeFilterBean.class,
                new Response.Listener<ThemeFilterBean>() {
                    @Override
                    public void onResponse(ThemeFilterBean response) {
                        if (response.getResult() == 1 && response.getContent() != null) {
                            onThemeFilterLoaded(response);
                        }
                    }
                }, new GsonErrorListener(context) {
            @Override
            public void onGsonError(VolleyError error) {}
        }) ;
        mQueue.add(request);
    }

    private void checkVersion() {
        String versionCode = getVersionCodeString();
        // Skipped when offline or when the installed version code can't be read.
        if (NetUtil.isNetworkAvailable(context) && versionCode != null) {
            RequestQueue mQueue = SingleRequestQueue.getRequestQueue(context);
            
            Map<String,String> map = new HashMap<String, String>();
            map.put("param.versionCode", versionCode);
            // Sends the installed version code; terminal is the fixed value 2, which autoLogin
            // also sends.
            map.put("param.terminal", "2");

            GsonRequest<VersionCheckBean> gsonRequest = new GsonRequest<VersionCheckBean>("http://203.0.113.10/doduotrip/app/checkVersion_Other.action",
					map, VersionCheckBean.class, new Response.Listener<VersionCheckBean>() {
						@Override
                        public void onResponse(final VersionCheckBean versionCheck) {
							// Any non-null content is taken as an available update; the dialog
							// also needs the system download manager to be enabled.
							if (versionCheck.getContent() != null && isDownloadManagerEnabled()) {
								LayoutInflater inflater;
								View view;
								
								final int newVersionCode;
								
								inflater = LayoutInflater.from(MainActivity.this.context);
								view = inflater.inflate(R.layout.update_layout, null);
								// A non-numeric code throws here; GsonRequest.deliverResponse then
								// turns that into a GsonParseError and an error toast.
								newVersionCode = Integer.valueOf(versionCheck.getContent().getVersionCode());
								
								// Kept in a field so the button listeners can dismiss it.
								updateDialog = new Dialog(MainActivity.this.context, R.style.myDialog);
                                updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                updateDialog.setContentView(view);
								
								Button confirm = (Button) view.findViewById(R.id.confirm);
								Button cancel = (Button) view.findViewById(R.id.cancel);
								
								confirm.setOnClickListener(new View.OnClickListener() {
			
									@Override
									public void onClick(View v) {
										// Starts the download of the given url with a fixed title
										// and the new version code, then closes the dialog.
										ApkUpdateUtils.updateApk(MainActivity.this.context, versionCheck.getContent().getUrl(), "哆多旅行版本更新", newVersionCode);
										updateDialog.dismiss();
									}
								});
								
								cancel.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										updateDialog.dismiss();
									}
								});
								
								updateDialog.show();
							}
                        }
                    }, new GsonErrorListener(MainActivity.this.context) {

                @Override
                public void onGsonError(VolleyError error) {
                }
            });

            mQueue.add(gsonRequest);
        }
    }

    private void autoLogin() {
        if (NetUtil.isNetworkAvailable(MainActivity.this.context)) {
            // Runs only when online and a login is stored; it posts the saved user name and
            // password.
            if (UserNameUtils.getInstance(MainActivity.this.context).isLoggedIn()) {
                RequestQueue mQueue = SingleRequestQueue.getRequestQueue(MainActivity.this.context);
                
                Map<String,String> map = new HashMap<String, String>();
                map.put("param.userName", UserNameUtils.getInstance(MainActivity.this.context).getUserName());
                map.put("param.passWord", UserNameUtils.getInstance(MainActivity.this.context).getPassword());
                map.put("param.terminal", "2");

                GsonRequest<CommonItemBean> gsonRequest = new GsonRequest<CommonItemBean>("http://203.0.113.10/doduotrip/app/loginCheck_User.action",
                		map, CommonItemBean.class, new Response.Listener<CommonItemBean>() {
                    @Override
                    public void onResponse(CommonItemBean response) {
                        // Result 0 means the stored login failed, so the credentials and the login
                        // flag are cleared and the server message is shown. Any other result
                        // leaves them as they are.
                        if (response.getResult() == 0) {
                            // 自动登录失败后清除用户名、密码和登录标志
                            SharedPreferencesUtil.remove(MainActivity.this.context, "Login", "userName");
                            SharedPreferencesUtil.remove(MainActivity.this.context, "Login", "password");
                            UserNameUtils.clearLogin(MainActivity.this.context);
                            SystemController.showToast(MainActivity.this.context, response.getMsg());
                        }
                    }
                }, new GsonErrorListener(MainActivity.this.context) {

                    @Override
                    public void onGsonError(VolleyError error) {
                    }
                });

                mQueue.add(gsonRequest);
            }
        }
    }

    private boolean isDownloadManagerEnabled() {
		try {
			// Asks for the enabled state of the system downloads provider package.
			int state = context.getPackageManager().getApplicationEnabledSetting(
					"com.android.providers.downloads");
			// DEFAULT and ENABLED count as enabled; the three disabled states do not.
			return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
		} catch (Exception e) {
			// Any exception, such as the package not being found, counts as disabled, so no update
			// dialog appears.
			return false;
		}
	}

    private void setupStatusBar() {
        // 状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the window gets a translucent status bar before the tint manager
            // colours it transparent.
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(Color.TRANSPARENT);
    }
    
    private void initViews() {
        logoView = (ImageView)findViewById(R.id.logo);
        
        travelButton = (ImageView)findViewById(R.id.travel);
        menuLayout = (RelativeLayout)findViewById(R.id.menu);
        themeButton = (ImageView)findViewById(R.id.themeTour);
        airButton = (ImageView)findViewById(R.id.airport);
        colorfulButton = (ImageView)findViewById(R.id.colorful);
        personButton = (ImageView)findViewById(R.id.person);
        touchArea = (View)findViewById(R.id.touch_area);

        travelButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        airButton.setOnClickListener(this);
        colorfulButton.setOnClickListener(this);
        touchArea.setOnClickListener(this);
        personButton.setOnClickListener(this);
        // touchArea has both listeners, but onClick has no case for its id, so only the swipe
        // gesture acts on it.
        touchArea.setOnTouchListener(touchListener);
    }
    
    private String getVersionCodeString() {
    	// Stays null if the package info can't be found, which makes checkVersion skip its
    	// request.
    	String versionCode = null;
    	try {
    		PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
    	} catch (PackageManager.NameNotFoundException e) {}
    	return versionCode;
    }
    
    public void onThemeFilterLoaded(final ThemeFilterBean bean) {
        // A new thread per call keeps the pinyin conversion off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fillPinyinNames(bean);
            }
        }).start();
    }

    /***
     * 启动定位服务
     */
    protected void startLocation() {
        // Uses the service held by the application. The listener is registered before start so the
        // first fix reaches it, and it unregisters itself after that fix.
        locationService = ((DoduoApplication) getApplication()).locationService;
        locationService.registerListener(locationListener);
        locationService.setOption(locationService.getDefaultOption());
        locationService.start();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.travel:
                // The intent declared here is reused by the airport case, since all cases share
                // the switch's scope.
                Intent intent = new Intent();
                intent.setClass(context, TravelWorldActivity.class);
                startActivity(intent);
                // Each launch is followed by the push transition from PositionAdaptive.
                PositionAdaptive.applyPushTransition(context, true);
                break;
            case R.id.themeTour:
                startActivity(new Intent(context, ThemeRecommendActivity.class));
                PositionAdaptive.applyPushTransition(context, true);
                break;
            case R.id.airport:
                intent = new Intent();
                intent.setClass(context, AirReservationActivity.class);
                startActivity(intent);
                PositionAdaptive.applyPushTransition(context, true);
                break;
            case R.id.colorful:
                startActivity(new Intent(context, ColorfulTripActivity.class));
                PositionAdaptive.applyPushTransition(context, true);
                break;
            case R.id.person:
                startActivity(new Intent(context, PersonCenterActivity.class));
                PositionAdaptive.applyPushTransition(context, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // context must be set first, because the later calls and every listener use it.
        this.context = MainActivity.this;
        this.setupStatusBar();
        this.initViews();
        // The three requests are only queued here and may complete in any order; location starts
        // last.
        this.autoLogin();
        this.checkVersion();
        this.requestMapInit();
        this.startLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Swipe-up detection for touchArea: a move more than 60 dp above the down point arms it, and a
     * later move back within 60 dp disarms it. ACTION_UP then opens MineStrokeActivity with the
     * pop transition.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
    	
		@Override
        public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			// 按下
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getY();
				swipedUp = false;
				break;
			// 移动
			case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                // Example: if 60 dp were 180 px, a down at y 800 followed by a move to 600 gives
                // 200 > 180, so swipedUp is set.
                if ((touchStartY - moveY) > PixelUtil.dpToPx(context, 60.0f)) {
                    swipedUp = true;
                } else {
                    swipedUp = false;
                }
				break;
			// 抬起
			case MotionEvent.ACTION_UP:
				if (swipedUp) {
					Intent intent = new Intent();
					intent.setClass(context, MineStrokeActivity.class);
					startActivity(intent);
					PositionAdaptive.applyPopTransition(context, true);
					// Returning true only here consumes the up event; all other events return
					// false, so the view's click listener still receives them.
					return true;
				}
				break;
			// 取消
			case MotionEvent.ACTION_CANCEL:
				swipedUp = false;
				break;
            default:
                break;
			}
			return false;
		}
	};

    /**
     * Same gesture for touches that reach the activity itself; unlike touchListener, this always
     * returns the superclass result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                swipedUp = false;
                break;
            // 移动
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                if ((touchStartY - moveY) > PixelUtil.dpToPx(context, 60.0f)) {
                    swipedUp = true;
                } else {
                    swipedUp = false;
                }
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
                if (swipedUp) {
                    Intent intent = new Intent();
                    intent.setClass(context, MineStrokeActivity.class);
                    startActivity(intent);
                    PositionAdaptive.applyPopTransition(context, true);
                }
                break;
            // 取消
            case MotionEvent.ACTION_CANCEL:
                swipedUp = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
