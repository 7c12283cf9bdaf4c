/*
 * Runs Robolectric checks on the channel SDK's logging. One test checks each level's logcat output
 * and where errors are written when there is no SD card. The other checks the date formatter's
 * millisecond code after month names of different lengths.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import cn.uc.gamesdk.log.DateFormatter;
import cn.uc.gamesdk.log.LogManager;
import cn.uc.gamesdk.log.LogRecorder;

@RunWith(RobolectricTestRunner.class)
public class LogRecorderTest {

    /** No SD card here: only errors (and stat) fall back to the app's own errlog folder. */
    @Test
    public void eachLevelGoesToLogcatAndOnlyErrorsToTheInternalFolderWithoutACard() {
        Application app = RuntimeEnvironment.getApplication();
        // The log manager is set up with the application and a version string before its recorder
        // is fetched.
        LogManager.init(app, "6.0.0");
        LogRecorder recorder = LogManager.getRecorder();
        File errlog = new File(app.getFilesDir(), "errlog");
        // Clears earlier captured logs so the indexes below count only this test's lines.
        ShadowLog.clear();
        recorder.d("c", "n", "debug line");
        recorder.i("c", "n", "info line");
        recorder.w("c", "n", "warn line", null);
        // The status line appears as an INFO entry, fourth in the expected list.
        recorder.logStatus(100);
        // Debug, info, warn and status lines must not create the errlog folder.
        assertFalse(errlog.exists());
        recorder.e("c", "n", "error line", new Exception("boom"), 2);
        // The first error creates errlog as a directory under the app's files folder.
        assertTrue(errlog.isDirectory());
        List<Integer> levels = new ArrayList<Integer>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogRecord")) {
            levels.add(item.type);
        }
        // Five entries under tag LogRecord, in call order, with status logged at INFO.
        assertEquals(Arrays.asList(Log.DEBUG, Log.INFO, Log.WARN, Log.INFO, Log.ERROR), levels);
        // Entry 4 is the error, and its message is the text passed in, without the exception.
        assertEquals("error line", ShadowLog.getLogsForTag("LogRecord").get(4).msg);
    }

    /** The milliseconds code f is filled in wherever it stands, whether the formatted date is shorter or longer. */
    @Test
    public void millisecondsAreFormattedAfterAShortOrALongMonthName() {
        Calendar may = new GregorianCalendar(2024, Calendar.MAY, 1);
        may.set(Calendar.MILLISECOND, 7);
        // MMMM gives the full month name in the test's locale and fff pads milliseconds to three
        // digits, so 7 gives "May.007"; the September case checks a nine-letter name, with 42
        // giving "042".
        assertEquals("May.007", DateFormatter.format("MMMM.fff", may.getTime()));
        Calendar september = new GregorianCalendar(2024, Calendar.SEPTEMBER, 1);
        september.set(Calendar.MILLISECOND, 42);
        assertEquals("September.042", DateFormatter.format("MMMM.fff", september.getTime()));
    }
}
