/*
 * Draws a four-column table of strings: a header row 100 px high followed by rowNum data rows 150
 * px high each. setRowNum must be called before drawing, because it sizes the contents grid,
 * writes the header labels and fixes the height that draw and getMinimumHeight use. Callers fill
 * the data cells through getContents. Column edges come from the bounds width.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class TableDrawable extends Drawable{
	Paint paint = new Paint();
	TextPaint textPaint = new TextPaint();
	protected Context mContext;
	/**高度*/
	int height;
	
	int[] vRights;//右边界
	
	int rowNum;//行
	
	int itemH1 = 100;
	int itemH2 = 150;
	
	int toBaseline;
	
	int itemH;
	String[][] contents;
	
	int width;
	public TableDrawable(Context context) {
		mContext = context;
		paint.setStrokeWidth(2);
		// The text size is 11 scaled by screen density, so a density of 3 gives 33 px.
		int tinySize = (int) (11 * this.mContext.getResources().getDisplayMetrics().density);
        textPaint.setTextSize(tinySize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#000000"));
        // toBaseline is computed once from the font metrics and used by draw to center text
        // vertically.
        toBaseline = (int) getBaseline(textPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		
		vRights = new int[5];
		
		paint.setColor(Color.parseColor("#FFFFFF"));
		width = getBounds().width();
		
		vRights[0] = 0;
		// For a width of 1000 the edges are 0, 400, 550, 700 and 1000, so the columns are 400,
		// 150, 150 and 300 wide.
		vRights[1] = (int) (width * .4);
		vRights[2] = (int) (width * .55);
		vRights[3] = (int) (width * .7);
		vRights[4] = width;
		
		
		/**画背景*/
		Rect rect = new Rect(0, 0, width, height);
		
		// The background and the vertical lines use height from setRowNum, not the bounds height.
		canvas.drawRect(rect, paint);
		paint.setColor(Color.parseColor("#000000"));
		for (int i = 0; i < 5 ; i++) {
			canvas.drawLine(vRights[i], 0, vRights[i], height, paint);
		}
		
		int h = 0;
		
		/**画各行横线及文字*/
		
		for (int i = 0; i < rowNum + 1; i++) {
			// Rows 0 and 1 take their top from i*itemH1, and later rows add itemH2; with rowNum 2
			// the row lines fall at 0, 100 and 250, and the closing line is at 400.
			if (i <= 1) {
				itemH = itemH1;
				h = i * itemH;
			} else {
				itemH = itemH2;
				h += itemH;
			}
			canvas.drawLine(0, h, width, h, paint);
			for (int j = 0; j < 4; j++) {
				// Empty or null cells are skipped; contents must have rowNum+1 rows of four cells,
				// which setRowNum provides.
				if (!TextUtils.isEmpty(contents[i][j])) {
					int w;
					if (j == 0) {
						w = vRights[j + 1];
					} else {
						w = vRights[j + 1] - vRights[j];
					}
					Rect bounds = new Rect();

					// 检测值以"#"结尾时去掉"#"并以红色显示
					String s = contents[i][j];
					// textPaint is shared by all cells, so its color is set again for every cell.
					if (j == 1) {
						if (s.endsWith("#")) {
							s = s.substring(0, s.length() - 1);
							textPaint.setColor(Color.RED);
						} else {
							textPaint.setColor(Color.BLACK);
						}
					} else {
						textPaint.setColor(Color.BLACK);
					}

					textPaint.getTextBounds(s, 0, s.length(), bounds);
					canvas.save();
					// The StaticLayout wraps the text to the column width and centers it
					// horizontally within that width.
					StaticLayout layout = new StaticLayout(s,
							textPaint, w, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f,
							false);
					// The text top is the row top plus half the row height (50 for the header, 75
					// otherwise), raised by the text bounds height minus toBaseline.
					canvas.translate(vRights[j], h - (bounds.height() - toBaseline) + (i == 0 ? itemH1 : itemH2) / 2);
					layout.draw(canvas);
					// Restoring undoes the translate, so the next cell is placed from the
					// drawable's origin.
					canvas.restore();
				}
			}
		}
		
		// The loop draws only each row's top edge, so the bottom border is drawn here.
		canvas.drawLine(0, height, width, height, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return 0;
	}
	
	@Override
	public int getMinimumHeight() {
		return height;
	}
	
	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
		// For example, rowNum 3 gives 100 + 3*150 = 550.
		height = itemH1 + this.rowNum * itemH2;
		// Every call replaces the grid, so cells filled earlier are lost; row 0 holds the header.
		contents = new String[rowNum + 1][4];

		contents[0][0] = "检测项目";
		contents[0][1] = "检测值";
		contents[0][2] = "单位";
		contents[0][3] = "正常值范围";
	}
	
	public String[][] getContents() {
		return contents;
	}
	
	public  float getBaseline(Paint p) {
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // Half the text height minus the descent is the distance from the text's vertical center
        // to its baseline.
        return ((fontMetrics.descent -fontMetrics.ascent)/2) - fontMetrics.descent ;
    }

}
