/*
 * Uploads a small picture file with form fields through UploadTask and checks that the server's
 * reply is kept on the task. The files map pairs a form field name with a file path, and fields
 * carries the request and its values. After finish, the task holds the numeric code and the raw
 * reply text.
 */
package com.mx.talnerix.lord.task;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.mx.talnerix.lord.ServerTestBase;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class UploadTaskTest extends ServerTestBase {

	@Test
	public void replyOfAnUploadIsKeptForTheCaller() throws Exception {
		File picture = File.createTempFile("event", ".png");
		// Three bytes are enough: the content is never checked, only that a file exists at the
		// path.
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		Map<String, String> files = new HashMap<String, String>();
		// pic0 is the form field name the file is sent under.
		files.put("pic0", picture.getPath());
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("request", "SACT");
		fields.put("uid", "2003");
		fields.put("title", "upload event");
		fields.put("info", "upload");
		UploadTask task = new UploadTask(Robolectric.buildActivity(SettingActivity.class).setup().get(), files, fields);
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
			}

			@Override
			public void onFailed() {
			}
		});
		finish(task);
		assertEquals(1000, task.code);
		// resultString keeps the reply's raw JSON for the caller to parse; inside it the code is
		// the string "1000", while task.code holds the number.
		Map<String, Object> reply = JsonHelper.fromJson(task.resultString, new TypeToken<Map<String, Object>>() {
		});
		assertEquals("1000", reply.get("code"));
	}
}
