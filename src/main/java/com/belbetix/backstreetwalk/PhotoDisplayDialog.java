/*
 * Shows one encrypted image file full-screen in a dialog fragment, sized to 90% of the screen.
 * newInstance puts the file name into the arguments, and onCreateDialog decrypts and decodes the
 * file, scales it with getFitScale and sets it into the layout. The window background and size are
 * applied on the first layout pass. Tapping the image or cancelling the dialog removes the
 * fragment found by this class's name as its tag, so the dialog has to be shown under that tag.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.common.commonDoEnCript;

import java.io.ByteArrayOutputStream;

public class PhotoDisplayDialog extends DialogFragment{
	
	final static private String TAG = PhotoDisplayDialog.class.getSimpleName(); 
	
    /**
     * Kept so that the layout listener can reach the window after create.
     */
    private Dialog dialog; 
    
    private String mImageFileName = "";

	/**
	 * Set in onCreateDialog to 90% of the screen in pixels, and read by getImage and the layout
	 * listener; -1 until then.
	 */
	private int mScreenWidth = -1;
	private int mScreenHeight = -1;
	
	/**
	 * The file name travels in the arguments, so it survives the fragment being recreated.
	 */
	public static PhotoDisplayDialog newInstance(String imge_file_name){
		PhotoDisplayDialog thisdialog = new PhotoDisplayDialog ();
		
		Bundle args = new Bundle();
		args.putString("imagefile",imge_file_name);
		thisdialog.setArguments(args);
		thisdialog.setCancelable(true);
		
		return thisdialog;
	}
	
    @Override 
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }   
    
    @Override
    public void onResume(){
    	super.onResume();
    	
    }
    
    // このダイアログが生成される時に呼ばれる 
    @Override 
    public Dialog onCreateDialog(Bundle savedInstanceState) { 
        // xmlでデザインしたレイアウトからビューを生成 
        LayoutInflater mInflater =  getActivity().getLayoutInflater();

        // ダイアログの生成と各種設定 
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
        //画面サイズの取得
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a 1000x1800 screen gives 900x1620, which is both the window size and the
        // box the image is fitted into.
        mScreenWidth = (int) (metrics.widthPixels * 0.9);
        mScreenHeight = (int) (metrics.heightPixels *0.9);
        mImageFileName = getArguments().getString("imagefile");
        
        View mainview = mInflater.inflate(R.layout.imagedialog, null);
        LinearLayout main_linearlayout = (LinearLayout)mainview.findViewById(R.id.image_main_layout);
        
        ViewTreeObserver  mainlayoutTreeObserver = main_linearlayout.getViewTreeObserver();
        mainlayoutTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        	@Override
        	public void onGlobalLayout(){


            // Sized here because the window exists only after builder.create(), and dialog is
            // assigned before the first layout pass. This runs on the first layout pass only.
            Window dialogWindow = dialog.getWindow();
            
            // The window gets a fixed background colour.
            ColorDrawable c = new ColorDrawable(0xff6b4a2b);
            dialogWindow.setBackgroundDrawable(c);
            
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = mScreenWidth;
            lp.height = mScreenHeight;
            dialog.getWindow().setAttributes(lp);
            // The listener removes itself, so later layout passes do not resize the window again.
            main_linearlayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        	}
        });
		ImageView imageview = (ImageView)mainview.findViewById(R.id.imagefile);
        // getImage runs after the screen fields are set above, because it scales to them.
        Bitmap image = getImage(mImageFileName);
        imageview.setImageBitmap(image);
        // Tapping the image closes the dialog the same way cancelling does.
        imageview.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v){
        		close();
	
        	}
        });
        
        
        // レイアウトを設定 
        builder.setView(mainview); 

        // ダイアログのインスタンスを生成
        dialog = builder.create(); 
        return dialog; 
    } 
    
    @Override
    public void onCancel(DialogInterface dialog){
    	super.onCancel(dialog);
    	// Cancelling also removes the fragment through the manager.
    	close();
    }

	    /**
	     * Detaches this class's fragment from the given activity's manager, looking it up by tag.
	     */
	    public  void detachDialog(Activity act) {
	       FragmentTransaction ft =  act.getFragmentManager().beginTransaction();
	       Fragment dialogfragment = act.getFragmentManager().findFragmentByTag(PhotoDisplayDialog.class.getName());
	       ft.detach(dialogfragment);
	       ft.commit();
	    }
	    
	    /**
	     * Removes the fragment found under this class's name as tag; the tag must match the one
	     * used when it was shown.
	     */
	    private void close(){
	    	FragmentManager fm = getActivity().getFragmentManager();
	 	    	FragmentTransaction ft = fm.beginTransaction();
	 	        ft.remove(fm.findFragmentByTag(PhotoDisplayDialog.class.getName()));
	 	        ft.commit();       
	    
	    }
	    
	    private Bitmap getImage(String imageFileName){
			
			BitmapFactory.Options options = new BitmapFactory.Options();

		    options.inJustDecodeBounds = false;	
		    
		    //復号化処理
		    commonDoEnCript enc = new commonDoEnCript(commonAppControl.mKey,getActivity());
		    // The file is decrypted with the shared key fully into memory, and the bitmap is
		    // decoded from those bytes.
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		    enc.decryptFileImage(getActivity(),imageFileName,out);
			
		    // Decoded at full resolution; shrinking is done afterwards by the matrix.
		    options.inSampleSize = 1;

    		byte[] imagearray = out.toByteArray();
    		Bitmap bm = BitmapFactory.decodeByteArray(imagearray, 0, imagearray.length, options);
			
    		// The decoded width and height come from options, which decodeByteArray fills in.
    		float scale = getFitScale(mScreenWidth,mScreenHeight,options.outWidth,options.outHeight);
			Matrix matrix  = new Matrix();
			matrix.postScale(scale,scale);
			
			// createBitmap applies the matrix scale with filtering, so the result measures the
			// source size times scale.
			return Bitmap.createBitmap(bm, 0, 0,options.outWidth,options.outHeight, matrix, true);
 
		}
	    /**
	     * Returns the factor that fits a source size into a destination size. It picks the ratio
	     * along the longer side, then in some branches checks the other side; a portrait source in
	     * a landscape destination gets no width check.
	     */
	    public static float getFitScale(
	            int dest_width,
	            int dest_height,
	            int src_width,
	            int src_height
	        ){
	        float ret;

	        // Portrait box with portrait source: for a 900x1600 box and a 3000x4000 image,
	        // 1600/4000 = 0.4 gives a width of 1200, which is over 900, so the width ratio
	        // 900/3000 = 0.3 is used.
	        if( dest_width < dest_height ){

	            if( src_width < src_height ){
	                ret = (float) dest_height / src_height;

	                if( src_width * ret > dest_width ){
	                    ret = (float) dest_width / src_width;
	                }

	            }else{
	                ret = (float) dest_width / src_width;
	            }

	        }else{

	            // Landscape box with landscape source: the width ratio is used first and is
	            // replaced by the height ratio if the height would overflow.
	            if( src_width < src_height ){
	                ret = (float) dest_height / src_height;
	            }else{
	                ret = (float) dest_width / src_width;

	                if( src_height * ret > dest_height ){
	                    ret = (float) dest_height / src_height;
	                }
	            }
	        }
	        return ret;
	    }
}
