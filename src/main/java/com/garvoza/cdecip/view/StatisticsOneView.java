/*
 * Draws an air-quality line chart on a Canvas, with white axes, banded background images, level
 * names and one curve per data series. The constructor loads bitmaps, colours and label texts from
 * resources. initValue then sets the axis geometry from the screen size and label arrays, and
 * chooses which pollutant series to show. onDraw draws the axes and labels, then the curves, which
 * it reads from static arrays in CDCommon, then the level names and level strip images. Every
 * curve's y position comes from getYDataPoint's piecewise scale, and -1 marks a missing value.
 */
package com.garvoza.cdecip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.garvoza.cdecip.R;
import com.garvoza.global.CDCommon;

import java.util.HashMap;

public class StatisticsOneView extends View {
	
	/**
	 * Plot origin in pixels: xPoint is the left end of the x axis and yPoint its baseline. Both
	 * are set by initValue.
	 */
	private float xPoint = 0;
	private float yPoint = 0;
	/**
	 * xLengh is the drawn x-axis length, and xScale and yScale are the pixel gaps between
	 * neighbouring x labels and between y bands. initValue overwrites these defaults.
	 */
	private float xLengh = 240;
	private float yLengh = 320;
	private float xScale = 5;
	private float yScale = 5;
	/**
	 * Left margin; y-axis texts are drawn at xPoint - 45, so with 45 they start at x 0.
	 */
	private int widthBorder = 45;
	private String[] levelName;
	private String[] viewData;
	private String[] xLableArray;
	private int[] yLableArray;
	/**
	 * One colour per pollutant, read at indices 0 to 5 by drawCurve.
	 */
	private int[] color = null;
	private Bitmap line_1 = null;
	private Bitmap line_2 = null;
	private Bitmap[] bitmap = null;
	/**
	 * Keyed 0 to 5, one flag per pollutant. drawCurve unboxes each flag, so every key must be
	 * present.
	 */
	private HashMap<Integer, Boolean> isPaint = null;
	/**
	 * Only every labelStep-th plain x label gets text.
	 */
	private int labelStep = 1;
	private int xlable_padding = 15;
	private int xlable_padding_2 = 35;
	
	public StatisticsOneView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * bitmap is sized to levelName, so there is one strip image per level name.
	 */
	private void init() {
		line_1 = BitmapFactory.decodeResource(getResources(), R.drawable.line1);
		line_2 = BitmapFactory.decodeResource(getResources(), R.drawable.line2);
		color = getResources().getIntArray(R.array.aqi_choice_color);
		levelName = getResources().getStringArray(R.array.aqi_level);
		viewData = getResources().getStringArray(R.array.aqi_data_view);
		bitmap = new Bitmap[levelName.length];
		for (int i = 0; i < levelName.length; i++) {
			// 等级图片的资源 id 连续排列
			bitmap[i] = BitmapFactory.decodeResource(getResources(), R.drawable.l_1 + i);
		}
		xlable_padding = (int) getResources().getDimension(R.dimen.thread_canvas_x_1);
		xlable_padding_2 = (int) getResources().getDimension(R.dimen.thread_canvas_x_2);
	}

	/**
	 * Must run before the first draw, because drawCurve and getYDataPoint read isPaint and
	 * yLableArray without null checks. Example: a 480 px width gives xLengh 480 - 90 - 25 = 365,
	 * and 8 x labels give xScale getScale(7, 365) = 50.
	 */
	public void initValue(int screenWidth, int ScreenHeight, String[] xLable, int[] yLable, HashMap<Integer, Boolean> isPaint) {
		xPoint = widthBorder;
		yPoint = ScreenHeight - 35;
		xLengh = screenWidth - widthBorder*2 - 25;
		yLengh = ScreenHeight - 35;
		xScale = getScale(xLable.length - 1, xLengh);
		yScale = getScale(yLable.length - 1, yLengh);
		xLableArray = xLable;
		yLableArray = yLable;
		this.isPaint = isPaint;
		if(xLableArray.length <= 10){
			labelStep = 2;
		}
		else{
			labelStep = 4;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawLevelName later changes this paint's text size to 12, so text drawn with it before
		// that call uses 14.
		Paint paint = new Paint();
		Paint linepaint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(14);
		paint.setStrokeWidth(1);
		
		linepaint.setStyle(Paint.Style.STROKE);
		linepaint.setAntiAlias(true);
		linepaint.setColor(Color.WHITE);
		linepaint.setTextSize(16);
		linepaint.setStrokeWidth(2);
		
		// 绘制x轴
		canvas.drawLine(xPoint, yPoint, xPoint + xLengh, yPoint, linepaint);
		// 绘制y轴标签
		for(int i = 0; yLableArray != null && i < yLableArray.length; i++) {
			final int j = i;
			// 绘制y轴标识
			canvas.drawLine(xPoint, yPoint - yScale * i, xPoint + 3, yPoint - yScale * i, paint);
			// 绘制刻度图
			if (i > 0 && i < 6) {
				if(i%2 == 0)
					drawImage(canvas, line_2, xPoint, yPoint - yScale * i, xLengh, yScale, xPoint, yScale);
				else
					drawImage(canvas, line_1, xPoint, yPoint - yScale * i, xLengh, yScale, xPoint, yScale);
			}
			// The top tick gets a line_2 band twice yScale tall, reaching from tick i down to tick
			// i-2.
			if (i == yLableArray.length - 1) {
				// 最后一格按两倍高度绘制
				drawImage(canvas, line_2, xPoint, yPoint - yScale * i, xLengh, yScale * 2, xPoint, yScale);
			}
			// 绘制y轴标签
			if (j < viewData.length) {
				// Texts come from viewData, not from yLableArray, so ticks past viewData.length
				// get no text. The top text sits 10 px below its tick instead of 3.
				if (j == viewData.length - 1) {
					canvas.drawText(String.valueOf(viewData[j]), xPoint - 45, yPoint - yScale * i + 10, paint);
				} else {
					canvas.drawText(String.valueOf(viewData[j]), xPoint - 45, yPoint - yScale * i + 3, paint);
				}
			}
		}
		// 绘制x轴标识
		for(int i = 0; xLableArray != null && i < xLableArray.length; i++) {
			// Day labels get a tick reaching 20 px below the axis and are always drawn, whatever
			// labelStep is.
			if(xLableArray[i].endsWith("日")) {
				canvas.drawLine(xPoint + xScale * i, yPoint - 3, xPoint + xScale * i, yPoint + 20, linepaint);
				// Only text after the first 年 is kept. Without 年, indexOf gives -1 and the whole
				// label is drawn.
				int start_index = xLableArray[i].indexOf("年");
				String monthAndDay = xLableArray[i].substring(start_index + 1, xLableArray[i].length());
				canvas.drawText(monthAndDay, xPoint + xScale * i - 30, yPoint + 31, paint);
			}
			else {
				canvas.drawLine(xPoint + xScale * i, yPoint - 3, xPoint + xScale * i, yPoint, linepaint);
				if (i%labelStep == 0) {
					if (xLableArray.length > 10) {
						canvas.drawText(xLableArray[i], xPoint + xScale * i - 5, yPoint + 15, paint);
					} else if(xLableArray.length == 2){
						canvas.drawText(xLableArray[i], xPoint + xScale * i - 15, yPoint + 15, paint);
					} else {
						// With 3 to 10 labels the last two are skipped here, and the last one is
						// drawn below with its own padding.
						if(i < xLableArray.length - 2) {
							canvas.drawText(xLableArray[i], xPoint + xScale * i - 15, yPoint + 15, paint);
						}
					}
				}
				if(i == xLableArray.length - 1){
					// Lists of 2 to 10 use xlable_padding; a single label or more than 10 use
					// xlable_padding_2.
					if (xLableArray.length <= 10 && xLableArray.length > 1) {
						canvas.drawText(xLableArray[i], xPoint + xScale * i - xlable_padding, yPoint + 15, paint);
					} else {
						canvas.drawText(xLableArray[i], xPoint + xScale * i - xlable_padding_2, yPoint + 15, paint);
					}
				}
			}
		}
		// Curves are drawn after the background bands, so they stay on top of them.
		drawCurve(canvas);
		drawLevelName(canvas, paint);
		drawLelveBitmap(canvas);
	}
	
	/**
	 * Each series reads its own CDCommon array and colour[k]. The AQI curve is always drawn, while
	 * the others depend on isPaint.
	 */
	private void drawCurve(Canvas canvas) {
		// 绘制空气质量曲线
		drawAQICurve(canvas);
		// 绘制PM2.5曲线
		drawPollutionCurve(CDCommon.PM25DataArray, canvas, color[0], isPaint.get(0));
		// 绘制PM10曲线
		drawPollutionCurve(CDCommon.PM10DataArray, canvas, color[1], isPaint.get(1));
		// 绘制SO2曲线
		drawPollutionCurve(CDCommon.SO2DataArray, canvas, color[2], isPaint.get(2));
		// 绘制NO2曲线
		drawPollutionCurve(CDCommon.NO2DataArray, canvas, color[3], isPaint.get(3));
		// 绘制CO曲线
		drawPollutionCurve(CDCommon.CODataArray, canvas, color[4], isPaint.get(4));
		// 绘制O3曲线
		drawPollutionCurve(CDCommon.O3DataArray, canvas, color[5], isPaint.get(5));
	}
	
	private void drawAQICurve(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12);
		paint.setStrokeWidth(1);
		
		for (int i = 0; i < CDCommon.AQIDataArray.length; i++) {
			// Only values of 0 or more are plotted. A segment is drawn only when the next value is
			// also present.
			if (CDCommon.AQIDataArray[i] > -1) {
				float ydata = getYDataPoint(CDCommon.AQIDataArray[i]);
				if(ydata >= 0) {
					canvas.drawCircle(xPoint + xScale * i, ydata, 2, paint);
					if(i < CDCommon.AQIDataArray.length - 1) {
						if(CDCommon.AQIDataArray[i + 1] > -1) {
							canvas.drawLine(xPoint + xScale * i, ydata, xPoint + xScale * (i + 1), getYDataPoint(CDCommon.AQIDataArray[i + 1]), paint);
						}
					}
					else {
						// A zero-length line at the last point, beside its circle.
						canvas.drawLine(xPoint + xScale * i, ydata, xPoint + xScale * i, ydata, paint);
					}
				}
			}
		}
	}
	
	// 绘制污染物曲线，数据中 -1 表示空数据
	private void drawPollutionCurve(int[] data, Canvas canvas, int color, boolean isPaint) {
		// data1_i holds the last point before a gap, data2_i the first point after a gap with a
		// following value, and data3_i a lone point between gaps; lines between them bridge the
		// missing values. data1_i starts at 0, so nothing is bridged from it while that slot is
		// empty.
		int data1_i = 0, data2_i = 0, data3_i = 0;
		if(isPaint) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(color);
			paint.setTextSize(12);
			paint.setStrokeWidth(1);
			for (int i = 0; i < data.length; i++) {
				// 遇到空数据，跨过空数据连线
				System.out.println("坐标数据为:"+data[i]);
				// Values below -1 are skipped entirely, so they are neither plotted nor used as
				// gap markers.
				if(data[i] >= -1){
					// a b c d/空
					if(i >= 2 && i < data.length-1){
						if((data[i]!=-1) && (data[i+1] == -1) && (data[i-1]!=-1)){
							// a b/空
							data1_i = i;
							System.out.println("空数据为1:"+data1_i);
						}
						if((data[i-1]==-1)&&(data[i]!=-1)&&(data[i+1]!=-1)){
							// 空/b c
							data2_i = i;
							System.out.println("空数据为2:"+data2_i);
						}
						if((data[i-1]==-1)&&(data[i]!=-1)&&(data[i+1]==-1)){
							// 空/b/空
							data3_i = i;
							System.out.println("空数据为3:"+data3_i);
						}
						float ydata_1 = getYDataPoint(data[data1_i]);
						float ydata_2 = getYDataPoint(data[data2_i]);
						// Example: data [10,20,30,-1,-1,40,50] sets data1_i=2 at i=2 and data2_i=5
						// at i=5, so a line joins index 2 to index 5 across the two gaps. These
						// bridge lines are drawn again on every later iteration.
						if(data1_i < data2_i && data[data1_i] != -1){
							canvas.drawLine(xPoint + xScale * data1_i, ydata_1, xPoint + xScale * data2_i, ydata_2, paint);
						}
						if(data1_i < data3_i && data[data1_i] != -1){
							float ydata_3 = getYDataPoint(data[data3_i]);
							canvas.drawLine(xPoint + xScale * data1_i, ydata_1, xPoint + xScale * data3_i, ydata_3, paint);
						}
					}
					// This plots the point and its segment to the next value, the same way as
					// drawAQICurve.
					if(data[i] > -1) {
						float ydata = getYDataPoint(data[i]);
						if(ydata >= 0) {
							canvas.drawCircle(xPoint + xScale * i, ydata, 2, paint);
							if(i < data.length - 1) {
								if(data[i + 1] > -1) {
									canvas.drawLine(xPoint + xScale * i, ydata, xPoint + xScale * (i + 1), getYDataPoint(data[i + 1]), paint);
								}
							}
							else {
								canvas.drawLine(xPoint + xScale * i, ydata, xPoint + xScale * i, ydata, paint);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each name is centred vertically in band i, between ticks i and i+1. It reuses the caller's
	 * paint and sets its size to 12.
	 */
	private void drawLevelName(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12);
		for (int i = 0; i < levelName.length; i++) {
			// The last name is raised 15 px instead of lowered 3 px.
			if (i == levelName.length - 1) {
				canvas.drawText(levelName[i], xPoint - 40, yPoint - yScale * i - yScale/2 - 15, paint);
			} else {
				canvas.drawText(levelName[i], xPoint - 40, yPoint - yScale * i - yScale/2 + 3, paint);
			}
		}
	}
	
	private void drawLelveBitmap(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12);
		for (int i = 0; i < bitmap.length; i++) {
			if (i < bitmap.length - 1) {
				// Bitmap i fills a 10 px strip left of the axis, between ticks i and i+1.
				drawImage(canvas, bitmap[i], xPoint - 10, yPoint - yScale * (i + 1), 10, yScale, xPoint, yScale);
			} else {
				// The last bitmap is twice yScale tall, with its top at tick length+1.
				drawImage(canvas, bitmap[i], xPoint - 10, yPoint - yScale * (bitmap.length + 1), 10, yScale * 2, xPoint, yScale);
			}
		}
	}
	
	/**
	 * @param canvas
	 * @param blt 绘制的源图片
	 * @param x 绘制到屏幕位置的x坐标
	 * @param y 绘制到屏幕位置的y坐标
	 * @param w 绘制区域的宽度
	 * @param h 绘制区域的高度
	 * @param bx 源图片开始绘制的x坐标 
	 * @param by 源图片开始绘制的y坐标
	 */
	private void drawImage(Canvas canvas, Bitmap blt, float x, float y, float w, float h, float bx, float by){
		Rect src = new Rect(); 
		Rect dst = new Rect();
		src.left = (int)bx;
		src.top = (int)by;
		src.right = (int)(bx+w);
		src.bottom = (int)(by+h);
		dst.left = (int)x;
		dst.top = (int)y; 
		dst.right = (int)(x+w); 
		dst.bottom = (int)(y+h); 
		// A null source rectangle draws the whole bitmap stretched into dst, so w and h set the
		// drawn size.
		canvas.drawBitmap(blt, null, dst, null);
	}
	
	/**
	 * Takes 10 px off the length, rounds it down to a multiple of num and divides, so the step is
	 * a whole number. Example: num 7 and length 365 give 355, then 350, then 50. A num or length
	 * of 0 or less gives 0.
	 */
	private float getScale(int num, float length) {
		int spare = 10;
		float scale = 0;
		if (num > 0 && length > 0) {
			length = length - spare;
			scale = (length - length % num) / num;
		}
		return scale;
	}
	
	/**
	 * Needs at least two y labels and a nonzero yLableArray[1], which is used as the value step of
	 * the lower bands.
	 */
	private float getYDataPoint(int data) {
		float y = 0;
		double yScale_db = (double) yScale;
		double pxSize = yLableArray[1] / yScale_db;
		float pxSize_int = 1;
		if (pxSize > 1)
			pxSize_int = (float) pxSize;
		// 整数除法取整格数，余数单独按像素换算
		float temp_1 = yPoint - 200 / yLableArray[1] * yScale;
		float temp_2 = temp_1 - (float) 100 / (100 / yScale);
		float temp_3 = temp_2 - (float) 200 / (200 / yScale);
		// last is the part of the value beyond whole steps. It is subtracted as extra pixels in
		// every branch.
		float last = (float) (data % yLableArray[1]);
		// Example: step 50, yScale 40, data 120 gives pxSize 1.25, two whole bands for 80 px, and
		// 20 / 1.25 = 16 px, so y = yPoint - 96.
		if (data <= 200) {
			y = yPoint - data / yLableArray[1] * yScale - last
					/ pxSize_int;
		} else if (data > 200 && data <= 300) {
			float temp_yScale = 100 / yScale;
			y = temp_1 - (float) (data - 200) / temp_yScale
					- last
					/ ((float) yLableArray[1] / temp_yScale);
		} else if (data > 300 && data <= 500) {
			float temp_yScale = 200 / yScale;
			y = temp_2 - (float) (data - 300) / temp_yScale
					- last
					/ ((float) yLableArray[1] / temp_yScale);
		} else if (data > 500 && data <= 1000) {
			float temp_yScale = 500 / yScale;
			y = temp_3 - (float) (data - 500) / temp_yScale
					- last
					/ ((float) yLableArray[1] / temp_yScale);
		}
		// Values above 1000 match no branch and return 0, the top edge.
		return y;
	}
}
