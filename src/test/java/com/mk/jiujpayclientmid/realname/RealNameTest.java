/*
 * Robolectric tests walk the real-name screens: scanning both sides of an identity card, the face
 * check, the license and card steps, device binding, the four-part card check and the record
 * top-ups. Each picture is a bitmap carrying a QR code, saved as JPEG. It reaches a screen in one
 * of two ways: through ShotCamera, which returns the bytes that snap() stored in its static field,
 * or through shoot(), which writes to the output URI of an image-capture intent. open() takes the
 * next intent started for a result and starts that class with it, and back() hands a result to the
 * screen below. Assertions read toasts, notice dialogs, server records and uploaded files.
 * device() runs before each test and fetches merchant 1001 into `me`, which the tests change and
 * read later.
 */
package com.mk.jiujpayclientmid.realname;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.android.ScanActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.junyufr.sdk.live.widget.LiveActivity;
import com.mk.jiujpayclientmid.AppTestBase;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.ui.mine.AddIDRecordActivity;
import com.mk.jiujpayclientmid.ui.mine.AddLiveRecordActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.FourPartAuthActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.GetBankActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.RealNameOneActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.RealNameThreeActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.RealNameTwoActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.UploadLicenseActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.widget.scan.ScanIdCardActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name verification, cards and records. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealNameTest.ShotCamera.class)
public class RealNameTest extends AppTestBase {
    /**
     * Name encoded on every face-side card that card() builds.
     */
    private static final String NAME = "李四";
    /**
     * Valid number whose characters 6 to 14 are 19900307, the birth date that scanSides() and the
     * first test encode.
     */
    private static final String ID = "110105199003071239";
    /**
     * Number sent as the already verified identity on the card, license and four-part screens.
     */
    private static final String SEED_ID = "11010519491231002X";
    /**
     * Merchant 1001 as held by the server; tests set fields on it before login() and read results
     * from it afterwards.
     */
    private JsonObject me;

    /**
     * Runs before each test: resets the file-provider cache, grants permissions, enables GPS and
     * fetches the merchant.
     */
    @Before
    public void device() throws Exception {
        // FileProvider keeps the roots of the first test's (temporary) directories in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so reflection must open it first.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Granted on the application shadow, so the screens' checks for camera, location and
        // storage find these permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An enabled GPS provider is needed; the city itself is fed later by locate().
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        me = server.get("merchants", "1001");
    }

    @Test
    public void scanIdCardReadsTheFaceSideAndReturnsBothPictures() throws Exception {
        // Type 100 asks for the face side, whose fields are read from the picture.
        ScanIdCardActivity scan = start(ScanIdCardActivity.class, new Intent().putExtra("RealNameOneActivity_ID_type", 100));
        scan(scan, card(ID, "19900307"));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        JSONObject r = new JSONObject(shadowOf(scan).getResultIntent().getStringExtra("OCRResult"));
        // Concatenating the three fields checks all of them with one assertion.
        assertEquals(NAME + ID + "19900307", r.getString("name") + r.getString("num") + r.getString("birt"));
        assertTrue(new File(r.getString("imgPath")).length() > 0);
        // Type 200 is the other side: a blank picture still finishes with a saved image, only
        // without card fields.
        scan = start(ScanIdCardActivity.class, new Intent().putExtra("RealNameOneActivity_ID_type", 200));
        scan(scan, blank());
        r = new JSONObject(shadowOf(scan).getResultIntent().getStringExtra("OCRResult"));
        assertFalse(r.has("num"));
        assertTrue(new File(r.getString("imgPath")).length() > 0);
    }

    @Test
    public void stepOneThenCardAndDeviceMakeTheMerchantVerified() throws Exception {
        // Starts from status "10" with no name, number or credit card.
        unverified();
        RealNameOneActivity one = start(RealNameOneActivity.class);
        // The city must be known before a scan is allowed (see the refusal test).
        locate(one.mLocationListener, "深圳市");
        scanSides(one, ID);
        // Valid only once both sides are scanned.
        click(one, R.id.btn_realname_tolive);
        face(one);
        UploadLicenseActivity license = open(one, UploadLicenseActivity.class);
        // The toolbar's right button goes on to the card step without uploading a license.
        click(license, R.id.tb_right);
        RealNameTwoActivity two = open(license, RealNameTwoActivity.class);
        assertEquals(NAME, ((TextView) two.findViewById(R.id.realname_name_tv)).getText().toString());
        ((TextView) two.findViewById(R.id.realname_credit_et)).setText("6225881000000009");
        click(two, R.id.btn_realname_next);
        RealNameThreeActivity three = open(two, RealNameThreeActivity.class);
        ((TextView) three.findViewById(R.id.realname_3_code)).setText("SN0002");
        click(three, R.id.btn_realname_next);
        closeNotice("成功绑定设备");
        // Results are handed back innermost first, so each screen below can react to the one above
        // it closing.
        back(two, three);
        back(license, two);
        back(one, license);
        assertTrue(one.isFinishing());
        // Status "30" and the scanned number together show the verification was stored.
        assertEquals("30" + ID, me.get("authStatus").getAsString() + me.get("identityNo").getAsString());
        // In the server data, serial SN0002 is device D2, now owned by the merchant.
        assertEquals("1001", server.get("devices", "D2").get("merchantId").getAsString());
    }

    @Test
    public void stepOneRefusesWithoutLocationUnreadableCardRefusedFaceAndAge() throws Exception {
        unverified();
        RealNameOneActivity one = start(RealNameOneActivity.class);
        // Without a located city, tapping the face-side picture only shows a toast.
        click(one, R.id.realname_idcard_imageview1);
        assertEquals("未定位到当前城市", toast());
        locate(one.mLocationListener, "深圳市");
        click(one, R.id.realname_idcard_imageview1);
        ScanIdCardActivity scan = open(one, ScanIdCardActivity.class);
        // A blank picture has no card fields, so the scan is refused.
        scan(scan, blank());
        assertEquals("未识别到身份证信息，请重新拍摄", toast());
        back(one, scan);
        click(one, R.id.btn_realname_tolive);
        // The face button checks that the face side was scanned before anything else.
        assertEquals("未扫描身份证人相面", toast());
        // Differs from ID only in its last digit; the refusal comes after the face check.
        scanSides(one, "110105199003071234");
        click(one, R.id.btn_realname_tolive);
        face(one);
        closeNotice("身份证号码不正确");
        // After the refusal no further screen was started.
        assertNull(shadowOf(one).peekNextStartedActivity());
        // Birth date 20150101 is outside the allowed age range; this notice follows the scan
        // directly, with no face step, and closing it finishes step one.
        scanSides(one, "110105201501010017");
        closeNotice("认证年龄18-59岁");
        assertTrue(one.isFinishing());
    }

    @Test
    public void cardCheckThenScannedDeviceIsBound() throws Exception {
        login();
        // Name and number arrive as extras, as if step one had passed.
        RealNameTwoActivity two = start(RealNameTwoActivity.class, new Intent()
                .putExtra(Constant.CODE_BindCard_Name, "张三").putExtra(Constant.CODE_BindCard_Idcard, SEED_ID));
        ((TextView) two.findViewById(R.id.realname_credit_et)).setText("6217001000000000201");
        click(two, R.id.btn_realname_next);
        RealNameThreeActivity three = open(two, RealNameThreeActivity.class);
        // The credit card is stored before the device step opens.
        assertEquals("6217001000000000201", me.getAsJsonObject("creditCard").get("cardNo").getAsString());
        click(three, R.id.button_scan);
        ScanActivity scan = open(three, ScanActivity.class);
        // The scanner answers its camera intent with the serial's QR code, and the serial comes
        // back into the code field.
        shoot(scan, qr("SN0002"));
        assertEquals("SN0002", ((TextView) three.findViewById(R.id.realname_3_code)).getText().toString());
        click(three, R.id.btn_realname_next);
        closeNotice("成功绑定设备");
        back(two, three);
        // The card step passes the binding's result code down.
        assertEquals(Constant.CODE_SelectPos_BindSuccess, shadowOf(two).getResultCode());
        assertEquals("1001", server.get("devices", "D2").get("merchantId").getAsString());
    }

    @Test
    public void deviceOfAnotherMerchantOrCancelledScanIsNotBound() throws Exception {
        login();
        // The device is given to merchant 1009 first, so binding it must fail.
        server.get("devices", "D2").addProperty("merchantId", "1009");
        RealNameThreeActivity three = start(RealNameThreeActivity.class);
        click(three, R.id.button_scan);
        ScanActivity scan = open(three, ScanActivity.class);
        IntentForResult camera = started(scan);
        // A cancelled camera result makes the scanner show a toast; the test then types the serial
        // by hand.
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消扫码", toast());
        ((TextView) three.findViewById(R.id.realname_3_code)).setText("SN0002");
        click(three, R.id.btn_realname_next);
        closeNotice("绑定出错");
        // After the error the screen stays open and the device keeps its owner.
        assertFalse(three.isFinishing());
        assertEquals("1009", server.get("devices", "D2").get("merchantId").getAsString());
    }

    @Test
    public void magneticCardCheckReturnsItsSuccessCode() throws Exception {
        login();
        FourPartAuthActivity four = start(FourPartAuthActivity.class);
        // Name and number match the verified merchant, and the phone has 11 digits.
        fourPart(four, "张三", "13812345678");
        waitFor(four::isFinishing);
        assertEquals(Constant.authCode, shadowOf(four).getResultCode());
        assertEquals("认证通过", toast());
        // The checked card becomes the merchant's debit card.
        assertEquals("6217001000000000201", me.getAsJsonObject("debitCard").get("cardNo").getAsString());
    }

    @Test
    public void magneticCardOfAnotherNameOrShortPhoneIsRefused() throws Exception {
        login();
        FourPartAuthActivity four = start(FourPartAuthActivity.class);
        // A 10-digit phone is refused on the device, before any request.
        fourPart(four, "张三", "1381234567");
        assertEquals("请输入正确的手机号码", toast());
        fourPart(four, "王五", "13812345678");
        // A different name is refused by the server; the screen stays open but has already set the
        // failure code.
        waitFor(() -> "姓名或身份证号与实名信息不符".equals(toast()));
        assertFalse(four.isFinishing());
        assertEquals(Constant.authCode_fail, shadowOf(four).getResultCode());
        // The debit card keeps its earlier number.
        assertEquals("6222021000000000017", me.getAsJsonObject("debitCard").get("cardNo").getAsString());
    }

    @Test
    public void licensePictureIsUploadedAndTheCardStepOpens() throws Exception {
        login();
        UploadLicenseActivity license = start(UploadLicenseActivity.class, new Intent()
                .putExtra(Constant.CODE_BindCard_Name, "张三").putExtra(Constant.CODE_BindCard_Idcard, SEED_ID));
        ((TextView) license.findViewById(R.id.company_name_tv)).setText("张三商行");
        ((TextView) license.findViewById(R.id.org_code_tv)).setText("91440300MA5XXXXX0X");
        // Committing before a photo shows a toast and stays on the screen.
        click(license, R.id.btn_commit);
        assertEquals("未取得图片信息", toast());
        click(license, R.id.layout_takephoto);
        // The photo screen's camera intent is answered with a QR picture; any readable JPEG works
        // here.
        shoot(license, qr("license"));
        click(license, R.id.btn_commit);
        RealNameTwoActivity two = open(license, RealNameTwoActivity.class);
        assertEquals(SEED_ID, ((TextView) two.findViewById(R.id.realname_idcard_tv)).getText().toString());
        // The typed business name is stored on the merchant's license record.
        assertEquals("张三商行", me.getAsJsonObject("license").get("businessName").getAsString());
        // The upload is stored under the merchant's id and can be read back from the server.
        assertTrue(fetch("files/license_1001.jpg") > 0);
    }

    @Test
    public void bankCardPhotoReturnsItsPath() throws Exception {
        GetBankActivity bank = start(GetBankActivity.class);
        // The bank photo screen uses its own preview and shutter, and the same camera shadow.
        snap(bank, R.id.cameraSurfaceView, R.id.takePic, qr("6225881000000009"));
        // The screen finishes with result code 1345.
        assertEquals(1345, shadowOf(bank).getResultCode());
        // The saved file holds exactly the bytes the camera returned, with no re-encoding.
        assertArrayEquals(ShotCamera.picture,
                Files.readAllBytes(Paths.get(shadowOf(bank).getResultIntent().getStringExtra("imagepath"))));
    }

    @Test
    public void idRecordUploadsBothSidesOfTheMerchantsCard() throws Exception {
        // The stored number must match the scanned card, so it is set before login() reads the
        // merchant.
        me.addProperty("identityNo", ID);
        login();
        AddIDRecordActivity record = start(AddIDRecordActivity.class);
        scanSides(record, ID);
        click(record, R.id.btn_realname_tolive);
        closeNotice("身份证补录成功");
        assertTrue(record.isFinishing());
        // Both sides are uploaded under names built from the merchant id.
        assertTrue(fetch("files/idfront_1001.jpg") > 0 && fetch("files/idback_1001.jpg") > 0);
    }

    @Test
    public void idRecordOfAnotherCardIsRefused() throws Exception {
        me.addProperty("identityNo", ID);
        login();
        AddIDRecordActivity record = start(AddIDRecordActivity.class);
        // The number differs from the stored one, so the screen refuses with a toast and uploads
        // nothing.
        scanSides(record, "440304199506150028");
        click(record, R.id.btn_realname_tolive);
        assertEquals("信息不符，请确认信息", toast());
        // 404 shows the front side never reached the server.
        assertEquals(404, status("files/idfront_1001.jpg"));
    }

    @Test
    public void liveRecordChecksTheFaceAndRechecksTheLiveSerial() throws Exception {
        // Both name and number are stored, so the card and face checks can compare against them.
        me.addProperty("identityNo", ID);
        me.addProperty("realName", NAME);
        login();
        AddLiveRecordActivity record = start(AddLiveRecordActivity.class);
        scanSides(record, ID);
        click(record, R.id.btn_realname_tolive);
        face(record);
        closeNotice("已完成活体补录");
        assertTrue(record.isFinishing());
        // A successful top-up stores a new non-empty live serial on the merchant.
        assertFalse(me.get("liveSsn").getAsString().isEmpty());
    }

    /**
     * Resets the merchant to an unverified state before login(), so the session starts from it.
     */
    private void unverified() throws Exception {
        me.addProperty("authStatus", "10");
        me.addProperty("realName", "");
        me.addProperty("identityNo", "");
        me.remove("creditCard");
        login();
    }

    /**
     * Number and card stay fixed; only the name and phone vary between tests.
     */
    private static void fourPart(Activity a, String name, String phone) {
        type(a, R.id.et_fourpart_name, name);
        type(a, R.id.et_fourpart_id, SEED_ID);
        type(a, R.id.et_fourpart_phone, phone);
        type(a, R.id.et_fourpart_bankcard, "6217001000000000201");
        click(a, R.id.btn_fourpart_commit);
    }

    /**
     * The face side gets a card built from num, with characters 6 to 14 as the birth date; for ID
     * that is "19900307". The back side gets a blank picture. Each scan screen is handed back
     * before the next tap.
     */
    private static void scanSides(Activity a, String num) throws Exception {
        click(a, R.id.realname_idcard_imageview1);
        ScanIdCardActivity scan = open(a, ScanIdCardActivity.class);
        scan(scan, card(num, num.substring(6, 14)));
        back(a, scan);
        click(a, R.id.realname_idcard_imageview2);
        scan = open(a, ScanIdCardActivity.class);
        scan(scan, blank());
        back(a, scan);
    }

    /** The face check: the liveness screen takes one picture. */
    private static void face(Activity a) throws Exception {
        // The liveness screen is answered through its camera intent, like any photo.
        LiveActivity live = open(a, LiveActivity.class);
        shoot(live, qr("face"));
        back(a, live);
    }

    /**
     * Waits until the showing dialog's text contains the message, then presses its button; without
     * that press the next step would be hidden behind the dialog.
     */
    private static void closeNotice(String message) {
        waitFor(() -> dialog() != null && dialog().isShowing() && text(dialog().getWindow().getDecorView()).contains(message));
        dialog().findViewById(R.id.notice_dialog_btn).performClick();
    }

    /** A card whose fields the OCR stand-in reads from the QR code printed on it. */
    private static Bitmap card(String num, String birt) throws Exception {
        // The scan screen returns these keys, name, num and birt, as in the first test.
        return qr(new JSONObject().put("name", NAME).put("num", num).put("birt", birt).toString());
    }

    /**
     * Draws a 300x300 QR of text onto a 600x400 white bitmap at offset (150, 50), leaving a
     * 150-pixel margin left and right (150+300+150=600) and 50 above and below (50+300+50=400).
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap b = blank();
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Only dark modules are painted; the rest stays white from blank().
                if (m.get(x, y)) {
                    b.setPixel(x + 150, y + 50, Color.BLACK);
                }
            }
        }
        return b;
    }

    private static Bitmap blank() {
        // White fill gives the dark modules their contrast.
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        return b;
    }

    /** Answers the camera intent `a` started with the picture. */
    private static void shoot(Activity a, Bitmap picture) throws Exception {
        // Takes the most recent started intent and checks that it is a camera request.
        IntentForResult r = started(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        // The picture goes to the URI the screen itself put in the intent; the screen then reads
        // it from there.
        try (OutputStream out = a.getContentResolver().openOutputStream((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is null, so the screen can learn of the photo only through its own
        // URI.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
    }

    private static void scan(ScanIdCardActivity scan, Bitmap picture) {
        snap(scan, R.id.scan_idcard_camera, R.id.scan_idcard_shutter, picture);
    }

    /** Opens the screen's camera preview and takes the picture with its shutter. */
    private static void snap(Activity a, int preview, int shutter, Bitmap picture) {
        // Stored before the shutter tap, because ShotCamera.takePicture reads it when the tap
        // reaches the camera.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ShotCamera.picture = jpeg.toByteArray();
        SurfaceView view = a.findViewById(preview);
        // The fake holder never creates a surface, so every registered callback is called by hand
        // to run the screen's preview setup.
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }
        click(a, shutter);
        // The scan and photo screens finish after the picture is taken, so waiting for that also
        // waits for their result.
        waitFor(a::isFinishing);
    }

    /** The device's camera: its JPEG is the picture the test made. */
    @Implements(Camera.class)
    public static class ShotCamera extends ShadowCamera {
        /**
         * Static, because Robolectric makes the shadow object while snap() has no handle on it.
         */
        static byte[] picture;
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called; shutter and raw are ignored, and jpeg must not be
            // null.
            jpeg.onPictureTaken(picture, camera);
        }
    }

    /** The next screen started (from any screen: Robolectric keeps one list). */
    private static IntentForResult started(Activity a) {
        // Waits until some screen has started an activity for a result.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // The same start sits in the plain list too; removing it there as well keeps later
        // peekNextStartedActivity checks from seeing it.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        IntentForResult r = started(from);
        // Fails if the started screen is not the expected class.
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        // Starting with the same intent carries its extras into the new screen.
        return start(cls, r.intent);
    }

    /**
     * Reads only the status code, so a missing file gives 404 instead of an exception.
     */
    private static int status(String path) throws Exception {
        return ((java.net.HttpURLConnection) new URL(server.baseUrl() + path).openConnection()).getResponseCode();
    }

    private static int fetch(String path) throws Exception {
        // openStream throws on an error status, so a missing file fails the test here.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            int n = 0;
            // Counts bytes one by one; an empty file gives 0.
            while (in.read() >= 0) {
                n++;
            }
            return n;
        }
    }
}
