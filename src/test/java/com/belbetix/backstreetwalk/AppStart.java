package com.belbetix.backstreetwalk;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part under Robolectric. It launches the launcher screen
 * (create, start, resume, visible) and prints what the screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		BackStreetwalkMainActivity activity = Robolectric.buildActivity(BackStreetwalkMainActivity.class)
				.create().start().resume().visible().get();
		System.out.println("title   : " + activity.getTitle());
		for (int id : new int[] { R.id.button_kita, R.id.button_Pilgrimage88, R.id.button_kandagawa }) {
			System.out.println("button  : " + ((Button) activity.findViewById(id)).getText());
		}
		System.out.println("version : " + ((TextView) activity.findViewById(R.id.version)).getText());
	}
}
