/*
 * Thread that keeps a thumbnail tree in step with a media tree, where a thumbnail path is the
 * media path with "PICS" replaced by "THUMB" through convertPath. The constructor records the
 * folder name in the static picsDirMap, and run with DIRCOMPARE compares that folder under
 * Constant.PICSPath with its thumbnail twin, creating, regenerating or deleting thumbnails. One
 * thumbnail is made by getFileType choosing a kind, getImageThumbnail building a 100x70 bitmap
 * with a placeholder fallback, and saveBitmap writing it as PNG at the converted path. The static
 * helpers also make a thumbnail for one named file or for a chosen file in the last listed folder,
 * and prepare or upsert MediaStore rows.
 */
package com.pritaza.jganzhiyun.module.video.util.thumbnails;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cyrevo.Constant;
import com.cyrevo.client.ThumbProc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class ThreadGroup extends Thread {

    public static final int DIRCOMPARE = 1;
    /**
     * Shared by every instance and never cleared here; each construction maps the folder name to
     * the job id, and a later one with the same name overwrites it.
     */
    public static Map<String, Integer> picsDirMap = new TreeMap<String, Integer>();
    private int threadID = 0;
    private String dirname;

    public ThreadGroup(int threadID, String dirname) {
        this.threadID = threadID;
        this.dirname = dirname;
        picsDirMap.put(dirname, threadID);
    }

    /**
     * True only when the folder was registered by a DIRCOMPARE job; an empty map or a null name
     * gives false.
     */
    public static boolean isExistDir(String dirname) {
        boolean ret = false;

        if (picsDirMap == null || picsDirMap.size() <= 0)
            return ret;

        if (dirname != null) {
            if (picsDirMap.get(dirname) != null) {
                if (picsDirMap.get(dirname) == DIRCOMPARE) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public void run() {
        switch (threadID) {
            case DIRCOMPARE:
                compareDir();
                break;

            default:
                break;
        }
    }

    public void compareDir() {
        if (TextUtils.isEmpty(dirname))
            return;

        String masterDir = Constant.PICSPath;

        // 0: 轉換成媒體目錄, 1: 轉換成縮略圖目錄
        String picsDirPrefix = convertPath(masterDir, 0);
        String thumbDirPrefix = convertPath(masterDir, 1);

        if (TextUtils.isEmpty(picsDirPrefix) || TextUtils.isEmpty(thumbDirPrefix))
            return;

        // Both trees use the same folder name under their own prefix; if neither folder exists,
        // none of the branches below runs.
        String picsDir = picsDirPrefix + "/" + dirname;
        String thumbDir = thumbDirPrefix + "/" + dirname;

        File f_picsDir = new File(picsDir);
        File f_thumbDir = new File(thumbDir);

        if (f_picsDir.exists() && f_thumbDir.exists()) { // 都存在
            // compare sub-file under the directory
            comapreDirALLFile(f_picsDir, f_thumbDir);
        } else if (f_picsDir.exists() && !f_thumbDir.exists()) { // 媒體存在，縮放圖片不存在
            // create sub-file under the picsDir, and then save them
            // to thumbDir
            createSubFileWithDir(f_picsDir, f_thumbDir);
        } else if (!f_picsDir.exists() && f_thumbDir.exists()) { // 媒體不存在，縮放圖片存在
            // delete all the sub-file under the thumbDir
            deleteDirWithDir(f_thumbDir);
        }
    }

    /**
     * An empty media folder removes the thumbnail folder. Otherwise the thumbnail folder is made a
     * real directory, and the two listings are walked side by side up to the shorter length: a
     * name mismatch deletes that thumbnail and rebuilds it from the media file.
     */
    public void comapreDirALLFile(File f_picsDir, File f_thumbDir) {
        if (f_picsDir == null || !f_picsDir.exists() || !f_picsDir.isDirectory() || f_thumbDir == null)
            return;

        if (f_picsDir.listFiles().length == 0) { // 如果媒體下面爲空
            if (f_thumbDir.exists() && f_thumbDir.isDirectory()) {// 如果縮放目錄存在
                deleteDirWithDir(f_thumbDir); // 刪除下面所有的縮略圖文件
            }
            return;
        }

        if (!f_thumbDir.exists()) { // 不存在
            f_thumbDir.mkdir();
        } else { // 存在
            if (!f_thumbDir.isDirectory()) { // 防止命名相同的文件存在
                f_thumbDir.delete();
                f_thumbDir.mkdir();
            }
        }

        File[] picsFileArr = null;
        File[] thumbFileArr = null;

        picsFileArr = f_picsDir.listFiles();
        thumbFileArr = f_thumbDir.listFiles();

        // Only indexes present in both listings are paired; with 5 media files and 3 thumbnails,
        // len is 3.
        int len = picsFileArr.length > thumbFileArr.length ? thumbFileArr.length : picsFileArr.length;

        for (int i = 0; i < len; i++) {
            if (picsFileArr[i].exists() && thumbFileArr[i].exists()) { // 媒體和縮放圖片都存在

                if (!picsFileArr[i].getName().equals(thumbFileArr[i].getName())) { // 都存在但是名字不相同
                    deleteFileWithFile(thumbFileArr[i]);
                    createSubFileWithFile(picsFileArr[i]);
                }
            } else if (!picsFileArr[i].exists() && thumbFileArr[i].exists()) { // 媒體不存在，縮放圖片存在
                deleteFileWithFile(thumbFileArr[i]); // 刪除縮略圖
            } else if (picsFileArr[i].exists() && !thumbFileArr[i].exists()) { // 媒體存在，縮放圖片不存在
                createSubFileWithFile(picsFileArr[i]); // 生成新的縮略圖
            }
        }

        // check which one remain more than len
        if (len < picsFileArr.length) {
            // Media files past the paired range get new thumbnails, while extra thumbnails past it
            // are left as they are.
            for (int i = len; i < picsFileArr.length; i++) { // 將媒體剩餘多的部份都生成新的縮略圖
                createSubFileWithFile(picsFileArr[i]); // 生成新的縮略圖
            }
        }

    }

    /**
     * Same setup as the comparison, but with no thumbnails yet every plain file in the media
     * folder is converted, and subfolders are skipped.
     */
    private void createSubFileWithDir(File f_picsDir, File f_thumbDir) {
        if (f_picsDir == null || !f_picsDir.exists() || !f_picsDir.isDirectory() || f_thumbDir == null) // 空指針，文件不存在，不是目录
            return;

        if (f_picsDir.listFiles().length == 0) { // 如果媒體下面爲空
            if (f_thumbDir.exists() && f_thumbDir.isDirectory()) {// 如果縮放目錄存在
                deleteDirWithDir(f_thumbDir); // 刪除下面所有的縮略圖文件
            }
            return;
        }

        if (!f_thumbDir.exists()) { // 不存在
            f_thumbDir.mkdir();
        } else { // 存在
            if (!f_thumbDir.isDirectory()) { // 防止命名相同的文件存在
                f_thumbDir.delete();
                f_thumbDir.mkdir();
            }
        }

        File[] fileArr = f_picsDir.listFiles();

        for (File f : fileArr) {
            if (!f.isDirectory()) { // 如果不是目录
                createSubFileWithFile(f);
            }
        }
    }

    private void createSubFileWithFile(File f) {
        if (f == null || !f.exists() || f.isDirectory()) // 空指针，文件不存在，是目录
            return;

        String filename = f.toString();

        Bitmap bitmap = getImageThumbnail(filename);

        if (bitmap != null) {
            saveBitmap(bitmap, filename);
        }
    }

    /**
     * Creates each ancestor folder of path, but not its last component, because a prefix is made
     * before the next part is added. For "/a/b/c.jpg" it tries "/", "/a/" and "/a/b/" and never
     * creates "c.jpg".
     */
    private static void mkdirWithFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            String[] tmpArr = null;

            tmpArr = path.split("\\/");

            if (tmpArr.length > 0) {

                StringBuilder sb = new StringBuilder();

                sb.append("/");

                for (int i = 1; i < tmpArr.length; i++) {
                    if (!TextUtils.isEmpty(tmpArr[i])) {
                        String name = sb.toString();
                        isExistFile(name);
                        sb.append(tmpArr[i]).append("/");
                    }
                }
            }
        }
    }

    /**
     * Creates one folder level and returns true only when it was missing and mkdir succeeded.
     */
    private static boolean isExistFile(String name) {
        if (!TextUtils.isEmpty(name)) {
            File temp_file = new File(name);
            if (!temp_file.exists()) {
                if (temp_file.mkdir()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Creates the parent folders before checking the file, then makes and saves its thumbnail if
     * the file is a plain media file.
     */
    public static void createSubFileWithFile(String filename) {

        // 先建立路径
        mkdirWithFile(filename);

        if (!TextUtils.isEmpty(filename)) {
            File f = new File(filename);
            // 這裏還是需要判断下文件是否存在的，以防万一
            if (!f.exists() || f.isDirectory()) { // 文件不存在，是目录
                if (!f.exists()) {
                    Log.d("ThreadGroup", "文件不存在！");
                }
                return;
            }

            Bitmap bitmap = getImageThumbnail(filename);

            if (bitmap != null) {
                saveBitmap(bitmap, filename);
            }
        }
    }

    public static void createSubFileWithFile(int type) {
        File f = null;

        String strPath = Constant.PICSPath;

        if (!TextUtils.isEmpty(strPath)) {
            File[] dirNames = new File(strPath).listFiles();

            String[] timeStampArr = StringSort.softDir(dirNames);

            if (timeStampArr != null && timeStampArr.length > 0 && !TextUtils.isEmpty(timeStampArr[timeStampArr.length - 1])) {
                // Takes the last entry of the sorted listing, the one checked above. Dated names
                // come first in ascending order, followed by other names.
                f = new File(strPath + "/" + timeStampArr[timeStampArr.length - 1]);
            }

            if (f != null) {
                // If the chosen folder is empty or cannot be listed, f still holds that folder,
                // and the String overload below rejects it as a directory.
                File[] fileArr = f.listFiles();

                if (fileArr != null && fileArr.length > 0) {
                    // type: 0 視頻, 1 音頻, 2 圖片
                    for (int i = fileArr.length - 1; i >= 0; i--) {
                        // Scans from the last entry backward and stops at the first match for the
                        // type's extension; f is reset after each miss, so no match, or a type
                        // other than 0 to 2, leaves f null.
                        f = fileArr[i];

                        if (type == 0) {
                            if (f.toString().endsWith(".mp4"))
                                break;
                        } else if (type == 1) {
                            if (f.toString().endsWith(".wav"))
                                break;
                        } else if (type == 2) {
                            if (f.toString().endsWith(".jpg"))
                                break;
                        }
                        f = null;
                    }
                }

                if (f != null) {
                    createSubFileWithFile(f.toString());
                }
            }

        }
    }

    /**
     * Returns null for type 0, meaning hidden files or other extensions. A video that fails or
     * throws gets the video placeholder; audio always gets a placeholder, with one more attempt on
     * null; and an image that fails gets the image placeholder.
     */
    private static Bitmap getImageThumbnail(String filename) {
        int fileType = getFileType(filename);

        if (fileType <= 0)
            return null;

        Bitmap bitmap = null;

        File f = new File(filename);

        if (fileType == 1) { // video type
            try {
                update_MediaDB(f, "video/mp4");

                bitmap = ThumbProc.getVideoThumbnail(filename, 100, 70, MediaStore.Images.Thumbnails.MINI_KIND); // 生成縮略圖
                if (bitmap == null) {
                    bitmap = ThumbProc.getAudioThumbnail_video(100, 70);
                }
            } catch (Exception e) {
                // 如果讀到問題視頻文件，那麽讀圖片
                bitmap = ThumbProc.getAudioThumbnail_video(100, 70);
            }
        } else if (fileType == 2) { // audio type
            update_MediaDB(f, "audio/wav");
            bitmap = ThumbProc.getAudioThumbnail_audio(100, 70);
            if (bitmap == null) {
                bitmap = ThumbProc.getAudioThumbnail_audio(100, 70);
            }
        } else if (fileType == 3) { // image type

            update_MediaDB(f, "image/jpg");

            bitmap = ThumbProc.getImageThumbnail(filename, 100, 70);
            if (bitmap == null) {
                bitmap = ThumbProc.getAudioThumbnail_image(100, 70);
            }
        }

        return bitmap;
    }

    /**
     * The thumbnail keeps the media file's name and extension but holds PNG data; PNG is lossless,
     * so the quality value has no effect. An old file is deleted before writing, and a partial
     * file is removed if the write fails.
     */
    private static void saveBitmap(Bitmap bitmap, String f) {
        if (f == null || TextUtils.isEmpty(f) || bitmap == null)
            return;

        String strPath = convertPath(f, 1);

        if (strPath != null) {
            File thumnailDir = new File(strPath);

            if (thumnailDir.exists()) { // 如果存在
                thumnailDir.delete();
            } else {
                mkdirWithFile(strPath);
            }

            try (FileOutputStream fos = new FileOutputStream(thumnailDir)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                thumnailDir.delete();
            }
        }
    }

    /**
     * The hidden-file test uses only the last name, while the extension test uses the whole path,
     * so "/x/.a.mp4" gives 0.
     */
    private static int getFileType(String filename) {
        int type = 0;

        if (TextUtils.isEmpty(filename))
            return type;

        File f = new File(filename);
        String fileName = f.getName();

        if (!fileName.startsWith(".")) {
            if (filename.endsWith(".mp4")) {
                type = 1;
            } else if (filename.endsWith(".wav")) {
                type = 2;
            } else if (filename.endsWith(".jpg")) {
                type = 3;
            }
        }

        return type;
    }

    /**
     * Folder 0 maps thumbnail paths to media paths and 1 does the reverse; replace changes every
     * occurrence of the marker, and any other folder value returns path unchanged.
     */
    public static String convertPath(String path, int folder) {
        if (TextUtils.isEmpty(path))
            return null;

        if (folder == 0) {
            if (path.contains("THUMB")) {
                path = path.replace("THUMB", "PICS");
            }
        } else if (folder == 1) {
            if (path.contains("PICS")) {
                path = path.replace("PICS", "THUMB");
            }
        }
        return path;
    }

    private void deleteFileWithFile(File f) {
        if (f != null && f.exists() && !f.isDirectory()) {
            f.delete();
        }
    }

    /**
     * Children are removed first because a folder can only be deleted once it is empty.
     */
    private void deleteDirWithDir(File f) {
        if (f != null && f.exists() && f.isDirectory()) {
            File[] fileArr = f.listFiles();

            for (File tmpFile : fileArr) {
                if (tmpFile.isDirectory()) {
                    deleteDirWithDir(tmpFile);
                } else {
                    tmpFile.delete();
                }
            }

            // delete the empty folder
            f.delete();
        }
    }

    /**
     * "/mnt/sdcard2" is checked first because "/mnt/sdcard" is a prefix of it.
     * "/mnt/sdcard2/x.mp4" splits into "" and "/x.mp4", giving "/storage/sdcard1/x.mp4"; a path
     * with nothing after the prefix, or with no known prefix, gives null.
     */
    private static String replaceDirName(String path) {
        String ret = null;

        if (TextUtils.isEmpty(path))
            return ret;

        if (path.contains("/mnt/sdcard2")) {
            String[] tmp = path.split("\\/mnt\\/sdcard2");

            if (tmp.length == 2 && !TextUtils.isEmpty(tmp[1])) {
                ret = "/storage/sdcard1" + tmp[1];
            }
        } else if (path.contains("/mnt/sdcard")) {
            String[] tmp = path.split("\\/mnt\\/sdcard");

            if (tmp.length == 2 && !TextUtils.isEmpty(tmp[1])) {
                ret = "/storage/sdcard0" + tmp[1];
            }
        }

        return ret;
    }

    /**
     * 準備媒体库记录的字段值
     */
    public static void update_MediaDB(File file, String fileType) {
        if (file != null) {
            String fileName = file.getName();
            ContentValues values = new ContentValues(4);
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.VideoColumns.DESCRIPTION, "");
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, fileType);
            // The stored path is the remapped one, so a file outside both storage prefixes gets a
            // null path.
            values.put(MediaStore.Video.VideoColumns.DATA, replaceDirName(file.getAbsolutePath()));
        }
    }

    /**
     * Looks for rows whose display name equals the value under identifyColumn, updates them if any
     * exist and inserts otherwise. A missing value is searched for as the text "null", and a null
     * cursor means nothing is written.
     */
    public static void insertUnique(ContentResolver cr, Uri uri,
                                    ContentValues values, String identifyColumn) {
        if (cr == null || uri == null || values == null
                || TextUtils.isEmpty(identifyColumn))
            return;

        final String displayName = (String) values.get(identifyColumn);
        String[] queryColumns = null;
        String where = MediaStore.Video.VideoColumns.DISPLAY_NAME + " = ?";
        String[] whereArgs = new String[]{String.valueOf(displayName)};

        Cursor cursor = cr.query(uri, queryColumns, where, whereArgs, null);

        if (null != cursor) {
            if (cursor.getCount() > 0) { // 该已经存在
                cr.update(uri, values, where, whereArgs);
            } else { // 该记录不存在，插入记录
                cr.insert(uri, values);
            }
            cursor.close();
        }
    }
}
