/*
 * Binds a list of ReportHead entries to a RecyclerView, one row per entry. Each row shows the
 * fault-code count, the score, a time formatted from the report id, and a health level, advice
 * text and icon chosen by score band. onCreateViewHolder inflates a row whose Holder caches its
 * six views once. onBindViewHolder reads entry i from the list passed to the constructor, which is
 * held by reference.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.obd.R;
import com.ellaza.obd.ReportHead;

import java.util.List;

/**
 * 检测报告适配器
 *
 */
public class TestReportAdapter extends RecyclerView.Adapter{

	private List<ReportHead> list;
	private Context mContext;
	public TestReportAdapter(Context mContext, List<ReportHead> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		Holder holder = new Holder(View.inflate(mContext, R.layout.item_test_report,null));
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		Holder holder = (Holder) viewHolder;
		// The count and score labels are built by appending fixed Chinese unit text to the
		// numbers.
		holder.tv_num_fault_code.setText(list.get(i).getFaultCodeCount()+"个故障码");
		holder.tv_score.setText(list.get(i).getScore()+"分");
		// The report id is passed to the formatter as the time value; the empty-string prefix
		// turns the result into text.
		holder.tv_date.setText(""+TimeFormatUtil.formatMMddHHmm(list.get(i).getReportId()));
		
		// Bands are tested in order: exactly 100 is healthy, 80 up to but not 100 is sub-healthy,
		// 70 up to but not 80 is a fault, and below 70 is a serious fault. For example, a score of
		// 85 fails the first test and matches the second. A score above 100 matches no band, so
		// level, advice and icon keep whatever the recycled holder last showed.
		if (100==list.get(i).getScore()) {
			holder.tv_level.setText("健康");
			holder.tv_advice.setText("车辆正常");
			holder.iv_results.setImageResource(R.drawable.physical_health);
		}else if (80<=list.get(i).getScore()&&list.get(i).getScore()<100) {
			holder.tv_level.setText("亚健康");
			holder.tv_advice.setText("近期需要检修，不宜长途行驶");
			holder.iv_results.setImageResource(R.drawable.physical_sub_health);
		}else if (70<=list.get(i).getScore()&&list.get(i).getScore()<80) {
			holder.tv_level.setText("故障");
			holder.tv_advice.setText("请尽快检修，排除故障");
			holder.iv_results.setImageResource(R.drawable.physical_malfunction);
		}else if (list.get(i).getScore()<70) {
			holder.tv_level.setText("严重故障");
			holder.tv_advice.setText("请就近检修，排除故障");
			holder.iv_results.setImageResource(R.drawable.physical_serious_fault);
		}
	}

	@Override
	public int getItemCount() {
		// The row count always equals the list size, so an empty list yields no rows.
		return list.size();
	}

	
	
	/**
	 * Caches the six child views of a row, found once when the holder is built.
	 */
	class Holder extends RecyclerView.ViewHolder {
		private TextView tv_num_fault_code;
		private TextView tv_score;
		private TextView tv_date;
		private TextView tv_level;
		private TextView tv_advice;
		private ImageView iv_results;

		public Holder(View itemView) {
			super(itemView);
			
			tv_num_fault_code = (TextView) itemView.findViewById(R.id.tv_num_fault_code);
			tv_score = (TextView) itemView.findViewById(R.id.tv_score);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_level = (TextView)itemView.findViewById(R.id.tv_level);
			tv_advice = (TextView)itemView.findViewById(R.id.tv_advice);
			iv_results = (ImageView)itemView.findViewById(R.id.iv_results);
		}
		
	}

	
}
