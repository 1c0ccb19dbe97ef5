package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.comm.LyricObject;
import com.lorvetra.main.estudy.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Timed lyrics ([mm:ss.xx]text lines). Line i is drawn centred at offsetY + i * line height; the
 * player lowers offsetY by SpeedLrc() on every tick, which moves the current line towards the
 * middle of the view, and SelectIndex picks the line for the play position.
 */
public class LyricView extends View {
	/**
	 * One or more time tags at the start of a line: [mm:ss], [mm:ss.xx], [mm:ss:xx] or [mm:ss.xxx].
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

	/**
	 * Replaced whole by readFile and clear, so onDraw never sees a list being filled.
	 */
	private volatile List<LyricObject> lyrics = new ArrayList<LyricObject>();
	private volatile int index = 0;
	private float offsetY = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private float textSize = 0;
	private float lineHeight = 0;
	private Paint paint = new Paint();
	private Paint paintHL = new Paint();

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(getResources().getColor(R.color.lrc_text_color));
		paintHL.setAntiAlias(true);
		paintHL.setTextAlign(Paint.Align.CENTER);
		paintHL.setColor(getResources().getColor(R.color.lrc_text_hl_color));
		// Until SetTextSize is called the text uses 16sp.
		applyTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Size used for centring and scrolling while the view has not been laid out yet.
	 */
	public void initView(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * Text size follows the width given to initView: a twentieth of it.
	 */
	public void SetTextSize() {
		int w = viewWidth > 0 ? viewWidth : getWidth();
		if (w > 0) {
			applyTextSize(w / 20f);
		}
	}

	private void applyTextSize(float size) {
		textSize = size;
		lineHeight = size * 1.8f;
		paint.setTextSize(size);
		paintHL.setTextSize(size);
	}

	/**
	 * Removes all lines.
	 */
	public void clear() {
		lyrics = new ArrayList<LyricObject>();
		index = 0;
	}

	/**
	 * Reads a UTF-8 .lrc file. Lines without a time tag ([ti:], [ar:] ...) are skipped; a line with
	 * several tags is used once per tag. Lines are ordered by time.
	 */
	public void readFile(String path) throws IOException {
		List<LyricObject> list = new ArrayList<LyricObject>();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
					line = line.substring(1);
				}
				line = line.trim();
				Matcher m = TIME_TAG.matcher(line);
				List<Integer> times = new ArrayList<Integer>();
				int end = 0;
				while (m.find() && m.start() == end) {
					int min = Integer.parseInt(m.group(1));
					int sec = Integer.parseInt(m.group(2));
					int ms = 0;
					String frac = m.group(3);
					if (frac != null) {
						ms = Integer.parseInt(frac);
						if (frac.length() == 1) {
							ms *= 100;
						} else if (frac.length() == 2) {
							ms *= 10;
						}
					}
					times.add((min * 60 + sec) * 1000 + ms);
					end = m.end();
				}
				String text = line.substring(end).trim();
				for (Integer time : times) {
					LyricObject obj = new LyricObject();
					obj.begintime = time;
					obj.lrc = text;
					list.add(obj);
				}
			}
		} finally {
			br.close();
		}
		Collections.sort(list, new Comparator<LyricObject>() {
			@Override
			public int compare(LyricObject o1, LyricObject o2) {
				return o1.begintime < o2.begintime ? -1 : (o1.begintime == o2.begintime ? 0 : 1);
			}
		});
		index = 0;
		lyrics = list;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * Distance to take off offsetY on this tick: a third of the way from the current line to the
	 * middle of the view (negative when the line is above the middle).
	 */
	public float SpeedLrc() {
		if (lyrics.isEmpty()) {
			return 0;
		}
		float currentY = offsetY + index * lineHeight;
		float middle = getDrawHeight() / 2f;
		return (currentY - middle) / 3f;
	}

	/**
	 * Makes the last line that starts at or before the position (ms) the current one.
	 */
	public void SelectIndex(int currentPosition) {
		List<LyricObject> list = lyrics;
		int selected = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).begintime <= currentPosition) {
				selected = i;
			} else {
				break;
			}
		}
		index = selected;
	}

	private int getDrawHeight() {
		return getHeight() > 0 ? getHeight() : viewHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<LyricObject> list = lyrics;
		if (list.isEmpty()) {
			return;
		}
		int current = index;
		float x = (getWidth() > 0 ? getWidth() : viewWidth) / 2f;
		int height = getDrawHeight();
		for (int i = 0; i < list.size(); i++) {
			float y = offsetY + i * lineHeight;
			if (y < -textSize) {
				continue;
			}
			if (y > height + textSize) {
				break;
			}
			String text = list.get(i).lrc;
			if (text != null && text.length() > 0) {
				canvas.drawText(text, x, y, i == current ? paintHL : paint);
			}
		}
	}
}
