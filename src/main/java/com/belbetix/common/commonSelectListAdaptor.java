/*
 * A string list adapter draws each item as a row with a text label and a radio-style image, in one
 * of two modes fixed at construction. In single-select mode the row at mFromPosition is drawn
 * black with the "on" image and every other row light grey with "off"; the selection changes only
 * through setSelectedPosition, which redraws the list. In multi-select mode tapping a row's image
 * toggles that position in select_status, and getData maps the ticked positions back to their item
 * strings. clear empties both the items and the ticks.
 */
package com.belbetix.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetix.backstreetwalk.R;

import java.util.ArrayList;

public class commonSelectListAdaptor extends ArrayAdapter<String>{
	private final String TAG = commonSelectListAdaptor.class.getSimpleName();
	/**
	 * A value of -1 means no row is selected, because no position equals -1.
	 */
	private int mFromPosition = -1;
	private boolean multi_select = false;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Positions ticked in multi-select mode, in the order they were ticked; the click handler adds
	 * a position only when it is absent, so each position appears at most once.
	 */
	private ArrayList<Integer> select_status = new ArrayList<Integer>();


	/**
	 * @param context
	 * @param dateentry
	 */
	public commonSelectListAdaptor(Context context, ArrayList<String> dateentry, int selectindex, boolean multi_select) {
		super(context, R.layout.common_select_row_item, dateentry);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.multi_select = multi_select;
		// Passing -1 keeps the default of no selection; any other index starts out selected.
		if(selectindex != -1){
			this.mFromPosition = selectindex;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String selectitem = getItem(position);
		// Recycled rows are reused as they are, so every colour and image below is set again on
		// each call.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.common_select_row_item, null);
		}

		final TextView face_textview = (TextView)convertView.findViewById(R.id.common_select_item_face);
		ImageView checkbtn = (ImageView) convertView.findViewById(R.id.common_select_item_checkbtn);
		// In single-select mode the image gets no click listener here, so tapping it changes
		// nothing.
		if(!multi_select){
			if (position == mFromPosition) {
				face_textview.setTextColor(Color.BLACK);
				checkbtn.setImageResource(R.drawable.btn_radio_on);
			} else {
				face_textview.setTextColor(Color.LTGRAY);
				checkbtn.setImageResource(R.drawable.btn_radio_off);
			}
		}else{
			// The position is kept on the button so the listener reads the row it was last bound
			// to, and a reused row shows that position's own tick.
			checkbtn.setTag(position);
			// The tick is taken from select_status, so the row stays correct when it is redrawn or
			// recycled.
			boolean ticked = select_status.indexOf(position) != -1;
			face_textview.setTextColor(ticked ? Color.BLACK : Color.LTGRAY);
			checkbtn.setImageResource(ticked ? R.drawable.btn_radio_on : R.drawable.btn_radio_off);
			checkbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView checkbtn = (ImageView)v;
					int position = (Integer)v.getTag();
					// remove takes the found index, not the position itself.
					if(select_status.indexOf(position) != -1){
						select_status.remove(select_status.indexOf(position));
						// face_textview is the label captured when the row was last bound, the
						// same binding that set the button's tag.
						face_textview.setTextColor(Color.LTGRAY);
						checkbtn.setImageResource(R.drawable.btn_radio_off);

					}else{
						select_status.add(position);
						face_textview.setTextColor(Color.BLACK);
						checkbtn.setImageResource(R.drawable.btn_radio_on);

					}
				}
			});
		}
		face_textview.setText(selectitem.toString());
		return convertView;
	}

	/*
	 * 選択されたオブジェック情報を設定/
	 * @param FormPosition
	 */
	public void setSelectedPosition(int FormPosition) {
		// Redrawing the list makes the old row turn grey and the new row turn black.
		this.mFromPosition = FormPosition;
		notifyDataSetChanged();
	}

	/*
	 * 選択されたオブジェック情報を取得
	 */
	public int getSelectedPosition() {
		return this.mFromPosition;
	}

	public void setData(ArrayList<String> data){
		// Appends to the current items; existing items and ticks are kept.
		this.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public void clear() {
		super.clear();
		// ticks belong to the items that are gone
		select_status.clear();
		this.notifyDataSetChanged();
	}

	public ArrayList<String> getData(){
		ArrayList<String>data  = new ArrayList<String>();
		// Results follow tick order, not list order: ticking rows 3 then 1 returns item 3 first,
		// then item 1.
		for(int index=0; index <select_status.size(); index++){
			int postion = select_status.get(index).intValue();
			String data_item = getItem(postion);
			data.add(data_item);
		}
		return data;

	}

}
