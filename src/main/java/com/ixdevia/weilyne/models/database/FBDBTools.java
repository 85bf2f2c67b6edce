/*
 * Static helpers that turn raw device data into usable values. splitData cuts a byte list into
 * fixed-length unsigned records. parser decodes each record into a flag, a seconds count and one
 * or two 16-bit values, and transformTime turns that seconds count into a Date. classifyData
 * groups received data blocks by header type, and parseBtDevVer splits a device version string.
 * getDistanceByStep and getCalorie derive metres and calories from steps, height and weight, and
 * the class holds no state.
 */
package com.ixdevia.weilyne.models.database;

import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.models.newwork.response.UserInfodata;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FBDBTools {

	public static class BtDevVersion {

		public static final String OLD_MARKS_VERSION_CODE = "001";
		public static final int NEW_MARKS_VERSION_CODE = 6;
		public String verName;
		public String verCode;
		public String marksCode;

	}

	/**
	 * Returns null for a blank string. A comma separator wins over dots, so "1.0,2" gives name
	 * "1.0" and code "2", while "1.2.3" gives name "1", code "2" and marks "3".
	 */
	public static BtDevVersion parseBtDevVer(String version) {
		BtDevVersion dev = null;
		if (StringUtil.isBlank(version)) {
			return dev;
		}

		dev = new BtDevVersion();
		String verSplits[] ;
		if (version.contains(",")) {
			verSplits = version.split(",");
		} else {
			verSplits = version.split("\\.");
		}

		dev.verName = verSplits[0];
		// Exactly two parts ("1.2") have no marks code and get the old one.
		if (verSplits.length > 1) {
			dev.verCode = verSplits[1];
			dev.marksCode = verSplits.length > 2 ? verSplits[2] : BtDevVersion.OLD_MARKS_VERSION_CODE;
		} else {
			// 兼容不带分隔符的版本号
			dev.verCode = dev.verName;
			dev.marksCode = BtDevVersion.OLD_MARKS_VERSION_CODE;
		}

		return dev;
	}

	/**
	 * 根据intput type将数据流分割，包括包头
	 * 
	 * @param datas
	 * @param type_len
	 * @return
	 */
	public static List<int[]> splitData(List<Byte> datas, int type_len) {

		// Each chunk has type_len slots, so 5 bytes with type_len 2 give [b0,b1], [b2,b3], [b4,0],
		// and an unfilled tail stays zero. An empty list gives an empty result, and type_len 0 on
		// non-empty input throws ArithmeticException from the modulo.
		int[] array = null;

		List<int[]> arrays = new ArrayList<int[]>();
		for (int index = 0; index < datas.size(); index++) {
			// 0会走进来，避免丢失
			if (index % type_len == 0) {
				array = new int[type_len];
				arrays.add(array);
			}
			// Masking with 0xFF turns the signed byte into 0..255, which parser relies on when it
			// shifts and ORs the values.
			array[index % type_len] = datas.get(index).byteValue() & 0xFF;
		}

		return arrays;
	}

	public static boolean isEntityBlank(UserInfodata entity) {
		return StringUtil.isBlank(entity.getBirthday())
				|| StringUtil.isBlank(entity.getSexCode())
				|| StringUtil.isBlank(entity.getHeight())
				|| StringUtil.isBlank(entity.getWeight());
	}

	/**
	 * Result of parser: flag holds the top two bits of the first byte, secondTime the other 30
	 * bits of the first four bytes, value the next 16-bit word, and value1 the word after that,
	 * set only for real-time records.
	 */
	public static class ParserData {
		public int flag;
		public long secondTime;
		public int value;
		public int value1;

	}

	/**
	 * 1、这里返回flag为int，有时候方便使用 <br>
	 * 2、添加参数realTime, 用来区分中类型3、4 <br>
	 * 
	 * @param datas
	 * @param realTime
	 *            用来兼容类型3、4
	 * @return
	 */
	public static ParserData parser(int[] datas, boolean realTime) {
		// Needs at least 6 values, or 8 when realTime is set, each in 0..255 as splitData gives
		// them. Non-real-time records made only of 0xFF count as empty and return null.
		int flag;
		long secondTime = 0;
		int value = 0;
		int value1 = 0;

		if (!realTime) {
			// judge all is ff?
			boolean allFF = true;
			for (int data : datas) {
				if (data != 0xFF) {
					allFF = false;
					break;
				}
			}
			if (allFF) {
				return null;
			}
		}

		int tempValue = 0;
		// 获得flag
		flag = datas[0] >> 6 & 0x03;
		// common parser: 前4个字节为时间
		int index = 0;
		// Two 16-bit words are joined into 32 bits: bytes 40 00 01 00 give 0x40000100, which the
		// mask below cuts to 256 seconds.
		for (int i = 0; i < 2; i++) {
			secondTime <<= 16;
			// Java evaluates the left operand first, so the earlier byte becomes the high byte of
			// each word.
			tempValue = (datas[index++] << 8) | datas[index++];

			secondTime |= tempValue;
			tempValue = 0;
		}
		// 清空标识位
		secondTime = secondTime & 0x3FFF_FFFF;
		tempValue = (datas[index++] << 8) | datas[index++];
		value = tempValue;

		// 类型3、4 多一个int
		if (realTime) {
			value1 = (datas[index++] << 8) | datas[index++];
		}

		// return
		ParserData parserData = new ParserData();
		parserData.flag = flag;
		parserData.secondTime = secondTime;
		parserData.value = value;
		parserData.value1 = value1;

		return parserData;
	}

	/**
	 * timeValue counts seconds from the base instant below, so 60 yields base plus 60 s plus the
	 * 28800000 ms (8 h) shift.
	 */
	public static Date transformTime(long timeValue) {

		// 2010-01-01 00:00:00
		long timeSecond = 1262275200000L + timeValue * 1000L;
		// 转换到北京时间
		timeSecond += 28800000L;

		return new Date(timeSecond);

	}

	/**
	 * 根据类型分割数据
	 * 
	 * @param lists
	 * @return
	 */
	public static HashMap<Integer, ArrayList<BleTools.MonitorData>> classifyData(
			List<BleTools.MonitorData> lists) {
		// Blocks keep their input order within each type list, and blocks with null or empty data
		// never appear, so a type made only of such blocks gets no key.
		HashMap<Integer, ArrayList<BleTools.MonitorData>> dataGroupByType = new HashMap<Integer, ArrayList<BleTools.MonitorData>>();
		for (BleTools.MonitorData dataBlock : lists) {

			if (dataBlock.data == null || dataBlock.data.size() <= 0) {
				// 过滤单个数据块信息为空的
				continue;
			}
			// Only \r\n pairs are stripped from the raw header text before logging.
			LogUtil.i("one data block header = "
					+ dataBlock.header.original.replace("\r\n", "")
					+ "data size = " + dataBlock.data.size());

			ArrayList<BleTools.MonitorData> dataInType = dataGroupByType
					.get(dataBlock.header.type);
			if (dataInType == null) {
				dataInType = new ArrayList<BleTools.MonitorData>();
				dataInType.add(dataBlock);

				// 放入类型
				dataGroupByType.put(dataBlock.header.type, dataInType);
				continue;
			}

			dataInType.add(dataBlock);
		}

		return dataGroupByType;
	}
	
	/**
	 * 按照 体重（千克）* 2.21 * 0.708 * 距离（千米）计算卡路里
	 */
	public static float getCalorie(double weight , float distance){
		// distance is in metres and is divided by 1000 for kilometres: 60 kg over 1000 m gives
		// about 93.88.
		return  (float) (2.21 * weight*0.708*(distance/1000.0));
	}
	/**
	 * 步幅取身高的三分之一，身高单位厘米，返回距离单位米
	 */
	public static float getDistanceByStep(long step, int height) {
		// Height 170 cm and 1000 steps give 170/3/100 × 1000 ≈ 566.7 m, and zero height or steps
		// give 0.
		return  (float) (height/3.0/100 * step);
	}
	
	/**
	 * 记录日志
	 * @param sport
	 */
	public static void logSport(Sport sport){
		// Builds one multi-line entry so all fields of a sport record are logged together.
		StringBuffer stringBuffer= new StringBuffer();	
		stringBuffer.append("sport.getStartTime()=" + SystemContant.timeFormat8.format(sport.getStartTime())).append("\n");
		stringBuffer.append("sport.getEndTime()=" + SystemContant.timeFormat8.format(sport.getEndTime())).append("\n");
		stringBuffer.append("sport.getStepCount()=" + sport.getStepCount()).append("\n");
		stringBuffer.append("sport.getTime()=" + sport.getTime()).append("\n");
		stringBuffer.append("sport.getTypeCode()=" + sport.getTypeCode());
		LogUtil.i(stringBuffer.toString());
	}
}
