/*
 * Turns batches of stored GPS records into drawable track segments. Each group of sentences gives
 * one point from its RMC sentence and one color index from the sentence chosen by the label's
 * line-color rule, and the point joins the open solid segment. A flagged group breaks the line:
 * the solid segment is closed, a two-point dotted segment bridges the gap, and a new solid segment
 * starts. lastPoint and the open segment are kept between calls, so later batches on the same
 * Track continue the line.
 */
package com.ellaza.android.obd.track;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.android.obd.location.LocationHelper;

import java.util.ArrayList;

public class Track {

	public enum OverlayType {
		STRAIGHT_LINE, DOTTED_LINE;
	}

	/**
	 * One drawable segment. In a solid segment, points and color indexes are added in step. A
	 * dotted segment holds two points and no colors.
	 */
	public class TrackSimpleInfo {
		private OverlayType overlayType = OverlayType.STRAIGHT_LINE;
		private ArrayList<Point> pointLists;
		private ArrayList<Byte> colorIndex;

		public TrackSimpleInfo() {
			this.overlayType = OverlayType.STRAIGHT_LINE;
			pointLists = new ArrayList<Point>();
			colorIndex = new ArrayList<Byte>();
		}

		public OverlayType getOverlayType() {
			return overlayType;
		}

		
		public void setOverlayType(OverlayType overlayType) {
			this.overlayType = overlayType;
		}

		public ArrayList<Point> getPointLists() {
			return pointLists;
		}

		public ArrayList<Byte> getColorIndex() {
			return colorIndex;
		}

		@Override
		public String toString() {
			return "TrackSimpleInfo{" + "pointLists=" + pointLists
					+ ", colorIndex=" + colorIndex + ", overlayType="
					+ overlayType + '}';
		}
	}

	private RuleInfo ruleInfo;
	public final static int LINE_WIDTH = 15;
	private ArrayList<TrackSimpleInfo> trackSimpleInfos;
	private TrackSimpleInfo tracksimpleInfo;
	private static final String defaultDescribe = "GPRMC";
	private static final String dottedLineDescribe = "PTUBA";
	private String iconRule;
	public static final int DEFAULT_DOTTED_LINE_COLOR = 0xFFFFFF00;
	/**
	 * Point of the previous group, possibly from an earlier call; any group without an RMC
	 * sentence resets it to null.
	 */
	private Point lastPoint;

	public Track(RuleInfo ruleInfo) {
		this.ruleInfo = ruleInfo;
		tracksimpleInfo = new TrackSimpleInfo();
		trackSimpleInfos = new ArrayList<TrackSimpleInfo>();
	}

	public ArrayList<TrackSimpleInfo> getTrackSimpleInfos() {
		return trackSimpleInfos;
	}

	public void addTrackAnalysis(String[][][] tracks, String labelName) {
		RuleInfo.ShowSchemesEntity showRule = RuleManager.getInstance()
				.getShowRuleByName(labelName);
		String lineColorRule = showRule.getLineColor().getField();
		// The rule must have the form "name>index". For example, "XYZ>4" splits into ["XYZ","4"],
		// and field 4 of any sentence whose id contains XYZ becomes the color value. Without both
		// parts nothing is read.
		if (TextUtils.isEmpty(lineColorRule)
				|| lineColorRule.split(">").length < 2) {
			return;
		}
		String[] lineColorRules = lineColorRule.split(">");
		for (int i = 0; i < tracks.length; i++) {
			Point currentPoint = null;
			byte currentColorIndex = -1;
			boolean isUseDotted = false;
			for (int j = 0; j < tracks[i].length; j++) {
				if (tracks[i][j][0].contains(dottedLineDescribe)
						&& (tracks[i][j][7].equals("T")
								|| tracks[i][j][7].equals("t")
								|| tracks[i][j][8].equals("T") || tracks[i][j][8]
								.equals("t"))) {
					isUseDotted = true;
				}
				if (tracks[i][j][0].contains(defaultDescribe)) {
					// Fields 5 and 3 are longitude and latitude in NMEA RMC order, converted to
					// engine integer units.
					int longitude = LocationHelper.getInstance().nmeaToEngine(
							Float.parseFloat(tracks[i][j][5]));
					int latitude = LocationHelper.getInstance().nmeaToEngine(
							Float.parseFloat(tracks[i][j][3]));
					currentPoint = new Point(longitude, latitude);
				}
				if (tracks[i][j][0].contains(lineColorRules[0])) {
					int selectIndex = Integer.parseInt(lineColorRules[1]);
					float selectValue = Float.parseFloat(tracks[i][j][selectIndex]);
					// A result of -1 means no color matched, and the point is then kept off the
					// solid segment.
					currentColorIndex = RuleManager.getInstance()
							.getMatchColor(labelName, selectValue);
				}
			}
			// In a dotted group that has a previous point, the position goes to the break below
			// instead of the current solid segment.
			if (isUseDotted && lastPoint != null) {
				;
			} else if (currentPoint != null && -1 != currentColorIndex) {
				tracksimpleInfo.getPointLists().add(currentPoint);
				tracksimpleInfo.getColorIndex().add(currentColorIndex);
			}
			if (isUseDotted == true && lastPoint != null && currentPoint != null) {
				// 结束当前实线段，插入一段虚线，再从当前点开始新的实线段
				if (!trackSimpleInfos.contains(tracksimpleInfo)) {
					trackSimpleInfos.add(tracksimpleInfo);
				}

				tracksimpleInfo = new TrackSimpleInfo();
				tracksimpleInfo.getPointLists().add(lastPoint);
				tracksimpleInfo.getPointLists().add(currentPoint);
				tracksimpleInfo.setOverlayType(OverlayType.DOTTED_LINE);
				trackSimpleInfos.add(tracksimpleInfo);

				tracksimpleInfo = new TrackSimpleInfo();
				tracksimpleInfo.getPointLists().add(currentPoint);
				tracksimpleInfo.getColorIndex().add(currentColorIndex);
			}
			lastPoint = currentPoint;
		}
		// A segment needs at least two points and two colors to be kept, since one point draws no
		// line.
		if (tracksimpleInfo.getPointLists().size() > 1
				&& tracksimpleInfo.getColorIndex().size() > 1
				&& !trackSimpleInfos.contains(tracksimpleInfo)) {
				trackSimpleInfos.add(tracksimpleInfo);
		}
	}
}
