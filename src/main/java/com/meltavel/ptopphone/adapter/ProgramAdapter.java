/*
 * Builds list rows for a list of PtoPFilm objects, each row showing a fixed default image, the
 * film's name and an arrow. A recycled row keeps its three child views in tags keyed by their view
 * ids, so findViewById runs only when a row is first inflated.
 */
package com.meltavel.ptopphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.jjm.R;
import com.meltavel.ptopphone.model.PtoPFilm;

import java.util.ArrayList;

public class ProgramAdapter extends BaseAdapter {

	/**
	 * A raw list; getView casts each element to PtoPFilm, so any other element type throws
	 * ClassCastException.
	 */
	private ArrayList programs;

	private LayoutInflater inflater;
	/**
	 * These fields are shared by every getView call and hold only the children of the row bound
	 * most recently, not per-row state.
	 */
	private ImageView programImage;
	private TextView programTitle;
	private ImageView arrowImage;

	public ProgramAdapter(ArrayList programs, Context context) {
		super();
		this.programs = programs;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return programs.size();
	}

	@Override
	public Object getItem(int position) {
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null root, the row's own layout parameters are not resolved against the
			// parent.
			convertView = inflater.inflate(R.layout.page_item, null);
			programImage = convertView.findViewById(R.id.program_img);
			programTitle = convertView.findViewById(R.id.program_txt);
			arrowImage = convertView.findViewById(R.id.pargram_arrows);
			// setTag(int, Object) needs an application resource id as its key, which the R.id
			// values provide.
			convertView.setTag(R.id.program_img, programImage); // 给View添加一个格外的数据。
			convertView.setTag(R.id.program_txt, programTitle);
			convertView.setTag(R.id.pargram_arrows, arrowImage);
		} else {
			programImage = (ImageView) convertView.getTag(R.id.program_img); // 把数据取出来。
			programTitle = (TextView) convertView.getTag(R.id.program_txt);
			arrowImage = (ImageView) convertView.getTag(R.id.pargram_arrows);
		}

		// The image and arrow are set again on every bind, so a reused row never keeps stale
		// drawables.
		programImage.setImageResource(R.drawable.default_tv);
		programTitle.setText(((PtoPFilm) programs.get(position)).getFilmname());
		arrowImage.setImageResource(R.drawable.arrows);

		return convertView;
	}

}
