/*
 * Serves a file as a MediaDataSource and decodes every byte on read with a shift keyed on a
 * string. The constructor opens the file read-only, caches its length and maps the key to
 * character codes. readAt seeks to the requested position, reads into the caller's buffer at
 * offset and rewrites each byte there in place.
 */
package com.util;

import android.media.MediaDataSource;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class AllDecryptSysFileMediaDataSource extends MediaDataSource {
	private RandomAccessFile mFile;
	private long mFileSize;
	String srcFileName = Environment.getExternalStorageDirectory() + "/avgo/2力拔山兮.data";
	int headSize = 1024 * 1024;
	String key = null;
	List<Integer> keyMap = null;
	int keyLength = 0;
	public AllDecryptSysFileMediaDataSource(File file,String key) throws IOException {
		mFile = new RandomAccessFile(file, "r");
		mFileSize = mFile.length();
		this.key = key;
		this.keyMap = getKey(this.key);
		keyLength = this.key.length();
	}

	@Override
	public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
		if (mFile.getFilePointer() != position) {
			mFile.seek(position);
		}
		if (size == 0) {
			return 0;
		}
		int n = mFile.read(buffer, offset, size);
		byte[] bufferHead = new byte[size];
		// The raw bytes are copied aside first, so the loop reads undecoded input while it
		// overwrites the caller's buffer.
		System.arraycopy(buffer, offset, bufferHead, 0, bufferHead.length);
		for (int i = 0; i < size; i++) {
			long sumpos = position + i;
			// beyond the key length every byte uses the first key character
			int pos = (int) (sumpos >= keyLength ? 0 : sumpos);
			Integer keyPos = keyMap.get(pos);
			if (keyPos == null){
				System.out.println(keyMap.get(pos)+"----------"+sumpos+"=============="+keyPos);
			}
			// With key "AB", a stored byte 80 at file position 0 decodes to 80 - 65 + 10 = 25, and
			// every position at or past 2 also uses 65.
			buffer[offset + i] = (byte)(bufferHead[i] - keyPos + 10);
		}
		
		return n;
	}

	@Override
	public long getSize() throws IOException {
		return mFileSize;
	}

	@Override
	public void close() {
		mFileSize = 0;
		try {
			mFile.close();
			mFile = null;
		} catch (Exception e) {
		}
	}
	private static List<Integer> getKey(String key){
		List<Integer> keys = new ArrayList<Integer>(); 
		for(int i = 0 ; i < key.length() ; i ++){
			keys.add((int)key.charAt(i));
		}
		return keys;
	}
}
