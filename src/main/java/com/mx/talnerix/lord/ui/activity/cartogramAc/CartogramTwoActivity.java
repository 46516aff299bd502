/*
 * Draws a monthly line chart for one of three statistics, chosen by the "id" extra: 0 for orders
 * (MORD), 1 for registered users (MCUS), 2 for products (MPRO). Each request method sends the uid
 * and a month string to the count URL and keeps its task in a field so the callback can read the
 * response. On code 1000 the callback stores the neighbouring months from lmonth and rmonth and
 * calls lineView to add a chart to the layout; any other code, or a failure, shows a toast. The
 * left and right buttons refetch for a stored month. The popup handler switches the statistic and
 * returns to the default month.
 */
package com.mx.talnerix.lord.ui.activity.cartogramAc;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskAO;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.dialog.TonjiPopuWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;

/***
 * 统计折线图页面
 *
 */
public class CartogramTwoActivity extends BaseActivity {
	LinearLayout layout;
	TextView title;
	String titleTime,leftTime,rightTime;
	/**
	 * The selected statistic. left_btn, right_btn and the handler all reuse it, and any value
	 * other than 0 to 2 makes every switch skip the request.
	 */
	int id;
	/**
	 * Kept as fields because each anonymous callback reads its own task's code, map and list after
	 * execute.
	 */
	CommonTaskAO orderNumTask,registerTask,productLineTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartogram_two);
		id=getIntent().getIntExtra("id", 0);
		initview();
		switch (id) {
		case 0:
			// The first load sends an empty month, while the title shows the R.string.by text.
			orderNum("");
			break;
		case 1:
			registerNum("");
			break;
		case 2:
			productLineNum("");
			break;
		}
	}
	
	public void initview(){
		layout=(LinearLayout)findViewById(R.id.lay_l);
		title=(TextView)findViewById(R.id.date);
		titleTime=getResources().getString(R.string.by);
		title.setText(titleTime);
	}
	
	public void back(View v){
		finish();
	}
	

	/***
	 * 统计订单数
	 * @param month
	 */
	public void orderNum(String month) {
		HashMap<String, String>map=new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		map.put("month", month);
		HashMap<String, Object>hashMap=new HashMap<String, Object>();
		hashMap.put("request", "MORD");
		hashMap.put("param", map);
		String json=JsonHelper.toJson(hashMap);
		orderNumTask=new CommonTaskAO(null,this, (ViewGroup) findViewById(R.id.lay), json);
		orderNumTask.URL=HttpURL.HTTP_ICOUNT;
		orderNumTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if(orderNumTask.code==1000){
					// These months feed left_btn and right_btn. If either one is null or empty,
					// the matching button does nothing.
					leftTime= (String) orderNumTask.hashMap.get("lmonth");
					rightTime=(String) orderNumTask.hashMap.get("rmonth");
					// The arguments are the legend title, the x-axis title, the y-axis title, the
					// chart title and the per-day value list.
					lineView(getResources().getString(R.string.ydds), getResources().getString(R.string.riqi2), 
							getResources().getString(R.string.shuliang3), getResources().getString(R.string.yddszst), orderNumTask.string_List);
					
				}else{
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
	}
	
	/***
	 * 注册用户
	 * @param month
	 */
	public void registerNum(String month) {
		HashMap<String, String>map=new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		map.put("month", month);
		HashMap<String, Object>hashMap=new HashMap<String, Object>();
		// Differs from orderNum only in the request name and the chart titles used on success.
		hashMap.put("request", "MCUS");
		hashMap.put("param", map);
		String json=JsonHelper.toJson(hashMap);
		registerTask=new CommonTaskAO(null,this, (ViewGroup) findViewById(R.id.lay), json);
		registerTask.URL=HttpURL.HTTP_ICOUNT;
		registerTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if(registerTask.code==1000){
					leftTime= (String) registerTask.hashMap.get("lmonth");
					rightTime=(String) registerTask.hashMap.get("rmonth");
					lineView(getResources().getString(R.string.yzcyhs), getResources().getString(R.string.riqi2), 
							getResources().getString(R.string.shuliang3), getResources().getString(R.string.yzcyhszst), registerTask.string_List);
				}else{
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
	}
	
	
	/***
	 * 产品分布
	 * @param month
	 */
	public void productLineNum(String month) {
		HashMap<String, String>map=new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		map.put("month", month);
		HashMap<String, Object>hashMap=new HashMap<String, Object>();
		// Same flow as orderNum, with the MPRO request name and the product chart titles.
		hashMap.put("request", "MPRO");
		hashMap.put("param", map);
		String json=JsonHelper.toJson(hashMap);
		productLineTask=new CommonTaskAO(null,this, (ViewGroup) findViewById(R.id.lay), json);
		productLineTask.URL=HttpURL.HTTP_ICOUNT;
		productLineTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if(productLineTask.code==1000){
					leftTime= (String) productLineTask.hashMap.get("lmonth");
					rightTime=(String) productLineTask.hashMap.get("rmonth");
					lineView(getResources().getString(R.string.ycpfbs), getResources().getString(R.string.riqi2), 
							getResources().getString(R.string.shuliang3), getResources().getString(R.string.ycpfbszst), productLineTask.string_List);
				}else{
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
	}
	
	  /**
     * 折线图
     * @param seriesTitle 标识线的内容
     * @param dateTitle  X轴标题
     * @param textTitle  Y轴标题
     */
    public void lineView(String seriesTitle,String dateTitle,String textTitle,String title,ArrayList<Object> list){ 
    	//数据源
        XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
        XYSeries series = new XYSeries(seriesTitle);
        for (int i = 0; i < list.size(); i++) {
            // Day i+1 gets the value truncated to an int. For example, the list ["3.0", "7"] gives
            // the points (1,3) and (2,7).
            series.add(i+1, Double.valueOf(list.get(i).toString()).intValue());
        }
        mDataset.addSeries(series);
        
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setOrientation(Orientation.HORIZONTAL);//设置水平显示
        mRenderer.setXTitle(dateTitle);//设置x轴的标题
       
        mRenderer.setYTitle(textTitle);//设置y轴的标题
        mRenderer.setAxisTitleTextSize(20);//文字大小
        mRenderer.setChartTitle(title);//设置图表标题
        mRenderer.setChartTitleTextSize(25);//设置标题文字大小
        mRenderer.setLabelsTextSize(18);//设置坐标标注文字大小
        mRenderer.setLegendTextSize(20);//设置图例文字大小
        mRenderer.setPointSize(5);//设置点的大小(图上显示的点的大小和图例中点的大小都会被设置)
        // Both axis ranges are fixed here rather than taken from the data: y runs from 0 to 15 and
        // x from 0 to 20.
        mRenderer.setYAxisMin(0);// 设置Y轴的最小值为0
        mRenderer.setYAxisMax(15);// 设置Y轴的最大值为15
        mRenderer.setYLabels(10);//设置Y轴标注数量
        mRenderer.setXAxisMin(0); // 设置X轴的最小值为0
        mRenderer.setXAxisMax(20);// 设置X轴的最大值为20
        mRenderer.setShowGrid(true);//显示网格
        for (int i = 0; i < list.size(); i++) {
        	 // Each point is labelled with its day, so the example above shows "1日" and "2日" at x
        	 // = 1 and x = 2.
        	 mRenderer.addXTextLabel(i+1, i+1+"日");
		}
        mRenderer.setXLabels(0);//隐藏原生的x轴标注，使用上面逐日添加的标注
        // achartengine reads the margins in the order top, left, bottom, right.
        mRenderer.setMargins(new int[]{20, 30, 15, 20});
        mRenderer.setMarginsColor(Color.WHITE);
        mRenderer.setBackgroundColor(Color.TRANSPARENT);//设置背景颜色    透明色
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(getResources().getColor(R.color.orange3));//设置颜色orange3
        r.setPointStyle(PointStyle.CIRCLE);//设置点的样式
        r.setFillPoints(true);//填充
        r.setDisplayChartValues(true);
        r.setChartValuesSpacing(5);
        r.setChartValuesTextSize(20);
        r.setLineWidth(3);//线宽
        mRenderer.addSeriesRenderer(r);
        // A new view is built on every call. The handler and the left and right buttons clear the
        // layout before requesting, so only one chart stays in the LinearLayout.
        GraphicalView view=ChartFactory.getLineChartView(this, mDataset, mRenderer);
        view.setBackgroundColor(Color.WHITE);
        layout.addView(view);
        // The layout params are set after addView so the chart fills the whole layout.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    
    
    
    Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Switching the statistic resets the title to the default month and clears the old
			// chart. It also stores msg.what in id, so later left and right presses query the new
			// statistic.
			titleTime=getResources().getString(R.string.by);
			title.setText(titleTime);
			layout.removeAllViews();
			id=msg.what;
			switch (id) {
			case 0:
				orderNum("");
				break;
			case 1:
				registerNum("");
				break;
			case 2:
				productLineNum("");
				break;
			}
		} 
	};
    
    public void right2(View v){
    	TonjiPopuWindow popupWindow = new TonjiPopuWindow(getApplicationContext(),handler);
		popupWindow.showAtLocation((View) findViewById(R.id.lay),
				Gravity.BOTTOM, 0, 0);
    }
    
    public void left_btn(View v){
    	// Returns early if no successful response has set leftTime yet, or if the response gave an
    	// empty previous month.
    	if(leftTime==null||leftTime.length()==0){
    		return;
    	}
    	// The current chart is cleared and the chosen month shown as the title before the request
    	// runs. A failed request therefore leaves an empty layout under the new title.
    	layout.removeAllViews();
    	title.setText(leftTime);
    	switch (id) {
		case 0:
			orderNum(leftTime);
			break;
		case 1:
			registerNum(leftTime);
			break;
		case 2:
			productLineNum(leftTime);
			break;
		}
    }
    
    
    public void right_btn(View v){
    	// Works like left_btn, but uses rightTime from the latest successful response.
    	if(rightTime==null||rightTime.length()==0){
    		return;
    	}
    	layout.removeAllViews();
    	title.setText(rightTime);
    	switch (id) {
		case 0:
			orderNum(rightTime);
			break;
		case 1:
			registerNum(rightTime);
			break;
		case 2:
			productLineNum(rightTime);
			break;
		}
    }
    
    
	
}
