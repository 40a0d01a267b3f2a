/*
 * Shows a settings dialog with one switch that controls whether found pictures are displayed. The
 * switch starts from commonAppControl.mFindPictureDisplay. Each toggle stores "on" or "off"
 * through modelRunSetingData on the shared writable database and updates the in-memory flag. The
 * window is sized to 80% of the screen twice: once in onActivityCreated and again on the first
 * layout pass, which also sets the background. Cancelling removes the fragment by its class-name
 * tag.
 */
package com.belbetix.backstreetwalk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.belbetix.backstreetwalk.R;
import com.belbetix.backstreetwalk.model.modelRunSetingData;

/**
 * 設定の詳細を表示するダイアログです。
 */

public class commonSettingDialog extends DialogFragment {
	private static final String TAG = commonSettingDialog.class.getSimpleName();
	private Dialog dialog;


	/**
	 * No arguments are needed, but an empty Bundle is still attached.
	 */
	public static commonSettingDialog newInstance(){
		commonSettingDialog thisdialog = new commonSettingDialog();
		Bundle args = new Bundle();
		thisdialog.setArguments(args);
		thisdialog.setCancelable(true);
		return thisdialog;
	}

	/**
	 * getDialog returns the dialog built in onCreateDialog, which runs first. The size is set here
	 * before layout; for example 1080 x 1920 becomes 864 x 1536.
	 */
	@Override  
	public void onActivityCreated(Bundle savedInstanceState) {                
	  super.onActivityCreated(savedInstanceState);
	  Dialog dialog = getDialog();
	  WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	  
	  DisplayMetrics metrics = getResources().getDisplayMetrics();
	  final int dialogWidth = (int)(metrics.widthPixels *0.8);
	  final int dialogHeight = (int)(metrics.heightPixels *0.8);
	  Log.i(TAG,"onActivityCreated maxWidth = "+dialogWidth+" maxheight = "+dialogHeight);

	  lp.width = dialogWidth;
	  lp.height = dialogHeight;
	  dialog.getWindow().setAttributes(lp);	
	}

	public void onResume(){
		super.onResume();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		LayoutInflater mInflater = getActivity().getLayoutInflater();		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
	    final int dialogWidth = (int)(metrics.widthPixels *0.8);
	    final int dialogHeight = (int)(metrics.heightPixels *0.8);
		View mainview = mInflater.inflate(R.layout.setting,null);
			LinearLayout main_linearlayout = (LinearLayout)mainview.findViewById(R.id.set_main_layout);
			ViewTreeObserver mainlayoutTreeObserver = main_linearlayout.getViewTreeObserver();
			// Applies the 80% size and background on the first layout pass. The dialog field is
			// assigned by builder.create() below, before any layout runs.
			mainlayoutTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
	       {
				@Override
				public void onGlobalLayout() {
		           Window dialogWindow = dialog.getWindow();
		           ColorDrawable  c = new ColorDrawable(0xFF222222);
		           dialogWindow.setBackgroundDrawable(c);
		           WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		           lp.width = dialogWidth;
		           lp.height = dialogHeight;
		           dialog.getWindow().setAttributes(lp);              
		           main_linearlayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        }
	        }); 
			Switch find_list = (Switch)mainview.findViewById(R.id.set_find);
			// Shows the in-memory flag, so whatever loads the stored setting must have set it
			// before the dialog opens.
			find_list.setChecked(commonAppControl.mFindPictureDisplay);
			find_list.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){				
				@SuppressWarnings("deprecation")
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		    		// Each toggle writes "on" or "off" under FINDDISPLAY and updates
		    		// commonAppControl.mFindPictureDisplay, so the stored setting and the
		    		// in-memory flag change together.
		    		modelRunSetingData mrs = new modelRunSetingData(commonAppControl.mDbHelper.getWritableDatabase());
					if(isChecked){
						mrs.putData(modelRunSetingData.FINDDISPLAY, "on");
						commonAppControl.mFindPictureDisplay = true;
					}
					else {
						mrs.putData(modelRunSetingData.FINDDISPLAY, "off");
						commonAppControl.mFindPictureDisplay = false;
					}		           
				}				
			});		
			builder.setView(mainview);
			// The title is fixed in Japanese and does not follow commonAppControl.locale.
			builder.setTitle("動作設定画面");
			dialog = builder.create();
			
		return dialog;
	}
	
	/**
	 * The fragment must have been shown under the tag commonSettingDialog.class.getName(), since
	 * close looks it up by that name.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);		
		close();
	}
	
    /**
     * Detaching leaves the fragment in the manager, unlike close, which removes it.
     */
    public void detachDialog(Activity act){
    	FragmentTransaction ft = act.getFragmentManager().beginTransaction();
    	Fragment  dialogfragment = act.getFragmentManager().findFragmentByTag(commonSettingDialog.class.getName());
    	ft.detach(dialogfragment);
    	ft.commit();	    	
    }	
    private void close(){
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction ft =fm.beginTransaction();
		ft.remove(fm.findFragmentByTag(commonSettingDialog.class.getName()));
		ft.commit();	    	
    }
}
