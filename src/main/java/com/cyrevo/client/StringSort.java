/*
 * Sorts date-like names by turning each one into an int key, ordering the keys ascending with an
 * in-place quicksort, and mapping them back either to dash-formatted strings or to files in a
 * directory. softDir joins the three digit groups of names such as 2016-06-01 into one key, sorts
 * these, reformats them and appends the other directory names after them unsorted. softFile keys
 * each file on the middle part of a three-part underscore name, sorts the keys and resolves each
 * back to files whose path contains it.
 */
package com.cyrevo.client;

import android.text.TextUtils;

import java.io.File;

public class StringSort {

    //交换数组中两个位置的数
    private static void swap(int arr[], int a, int b){
        int t = arr[a];
        arr[a] = arr[b];
        arr[b] = t;
    }

    //快排划分
    private static int partition(int arr[], int low, int high){

        // The pivot value is carried by the swaps until low meets high, where it lands. For
        // example, [3,1,2] with pivot 3 swaps positions 0 and 2 to give [2,1,3], then low walks
        // right to 2 and 2 is returned.
        int pivot = arr[low];
        while(low < high){
            //从数组尾端不停往左移动，找到小于基准即为分界点
            while(low < high && arr[high] >= pivot)
                --high;
            //交换数组中两个位置的数字
            swap(arr,low,high);

            //从数组头到末端不停往右移动，找到大于基准即为分界点
            while(low < high && arr[low] <= pivot)
                ++low;
            //交换数组中两个位置的数字
            swap(arr,low,high);
        }
        //当low等于high时候就是分界点
        return low;
    }

    //快排
    private static void quickSort(int arr[], int low, int high){
        if(low < high){
            int pivot = partition(arr, low, high);      //将数组分区并确定基准元素的位置
            quickSort(arr, low, pivot-1);               //递归对分界点左边进行快排
            quickSort(arr, pivot+1, high);              //递归对分界点右边边进行快排
        }
    }

    /**
     * Any string that Integer.parseInt rejects, null included, becomes 0.
     */
    private static int parseKey(String s){
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int[] convertStrA2intADIR(String[] strAs){
        int[] intAs = null;
        // Null or empty input returns null, which the callers pass on as their own null result.
        if(strAs != null && strAs.length > 0) {
            intAs = new int[strAs.length];
            for(int i = 0; i < strAs.length; i++){
                if(!TextUtils.isEmpty(strAs[i])){
                    // A 14-character key keeps only characters 8 to 13, so "20160601123045" gives
                    // 123045. Null or empty entries stay 0. Non-digits, or values above
                    // Integer.MAX_VALUE, also give 0.
                    if(strAs[i].length() == 14) {
                        char[] chars = strAs[i].toCharArray();
                        if(chars.length == 14){
                            String str = "";
                            for(int j = 8; j < chars.length; j++){
                                str += chars[j];
                            }
                            intAs[i] = parseKey(str);
                        }
                    } else {
                        // Keys of any length other than 14 are parsed whole, so "20160601" gives
                        // 20160601.
                        intAs[i] = parseKey(strAs[i]);
                    }
                }
            }
        }
        return intAs;
    }

    /**
     * int[] 转 File[]
     * @param intAs
     * @return File[]
     */
    private static File[] convertIntA2StrAMEDIA(int[] intAs, File file){
        File[] files = null;
        // Returns null when the directory or the keys are missing. The result has one slot per
        // key, and slots left unfilled stay null. A file whose path contains several keys, or a
        // key that appears twice, adds the same file more than once.
        if(file != null && intAs != null && intAs.length > 0){
            files = new File[intAs.length];
            int p = 0;
            for(int i = 0; i < intAs.length; i++){
                // Zeros from empty keys sort to the front and are skipped. Integer.toString drops
                // leading zeros, so paths are matched on the remaining digits, and every file
                // whose path contains them is added while slots remain.
                if(intAs[i] > 0) {
                    String temp = Integer.toString(intAs[i]);
                    for (File f : file.listFiles()) {
                        if (p < files.length && f.toString().contains(temp)) {
                            files[p] = f;
                            p++;
                        }
                    }
                }
            }
        }
        return files;
    }

    /**
     * int[] 转 String[]
     * @param intAs
     * @return String[]
     */
    private static String[] convertIntA2StrADIR(int[] intAs, int i){
        String[] strAs = null;
        if(intAs != null && intAs.length > 0){
            // The array is sized by the caller's i, which may be larger than intAs.length; i is
            // then reused as the loop index. Slots for zero keys stay null, and because zeros sort
            // first, these nulls come first.
            strAs = new String[i];
            for(i = 0; i < intAs.length; i++){
                if(intAs[i] > 0) {
                    strAs[i] = Integer.toString(intAs[i]);
                    char[] chars = Integer.toString(intAs[i]).toCharArray();
                    // 8 digits "20160601" give "2016-06-01", 7 digits "2016611" give "2016-6-11",
                    // and 6 digits "201661" give "2016-6-1". Keys of other lengths are returned as
                    // plain digits.
                    if(chars.length == 8){
                        strAs[i] = "" + chars[0] + chars[1] + chars[2] + chars[3] + "-" + chars[4] + chars[5] + "-" + chars[6] + chars[7];
                    }else if(chars.length == 7){
                        strAs[i] = "" + chars[0] + chars[1] + chars[2] + chars[3] + "-" + chars[4] + "-" + chars[5] + chars[6];
                    }else if(chars.length == 6){
                        strAs[i] = "" + chars[0] + chars[1] + chars[2] + chars[3] + "-" + chars[4] + "-" + chars[5];
                    }
                }
            }
        }
        return strAs;
    }

    /**
     * 字符串日期排序从小到大
     * @param strings
     */
    public static String[] softArray(String[] strings, int i){
        // A null array returns null. In softDir, i is the total count of directories, which leaves
        // room to append the names that are not dates.
        if(strings == null) return null;
        int[] intAs = convertStrA2intADIR(strings);
        quickSort(intAs, 0, strings.length - 1);
        return convertIntA2StrADIR(intAs, i);
    }

    /**
     * 字符串日期排序从小到大
     * @param strings
     */
    public static File[] softArray(String[] strings, File file){
        // strings must not be null, since strings.length is read after the conversion.
        int[] intAs = convertStrA2intADIR(strings);
        quickSort(intAs, 0, strings.length - 1);
        return convertIntA2StrAMEDIA(intAs, file);
    }

    /**
     * 根据目录名称排序
     * @param files
     */
    public static String[] softDir(File[] files){
        String[] temp = null;

        if(files == null || files == null || files.length <= 0){

        } else {
            // The first pass counts entries to size the arrays and the second pass fills them.
            // Both passes must use the same tests, or c1 or c2 can run past the array bounds. A
            // name such as 1--2-3 matches the pattern but splits into four parts, so it adds to
            // count only.
            int count = 0, count1 = 0, count2 = 0;
            for(int a = 0; a < files.length; a++){
                if(files[a].exists() && files[a].isDirectory()){
                    if(files[a].getName().matches("^\\d+-+\\d+-+\\d+$")){
                        String[] strings = files[a].getName().split("\\-");
                        if(strings != null && strings.length == 3){
                            count1 ++;
                        }
                    } else {
                        count2 ++;
                    }
                    count ++;
                }
            }
            String[] strings1 = null, strings2 = null;
            if(count1 > 0){
                strings1 = new String[count1];
            }
            if(count2 > 0){
                strings2 = new String[count2];
            }
            int c1 = 0, c2 = 0;
            for(int b = 0; b < files.length; b++){
                String strs = "";
                if(files[b].exists() && files[b].isDirectory()){
                    if(files[b].getName().matches("^\\d+-+\\d+-+\\d+$")){
                        String[] strings = files[b].getName().split("\\-");
                        if(strings != null && strings.length == 3){
                            for(int s = 0; s < strings.length; s++){
                                if(!TextUtils.isEmpty(strings[s])){
                                    strs += strings[s];
                                }
                            }
                        }
                    } else {
                        strings2[c2] = files[b].getName();
                        c2 ++;
                    }
                }
                if(!TextUtils.isEmpty(strs)) {
                    strings1[c1] = strs;
                    c1++;
                }
            }
            // When there are no date names, strings1 is null, softArray returns null and only the
            // other names are returned. Otherwise these are copied in after the count1 date
            // entries, and any slots beyond them stay null.
            String[] strings3 = softArray(strings1, count);
            if(strings3 != null){

                for(int t = 0; t < count2; t++){
                    strings3[count1 + t] = strings2[t];
                }
                temp = strings3;
            } else {
                temp = strings2;
            }
        }

        return temp;
    }

    /**
     * Only paths that are not directories and end exactly in .mp4, .wav or .jpg, in lower case,
     * count.
     */
    private static boolean isMediaType(File file){
        if(file == null || file.isDirectory()){
            return false;
        }
        if(file.toString().endsWith(".mp4") || file.toString().endsWith(".wav") || file.toString().endsWith(".jpg")){
            return true;
        }
        return false;
    }

    /**
     * 根据文件名称排序
     * @param file
     */
    public static File[] softFile(File file){
        if(file == null) return null;
        File[] files = file.listFiles();
        if(files != null && files.length > 0){
            int a = 0;
            // temp gets one slot for each regular file, but only names with exactly three
            // underscore parts fill it. The remaining slots stay null and become 0 keys, which are
            // then skipped.
            for(int b = 0; b < files.length; b++){
                if(files[b].exists() && !files[b].isDirectory()){
                    a++;
                }
            }
            if(a > 0){
                String[] temp = new String[a];
                int c = 0;
                for(int d = 0; d < files.length; d++){
                    String g = null;
                    if(files[d].exists() && !files[d].isDirectory()){
                        // "A_20160601123045_B.mp4" gives the key text 20160601123045. Its 14
                        // characters reduce to 123045, which is then matched against file paths.
                        String[] strings = files[d].getName().split("\\_");
                        if(strings != null && strings.length == 3){
                            if(!TextUtils.isEmpty(strings[1])) g = strings[1];
                        }
                    }
                    if(!TextUtils.isEmpty(g)) {
                        temp[c] = g;
                        c++;
                    }
                }
                return softArray(temp, file);
            }
        }
        return null;
    }
}
