/*
 * Sets up achartengine line and bar charts from lists of timed readings. Each public init method
 * does the same few things: it adds one new XYSeries to the shared dataset and one matching
 * XYSeriesRenderer to the shared multi-series renderer, and applies a common transparent style
 * with no legend and no panning. When the list is not empty, it then turns each entry into an (x,
 * y) point. The intraday methods turn "H:mm" strings into fractional hours and set the X range to
 * the hours covered; the month and year methods read the time string itself as the X number, and
 * the total method uses each entry's position. Each Y axis starts at 0 and ends 20% above a
 * maximum from GetListMax, and the bar methods switch from KWh to MWh at 1000. The dataset and
 * renderer given to the constructor are the ones changed, so every init call adds to the caller's
 * objects instead of replacing what is already there.
 */
package com.torviren.util;

import android.graphics.Color;
import android.graphics.Paint;

import com.torviren.entity.EnergyGraph;
import com.torviren.entity.PowerStationInfoGraph;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Chart {
	/**
	 * The only constructor replaces this with the caller's dataset, so every series added by the
	 * init methods ends up in the caller's object.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();//数据集容器
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer(); //图表渲染器
	/**
	 * Points to the series made by the most recent init call; each init method sets it again
	 * before filling it.
	 */
	private XYSeries mCurrentSeries;//单条线的数据
	private XYSeriesRenderer mCurrentRenderer;
	//初始化
	public Chart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		// Keeps the caller's dataset and renderer by reference and drops the objects made by the
		// field initializers, so whatever draws them later sees each series and setting the init
		// methods add.
		mDataset = dataset;
		mRenderer = renderer;
	}
	//功率曲线图
	public void initChart(List<PowerStationInfoGraph> listall) {
		// Each call adds a new, unnamed series rather than replacing earlier ones, so calling two
		// init methods on one Chart leaves two series and two series renderers in place.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();//这里是单条曲线的样式
		// An alpha of 180 out of 255 gives a partly see-through white line with the same fill
		// under it, so the grid behind stays visible through the filled area.
		renderer.setColor(Color.argb(180,255, 255, 255));
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setLineWidth(3F);//线条宽度
		// achartengine pairs series renderers with series by position, so this add must follow the
		// addSeries call above for the new line to get this style.
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setShowGrid(true);// 表格是否显示
		mRenderer.setAxesColor(Color.BLACK);
		// An alpha of 0 makes the margin area fully transparent whatever the RGB part is.
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
		mRenderer.setShowLegend(false);//不显示图例
		// Panning and, on the next line, zooming are turned off on both axes, so the fixed axis
		// ranges set below stay as they are.
		mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setLabelsTextSize(35);
		mRenderer.setInScroll(true);
		mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
		// The margins are in achartengine's order of top, left, bottom, right; the wide left
		// margin leaves room for the right-aligned Y labels and the Y title.
		mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
		mCurrentRenderer = renderer;
		// With an empty list only the styling is applied: the series stays empty and no axis
		// range, title or X label is set.
		if (listall.size() > 0) {
			String data[] = new String[listall.size()];
			String time[] = new String[listall.size()];
			for (int i = 0; i < listall.size(); i++) {
				// Values go through String here and are parsed back to double below, so a value
				// whose text form Double.parseDouble rejects ends the call with
				// NumberFormatException.
				data[i] = String.valueOf(listall.get(i).getPower());
				time[i] = listall.get(i).getTime();
			}
			// 横坐标是时间，纵坐标是功率
			double[][] xyValues = new double[time.length][2];
			double[] xValue = new double[time.length];
			for (int j = 0; j < time.length; j++) {
				// Times must contain a colon. The minutes become a fraction of an hour, so "13:45"
				// gives 13 + 45/60 = 13.75, which falls between the whole-hour ticks. A string
				// with no ":" makes s[1] throw ArrayIndexOutOfBoundsException.
				String[] s = time[j].split(":");
				double xdata = Double.parseDouble(s[1]) / 60;
				// Writes each hour part to standard output; this has no effect on the chart.
				System.out.println(s[0]);
				xdata = Double.parseDouble(s[0]) + xdata;
				xValue[j] = xdata;
			}
			double[] yValue = new double[data.length];
			for (int s = 0; s < data.length; s++) {
				yValue[s] = Double.parseDouble(data[s]);
			}
			// 设置坐标点
			for (int m = 0; m < xValue.length; m++) {
				xyValues[m][0] = xValue[m];
				xyValues[m][1] = yValue[m];
			}
			// The series was only just created, so this clear just makes sure the points added at
			// the end are the only ones it holds.
			mCurrentSeries.clear();
			String[] xS;
			// The X range comes from the whole hours of the first and last entries. A first time
			// of "06:10" and a last of "18:45" give startx 6 and endx 19, so the last point at
			// 18.75 still fits. A last hour of 0 is taken as midnight at the end of the day and
			// gives 24.
			int startx = Integer.parseInt(listall.get(0).getTime().split(":")[0]);
			int endx;
			if( Integer.parseInt(listall.get(listall.size()-1).getTime().split(":")[0])==0){
				endx =24;
			}else{
				endx = Integer.parseInt(listall.get(listall.size()-1).getTime().split(":")[0]) + 1;
			}
			// Holds one label per hour from startx up to endx - 1. If the last hour is below the
			// first and is not 0, the size is negative and NegativeArraySizeException is thrown,
			// so the entries must run forward within one day.
			xS = new String[endx - startx];
			for (int g = 0; g < xS.length; g++) {
				xS[g] = (startx + g) + ":00";
			}
			// 用double类型设置坐标轴主要用于x轴
			mRenderer.setXAxisMin(startx);
			mRenderer.setXAxisMax(endx);
			mRenderer.setYAxisMin(0);
			// Gives 20% headroom above the value GetListMax.CalculationMax returns for the list,
			// so a maximum of 50 gives an axis top of 60 and the highest point sits below the
			// frame.
			mRenderer.setYAxisMax(new GetListMax().CalculationMax(listall)*1.2);
			mRenderer.setYTitle("Power[kW]");
			mRenderer.setAxisTitleTextSize(30);
			// Adds fixed text labels every three hours at 0, 3, ..., 21, eight in all, at the same
			// hours whatever startx and endx are.
			for (int a = 0; a < 24; a = a + 3) {
				mRenderer.addXTextLabel(a, a + ":00");
			}
			// Asks for zero automatic X labels, so only the three-hourly text labels above appear
			// on the X axis.
			mRenderer.setXLabels(0);
			// Passes each (fractional hour, value) pair to the series that was added to the shared
			// dataset at the start of the call.
			for (int m = 0; m < xyValues.length; m++) {// 表坐标点
				double x = xyValues[m][0];
				double y = xyValues[m][1];
				mCurrentSeries.add(x, y);
			}
		}
	}
	//日发电量图表
	public void initDayEnergyChart(List<EnergyGraph> listall) {
		// Uses the same intraday layout as initChart but takes EnergyGraph entries and shows KWh;
		// the Y top comes from GetListMax.CalculationMaxEnergy, and zoom is left as it was set
		// before.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();//这里是单条曲线的样式
		renderer.setColor(Color.argb(180,255, 255, 255));
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setLineWidth(3F);//线条宽度
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setShowGrid(true);// 表格是否显示
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
		mRenderer.setShowLegend(false);//不显示图例
		mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
		mRenderer.setLabelsTextSize(35);
		mRenderer.setInScroll(true);
		mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
		mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
		mCurrentRenderer = renderer;
		// Every step inside needs at least one entry, because the axis range reads the first and
		// last items of the list.
		if (listall.size() > 0) {
			String data[] = new String[listall.size()];
			String time[] = new String[listall.size()];
			for (int i = 0; i < listall.size(); i++) {
				data[i] = String.valueOf(listall.get(i).getPower());
				time[i] = listall.get(i).getTime();
			}
			// 横坐标是时间，纵坐标是发电量
			double[][] xyValues = new double[time.length][2];
			double[] xValue = new double[time.length];
			for (int j = 0; j < time.length; j++) {
				String[] s = time[j].split(":");
				// "08:30" gives x 8.5. Splitting "08:30:15" still uses only the hour and minute
				// parts, because only s[0] and s[1] are read.
				double xdata = Double.parseDouble(s[1]) / 60;
				System.out.println(s[0]);
				xdata = Double.parseDouble(s[0]) + xdata;
				xValue[j] = xdata;
			}
			double[] yValue = new double[data.length];
			for (int s = 0; s < data.length; s++) {
				yValue[s] = Double.parseDouble(data[s]);
			}
			// 设置坐标点
			for (int m = 0; m < xValue.length; m++) {
				xyValues[m][0] = xValue[m];
				xyValues[m][1] = yValue[m];
			}
			mCurrentSeries.clear();
			String[] xS;
			// A single entry at "09:20" gives a range of 9 to 10, while a single entry whose hour
			// is 0 gives 0 to 24 because of the midnight rule.
			int startx = Integer.parseInt(listall.get(0).getTime().split(":")[0]);
			int endx;
			if( Integer.parseInt(listall.get(listall.size()-1).getTime().split(":")[0])==0){
				endx =24;
			}else{
				endx = Integer.parseInt(listall.get(listall.size()-1).getTime().split(":")[0]) + 1;
			}
			xS = new String[endx - startx];
			for (int g = 0; g < xS.length; g++) {
				xS[g] = (startx + g) + ":00";
			}
			// 用double类型设置坐标轴主要用于x轴
			mRenderer.setXAxisMin(startx);
			mRenderer.setXAxisMax(endx);
			mRenderer.setYAxisMin(0);
			// Values are plotted unscaled, and the axis top is 1.2 times the helper's maximum, so
			// a maximum of 250 gives 300.
			mRenderer.setYAxisMax(new GetListMax().CalculationMaxEnergy(listall)*1.2);
			mRenderer.setYTitle("KWh");
			mRenderer.setAxisTitleTextSize(30);
			for (int a = 0; a < 24; a = a + 3) {
				mRenderer.addXTextLabel(a, a + ":00");
			}
			// Turns off numeric X labels, which leaves only the eight three-hourly text labels on
			// the axis.
			mRenderer.setXLabels(0);
			for (int m = 0; m < xyValues.length; m++) {// 表坐标点
				double x = xyValues[m][0];
				double y = xyValues[m][1];
				mCurrentSeries.add(x, y);
			}
		}
	}
	//E总图表
	public void initEchart(List<EnergyGraph> listall) {
		// An intraday chart that plots every value divided by 1000 under an MWh title, so an entry
		// of 2500 shows as 2.5.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();//这里是单条曲线的样式
		renderer.setColor(Color.argb(180,255, 255, 255));
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setLineWidth(3F);//线条宽度
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setShowGrid(true);// 表格是否显示
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
		mRenderer.setShowLegend(false);//不显示图例
		mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
		mRenderer.setLabelsTextSize(35);
		mRenderer.setInScroll(true);
		mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
		mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
		mCurrentRenderer = renderer;
		if (listall.size() > 0) {
			String data[] = new String[listall.size()];
			String time[] = new String[listall.size()];
			for (int i = 0; i < listall.size(); i++) {
				// The double literal 1000.0 forces floating-point division, so 750 becomes 0.75
				// even if getPower returns an integer type.
				data[i] = String.valueOf(listall.get(i).getPower()/1000.0);
				time[i] = listall.get(i).getTime();
			}
			// 横坐标是时间，纵坐标是发电量
			double[][] xyValues = new double[time.length][2];
			double[] xValue = new double[time.length];
			for (int j = 0; j < time.length; j++) {
				String[] s = time[j].split(":");
				// Turns the time into fractional hours in the same way as the other intraday
				// charts, so "14:30" gives x 14.5.
				double xdata = Double.parseDouble(s[1]) / 60;
				System.out.println(s[0]);
				xdata = Double.parseDouble(s[0]) + xdata;
				xValue[j] = xdata;
			}
			double[] yValue = new double[data.length];
			for (int s = 0; s < data.length; s++) {
				yValue[s] = Double.parseDouble(data[s]);
			}
			// 设置坐标点
			for (int m = 0; m < xValue.length; m++) {
				xyValues[m][0] = xValue[m];
				xyValues[m][1] = yValue[m];
			}
			mCurrentSeries.clear();
			String[] xS;
			// A last entry whose hour is 0 stretches the axis to 24; otherwise the axis ends one
			// hour after the last entry's hour.
			int startx = Integer.parseInt(listall.get(0).getTime().split(":")[0]);
			int endx;
			if( Integer.parseInt(listall.get(listall.size()-1).getTime().split(":")[0])==0){
				endx =24;
			}else{
				endx = Integer.parseInt(listall.get(listall.size()-1).getTime().split(":")[0]) + 1;
			}
			xS = new String[endx - startx];
			for (int g = 0; g < xS.length; g++) {
				xS[g] = (startx + g) + ":00";
			}
			// 用double类型设置坐标轴主要用于x轴
			mRenderer.setXAxisMin(startx);
			mRenderer.setXAxisMax(endx);
			mRenderer.setYAxisMin(0);
			// The axis top is scaled the same way as the points, maximum / 1000 * 1.2, so a
			// maximum of 2500 gives 3.0 while the tallest point sits at 2.5.
			mRenderer.setYAxisMax(new GetListMax().CalculationMaxEnergy(listall)/1000.0*1.2);
			mRenderer.setYTitle("MWh");
			mRenderer.setAxisTitleTextSize(30);
			for (int a = 0; a < 24; a = a + 3) {
				mRenderer.addXTextLabel(a, a + ":00");
			}
			// Only the text labels at 0, 3, ..., 21 stay visible on the X axis.
			mRenderer.setXLabels(0);
			for (int m = 0; m < xyValues.length; m++) {// 表坐标点
				double x = xyValues[m][0];
				double y = xyValues[m][1];
				mCurrentSeries.add(x, y);
			}
		}
	}
	//电压图表
	public void initVChart(List<EnergyGraph> list) {
		// The size check keeps get(0) from running on an empty list; this line only prints the
		// first time string with a marker suffix to standard output.
		if (list.size() > 0) System.out.println(list.get(0).getTime()+"timedemo");
		// A voltage chart with a "V" title: values are plotted as given, and the Y top uses
		// CalculationMaxEnergy like the energy charts.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();//这里是单条曲线的样式
		renderer.setColor(Color.argb(180,255, 255, 255));
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setLineWidth(3F);//线条宽度
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setShowGrid(true);// 表格是否显示
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
		mRenderer.setShowLegend(false);//不显示图例
		mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
		mRenderer.setLabelsTextSize(35);
		mRenderer.setInScroll(true);
		mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
		mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
		mCurrentRenderer = renderer;
		if (list.size() > 0) {
			String data[] = new String[list.size()];
			String time[] = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				data[i] = String.valueOf(list.get(i).getPower());
				time[i] = list.get(i).getTime();
			}
			// 横坐标是时间，纵坐标是电压
			double[][] xyValues = new double[time.length][2];
			double[] xValue = new double[time.length];
			for (int j = 0; j < time.length; j++) {
				String[] s = time[j].split(":");
				// "07:06" gives 7 + 6/60 = 7.1 as x.
				double xdata = Double.parseDouble(s[1]) / 60;
				System.out.println(s[0]);
				xdata = Double.parseDouble(s[0]) + xdata;
				xValue[j] = xdata;
			}
			double[] yValue = new double[data.length];
			for (int s = 0; s < data.length; s++) {
				yValue[s] = Double.parseDouble(data[s]);
			}
			// 设置坐标点
			for (int m = 0; m < xValue.length; m++) {
				xyValues[m][0] = xValue[m];
				xyValues[m][1] = yValue[m];
			}
			mCurrentSeries.clear();
			String[] xS;
			// Uses the same range rules as the other intraday charts, so entries from "04:00" to
			// "20:10" give an X axis from 4 to 21.
			int startx = Integer.parseInt(list.get(0).getTime().split(":")[0]);
			int endx;
			if( Integer.parseInt(list.get(list.size()-1).getTime().split(":")[0])==0){
				endx =24;
			}else{
				endx = Integer.parseInt(list.get(list.size()-1).getTime().split(":")[0]) + 1;
			}
			xS = new String[endx - startx];
			for (int g = 0; g < xS.length; g++) {
				xS[g] = (startx + g) + ":00";
			}
			// 用double类型设置坐标轴主要用于x轴
			mRenderer.setXAxisMin(startx);
			mRenderer.setXAxisMax(endx);
			// The Y axis starts at 0 even when all readings lie well above it, so the line sits in
			// the upper part of the plot.
			mRenderer.setYAxisMin(0);
			mRenderer.setYAxisMax(new GetListMax().CalculationMaxEnergy(list)*1.2);
			mRenderer.setYTitle("V");
			mRenderer.setAxisTitleTextSize(30);
			for (int a = 0; a < 24; a = a + 3) {
				mRenderer.addXTextLabel(a, a + ":00");
			}
			mRenderer.setXLabels(0);
			for (int m = 0; m < xyValues.length; m++) {// 表坐标点
				double x = xyValues[m][0];
				double y = xyValues[m][1];
				mCurrentSeries.add(x, y);
			}
		}
	}
	//电流图表
	public void initIChart(List<EnergyGraph> list) {
		// Prints the first entry's time only when one exists, before any chart state is touched.
		if (list.size() > 0) System.out.println(list.get(0).getTime()+"timedemo");
		// A current chart with an "A" title that builds its points the same way as initVChart; pan
		// is turned off, but zoom keeps whatever the renderer had before.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();//这里是单条曲线的样式
		renderer.setColor(Color.argb(180,255, 255, 255));
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setLineWidth(3F);//线条宽度
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setShowGrid(true);// 表格是否显示
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
		mRenderer.setShowLegend(false);//不显示图例
		mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
		mRenderer.setLabelsTextSize(35);
		mRenderer.setInScroll(true);
		mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
		mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
		mCurrentRenderer = renderer;
		if (list.size() > 0) {
			String data[] = new String[list.size()];
			String time[] = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				data[i] = String.valueOf(list.get(i).getPower());
				time[i] = list.get(i).getTime();
			}
			// 横坐标是时间，纵坐标是电流
			double[][] xyValues = new double[time.length][2];
			double[] xValue = new double[time.length];
			for (int j = 0; j < time.length; j++) {
				// An "H:mm" time becomes H + mm/60, so "10:15" gives 10.25.
				String[] s = time[j].split(":");
				double xdata = Double.parseDouble(s[1]) / 60;
				System.out.println(s[0]);
				xdata = Double.parseDouble(s[0]) + xdata;
				xValue[j] = xdata;
			}
			double[] yValue = new double[data.length];
			for (int s = 0; s < data.length; s++) {
				yValue[s] = Double.parseDouble(data[s]);
			}
			// 设置坐标点
			for (int m = 0; m < xValue.length; m++) {
				xyValues[m][0] = xValue[m];
				xyValues[m][1] = yValue[m];
			}
			mCurrentSeries.clear();
			String[] xS;
			int startx = Integer.parseInt(list.get(0).getTime().split(":")[0]);
			int endx;
			if( Integer.parseInt(list.get(list.size()-1).getTime().split(":")[0])==0){
				endx =24;
			}else{
				endx = Integer.parseInt(list.get(list.size()-1).getTime().split(":")[0]) + 1;
			}
			xS = new String[endx - startx];
			for (int g = 0; g < xS.length; g++) {
				xS[g] = (startx + g) + ":00";
			}
			// 用double类型设置坐标轴主要用于x轴
			mRenderer.setXAxisMin(startx);
			mRenderer.setXAxisMax(endx);
			mRenderer.setYAxisMin(0);
			// The Y top is 1.2 times the helper's maximum, so 8 gives 9.6.
			mRenderer.setYAxisMax(new GetListMax().CalculationMaxEnergy(list)*1.2);
			mRenderer.setYTitle("A");
			mRenderer.setAxisTitleTextSize(30);
			for (int a = 0; a < 24; a = a + 3) {
				mRenderer.addXTextLabel(a, a + ":00");
			}
			mRenderer.setXLabels(0);
			for (int m = 0; m < xyValues.length; m++) {// 表坐标点
				double x = xyValues[m][0];
				double y = xyValues[m][1];
				mCurrentSeries.add(x, y);
			}
		}
	}
	//功率图表
	public void initPChart(List<EnergyGraph> list) {
		// A power chart with a "kW" title. Unlike initChart, it takes EnergyGraph entries, gets
		// its top from CalculationMaxEnergy and does not turn off zoom.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();//这里是单条曲线的样式
		renderer.setColor(Color.argb(180,255, 255, 255));
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setLineWidth(3F);//线条宽度
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setShowGrid(true);// 表格是否显示
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
		mRenderer.setShowLegend(false);//不显示图例
		mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
		mRenderer.setLabelsTextSize(35);
		mRenderer.setInScroll(true);
		mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
		mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
		mCurrentRenderer = renderer;
		// No axis range or X label is set unless at least one entry exists.
		if (list.size() > 0) {
			String data[] = new String[list.size()];
			String time[] = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				data[i] = String.valueOf(list.get(i).getPower());
				time[i] = list.get(i).getTime();
			}
			// 横坐标是时间，纵坐标是功率
			double[][] xyValues = new double[time.length][2];
			double[] xValue = new double[time.length];
			for (int j = 0; j < time.length; j++) {
				String[] s = time[j].split(":");
				double xdata = Double.parseDouble(s[1]) / 60;
				System.out.println(s[0]);
				xdata = Double.parseDouble(s[0]) + xdata;
				xValue[j] = xdata;
			}
			double[] yValue = new double[data.length];
			for (int s = 0; s < data.length; s++) {
				yValue[s] = Double.parseDouble(data[s]);
			}
			// 设置坐标点
			for (int m = 0; m < xValue.length; m++) {
				xyValues[m][0] = xValue[m];
				xyValues[m][1] = yValue[m];
			}
			mCurrentSeries.clear();
			String[] xS;
			// Entries from "05:00" to "17:30" give startx 5 and endx 18.
			int startx = Integer.parseInt(list.get(0).getTime().split(":")[0]);
			int endx;
			if( Integer.parseInt(list.get(list.size()-1).getTime().split(":")[0])==0){
				endx =24;
			}else{
				endx = Integer.parseInt(list.get(list.size()-1).getTime().split(":")[0]) + 1;
			}
			xS = new String[endx - startx];
			for (int g = 0; g < xS.length; g++) {
				xS[g] = (startx + g) + ":00";
			}
			// 用double类型设置坐标轴主要用于x轴
			mRenderer.setXAxisMin(startx);
			mRenderer.setXAxisMax(endx);
			mRenderer.setYAxisMin(0);
			// With a helper maximum of 40, the axis runs from 0 to 48.
			mRenderer.setYAxisMax(new GetListMax().CalculationMaxEnergy(list)*1.2);
			mRenderer.setYTitle("kW");
			mRenderer.setAxisTitleTextSize(30);
			for (int a = 0; a < 24; a = a + 3) {
				mRenderer.addXTextLabel(a, a + ":00");
			}
			mRenderer.setXLabels(0);
			for (int m = 0; m < xyValues.length; m++) {// 表坐标点
				double x = xyValues[m][0];
				double y = xyValues[m][1];
				mCurrentSeries.add(x, y);
			}
		}
	}
	//频率图表
	public void initFChart(List<EnergyGraph> list) {
		// A frequency chart with an "HZ" title. Because Y still starts at 0, the axis runs from 0
		// to 1.2 times the helper's maximum, so a maximum of 50 gives 0 to 60.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();//这里是单条曲线的样式
		renderer.setColor(Color.argb(180,255, 255, 255));
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setLineWidth(3F);//线条宽度
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setShowGrid(true);// 表格是否显示
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
		mRenderer.setShowLegend(false);//不显示图例
		mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
		mRenderer.setLabelsTextSize(35);
		mRenderer.setInScroll(true);
		mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
		mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
		mCurrentRenderer = renderer;
		if (list.size() > 0) {
			String data[] = new String[list.size()];
			String time[] = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				data[i] = String.valueOf(list.get(i).getPower());
				time[i] = list.get(i).getTime();
			}
			// 横坐标是时间，纵坐标是频率
			double[][] xyValues = new double[time.length][2];
			double[] xValue = new double[time.length];
			for (int j = 0; j < time.length; j++) {
				String[] s = time[j].split(":");
				// A minute part of "00" adds nothing, so on-the-hour readings fall exactly on
				// whole-hour x values.
				double xdata = Double.parseDouble(s[1]) / 60;
				System.out.println(s[0]);
				xdata = Double.parseDouble(s[0]) + xdata;
				xValue[j] = xdata;
			}
			double[] yValue = new double[data.length];
			for (int s = 0; s < data.length; s++) {
				yValue[s] = Double.parseDouble(data[s]);
			}
			// 设置坐标点
			for (int m = 0; m < xValue.length; m++) {
				xyValues[m][0] = xValue[m];
				xyValues[m][1] = yValue[m];
			}
			mCurrentSeries.clear();
			String[] xS;
			// Like the other intraday charts, this reads only the hour fields of the first and
			// last list entries, so the list's order sets the range.
			int startx = Integer.parseInt(list.get(0).getTime().split(":")[0]);
			int endx;
			if( Integer.parseInt(list.get(list.size()-1).getTime().split(":")[0])==0){
				endx =24;
			}else{
				endx = Integer.parseInt(list.get(list.size()-1).getTime().split(":")[0]) + 1;
			}
			xS = new String[endx - startx];
			for (int g = 0; g < xS.length; g++) {
				xS[g] = (startx + g) + ":00";
			}
			// 用double类型设置坐标轴主要用于x轴
			mRenderer.setXAxisMin(startx);
			mRenderer.setXAxisMax(endx);
			mRenderer.setYAxisMin(0);
			mRenderer.setYAxisMax(new GetListMax().CalculationMaxEnergy(list)*1.2);
			mRenderer.setYTitle("HZ");
			mRenderer.setAxisTitleTextSize(30);
			for (int a = 0; a < 24; a = a + 3) {
				mRenderer.addXTextLabel(a, a + ":00");
			}
			mRenderer.setXLabels(0);
			for (int m = 0; m < xyValues.length; m++) {// 表坐标点
				double x = xyValues[m][0];
				double y = xyValues[m][1];
				mCurrentSeries.add(x, y);
			}
		}
	}
	//温度图表
	public void initTChart(List<EnergyGraph> listall) {
		// Prints the first time with a marker suffix only when the list is not empty, so get(0) is
		// never called on an empty list.
		if (listall.size() > 0) System.out.println(listall.get(0).getTime()+"timedemo");
		// A temperature chart with a "℃" title. It builds its points and range like the other
		// intraday charts, with Y fixed to start at 0.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();//这里是单条曲线的样式
		renderer.setColor(Color.argb(180,255, 255, 255));
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setLineWidth(3F);//线条宽度
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setShowGrid(true);// 表格是否显示
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
		mRenderer.setShowLegend(false);//不显示图例
		mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
		mRenderer.setLabelsTextSize(35);
		mRenderer.setInScroll(true);
		mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
		mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
		mCurrentRenderer = renderer;
		if (listall.size() > 0) {
			String data[] = new String[listall.size()];
			String time[] = new String[listall.size()];
			for (int i = 0; i < listall.size(); i++) {
				data[i] = String.valueOf(listall.get(i).getPower());
				time[i] = listall.get(i).getTime();
			}
			// 横坐标是时间，纵坐标是温度
			double[][] xyValues = new double[time.length][2];
			double[] xValue = new double[time.length];
			for (int j = 0; j < time.length; j++) {
				String[] s = time[j].split(":");
				// "22:30" gives x 22.5; the minutes are divided by 60 before the hour is added.
				double xdata = Double.parseDouble(s[1]) / 60;
				System.out.println(s[0]);
				xdata = Double.parseDouble(s[0]) + xdata;
				xValue[j] = xdata;
			}
			double[] yValue = new double[data.length];
			for (int s = 0; s < data.length; s++) {
				yValue[s] = Double.parseDouble(data[s]);
			}
			// 设置坐标点
			for (int m = 0; m < xValue.length; m++) {
				xyValues[m][0] = xValue[m];
				xyValues[m][1] = yValue[m];
			}
			mCurrentSeries.clear();
			String[] xS;
			int startx = Integer.parseInt(listall.get(0).getTime().split(":")[0]);
			int endx;
			if( Integer.parseInt(listall.get(listall.size()-1).getTime().split(":")[0])==0){
				endx =24;
			}else{
				endx = Integer.parseInt(listall.get(listall.size()-1).getTime().split(":")[0]) + 1;
			}
			xS = new String[endx - startx];
			for (int g = 0; g < xS.length; g++) {
				xS[g] = (startx + g) + ":00";
			}
			// 用double类型设置坐标轴主要用于x轴
			mRenderer.setXAxisMin(startx);
			mRenderer.setXAxisMax(endx);
			mRenderer.setYAxisMin(0);
			// A helper maximum of 35 gives an axis top of 42.
			mRenderer.setYAxisMax(new GetListMax().CalculationMaxEnergy(listall)*1.2);
			mRenderer.setYTitle("℃");
			mRenderer.setAxisTitleTextSize(30);
			for (int a = 0; a < 24; a = a + 3) {
				mRenderer.addXTextLabel(a, a + ":00");
			}
			mRenderer.setXLabels(0);
			for (int m = 0; m < xyValues.length; m++) {// 表坐标点
				double x = xyValues[m][0];
				double y = xyValues[m][1];
				mCurrentSeries.add(x, y);
			}
		}
	}
	//月柱状图图表
	public void initMonthBarChart(List<EnergyGraph> list) {
		// A month bar chart. X values are the entries' time strings read as plain numbers, so "15"
		// becomes x 15.0, and a time such as "H:mm" would throw NumberFormatException here.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;
		//单条线的样式
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.argb(180,255, 255, 255));
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setLineWidth(3F);//线条宽度
		mRenderer.addSeriesRenderer(renderer);
		// The grid is turned off here, unlike in the intraday charts.
		mRenderer.setShowGrid(false);// 表格是否显示
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
		mRenderer.setShowLegend(false);//不显示图例
		mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
		mRenderer.setLabelsTextSize(35);
		mRenderer.setInScroll(true);
		
		// Sets the gap between bars as a fraction of bar width, half a bar here; it only matters
		// when the caller draws the data as bars.
		mRenderer.setBarSpacing(0.5);
		mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
		mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
		mCurrentRenderer = renderer;
		// An empty list leaves the series empty and the axes untouched.
		if (list.size() > 0) {
			String data[] = new String[list.size()];
			String time[] = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				data[i] = String.valueOf(list.get(i).getPower());//功率数组值
				time[i] = list.get(i).getTime();//功率对应时间数组
			}
			// 横坐标是时间，纵坐标是发电量
			double[][] xyValues = new double[time.length][2];
			double[] xValue = new double[time.length];
			//X轴坐标
			for (int j = 0; j < time.length; j++) {
				xValue[j] =Double.parseDouble(time[j]);
			}
			double[] yValue = new double[data.length];
			mCurrentSeries.clear();
			
			// 用double类型设置坐标轴主要用于x轴
			mRenderer.setXAxisMin(0);//X轴单位刻度
			// X runs from 0 to the entry count, so 30 entries give 0 to 30. No text labels are
			// added and setXLabels is not called, so the renderer's X label settings stay as they
			// were.
			mRenderer.setXAxisMax(time.length);
			mRenderer.setYAxisMin(0);
			// The unit depends on the helper's maximum. At 1000 or more, the values and the axis
			// switch to MWh by dividing by 1000; below that, they stay in KWh. So 1234 gives bars
			// in MWh, while 999 keeps KWh.
			double maxy=new GetListMax().CalculationMaxEnergy(list);
			if(maxy>=1000){//大于1000就是MWh
			for (int s = 0; s < data.length; s++) {
				yValue[s] = Double.parseDouble(data[s])/1000;
			}
			// 1234 * 1.2 / 1000 = 1.4808 is formatted as "1.48" and parsed back. Locale.US fixes
			// the decimal sign as ".", which Double.parseDouble needs on devices whose locale uses
			// a comma.
			mRenderer.setYAxisMax(Double.parseDouble(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format( maxy*1.2/1000)));
			mRenderer.setYTitle("MWh");
			mRenderer.setAxisTitleTextSize(30);
			}else{//否则是KWh
				for (int s = 0; s < data.length; s++) {
					yValue[s] = Double.parseDouble(data[s]);
				}
				// Below 1000 the top is not rounded, so 800 gives 960.
				mRenderer.setYAxisMax(maxy*1.2);
				mRenderer.setYTitle("KWh");
				mRenderer.setAxisTitleTextSize(30);
			}
			//设置坐标点
			for (int m = 0; m < xValue.length; m++) {
				xyValues[m][0] = xValue[m];
				xyValues[m][1] = yValue[m];
			}
			// Adds the points in list order, each at the X number read from its time string.
			for (int m = 0; m < xyValues.length; m++) {// 表坐标点
				double x = xyValues[m][0];
				double y = xyValues[m][1];
				mCurrentSeries.add(x, y);
			}
		}
	}
	// 年柱状图图表
	public void initYearBarChart(List<EnergyGraph> list) {
		// A year bar chart. Like the month chart it reads X from the time strings, but its X axis
		// is fixed at 0 to 12.5 with 12 labels whatever the entry count, and the grid flag is left
		// as set before.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;
		mCurrentSeries.clear();
		//单条线的样式
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.argb(180,255, 255, 255));
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setLineWidth(3F);//线条宽度
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
		mRenderer.setShowLegend(false);//不显示图例
		mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
		mRenderer.setLabelsTextSize(35);
		mRenderer.setInScroll(true);
		mRenderer.setBarSpacing(0.5);
		
		mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
		mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
		mCurrentRenderer = renderer;
		if (list.size() > 0) {
			String data[] = new String[list.size()];
			String time[] = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				data[i] = String.valueOf(list.get(i).getPower());//功率数组值
				time[i] = list.get(i).getTime();//功率对应时间数组
			}
			// 横坐标是时间，纵坐标是发电量
			double[][] xyValues = new double[time.length][2];
			double[] xValue = new double[time.length];	//X轴坐标
			for (int j = 0; j < time.length; j++) {
				// Each time string is read as the X number, so "3" puts the bar at 3.0, inside the
				// 0 to 12.5 range.
				xValue[j] =Double.parseDouble(time[j]);
			}
			double[] yValue = new double[data.length];
			mCurrentSeries.clear();
			mRenderer.setXAxisMin(0);//X轴单位刻度
			// The extra half unit past 12 leaves room on the right for a bar centred at x 12.
			mRenderer.setXAxisMax(12+0.5);
			// Asks achartengine for about 12 automatic X labels across the range.
			mRenderer.setXLabels(12);
			
			mRenderer.setYAxisMin(0);
			double maxy=new GetListMax().CalculationMaxEnergy(list);
			// Uses the same unit switch as the month chart: a helper maximum of 5000 plots values
			// divided by 1000 in MWh.
			if(maxy>=1000){//大于1000就是MWh
			for (int s = 0; s < data.length; s++) {
				yValue[s] = Double.parseDouble(data[s])/1000;//此处是讲Kwh单位小单位转为大单位
			}
			// 5000 * 1.2 / 1000 = 6.0 is formatted as "6.00" and parsed back as 6.0.
			mRenderer.setYAxisMax(Double.parseDouble(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format( maxy*1.2/1000)));
			mRenderer.setYTitle("MWh");
			mRenderer.setAxisTitleTextSize(30);
			}else{//否则是KWh
				for (int s = 0; s < data.length; s++) {
					yValue[s] = Double.parseDouble(data[s]);
				}
				// In the KWh case the top is left unrounded, so 600 gives 720.
				mRenderer.setYAxisMax(maxy*1.2);
				mRenderer.setYTitle("KWh");
				mRenderer.setAxisTitleTextSize(30);
			}
			//设置坐标点
			for (int m = 0; m < xValue.length; m++) {
				xyValues[m][0] = xValue[m];
				xyValues[m][1] = yValue[m];
			}
			for (int m = 0; m < xyValues.length; m++) {// 表坐标点
				double x = xyValues[m][0];
				double y = xyValues[m][1];
				mCurrentSeries.add(x, y);
			}
		}
	}
	//总发电量图表
		public void initTotalBarChart(List<EnergyGraph> list) {
			// A total chart. Entries are placed by their position, not by their time field; the
			// time field instead becomes the text label under each point. Zoom and pan are both
			// turned off.
			XYSeries series = new XYSeries(" ");
			mDataset.addSeries(series);
			mCurrentSeries = series;
			mCurrentSeries.clear();
			//单条线的样式
			XYSeriesRenderer renderer = new XYSeriesRenderer();
			renderer.setColor(Color.argb(180,255, 255, 255));
			renderer.setFillBelowLine(true);
			renderer.setFillBelowLineColor(Color.argb(180, 255, 255, 255));
			renderer.setPointStyle(PointStyle.POINT);
			renderer.setLineWidth(3F);//线条宽度
			mRenderer.addSeriesRenderer(renderer);
			mRenderer.setAxesColor(Color.BLACK);
			mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
			mRenderer.setBackgroundColor(Color.TRANSPARENT);// 设置背景颜色
			mRenderer.setXLabelsAlign(Paint.Align.CENTER);// X标签居中显示
			mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// Y标签的显示在右侧
			mRenderer.setShowLegend(false);//不显示图例
			mRenderer.setPanEnabled(false, false);// 设置图表是否可以移动
			mRenderer.setLabelsTextSize(35);
			mRenderer.setInScroll(true);
			mRenderer.setZoomEnabled(false,false);
			mRenderer.setBarSpacing(0.5);
			mRenderer.setGridColor(Color.argb(70, 0, 0, 0));
			
			mRenderer.setMargins(new int[] { 20, 120, 0, 80 });
			mCurrentRenderer = renderer;
			// Without entries, no range, labels or points are set.
			if (list.size() > 0) {
				String data[] = new String[list.size()];
				String time[] = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					data[i] = String.valueOf(list.get(i).getPower());//功率数组值
					time[i] = list.get(i).getTime();//功率对应时间数组
				}
				// 横坐标是时间，纵坐标是发电量
				double[][] xyValues = new double[time.length][2];
				double[] xValue = new double[time.length];	//X轴坐标
				for (int j = 0; j < time.length; j++) {
					// Positions start at 1, so three entries sit at x 1, 2 and 3.
					xValue[j] =j+1;
				}
				double[] yValue = new double[data.length];
				mCurrentSeries.clear();
				// The axis runs from -1 to count + 1, so three entries give -1 to 4, leaving empty
				// space on both sides of the outer bars.
				mRenderer.setXAxisMin(-1);//X轴起点
				mRenderer.setXAxisMax(time.length+1);//X總點數 +1  上面设置-1开始点
				mRenderer.setYAxisMin(0);
				
				double maxy=new GetListMax().CalculationMaxEnergy(list);
				// A maximum of 1000 or more switches the values and the title to MWh; smaller
				// maxima keep KWh.
				if(maxy>=1000){//大于1000就是MWh
				for (int s = 0; s < data.length; s++) {
					yValue[s] = Double.parseDouble(data[s])/1000;//此处是讲Kwh单位小单位转为大单位
				}
				// Rounded to two decimals, so 2100 * 1.2 / 1000 = 2.52.
				mRenderer.setYAxisMax(Double.parseDouble(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format( maxy*1.2/1000)));//java类取小数点后2位
				mRenderer.setYTitle("MWh");
				mRenderer.setAxisTitleTextSize(30);
				}else{//否则是KWh
					for (int s = 0; s < data.length; s++) {
						yValue[s] = Double.parseDouble(data[s]);
					}
					mRenderer.setYAxisMax(maxy*1.2);
					mRenderer.setYTitle("KWh");
					mRenderer.setAxisTitleTextSize(30);
				}
				//设置坐标点
				for (int m = 0; m < xValue.length; m++) {
					xyValues[m][0] = xValue[m];
					xyValues[m][1] = yValue[m];
				}
				// Label m + 1 matches the x given to entry m above, so each bar carries its own
				// time string; appending "" turns a null time into the text "null".
				for (int m = 0; m < time.length; m++) {// 表坐标点
					//  X轴 每个数对应名字
					mRenderer.addXTextLabel(m+1,time[m]+ "");//addXTextLabel(参数,值)
				}
				// Hides the numeric X labels so only these text labels show.
				mRenderer.setXLabels(0);
				// Adds the points in list order at x 1, 2, ..., n.
				for (int m = 0; m < xyValues.length; m++) {// 添加数据集
					double x = xyValues[m][0];
					double y = xyValues[m][1];
					mCurrentSeries.add(x, y);
				}
			}
		}
}
