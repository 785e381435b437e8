/*
 * Shows search results as clustered price markers on a Mapbox map, split into two groups by the
 * isIsTax flag of each route's first option, with one tab per group. initData reads the search
 * result, request parameters and departure city from the fragment arguments. onActivityCreated
 * starts the map; once it is ready, buildMarkers sorts routes into the two lists, works out a
 * centre for each group and loads only the tax group into the ClusterManager. Tab clicks swap the
 * clustered items between the stored lists, and showRoutes replaces them with a list from the
 * caller. Tapping an info window finds the route by uuid and opens FindTravelActivity with it.
 */
package com.dorlevo.doduotrip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.FindTravelActivity;
import com.dorlevo.doduotrip.activity.WorldMapActivity;
import com.dorlevo.doduotrip.base.BaseFragment;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.SearchWorld;
import com.dorlevo.doduotrip.bean.SerializableMap;
import com.dorlevo.doduotrip.map.CulsterMapItem;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.mapbox.clustering.clustering.ClusterManager;
import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapFragment extends BaseFragment implements Button.OnClickListener  {
	
 	private MapView mapView;
 	private ImageView backButton;
 	private LinearLayout tipLayout;
 	private Button leftTabButton;
 	private Button rightTabButton;
 	private ImageView filterButton;
 	private TextView countText;
 	private MapboxMap mapboxMap;
 	private RelativeLayout backLayout;
 	
 	/**
 	 * While buildMarkers runs these hold coordinate sums; afterwards they hold each group's
 	 * average, used when its tab is selected.
 	 */
 	private double taxCenterLat = 0.0;
 	private double taxCenterLng = 0.0;
 	private double noTaxCenterLat = 0.0;
 	private double noTaxCenterLng = 0.0;
 	
 	private List<CulsterMapItem> taxItems;//含税的行程
 	private List<CulsterMapItem> noTaxItems;//不含税的行程
 	
 	private SerializableMap serializableMap;
 	private Map<String, String> params = null;
 	private SearchWorld searchWorld;
 	private CitySortModel citySortModel;
 	
 	private List<SearchWorld.ContentBean.RoutesBean> routes;
 	/**
 	 * 1 selects the tax tab and 0 the no-tax tab. It starts at 1 to match the group loaded first.
 	 */
 	private int selectedTab = 1;
    private ClusterManager<CulsterMapItem> clusterManager;
   
    
 
    /**
     * Hides the drag tip whatever the message; the message is sent 3 s after onActivityCreated.
     */
    private Handler hideHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		tipLayout.setVisibility(View.GONE);
    	};
    };
    
    private void buildMarkers() {
 
    	List<SearchWorld.ContentBean.RoutesBean> routes = searchWorld.getContent().getRoutes();
    	for (SearchWorld.ContentBean.RoutesBean routesBean : routes) {
    		
    		
    		// Raw values are divided by 3600 to give degrees, then rounded half-up to 4 decimals.
    		// For example, 418445 / 3600 = 116.23472… becomes 116.2347.
    		double cityLat = Double.valueOf(routesBean.getLatitude())/3600.0;
    		double cityLon  = Double.valueOf(routesBean.getLongitude())/3600.0;
    		
    		BigDecimal bLat = new BigDecimal(cityLat);
    		BigDecimal bLon = new BigDecimal(cityLon);
    		cityLat = bLat.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入,保留4位
    		cityLon = bLon.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    		
    		CulsterMapItem offsetItem = new CulsterMapItem(cityLat, cityLon);
         	offsetItem.setDescription(routesBean.getDestCh()+"：");
         	offsetItem.setName("¥"+routesBean.getRouteInfo().get(0).getTotalPrice());
         
         	offsetItem.setAddress(routesBean.getTags());
         	// Packs "|uuid|dest|price". The leading "|" makes index 0 empty after a split, so the
         	// info window handler reads fields 1 to 3. Only the first routeInfo entry is used, so
         	// each route needs at least one.
         	offsetItem.setPhone("|"
         			+ routesBean.getRouteInfo().get(0).getRouteUuid()
         			+ "|"
         			+ routesBean.getDest()
         			+ "|"
         			+ routesBean.getRouteInfo().get(0).getTotalPrice()
         			);
         	
         	// Only tax items enter the cluster manager here; no-tax items wait in their list until
         	// that tab is chosen.
         	if (routesBean.getRouteInfo().get(0).isIsTax()) {
	         	clusterManager.addItem(offsetItem);
	         	taxItems.add(offsetItem);
 	        	
	        	taxCenterLat += cityLat;
	        	taxCenterLng += cityLon;
         	}else {
         		noTaxItems.add(offsetItem);
         		noTaxCenterLat += cityLat;
 	        	noTaxCenterLng += cityLon;
			}
         
		}
    	// Sum divided by count: tax items at latitudes 30.0 and 40.0 give 35.0. A group with no
    	// items gets a NaN centre (0.0 / 0).
    	taxCenterLat = taxCenterLat/taxItems.size();
    	taxCenterLng = taxCenterLng/taxItems.size();
    	
    	noTaxCenterLat = noTaxCenterLat/noTaxItems.size();
    	noTaxCenterLng = noTaxCenterLng/noTaxItems.size();
    } 
	 
    private void initMap(final Bundle savedInstanceState)
    {
    	// The MapView must receive onCreate before getMapAsync; the lifecycle overrides below
    	// forward the remaining calls.
    	mapView.onCreate(savedInstanceState);
    	
    	mapView.getMapAsync(new OnMapReadyCallback() {
			
    		@Override
			public void onMapReady(MapboxMap map) {
				mapboxMap = map;
			
				Icon departureIcon = IconFactory.getInstance(hostActivity).fromDrawable(
						ContextCompat.getDrawable(hostActivity, R.drawable.icon_departure));
				
				// The departure city marker is added straight to the map rather than through the
				// cluster manager.
				mapboxMap.addMarker(new MarkerOptions()
			    	.position(new LatLng(citySortModel.getLat(),citySortModel.getLon()))
			    	.icon(departureIcon));
				
				// clusterManager is created only in this callback. showRoutes and the tab handlers
				// dereference it, so they need the map to be ready first.
				clusterManager = new ClusterManager<CulsterMapItem>(
						hostActivity, mapboxMap,mapView);
				// Makes the cluster manager react to each camera change.
				mapboxMap.setOnCameraChangeListener(clusterManager);
				
            	// Any exception from building, counting, moving or clustering is swallowed here.
            	// Zoom 1 opens on a wide view around the tax group's centre.
            	try {
            		
    				buildMarkers(); 
    				countText.setText("共"+taxItems.size()+"个目的地"); 
                	mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(taxCenterLat,taxCenterLng), 1));
    	        	clusterManager.cluster();

    			} catch (Exception e) { 
    			}
            	
            	map.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
					
					@Override
					public boolean onMarkerClick(Marker marker) {
						
						// Markers without a title are clusters: zoom in one level on them
						if (marker.getTitle()==null) {
							LatLng target = marker.getPosition();
		            		// Zooms one level in on the cluster; for example, zoom 3.0 eases to
		            		// 4.0 centred on the marker.
		            		double zoom = mapboxMap.getCameraPosition().zoom;
		            		mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(
		            				target, (float) (zoom + 1.0)));
	            			
		            		return true;
						}
						
						// Returning false leaves the map's default marker handling, such as its
						// info window, in place.
						return false;
					}
				});
            	
            	map.setOnInfoWindowClickListener(new MapboxMap.OnInfoWindowClickListener() {
            		
            		@Override
            		public boolean onInfoWindowClick(Marker marker) {
         
	            		Intent intent =new Intent();
	    				Bundle bundle= new Bundle();
	    				
	    				// Splits the snippet on "|" and reads uuid, destination and price from
	    				// indices 1 to 3, matching the packed layout built in buildMarkers.
	    				String[] datas = marker.getSnippet().split("\\|");
	    				params.put("param.uuid", datas[1]);
	    				params.put("param.dest", datas[2]);
	    				params.put("param.destPrice", datas[3]);
	    				// Searches the routes field for the route whose first uuid matches as a
	    				// string. If none matches, the bundle carries no routesBean.
	    				for (SearchWorld.ContentBean.RoutesBean routesBean : routes) {	    					
		    				if( datas[1].equals(String.valueOf(routesBean.getRouteInfo().get(0).getRouteUuid())) ){
		    					bundle.putSerializable("routesBean", routesBean);
		    					break;
		    				}
						}
	    				
	    				// The params entries are set above, before the map wrapper is bundled.
	    				bundle.putSerializable("map", serializableMap);
	    				intent.putExtras(bundle);
	    				intent.setClass(hostActivity, FindTravelActivity.class);
	    				// Request code 100 identifies this launch when the result comes back.
	    				hostActivity.startActivityForResult(intent, 100);
	    				PositionAdaptive.applyPushTransition(hostActivity, true);
	            		return true;
            		}
				});
            }
        });
    	 
    }
    
    /**
     * Copies the collection id onto the stored route whose first routeInfo uuid matches.
     */
    public void updateCollectionId(SearchWorld.ContentBean.RoutesBean updatedRoutesBean){
    	// Updates only the first route whose first routeInfo uuid is equal, then stops.
    	for (SearchWorld.ContentBean.RoutesBean routesBean : routes) {
    		if( updatedRoutesBean.getRouteInfo().get(0).getRouteUuid()
    				.equals(routesBean.getRouteInfo().get(0).getRouteUuid()) ){
    			routesBean.setColletionId(updatedRoutesBean
    					.getColletionId());
    			break;
    		}
		}
    }
    
    /**
     * Replaces the clustered items with the given routes and recentres on their average at the
     * current zoom. taxItems, noTaxItems and the stored centres are left unchanged.
     */
    public void showRoutes(List<SearchWorld.ContentBean.RoutesBean> routes){
 	
    	clusterManager.clearItems();
    	double cityLat;
		double cityLon ;
		double centerLat = 0.0;
    	double centerLng = 0.0;
		for (SearchWorld.ContentBean.RoutesBean routesBean : routes) {
    		
    		cityLat = Double.valueOf(routesBean.getLatitude())/3600.0;
    		cityLon  = Double.valueOf(routesBean.getLongitude())/3600.0;
    		
    		BigDecimal bLat = new BigDecimal(cityLat);
    		BigDecimal bLon = new BigDecimal(cityLon);
    		cityLat = bLat.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入,保留4位
    		cityLon = bLon.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    		
    		CulsterMapItem offsetItem = new CulsterMapItem(cityLat, cityLon);
         	offsetItem.setDescription(routesBean.getDestCh()+"：");
         	offsetItem.setName("¥"+routesBean.getRouteInfo().get(0).getTotalPrice());
         
         	offsetItem.setAddress(routesBean.getTags());
         	offsetItem.setPhone("|"
         			+ (routesBean.getRouteInfo().get(0).getRouteUuid())
         			+ "|"
         			+ (routesBean.getDest())
         			+ "|"
         			+ (routesBean.getRouteInfo().get(0).getTotalPrice()));
         	
         	// Coordinates are summed here and averaged after the loop.
         	centerLat += cityLat;
         	clusterManager.addItem(offsetItem);
	        centerLng += cityLon;
		}
    	
		// An empty list divides 0.0 by 0 and gives a NaN centre.
		centerLat /= routes.size();
		centerLng /= routes.size();  
		
		try {
			countText.setText("共"+routes.size()+"个目的地");
        	// Keeps the current zoom level, unlike the zoom 1 used on the first load.
        	mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLat,centerLng), 
        			(float) mapboxMap.getCameraPosition().zoom ));
        	clusterManager.cluster();
 
		} catch (Exception e) { 
		}
    }
    
	@Override
	public View createContentView() {
		
 	   	// The account manager is started before the layout inflates the MapView.
 	   	MapboxAccountManager.start(hostActivity,"YOUR_MAPBOX_ACCESS_TOKEN");
 		
 		View view = View.inflate(hostActivity, R.layout.activity_map, null);
 		
 		mapView = (MapView) view.findViewById(R.id.mapView_world_map);
 		backButton = (ImageView) view.findViewById(R.id.imageView_back_to_divert);
 		tipLayout = (LinearLayout) view.findViewById(R.id.linearLayout_tip_to_dragg_map);
 		
 		leftTabButton = (Button) view.findViewById(R.id.button_tax_tab);
 		// The left tab starts highlighted to match selectedTab = 1.
 		leftTabButton.setBackgroundResource(R.drawable.tab_left_button_selected);
 		rightTabButton = (Button) view.findViewById(R.id.button_no_tax_tab);
 		filterButton = (ImageView) view.findViewById(R.id.imageView_filter);
 		countText = (TextView) view.findViewById(R.id.textView_city_count);
 		backLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_back);
 		
		backButton.setOnClickListener(this); 
		leftTabButton.setOnClickListener(this);
 		rightTabButton.setOnClickListener(this);
 		filterButton.setOnClickListener(this);
 		backLayout.setOnClickListener(this);

		return view;
	}

	@Override
	public void initData() {
		
	 	Bundle bundle = getArguments();
 	 	taxItems = new ArrayList<>();
 	 	noTaxItems = new ArrayList<>();

 	 	// Expects arguments under the keys "searchWorld", "serializableMap" and "citySortModel".
 	 	searchWorld = (SearchWorld) bundle.getSerializable("searchWorld");
 	 	routes = searchWorld.getContent().getRoutes();
 	 	serializableMap = (SerializableMap) bundle.getSerializable("serializableMap");
 	 	params = serializableMap.getMap();
		citySortModel = (CitySortModel) bundle.getSerializable("citySortModel");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

    	initMap(savedInstanceState);
    	// Hides the tip 3000 ms after the map is started.
    	hideHandler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
 	public void onClick(View v) {
 		switch (v.getId()) {
 			case R.id.relativeLayout_back:
 				hostActivity.finish();
 				PositionAdaptive.applyPushTransition(hostActivity, true);
 				break;
			case R.id.imageView_back_to_divert:
 				tipLayout.setVisibility(View.GONE);
 				break;
			case R.id.imageView_filter:
					// Filtering needs at least two items in the currently shown group; otherwise a
					// toast is shown and the drawer stays closed.
					if( (selectedTab==1 && taxItems.size()<2)
							|| (selectedTab==0 && noTaxItems.size()<2)  ){
						SystemController.showToast(hostActivity, "哇哦，没有可筛选的城市");
						return;
					}
				
					((WorldMapActivity) hostActivity).openDrawer();
					
				break;
			case R.id.button_tax_tab:
				// Tapping the tab that is already active does nothing.
				if( selectedTab==1 )
					break;
				
				selectedTab = 1;
				leftTabButton.setBackgroundResource(R.drawable.tab_left_button_selected);
				rightTabButton.setBackgroundResource(R.drawable.tab_right_button);
				
				// Clears the clusters, reloads the stored tax list, then recentres on the tax
				// average at the current zoom.
				clusterManager.clearItems();

				for (CulsterMapItem taxMapItem : taxItems) {
					clusterManager.addItem(taxMapItem);
				}
				
				try {
	  				 
					countText.setText("共"+taxItems.size()+"个目的地");
					mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(taxCenterLat,taxCenterLng), (float) mapboxMap.getCameraPosition().zoom));
					clusterManager.cluster();
					
				} catch (Exception e) { 
				}
				((WorldMapActivity) hostActivity).setTaxMode(true);
				break;
			case R.id.button_no_tax_tab:
				if( selectedTab==0 )
					break;
				
				selectedTab = 0;
				leftTabButton.setBackgroundResource(R.drawable.tab_left_button);
				rightTabButton.setBackgroundResource(R.drawable.tab_right_button_selected);
				
				// Same swap as the tax tab, using the no-tax list and its stored centre.
				clusterManager.clearItems();
				

				for (CulsterMapItem noTaxMapItem: noTaxItems) {
					clusterManager.addItem(noTaxMapItem);
				}
				
				try {
	  				 
					countText.setText("共"+noTaxItems.size()+"个目的地");
					mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(noTaxCenterLat,noTaxCenterLng), (float) mapboxMap.getCameraPosition().zoom));
					clusterManager.cluster();
					
				} catch (Exception e) { 
				}
				((WorldMapActivity) hostActivity).setTaxMode(false);
				break;
			default:
				break;
		}
 		
 	}
	
    /**
     * Each lifecycle override passes its call on to the MapView, as Mapbox requires for the map to
     * save, resume, pause and release correctly.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

	 

}
