package jp.co.norvitra.unitytermsofservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.namcobandaigames.driftspirits.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TOSControllerTest {
	private UnityPlayerNativeActivity activity;
	private final TOSController controller = new TOSController();

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		UnityPlayer.currentActivity = activity;
		UnityPlayer.messages.clear();
		TOS.setCustomOff();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchDialogOpensWithItsLayout() {
		controller.CallTOS("Obj", "OnTerms", "http://127.0.0.1/terms");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("利用規約", shadowOf(dialog).getTitle());
		assertNotNull(dialog.findViewById(Util.getResId(activity, "id", "btnLaunchTerms")));
	}
}
