package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.games.PlayGamesStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;

/** Plays the game's part towards GameLib (component 1) against a fresh Play Games stand-in. */
public abstract class GamesTest extends PluginTest {
	@Before
	public void forgetPlayGames() {
		// Each test starts with no players, scores or snapshots left over from the previous one.
		PlayGamesStandIn.reset();
	}

	/** Starts the game with "me" (Ada) as the device account and signs in. */
	protected void signedIn() {
		PlayGamesStandIn.setDeviceAccount("me", "Ada", null, null);
		start();
		// The sign-in reply is discarded here.
		call(1, 2, 0, 0, 0, null);
	}

	/** The only reply with this command; fails unless its a1 is the status given. */
	protected static JSONObject reply(List<JSONObject> replies, int command, int status) throws Exception {
		JSONObject r = only(replies, command);
		// The whole reply is the assertion's message, so a failure shows what was actually sent.
		assertEquals(r.toString(), status, r.getInt("a1"));
		return r;
	}

	protected static String b64(String text) {
		// With DEFAULT the encoded text ends in a newline.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
	}

	protected static String text(String b64) {
		return new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	/** A file: URI of a square PNG of this size in the app's cache. */
	protected Uri png(String name, int size) throws Exception {
		File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The quality of 100 is ignored for PNG, which is lossless.
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	/** The width of the base64 PNG photo "p" of a user. */
	protected static int photoWidth(JSONObject user) throws Exception {
		byte[] png = Base64.decode(user.getString("p"), Base64.DEFAULT);
		// If "p" is not a decodable image, decodeByteArray returns null and this throws.
		return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
	}
}
