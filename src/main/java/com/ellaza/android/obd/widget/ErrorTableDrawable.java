/*
 * Draws a white result table with a header row, a column of check items, a column of reasons, and
 * a merged right column that lists the test conditions. setRowNum must run first: it sets the
 * height, sizes the contents grid and fills the header. The caller fills the other cells before
 * draw lays out the lines and text.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

public class ErrorTableDrawable extends TableDrawable {

	//检测条件
	private String textCondition = "行车电脑无故障码\n" +
			"\n燃油系统闭环\n" +
			"\n水温大于80度\n" +
			"\n保持怠速\n" +
			"\n发动机负荷值低于35%" ;

	public ErrorTableDrawable(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		// Column edges sit at 0, 45%, 68% and 100% of the width; for a width of 1000 they are 0,
		// 450, 680 and 1000.
		vRights = new int[4];
		paint.setColor(Color.parseColor("#FFFFFF"));
		width = this.getBounds().width();
		vRights[0] = 0;
		vRights[1] = (int) (width * 0.45);
		vRights[2] = (int) (width * 0.68);
		vRights[3] = width;
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawRect(rect, paint);

		paint.setColor(Color.parseColor("#000000"));
		// 列
		for (int col = 0; col < vRights.length; col++) {
			int x = vRights[col];
			canvas.drawLine(x, 0, x, height, paint);
		}
		// 行
		int baseH = 0;
		for (int row = 0; row < rowNum + 1; row++) {
			// The header row is itemH1 tall and every later row is itemH2, so row lines fall at 0,
			// itemH1, itemH1 + itemH2 and so on. Lines after the header stop at the third edge,
			// which keeps the right column one cell.
			if (row == 0 || row == 1) {
				itemH = itemH1;
				baseH = itemH1 * row;
				// 行
				canvas.drawLine(0, baseH, width, baseH, paint);
			} else {
				itemH = itemH2;
				baseH += itemH2;
				canvas.drawLine(0, baseH, vRights[2], baseH, paint);
			}
			
			for (int col = 0; col < 2; col++) {
				// Null or empty cells get no text.
				if (TextUtils.isEmpty(contents[row][col])) {
					continue;
				}
				int itemW;
				if (col == 0) {
					// Column 0 starts at x 0, so its width is simply the next edge.
					itemW = vRights[col + 1];
				} else {
					itemW = vRights[col + 1] - vRights[col];
				}

				Rect bounds = new Rect();
				textPaint
						.getTextBounds(contents[row][col], 0, contents[row][col].length(),
								bounds);
				canvas.save();
				StaticLayout l = new StaticLayout(contents[row][col], textPaint,
						itemW, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

				// Centers the text vertically in its row from the measured text height and the
				// inherited baseline offset.
				canvas.translate(vRights[col],baseH
						+ (row == 0 ? itemH1 : itemH2) / 2
						- (bounds.height() - toBaseline));

				l.draw(canvas);
				canvas.restore();
				
			}
		}

		canvas.drawLine(0, height, width, height, paint);
		
		String strCon = "检测条件";
		
		
		Rect boundsCon = new Rect();
		textPaint.getTextBounds(strCon, 0, strCon.length(),
				boundsCon);
		canvas.save();
		// 0.32 of the width matches the right column, which runs from 68% to the edge.
		StaticLayout ln = new StaticLayout(strCon, textPaint,(int)(width * 0.32),
				Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		
		canvas.translate(vRights[2],itemH1 / 2
				- (boundsCon.height() - toBaseline));
		ln.draw(canvas);
		canvas.restore();
		
		
		canvas.save();
		StaticLayout l = new StaticLayout(textCondition, textPaint,(int)(width * 0.32),
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		
		canvas.translate(vRights[2] + 20, height / 2-50);
		l.draw(canvas);
		canvas.restore();
	
	}

	@Override
	public void setRowNum(int rowNum) {
		// rowNum counts data rows; one header row is added, so 3 gives height itemH1 + 3 * itemH2
		// and a 4 by 2 grid.
		this.rowNum = rowNum;
		int rowOther = rowNum;
		height = itemH1 + rowOther * itemH2;
		contents = new String[rowNum+1][2];
		contents[0][0] = "检测项目";
		contents[0][1] = "原因";
	}
	
	public void setTextCondition(String textCondition) {
		this.textCondition = textCondition;
	}
}
