/*
 * Loads album and media metadata from files inside album folders, builds AlbumClass objects from
 * it, and checks whether an album has been bought, first in the local database and then with a
 * remote service. The album builders combine getConfigByAlubm, which parses conf.conf into a
 * ConfigBean, with getAudioDatas or getVideoDatas, which read a free item list and a bought item
 * list into MediaClass lists, and with getIconPath for the images. The random path helpers pick a
 * root and a child folder name and create random-named directories on a single background thread.
 * Each created path is appended to one comma-separated preference stored under "TAG_mediaRoot".
 * validateBuyHistory answers from DBManager when it can; otherwise it posts an encrypted request,
 * and the response either records a purchase, opens a buy screen or opens a code entry screen.
 */
package com.comm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.db.DBManager;
import com.lorvetra.main.estudy.BuyActivity;
import com.lorvetra.main.estudy.BuyMainActivity;
import com.lorvetra.main.estudy.InputValidateCodeActivity;
import com.util.CommUtil;
import com.util.DateUtil;
import com.util.DocumentsUtils;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.SPUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.vo.AccountRecord;
import com.vo.AlbumClass;
import com.vo.ConfigBean;
import com.vo.MediaClass;
import com.vo.MobileBuyUserCoin;
import com.vo.Price;
import com.vo.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Almost everything here is static. RANDOM_TAG is the only instance field, and getRandomPath uses
 * it as the name of its preferences file, so that method needs an instance.
 */
public class LoadData {
    /**
     * Stored through setMediaType: getAudioData and listLocalAudio set 1, and getVideoData sets 2.
     */
    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Passed as the type argument: free lists are read with 1 and bought lists with 2.
     * listLocalAudio marks device songs as 1.
     */
    public static final int MEDIA_FREE_TYPE = 1;
    public static final int MEDIA_BUT_TYPE = 2;
    /**
     * Has a single worker thread, so the folder-creation tasks submitted by
     * mkdirEmptyRandomForderPath run one at a time, in the order they were submitted.
     */
    public static ExecutorService executorService = Executors.newScheduledThreadPool(1);

    /**
     * Set only by the constructor from AppConfig.DEFRAY_MODEL. It stays null until an instance
     * exists, and also stays null when the model matches neither payment mode.
     */
    public static String SELECT_PAY_WAY = null;

    /**
     * Candidate roots for random paths. With one element, every random pick returns ROOT_PATH.
     */
    public static String[] media_root = new String[]{DefineApplication.ROOT_PATH};
    /**
     * Folder names that mkdirEmptyRandomForderPath and getRootPath mix into the paths they
     * generate.
     */
    public static String[] child_folders = new String[]{"attachment", "avatar", "brandicon", "draft", "emoji", "favorite", "image", "image2", "mailapp", "openapi", "package", "record", "remark", "sfs", "sns", "video", "voice", "voice2", "voiceremind"};

    /**
     * 29 characters: the 26 lowercase letters plus '.', '-' and '_'. A generated name can
     * therefore start with a dot or a dash.
     */
    static char[] RANDOM_TAG_SOURCE = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
            'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '.', '-', '_'};
    static Random random = new Random();
    String RANDOM_TAG;

    /**
     * Chooses the payment name for the active model. It also makes sure ROOT_PATH exists before
     * any path under it is used.
     */
    private LoadData() {
        if (AppConfig.DEFRAY_MODEL == AppConfig.MM_DEFRAY) {
            SELECT_PAY_WAY = AppConfig.DEFRAY_MODEL_MM_NAME;
        }
        if (AppConfig.DEFRAY_MODEL == AppConfig.ALIPAY_DEFRAY) {
            SELECT_PAY_WAY = AppConfig.DEFRAY_MODEL_ALIPAY_NAME;
        }
        File f = new File(DefineApplication.ROOT_PATH);
        if (!f.exists()) {
            DocumentsUtils.mkdirs(DefineApplication.getInstance(), f);
        }
        RANDOM_TAG = "RANDOM_TAG";
    }

    /**
     * The range is inclusive at both ends. For (5, 10), nextInt(6) yields 0..5, which shifts to
     * 5..10. max must be at least min, because nextInt throws IllegalArgumentException for a bound
     * of zero or less.
     */
    public static int getRandomNum(int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * The length is 5 to 10 characters, and each character is drawn on its own. Two calls can
     * therefore return the same name.
     */
    public static String getRandomFileName() {
        int count = getRandomNum(5, 10);
        String t = "";
        int l = RANDOM_TAG_SOURCE.length;
        for (int i = 0; i < count; i++) {
            t += RANDOM_TAG_SOURCE[random.nextInt(l)];
        }
        return t;
    }

    /**
     * 创建生成随机路径
     */
    public static void mkdirEmptyRandomForderPath(final String playPath) {

        // The work runs off the caller's thread, so this method returns before any folder exists,
        // and nothing reports when the work is done or has failed.
        executorService.submit(new Runnable() {

            @Override
            public void run() {
                File file = new File(playPath);
                // When the played file is absent, the task does nothing at all.
                if (file.exists()) {

                    String p1 = media_root[random.nextInt(media_root.length)];
                    String p2 = child_folders[random.nextInt(child_folders.length)];
                    // The three new directories go directly under the root, under root/child, and
                    // beside the root in its parent. For root "/x/app" and child "voice", the
                    // results are "/x/app/abcde", "/x/app/voice/fghij" and "/x/klmno".
                    String p1_p = p1 + File.separator + getRandomFileName();
                    String p2_p = p1 + File.separator + p2 + File.separator + getRandomFileName();
                    String p3_p = new File(p1).getParent() + File.separator + getRandomFileName();
                    // A sibling of the played file in the same directory. This line joins with "/"
                    // rather than File.separator.
                    String cfname = file.getParent() + "/" + getRandomFileName();
                    DocumentsUtils.mkdirs(DefineApplication.getInstance(), new File(p1_p));
                    DocumentsUtils.mkdirs(DefineApplication.getInstance(), new File(p2_p));
                    DocumentsUtils.mkdirs(DefineApplication.getInstance(), new File(p3_p));

                    File currForder = new File(cfname);
                    DocumentsUtils.mkdirs(DefineApplication.getInstance(), currForder);
                    // cfname is recorded first, then the three other paths. getRootPath records
                    // one more, so each run appends five entries.
                    addForder(cfname);
                    addForder(p1_p);
                    addForder(p2_p);
                    addForder(p3_p);
                    DocumentsUtils.mkdirs(DefineApplication.getInstance(), new File(getRootPath()));
                }

            }
        });
    }

    /**
     * A read-modify-write of a single preference string. With s = "a," and path "b", t becomes
     * "a," + "," + "b," = "a,,b,". Entries are never checked for duplicates or removed, so the
     * stored list only grows.
     */
    private static void addForder(String path) {
        String t = "";
        String s = SPUtil.getString("TAG_mediaRoot");
        if (!CommUtil.isEmpty(s))
            t += s + ",";
        t += path + ",";
        SPUtil.setString("TAG_mediaRoot", t);
    }

    /**
     * 获取生成随机路径
     */
    public static String getRootPath() {

        // p1 and p2 are concatenated directly with no separator between them. The final segment is
        // the MD5 of the current time in milliseconds, so two calls in the same millisecond that
        // pick the same child return the same path. The result ends with File.separator. It is
        // recorded but not created here.
        String p1 = media_root[random.nextInt(media_root.length)];
        String p2 = child_folders[random.nextInt(child_folders.length)];
        String r = p1 + p2 + File.separator
                + CommUtil.md5Transact("" + Calendar.getInstance().getTimeInMillis()) + File.separator;
        addForder(r);
        return r;

    }

    /**
     * 获取生成随机路径
     */
    public static String getPath2(int index) {
        // Each call records a new root through getRootPath and then appends a UUID and the index.
        // For index 3, the result is "<root>/<md5>/<uuid>_3" with no trailing separator. Nothing
        // is created on disk.
        return getRootPath() + CommUtil.getUUID() + "_" + index;
    }

    /**
     * Tries "<iconName>.png" first and falls back to "<iconName>.i". The returned File may still
     * not exist; getIcon turns that case into null.
     */
    public static File getIconPath(String albumPath, String iconName) {
        File icon = new File(albumPath + "/" + iconName + ".png");
        if (icon == null || !icon.exists()) {
            icon = new File(albumPath + "/" + iconName + ".i");
        }
        return icon;
    }

    /**
     * Maps a source path to a random location that stays the same across calls, cached in the
     * RANDOM_TAG preferences. On the first call it appends 2 to 5 random segments, each ending in
     * "/", to SD_PATH, creates those directories and then adds the file name. For example, "/sd/"
     * becomes "/sd/abcde/fghijk/song.avr". Later calls return the stored value without checking
     * the disk, and commit writes synchronously.
     */
    public String getRandomPath(String sourcePath, String soruceName,
                                Context context) {
        String spath = context.getSharedPreferences(RANDOM_TAG,
                Context.MODE_APPEND).getString(sourcePath, null);
        if (spath == null) {
            String sdpath = DefineApplication.SD_PATH;
            int count = getRandomNum(2, 5);
            for (int i = 0; i < count; i++) {
                sdpath += getRandomFileName() + "/";
            }
            File f = new File(sdpath);
            if (!f.exists()) {
                DocumentsUtils.mkdirs(DefineApplication.getInstance(), f);
            }
            sdpath += soruceName;
            spath = sdpath;
            context.getSharedPreferences(RANDOM_TAG,
                    Context.MODE_APPEND).edit().putString(sourcePath, spath).commit();
        }
        return spath;
    }

    /**
     * 免费媒体列表文件路径：专辑路径 + 媒体目录 + 文件名
     *
     * @param albumpath
     * @param mediaDir
     * @return
     */
    public static String getFreePathByAlbumPath(String albumpath,
                                                String mediaDir, String dataFileName) {
        // Plain concatenation with no separator before mediaDir, so albumpath must end with one.
        // For example, "/a/X/" + "audio" + "/" + "list.txt".
        return albumpath + mediaDir + "/" + dataFileName;
    }

    /**
     * 已购买媒体列表文件路径：专辑路径 + 专辑名 + 媒体目录 + 文件名
     *
     * @param albumpath
     * @param mediaDir
     * @return
     */
    public static String getBuyPathByAlbumPath(String albumpath,
                                               String mediaDir, String dataFileName) {
        // Bought lists sit in a subfolder named after the album folder itself, so "/a/X" with
        // "audio" and "list.txt" becomes "/a/X/X/audio/list.txt".
        return albumpath + File.separator
                + new File(albumpath).getName() + File.separator + mediaDir
                + "/" + dataFileName;
    }

    /**
     * 读取音频列表文件
     *
     * @param albumPath
     * @param path
     * @return
     */
    public static List<MediaClass> getAudioData(String albumPath,
                                                String path, Context context, int type) {
        // Only the first line of the file is read, and it must be a JSON object holding an "items"
        // array whose entries each carry author, playtime, name, datapath and sizestring. With no
        // SD card, a missing file or unreadable JSON, the result is an empty list. An exception
        // partway through returns the items added so far, unsorted.
        LogUtil.i("in Load data getAudioData");
        List<MediaClass> result = new ArrayList<MediaClass>();
        if (!CommUtil.existSDCard())
            return result;
        try {
            InputStreamReader isreader = new InputStreamReader(
                    new FileInputStream(path));
            BufferedReader breader = new BufferedReader(isreader);
            String str = breader.readLine();
            if (str != null) {
                JSONObject jsondata = new JSONObject(str);
                JSONArray array = jsondata.getJSONArray("items");
                if (array != null && array.length() != 0) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jobject = array.getJSONObject(i);
                        MediaClass audio = new MediaClass();
                        audio.setType(type);
                        audio.setAuthor(jobject.getString("author"));
                        audio.setLenghtString(jobject.getString("playtime"));

                        // The leading '.' in the regex is a wildcard and the match ignores case.
                        // "Song.MP3" becomes "Song.avr", and any character followed by mp3 or mp4
                        // anywhere in the name is rewritten the same way.
                        audio.setName(jobject.getString("name").replaceAll(".(?i)(mp3|mp4)", ".avr"));

                        // Strips the "/mnt/sdcard/" prefix and then the first remaining segment.
                        // "/mnt/sdcard/app/《X》/a.mp3" becomes "app/《X》/a.mp3" and then
                        // "《X》/a.mp3". With no "/" left, indexOf gives -1 and the whole string is
                        // kept.
                        String p = jobject.getString("datapath").replaceAll("/mnt/sdcard/", "");
                        p = p.substring(p.indexOf("/") + 1);
                        // Albums whose path contains MEDIA_FOLDER_NAME resolve under
                        // MEDIA_ROOT_PATH; all others resolve under ROOT_PATH. p has no leading
                        // slash, so the chosen root supplies the separator.
                        audio.setPath(((albumPath.contains(DefineApplication.MEDIA_FOLDER_NAME)) ? DefineApplication.MEDIA_ROOT_PATH
                                : DefineApplication.ROOT_PATH) + p);

                        audio.setSizeString(jobject.getString("sizestring"));
                        audio.setMediaType(MEDIA_TYPE_AUDIO);
                        // The album name comes from the first segment of p. If p has no "/",
                        // substring(0, -1) throws, and the catch below ends the whole read.
                        audio.setAlbum(parseAlbumName(p.substring(0, p.indexOf("/"))));
                        result.add(audio);
                    }
                    if (result != null) {
                        // Orders items by name using String.compareTo, which is case-sensitive and
                        // compares by character code.
                        Collections.sort(result, new Comparator<Object>() {
                            @Override
                            public int compare(Object object1, Object object2) {
                                return ((MediaClass) object1).getName().compareTo(
                                        ((MediaClass) object2).getName());
                            }
                        });
                    }
                }
            }
            breader.close();
            isreader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前专辑下所有的已购买 和免费播放音频列表
     *
     * @param alubmPath
     * @return
     */
    public static List<MediaClass> getAudioDatas(String alubmPath,
                                                 Context context) {
        // The free list comes first and the bought list follows. Each list is sorted on its own,
        // so the combined list is not sorted as a whole.
        List<MediaClass> medialist = getAudioData(alubmPath,
                getFreePathByAlbumPath(alubmPath, DefineApplication.AUDIO_DIR,
                        DefineApplication.AUDIO_DATA_TEXT_NAME), context, MEDIA_FREE_TYPE);
        List<MediaClass> medialist2 = getAudioData(alubmPath,
                getBuyPathByAlbumPath(alubmPath, DefineApplication.AUDIO_DIR,
                        DefineApplication.AUDIO_DATA_TEXT_NAME), context, MEDIA_BUT_TYPE);
        int index = 1;
        for (MediaClass vo : medialist2) {
            // Only bought items get path2, which is their path with ".mp3" appended.
            vo.setPath2(vo.getPath() + ".mp3");
            index++;
        }
        medialist.addAll(medialist2);
        return medialist;
    }

    /**
     * 获取音频专辑信息
     *
     * @param albumPath
     * @return
     */
    public static AlbumClass getAudioAlbum(String albumPath, Context context) {
        // The config is null when conf.conf is missing or cannot be parsed. The display name is
        // the text between 《 and 》 in the folder name.
        AlbumClass album = new AlbumClass();
        album.setConfig(getConfigByAlubm(albumPath));
        album.setMedias(getAudioDatas(albumPath, context));
        album.setPath(albumPath);
        album.setIcon(getIconPath(albumPath, "icon"));
        album.setPlaybg(getIconPath(albumPath, "playbg"));
        album.setLimbo(getIconPath(albumPath, "limo"));
        album.setFullName(new File(albumPath).getName());
        album.setName(parseAlbumName(new File(albumPath).getName()));
        album.setNewsurl(getDownConfigByAlubm(albumPath));
        return album;
    }

    /**
     * 读取下载配置
     *
     * @param alubmPath 专辑路径，读取其中的 source.conf
     * @return 返回新的下载地址配置
     */
    public static String getDownConfigByAlubm(String alubmPath) {
        // Unlike conf.conf, source.conf is parsed as plain JSON with fastjson, without
        // textUnEncode. The result is null when the file is empty, unreadable or lacks
        // "newssourceurl".
        try {
            String text = CommUtil.readText(alubmPath + File.separator + "source.conf");
            if (!CommUtil.isEmpty(text)) {
                com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(text);
                return object.getString("newssourceurl");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.w_console("读取下载配置文件异常" + ex.getLocalizedMessage());
        }
        return null;
    }

    /**
     * 读取配置信息conf.conf
     *
     * @param alubmPath 专辑路径
     * @return
     */
    public static ConfigBean getConfigByAlubm(String alubmPath) {
        // conf.conf is decoded with textUnEncode and must contain endpass, pass and price, because
        // org.json getString throws on a missing key. Index 2 of the endpass parts is never read.
        // For "A_B_C_N_S", the result is appId A, ydPart B, name N and source S.
        ConfigBean config = null;
        try {
            String text = CommUtil.textUnEncode(CommUtil.readText(alubmPath
                    + File.separator + "conf.conf"));
            if (!CommUtil.isEmpty(text)) {
                JSONObject object = new JSONObject(text);
                String conf = object.getString("endpass");
                String pass = object.getString("pass");
                String price = object.getString("price");
                // endpass 以 "_" 分隔：0:AppId 1:ydCode[and alipayCode] 3:名称 4:源代码
                String[] arr = conf.split("_");
                if (arr.length >= 5) {
                    config = new ConfigBean();
                    config.setName(arr[3]);
                    String ydPart = arr[1];
                    String[] ydPartArr = ydPart.split("and");
                    config.setAppId(arr[0]);
                    config.setSourceCode(arr[4]);

                    // Only this exact pass value is stored as it is, and it skips price parsing,
                    // so such configs carry no price list. Every other value stores the whole
                    // endpass string as the pass.
                    if ("jddmfullpass".equals(pass)) {
                        config.setPass(pass);
                    } else {
                        config.setPass(conf);
                        List<Price> prices = new ArrayList<Price>();
                        // 价格项以 "," 分隔，每项格式：文本/有效期/次数/价格
                        String[] parr = price.split(",");
                        for (int i = 0; i < parr.length; i++) {
                            Price p = new Price();
                            String[] fields = parr[i].split("/");
                            // Each item needs at least four "/" fields and an integer count.
                            // "Month/30/1/9.9" gives text "Month", yxqnum "30", buynum 1 and price
                            // "9.9". Any exception here still returns the ConfigBean, with only
                            // the fields set before the failure.
                            p.setPrice(fields[3]);
                            p.setText(fields[0]);
                            p.setYxqnum(fields[1]);
                            p.setBuynum(Integer.parseInt(fields[2]));

                            prices.add(p);
                        }
                        if (prices.size() < 1)
                            throw new Exception();
                        config.setPrices(prices);

                    }

                    // Splits on the literal "and": "123and456" gives ydCode "123" and alipayCode
                    // textUnEncode("456"). With no "and", or with more than one, the whole part
                    // becomes the ydCode.
                    if (ydPartArr.length != 2) {
                        config.setYdCode(ydPart);
                    } else {
                        config.setYdCode(ydPartArr[0]);
                        config.setAlipayCode(CommUtil.textUnEncode(ydPartArr[1]));
                    }
                }
                // pakagedesc is optional. When endpass had fewer than five parts, config is still
                // null here, so a present pakagedesc ends in the catch and null is returned.
                if (object.has("pakagedesc")) {
                    config.setPakagedesc(object.getString("pakagedesc"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w("LoadData.configbean = null" + e.getMessage());
        }
        return config;
    }

    /**
     * 视频文件加载
     *
     * @param albumPath
     * @param path
     * @param context
     * @return
     */
    public static List<MediaClass> getVideoData(String albumPath,
                                                String path, Context context, int type) {
        // Video items carry no author and no album name. Otherwise this reads the same one-line
        // "items" format, with the same empty-list and partial-list behaviour on failure.
        LogUtil.i("in Load data getVideoData");
        List<MediaClass> result = new ArrayList<MediaClass>();
        if (!CommUtil.existSDCard())
            return result;
        try {
            InputStreamReader isreader = new InputStreamReader(
                    new FileInputStream(path));
            BufferedReader breader = new BufferedReader(isreader);
            String str = breader.readLine();
            if (str != null) {
                JSONObject jsondata = new JSONObject(str);
                JSONArray array = jsondata.getJSONArray("items");
                if (array != null && array.length() != 0) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jobject = array.getJSONObject(i);
                        MediaClass video = new MediaClass();
                        video.setType(type);
                        video.setLenghtString(jobject.getString("playtime"));

                        video.setName(jobject.getString("name")
                                .replaceAll(".(?i)(mp3|mp4)", ".avr"));

                        String p = jobject.getString("datapath").replaceAll("/mnt/sdcard/", "");
                        Log.e("TAG", "P::::" + p);
                        // Unlike the audio path, this keeps the leading slash: "app/《X》/v.mp4"
                        // becomes "/《X》/v.mp4". A datapath with no "/" makes substring(-1) throw,
                        // which ends the read.
                        p = p.substring(p.indexOf("/"));
                        video.setPath(((albumPath.contains(DefineApplication.MEDIA_FOLDER_NAME)) ? DefineApplication.MEDIA_ROOT_PATH
                                : DefineApplication.ROOT_PATH) + p);

                        video.setSizeString(jobject.getString("sizestring"));
                        video.setMediaType(MEDIA_TYPE_VIDEO);
                        result.add(video);
                    }
                    if (result != null) {
                        Collections.sort(result, new Comparator<Object>() {
                            @Override
                            public int compare(Object object1, Object object2) {
                                return ((MediaClass) object1).getName()
                                        .compareTo(
                                                ((MediaClass) object2).getName());
                            }
                        });
                    }
                }
            }
            breader.close();
            isreader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取当前专辑下所有的已购买 和免费播放视频列表
     *
     * @param alubmPath
     * @return
     */
    public static List<MediaClass> getVideoDatas(String alubmPath,
                                                 Context context) {
        // Free items come first, followed by bought items, and only the bought items get path2 =
        // path + ".mp3".
        List<MediaClass> medialist = getVideoData(alubmPath, getFreePathByAlbumPath(alubmPath,
                DefineApplication.VIDEO_DIR, DefineApplication.VIDEO_DATA_TEXT_NAME), context, MEDIA_FREE_TYPE);
        List<MediaClass> medialist2 = getVideoData(alubmPath, getBuyPathByAlbumPath(alubmPath,
                DefineApplication.VIDEO_DIR, DefineApplication.VIDEO_DATA_TEXT_NAME), context, MEDIA_BUT_TYPE);// 已购买的

        int index = 1;
        for (MediaClass vo : medialist2) {
            vo.setPath2(vo.getPath() + ".mp3");
            index++;
        }
        medialist.addAll(medialist2);
        return medialist;
    }

    /**
     * 获取视频频专辑信息
     *
     * @param albumPath
     * @param context
     * @return
     */
    public static AlbumClass getVideoAlbum(String albumPath, Context context) {
        // The video counterpart of getAudioAlbum. The config is null when conf.conf is missing or
        // cannot be parsed.
        AlbumClass album = new AlbumClass();
        album.setConfig(getConfigByAlubm(albumPath));
        album.setMedias(getVideoDatas(albumPath, context));
        album.setPath(albumPath);
        album.setIcon(getIconPath(albumPath, "icon"));
        album.setPlaybg(getIconPath(albumPath, "playbg"));
        album.setLimbo(getIconPath(albumPath, "limo"));
        album.setFullName(new File(albumPath).getName());
        album.setName(parseAlbumName(new File(albumPath).getName()));
        album.setNewsurl(getDownConfigByAlubm(albumPath));
        return album;
    }

    /**
     * Fills the separate audio and video lists instead of medias. It reads conf.conf, source.conf
     * and all four list files.
     */
    public static AlbumClass getAlbum(String albumPath, Context context) {
        AlbumClass album = new AlbumClass();
        album.setPath(albumPath);
        album.setIcon(getIconPath(albumPath, "icon"));
        album.setPlaybg(getIconPath(albumPath, "playbg"));
        album.setLimbo(getIconPath(albumPath, "limo"));
        album.setNewsurl(getDownConfigByAlubm(albumPath));
        album.setConfig(getConfigByAlubm(albumPath));
        album.setAudioMedias(getAudioDatas(albumPath, context));
        album.setVideoMedias(getVideoDatas(albumPath, context));
        album.setFullName(new File(albumPath).getName());
        album.setName(parseAlbumName(new File(albumPath).getName()));
        return album;
    }

    /**
     * 取专辑名《 》之间的内容
     *
     * @param name
     * @return
     */
    public static String parseAlbumName(String name) {
        // Keeps the text after the first 《 and then cuts it before the first 》 in what remains.
        // "01《Math》v2" becomes "Math", and "Math》x" becomes "Math". A name with neither bracket,
        // or a null name, is returned unchanged.
        if (name != null) {
            if (name.indexOf("《") != -1) {
                name = name.substring(name.indexOf("《") + 1);
            }
            if (name.indexOf("》") != -1) {
                name = name.substring(0, name.indexOf("》"));
            }
        }
        return name;
    }

    /**
     * Returns the bracketed name cut before its first "-": "01《Math-G3》" becomes "Math". A null
     * name gives "". When the bracketed name has no "-", the original full name is returned, so
     * "01《Math》" stays "01《Math》".
     */
    public static String parseAlbumNameDelJS(String name) {
        String strn = parseAlbumName(name);
        if (name == null) {
            name = "";
        } else if (strn.indexOf("-") != -1) {
            name = strn.substring(0, strn.indexOf("-"));
        }
        return name;
    }

    /**
     * Returns null when neither icon.png nor icon.i exists.
     */
    public static File getIcon(String albumPath) {
        File f = getIconPath(albumPath, "icon");
        if (!f.exists()) {
            f = null;
        }
        return f;
    }

    /**
     * Depth-first search that adds the first file whose absolute path ends with fileName. Within
     * one directory, it stops at that file and skips the siblings after it, while subfolders
     * listed before it may already have added matches. File.listFiles returns entries in no
     * guaranteed order.
     */
    public static void loadMediaConfFile(List<String> target, String filePath, String fileName) {

        File file = new File(filePath);

        if (file.exists()) {

            File[] files = file.listFiles();
            // 普通文件或不可读目录没有子项
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (f.isFile() && f.getAbsolutePath().endsWith(fileName)) {
                    target.add(f.getAbsolutePath());
                    return;
                } else {
                    loadMediaConfFile(target, f.getAbsolutePath(), fileName);
                }
            }

        } else {
            return;
        }
    }

    /**
     * 获取设备本地音乐列表
     *
     * @param context
     * @return
     */
    public static List<MediaClass> listLocalAudio(Context context, String path) {
        // With a path, the LIKE pattern "%path%" matches it anywhere in the file path. A '%' or
        // '_' inside path also acts as a wildcard. Results are ordered by title key, and a null
        // cursor gives an empty list.
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String where = null;
        String[] whereArgs = null;
        if (!CommUtil.isEmpty(path)) {
            where = MediaStore.Audio.Media.DATA + " like ?";
            whereArgs = new String[]{"%" + path + "%"};
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, where, whereArgs, MediaStore.Audio.Media.TITLE_KEY);
        List<MediaClass> list = new ArrayList<MediaClass>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                // Only files ending in lowercase ".mp3" are kept.
                if (url.endsWith(".mp3")) {
                    MediaClass vo = new MediaClass();
                    vo.setAlbum("本地歌曲");
                    vo.setAuthor(null);
                    vo.setId(id);
                    // MediaStore gives the duration in milliseconds, and integer division
                    // truncates it, so 125900 ms becomes 125 s.
                    vo.setLenght(duration / 1000);
                    vo.setLenghtString(DateUtil.formatTime(duration / 1000));
                    vo.setMediaType(MEDIA_TYPE_AUDIO);
                    vo.setName(title);
                    vo.setPath(url);
                    // Empty artists, and artists containing "unknown", are shown as "未知".
                    if(CommUtil.isEmpty(artist)){
                    	artist = "未知";
                    }else if(artist.contains("unknown")){
                    	artist = "未知";
                    }
                    vo.setSinger(artist);
                    vo.setSize(size);
                    vo.setType(MEDIA_FREE_TYPE);
                    list.add(vo);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 获取本地音乐专辑
     *
     * @param context
     * @return
     */
    public static AlbumClass getLocalAllMusicAlbum(String albumPath, Context context) {
        // Songs come from MediaStore across the whole device, while the icons and config still
        // come from albumPath. isLocal marks the album as a device album.
        AlbumClass album = new AlbumClass();
        album.setPath(albumPath);
        album.setIcon(getIconPath(albumPath, "icon"));
        album.setPlaybg(getIconPath(albumPath, "playbg"));
        album.setLimbo(getIconPath(albumPath, "limo"));
        album.setConfig(getConfigByAlubm(albumPath));
        album.setMedias(listLocalAudio(context, null));
        album.setFullName(new File(albumPath).getName());
        album.setName(parseAlbumName(album.getFullName()));
        album.setIsLocal(true);
        return album;
    }

    /**
     * 获取本地指定路径音乐专辑
     *
     * @param context
     * @return
     */
    public static AlbumClass getLocalMusicAlbumByPath(String albumPath, Context context) {
        // Same as getLocalAllMusicAlbum, except that only songs whose file path contains albumPath
        // are listed.
        AlbumClass album = new AlbumClass();
        album.setPath(albumPath);
        album.setIcon(getIconPath(albumPath, "icon"));
        album.setPlaybg(getIconPath(albumPath, "playbg"));
        album.setLimbo(getIconPath(albumPath, "limo"));
        album.setConfig(getConfigByAlubm(albumPath));
        album.setMedias(listLocalAudio(context, albumPath));
        album.setFullName(new File(albumPath).getName());
        album.setName(parseAlbumName(album.getFullName()));
        album.setIsLocal(true);
        return album;
    }

    /**
     * 校验购买信息
     *
     * @param context
     * @param conf
     * @return
     */
    public static boolean validateBuyHistory(Activity context, ConfigBean conf, boolean isQuery,
                                             AppCallback callback) {
        // Returns true only when a local purchase record exists. false means the remote check has
        // started, and its outcome arrives later through the callback or a started activity.
        boolean buy;
        if (DBManager.getInstance().queryCurrMediaBuy(conf)) {
            buy = true;
        } else {
            buy = false;
            validateBuyInternetHistory(context, conf, isQuery, callback);
        }
        return buy;
    }

    /**
     * 联网校验购买信息
     *
     * @param context
     * @param conf
     * @param callback
     */
    public static void validateBuyInternetHistory(final Activity context, final ConfigBean conf, boolean isQuery,
                                                  final AppCallback callback) {

        // With no IMEI, nothing is sent, no dialog appears and the callback is never called.
        final String imei = CommUtil.getIMEI(true);

        if (imei != null) {
            // 用户编号
            String userId = null;
            User user = DBManager.getInstance().queryCurrUser();
            if (user != null) {
                userId = user.getUid();
            }
            // Sends the first configured price, so conf must have at least one price.
            String price = conf.getPrices().get(0).getPrice();
            Map<String, String> params = new HashMap<String, String>();
            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            object.put("userId", userId);
            object.put("fuselageCode", imei);
            object.put("sourceCode", conf.getSourceCode());
            object.put("movieName", parseAlbumNameDelJS(conf.getName()));
            // Sends "NO" only when isQuery is false and a user id is known. Otherwise it sends
            // "YES".
            object.put("isQuery", isQuery ? "YES" : (CommUtil.isEmpty(userId) ? "YES" : "NO"));
            object.put("appId", "YOUR_APP_ID");
            object.put("defrayPrice", price);
            // fastjson serializes the whole ConfigBean into the request.
            object.put("sourceConfig", conf);

            String data = object.toJSONString();
            Log.e("LOADATA:", "data::" + data);
            // The JSON is encrypted with CommUtil.textEncryption and sent as the form field
            // "data".
            params.put("data", CommUtil.textEncryption(data));
            // The loading dialog shown here is dismissed in onSuccess after handling, and in
            // onFailure.
            DefineApplication.getInstance().showLoadingDialog(context, "校验中...");
            HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_QUERY_DEFRAY, params,
                    new ResponseListener() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(NetEntity entity) {
                            super.onSuccess(entity);
                            try {
                                // The response body is decoded with textUnEncode before JSON
                                // parsing. "code" is required, while "message" is optional.
                                JSONObject json = new JSONObject(CommUtil.textUnEncode(entity.content));
                                Log.e("InternetHistory", "content:" + json.toString());

                                String recode = json.getString("code");
                                String message = null;
                                if (!json.isNull("message")) {
                                    message = json.getString("message");
                                }
                                // The record is keyed by the current time in milliseconds, and it
                                // lets the next validateBuyHistory call answer locally. It stores
                                // the full conf name, whereas the request sent the shortened name.
                                if ("200010003".equals(recode) || "200010004".equals(recode)
                                        || "200010002".equals(recode)) {
                                    // 已购买：本地记录购买信息
                                    String userId = null;
                                    User user = DBManager.getInstance().queryCurrUser();
                                    if (user != null) {
                                        userId = user.getUid();
                                    }
                                    AccountRecord vo = new AccountRecord();
                                    vo.setId("" + Calendar.getInstance().getTimeInMillis());
                                    vo.setFuselageCode(imei);// 用户标识
                                    vo.setMovieName(conf.getName());
                                    vo.setSourceCode(conf.getSourceCode());//源代码
                                    vo.setUserId(userId);
                                    DBManager.getInstance().insertMediaBuy(vo);
                                    callback.callback(0);

                                } else if ("200010001".equals(recode)) {
                                    // Any non-null result from listUsers, including an empty list,
                                    // opens BuyActivity. The price returned by the server replaces
                                    // currPrice, and the result comes back to the activity's
                                    // onActivityResult with REQUEST_CODE.
                                    MobileBuyUserCoin object = com.alibaba.fastjson.JSONObject.parseObject(
                                            json.getString("item"), MobileBuyUserCoin.class);
                                    Intent it;
                                    if (DBManager.getInstance().listUsers() != null) {
                                        it = new Intent(context, BuyActivity.class);
                                    } else {
                                        it = new Intent(context, BuyMainActivity.class);
                                    }
                                    conf.setCurrPrice(object.getDefrayPrice() + "");
                                    it.putExtra("coinConf", object);
                                    it.putExtra("currConfig", conf);
                                    context.startActivityForResult(it, DefineApplication.REQUEST_CODE);
                                } else if ("200010005".equals(recode)) {
                                    // Opens the code entry screen without waiting for a result.
                                    Intent intent = new Intent(context, InputValidateCodeActivity.class);
                                    intent.putExtra("currAlbumConfig", conf);
                                    context.startActivity(intent);
                                }
                                // The server message is shown for every code, including codes that
                                // none of the branches above handle.
                                if (!CommUtil.isEmpty(message)) {
                                    TipUtil.showBottomTip(message);
                                }
                            } catch (Exception ex) {
                                // Any failure while parsing or handling shows this tip. The dialog
                                // is still dismissed below.
                                TipUtil.showBottomTip("校验异常[000]");
                                ex.printStackTrace();
                                LogUtil.w("校验购买 exception:" + ex.getMessage());
                            }
                            DefineApplication.getInstance().dismisLoadingDialog();
                        }

                        @Override
                        public void onFailure(Throwable exception, String content) {
                            // The callback is not called on failure, so callers learn of it only
                            // from the tip.
                            DefineApplication.getInstance().dismisLoadingDialog();
                            super.onFailure(exception, content);
                            TipUtil.showBottomTip("校验异常[200]");
                            LogUtil.w("校验购买 exception:" + exception.getMessage() + " content:" + content);
                        }
                    });

        }

    }

}
