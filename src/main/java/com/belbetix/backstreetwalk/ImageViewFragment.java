/*
 * Shows one place as a dialog, with its description text read from the local database above a list
 * of images fetched remotely. onCreateDialog inflates the layout, fills the description, picks the
 * image host by place id, starts loader 1 and attaches an initially empty adapter to the list.
 * onLoadFinished appends each row of the returned JSON to that adapter. The adapter's getView
 * builds each image URL from the shared host field and hands it to an ImageLoaderView together
 * with the fragment-wide bitmap cache. Any load or parse failure hides the list and shows the
 * error text instead.
 */
package com.belbetix.backstreetwalk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.model.modelDescriptionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewFragment extends DialogFragment 
implements LoaderManager.LoaderCallbacks<Object>{
	/**
	 * Log tag, used by the adapter when a row's JSON fields cannot be read.
	 */
	private final static String TAG = ImageViewFragment.class.getSimpleName();
	//
	private Dialog dialog;
	private LinearLayout main_linearlayout;
	private int mScreenWidth = -1;
	private int mScreenHeight = -1;
	private ListView mImagelist = null;
	private TextView mPlaceDescription = null;
	/**
	 * Bitmap cache shared by every row's ImageLoaderView, so images are not fetched again when
	 * rows are recycled; it is emptied each time the dialog is built.
	 */
	private HashMap<String,Bitmap> mCashImage = new HashMap<String,Bitmap>();
	private TextView mErrorMsg = null;
	
	/**
	 * Base URL prefix for places whose id is below 200; tokyospot is used for all other ids.
	 */
	private String kanda ="http://www.photo-archive.example/imagestock/kandagawa/";
	private String tokyospot = "http://www.photo-archive.example/imagestock/tokyospot/";
	/**
	 * Empty until onCreateDialog picks kanda or tokyospot; getView puts it in front of each file
	 * name, so rows must not be drawn before that choice.
	 */
	private String host = "";
	
	//////////////////////////////////////////////////////////////////////////
	// newInstance
	//////////////////////////////////////////////////////////////////////////
	public static ImageViewFragment newInstance(final String placeseq) {
		ImageViewFragment imgFragment = new ImageViewFragment();
		Bundle args = new Bundle();
		args.putString("placeid", placeseq.trim());
	    imgFragment.setArguments(args);
	    imgFragment.setCancelable(true);
	    return imgFragment;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Default Event
	//////////////////////////////////////////////////////////////////////////
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
	    super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
    // キャンセルボタン押下時に呼ばれる
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
       // キャンセル処理
		close();
	}
	
	// 自分自身を閉じる
	private void close() {
		// Finds this dialog by its class-name tag, so it only works if the fragment was shown
		// under that tag.
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fm.findFragmentByTag(ImageViewFragment.class.getName()));	
		ft.commit();
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Loader Management
	//////////////////////////////////////////////////////////////////////////
	//======================================================================
	//	onCreateLoader
	// 
	//======================================================================
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle parms) {
	    // Only loader id 1 is handled: it adds "type" = 1 to the caller's bundle, which already
	    // holds "url", and passes it on. Any other id yields null.
	    commonAsyncLoaderV2 loader;
	    switch (id) {
	    	case 1: // リモート
	    		parms.putInt("type", 1);
	    		loader = new commonAsyncLoaderV2(getActivity().getApplicationContext(),parms);
	    		break;
	    	default:
	    		loader = null;
	    		break;
	    }
	    return loader;
	}
	  
	//======================================================================
	//	onLoadFinished
	// 
	//======================================================================
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// The result must be a JSONObject whose "data" field is an array of arrays; null or any
		// other type is treated as a server error.
		if( null != data && data instanceof JSONObject ){
			try {
				JSONObject rootObject = (JSONObject)data;
				JSONArray imageArray = rootObject.getJSONArray("data");
				
				// Each inner array becomes one row. Rows added before a failure stay in the list
				// even though the list is then hidden.
				for(int i = 0;i<imageArray.length();i++){
					ImageListAdapter adapter =(ImageListAdapter)mImagelist.getAdapter();
					JSONArray imagedata = null;
					try{
						imagedata = imageArray.getJSONArray(i);
					}
					catch(JSONException e){
						/* unexcected */
						displayError();
						return;
					}
					adapter.addItem(imagedata);
				}
			}
			catch(Exception e){
				/* unexcected */
				displayError();
			}
		}
		else{
			/* Server Error etc */
			displayError();
		}
	}
	
	/**
	 * Nothing is released here; the adapter keeps the rows it already has.
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) {
		
	}

	//======================================================================
	//	onCreateDialog
	// 
	//======================================================================
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
			
		LayoutInflater mInflater =  getActivity().getLayoutInflater();
		// AlertDialog を使ってやるので、LayoutInflaterを取得する。
	    AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity());

	    // Clears bitmaps left from an earlier build of this dialog.
	    mCashImage.clear();
	    
	    Bundle args = getArguments();
	    String  placeID = args.getString("placeid");
	    
	    // 画像を表示するエリアの大きさを決める（画面の９割程度）
		// 
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Window target is 90% of each screen side; for example a 1080x1920 screen gives 972x1728.
		mScreenWidth = (int)(dm.widthPixels * 0.9);
		mScreenHeight = (int) (dm.heightPixels * 0.9);
		
		 // Layout を登録
	    View mainview = mInflater.inflate(R.layout.imagelistdialog, null);
	    main_linearlayout = (LinearLayout)mainview.findViewById(R.id.image_list_main_layout); 
	    mImagelist = (ListView)mainview.findViewById(R.id.imagelistview);
	    mErrorMsg = (TextView)mainview.findViewById(R.id.error_msg);
	    mPlaceDescription = (TextView)mainview.findViewById(R.id.place_description);
	    
	    SQLiteDatabase db = commonAppControl.mDbHelper.getReadableDatabase();
	    modelDescriptionData mdesc = new modelDescriptionData(db);
	    // Looks up the description by numeric place id; the second argument is always 1 here. A
	    // null result leaves the description view as the layout defines it.
	    String place_description = mdesc.getPlaceDescription(Integer.parseInt(placeID), 
	    		1);
	    if( null != place_description){
	    	// Turns each literal backslash-n pair stored in the text into a real line break.
	    	mPlaceDescription.setText(place_description.replaceAll("\\\\n", "\n"));
	    	mPlaceDescription.setVisibility(View.VISIBLE);
	    }
	    
		// Sizes are set after layout so the description's measured height is known. With 972x1728,
		// lp.height is 1641 and the list width is 874. With no description, the list height is
		// 1528 (1558 minus 30). With a description, its height is capped at 519, a third of 1558.
		ViewTreeObserver mainlayoutTreeObserver  = main_linearlayout.getViewTreeObserver();
		mainlayoutTreeObserver.addOnGlobalLayoutListener
			(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() {
				    // Reads the dialog field, which is assigned at the end of onCreateDialog,
				    // before any layout pass can run this.
				    Window dialogWindow = dialog.getWindow();
				    
				    // Window の背景色を設定
				    ColorDrawable c = new ColorDrawable(0xFF6B4A2B);
				    dialogWindow.setBackgroundDrawable(c);
				    
				    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				    lp.width =  mScreenWidth;
				    lp.height = (int)(mScreenHeight * 0.95);
					if( mPlaceDescription.getVisibility() == View.GONE){
					    mImagelist.getLayoutParams().width = (int)(lp.width * 0.9);
					    mImagelist.getLayoutParams().height = (int) ((lp.height * 0.95) - 30);
					}
					else{
						int desc_textview_height = mPlaceDescription.getHeight();
						int max_desc_height = (int)((lp.height * 0.95) / 3);
						// A description taller than the cap is shortened and made scrollable, and
						// the capped height is what gets subtracted from the list height.
						if( desc_textview_height > max_desc_height ){
							// スクロールが必要
							mPlaceDescription.setHeight(max_desc_height);
							mPlaceDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
							desc_textview_height = max_desc_height;
						}
					    mImagelist.getLayoutParams().width = (int)(lp.width * 0.9);
					    mImagelist.getLayoutParams().height = (int) 
							    ((lp.height * 0.95) - desc_textview_height - 30);
					    mPlaceDescription.setWidth((int)(lp.width * 0.9));
					}
					dialog.getWindow().setAttributes(lp);
					// The listener is removed only on API 16 and above; on older versions it stays
					// registered and runs again on every layout pass.
					if (Build.VERSION.SDK_INT >= 16) {
						main_linearlayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}	
		});
		// ローダーを使ってリモートから画像の一覧を取得し、ListView に表示する。
		ArrayList<JSONArray> list_url = new ArrayList<JSONArray>();
        Bundle loader_args = new Bundle();
		// Both branches pass the same id as "url"; the only difference is which host prefix the
		// rows will use.
		if(Integer.parseInt(placeID.trim()) < 200){
			loader_args.putString("url", placeID);
			host = kanda;
		}
		else{
			loader_args.putString("url", placeID);
			host = tokyospot;
		}

		// Loader id 1 is the only one onCreateLoader builds.
		getLoaderManager().initLoader(1, loader_args, this);
		
		// Backed by list_url, which starts empty; onLoadFinished fills it through addItem.
		ImageListAdapter il_adapter 
			= new ImageListAdapter( getActivity().getApplicationContext(), list_url);
		mImagelist.setAdapter(il_adapter);
		
	    builder.setView(mainview);
	    
	    dialog = builder.create();
	    return dialog;
	}
	
	/**
	 * Shows the error message and hides the list; nothing is retried.
	 */
	private void displayError(){
		mErrorMsg.setVisibility(View.VISIBLE);
		mImagelist.setVisibility(View.GONE);
	}
	
	
	//////////////////////////////////////////////////////////////////////////
	//  ImageListAdapter
	//////////////////////////////////////////////////////////////////////////
	public class ImageListAdapter extends BaseAdapter{

		private Context context;
		private List<JSONArray> datalist = null;
		/**
		 * Selection index, where -1 means none. It is reset by removeItem and replaceAllItems and
		 * is not read by getView.
		 */
		private int mFromPosition = -1;
		
		public ImageListAdapter(Context context, List<JSONArray> datalist){
			this.context = context;
			this.datalist = datalist;
		}
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public JSONArray getItem(int position) {
			JSONArray data;
			// -1 or any index past the end gives null; other negative indexes are not guarded.
			if( position != -1 && position < datalist.size() ){
				data = datalist.get(position);
			}
			else{
				data = null;
			}
			return data;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void clear(){
			datalist.clear();
			notifyDataSetChanged();
		}
		
		public void insertItem(JSONArray imagedata){
			datalist.add(0, imagedata);
			notifyDataSetChanged();
		}
		
		public void addItem(final JSONArray imagedata){
			datalist.add(imagedata);
			notifyDataSetChanged();
		}

		public void removeItem(int location){
			datalist.remove(location);
			mFromPosition = -1;
			notifyDataSetChanged();

		}
		
		/**
		 * Clears the current list before swapping in the new one, so the old list object is left
		 * empty.
		 */
		public void replaceAllItems(List<JSONArray> p_datalist){
			datalist.clear();
			datalist = p_datalist;
			mFromPosition = -1;
			notifyDataSetChanged();
		}
		
		public void setSelectionPosition(int p_selectposition){
			mFromPosition = p_selectposition;
		}
		
		public int getSelectionPosition(){
			return mFromPosition;
		}
		
		@Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			//データを取得する
			JSONArray image_data = datalist.get(position);
			String image_filename = "";
			String image_width = "";
			String image_height = "";
			try {
				image_filename = image_data.getString(0);
				image_width = image_data.getString(1);
				image_height = image_data.getString(2);
			} catch (JSONException e) {
				Log.i(TAG,"");
			}
			//レイアウトを取得する
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.imagelistrow, null);
			}
			TextView imagedesc
					= (TextView)convertView.findViewById(R.id.image_description);
			// 再利用された行で非表示のままにならないようにする
			imagedesc.setVisibility(View.VISIBLE);
			// The first character of the file name picks the caption and its colour ("0", "1" or
			// "2"); any other name hides the caption.
			if(image_filename.startsWith("0")){
				imagedesc.setText(getActivity().getString(R.string.retai));
				imagedesc.setTextColor(Color.parseColor("#010702"));
			}
			else if(image_filename.startsWith("1")){
				imagedesc.setText(getActivity().getString(R.string.spring));
				imagedesc.setTextColor(Color.parseColor("#FA8D94"));
			}
			else if(image_filename.startsWith("2")){
				imagedesc.setText(getActivity().getString(R.string.winter));
				imagedesc.setTextColor(Color.parseColor("#6B818E"));
			}
			else{
				imagedesc.setText("");
				imagedesc.setVisibility(View.GONE);
			}
			
			TextView imagedummyarea
					= (TextView)convertView.findViewById(R.id.image_dummy_area);
			// The spacer is shown only on the last row and hidden on the others, because rows are
			// recycled.
			if(position == (datalist.size() - 1) ){
				imagedummyarea.setVisibility(View.VISIBLE);
			}
			else{
				imagedummyarea.setVisibility(View.GONE);
			}
			
			    
	        ImageLoaderView imageView 
	        	= (ImageLoaderView)convertView.findViewById(R.id.rowimage);
	        
	        // The URL is the host chosen in onCreateDialog plus the file name; width and height
	        // are parsed from the row's strings.
	        String imageUrl = host + image_filename;
	        imageView.setImageUrlCash(getActivity(),imageUrl , 
	        		Integer.parseInt(image_width), 
	        		Integer.parseInt(image_height), 
	        		mCashImage);
	        return convertView;
		 }

	}

}
