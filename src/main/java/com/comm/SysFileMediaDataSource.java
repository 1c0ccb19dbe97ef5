/*
 * Feeds a local file to the Android media player through MediaDataSource, subtracting key
 * character codes from the bytes of the first 1 MiB when the file is larger than that. readAt
 * seeks, reads, then decodes in place any bytes that fall inside that header. close releases the
 * file.
 */
package com.comm;

import android.annotation.SuppressLint;
import android.media.MediaDataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class SysFileMediaDataSource extends MediaDataSource {
	
	private RandomAccessFile mFile;
    private long mFileSize; 
    
    /**
     * Character codes of the key, indexed by absolute file offset inside the header.
     */
    List<Integer>  keyMap=null;
    
    private String key;
	
    int keyLength = 0;
    /**
     * Header boundary: only files larger than this are decoded, and only the bytes before this
     * offset.
     */
    int headSize = 1024*1024;

	public SysFileMediaDataSource(File file, String key) throws IOException {
        mFile = new RandomAccessFile(file, "r");
        mFileSize = mFile.length();
        this.key = key;
        keyMap = getKey(this.key);
        keyLength = this.key.length();
        System.out.println("file:::"+file.exists());
    }
	/**
	 *  position: 开始位置
	 *  buffer: 存放数据的缓存区
	 *  offset: 在buffer中的偏移量（通常情况下为0）
	 *  size: 读取的字节数量
	 */
	@SuppressLint("NewApi")
	@Override
	public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
		// 定位到请求的位置并开始读取；文件尾返回-1
		if (position >= mFileSize) {
			return -1;
		}
		if (mFile.getFilePointer() != position) {
            mFile.seek(position);
        }
		// Clamps the read to the bytes left in the file, so size 4096 at length minus 100 gives n
		// = 100.
		int  n  = size == 0 ? 0 : (size + position > mFile.length()?(int)(size-(size+position-mFile.length())):size);
		int read = 0;
        if (size != 0) {
        	 read = mFile.read(buffer, offset, n);
	       	 // 写入方只加密大于1MB文件的前1MB：解密头部以内的字节
	       	 long acsize = Math.min(n, (mFileSize > headSize ? headSize : 0) - position);
	       	 // Bound example: in a 2 MiB file, position 1048000 with n 1000 gives acsize 576, so
	       	 // only those bytes are decoded; files up to 1 MiB give a bound of zero or less and
	       	 // skip this block.
	       	 if(acsize > 0){
	       		   int keySize =  key.length();
	       		   byte[]  dd = new byte[(int)acsize];
	       		   System.arraycopy(buffer, offset, dd, 0, dd.length);
	       		   int nm = 0;
	       		   boolean isIn = false;
	       		   if(dd.length!=n){
	       			   isIn=true;
	       			   System.out.println("我这里=0了，。。。。acsize:"+acsize);
	       		   }
	       		   for(int i=0;i<dd.length;i++){
	        		   // Byte i sits at file offset i+position; offsets at or past the key length
	        		   // use key entry 0, so with key "abc" offset 1 subtracts the code of 'b' and
	        		   // offset 5 the code of 'a'.
	        		   int  indexs =  (int) ((i+position)<keySize?(i+position):0);
	        		   if(isIn)
	        			   nm++;
	        		   int data = keyMap.get(indexs);
	        		   buffer[offset + i] = (byte) (dd[i] - data);
	        	   }
	       		   if(isIn){
	       			   System.out.println("jiesuyuan，。。。。acsize:"+acsize+"  nm:"+nm);
	       			   if(dd.length!=(nm)){
	        			   System.out.println("jiesuyuan222，。。。。acsize:"+acsize+"  nm:"+nm);
	        		   }
	       		   }
	       	 }
		}
		return read; 
	}

	@SuppressLint("NewApi")
	@Override
	public long getSize() {
		 return  mFileSize; 
	}

	@SuppressLint("NewApi")
	@Override
	public void close() {
		 // Zeroing the size makes any later readAt return -1 before it touches the closed file,
		 // and getSize report 0.
		 mFileSize=0;
	        try {
	            mFile.close();
	            mFile = null;
	        } catch (Exception ex) {
	        }
	}
	
	 
	 private static List<Integer> getKey(String key){

			List<Integer>  keys = new  ArrayList<Integer>();
			char[] kmap = key.toCharArray();
			for(int i=0;i<key.length();i++){
				keys.add((int)kmap[i]);
			}
			return keys;
	}

}
