/*
 * Shows a popup of hotel filters and passes the chosen filters to a FilterWindowItemClick
 * callback. A type list on one side picks which of three panels is visible: price (a range seek
 * bar plus star levels), hotel type, or facility, each a multi-select list. Selections live in the
 * panel adapters, and the seek bar's last range lives in minPrice and maxPrice. Reset clears them
 * without calling back. Confirm turns them into four comma-separated strings, calls
 * onFilterSelected and dismisses. The constructor must inflate the views before it applies window
 * settings, because setContentView uses the inflated contentView.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.adapter.FilterTypeAdapter;
import com.dorlevo.doduotrip.adapter.HotelFilterPriceAdapter;
import com.dorlevo.doduotrip.adapter.HotelFilterTypeAdapter;
import com.dorlevo.doduotrip.interfaces.FilterWindowItemClick;

import java.util.ArrayList;
import java.util.List;

public class FilterPopuWindow extends PopupWindow{

	private Context context;
	//type nav listview
	private ListView typeListView;
	/**
	 * Panels in list order price, hotel type, facility. A tap at position i in typeListView shows
	 * panels[i], so this order must match the order of hotel_filter_type_names.
	 */
	private List<View> panels;
	private FilterTypeAdapter typeAdapter;
	private List<String> typeNames;
	//panels
	private View facilityPanel;  //设施
	private ListView facilityListView;
	private HotelFilterTypeAdapter facilityAdapter;
	private View hotelTypePanel; //酒店类型
	private ListView hotelTypeListView;
	private HotelFilterTypeAdapter hotelTypeAdapter;
	private View pricePanel;     //价格
	private ListView priceListView;
	private HotelFilterPriceAdapter priceAdapter;
	//button
	private TextView resetButton;
	private TextView confirmButton;
	private View contentView;
	
	//panels seekbar
	private RangeSeekBar priceSeekBar;
	private TextView minPriceText;
	private TextView maxPriceText;
	
	/**
	 * Row positions in the hotel type list index this array on confirm, so the displayed rows and
	 * the names sent to the callback both depend on its order.
	 */
	private String[] hotelTypeNames ={"绿色酒店","商务酒店","Spa酒店","豪华酒店","人气度假村酒店","海滩酒店","滑雪度假村","温泉酒店"};
	/**
	 * Indexed by facility row position on confirm, in the same way as hotelTypeNames.
	 */
	private String[] facilityNames={"WIFI","停车场","接送机","餐厅","行李寄存","中文服务","健身房","游泳池","Spa"};
	private String[] priceLevelNames={"五星级","四星级","三星级","二星级","一星级"};
	/**
	 * Parallel to priceLevelNames by index: selecting the second row sends "4" in the price levels
	 * string.
	 */
	private String[] priceLevelValues={"5","4","3","2","1"};
	// top 3000   bottom 0
	private long maxPrice=3000;
	private long minPrice=0;
	
	
	private FilterWindowItemClick itemClickListener;
	public FilterPopuWindow(Context context,FilterWindowItemClick itemClickListener,int width){
		this.context=context;
		this.itemClickListener=itemClickListener;
		// Views must exist before setSettings, which installs contentView.
		initViews();
		setSettings(width);
	}
	
	/** set popwindow properties **/
	private void setSettings(int width){
		setContentView(contentView);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, outside touches and a background drawable together let a tap outside the window
		// dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		update();
	}
	
	
	private void initViews(){
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView=inflater.inflate(R.layout.view_hotel_filter_popuwindow, null);
		typeListView=(ListView) contentView.findViewById(R.id.listview_type);
		resetButton=(TextView)contentView.findViewById(R.id.tv_filter_reset);
		confirmButton=(TextView)contentView.findViewById(R.id.tv_filter_confirm);
		pricePanel=  contentView.findViewById(R.id.panel_shop_by_price);
		hotelTypePanel=contentView.findViewById(R.id.panel_shop_by_type);
		facilityPanel= contentView.findViewById(R.id.panel_shop_by_facility);
		hotelTypeListView =(ListView)hotelTypePanel.findViewById(R.id.listview_shop_by_type);
		facilityListView=(ListView) facilityPanel.findViewById(R.id.listview_shop_by_facility);
		priceListView=(ListView) pricePanel.findViewById(R.id.listview_shop_by_price);
		priceSeekBar=(RangeSeekBar)pricePanel.findViewById(R.id.range_seek_bar_shop_by_price);
		minPriceText=(TextView)pricePanel.findViewById(R.id.tv_min_price);
		maxPriceText=(TextView)pricePanel.findViewById(R.id.tv_max_price);
		panels=new ArrayList<View>();
		panels.add(pricePanel);
		panels.add(hotelTypePanel);
		panels.add(facilityPanel);
	
		typeNames=new ArrayList<String>();
		String[] nameArray=context.getResources().getStringArray(R.array.hotel_filter_type_names);
		for(int i=0;i<nameArray.length;i++){
			typeNames.add(nameArray[i]);
		}
		typeAdapter=new FilterTypeAdapter(context, typeNames);
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped row as selected and redraws the list, then shows only the
				// matching panel. A position beyond the panel count leaves every panel hidden.
				typeAdapter.setSelectedPosition(position);
				typeAdapter.notifyDataSetChanged();
				for(int i=0;i<panels.size();i++){
					if(position==i){
						panels.get(i).setVisibility(View.VISIBLE);
					}else{
						panels.get(i).setVisibility(View.GONE);
					}
				}
			}
		});
		priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener(){
			@Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                 // Keeps the latest range for confirm. The on-screen labels are updated by the
                 // separate number listener below.
                 maxPrice=maxValue.longValue();
                 minPrice=minValue.longValue();
            }
		});
		priceSeekBar.setOnRangeSeekBarNumberChangeListener(new RangeSeekBar.OnRangeSeekBarNumberChangeListener(){
			@Override
			public void onRangeSeekBarNumberChanged(String minValue, String maxValue) {
				minPriceText.setText(String.valueOf(minValue));
				maxPriceText.setText(String.valueOf(maxValue));
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses adapters created further down in initViews; clicks can only arrive after
				// initViews returns, so they exist by then. Restores the defaults but does not
				// call the listener, so filters only apply on confirm.
				hotelTypeAdapter.clearSelection();
				facilityAdapter.clearSelection();
				priceAdapter.clearSelection();
				priceSeekBar.reset();
				maxPrice=3000;
				minPrice=0;
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String priceValue ="";
				// The full default range means no price filter and sends an empty string.
				// Otherwise, for example, min 200 and max 3000 give "200,3000".
				if(maxPrice==3000 && minPrice==0){
					priceValue="";
				}else{
					priceValue=minPrice+","+maxPrice;
				}
				
				StringBuffer sbuf_price=new StringBuffer();
				// Each selected row position is a string index into priceLevelValues. Rows 0 and 2
				// give "5,3" once the trailing comma is dropped, and no selection gives an empty
				// string.
				for(String selectedPrice:priceAdapter.getSelected()){
					sbuf_price.append(priceLevelValues[Integer.valueOf(selectedPrice)]);
					sbuf_price.append(",");
				}
				if(sbuf_price.length()!=0){
					sbuf_price.deleteCharAt(sbuf_price.length()-1);  //remove last ","
				}
				String priceLevels=sbuf_price.toString();
				
				StringBuffer sbuf_type=new StringBuffer();
				// Joined the same way as price levels, but positions map to display names. Rows 1
				// and 3 give the second and fourth names joined by a comma.
				for(String selectedTypePosition:hotelTypeAdapter.getSelectedTypes()){
					sbuf_type.append(hotelTypeNames[Integer.valueOf(selectedTypePosition)]);
					sbuf_type.append(",");
				}
				if(sbuf_type.length()!=0){
					sbuf_type.deleteCharAt(sbuf_type.length()-1);  //remove last ","
				}
				String hotelType=sbuf_type.toString();
				
				StringBuffer sbuf_facility=new StringBuffer();
				for(String selectedFacilityPosition:facilityAdapter.getSelectedTypes()){
					sbuf_facility.append(facilityNames[Integer.valueOf(selectedFacilityPosition)]);
					sbuf_facility.append(",");
				}
				if(sbuf_facility.length()!=0){
					sbuf_facility.deleteCharAt(sbuf_facility.length()-1);  //remove last ","
				}
				String facility=sbuf_facility.toString();
				
				// Reports all four strings, any of which may be empty, then closes the popup.
				itemClickListener.onFilterSelected(priceValue, priceLevels, hotelType, facility);
				dismiss();
			}
		});
		
		//type panels
		hotelTypeAdapter=new HotelFilterTypeAdapter(context, hotelTypeNames);
		hotelTypeListView.setAdapter(hotelTypeAdapter);
		hotelTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Positions are stored as strings, and confirm parses them back to index
				// hotelTypeNames.
				hotelTypeAdapter.toggleType(String.valueOf(position));
			}
		});
		facilityAdapter=new HotelFilterTypeAdapter(context, facilityNames);
		facilityListView.setAdapter(facilityAdapter);
		facilityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				facilityAdapter.toggleType(String.valueOf(position));
			}
		});
		priceAdapter=new HotelFilterPriceAdapter(context, priceLevelNames);
		priceListView.setAdapter(priceAdapter);
		priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Stored positions are later parsed by confirm to index priceLevelValues.
				priceAdapter.toggleSelection(String.valueOf(position));
			}
		});
	}
}
