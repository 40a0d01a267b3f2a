/*
 * Checks app start-up and the first screen under Robolectric: the English and Japanese launcher,
 * the opened database, the stored found-photo setting, the network check that enables the map
 * button, and the about dialog. Each test launches the main activity through the shared base
 * class. Results are read from the views and from static fields on commonAppControl, which
 * start-up fills.
 */
package com.belbetix.backstreetwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.model.modelRunSetingData;
import com.belbetix.common.DataBaseHelper_v5;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class LauncherTest extends AppTestBase {

	@Test
	public void launcherShowsWalksVersionAndOpensDatabase() {
		BackStreetwalkMainActivity main = launch();
		// English resources give the init_e background; the Japanese test below expects init
		// instead.
		assertEquals(R.drawable.init_e, shadowOf(main.findViewById(R.id.mainactivity_layout).getBackground()).getCreatedFromResId());
		assertEquals("Back streets of Kita", ((Button) main.findViewById(R.id.button_kita)).getText().toString());
		assertEquals("Tokyo pilgrimages", ((Button) main.findViewById(R.id.button_Pilgrimage88)).getText().toString());
		assertEquals("100 views of the Kanda River", ((Button) main.findViewById(R.id.button_kandagawa)).getText().toString());
		// The same version string is expected again in the about dialog's text.
		assertEquals("3.1.7", ((TextView) main.findViewById(R.id.version)).getText().toString());
		// Start-up leaves a database file with this name in the app's database folder and keeps
		// the read handle open.
		assertTrue(main.getDatabasePath("andbacksutf8_0301007.db").exists());
		assertTrue(DataBaseHelper_v5.mDataBase_Read.isOpen());
		// On a fresh database the found-photo display starts switched on.
		assertTrue(commonAppControl.mFindPictureDisplay);
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void japaneseLauncherKeepsItsBackground() {
		// The Config qualifier sets the resource locale; the JVM default locale is set too, so
		// code that reads Locale.getDefault also sees Japan.
		Locale.setDefault(Locale.JAPAN);
		BackStreetwalkMainActivity main = launch();
		assertEquals(R.drawable.init, shadowOf(main.findViewById(R.id.mainactivity_layout).getBackground()).getCreatedFromResId());
		assertEquals("北区の路地めぐり", ((Button) main.findViewById(R.id.button_kita)).getText().toString());
	}

	@Test
	public void storedSettingDecidesFoundPhotoDisplay() {
		launch();
		// Setting kind 1 holds the found-photo switch; the flag is asserted only after a new
		// launch, which reads the stored value back.
		modelRunSetingData settings = new modelRunSetingData(commonAppControl.mDbHelper.getWritableDatabase());
		settings.putData(1, "off");
		launch();
		assertFalse(commonAppControl.mFindPictureDisplay);
		settings.putData(1, "on");
		launch();
		assertTrue(commonAppControl.mFindPictureDisplay);
		// the comparison is case-sensitive
		settings.putData(1, "ON");
		launch();
		assertFalse(commonAppControl.mFindPictureDisplay);
	}

	@Test
	public void networkCheckOnResumeDrivesTheWalkMapButton() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With Robolectric's connected default network, opening a walk sets networkstatus, shows
		// the success toast and enables the map button.
		WalkMainActivity walk = openWalk(1);
		assertTrue(commonAppControl.networkstatus);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Network isConnected Successfully!"));
		assertTrue(walk.findViewById(R.id.button_map).isEnabled());

		// With no active network at all, a new launch shows "No Network Connection!" and a walk
		// opened afterwards has its map button disabled.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertEquals("No Network Connection!", ShadowToast.getTextOfLatestToast());
		assertFalse(commonAppControl.networkstatus);
		assertFalse(openWalk(1).findViewById(R.id.button_map).isEnabled());

		// A network that exists but is disconnected takes a different branch with its own toast,
		// so both a null network and a not-connected one end up offline.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		launch();
		assertEquals("No Network isConnected Falied!", ShadowToast.getTextOfLatestToast());
		assertFalse(commonAppControl.networkstatus);
	}

	@Test
	public void aboutShowsTheVersion() {
		BackStreetwalkMainActivity main = launch();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		// The about box is looked up as the dialog shown under the tag "dialog".
		AlertDialog about = dialog(main, "dialog");
		assertEquals("TOKYO WALKS", shadowOf(about).getTitle().toString());
		assertTrue(((TextView) shadowOf(about).getView()).getText().toString().contains("3.1.7"));
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void aboutInJapanese() {
		Locale.setDefault(Locale.JAPAN);
		BackStreetwalkMainActivity main = launch();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		AlertDialog about = dialog(main, "dialog");
		assertEquals("「東京散歩」の情報", shadowOf(about).getTitle().toString());
		assertTrue(((TextView) shadowOf(about).getView()).getText().toString().contains("バージョン情報"));
	}
}
