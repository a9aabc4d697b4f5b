/*
 * Turns timestamp-like names into ints, sorts them ascending with an in-place quicksort and turns
 * them back into display strings or matching files. softDir handles dated folder names:
 * "1234-56-78" loses its hyphens, is parsed as 12345678, sorted, and comes back as "1234-56-78",
 * with folders of other names appended after the dated ones. softFile handles files named
 * prefix_timestamp_sequence: it sorts their timestamp fields and then returns the files in that
 * order by matching names against each sorted key. Keys that cannot be parsed become 0, sort
 * first, and produce null slots.
 */
package com.pritaza.jganzhiyun.module.video.util.thumbnails;

import android.text.TextUtils;

import java.io.File;

public class StringSort {
	/**
	 * Empty entries stay 0. A 14-character entry keeps only characters 8 to 13, so
	 * "11112222334455" becomes 334455. Any other entry is parsed whole. A non-numeric entry, or one
	 * above Integer.MAX_VALUE, stays 0.
	 */
	private static int[] convertStrA2intADIR(String[] str) {
		int[] retInt = null;

		if (str != null && str.length > 0) {
			retInt = new int[str.length];

			for (int i = 0; i < str.length; i++) {
				if (!TextUtils.isEmpty(str[i])) {
					if (str[i].length() == 14) { // 如果是14位时间格式

						char[] tmp_char = str[i].toCharArray(); // 转换成char数组

						if (tmp_char.length == 14) { // 再次判断字符串长度
							String timestamp = "";
							for (int j = 8; j < tmp_char.length; j++) { // 只取第8位及以后
								timestamp += tmp_char[j];
							}

							retInt[i] = parseKey(timestamp);
						}

					} else {
						retInt[i] = parseKey(str[i]);
					}
				}
			}
		}

		return retInt;
	}

	private static int parseKey(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The result has offset slots; the sorted keys fill the first str.length of them, and the rest
	 * stay null for the caller to use.
	 */
	public static String[] softArray(String[] str, int offset) {
		int[] temp = null;
		String[] retStr = null;

		if (str == null)
			return retStr;

		temp = convertStrA2intADIR(str);

		// The sort covers the whole int array, so any 0 keys from empty or unparseable entries
		// move to the front.
		quickSort(temp, 0, str.length - 1);

		retStr = convertIntA2StrADIR(temp, offset);

		return retStr;
	}

	/**
	 * Converts the timestamp strings to keys, sorts them, and collects parentDir's files in key
	 * order.
	 */
	public static File[] softArray(String[] str, File parentDir) {
		int[] temp = null;
		File[] retStr = null;

		temp = convertStrA2intADIR(str);

		quickSort(temp, 0, str.length - 1);

		retStr = convertIntA2StrAMEDIA(temp, parentDir);

		return retStr;
	}

	/**
	 * Slots stay null for timestamps that are 0 or match no file. Each file whose name carries
	 * the timestamp is placed once in timestamp order.
	 */
	private static File[] convertIntA2StrAMEDIA(int[] temp, File parentDir) {
		File[] ret = null;

		if (parentDir == null || temp == null || temp.length <= 0)
			return ret;

		ret = new File[temp.length];

		for (int i = 0, dst = 0; i < temp.length; i++) {
			// Sorting places equal keys next to each other, so comparing with the previous key
			// lists each timestamp's files only once; for keys [0,5,5,9], 0 is skipped and 5 and 9
			// are each used once.
			if (temp[i] > 0 && (i == 0 || temp[i] != temp[i - 1])) {
				String timestamp = Integer.toString(temp[i]);

				File[] tmpFileArr = parentDir.listFiles();

				for (File tmpFile : tmpFileArr) {
					if (matchesTimestamp(tmpFile, timestamp)) {
						ret[dst++] = tmpFile;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Only names with exactly three underscore-separated parts match. A 14-character middle part
	 * is cut to its last six characters, and leading zeros are allowed because the int key lost
	 * them: "a_11112222000345_1.jpg" gives "000345", its key is 345, and "0*345" matches.
	 */
	private static boolean matchesTimestamp(File f, String timestamp) {
		String[] parts = f.getName().split("\\_");
		if (parts.length != 3)
			return false;
		String ts = parts[1].length() == 14 ? parts[1].substring(8) : parts[1];
		return ts.matches("0*" + timestamp);
	}

	/**
	 * Zero keys leave null slots. Positive keys with 8, 7 or 6 digits get hyphens back in the same
	 * 4-2-2, 4-1-2 or 4-1-1 split, so 1234567 becomes "1234-5-67"; other lengths stay plain
	 * digits.
	 */
	private static String[] convertIntA2StrADIR(int[] temp, int offset) {

		if (temp == null || temp.length <= 0)
			return null;

		String[] ret = new String[offset];

		for (int i = 0; i < temp.length; i++) {
			if (temp[i] > 0) { // 如果是大于0的
				ret[i] = Integer.toString(temp[i]);

				char[] tmpChar = Integer.toString(temp[i]).toCharArray();

				if (tmpChar.length == 8) { // 8位的

					ret[i] = "" + tmpChar[0] + tmpChar[1] + tmpChar[2]
							+ tmpChar[3] + "-" + tmpChar[4] + tmpChar[5] + "-"
							+ tmpChar[6] + tmpChar[7];

				} else if (tmpChar.length == 7) { // 7位的

					ret[i] = "" + tmpChar[0] + tmpChar[1] + tmpChar[2]
							+ tmpChar[3] + "-" + tmpChar[4] + "-" + tmpChar[5]
							+ tmpChar[6];

				} else if (tmpChar.length == 6) { // 6位的

					ret[i] = "" + tmpChar[0] + tmpChar[1] + tmpChar[2]
							+ tmpChar[3] + "-" + tmpChar[4] + "-" + tmpChar[5];

				}
			}
		}

		return ret;
	}

	private static void swap(int[] arr, int x, int y) {
		int tmp = arr[x];
		arr[x] = arr[y];
		arr[y] = tmp;
	}

	/**
	 * Uses arr[low] as the pivot and swaps smaller values left and larger values right until low
	 * meets high, then returns where the pivot ended up. With [3,1,2], 2 is swapped into slot 0,
	 * low moves to 2, and 2 is returned with the array at [2,1,3].
	 */
	private static int partition(int[] arr, int low, int high) {
		int base = arr[low];

		while (low < high) {
			while (low < high && arr[high] >= base) {
				high--;
			}

			swap(arr, low, high);

			while (low < high && arr[low] <= base) {
				low++;
			}

			swap(arr, low, high);
		}

		return low;
	}

	private static void quickSort(int[] arr, int low, int high) {
		if (low < high) {
			int p = partition(arr, low, high);
			quickSort(arr, low, p - 1);
			quickSort(arr, p + 1, high);
		}
	}

	/**
	 * Counts the plain files first to size the timestamp array. Files whose names lack three parts
	 * leave null slots at the end, and these become 0 keys.
	 */
	public static File[] softFile(File parentDir) {
		File[] fileArr = null;

		if (parentDir == null)
			return null;

		fileArr = parentDir.listFiles();

		if (fileArr == null || fileArr.length <= 0)
			return null;

		String[] filenameArr = null;
		String[] extractStr = null;

		int count = 0;

		for (int i = 0; i < fileArr.length; i++) {
			if (fileArr[i].exists()) { // 存在

				if (!fileArr[i].isDirectory()) { // 如果是文件
					count++;
				}
			}
		}

		if (count > 0) {
			filenameArr = new String[count];

			for (int i = 0, dst = 0; i < fileArr.length; i++) {
				String timestamp = null;

				if (fileArr[i].exists()) { // 存在

					if (!fileArr[i].isDirectory()) { // 如果是文件

						/*
						 * format: {prefix}_{timestamp}_{sequence number}
						 */
						extractStr = fileArr[i].getName().split("\\_");

						if (extractStr != null && extractStr.length == 3) {
							if (!TextUtils.isEmpty(extractStr[1])) {
								timestamp = extractStr[1];
							}
						}

					}
				}

				if (!TextUtils.isEmpty(timestamp)) {
					filenameArr[dst++] = timestamp;
				}
			}
		} else {
			return null;
		}

		return softArray(filenameArr, parentDir);
	}

	/**
	 * True only for a non-directory whose path ends in .mp4, .wav or .jpg; null gives false.
	 */
	private static boolean isMediaType(File f) {
		boolean ret = false;

		if (f == null)
			return ret;

		if (!f.isDirectory()) { // 不是目录
			if (f.toString().endsWith(".mp4")
					|| f.toString().endsWith(".wav")
					|| f.toString().endsWith(".jpg")) { // 屏蔽其它的媒体格式
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * A first pass counts dated names, other names and all directories to size the arrays. A
	 * second pass joins each dated name's parts into digits and collects the other names in
	 * listing order.
	 */
	public static String[] softDir(File[] fileArr) {
		String[] folderName = null;
		String[] timestampArr = null;
		String[] extractStr = null;

		int ymdCount = 0; // for counting yyyy-mm-dd
		int otherCount = 0; // for counting Other
		int dirCount = 0; // total directory count

		if (fileArr == null)
			return folderName;

		if (fileArr == null || fileArr.length <= 0)
			return null;

		for (int i = 0; i < fileArr.length; i++) {

			if (fileArr[i].exists()) { // 存在
				if (fileArr[i].isDirectory()) { // 如果是目录
					if (fileArr[i].getName().matches("^\\d+-+\\d+-+\\d+$")) { // 是否爲yyyy-mm-dd的目錄類型
						extractStr = null;
						extractStr = fileArr[i].getName().split("\\-");

						if (extractStr != null && extractStr.length == 3) {
							ymdCount++; // ymd count
						}
					} else {
						otherCount++; // other dir count
					}

					dirCount++; // dir count
				}
			}
		}

		// With no dated folders timestampArr stays null, softArray returns null, and the method
		// falls back to the unsorted other names alone.
		if (ymdCount > 0) {
			timestampArr = new String[ymdCount];
		}
		if (otherCount > 0) {
			folderName = new String[otherCount];
		}

		for (int i = 0, other_dst = 0, ymd_dst = 0; i < fileArr.length; i++) {
			String timestamp = "";

			if (fileArr[i].exists()) { // 存在

				if (fileArr[i].isDirectory()) { // 如果是目录

					if (fileArr[i].getName().matches("^\\d+-+\\d+-+\\d+$")) { // 是否爲yyyy-mm-dd的目錄類型

						extractStr = null;
						extractStr = fileArr[i].getName().split("\\-");

						if (extractStr != null && extractStr.length == 3) { // 確保是合法的目錄

							for (int j = 0; j < extractStr.length; j++) {

								if (!TextUtils.isEmpty(extractStr[j])) { // 跳過空白的部份

									timestamp += extractStr[j]; // 真正的时间戳
								}
							}
						}
					} else { // 爲非標準的yyyy-mm-dd都放過來
						folderName[other_dst++] = fileArr[i].getName();
					}
				}
			}

			if (!TextUtils.isEmpty(timestamp)) // 判断时间戳是否为空
				timestampArr[ymd_dst++] = timestamp; // 按yyyymmdd格式存放
		}

		String[] timestampArrSort = null;

		if ((timestampArrSort = StringSort.softArray(timestampArr, dirCount)) != null) {

			// append the other directory names which are not yyyy-mm-dd
			for (int i = 0; i < otherCount; i++) {
				// Sorted dated names fill slots 0 to ymdCount-1, so other names go straight after
				// them in an array sized to dirCount.
				timestampArrSort[i + ymdCount] = folderName[i];
			}

			return timestampArrSort;
		}

		return folderName;
	}
}
