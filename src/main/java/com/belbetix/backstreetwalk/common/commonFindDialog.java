/*
 * Shows a dialog listing the photo points of one location, with a found/total count above the list
 * and a status beside each row. newInstance stores the location id in the fragment arguments.
 * onCreateDialog reads it back and queries PhotoPoint and BackStreetPlace through
 * modelPhotoPointData, using the shared readable database. It picks the Japanese or English
 * description column from commonAppControl.locale and passes the list cursor to the inner
 * CursortListAdapter, which fills each row in getView. Tapping a found row that has a photo file
 * opens PhotoDisplayDialog. Cancelling removes the fragment by its class-name tag, so it has to be
 * shown under that tag.
 */
package com.belbetix.backstreetwalk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetix.backstreetwalk.PhotoDisplayDialog;
import com.belbetix.backstreetwalk.R;
import com.belbetix.backstreetwalk.model.modelPhotoPointData;

import java.util.Locale;

/**
 * 見つかった場所データを表示するダイアログです。
 */

public class commonFindDialog extends DialogFragment {
	private static final String TAG = commonFindDialog.class.getSimpleName();
	private Dialog dialog;
	private int mLocationId = -1;
	/**
	 * Order matters: index 0 fills the description view and index 1 the status view, pairing with
	 * the view array in getView; the click handler also reads index 1 as the find flag.
	 */
	private String[] columnname = new String[]{"pointdescription","findflag"};


	/**
	 * The id travels in the argument Bundle, so a recreated fragment reads the same id in
	 * onCreateDialog.
	 */
	public static commonFindDialog newInstance(int locationid){
		commonFindDialog thisdialog = new commonFindDialog();
		Bundle args = new Bundle();
		args.putInt("locationid", locationid);                            
		thisdialog.setArguments(args);
		thisdialog.setCancelable(true);
		return thisdialog;
	}
	
	@Override  
	public void onActivityCreated(Bundle savedInstanceState) {                
		super.onActivityCreated(savedInstanceState);
	}

	public void onResume(){
		super.onResume();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
 		LayoutInflater mInflater = getActivity().getLayoutInflater();		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // 90% of the screen in pixels; for example a 1080 x 1920 screen gives 972 x 1728.
	    final int dialogWidth = (int)(metrics.widthPixels *0.9);
	    final int dialogHeight = (int)(metrics.heightPixels *0.9);
		
	    // The inner adapter reads this field to pick row colours and status wording.
	    mLocationId = this.getArguments().getInt("locationid");

	    View mainview = mInflater.inflate(R.layout.findlistdialog,null);
			LinearLayout main_linearlayout = (LinearLayout)mainview.findViewById(R.id.findlist_main_layout);
			ViewTreeObserver mainlayoutTreeObserver = main_linearlayout.getViewTreeObserver();
			// The size and background are applied on layout because the dialog field is only
			// assigned after builder.create() below. The listener removes itself after the first
			// layout pass.
			mainlayoutTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
	       {
				@Override
				public void onGlobalLayout() {
		           Window dialogWindow = dialog.getWindow();
		           ColorDrawable  c = new ColorDrawable(0xFF6B4A2B);
		           dialogWindow.setBackgroundDrawable(c);
		           WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		           lp.width = dialogWidth;
		           lp.height = dialogHeight;
		           dialog.getWindow().setAttributes(lp);              
		           main_linearlayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        }
	        }); 
			// commonAppControl.mDbHelper must already be set; it is used here without a null
			// check.
			SQLiteDatabase db = commonAppControl.mDbHelper.getReadableDatabase();
			modelPhotoPointData mphoto = new modelPhotoPointData(db);
			TextView  find_count = (TextView)mainview.findViewById(R.id.findlist_count);
			// Each inner subquery returns a single aggregate row and the two are cross-joined, so
			// the result is exactly one row: points flagged found, and points with positive
			// latitude, both for this location. With 3 found of 10 the label reads "3 / 10".
			Cursor cursor1 = mphoto.getDataWithCursor("select findcount, total from (  (select  count(f.photoid) as findcount from (select photoid from PhotoPoint where findflag = 1 and locationid = "+mLocationId+") as f),  (select  count(t.photoid) as total  from  PhotoPoint as t where latitude > 0 and locationid = "+mLocationId+") )");
			cursor1.moveToFirst();
			String findcount = cursor1.getString(cursor1.getColumnIndex("findcount"))+" / "+cursor1.getString(cursor1.getColumnIndex("total"));
			cursor1.close();
			find_count.setText(findcount);
			find_count.setGravity(Gravity.RIGHT);
			//ListViewに表示するCursorを創る
			ListView find_list = (ListView)   mainview.findViewById(R.id.findlist);
			Cursor cursor2 = null;
			// commonAppControl.locale must be non-null here. The English query aliases
			// pointdescription_e as pointdescription, so the adapter finds the same column name in
			// either language. Rows whose latitude is the -9999.0 value are left out, and rowid is
			// aliased as _id because CursorAdapter requires an _id column.
			if(commonAppControl.locale.equals(Locale.JAPAN))
				 cursor2 =mphoto.getDataWithCursor("select pt.rowid as _id, pt.pointdescription, pt.findflag, ps.placetype, pt.photofilename, pt.latitude "
											 +" from PhotoPoint as pt, BackStreetPlace as ps"
											 +" where pt.placeid = ps.placeid and pt.latitude != -9999.0  and pt.locationid = "+mLocationId);
			else
				cursor2 =mphoto.getDataWithCursor("select pt.rowid as _id, pt.pointdescription_e as pointdescription, pt.findflag, ps.placetype, pt.photofilename, pt.latitude "
						 +" from PhotoPoint as pt, BackStreetPlace as ps"
						 +" where pt.placeid = ps.placeid and pt.latitude != -9999.0  and pt.locationid = "+mLocationId);
			// The adapter takes over cursor2, and this method does not close it.
			CursortListAdapter cadapter = new CursortListAdapter(getActivity(),cursor2,columnname,true);
			find_list.setAdapter(cadapter);			
			
			builder.setView(mainview);
			if(commonAppControl.locale.equals(Locale.JAPAN))
				 builder.setTitle("表示場所の一覧と現在のステータス");
			else
				 builder.setTitle("Place List and Status");
			// Assigning the field here lets the layout listener above reach the window once layout
			// runs.
			dialog = builder.create();

		return dialog;
	}
	
	/**
	 * Cancelling removes the fragment, not only the dialog, so the next show starts from a fresh
	 * instance.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);		
		close();
	}
	
    /**
     * Detaching keeps the fragment registered with the manager, unlike close, which removes it.
     */
    public void detachDialog(Activity act){
    	FragmentTransaction ft = act.getFragmentManager().beginTransaction();
    	Fragment  dialogfragment = act.getFragmentManager().findFragmentByTag(commonFindDialog.class.getName());
    	ft.detach(dialogfragment);
    	ft.commit();	    	
    }	
    private void close(){
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction ft =fm.beginTransaction();
		ft.remove(fm.findFragmentByTag(commonFindDialog.class.getName()));
		ft.commit();	    	
    }
    
    /**
     * getView is overridden to inflate and fill rows itself, so CursorAdapter's usual
     * newView/bindView pair is not reached through it.
     */
    public class CursortListAdapter extends CursorAdapter
	{
    	private int mCurrentPosition = -1;
    	private int mCurrentRowId = -1;
    	private Context context = null;
    	private String[]  columnname = null;
    	/**
    	 * Kept so the click listener, where this refers to the listener, can still reach the
    	 * adapter's getItem.
    	 */
    	private CursorAdapter adapter = this;
    	private int   number_of_column;
        
    	/**
    	 * コンストラクタ
    	 * 
    	 * @param context
    	 *            呼び出し元のContext
    	 */
    	@SuppressWarnings("deprecation")		
    	public CursortListAdapter(Context context,Cursor cursor,String[] columnname,boolean autoRequery) {		  
    		super(context,cursor,autoRequery);
    		// One less than the cursor's column count; the six-column list query gives 5.
    		this.number_of_column = cursor.getColumnCount()-1;
    		this.context =context;
    		this.columnname    = columnname;
    	}
    	
    	public int    getCount(){
    		return super.getCount();
    	}
		
		public  Cursor swapCursor(Cursor newCursor){
			return super.swapCursor(newCursor);
		}
 
		public void clear()  {
		}    	

    	private void replaceAllItems() {
    	}
    	
    	//ＩＤで指定する場合
    	  public void setSelectionPositionRowId(int rowid){
    	    mCurrentRowId  = rowid;      	    
    	  }    
    	  public int getSelectionPositionRowId(){
    	    return this.mCurrentRowId;
    	  }

    	public View getView(final int position, View convertView, ViewGroup parent) {
    		// getItem moves the shared cursor to this position and returns it, so every read below
    		// applies to this row.
    		Cursor cursor = (Cursor)this.getItem(position);

    		// A recycled row view is reused as it is, so each branch below must set text and
    		// colour again.
    		if (convertView == null) {
    			LayoutInflater  layoutInflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			convertView =layoutInflater.inflate(R.layout.findlist_item,null);
    		}
    		TextView photopoint_description = (TextView) convertView.findViewById(R.id.photopoint_description);
    		TextView find_status            = (TextView) convertView.findViewById(R.id.find_status);
    		Object[] column = new Object[]{ photopoint_description, find_status };     
			
    		for( int i=0;i<this.columnname.length;i++){
				//定義した列がCursorに無い場合は例外を出す
				 if (cursor.getColumnIndex(this.columnname[i]) == -1) 
					    throw new IllegalArgumentException("Not found the defined column name = "+this.columnname[i]);    				   

    				switch(((View)column[i]).getId())
    				{
    					case R.id.photopoint_description:
    						TextView photopoint = ((TextView)column[i]);
    						String pointdescription = cursor.getString(cursor.getColumnIndex(this.columnname[i]));
    						int placetype = cursor.getInt(cursor.getColumnIndex("placetype"));
						// Orange marks a nonzero placetype, except at locations 2, 3, 5 and 6,
						// which always start in black; for example placetype 1 at location 1 is
						// orange.
						if (placetype != 0 && mLocationId != 2 
									   && mLocationId != 3
									   && mLocationId != 5
									   && mLocationId != 6)
							photopoint.setTextColor(Color.parseColor("#FFff4500"));
      				    else photopoint.setTextColor(Color.parseColor("#FF000000"));
      				                 
      					//"@@" -> " " replace
    					if(mLocationId == 2 
							  ||mLocationId == 3
		      				  ||mLocationId == 5
		      				  ||mLocationId == 6)    					
    					{
    						double latitude         = cursor.getDouble(cursor.getColumnIndex("latitude"));
    						pointdescription         = pointdescription.replaceAll("@@", " ");   
    						photopoint.setText(pointdescription);
    						if(latitude <= 0)
    							photopoint.setTextColor(Color.parseColor("#c0c0c0"));
    					}
    					else photopoint.setText(pointdescription);

     					// The tag and the listener are set again on every bind, so a recycled view
     					// reports its current position when tapped.
     					photopoint.setTag(Integer.valueOf(position));
    					photopoint.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View view) {
								TextView photopoint = (TextView)view;
								int  position = ((Integer)photopoint.getTag()).intValue();
								// Moves the shared cursor to the tapped row before reading the
								// flag and the file name.
								Cursor cursor = (Cursor)adapter.getItem(position);
		    					int  findflag = cursor.getInt(cursor.getColumnIndex(columnname[1]));
		    					Log.i(TAG,"position = "+position+"  findflag = "+findflag);
		    					String photofilename = cursor.getString(cursor.getColumnIndex("photofilename"));
	    						// Only a found point with a non-empty file name opens the photo;
	    						// other taps are only logged.
	    						if(findflag == 1&&photofilename.length() != 0){
	    							//写真を表示する
	    							FragmentManager fm = getActivity().getFragmentManager();
	    		    				PhotoDisplayDialog  imagedisplaydialog = PhotoDisplayDialog.newInstance(photofilename);
	    		    				imagedisplaydialog.show(fm, PhotoDisplayDialog.class.getName());
	    						}
							}
    					});						
    					break;
    					case R.id.find_status:
    						TextView  find = ((TextView)column[i]);
    						int  findflag = cursor.getInt(cursor.getColumnIndex(this.columnname[i]));
    						// Location 1 shows found or not found. Locations 2, 3, 5 and 6 show
    						// abolished in grey when latitude is at or below zero, and otherwise
    						// visited or unvisited. Any other id leaves the status view as
    						// inflated or as last set.
    						switch(mLocationId){
    							case 1:
    								if(findflag == 1){   
    									find.setText(getActivity().getString(R.string.finded));
    									find.setTextColor(Color.BLUE);
    								}
    								else{ 
    									find.setText(getActivity().getString(R.string.notfind));
    									find.setTextColor(Color.BLACK);
    								}
    								break;
     							case 2:
     							case 3:
     		      				case 5:
     		      				case 6:
     		      					double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
     		      					if(latitude <= 0){
     		      						find.setText(getActivity().getString(R.string.abolished));   
    									find.setTextColor(Color.parseColor("#c0c0c0"));
     		      					}    							
     		      					else{  
     		      					if(findflag == 1){ 
    									find.setText(getActivity().getString(R.string.visited));
    									find.setTextColor(Color.BLUE);
     		      					}
     		      					else{ 
     									find.setText(getActivity().getString(R.string.unvisited));
       									find.setTextColor(Color.BLACK);
        							    }
     		      					}
     		      					break;
 		      				default:
 		      					break;
    						}
							break;
    				}
    		}
    		return convertView;
    	}

		/**
		 * Left empty because getView fills every row.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater layoutInflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attachToRoot false applies the item's layout params without
			// adding it to the list.
			View convertview = layoutInflater.inflate(R.layout.findlist_item, parent, false);

			return convertview;
		}    	
	}    
}
