/*
 * Robolectric tests for reporting a hazard from the report tab of MainActivity: taking photos
 * through a simulated camera app, viewing a photo, choosing a place, recording and playing a voice
 * note, and the checks the send button makes before it uploads to StubServer. setUp runs before
 * each test: it logs in, points external storage at the fragment's camera folder, grants
 * permissions and feeds the fake microphone. hazardsBefore marks where this test's hazards begin,
 * and hazard() searches only from there on. The helpers must run in order: openReportTab sets
 * main, which all the others use.
 */
package com.example.zrzr.traffichiddenhandpat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.activity.ChooseLocationActivity;
import com.example.zrzr.traffichiddenhandpat.activity.PhotoViewActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MyCameraActivity;
import com.example.zrzr.traffichiddenhandpat.fragment.CameraFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report a hazard (CameraFragment, the report tab of MainActivity), and the rules of its send button. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * A 5-character text is refused as too short, while this one passes; hazard() also finds the
     * new report by this text.
     */
    private static final String DESCRIPTION = "路口红绿灯坏了，车辆乱行很危险";
    private MainActivity main;
    private int hazardsBefore;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Hazards at positions before this index were there before the test and are never taken as
        // its result.
        hazardsBefore = StubServer.state().hazards.size();
        Jobs.loggedIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // on a device external storage stays put; here each test gets its own, while the fragment's
        // camera folder was fixed when its class loaded: keep external storage where that folder is
        String camera = CameraFragment.SAVED_IMAGE_DIR_PATH;
        // Cuts the camera path just before "/AppName/", so X/AppName/... makes X the external
        // storage. If that segment is missing, indexOf returns -1 and substring throws.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(camera.substring(0, camera.indexOf("/AppName/"))));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // the microphone: silence at the pace of a real one, so the WAV stays small
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The 20 ms delay per read paces the recorder like a real microphone.
                    // Reporting the whole buffer as read, without writing to it, keeps the WAV
                    // small.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Reports nothing read once the recording thread is interrupted.
                    return 0;
                }
                return size;
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportsHazardWithPhotosPlaceAndVoice() throws Exception {
        openReportTab(true);
        // The address expected for the fixed coordinates set in openReportTab.
        assertEquals("江苏省南京市鼓楼区中山北路1号靠近鼓楼广场", site());
        for (int i = 0; i < 4; i++) {
            takePhoto();
        }
        // After four photos, removing the one at row 1 leaves three photos plus the add slot: 4
        // items.
        row(1).findViewById(R.id.button_remove).performClick();
        assertEquals(4, grid().getAdapter().getItemCount());

        row(0).findViewById(R.id.image_iv).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), view.getComponent().getClassName());
        // The photo viewer gets a path to a file that is not empty.
        assertTrue(new File(view.getStringExtra("url")).length() > 0);
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, view).setup().get();
        photo.findViewById(R.id.view).performClick();
        assertTrue(photo.isFinishing());

        main.findViewById(R.id.camera_site).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseLocationActivity.class.getName(), pick.getComponent().getClassName());
        ChooseLocationActivity choose = Robolectric.buildActivity(ChooseLocationActivity.class, pick).setup().get();
        // Lays out the place list so that view holders exist for its positions.
        Jobs.layout(choose);
        RecyclerView places = choose.findViewById(R.id.recycleView);
        assertEquals("北京西路12号", ((TextView) places.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.name)).getText().toString());
        places.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity chosen = shadowOf(choose);
        assertTrue(choose.isFinishing());
        // Hands the chooser's result code and intent back to main as the answer to the pick
        // request.
        shadowOf(main).receiveResult(pick, chosen.getResultCode(), chosen.getResultIntent());
        assertEquals("江苏省南京市鼓楼区北京西路12号", site());

        // voice: hold to record, play, delete, then record the one that is sent
        File wav = record();
        // A one-element array, so the lambda below can store the shadow of the player the app
        // creates.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Every source reports 60 seconds of media with no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
        main.findViewById(R.id.imgbutton_play).performClick();
        assertEquals(DataSource.toDataSource(wav.getAbsolutePath()), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // Stopping deletes the WAV, resets the title and hides the play button.
        main.findViewById(R.id.imgbutton_stop).performClick();
        assertFalse(wav.exists());
        assertEquals("按下说话", title());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imgbutton_play).getVisibility());
        // The second recording is the one sent, and its size is compared with the uploaded file.
        byte[] voice = Files.readAllBytes(record().toPath());

        int points = points();
        ((EditText) main.findViewById(R.id.camera_edt)).setText(DESCRIPTION);
        send();
        Jobs.await("the new hazard", () -> hazard() != null);
        // A sent report adds one point row for the user; points() counts those rows.
        Jobs.await("the point", () -> points() == points + 1);
        Store.Hazard h = hazard();
        Store store = StubServer.state();
        assertEquals(Jobs.USER_ID, h.userid);
        assertEquals(DESCRIPTION, h.bt);
        assertEquals("江苏省南京市鼓楼区北京西路12号", h.address);
        // Three photos plus the voice note.
        assertEquals(4, h.imgs.size());
        for (String name : h.imgs.subList(0, 3)) {
            assertTrue(name, name.endsWith(".jpg"));
            // the 800x600 camera photo was shrunk to fit 450x600 before it went up
            BufferedImage sent = ImageIO.read(new ByteArrayInputStream(store.files.get(name)));
            assertEquals(400, sent.getWidth());
            // 800x600 halved on each side gives 400x300, inside both 450 and 600.
            assertEquals(300, sent.getHeight());
        }
        // The first image also serves as the hazard's icon.
        assertEquals(h.imgs.get(0), h.ico);
        assertTrue(h.imgs.get(3).endsWith(".wav"));
        assertEquals(voice.length, store.files.get(h.imgs.get(3)).length);

        // After six seconds of looper time the tab starts MyCameraActivity and clears the form,
        // leaving only the add slot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MyCameraActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", ((EditText) main.findViewById(R.id.camera_edt)).getText().toString());
        assertEquals(1, grid().getAdapter().getItemCount());

        // a second report in the same session, without a voice note, carries none
        for (int i = 0; i < 3; i++) {
            takePhoto();
        }
        ((EditText) main.findViewById(R.id.camera_edt)).setText(DESCRIPTION);
        send();
        // hazard() returns the newest match, so a result other than h means the second report has
        // arrived.
        Jobs.await("the second hazard", () -> hazard() != h);
        // Only the three photos: the voice note deleted with the first report is not carried over.
        assertEquals(3, hazard().imgs.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedUploadClosesTheLoadingDialogAndSaysSo() throws Exception {
        openReportTab(true);
        ((EditText) main.findViewById(R.id.camera_edt)).setText(DESCRIPTION);
        // the camera app wrote no picture: the server refuses the empty photos
        for (int i = 0; i < 3; i++) {
            // With no picture written, every photo file is empty, and the server refuses them.
            takePhoto(false);
        }
        send();
        Dialog first = ShadowDialog.getLatestDialog();
        Jobs.await("the photos to be refused", () -> !first.isShowing());
        assertEquals("上传失败", Jobs.toast());

        // the photos go up, but the server knows no such user and refuses the hazard
        ShadowToast.reset();
        // commit() writes at once, so MainActivity built next already reads user 77, which the
        // server does not know.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userId", "77").commit();
        openReportTab(true);
        ((EditText) main.findViewById(R.id.camera_edt)).setText(DESCRIPTION);
        for (int i = 0; i < 3; i++) {
            takePhoto();
        }
        send();
        Dialog second = ShadowDialog.getLatestDialog();
        Jobs.await("the hazard to be refused", () -> !second.isShowing());
        assertEquals("上传失败", Jobs.toast());
        // Neither refused attempt left a hazard on the server.
        assertEquals(hazardsBefore, StubServer.state().hazards.size());
    }

    @Test
    public void sendRefusesMissingDescriptionAndWrongPhotoCount() throws Exception {
        openReportTab(true);
        EditText text = main.findViewById(R.id.camera_edt);
        // The checks come in this order: missing description, too short, no photos, then a count
        // outside 3 to 6, here 2 photos.
        send();
        assertEquals("隐患描述必填", Jobs.toast());
        text.setText("红绿灯坏了");
        send();
        assertEquals("描述不能少于10个字", Jobs.toast());
        text.setText(DESCRIPTION);
        send();
        assertEquals("图片不能为空", Jobs.toast());
        takePhoto();
        takePhoto();
        send();
        assertEquals("请上传3-6张照片", Jobs.toast());
        assertNull(hazard());

        for (int i = 0; i < 4; i++) {
            takePhoto();
        }
        // six photos: no add slot, every row has its remove button; removing one brings the slot back
        assertEquals(6, grid().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(5).findViewById(R.id.button_remove).getVisibility());
        row(0).findViewById(R.id.button_remove).performClick();
        Jobs.layout(main);
        // Five photos plus the add slot are 6 items again; the last row is now the slot, and its
        // remove button is hidden.
        assertEquals(6, grid().getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, row(5).findViewById(R.id.button_remove).getVisibility());
    }

    @Test
    public void sendRefusedWhenLocationFails() throws Exception {
        openReportTab(false);
        assertEquals("定位失败", site());
        ((EditText) main.findViewById(R.id.camera_edt)).setText(DESCRIPTION);
        takePhoto();
        // Only one photo, yet the location message comes back, so the location check runs before
        // the photo-count check.
        send();
        assertEquals("定位失败，可能没有开启定位权限", Jobs.toast());
        assertNull(hazard());
    }

    /** Opens MainActivity logged in, with or without a last known location, and taps the report tab. */
    private void openReportTab(boolean fix) throws Exception {
        if (fix) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(32.0600);
            here.setLongitude(118.7800);
            // Sets the time to now so the location looks current.
            here.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.camera).performClick();
        Jobs.layout(main);
        // The site text is empty until the location lookup has answered, with either an address or
        // the failure text.
        Jobs.await("the location", () -> site().length() > 0);
    }

    private void takePhoto() throws Exception {
        takePhoto(true);
    }

    /** Taps the add slot, then 拍照, and plays the camera app: writes an 800x600 JPEG (or, without picture, nothing) to EXTRA_OUTPUT and returns RESULT_OK. */
    private void takePhoto(boolean picture) throws Exception {
        // The add slot is always the last item of the grid.
        row(grid().getAdapter().getItemCount() - 1).findViewById(R.id.image_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pupop_camera).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The last segment of the EXTRA_OUTPUT uri is the file name inside the camera folder.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the FileProvider uri names the file in the fragment's camera folder
        if (picture) {
            try (OutputStream o = new FileOutputStream(new File(CameraFragment.SAVED_IMAGE_DIR_PATH, out.getLastPathSegment()))) {
                ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", o);
            }
        }
        // The result carries no data, so the fragment has to find the picture through the
        // EXTRA_OUTPUT file.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Jobs.layout(main);
    }

    /** Holds the record button for about 300 ms; returns the WAV file the recorder wrote. */
    private File record() throws Exception {
        View button = main.findViewById(R.id.imgbutton_record);
        // ACTION_DOWN starts recording; the real sleep lets the recorder thread read the paced
        // source before ACTION_UP stops it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("正在录音", title());
        Thread.sleep(300);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("录音已完成", title());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgbutton_play).getVisibility());
        File wav = new File(Environment.getExternalStorageDirectory(), "recorder.wav");
        byte[] head = Files.readAllBytes(wav.toPath());
        // More than 44 bytes and the RIFF magic: a WAV header followed by some sample data.
        assertTrue(head.length > 44 && new String(head, 0, 4, "US-ASCII").equals("RIFF"));
        return wav;
    }

    private void send() throws InterruptedException {
        Thread.sleep(510);  // ClickUtils drops a second tap within 500 ms
        main.findViewById(R.id.rl_cramera_send).performClick();
    }

    private RecyclerView grid() {
        return main.findViewById(R.id.camera_xr_img);
    }

    /**
     * Lays out first, since findViewHolderForAdapterPosition returns null for a position that has
     * not been laid out.
     */
    private View row(int position) {
        Jobs.layout(main);
        RecyclerView.ViewHolder holder = grid().findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private String site() {
        return ((TextView) main.findViewById(R.id.camera_site)).getText().toString();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.textview_title)).getText().toString();
    }

    /** The hazard of user 1 with this test's description, added during this test. */
    private Store.Hazard hazard() {
        List<Store.Hazard> all = StubServer.state().hazards;
        // Walks from the newest entry down to hazardsBefore and matches on the nr field together
        // with the user id.
        for (int i = all.size() - 1; i >= hazardsBefore; i--) {
            Store.Hazard h = all.get(i);
            if (DESCRIPTION.equals(h.nr) && Jobs.USER_ID.equals(h.userid)) {
                return h;
            }
        }
        return null;
    }

    private static int points() {
        List<Store.Point> all = StubServer.state().points;
        int n = 0;
        // Counts every point row of the user; each accepted report adds one.
        for (int i = all.size() - 1; i >= 0; i--) {
            n += Jobs.USER_ID.equals(all.get(i).uid) ? 1 : 0;
        }
        return n;
    }
}
