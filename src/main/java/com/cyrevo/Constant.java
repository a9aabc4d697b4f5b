/*
 * Holds shared static state: folder paths for pictures and thumbnails under external storage, plus
 * a bitmap and a context.
 */
package com.cyrevo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

public class Constant {
	
	public static String PICSPath=Environment.getExternalStorageDirectory()+"/PICS";
	
	public static String THUBPath=Environment.getExternalStorageDirectory()+"/THUMB";
	
	
	public static Bitmap bitmap;
	
	public static Context context;
}
