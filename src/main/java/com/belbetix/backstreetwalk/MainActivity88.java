/*
 * Start screen offering four walking routes. Each button opens WalkMainActivity with a different
 * "location_id" extra: 2, 3, 5 or 6. When the screen pauses, it clears the overlay list held in
 * commonAppControl, and when it is destroyed, it clears the shared location list, so these shared
 * collections live only as long as this screen is active.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.belbetix.backstreetwalk.common.commonAppControl;

public class MainActivity88 extends Activity {
	
	/**
	 * Defined but not used in this class.
	 */
	private final String TAG = MainActivity88.class.getSimpleName();

	//=========================================================================
	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.mainactivity88);
	    
	    Button button_sacredplaces88 = (Button)findViewById(R.id.button_sacredplaces88);
	    // Each button is enabled and given its label from code, whatever the layout sets.
	    button_sacredplaces88.setEnabled(true);
	    button_sacredplaces88.setText(R.string.button_sacredplaces88);
	    
	    Button button_gofunai88 = (Button)findViewById(R.id.button_gofunai88);
	    button_gofunai88.setEnabled(true);
	    button_gofunai88.setText(R.string.button_gofunai88);
	    
	    Button button_tama88 = (Button)findViewById(R.id.button_tama88);
	    button_tama88.setEnabled(true);
	    button_tama88.setText(R.string.button_tama88);
	    
	    Button button_kantoh88 = (Button)findViewById(R.id.button_kantoh88);
	    button_kantoh88.setEnabled(true);
	    button_kantoh88.setText(R.string.button_kantoh88);
	    
	    
	    // Sacred places route: opens the walk screen with location_id 2.
	    button_sacredplaces88.setOnClickListener(new View.OnClickListener() {
		     //----------------------------------------------------------------
			 // onClick
			 //----------------------------------------------------------------
		     @Override
			  public void onClick(View v) {
		    	 	Intent intent;
					intent = new Intent(getApplicationContext(),WalkMainActivity.class);
					intent.putExtra("location_id", 2);
					startActivity(intent);	  
			  }
		});
	    
	    // Gofunai route: location_id 3.
	    button_gofunai88.setOnClickListener(new View.OnClickListener() {
		     //----------------------------------------------------------------
			 // onClick
			 //----------------------------------------------------------------
		     @Override
			  public void onClick(View v) {
		    	 	Intent intent;
					intent = new Intent(getApplicationContext(),WalkMainActivity.class);
					intent.putExtra("location_id", 3);
					startActivity(intent);	  
			  }
		});
	    
	    // Tama route: location_id 5.
	    button_tama88.setOnClickListener(new View.OnClickListener() {
		     //----------------------------------------------------------------
			 // onClick
			 //----------------------------------------------------------------
		     @Override
			  public void onClick(View v) {
		    	 	Intent intent;
					intent = new Intent(getApplicationContext(),WalkMainActivity.class);
					intent.putExtra("location_id", 5);
					startActivity(intent);	  
			  }
		});
	    
	    // Kantoh route: location_id 6.
	    button_kantoh88.setOnClickListener(new View.OnClickListener() {
		     //----------------------------------------------------------------
			 // onClick
			 //----------------------------------------------------------------
		     @Override
			  public void onClick(View v) {
		    	 	Intent intent;
					intent = new Intent(getApplicationContext(),WalkMainActivity.class);
					intent.putExtra("location_id", 6);
					startActivity(intent);	  
			  }
		});
	}
	
	//=========================================================================
	// onSaveInstanceState
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

	}
		    
	//=========================================================================
	// onPause
	@Override
	protected void onPause() {
			
		// Shared overlay list is emptied on every pause, including when a route button starts the
		// walk screen.
		commonAppControl.mOverlayview.clear();
		super.onPause();
	}	
		
	//=========================================================================
	// onDestroy
	@Override
	protected void onDestroy() {

		// Shared location list is emptied only when this activity is destroyed.
		commonAppControl.mLocationList.clear();
		super.onDestroy();
	}	
		
	//=========================================================================
	// onResume
	@Override
	protected void onResume() {
	    	
		super.onResume();
	}
	    
	/**
	 * Returns this activity itself.
	 */
	private Activity getActivity(){
		return this;
	}
	    
	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    // Returns true without adding any items.
	    return true;
	  }

	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu) {
	        return super.onPrepareOptionsMenu(menu);
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Reports every item as handled without acting on it.
	        return true;
	    }

}
