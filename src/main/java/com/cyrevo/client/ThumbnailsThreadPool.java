/*
 * Starts background scans that keep the THUMB tree matched to the PICS tree, and offers one-shot
 * thumbnail jobs. The constructor schedules a scan of each root's subfolders, and every
 * unregistered subfolder gets a ThreadGroup comparison on its own thread. The static CreateSubFile
 * methods start a thread that calls one of ThreadGroup's single-file generators.
 */
package com.cyrevo.client;

import android.text.TextUtils;

import com.cyrevo.Constant;
import com.cyrevo.VideoModel;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 略缩图统一生成异步的线程池管理
 */
public class ThumbnailsThreadPool{
	
	private ScheduledExecutorService executorService = null;
	
	int period = 1000;///单位：毫秒
	
	/**为指定的文件生成略缩图*/
	public static void CreateSubFile(String path){
		new CreateSubFileThread(path).start();
	}
	
	/**在最新一层的文件夹中为指定类型的文件生成略缩图*/
	public static void CreateSubFile(int order){
		new CreateSubFileThread(order).start();
	}
	
	private static String getSavePath(){
		return null;
	}
	
	public static String getPath(){
		if(null != getSavePath()){
			return getSavePath();
		}
		if(null != VideoModel.getInstance().context){
			return Constant.PICSPath;
		}
		return null;
	}
	
	/***
	 * 构造函数
	 */
	public ThumbnailsThreadPool(){
		executorService = Executors.newScheduledThreadPool(10);
		String path = getPath();
		String thumbpath = ThreadGroup.convertPath(path, 1);
		
		/**
		 * step1.创建遍历PICS路径文件的线程
		 */
		if(!TextUtils.isEmpty(path)){
			File pf = new File(path);
			ThumbnailsThread t = new ThumbnailsThread(pf);
			if(null != executorService)
				executorService.scheduleWithFixedDelay(t,0,period,TimeUnit.MILLISECONDS);
		}
		
		/**
		 * step1-1.保证thumbpath文件夹存在，并创建遍历THUMB路径文件的线程
		 */
		if(!TextUtils.isEmpty(thumbpath)){
			File thumbdir = new File(thumbpath);
			if(!thumbdir.exists()){
				thumbdir.mkdir();
			}
			
			ThumbnailsThread t = new ThumbnailsThread(thumbdir);
			// The delay of 1000*60*5 ms gives five minutes between THUMB scans, against one second
			// for PICS; scanning THUMB finds folders that exist only there so that they can be
			// removed.
			if(null != executorService)
				executorService.scheduleWithFixedDelay(t,0,period*60*5, TimeUnit.MILLISECONDS);
		}
	}
	
	/**
	 * Runs on the scheduler's threads as a plain Runnable, and the Thread superclass is never
	 * started.
	 */
	class ThumbnailsThread extends Thread{

		File rootpath;
		public ThumbnailsThread(File rootpath){
			this.rootpath = rootpath;
		}
		
		@Override
		public void run() {
			getAllDirFromPICS();
		}
		
		public void getAllDirFromPICS(){
			if(null != rootpath){
				File[] dirlist = rootpath.listFiles();
				if(null != dirlist){
					for(int i = 0; i < dirlist.length; i++){
						// isExistDir skips names that are already registered, and the ThreadGroup
						// constructor registers the name, so repeated scans start one comparison
						// per name; that comparison always uses the PICS root from getPath,
						// whichever root was scanned.
						if(dirlist[i].isDirectory() && !ThreadGroup.isExistDir(dirlist[i].getName())){
							ThreadGroup pc = new ThreadGroup(ThreadGroup.DIRCOMPARE,dirlist[i].getName());
							new Thread(pc).start();
						}
					}
				}
			}
		}
	}
	
	/***
	 * 内部线程类
	 */
	public static class CreateSubFileThread extends Thread{

		int order = -1;
		String path = null;
		
		/**在最新一层的文件夹中为指定类型的文件生成略缩图*/
		public CreateSubFileThread(int order){
			this.order = order;
		}
		
		/**为指定的文件生成略缩图*/
		public CreateSubFileThread(String path){
			this.path = path;
		}
		
		@Override
		public void run(){
			// order takes priority over path, and its default of -1 selects the path branch.
			if(order > -1){
				ThreadGroup.createSubFileWithFile(order);
			}else if(!TextUtils.isEmpty(path)){
				ThreadGroup.createSubFileWithFile(path);
			}
		}
	}
}
