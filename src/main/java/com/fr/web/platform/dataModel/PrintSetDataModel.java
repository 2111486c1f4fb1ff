/*
 * Reads and writes the print settings page. loadData lists all system printers and the printers
 * marked active in the global ReportWebAttr, creating ReportWebAttr and its Printer when they are
 * absent. It also adds four flags from ConfigManager. store takes the active list back as a
 * comma-separated string, updates the Printer, copies the four flags into ConfigManager and then
 * writes ConfigManager through the current environment.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.file.ConfigManager;
import com.fr.base.print.PrintUtils;
import com.fr.report.ReportWebAttr;
import com.fr.report.web.Printer;
import com.fr.script.core.FArray;

public class PrintSetDataModel extends ServerDataModel {

	// 获得打印设置信息
	protected void loadData(PlatFormData data) throws JSONException {
		// printerList:服务器的全部打印设备
		String[] printerList = PrintUtils.getSystemPrinterNameArray();
		// When none is registered, a new ReportWebAttr is created and put under its class, so the
		// Printer set below belongs to the registered object.
		ReportWebAttr printWebAttr = (ReportWebAttr) ConfigManager
				.getInstance()
				.getGlobalAttribute(
						ReportWebAttr.class);
		// 若仓库中不存在对应键值对,新建并放入仓库中
		if (printWebAttr == null) {
			printWebAttr = new ReportWebAttr();
			ConfigManager
					.getInstance()
					.putGlobalAttribute(
							ReportWebAttr.class,
							printWebAttr);
		}
		Printer printer = printWebAttr.getPrinter();
		if (printer == null) {
			printer = new Printer();
			printWebAttr.setPrinter(printer);
		}
		// Starts empty so that a Printer without a printer list still yields an empty array
		// string.
		String[] printerActive = new String[0];// 服务器勾选了的打印设备
		if (printer != null) {
			if (printer.getPrinters() != null) {
				printerActive = printer.getPrinters();
			}
		}

		// 前台打印设备JSON中的键值对,数组转成的字符串
		data.put("serverActivePrinterList", new FArray(printerActive)
				.toString());
		// Both arrays go out as FArray strings, and store reads the active list back by splitting
		// that string on commas.
		data.put("serverPrinterList", new FArray(printerList).toString());

		// 前台打印设备JSON中的键值对,boolean类型
		data.put("isPopupFlashPrintSetting", ConfigManager
				.getInstance().isPopupFlashPrintSetting());
		data.put("isFitPaper", ConfigManager.getInstance()
				.isFitPaper());
		data.put("isPopupPdfPrintSetting", ConfigManager.getInstance()
				.isPopupPdfPrintSetting());
		data.put("isPopupAppletPrintSetting", ConfigManager
				.getInstance().isPopupAppletPrintSetting());
	}

	// 处理存储打印设备信息,包括数组和boolean类型
	protected void store(PlatFormData data) throws Exception {
		/*
		 * 数组处理:从仓库中取出ReportWebAttr键值对，将前台传过来的数据存进ReportWebAttr对应的key的value中
		 */
		ReportWebAttr printWebAttr = (ReportWebAttr) ConfigManager
				.getInstance()
				.getGlobalAttribute(
						ReportWebAttr.class);
		// 若仓库中不存在对应键值对,新建并放入仓库中
		if (printWebAttr == null) {
			printWebAttr = new ReportWebAttr();
			ConfigManager
					.getInstance()
					.putGlobalAttribute(
							ReportWebAttr.class,
							printWebAttr);
		}
		// The string is split once for the count and again for each element: for "p1,p2" the size
		// is 2 and printerActive becomes [p1, p2].
		int printerActiveSize = data.getData("serverActivePrinterList") == null ? 0
				: ((String) data.getData("serverActivePrinterList")).split(",").length;// serverActivePrinterList长度
		String[] printerActive = null;
		if (data.getData("serverActivePrinterList") != null) {
			// A null value leaves the Printer's current list unchanged.
			if (printerActiveSize != 0) {
				printerActive = new String[printerActiveSize];
				for (int i = 0; i < printerActiveSize; i++) {
					printerActive[i] = ((String) data
							.getData("serverActivePrinterList"))
							.split(",")[i];
				}
				printWebAttr.getPrinter().setPrinters(printerActive);// 将数组存进ReportWebAttr对应的key的value中
			}
		}

		// boolean被写入ConfigManager中
		ConfigManager
				.getInstance()
				.setPopupFlashPrintSetting(
						data.getBoolean("isPopupFlashPrintSetting"));
		// A flag absent from data reads as false, while a value other than true or false throws
		// before the write at the end runs.
		ConfigManager.getInstance().setFitPaper(
				data.getBoolean("isFitPaper"));
		ConfigManager
				.getInstance()
				.setPopupPdfPrintSetting(
						data.getBoolean("isPopupPdfPrintSetting"));
		ConfigManager
				.getInstance()
				.setPopupAppletPrintSetting(
						data.getBoolean("isPopupAppletPrintSetting"));

		// 写入保存
		FRContext.getCurrentEnv().writeResource(
				ConfigManager.getInstance());
	}
}
