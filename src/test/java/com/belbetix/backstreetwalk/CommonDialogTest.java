/*
 * Exercises the shared dialog helpers in commonDialog and the tick list adapter
 * commonSelectListAdaptor on a launched main screen. Alert, message, confirm and "any" dialogs are
 * shown one after another under the "dialog" fragment tag and dismissed before the next one, while
 * two lambdas record which buttons were pressed. The list test covers single choice and multiple
 * choice, including row reuse. A last test checks that a dialog is dropped rather than rebuilt
 * when the activity is recreated.
 */
package com.belbetix.backstreetwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.belbetix.common.commonDialog;
import com.belbetix.common.commonSelectListAdaptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

public class CommonDialogTest extends AppTestBase {

	@Test
	public void alertMessageConfirmAndAnyDialogs() {
		Activity main = launch();
		final ArrayList<String> pressed = new ArrayList<String>();
		// Both listeners add to one list, so its order shows the sequence of presses.
		DialogInterface.OnClickListener yes = (dialog, which) -> pressed.add("yes");
		DialogInterface.OnClickListener no = (dialog, which) -> pressed.add("no");

		commonDialog.alertDialog("Alert", "Something failed", main, yes);
		AlertDialog alert = dialog(main, "dialog");
		assertEquals("Alert", shadowOf(alert).getTitle().toString());
		assertEquals("Something failed", shadowOf(alert).getMessage().toString());
		assertEquals(R.drawable.common_emergency, shadowOf(alert).getIconId());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("yes"), pressed);
		alert.dismiss();

		commonDialog.messageDialog("Message", "<b>bold</b> text", main, null, true, true);
		TextView message = (TextView) shadowOf(dialog(main, "dialog")).getView();
		// The message is read as HTML, so the tags are dropped and only the text is shown.
		assertEquals("bold text", message.getText().toString());
		assertEquals(Gravity.CENTER, message.getGravity() & Gravity.CENTER);
		dialog(main, "dialog").dismiss();

		commonDialog.confirmDialog("Confirm", "Sure?", main, yes, no, false);
		AlertDialog confirm = dialog(main, "dialog");
		// The negative label stays Japanese even though the base class sets the default locale to
		// Locale.US.
		assertEquals("いいえ", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("yes", "no"), pressed);
		confirm.dismiss();

		TextView body = new TextView(main);
		// A null negative label leaves the negative button GONE, while the positive button takes
		// the given text.
		commonDialog any = commonDialog.anyDialog("Any", main, body, yes, "OK", null, null);
		AlertDialog anyDialog = dialog(main, "dialog");
		assertSame(any.getDialog(), anyDialog);
		assertSame(body, shadowOf(anyDialog).getView());
		assertEquals("OK", anyDialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, anyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void helpDialogLoadsThePageAndClosesOnConfirm() {
		Activity main = launch();
		commonDialog.helpDialog("Help", "file:///android_asset/help.html", main);
		AlertDialog help = dialog(main, "helpdialog");
		WebView web = (WebView) shadowOf(help).getView().findViewById(R.id.helpweb);
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
		help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Pressing confirm detaches the help fragment but leaves it in the manager under its tag.
		assertTrue(main.getFragmentManager().findFragmentByTag("helpdialog").isDetached());
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static int radio(View row) {
		// getCreatedFromResId tells which drawable resource the tick image was built from.
		return shadowOf(((ImageView) row.findViewById(R.id.common_select_item_checkbtn)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void selectListMarksOneRowOrCollectsTickedRows() {
		Activity main = launch();
		ListView list = new ListView(main);
		// Start position 0 and false give single choice, and setSelectedPosition then moves the
		// mark to row 1.
		commonSelectListAdaptor single = new commonSelectListAdaptor(main, new ArrayList<String>(Arrays.asList("a", "b", "c")), 0, false);
		list.setAdapter(single);
		single.setSelectedPosition(1);
		assertEquals(R.drawable.btn_radio_off, radio(row(list, 0)));
		assertEquals(R.drawable.btn_radio_on, radio(row(list, 1)));
		// The selected row's text is black, while an unticked row's text is light grey.
		assertEquals(Color.BLACK, ((TextView) row(list, 1).findViewById(R.id.common_select_item_face)).getCurrentTextColor());

		// With -1 and true no row starts ticked, and getData returns the ticked items in the order
		// they were ticked.
		commonSelectListAdaptor multi = new commonSelectListAdaptor(main, new ArrayList<String>(Arrays.asList("a", "b", "c")), -1, true);
		list.setAdapter(multi);
		View c = row(list, 2);
		View a = row(list, 0);
		c.findViewById(R.id.common_select_item_checkbtn).performClick();
		a.findViewById(R.id.common_select_item_checkbtn).performClick();
		assertEquals(Arrays.asList("c", "a"), multi.getData());
		assertEquals(R.drawable.btn_radio_on, radio(a));
		// Tapping c a second time unticks it and removes it from the data.
		c.findViewById(R.id.common_select_item_checkbtn).performClick();
		assertEquals(Arrays.asList("a"), multi.getData());
		assertEquals(R.drawable.btn_radio_off, radio(c));

		// a row scrolled out and reused for another item shows that item's tick, not the old one
		View reused = multi.getView(1, a, list);
		assertEquals(R.drawable.btn_radio_off, radio(reused));
		assertEquals(Color.LTGRAY, ((TextView) reused.findViewById(R.id.common_select_item_face)).getCurrentTextColor());
		// new items start unticked
		multi.clear();
		multi.setData(new ArrayList<String>(Arrays.asList("d")));
		// After clear, setData adds "d" unticked, so getData has nothing to return.
		assertEquals(Arrays.asList(), multi.getData());
	}

	@Test
	public void aDialogThatTheSystemRebuildsClosesInsteadOfCrashing() {
		ActivityController<BackStreetwalkMainActivity> screen = Robolectric.buildActivity(BackStreetwalkMainActivity.class).setup();
		commonDialog.alertDialog("Alert", "Something failed", screen.get(), null);
		idle();
		// After recreate, the helper's fragment is gone instead of being restored.
		screen.recreate();
		idle();
		assertNull(screen.get().getFragmentManager().findFragmentByTag("dialog"));
	}
}
