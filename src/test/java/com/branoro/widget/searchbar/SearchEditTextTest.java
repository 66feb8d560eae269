/*
 * A Robolectric test builds the search bar in code and checks the clear view it finds under
 * R.id.cancelIV: the view shows once the bar holds text, and one click both empties the text and
 * hides the view again.
 */
package com.branoro.widget.searchbar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.inventor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The region list's search bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchEditTextTest {

	@Test
	public void barBuiltInCodeShowsItsClearButtonWhileThereIsText() {
		SearchEditText bar = new SearchEditText(RuntimeEnvironment.getApplication());
		View clear = bar.findViewById(R.id.cancelIV);

		bar.getSearchEditText().setText("Ber");
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", bar.getSearchEditText().getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}
}
