/*
 * Robolectric tests for the selfie camera fragment, running against a Camera shadow whose capture
 * yields a real JPEG. setUp registers one camera, starts the app and grants the camera permission.
 * openCamera clicks the "Selfie" menu entry and polls until the fragment is attached and, if
 * asked, its preview is laid out. The upload tests log in through Session and read container 3002
 * through WorldShakingSDK.getContainer, comparing post ids before and after. Other tests swap in a
 * different camera shadow per method with @Config to model a camera without flash or one that does
 * not open.
 */
package com.ixlelio.wsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.helper.ObjectResolverImpl;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.session.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * The selfie camera page (wsselfiecam, hot menu "Selfie", container 3002): a capture uploaded
 * reaches the container; a refused write permission leaves the save undone with a notice; the
 * content type opens the page in WSFragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WSShareCameraActivityTest.JpegCamera.class)
public class WSShareCameraActivityTest {

    /** The device camera: a capture hands the picture callback a real JPEG (Robolectric's gives none). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Only the jpeg callback is invoked; shutter and raw callbacks get nothing.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // A black 640x480 image is encoded by ImageIO on the JVM, so the bytes form a
                // valid JPEG that the app can decode and upload.
                ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (java.io.IOException e) {
                // Wrapped because the overridden method cannot throw a checked exception.
                throw new RuntimeException(e);
            }
        }
    }

    /** A camera without a flash light: its parameters list no flash modes. */
    @Implements(Camera.class)
    public static class NoFlashCamera extends JpegCamera {
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            // Removing both keys makes the parameters report no flash mode and no supported flash
            // modes.
            parameters.remove("flash-mode");
            parameters.remove("flash-mode-values");
            return parameters;
        }
    }

    /** A camera that another app holds: it does not open. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Throwing from open makes every attempt to open a camera fail, so the page runs with
            // no camera object.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private BaseActivity mActivity;

    @Before
    public void setUp() {
        // Without a camera info entry the shadow reports zero cameras; a default CameraInfo has
        // facing 0, the back camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        mActivity = AppRun.startApp();
        // Granted on the application shadow, so the permission check passes and no request
        // interrupts opening the page.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private WSShareCameraActivity openCamera() {
        return openCamera(true);
    }

    private WSShareCameraActivity openCamera(final boolean withPreview) {
        // Menu entries are found by trying view ids from 0 upward, and the loop ends only when a
        // TextView reading "Selfie" turns up.
        for (int id = 0; ; id++) {
            TextView entry = (TextView) mActivity.findViewById(id);
            if (entry != null && "Selfie".contentEquals(entry.getText())) {
                entry.performClick();
                break;
            }
        }
        final Fragment[] page = new Fragment[1];
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                page[0] = mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
                // With withPreview false only the attached view is required; otherwise the preview
                // layout's first child must have a non-zero width, meaning it has been measured
                // and laid out.
                return page[0] instanceof WSShareCameraActivity && page[0].getView() != null && (!withPreview
                        || ((ViewGroup) page[0].getView().findViewById(R.id.camera_preview_layout)).getChildCount() > 0
                        && ((ViewGroup) page[0].getView().findViewById(R.id.camera_preview_layout)).getChildAt(0).getWidth() > 0);
            }
        }, 10000));
        return (WSShareCameraActivity) page[0];
    }

    private static void login(BaseActivity activity) {
        // Session.getInstance takes the SDK's client id and secret; login runs asynchronously, so
        // the active session is polled below.
        final Session session = Session.getInstance(activity, null, WSWorldShaking.getClientId(), WSWorldShaking.getClientSecret());
        session.loginUser(null, "demo@orbitfeed.example", "demo1234");
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return session.isSessionActive();
            }
        }, 10000));
    }

    private static ArrayMap<String, String> container() {
        ArrayMap<String, String> options = new ArrayMap<>();
        // Container 3002 is the one the selfie page uploads into.
        options.put("container_id", "3002");
        return options;
    }

    /** The container's post at this place, newest first. */
    private static Post post(WorldShakingSDK sdk, int index) {
        // AtomicReference carries the callback's result to the polling thread; onError does
        // nothing, so a failed request shows up only as the wait timing out.
        final AtomicReference<PostsList> answer = new AtomicReference<>();
        sdk.getContainer(container(), new GNTRequestUtils.GNTRequestCallback<PostsList>() {
            public void onSuccess(PostsList list) {
                answer.set(list);
            }

            public void onError(Throwable error) {
            }
        });
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return answer.get() != null;
            }
        }, 10000));
        // Index 0 is the newest post; an index past the end of the list throws.
        return answer.get().getPosts().get(index);
    }

    @Test
    public void captureIsUploadedToTheContainer() throws Exception {
        login(mActivity);
        final WorldShakingSDK sdk = WorldShakingSDK.getInstance();
        // The newest id before any capture, used to count how many posts the upload adds.
        final String before = post(sdk, 0).getId();
        View page = openCamera().getView();

        // A picture taken and cancelled is not uploaded with the next one.
        page.findViewById(R.id.camera_capture).performClick();
        page.findViewById(R.id.camera_cancel).performClick();
        page.findViewById(R.id.camera_capture).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.camera_current_image).getVisibility());
        page.findViewById(R.id.camera_upload).performClick();

        final Post[] post = new Post[1];
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                post[0] = post(sdk, 0);
                // Ids are compared as numbers, so "10" counts as newer than "9".
                return Integer.parseInt(post[0].getId()) > Integer.parseInt(before);
            }
        }, 15000));
        // The condition is never met, so this wait always runs its full 2000 as a pause, giving a
        // second upload time to appear before the recount.
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return false;
            }
        }, 2000);
        // The newest post is unchanged and the old newest sits just below it, so exactly one post
        // was added.
        assertEquals(post[0].getId(), post(sdk, 0).getId());
        assertEquals(before, post(sdk, 1).getId());
        assertEquals("PIC", post[0].getType());
        // The screen name of the account logged in above.
        assertEquals("kellermeister", post[0].getUser_screenname());
        assertNotNull(post[0].getContent());
    }

    @Test
    public void refusedUploadShowsAnErrorAndKeepsThePictureForTheNextUpload() throws Exception {
        final WorldShakingSDK sdk = WorldShakingSDK.getInstance();
        // No login in this test, so the first upload has no session.
        final String before = post(sdk, 0).getId();
        final View page = openCamera().getView();
        // Without a session the server refuses the picture.
        page.findViewById(R.id.camera_capture).performClick();
        page.findViewById(R.id.camera_upload).performClick();
        // The generic error text shown as a toast when the upload is refused.
        final String error = mActivity.getString(R.string.other_error);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return error.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 15000));

        login(mActivity);
        // After login, a new capture and upload sends the kept picture too: the toast counts 2 and
        // the old newest post moves down to index 2.
        page.findViewById(R.id.camera_capture).performClick();
        page.findViewById(R.id.camera_upload).performClick();
        final String uploaded = "2 " + mActivity.getString(R.string.upload_multiple_text);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return uploaded.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 15000));
        assertEquals(before, post(sdk, 2).getId());
    }

    @Test
    @Config(shadows = NoFlashCamera.class)
    public void flashButtonOnABackCameraWithoutFlashKeepsTheCameraWorking() {
        // The device claims a flash while NoFlashCamera's parameters list none, so the flash
        // button meets a camera that cannot set a flash mode.
        shadowOf(mActivity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        View page = openCamera().getView();
        page.findViewById(R.id.camera_flash).performClick();
        page.findViewById(R.id.camera_capture).performClick();
        // The current image shows only if capture still works after the flash click.
        assertEquals(View.VISIBLE, page.findViewById(R.id.camera_current_image).getVisibility());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void changeCameraWhenTheCameraDidNotOpenShowsTheNotice() {
        // openCamera(false) because BusyCamera never opens, so no preview is ever added.
        View page = openCamera(false).getView();
        page.findViewById(R.id.camera_change).performClick();
        assertEquals(mActivity.getString(R.string.error_camera_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedWritePermissionShowsANotice() {
        View page = openCamera().getView();
        page.findViewById(R.id.camera_capture).performClick();
        page.findViewById(R.id.camera_save).performClick();
        // Save asks for a permission with request code 2; write storage was not granted in setUp.
        assertEquals(2, shadowOf(mActivity).getLastRequestedPermission().requestCode);

        // Robolectric shows no system dialog, so the refusal is delivered by hand with the same
        // request code.
        mActivity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(mActivity.getString(R.string.write_permission_not_granted), ShadowToast.getTextOfLatestToast());
        // The upload layout stays visible, so the picture is still there to upload after the
        // refused save.
        assertEquals(View.VISIBLE, page.findViewById(R.id.camera_upload_layout).getVisibility());
    }

    @Test
    public void contentTypeOpensTheCameraInFragmentActivity() throws Exception {
        // Gson builds the menu settings just as they would be parsed from JSON.
        WSSettings.WSMenuSettings settings = new Gson().fromJson("{\"contenttype\":\"wsselfiecam\",\"container_id\":\"3002\"}", WSSettings.WSMenuSettings.class);
        // The resolver starts an activity from mActivity; the shadow captures that intent instead
        // of launching it.
        new ObjectResolverImpl(mActivity, WorldShakingSDK.getInstance()).openObjectFromJSON(settings);

        WSFragmentActivity screen = AppRun.launch(WSFragmentActivity.class, shadowOf(mActivity).getNextStartedActivity());
        // Inside WSFragmentActivity the page goes in frame_layout, not R.id.content.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof WSShareCameraActivity);
    }
}
