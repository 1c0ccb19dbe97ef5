/*
 * Plain holder for one lyric line: its text plus its display, start and end times.
 */
package com.comm;

public class LyricObject {
    /**
     * 歌词
     */
    public String lrc;

    /**
     * 歌词显示时间
     */
    public int timeline;

    /**
     * 歌词开始时间
     */
    public int begintime;

    /**
     * 歌词结束时间
     */
    public int endtime;
}
