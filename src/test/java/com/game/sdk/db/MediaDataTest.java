/*
 * Checks the media-data event store: each test clears the DAO singleton, marks the database usable
 * and external storage mounted, and deletes the database and the log file. The login's event
 * therefore gets id 1, and the log starts empty.
 */
package com.game.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.game.sdk.SdkTestBase;
import com.game.sdk.db.impl.MediaDataDao;
import com.game.sdk.domain.MediaDataDbBean;
import com.game.sdk.domain.MediaDataDbEventType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class MediaDataTest extends SdkTestBase {

	private final File log = new File(MediaDataDBHelper.DB_FILE_DIR, "mediaData.log");

	@Before
	public void freshMediaDb() throws Exception {
		// Clearing the static singleton by reflection makes getInstance build a new DAO over the
		// database deleted below.
		Field f = MediaDataDao.class.getDeclaredField("mediaDataDao");
		f.setAccessible(true);
		f.set(null, null);
		MediaDataDBHelper.dbCanUse = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(MediaDataDBHelper.DB_FILE_DIR, MediaDataDBHelper.MEDIADATA_DB_NAME).delete();
		log.delete();
	}

	// Job 7: a login records its event; getAndWrite appends at most 20 events to mediaData.log.
	@Test
	public void loginRecordedAndWritten() throws Exception {
		loginAdult("media1", "pass1234");
		MediaDataDao dao = MediaDataDao.getInstance(app);
		assertEquals(1, dao.getMediaDatas(100).size());
		for (int i = 0; i < 24; i++) {
			dao.addMediaData(new MediaDataDbBean(MediaDataDbEventType.REGISTER.getEventType(), "mobile"));
		}
		MediaDataDao.getAndWrite(app);
		MediaDataDao.getAndWrite(app);
		List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
		// 25 events are stored, the login plus 24 registers. Each getAndWrite writes 20 rows and
		// one empty line, so two calls give 2 × 21 = 42 lines.
		assertEquals(42, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("MediaDataDbBean{id=1, event_type=1, user_type=username"));
		assertTrue(lines.get(19), lines.get(19).startsWith("MediaDataDbBean{id=20, event_type=2, user_type=mobile"));
		assertEquals("", lines.get(20));
		// The second call starts again from id 1, so the first call left the rows it wrote in the
		// store.
		assertEquals(lines.get(0), lines.get(21));
	}
}
