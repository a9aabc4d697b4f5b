/*
 * Lists and inspects files in a directory. getImageNames and getRecordNames each make two passes
 * over the entries: the first counts matches with a suffix check, and the second fills an array of
 * exactly that size. findFile collects the absolute paths of regular files, and getApkFile picks
 * one of them by a path piece. deleteFile and getFileMD5 act on a single file, logging through
 * MyLog or returning an empty result on failure.
 */
package com.pritaza.jganzhiyun.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * File工具类
 */
public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 获取图片名称
     *
     * @param dir
     * @return
     */
	public static String[] getImageNames(String dir) {
		File fileF = new File(dir);
		String[] names = fileF.list();
		// Returns null both when the path cannot be listed and when it has no entries; a directory
		// with entries but no images gives an empty array instead.
		if (names == null || names.length < 1) {
			return null;
		}
        // This pass only counts matches so the result array can be sized exactly. The second pass
        // must apply the same filter, or j would stop short of the end or run past it.
        int count = 0;
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir + "/" + names[i]);
            if (file.isDirectory()) {
                continue;
            } else {
                String fileName = file.getName();//根据文件后缀名筛选图片
                if (isImageFile(fileName))
                    count += 1;//获取图片名称数量
            }
        }
        String strs[] = new String[count];
        int j = 0;
		for (int i = 0; i < names.length; i++) {
			File file = new File(dir + "/" + names[i]);
			if (file.isDirectory()) {
				continue;
			} else {
                String fileName = file.getName();
                if (isImageFile(fileName)) {
                    strs[j] = file.getName();
                    j++;
                }
			}
		}

		return strs;
	}

	//判断图片类型
	private static boolean isImageFile(String fileName) {
		// Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
		// is compared: "photo.JPG" yields "JPG" and matches, and a name "png" with no dot also
		// matches.
		String endName = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length());
		if (endName.equalsIgnoreCase("jpg")) {
			return true;
		}
		if (endName.equalsIgnoreCase("png")) {
			return true;
		}
		if (endName.equalsIgnoreCase("bmp")) {
			return true;
		}
		return false;
	}

    /**
     * 获取录像列表
     *
     * @param dir
     * @return
     */
    public static String[] getRecordNames(String dir) {
        File fileF = new File(dir);
        String[] names = fileF.list();
        // Unlike getImageNames, an empty directory yields an empty array here; null comes only
        // when the path cannot be listed.
        if (names == null){
            return null;
        }
        int count = 0;
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir + "/" + names[i]);
            if (file.isDirectory()) {
                continue;
            } else {
                String fileName = file.getName();//根据文件后缀名筛选录像
                if (getRecordNamesFile(fileName))
                    count += 1;//获取录像名称数量
            }
        }
        String strs[] = new String[count];
        int j = 0;
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir + "/" + names[i]);
            if (file.isDirectory()) {
                continue;
            } else {
                String fileName = file.getName();
                if (getRecordNamesFile(fileName)) {
                    strs[j] = file.getName();
                    j++;
                }
            }
        }
        return strs;
    }
    //判断是否为mp4文件
    private static boolean getRecordNamesFile(String fileName) {
        // Same suffix rule as isImageFile, so "clip.MP4" matches case-insensitively.
        String endName = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length());
		if (endName.equalsIgnoreCase("mp4")) {
			return true;
		}
		return false;
    }


    /**
     * 获取目录下所有文件
     *
     * @param path
     * @return 目录为空或不存在时返回null
     */
    public static List<File> findFile(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        // Null for a missing or empty directory. A directory holding only subdirectories gives an
        // empty list, since only isFile entries are kept.
        if (files == null || files.length == 0) {
            return null;
        }
        List<File> list = new ArrayList<>();
        for (File value : files) {
            if (value.isFile())
                list.add(value.getAbsoluteFile());
        }
        return list;

    }
    /**
     * 获取指定文件路径 APK文件路径
     *
     * @param files
     * @param regex 一般为目录混合分隔符
     * @param rule  需要匹配的关键字
     * @return
     */
    public static File getApkFile(List<File> files, String regex, String rule) {
        // files must be non-null. Each path string is split by regex, and a piece matches only if
        // it equals File.separator followed by rule, so regex must leave the leading separator on
        // the piece. The first matching file wins; otherwise the result is null.
        for (File file : files) {
            String[] rulers = file.toString().split(regex);
            for (String ruler : rulers) {
                if (ruler.equals(File.separator + rule)) {
                    return file;
                }
            }

        }
        return null;
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static Boolean deleteFile(String filePath) {
        // Returns true only when the path exists, is a regular file and delete succeeds; a missing
        // path or a directory returns false with a log line.
        Boolean ret = false;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            ret = file.delete();
            if (ret) {
                MyLog.i(TAG, "删除:-->" + filePath + " --> 成功！");
                return ret;
            } else {
                MyLog.i(TAG, "删除:-->" + filePath + " --> 失败！");
            }
        } else {
            MyLog.i(TAG, "删除失败:-->" + filePath + " --> 不存在！");
        }
        return ret;
    }

    /**
     * get file MD5
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        String md5 = "";
        if (file == null) {
            return md5;
        }
        if (!file.isFile()) {
            return md5;
        }
        MessageDigest digest;
        FileInputStream in;
        // The file is read in 1024-byte chunks that feed the digest one by one, so it is never
        // held in memory whole.
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure creating the digest or opening or reading the file gives the same empty
            // string as a null or non-file argument, so callers cannot tell these cases apart.
            return "";
        }
        byte[] b = digest.digest();
        // Hex text of the 16-byte MD5 digest, produced by StringUitl.bytesToHexString.
        md5 = StringUitl.bytesToHexString(b);
        return md5;
    }

}
