/*
 * Keeps thumbnail folders under a THUMB tree in step with media folders under a PICS tree, where a
 * THUMB path is the PICS path with "PICS" replaced by "THUMB". A ThreadGroup built with DIRCOMPARE
 * registers its folder name in the shared static map and, when run, compares that one PICS
 * subfolder with its THUMB twin, creating, deleting or wiping thumbnails. The static
 * createSubFileWithFile overloads let other threads produce a single thumbnail on demand. Every
 * thumbnail goes through getImageThumbnail, which picks a generator by file suffix, and then
 * saveBitmap, which writes PNG data to the mirrored THUMB path.
 */
package com.cyrevo.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cyrevo.Constant;
import com.cyrevo.VideoModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class ThreadGroup extends Thread {
	/**
	 * Only the value DIRCOMPARE makes run() do any work; any other id leaves the thread idle.
	 */
	private int threadID =  0;
	private String dirname;
	
	public static final int DIRCOMPARE = 1;
	/**
	 * Shared by all instances and threads: it maps a PICS subfolder name to the id it was
	 * registered with, and a name stored with DIRCOMPARE is skipped by later folder scans.
	 */
	public static Map<String,Integer> picsDirMap = new TreeMap<String,Integer>();
	
	public ThreadGroup(int id,String dirname){
		super();
		threadID = id;
		this.dirname = dirname;
		// Registration happens at construction, before the thread starts, so a scanner that builds
		// an instance marks the folder as handled even if the comparison has not run yet.
		picsDirMap.put(dirname, id);
	}
	
	/**
	 * True only when the name is registered with the value DIRCOMPARE; an empty map or a null name
	 * gives false.
	 */
	public static boolean isExistDir(String dirname){
		if(null == picsDirMap || picsDirMap.size()<=0 || null == dirname)
			return false;
		
		if(null != picsDirMap.get(dirname)
				&& picsDirMap.get(dirname).intValue() ==DIRCOMPARE){
			return true;
		}
		
		return false;
	}
	
	@Override
	public void run(){
		if( threadID == DIRCOMPARE){
			compareDir();
		}
	}
	
	/**
	 * 比较目录THUMB与PICS同名目录中的文件
	 * 小文件：略缩图
	 * 大文件：视频，图形，音频文件等
	 * 1.PICS与THUMB同名目录都存在，则逐个比较其中的文件；
	 * 2.只有PICS目录存在，则在THUMB中创建同名目录并生成略缩图；
	 * 3.只有THUMB目录存在，则删除THUMB同名目录；
	 */
	public void compareDir(){
		// A null or empty name ends the method without touching the disk.
		if(!TextUtils.isEmpty(dirname)){
			String path = getPath();
			// Both roots come from the one path given by getPath: mode 0 swaps THUMB for PICS and
			// mode 1 swaps PICS for THUMB, so a null root makes both null and ends the method.
			String Picspath = ThreadGroup.convertPath(path, 0);
			String THUMBpath = ThreadGroup.convertPath(path, 1);
			
			if(TextUtils.isEmpty(Picspath)
					|| TextUtils.isEmpty(THUMBpath)){
				return;
			}
			
			File pfile = new File(Picspath + "/" + dirname);
			File tfile = new File(THUMBpath + "/" + dirname);
			
			// If both folders exist, their entries are compared; if only the PICS one exists,
			// every thumbnail is built; if only the THUMB one exists, it is deleted recursively;
			// if neither exists, nothing happens.
			if(pfile.exists() && tfile.exists()){
				comapreDirALLFile(pfile, tfile);
			}else if(pfile.exists() && !tfile.exists()){
				createSubFileWithDir(pfile,tfile);
			}else if (!pfile.exists() && tfile.exists()){
				deleteDirWithDir(tfile);
			}
		}
	}
	
	private static String getSavePath(){
		return null;
	}
	
	/**
	 * getSavePath always returns null here, so the result is Constant.PICSPath once VideoModel has
	 * a context, and null before that.
	 */
	public static String getPath(){
		if(null != getSavePath()){
			return getSavePath();
		}
		if(null != VideoModel.getInstance().context){
			return Constant.PICSPath;
		}
		return null;
	}
	
	
	/**
	 * 比较PICS中文件夹与THUMB中相应的文件夹
	 * 
	 * PICS
	 * 	videos
	 * 	tv
	 * THUMB
	 * 	videos
	 * 
	 * @param src
	 * @param dst
	 */
	public void comapreDirALLFile(File src,File dst){
		if(null == src || !src.exists() 
				|| !src.isDirectory() || null == dst){
			return;
		}
		
		/// 如果src为空文件夹，则删除dst
		if(src.listFiles().length == 0){
			if(dst.exists() && dst.isDirectory()){
				deleteDirWithDir(dst);
			}
			return;
		}
		
		// Makes sure dst is a folder: a plain file with that name is deleted and replaced by a
		// folder.
		if (!dst.exists()) {
			dst.mkdir();
		}else if(!dst.isDirectory()){
			dst.delete();
			dst.mkdir();
		}
		
		
		File[] sftemp = src.listFiles();
		File[] dftemp = dst.listFiles();
		// Entries are paired by their position in the two listings, not by name; count is the
		// shorter length, so 5 sources and 3 thumbnails give count 3.
		int count = (sftemp.length > dftemp.length ? dftemp.length : sftemp.length);
		
		// 按位置比较文件和略缩图
		for (int i = 0; i < count; i++) {
			if(sftemp[i].exists() && dftemp[i].exists()){
				// A name mismatch at the same position drops that thumbnail and regenerates one
				// from the source; the new file is written to the path mirrored from the source,
				// not to dftemp[i].
				if(!sftemp[i].getName().equals(dftemp[i].getName())){
					deleteFileWithFile(dftemp[i]);
					createSubFileWithFile(sftemp[i]);
				}
			}else if(!sftemp[i].exists() && dftemp[i].exists()){
				deleteFileWithFile(dftemp[i]);
			}else if(sftemp[i].exists() && !dftemp[i].exists()){
				createSubFileWithFile(sftemp[i]);
			}
		}
		
		/// 如果src文件夹中文件个数据大于dst，则为多余文件生成略缩图
		if(count < sftemp.length){
			// Sources past the end of the THUMB listing have no partner, so each one gets a
			// thumbnail; in the example above these are indices 3 and 4.
			for(int j = count; j < sftemp.length; j++){
				createSubFileWithFile(sftemp[j]);
			}
		}
	}
	
	/**
	 * 为src文件夹中的文件生成略缩图并保存至dst文件夹
	 * 
	 * @param src
	 * @param dst
	 */
	private void createSubFileWithDir(File src,File dst){
		if(null == src || !src.exists() 
				|| !src.isDirectory() || null == dst){
			return;
		}
		
		// 如果src为空文件夹，则删除dst
		if(src.listFiles().length == 0){
			if(dst.exists() && dst.isDirectory()){
				deleteDirWithDir(dst);
			}
			return;
		}
		
		if (!dst.exists()) {
			dst.mkdir();
		}else if(!dst.isDirectory()){
			dst.delete();
			dst.mkdir();
		}
		
		File[] sftemp = src.listFiles();
		for(int i = 0; i < sftemp.length; i++){
			// Subfolders are skipped, so nested folders get no thumbnails here.
			if(!sftemp[i].isDirectory()){
				createSubFileWithFile(sftemp[i]);
			}
		}
		
		
	}
	
	/**
	 * 根据PICS中的文件生成对应的略缩图并保存至THUMB相应的目录；文件夹被忽略
	 * 
	 * @param srcfile
	 */
	private void createSubFileWithFile(File srcfile){
		if(null == srcfile || !srcfile.exists()){
			return;
		}
		
		/* 忽略文件夹*/
		if(srcfile.isDirectory())
			return;
		
		// The full source path is passed on, and saveBitmap later maps it into the THUMB tree.
		String filename = srcfile.toString();
		Bitmap bitmap = getImageThumbnail(filename);
		if(null != bitmap){
			/// 保存为一个独立的图像文件
			saveBitmap(bitmap, filename);
		}
	}
	
	/**
	 * Creates each parent folder one level at a time, leaving out the last segment: /a/b/c.jpg
	 * splits into empty, a, b and c.jpg, and isExistFile runs on /, /a/ and /a/b/ before c.jpg is
	 * appended, so c.jpg itself is never created.
	 */
	private static void mkdirWithFile(String filePath){
		
		if(TextUtils.isEmpty(filePath))
			return;
		
		String[] ta = filePath.split("\\/");
		if(null != ta && ta.length > 0){
			String path = "/";
			for(int i = 1; i < ta.length; i++){
				if(!TextUtils.isEmpty(ta[i])){
					isExistFile(path);
					path += ta[i] + "/";
				}
			}
		}
	}
	
	/**
	 * Creates only the single folder named; it returns true only if the folder was missing and
	 * mkdir succeeded, and mkdirWithFile ignores the result.
	 */
	private static boolean isExistFile(String filePath){
		File pf = null;
		if(!TextUtils.isEmpty(filePath)){
			pf = new File(filePath);
			if(!pf.exists()){
				if(pf.mkdir()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 根据PICS中的文件生成对应的略缩图并保存至THUMB相应的目录；
	 * 
	 * @param srcfile
	 */
	public static void createSubFileWithFile(String srcfile){
		// Runs before the existence check, so the parent folders are created even when the file
		// turns out to be missing.
		mkdirWithFile(srcfile);
		
		if(!TextUtils.isEmpty(srcfile)){
			File pf = new File(srcfile);
			if(!pf.exists()){
				Log.d("ThreadGroup", "文件不存在！");
				return;
			}
			if(pf.isDirectory()){
				return;
			}
			
			Bitmap bitmap = getImageThumbnail(srcfile);
			if(null != bitmap){
				/// 保存为一个独立的图像文件
				saveBitmap(bitmap, srcfile);
			}
		}
	}
	
	/**
	 * 在PICS最新的文件夹中寻找指定类型的文件，生成对应的略缩图并保存至THUMB相应的目录；
	 * 
	 * @param filetype:0表示视频；1表示音频；2表示图片【0[视频],1[音频],2[图片]】
	 */
	public static void createSubFileWithFile(int filetype){
		String path = getPath();
		if(!TextUtils.isEmpty(path)){
			/// 保存前在PICS中寻找最新的文件夹
			File ptemp = new File(path);
			File[] fl  = ptemp.listFiles();
			// The last name returned by StringSort.softDir for the PICS root listing is taken as
			// the newest folder.
			String ords[] = StringSort.softDir(fl);
			
			File pf = null;
			if(null != ords && ords.length > 0 && !TextUtils.isEmpty(ords[ords.length - 1])){
				pf = new File(path + "/" + ords[ords.length - 1]);
			}
			
			File f = null;
			if(null != pf){
				File[] tempfilelist = pf.listFiles();
				if(null != tempfilelist){
					if(tempfilelist.length > 0){
						/// 创建略缩图
						for(int i = tempfilelist.length-1;i >= 0; i--){
							f = tempfilelist[i];
							if(filetype == 0 && f.toString().endsWith(".mp4")){
								break;
							}else if(filetype == 1 && f.toString().endsWith(".wav")){
								break;
							}else if(filetype == 2 && f.toString().endsWith(".jpg")){
								break;
							}
							f = null;
						}
					}
				}
			}
			
			if(null != f){
				createSubFileWithFile(f.toString());
			}
		}
	}
	
	/**
	 * 根据指定的文件生成略缩图并返回略缩图对象<br>
	 * 当前支持的文件:<br>
	 * 	<ul>
	 * 	<li>MP4(视频处理)</li>
	 * 	<li>WAV(音频处理)</li>
	 * 	<li>JPG(图片处理)</li>
	 * </ul>
	 * 
	 * @param fileName 生成略缩图的目标文件路径
	 * @return 返回bitmap对象
	 */
	private static Bitmap getImageThumbnail(String fileName){
		
		Bitmap bitmap = null;
		int ret = getFileType(fileName);
		// A type of 0 means the file is unsupported or hidden, so null is returned and nothing is
		// saved.
		if(ret >0){
			
			File appDir = new File(fileName);
			
			// Each branch first calls update_MediaDB with the matching MIME type, then asks
			// ThumbProc for a bitmap, making a second ThumbProc call when the first returns null.
			if(ret == 1){////获取视频的略缩图
				update_MediaDB(appDir, "video/mp4");
				bitmap = ThumbProc.getVideoThumbnail(fileName, 100, 70,
						MediaStore.Video.Thumbnails.MINI_KIND);
				if(null == bitmap){
					bitmap = ThumbProc.getAudioThumbnail_video(100, 70);
				}
			}else if(ret == 2){///获取音频的略缩图
				update_MediaDB(appDir,"audio/wav");
				bitmap = ThumbProc.getAudioThumbnail_audio(100, 70);
				if(null == bitmap){
					bitmap = ThumbProc.getAudioThumbnail_audio(100, 70);
				}
			}else if(ret == 3){///获取图片的略缩图
				update_MediaDB(appDir,"image/jpg");
				
				bitmap = ThumbProc.getImageThumbnail(fileName, 100, 70);
				if(null == bitmap){
					bitmap = ThumbProc.getAudioThumbnail_image(100, 70);
				}
			}
		}
		
		return bitmap;
	}
	
	/**
	 * 保存为一个独立的图像文件
	 * 
	 * @param bitmap
	 */
	private static void saveBitmap(Bitmap bitmap,String oldpath){
		if(null == bitmap || TextUtils.isEmpty(oldpath)){
			return;
		}
		
		// The thumbnail keeps the source's name and extension, so /x/PICS/v/a.mp4 is written as
		// /x/THUMB/v/a.mp4 holding PNG data.
		oldpath = convertPath(oldpath,1);
		if(null != oldpath){
			File filename = new File(oldpath);
			// An old thumbnail is removed before the rewrite; when none exists, its parent folders
			// are created first.
			if(filename.exists()){
				filename.delete();
			}else{
				mkdirWithFile(oldpath);
			}
			
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filename);
				// PNG is lossless, so the quality value 90 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// A failed write or close deletes the partial file so that no truncated thumbnail
				// remains.
				e.printStackTrace();
				filename.delete();
			} finally {
				if(null != fos){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						filename.delete();
					}
				}
			}
		}
	}
	
	/**
	 * 当前支持的文件:<br>
	 * 	<ul>
	 * 	<li>MP4(视频处理)：1</li>
	 * 	<li>WAV(音频处理)：2</li>
	 * 	<li>JPG(图片处理)：3</li>
	 * </ul>
	 * @param path
	 * @return
	 */
	private static int getFileType(String path){
		int ret = 0;
		if(!TextUtils.isEmpty(path)){
			/*忽略隐藏文件*/
			if(new File(path).getName().startsWith(".")){
				return ret;
			}
			
			if(path.endsWith(".mp4")){
				ret = 1;
			}else if(path.endsWith(".wav")){
				ret = 2;
			}else if(path.endsWith(".jpg")){
				ret = 3;
			}
		}
		return ret;
	}
	
	/**
	 * mode=0表示将THUMB转换为PICS目录，mode=1表示将PICS转换为THUMB目录
	 * @param path
	 * @return
	 * @param mode
	 */
	public static String convertPath(String path,int mode){
		// Every occurrence is replaced, not just the root segment: in mode 1, /PICS/PICS2 becomes
		// /THUMB/THUMB2. A mode other than 0 or 1 returns the path unchanged, and a null or empty
		// path returns null.
		String fp = path;
		if(!TextUtils.isEmpty(path)){
			if(mode == 0){
				if(path.contains("THUMB")){
					fp = path.replace("THUMB", "PICS");
				}else{
					fp = path;
				}
			}else if(mode == 1){
				if(path.contains("PICS")){
					fp = path.replace("PICS", "THUMB");
				}else{
					fp = path;
				}
			}
		}else{
			return null;
		}
		
		return fp;
	}
	private void deleteFileWithFile(File compareFile){
		// Removes only plain files; a folder or a missing path is left alone.
		if(null == compareFile 
				|| !compareFile.exists()
				|| compareFile.isDirectory()){
			return;
		}
		
		compareFile.delete();
	}
	
	private void deleteDirWithDir(File compareDir){
		if(null == compareDir 
				|| !compareDir.exists()
				|| !compareDir.isDirectory()){
			return;
		}
		
		/*递归删除目录*/
		File[] temp = compareDir.listFiles();
		// The contents go first because File.delete fails on a non-empty folder.
		for(File f : temp){
			if(f.isDirectory()){
				deleteDirWithDir(f);
			}else{
				f.delete();
			}
		}
		compareDir.delete();
	}
	
	private static String replaceDirName(String srcname){
		String dstname = null;
		if(!TextUtils.isEmpty(srcname)){
			
			// Rewrites a /mnt/sdcard prefix to /storage/sdcard0 and a /mnt/sdcard2 prefix to
			// /storage/sdcard1, so the example becomes /storage/sdcard0/MIRACAST/wix.jpg; the
			// prefix must occur exactly once with text after it, and any other path gives null.
			if(srcname.contains("/mnt/sdcard") && !srcname.contains("/mnt/sdcard2")){
				
				/// /mnt/sdcard/MIRACAST/wix.jpg
				String[] ta  = srcname.split("\\/mnt\\/sdcard");
				if(null != ta && ta.length == 2 && !TextUtils.isEmpty(ta[1])){
					dstname = "/storage/sdcard0" + ta[1];
				}
			}else if(srcname.contains("/mnt/sdcard2")){
				String[] ta  = srcname.split("\\/mnt\\/sdcard2");
				if(null != ta && ta.length == 2 && !TextUtils.isEmpty(ta[1])){
					dstname = "/storage/sdcard1" + ta[1];
				}
			}
		}
		
		return dstname;
	}
	
	/**
	 * Builds MediaStore column values that hold the file name, an empty description, the MIME type
	 * and the path rewritten by replaceDirName.
	 */
	public static void update_MediaDB(File appDir,String mime_type){
		if(null != appDir){
			String name = appDir.getName();
			ContentValues values = new ContentValues(4);
			values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Video.Media.DESCRIPTION, "");
			values.put(MediaStore.Video.Media.MIME_TYPE, mime_type);
			values.put(MediaStore.Video.Media.DATA,replaceDirName(appDir.getAbsolutePath()));
		}
	}
	
	/**
	 * Updates or inserts by display name: id is the key in values whose value is matched against
	 * DISPLAY_NAME, so any matching row is updated and otherwise a new row is inserted. A null
	 * cursor writes nothing, and the cursor is closed in finally whichever branch runs.
	 */
	public static void insertUnique(ContentResolver resolver, Uri tableUri, ContentValues values, String id){
		if(null == resolver || null == tableUri 
				|| null == values || TextUtils.isEmpty(id)){
			return;
		}
		String idspec = MediaStore.Video.Media.DISPLAY_NAME + " = ?";
		// A missing or null value becomes the literal text null through String.valueOf.
		String[] idargs = new String[]{ String.valueOf((String)values.get(id)) };
		Cursor ids = resolver.query(tableUri, null, idspec, idargs, null);
		if(null != ids){
			try {
				if(ids.getCount() >0){
					resolver.update(tableUri, values, idspec, idargs);
				}else{
					resolver.insert(tableUri, values);
				}
			} finally {
				ids.close();
			}
		}
	}
}
