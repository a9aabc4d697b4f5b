/*
 * Builds a shared list of the media files and subdirectories in one directory and answers queries
 * about it by position. refreshList filters the directory by the type chosen at construction and
 * wraps each kept entry in a VideoFile with a decoded bitmap. It then replaces the static list,
 * count and directory name, so every instance and static getter sees only the last refresh; before
 * any refresh the getters return null or 0. The name getters split a path around "THUMB" into
 * base, folder and file name, then split the file name on underscores and slice its second part.
 */
package com.pritaza.jganzhiyun.module.video.util.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailsWindows {

    private static final int all_type = 0, video_type = 1, audio_type = 2,image_type = 3, dir_type = 4;
    /**
     * Static although the constructor sets it through this, so the type of the most recently built
     * instance applies to every later refreshList.
     */
    private static int data_type = video_type;

    public ThumbnailsWindows(int type,Context context) {
        this.data_type = type;
        this.mcontext = context;
    }

    /**
     * Indexed by the type constants; slot 0 is null, so filters[i] accepts names ending in
     * extens[i] only for the video, audio and image types.
     */
    final String[] extens = new String[]{null, ".mp4", ".wav",".jpg"};
    final FilenameFilter[] filters = new FilenameFilter[]{null, new FilenameFilter() {
        @Override
        public boolean accept(File fir, String name) {
            return name.endsWith(extens[1]);
        }
    }, new FilenameFilter() {
        @Override
        public boolean accept(File fir, String name) {
            return name.endsWith(extens[2]);
        }
    }, new FilenameFilter() {
        @Override
        public boolean accept(File fir, String name) {
            return name.endsWith(extens[3]);
        }
    }};

    public static ThumbnailsWindows createForVideo(Context context) {
        return new ThumbnailsWindows(video_type,context);
    }

    public static ThumbnailsWindows createForAudio(Context context) {
        return new ThumbnailsWindows(audio_type,context);
    }

    public static ThumbnailsWindows createForImage(Context context) {
        return new ThumbnailsWindows(image_type,context);
    }

    private static List<VideoFile> thumbnails_media_list;
    private Context mcontext;
    private static String mdirname;
    private static int mediacounts = 0;

    public void refreshList(File f) {
        if (f != null && f.exists()) {
            // Wraps f itself with type 0.
            VideoFile dirfile = new VideoFile(f, 0);
            // The list is replaced, not cleared, so a list handed out earlier by getCurrentList
            // keeps its old entries; a null or missing f leaves list, count and name unchanged.
            thumbnails_media_list = new ArrayList<>();
            mediacounts = 0;
            File[] files = f.listFiles(new VideoFileFilter(data_type));
            // Walks the listing from its end; File.listFiles gives no fixed order, so item
            // positions follow the platform's order, reversed.
            for (int i = (files == null ? 0 : files.length) - 1; i >= 0; i--) {
                File fileInfo = files[i];
                String filename = fileInfo.getName().toLowerCase();
                // Dot-prefixed names are skipped even when the filter accepted them.
                if (filename.startsWith("."))
                    continue;
                // a directory entry gets its own item
                if (!fileInfo.isDirectory()) {
                    if (filename.endsWith(".mp4")) {
                        // Only files are counted, and all three suffixes are stored with
                        // video_type; directories get dir_type but leave mediacounts unchanged.
                        mediacounts++;
                        dirfile = new VideoFile(fileInfo, video_type);
                    } else if (filename.endsWith(".jpg")) {
                        mediacounts++;
                        dirfile = new VideoFile(fileInfo, video_type);
                    } else if (filename.endsWith(".wav")) {
                        mediacounts++;
                        dirfile = new VideoFile(fileInfo, video_type);
                    } else {
                        continue;
                    }
                } else {
                    dirfile = new VideoFile(fileInfo, dir_type);
                }
                thumbnails_media_list.add(dirfile);
            }
            mdirname = f.getName();
        }
    }

    public static List<VideoFile> getCurrentList() {
        return thumbnails_media_list;
    }

    public static int getListSize() {
        if (thumbnails_media_list == null) return 0;
        return thumbnails_media_list.size();
    }

    public static Bitmap getBitmap(int pos) {
        List<VideoFile> list_mp4 = getCurrentList();
        if (list_mp4 != null && list_mp4.size() > pos && list_mp4.get(pos) != null) {
            return list_mp4.get(pos).bitmap;
        }
        return null;
    }

    public static String getPath(int pos) {
        List<VideoFile> list_mp4 = getCurrentList();
        if (list_mp4 != null && list_mp4.size() > pos && list_mp4.get(pos) != null) {
            return list_mp4.get(pos).file.toString();
        }
        return null;
    }

    /**
     * Example: for ".../THUMB/day1/CAM_XXXXXXXX101112_n.jpg" the second underscore part has 14
     * characters, its last six are "101112", and the result is "10 : 11 : 12"; fewer than three
     * parts or another length gives null.
     */
    public static String getTime(int pos) {
        String path = getPath(pos);
        String[] path_name = spiltDirPath(path);
        if (!exitArray(path_name)) return null;
        String name = path_name[2];
        String[] time_names = name.split("\\_");
        if (time_names.length >= 3) {
            if (time_names[1].length()!=0){
                // The length test counts bytes in the platform default charset, so a non-ASCII
                // character in this part changes the count.
                byte[] times = time_names[1].getBytes();
                char[] tmps = new char[2];
                if (times.length == 14){
                    String buffer = new String(times);
                    buffer = buffer.substring(8);
                    buffer.getChars(0,2,tmps,0);
                    String hour = tmps[0] + ""+ tmps[1];

                    buffer.getChars(2,4,tmps,0);
                    String min = tmps[0] + ""+ tmps[1];

                    buffer.getChars(4,6,tmps,0);
                    String secd = tmps[0] + ""+ tmps[1];

                    return (hour +" : "+min+" : "+secd);
                }
            }
        }
        return null;
    }

    public static String getThumbBitmapName(int pos){
        String path = getPath(pos);
        String[] path_name = spiltDirPath(path);
        if (!exitArray(path_name)) return null;
        String name = path_name[2];
        String[] time_names = name.split("\\_");
        if (time_names.length >= 3) {
            if (time_names[1].length()!=0){
                byte[] times = time_names[1].getBytes();
                if (times.length == 14){
                    String buffer = new String(times);
                    // With the example name this returns "CAM_101112": the first part joined to
                    // the last six characters of the second.
                    return time_names[0] +"_"+buffer.substring(8);
                }
            }
        }
        return null;
    }

    public static String getThumbBitmapName2(int pos){
        String path = getPath(pos);
        String[] path_name = spiltDirPath(path);
        if (!exitArray(path_name)) return null;
        String name = path_name[2];
        String[] time_names = name.split("\\_");
        if (time_names.length >= 3) {
            if (time_names[1].length()!=0){
                byte[] times = time_names[1].getBytes();
                if (times.length == 14){
                    String buffer = new String(times);
                    // Drops only the first two characters, so "XXXXXXXX101112" gives
                    // "XXXXXX101112".
                    return buffer.substring(2);
                }
            }
        }
        return null;
    }

    /**
     * For a first item named "CAM_X_n.jpg", concat "[" and pre "-" give "[jpg-n"; null when
     * getTillteMessage() finds no two non-empty dot parts.
     */
    public static String getTillteMessage(String concat,String pre){
        String[] strings = getTillteMessage();
        if (strings != null){
            return concat+strings[1]+pre+strings[0];
        }
        return null;
    }
    /**
     * Reads only the first item. "x.jpg" gives ["x","jpg"], which getTillteMessage(String, String)
     * joins in reverse order; extra dots add parts that are ignored.
     */
    public static String[] getTillteMessage(){
        String path = getPath(0);
        String[] path_name = spiltDirPath(path);
        if (!exitArray(path_name)) return null;
        String name = path_name[2];
        String[] time_names = name.split("\\_");
        if (time_names.length >= 3 && time_names[1].length()!=0) {
            String[] buffer = time_names[2].split("\\.");
            if (buffer.length < 2) return null;
            if (!TextUtils.isEmpty(buffer[0]) && !TextUtils.isEmpty(buffer[1])){
                return buffer;
            }
        }
        return null;
    }

    /**
     * Returns the raw second underscore part of the first item, with none of the length checks
     * getTime applies.
     */
    public static String getTillteMessage2(){
        String path = getPath(0);
        String[] path_name = spiltDirPath(path);
        if (!exitArray(path_name)) return null;
        String name = path_name[2];
        String[] time_names = name.split("\\_");
        if (time_names.length >= 3 && time_names[1].length()!=0) {
            return time_names[1];
        }
        return null;
    }

    /**
     * Stricter than the static getters in needing exactly three underscore parts, but it checks
     * only the file-name piece, not the base or folder.
     */
    private String getImageName(String path){
        String[] path_name = spiltDirPath(path);
        if (path_name != null && path_name.length >= 3 && path_name.length == 3) {
            if (!TextUtils.isEmpty(path_name[2])){
                String filename = path_name[2];
                String[] names = filename.split("\\_");
                if (names.length == 3){
                    if (!TextUtils.isEmpty(names[1])){
                        return names[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Pads the file count from the last refresh to four digits: 7 gives "0007", 42 gives "0042",
     * and 12345 stays "12345".
     */
    public static String getCounts(){
        if (mediacounts<10){
            return "000"+mediacounts;
        }else if (mediacounts<100){
            return "00"+mediacounts;
        }else if (mediacounts<1000){
            return "0"+mediacounts;
        }else {
            return mediacounts+"";
        }
    }

    class VideoFileFilter implements FilenameFilter {

        int filetype = all_type;

        public VideoFileFilter(int type) {
            this.filetype = type;
        }

        @Override
        public boolean accept(File dir, String name) {
            File filename = new File(dir, name);
            // A directory is kept under all_type; otherwise it is kept only if it directly holds
            // an entry whose name ends with the type's extension, and nested folders are not
            // searched.
            if (filename.isDirectory()) {
                if (filetype == all_type) {
                    return true;
                }
                File[] files = filename.listFiles(filters[filetype]);
                return files.length > 0;
            }
            if (filetype == all_type) {
                if (filename.isDirectory() || name.endsWith(extens[video_type]) || name.endsWith(extens[image_type]) || name.endsWith(extens[audio_type])) {
                    return true;
                }
            } else {
                // Suffix tests here are case-sensitive, so "A.MP4" is rejected before
                // refreshList's lower-cased checks ever see it.
                if (name.endsWith(extens[filetype])) {
                    return true;
                }
            }
            return false;
        }
    }

    public void startThumbnailsView(File f) {
    }

    public static class VideoFile {

        public int type = 0;
        public File file;
        public String name;
        public String name2;
        public Bitmap bitmap;

        public VideoFile(File file, int type) {
            this.type = type;
            this.file = file;
            this.name = file.getName();
            this.name2 = getName2(this.name);
            // Decodes the whole file on the calling thread; BitmapFactory returns null for
            // anything it cannot decode, such as a directory, an mp4 or a wav file.
            this.bitmap = BitmapFactory.decodeFile(file.toString());
        }

        /**
         * Returns the text before the first dot: "a.b.c" gives "a", "clip" gives "clip", and ".x"
         * gives an empty string because its two parts satisfy the first test.
         */
        private String getName2(String name) {
            if (!TextUtils.isEmpty(name)) {
                String[] nams = name.split("\\.");
                if (nams.length == 2 || nams[0].length() != 0) {
                    return nams[0];
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return name;
        }

    }

    /**
     * Example: "/sd/THUMB/day1/CAM_x_n.jpg" splits at "THUMB/" into "/sd/" and "day1/CAM_x_n.jpg",
     * giving ["/sd/THUMB/", "day1", "CAM_x_n.jpg"]; deeper segments are dropped, and a path with
     * no "THUMB" or nothing after it gives null.
     */
    private static String[] spiltDirPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] spath = new String[3];
        String[] dirs = null;
        if (path.contains("THUMB")) {
            if (path.contains("THUMB/")) {
                dirs = path.split("THUMB\\/");
            } else if (path.contains("THUMB")) {
                dirs = path.split("THUMB");
            }
            // A path starting with "THUMB" leaves slot 0 null, which exitArray later rejects.
            if (dirs[0].length() > 0) {
                spath[0] = dirs[0] + "THUMB/";
            }
        }
        if (dirs != null) {
            if (dirs.length > 1 && dirs[1].length() > 0) {
                if (dirs[1].contains("/")) {
                    dirs = dirs[1].split("\\/");
                    if (dirs.length > 1) {
                        if (dirs[0].length() > 0) {
                            spath[1] = dirs[0];
                        }
                        if (dirs[1].length() > 0) {
                            spath[2] = dirs[1];
                        }
                    } else {
                        spath[1] = dirs[0];
                    }
                } else {
                    spath[1] = dirs[1];
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return spath;
    }

    /**
     * True only when all three pieces are non-empty, so a path lacking a folder or a file name
     * under "THUMB" fails every name getter.
     */
    private static boolean exitArray(String[] path_name) {
        if (path_name != null && path_name.length == 3 && !TextUtils.isEmpty(path_name[0]) && !TextUtils.isEmpty(path_name[1]) && !TextUtils.isEmpty(path_name[2])) {
            return true;
        }
        return false;
    }

    private String getDirName(String path,int type) {
        String[] path_name = spiltDirPath(path);
        if (!exitArray(path_name)) return null;
        return path_name[type];
    }

    /**
     * Name of the directory passed to the last refreshList whose argument existed, or null before
     * one.
     */
    public static String getDirName() {
        return mdirname;
    }

    /**
     * Tests the whole path, case-sensitively, so "_IMP" in a folder name also counts.
     */
    public static boolean isIMPFile(int pos){
        String path = getPath(pos);
        if (!TextUtils.isEmpty(path)){
            return path.contains("_IMP");
        }
        return false;
    }
}
