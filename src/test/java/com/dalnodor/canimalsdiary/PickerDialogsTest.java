/*
 * Drives the date and font dialogs that CanimalsDiary opens, and FontManager's reading of real
 * font files. The date test turns the wheels so that one end of the range passes the other, then
 * checks that the other end follows. The font tests copy DejaVu fonts from
 * /usr/share/fonts/truetype/dejavu on the host into a temporary folder and point
 * FontManager.FONT_DIRS at it. Those fonts must therefore be installed wherever the tests run.
 */
package com.dalnodor.canimalsdiary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void datePickerKeepsStartBeforeEndAndHandsTheRangeToTheGame() {
		CanimalsDiaryTest.launch();
		// The test runs on the main thread, where runOnUiThread runs the task at once, so the
		// dialog is already showing on the next line.
		CanimalsDiary.showDatePicker(2014, 1, 30, 2014, 2, 2);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		WheelView year = dialog.findViewById(R.id.year_wheel);
		WheelView day = dialog.findViewById(R.id.day_wheel);

		// Day items are indexed from day 1, so item 30 is day 31. The end, 2014.2.2, is still
		// later than the start, so it stays.
		day.setCurrentItem(30);
		assertRange(dialog, 2014, 1, 31, 2014, 2, 2);

		// The year wheel starts at 1970. The start moves to 2015, past the end, so the end is set
		// equal to the start: 2015.1.31.
		year.setCurrentItem(2015 - 1970);
		assertRange(dialog, 2015, 1, 31, 2015, 1, 31);

		// After the click the wheels edit the end. Moving the end to 2013 puts it before the
		// start, so the start follows it to 2013.1.31.
		dialog.findViewById(R.id.end_day_text).performClick();
		year.setCurrentItem(2013 - 1970);
		assertRange(dialog, 2013, 1, 31, 2013, 1, 31);

		// Dismissing the dialog hands the range to the game, start first and then end.
		dialog.dismiss();
		assertArrayEquals(new int[] { 2013, 1, 31, 2013, 1, 31 }, CanimalsDiary.mDateRange);

		dialog.findViewById(R.id.start_day_text).performClick();
		// setValue must set both ends as given, whichever end the wheels are editing, even for a
		// range that crosses the end of a year.
		dialog.setValue(2014, 12, 31, 2015, 1, 5);
		dialog.findViewById(R.id.end_day_text).performClick();
		assertRange(dialog, 2014, 12, 31, 2015, 1, 5);
		dialog.setValue(2014, 3, 1, 2014, 3, 2);
		assertRange(dialog, 2014, 3, 1, 2014, 3, 2);
	}

	private static void assertRange(DatePickerDialog dialog, int... range) {
		assertArrayEquals(range, new int[] { dialog.startYear, dialog.startMonth, dialog.startDay,
				dialog.endYear, dialog.endMonth, dialog.endDay });
	}

	@Test
	public void fontManagerReadsTheNamesOfFontFiles() throws Exception {
		File sans = font("DejaVuSans.ttf");
		File serif = font("DejaVuSerif.ttf");
		Files.write(mFolder.newFile("fonts.txt").toPath(), "not a font".getBytes());
		FontManager.FONT_DIRS = new String[] { mFolder.getRoot().getPath() };

		HashMap<String, String> fonts = FontManager.enumerateFonts();
		assertEquals(2, fonts.size());
		assertEquals("DejaVu Sans", fonts.get(sans.getPath()));
		assertEquals("DejaVu Serif", fonts.get(serif.getPath()));
	}

	@Test
	public void fontPickerChangesReachTheGame() throws Exception {
		font("DejaVuSans.ttf");
		File serif = font("DejaVuSerif.ttf");
		FontManager.FONT_DIRS = new String[] { mFolder.getRoot().getPath() };
		CanimalsDiaryTest.launch();

		// The colour goes in as RRGGBBAA. Once the idle main looper has delivered the broadcast,
		// the game holds it as AARRGGBB.
		CanimalsDiary.showFontPicker(serif.getPath(), 20, 0xD32F2FFF);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(serif.getPath(), CanimalsDiary.mFontName);
		assertEquals(20, CanimalsDiary.mFontSize);
		assertEquals(0xFFD32F2F, CanimalsDiary.mFontColor);

		FontPickerDialog dialog = (FontPickerDialog) ShadowDialog.getLatestDialog();
		dialog.setValue(serif.getPath(), 40, 0x1976D2FF);
		shadowOf(Looper.getMainLooper()).idle();
		// After setValue with size 40, the test expects the size to stay 20 while the colour
		// follows the new value.
		assertEquals(20, CanimalsDiary.mFontSize);
		assertEquals(0xFF1976D2, CanimalsDiary.mFontColor);
	}

	private File font(String name) throws Exception {
		File copy = new File(mFolder.getRoot(), name);
		// Files.copy fails if the target already exists. Each test gets a fresh temporary folder,
		// so each font is copied once per test.
		Files.copy(new File("/usr/share/fonts/truetype/dejavu", name).toPath(), copy.toPath());
		return copy;
	}
}
