/*
 * Scrambles and restores files with a reversible byte shift applied only to the first megabyte.
 * encrypt adds a key-derived value to each of the first 1048576 bytes and copies the rest
 * unchanged. decrypt subtracts the same values into a temporary file and can resume after a given
 * number of bytes already present there. The header is transformed only when the stream reports
 * more than 1 MB available; smaller files pass through byte for byte. Both sides must use the same
 * key, because each position's shift comes from that key's characters.
 */
package com.comm;

import android.util.Log;

import com.util.DocumentsUtils;
import com.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件加密解密类
 */
public class FileEncryptAndDecrypt {

    /**
     * 将key转换成Map
     *  @return Map<Integer,Integer>
     */
    private static Map<Integer, Integer> getKey(String stringKey) {
        // Maps position i to the char code of stringKey.charAt(i), giving one entry per key
        // character.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (int i = 0; i < stringKey.length(); i++) {
            map.put(i, (int) stringKey.charAt(i));
        }
        return map;
    }

    /**
     * 加密文件
     *
     * @param fileUrl     :源文件路径
     * @param temporaryFileUrl:目标文件路径
     * @param key         :密钥
     */
    public static void encrypt(String fileUrl, String temporaryFileUrl, String key) throws Exception {
        // 要加密的文件
        File sourceFile = new File(fileUrl);
        // A missing source returns silently and no target file is created.
        if (sourceFile.exists()) {

            // 要加密的文件
            InputStream dis_file = new FileInputStream(fileUrl);
            OutputStream dos_12 = new FileOutputStream(temporaryFileUrl);
            byte[] buffer = new byte[1024];
            // 加密的数字key
            Map<Integer, Integer> keyMap = getKey(key);
            int encryCount = key.length();
            // 只处理大于1MB的文件的前1MB
            int bytes = dis_file.available() > (1024 * 1024) ? (1024 * 1024) : 0;
            byte[] byte_file = new byte[bytes];
            byte[] byte_12 = new byte[bytes];
            bytes = dis_file.read(byte_file);
            if (bytes > 0) {
                for (int i = 0; i < bytes; i++) {
                    int b;
                    // Positions below the key length use their own character, and every later
                    // position uses character 0. With key "ab", byte 0 gets +97, byte 1 gets +98
                    // and bytes 2 to 1048575 get +97.
                    if (i >= encryCount) {
                        b = keyMap.get(0);
                    } else {
                        b = keyMap.get(i);
                    }
                    // The sum is cast to byte and so wraps modulo 256. A source byte 0xC8 (-56
                    // signed) plus 97 is stored as 41, and decrypt's 41 - 97 = -56 restores it.
                    byte_12[i] = (byte) (byte_file[i] + b);
                }
                // 加密后的数据写入目标文件
                dos_12.write(byte_12, 0, bytes);
            }
            // 读源文件加入
            while ((bytes = dis_file.read(buffer)) > 0) {
                dos_12.write(buffer, 0, bytes);
            }
            dos_12.flush();
            dis_file.close();
            dos_12.close();
        }
    }

    /**
     * 将加过密的文件解密
     *
     * @param fileUrl          :原文件路径
     * @param temporaryFileUrl :临时文件地址
     * @param key              :密钥
     * @return 临时文件地址，源文件不存在时为null
     */
    public static String decrypt(String fileUrl, String temporaryFileUrl, String key,long skipLength) throws Exception {
        Log.e("FILEENCRYPT","source file:"+fileUrl);
        File soruceFile = new File(fileUrl);
        // 要加载的文件
        if (soruceFile.exists()) {
            File temporaryFile = new File(temporaryFileUrl);
            // Missing parent folders of the temporary file are created first so that
            // FileOutputStream can open it.
            if(!temporaryFile.getParentFile().exists()){
                Log.e("FILEENCRYPT","DIT path:"+temporaryFile.getParentFile().getAbsolutePath()+" exist:"+temporaryFile.getParentFile().exists());
                DocumentsUtils.mkdirs(DefineApplication.getInstance(), temporaryFile.getParentFile());
                Log.e("FILEENCRYPT","DIT EXIST2:"+new File(temporaryFileUrl).exists());
            }

            InputStream dis_12 = new FileInputStream(fileUrl);
            OutputStream dos_12 = new FileOutputStream(temporaryFileUrl, skipLength != 0); // skipLength：临时文件已有的字节数，续写其后
            byte[] buffer = new byte[1024];
            // 加密的数字key
            Map<Integer, Integer> keyMap = getKey(key);

            int encryCount = key.length();
            // Same header rule as encrypt: 1048576 for a source larger than 1 MB, otherwise 0.
            int bytes = dis_12.available() > (1024 * 1024) ? (1024 * 1024) : 0;
            // For a 5 MB source, a skipLength of 524288 is below 1048576, so the file is truncated
            // and decryption restarts from byte 0. A skipLength of 2097152 skips that many source
            // bytes and appends only the rest. A source of 1 MB or less gives bytes 0 and always
            // takes the skip branch.
            if (skipLength < bytes) {
                LogUtil.w_console("NOT < MIN.....");
                // Append mode left the stream positioned after the partial output, so the file is
                // cut to zero length. With skipLength 0 the file was already truncated when it was
                // opened.
                if(skipLength != 0 && temporaryFile!= null && temporaryFile.exists()){
                    ((FileOutputStream) dos_12).getChannel().truncate(0);
                }
                // Reset so that the log line below shows that decryption started over from the
                // beginning.
                skipLength = 0;
                byte[] byte_12 = new byte[bytes];
                byte[] byte_file = new byte[bytes];
                bytes = dis_12.read(byte_12);
                if (bytes > 0) {
                    for (int i = 0; i < bytes; i++) {
                        int b;
                        if (i >= encryCount) {
                            b = keyMap.get(0);
                        } else {
                            b = keyMap.get(i);
                        }
                        byte_file[i] = (byte) (byte_12[i] - b);
                    }
                    // 解密后的数据写入临时文件
                    dos_12.write(byte_file, 0, bytes);
                }
            }else{
                LogUtil.w_console("DECRYPE skipLength :"+skipLength);
                dis_12.skip(skipLength);
            }
            Log.e("TAG","decrypt SKIPLENGTH::::"+skipLength);
            // 读源文件加入
            while ((bytes = dis_12.read(buffer)) > 0) {
                dos_12.write(buffer, 0, bytes);
            }
            dos_12.flush();
            dis_12.close();
            dos_12.close();
            // The caller gets back the path holding the decrypted data; null means the source file
            // did not exist.
            return temporaryFileUrl;
        }
        return null;    
    }  

}
