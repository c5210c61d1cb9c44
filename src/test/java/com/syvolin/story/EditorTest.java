/*
 * Runs the same editor scenarios against both MakeStoryActivity classes in EDITORS, so the two
 * versions are held to identical behaviour. Each test builds a fresh activity, taps views through
 * the TestSupport helpers, and then checks several outputs: the last toast, the last spoken text,
 * the intents started, the dialogs shown and the rows in the shared HistoryStoryBeanSqlUtil store.
 * Each loop pass leaves the store empty for the next one, either by deleting through the UI or by
 * deleting directly. The OCR test renders a picture into the file named by the camera intent,
 * feeds it back as the camera and album result, and idles the main looper until the recognized
 * text arrives.
 */
package com.syvolin.story;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.syvolin.story.Bean.SQL.HistoryStoryBean;
import com.syvolin.story.Bean.SQL.HistoryStoryBeanSqlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.syvolin.story.TestSupport.idleUntil;
import static com.syvolin.story.TestSupport.lastToast;
import static com.syvolin.story.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story editor (MakeStoryActivity) in A and B. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Index 0 is the Activity-package editor and index 1 the HomeActivity-package editor.
     * readAloudNeedsATitle relies on this order to pair each editor with the reader from its own
     * package.
     */
    private static final List<Class<? extends Activity>> EDITORS = Arrays.asList(
            com.syvolin.story.Activity.MakeStoryActivity.class, com.syvolin.story.HomeActivity.MakeStoryActivity.class);

    /** Two short lines that tesseract (chi_sim) reads back exactly from large black text on white. */
    private static final String LINE_ONE = "中国人民", LINE_TWO = "今天很好";

    /**
     * A single store instance read by every test and loop pass. The size checks below only hold if
     * earlier passes left it empty.
     */
    private static final HistoryStoryBeanSqlUtil STORE = HistoryStoryBeanSqlUtil.getInstance();

    /**
     * The return type is inferred as EditText, so an id whose view is not an EditText fails with
     * ClassCastException at the call site.
     */
    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Returns the content as a plain String so assertEquals can compare it with literals rather
     * than with an Editable.
     */
    private static String text(Activity a, int id) {
        return field(a, id).getText().toString();
    }

    /** Save new, modify by title, empty title, open by title, delete with confirm. */
    @Test
    public void saveModifyOpenAndDelete() {
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = Robolectric.setupActivity(c);
            // Saving with an empty title must be refused with a toast and write no row; otherwise
            // the later size check would see more than one row.
            tap(a.findViewById(R.id.id_save));
            assertEquals("请输入故事标题", lastToast());
            field(a, R.id.id_title).setText("小兔");
            field(a, R.id.id_detail).setText("一");
            tap(a.findViewById(R.id.id_save));
            assertEquals("故事保存成功", lastToast());
            // The second save keeps the title and only changes the detail, so the editor must
            // update the existing row. The size 1 and detail 二 checks below show that no duplicate
            // was inserted.
            field(a, R.id.id_detail).setText("二");
            tap(a.findViewById(R.id.id_save));
            assertEquals("故事修改成功", lastToast());
            assertEquals(1, STORE.searchAll().size());
            assertEquals("二", STORE.searchOne("小兔").detail);

            // A second instance started with a "title" extra must load the saved row into both
            // fields while it is created.
            Activity b = Robolectric.buildActivity(c, new Intent().putExtra("title", "小兔")).setup().get();
            assertEquals("小兔", text(b, R.id.id_title));
            assertEquals("二", text(b, R.id.id_detail));
            tap(b.findViewById(R.id.id_close));
            // Confirming the delete dialog must remove the row and clear both fields, which also
            // leaves the store empty for the next editor in the loop.
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(STORE.searchAll().isEmpty());
            assertEquals("", text(b, R.id.id_title));
            assertEquals("", text(b, R.id.id_detail));
        }
    }

    /** History list: empty toast, then choosing a saved story fills both fields. */
    @Test
    public void historyListFillsTheFields() {
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = Robolectric.setupActivity(c);
            // With nothing saved, the history button only shows a toast and opens no list.
            tap(a.findViewById(R.id.id_history));
            assertEquals("抱歉，您还没添加过任何故事哦", lastToast());
            STORE.add(new HistoryStoryBean(null, "小兔", "一"));
            STORE.add(new HistoryStoryBean(null, "小熊", "二"));
            tap(a.findViewById(R.id.id_history));
            AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
            // Items must appear in insertion order, so clicking index 1 picks the second row
            // added, 小熊.
            assertEquals(Arrays.asList("小兔", "小熊"), Arrays.asList(shadowOf(list).getItems()));
            shadowOf(list).clickOnItem(1);
            assertEquals("小熊", text(a, R.id.id_title));
            assertEquals("二", text(a, R.id.id_detail));
            // Deleted directly so the next loop pass again starts from an empty store and sees the
            // empty-list toast.
            STORE.delByTitle("小兔");
            STORE.delByTitle("小熊");
        }
    }

    /** Pause markers at the cursor, clear, help dialog. */
    @Test
    public void pauseMarkersClearAndHelp() {
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = Robolectric.setupActivity(c);
            EditText detail = field(a, R.id.id_detail);
            // Worked trace: with "ab" and the cursor at 1, id_point gives "a[p500]b". With the
            // cursor at 0, id_one gives "[p1000]a[p500]b". At the end, id_three appends "[p3000]".
            // Each marker is inserted at the cursor, not appended.
            detail.setText("ab");
            detail.setSelection(1);
            tap(a.findViewById(R.id.id_point));
            detail.setSelection(0);
            tap(a.findViewById(R.id.id_one));
            detail.setSelection(detail.length());
            tap(a.findViewById(R.id.id_three));
            assertEquals("[p1000]a[p500]b[p3000]", detail.getText().toString());
            tap(a.findViewById(R.id.id_clear));
            assertEquals("", detail.getText().toString());

            ArrayList<View> menu = new ArrayList<>();
            // The help entry is found by its visible text inside the title bar rather than by id.
            // menu.get(0) requires at least one match.
            a.findViewById(R.id.id_title_bar).findViewsWithText(menu, "帮助", View.FIND_VIEWS_WITH_TEXT);
            tap(menu.get(0));
            AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("温馨提示：", shadowOf(help).getTitle().toString());
            assertTrue(shadowOf(help).getMessage().toString().contains("插入停顿"));
        }
    }

    /** Read aloud: empty title speaks and toasts; a title opens StoryModelActivity of the same version. */
    @Test
    public void readAloudNeedsATitle() {
        // Indexed in parallel with EDITORS, so editor i must open readers[i].
        Class<?>[] readers = {com.syvolin.story.Activity.StoryModelActivity.class, com.syvolin.story.HomeActivity.StoryModelActivity.class};
        for (int i = 0; i < 2; i++) {
            Activity a = Robolectric.setupActivity(EDITORS.get(i));
            // With an empty title, the button both speaks and shows a toast, and it must start no
            // activity.
            tap(a.findViewById(R.id.id_star));
            assertEquals("您还没输入标题哦", TestSupport.said());
            assertEquals("请输入故事标题", lastToast());
            assertNull(shadowOf(a).getNextStartedActivity());

            field(a, R.id.id_title).setText("小兔");
            field(a, R.id.id_detail).setText("一");
            tap(a.findViewById(R.id.id_star));
            Intent read = shadowOf(a).getNextStartedActivity();
            assertEquals(readers[i].getName(), read.getComponent().getClassName());
            assertEquals("小兔", read.getStringExtra("title"));
            // The detail handed on is "。" + title + "。" + detail, so 小兔 and 一 become 。小兔。一.
            assertEquals("。小兔。一", read.getStringExtra("detail"));
        }
    }

    /** OCR path: source dialog, camera with permissions, a taken and a picked picture of text read by tesseract, big image, recognizeGeneralBasic and its error. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoRecognitionAppendsTheTextAndHandsOnItsLines() throws Exception {
        // Granted before the activity is created so the camera button goes straight to the capture
        // intent with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> c : EDITORS) {
            final Activity a = Robolectric.setupActivity(c);
            field(a, R.id.id_detail).setText("一");
            tap(a.findViewById(R.id.id_ocr));
            Dialog source = ShadowDialog.getLatestDialog();
            assertTrue(source.isShowing());
            // Choosing the camera must close the source dialog and start ACTION_IMAGE_CAPTURE for
            // a result with request code 1008.
            tap(source.findViewById(R.id.id_camera));
            assertFalse(source.isShowing());
            ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            assertEquals(1008, camera.requestCode);
            // The test writes the picture into the same file the editor handed to the camera, so
            // the result handler reads exactly this file.
            File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            // A 400x200 white bitmap with 64px black text on baselines 70 and 154. The 84px gap
            // keeps the two strings on separate recognized lines.
            Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(64);
            canvas.drawText(LINE_ONE, 20, 70, paint);
            canvas.drawText(LINE_TWO, 20, 154, paint);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The result carries no data Intent, so the editor must read the output file it chose
            // itself.
            shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // Recognition completes asynchronously, so the test idles until the detail grows past
            // the single character set earlier.
            idleUntil(() -> text(a, R.id.id_detail).length() > 1);
            // The text is appended after 一 with the lines joined by one newline. The raw result
            // checked at the end also has a trailing newline, so the editor drops that newline
            // before appending.
            assertEquals("一" + LINE_ONE + "\n" + LINE_TWO, text(a, R.id.id_detail));
            tap(a.findViewById(R.id.id_ocr));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.id_album));
            ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
            // The album pick returns the same file, so the same two lines are appended again. The
            // first append made the length 1+4+1+4 = 10, hence the wait for more than 10.
            assertEquals(1001, album.requestCode);
            shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            idleUntil(() -> text(a, R.id.id_detail).length() > 10);
            assertEquals("一" + LINE_ONE + "\n" + LINE_TWO + LINE_ONE + "\n" + LINE_TWO, text(a, R.id.id_detail));
            // id_img must show a dialog.
            tap(a.findViewById(R.id.id_img));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            final String[] got = new String[1];
            // Each editor class declares its own nested ServiceListener, so the type is looked up
            // by name. The dynamic Proxy stores the first argument of whatever callback arrives.
            Class<?> listener = Class.forName(c.getName() + "$ServiceListener");
            Object l = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method m, Object[] args) {
                    got[0] = (String) args[0];
                    return null;
                }
            });
            // Invoked by reflection because the method signature names each class's own listener
            // type. The direct result keeps its trailing newline.
            c.getMethod("recognizeGeneralBasic", Context.class, String.class, listener).invoke(a, a, photo.getPath(), l);
            idleUntil(() -> got[0] != null);
            assertEquals(LINE_ONE + "\n" + LINE_TWO + "\n", got[0]);
            got[0] = null;
            // A path that does not exist must still call back, with a message that contains the
            // path.
            c.getMethod("recognizeGeneralBasic", Context.class, String.class, listener).invoke(a, a, photo.getPath() + ".missing", l);
            idleUntil(() -> got[0] != null);
            assertTrue(got[0], got[0].contains(photo.getPath() + ".missing"));
        }
    }
}
