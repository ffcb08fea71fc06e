/*
 * Binds an array of oil-check report summaries to a RecyclerView, one row per array element. Each
 * row shows the check time, the result text, an optional score, and an icon, divider and text
 * colour chosen by the summary's type. onCreateViewHolder inflates a row and lets Holder look up
 * its child views once, and onBindViewHolder fills them for position i.
 * setOilCheckGetReportSummary swaps the array reference without calling any notify method, so the
 * RecyclerView redraws only when told elsewhere.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.obd.OilCheckGetReportSummary;
import com.ellaza.obd.R;

public class OilCheckReportAdapter extends RecyclerView.Adapter{

	private OilCheckGetReportSummary [] oilCheckGetReportSummary;
	private Context mContext;
	public OilCheckReportAdapter(Context mContext, OilCheckGetReportSummary[] oilCheckGetReportSummary) {
		this.mContext = mContext;
		this.oilCheckGetReportSummary = oilCheckGetReportSummary;
	}
	

	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflating with a null parent means the root layout params from the row XML are not
		// resolved against the RecyclerView.
		Holder holder = new Holder(View.inflate(mContext, R.layout.item_oilchckreport,null));
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		Holder holder = (Holder) viewHolder;
		holder.tv_date.setText(TimeFormatUtil.formatMMddHHmm(oilCheckGetReportSummary[i].nchecktime));
		
		// A negative score shows only the result text and hides the score view; for example a
		// score of 87 is shown as "87", while -1 hides the score.
		if (oilCheckGetReportSummary[i].nscore<0) {
			holder.tv_result.setText(oilCheckGetReportSummary[i].strcheckresult);
			holder.tv_score.setVisibility(View.GONE);
		}else {
			holder.tv_result.setText(oilCheckGetReportSummary[i].strcheckresult);
			holder.tv_score.setText(String.valueOf((int)oilCheckGetReportSummary[i].nscore));
			// The score view is made visible again explicitly because a recycled holder may have
			// been hidden by an earlier negative score.
			holder.tv_score.setVisibility(View.VISIBLE);
		}
		int ntype = oilCheckGetReportSummary[i].ntype;
		// Types 1 and 3 share a text colour but differ in icon and divider. Any other type changes
		// none of the three, so the row keeps what its recycled holder last showed.
		switch (ntype) {
		case 1://健康
			holder.iv_results.setImageResource(R.drawable.physical_health);
			holder.iv_line.setVisibility(View.VISIBLE);
			holder.tv_result.setTextColor(mContext.getResources().getColor(R.color.oil_detection_ing));
			break;
		case 2://严重故障
			holder.iv_results.setImageResource(R.drawable.physical_serious_fault);
			holder.iv_line.setVisibility(View.VISIBLE);
			holder.tv_result.setTextColor(mContext.getResources().getColor(R.color.emergency_level));
			break;
		case 3://未知
			holder.iv_results.setImageResource(R.drawable.physical_unknow);
			holder.iv_line.setVisibility(View.GONE);
			holder.tv_result.setTextColor(mContext.getResources().getColor(R.color.oil_detection_ing));
			break;
		default:
			break;
		}
		
	}

	@Override
	public int getItemCount() {
		// Both branches return the array length, so an empty array gives 0 rows.
		return oilCheckGetReportSummary.length > 0? oilCheckGetReportSummary.length:0;
	}
	
	
	/**
	 * Replaces the reference only; rows already shown stay as they are until the adapter is
	 * notified.
	 */
	public void setOilCheckGetReportSummary(OilCheckGetReportSummary[] oilCheckGetReportSummary) {
		this.oilCheckGetReportSummary = oilCheckGetReportSummary;
	}



	/**
	 * Caches the five child views of a row, found once when the holder is created.
	 */
	class Holder extends RecyclerView.ViewHolder {
		private TextView tv_result;
		private TextView tv_score;
		private TextView tv_date;
		private ImageView iv_results;
		private ImageView iv_line;
		
		

		public Holder(View itemView) {
			super(itemView);
			tv_result = (TextView) itemView.findViewById(R.id.tv_result);
			tv_score = (TextView) itemView.findViewById(R.id.tv_score);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			iv_results = (ImageView)itemView.findViewById(R.id.iv_results);
			iv_line = (ImageView)itemView.findViewById(R.id.iv_line);
			
		}
		
	}
	
	
}
