/*
 * A pie chart view that draws the given percentages as wedges, with a legend of colour swatches
 * and labels. The constructor stores the percentages, reads the screen size and builds five
 * blurred fill paints plus a text paint. onDraw fills the background, draws a full circle in the
 * first paint's colour, then draws each wedge clockwise from the 3 o'clock position. Each wedge's
 * angle is added to the running start angle. All positions come from the screen size, not the
 * view's own size.
 */
package com.mx.talnerix.lord.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.mx.zendefen.R;

/**
 * 饼状图
 */
@SuppressLint("NewApi")
public class TodayEarnChart extends View {

	Bitmap bitmap;

	String TAG = "PanelPieChart1";

	private Paint PaintText = null;
	private final int[][] arrColorRgb = {
			{ 77, 83, 97 }, 
			{ 148, 159, 181 },
			{ 253, 180, 90 }, 
			{ 52, 194, 188 },
			{ 39, 51, 72 }, 
			{ 255, 135, 195 },
			{ 215, 124, 124 }, 
			{ 180, 205, 230 } 
			};// 饼状图各部分颜色


	/**画笔集合 **/
	private Paint[] arrPaintArc;
	private Context context;

	float[] arrPer = new float[0];// 百分比列表

	/**屏幕宽高**/
	private int ScrWidth, ScrHeight;

	/**
	 * The array's length must be at most five, because entry i is drawn with arrPaintArc[i].
	 */
	public TodayEarnChart(Context contextP, float[] arrPercentage) {
		super(contextP);
		context=contextP;
		this.arrPer = arrPercentage;

		/**关闭硬件加速，使用软件绘制** */
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// 获得屏幕的DisplayMetrics对象

		DisplayMetrics outMetrics = getResources().getDisplayMetrics();

		ScrHeight = outMetrics.heightPixels;
		ScrWidth = outMetrics.widthPixels;
		
		/** 设置阴影 width=1，边界按钮处Blur效果**/
		BlurMaskFilter PaintBGBlur = new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.INNER);

		this.arrPaintArc = new Paint[5];

		// Paint 0 gets one colour and paints 1 to 4 share another, so only the first wedge and its
		// swatch stand out.
		for (int i = 0; i < 5; i++) {
			this.arrPaintArc[i] = new Paint();

			//饼状图1，2区背景色
			if (i==0) {
				this.arrPaintArc[i].setColor(getResources().getColor(R.color.yellow2));
			} else {
				this.arrPaintArc[i].setColor(getResources().getColor(R.color.orange3));
			}

			this.arrPaintArc[i].setStyle(Paint.Style.FILL);// 充满
			this.arrPaintArc[i].setStrokeWidth(4);// 线宽
			this.arrPaintArc[i].setMaskFilter(PaintBGBlur);// 设置阴影
		}

		this.PaintText = new Paint();
		this.PaintText.setColor(getResources().getColor(R.color.black_cartogram));
		this.PaintText.setTextSize(22);
		
	}

	@Override
	public void onDraw(Canvas canvas) {

		canvas.drawColor(getResources().getColor(R.color.light_gray3));	//背景颜色

		// For example, a 1080 by 1920 screen gives a centre of 540, 690 and a radius of 384, after
		// integer division.
		float cirX = ScrWidth / 2;
		float cirY = (ScrHeight / 3) + 50;
		float cirR = ScrHeight / 5;

		/**外框**/
		float left = cirX - cirR;
		float top = cirY - cirR;
		float right = cirX + cirR;
		float bottom = cirY + cirR;
		RectF arcRF0 = new RectF(left, top, right, bottom);//为RectF对象分配空间

		/**内圆**/
		Path pathArc = new Path();
		pathArc.addCircle(cirX, cirY, cirR, Path.Direction.CW);
		// The full circle uses paint 0, so any part that no wedge covers shows the first slice's
		// colour.
		canvas.drawPath(pathArc, this.arrPaintArc[0]);	//画圆

		float CurrPer = 0;//角度

		int startX = ScrWidth / 3 + 80;
		int startY = ScrHeight / 12;
		int startYzf = 40;		//图例每行的间距

		for (int i = 0; i < this.arrPer.length; i++) {

			// The percentage becomes degrees and is rounded to two decimals; for example, 33.333
			// gives 119.9988 and rounds to 120.0.
			float Percentage = 360 * (this.arrPer[i] / 100);

			Percentage = (float) (Math.round(Percentage * 100)) / 100;//保留两位小数

			//根据扇形角度画扇形（百分比换算后）
			canvas.drawArc(arcRF0, CurrPer, Percentage, true,	this.arrPaintArc[i]);
			Log.i(TAG, "CurrPer" + CurrPer + "Percentage" + Percentage);

			//为每一个字段添加小色条
			canvas.drawRect(30, i * startYzf + startY, 80, startY-30 + i * startYzf,	this.arrPaintArc[i]);

			//图例文字
			String text_str;
			// The first row gets one label, and every later row shares the second label.
			if(i==0){
				 text_str=context.getResources().getString(R.string.xsfkdds);
			}else{
				text_str=context.getResources().getString(R.string.hdfkdds);
			}
			// Each label's baseline sits 8 px above its row's starting y.
			canvas.drawText(text_str, 100, i * startYzf + startY - 8, this.PaintText);

			CurrPer += Percentage;
		}

	}
}
