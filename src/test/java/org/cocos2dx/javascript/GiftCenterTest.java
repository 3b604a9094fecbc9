/*
 * Exercises the gift center, outside guide and notice dialogs of DialogManager in a Robolectric
 * AppActivity, with TestServer answering config, register, float ball, rPCg and gift list calls.
 * Dialogs are found as fragments by tag and views by id name, so a dismissed dialog shows up as a
 * null fragment. Most tests log in first, which triggers the float ball request; its reply
 * supplies the help address, and the register reply's token t1 is what later gift requests carry.
 * Results are read from recorded requests, the clipboard, toasts and started intents.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeza.jikguvadiwwk.cjahdadapter.ChooseTypeAdapter;
import com.pribeza.jikguvadiwwk.cjahdadapter.ReputationAdapter;
import com.pribeza.jikguvadiwwk.cjahddialog.DialogManager;
import com.sdk.core.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GiftCenterTest {
    /**
     * Two gifts; the second has no left_count, and their ids 7 and 8 are what drawSdkGift must
     * send.
     */
    private static final String GIFTS = "{\"code\":1,\"data\":{\"list\":[{\"id\":7,\"name\":\"Gold\",\"left_count\":3},{\"id\":8,\"name\":\"Gem\"}]}}";
    /**
     * One history row, whose code H-42 the copy test expects on the clipboard.
     */
    private static final String HISTORY = "{\"code\":1,\"data\":{\"list\":[{\"name\":\"Gold\",\"code\":\"H-42\"}]}}";
    private TestServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.resetSingletons();
        server = new TestServer();
        // The guide images point at the test server's own img/guide and img/ok paths, so their
        // fetches can be counted.
        server.reply("sdk/getSs", "{\"code\":1,\"data\":{\"guide\":{\"config\":{\"guide_image_url\":\"http://127.0.0.1:18931/img/guide\","
                + "\"confirm_image_url\":\"http://127.0.0.1:18931/img/ok\",\"jump_url\":\"https://jump.test/g\"}}}}");
        server.reply("sdk/getNameByDevice", "{\"code\":1,\"data\":{}}");
        server.reply("sdk/register", "{\"code\":1,\"data\":{\"user_id\":\"u1\",\"user_name\":\"n1\",\"token\":\"t1\"}}");
        server.reply("sdk/levitationBall", "{\"code\":1,\"data\":{\"state\":1,\"kf\":\"https://help.test/kf\"}}");
        server.reply("sdk/rPCg", "{\"code\":1,\"data\":{\"is_on\":0}}");
        server.reply("giftBag/sdkGiftBags", GIFTS);
        server.reply("giftBag/userSdkGiftBags", HISTORY);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Waiting for the config means the getSs reply, and with it the guide, is in place before
        // any test runs.
        TestServer.await(() -> AppState.getInstance().getConfig() != null);
    }

    @After
    public void tearDown() {
        // Settle first, so requests still in flight finish before the server stops.
        TestServer.settle();
        server.stop();
    }

    private void login() {
        GameUtil.startLogin("c1");
        // Float info arrives from the levitationBall request that saveLogin starts, so it marks
        // the end of the login chain.
        TestServer.await(() -> AppState.getInstance().getFloatInfo() != null);
    }

    /** Logs in and taps the float ball, as a player opens the gift center. */
    private View openGiftCenterByBall() {
        login();
        int loads = server.count("giftBag/sdkGiftBags");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float ball is taken to be the last view added to the content frame after login.
        content.getChildAt(content.getChildCount() - 1).performClick();
        // Waiting for one more gift list load than before the tap makes sure the center's own load
        // has answered.
        TestServer.await(() -> dialog("ljqfibe_gift_center_dialog") != null && server.count("giftBag/sdkGiftBags") == loads + 1);
        return dialog("ljqfibe_gift_center_dialog").getView();
    }

    private Fragment dialog(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private <T extends View> T view(View root, String id) {
        // Ids are resolved by name at run time, so the test needs no R class.
        return root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** Binds a row of the list through its adapter and taps its button. */
    private void tapRowButton(ListView list, int row) {
        // A fresh row from the adapter is bound and clicked, instead of a child of the laid-out
        // list.
        View item = list.getAdapter().getView(row, null, list);
        view(item, "lzagn_gift_get_btn").performClick();
    }

    private ClipboardManager clipboardManager() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private String clipboard() {
        return clipboardManager().getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void tapAndWait(View v) {
        v.performClick();
        TestServer.settle();
    }

    @Test
    public void ballOpensGiftCenterWhoseDrawShowsCodeAndReloadsTheList() {
        View center = openGiftCenterByBall();
        ListView gifts = view(center, "lzagn_gift_lv");
        // The list adapter fills once the gift reply is handled, so its count is awaited.
        TestServer.await(() -> gifts.getAdapter().getCount() == 2);
        View row = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("Gold", ((TextView) view(row, "lzagn_gift_name_tv")).getText().toString());
        assertEquals("3", ((TextView) view(row, "lzagn_gift_left_count")).getText().toString());

        server.reply("giftBag/drawSdkGift", "{\"code\":1,\"data\":{\"code\":\"G-777\"}}");
        tapRowButton(gifts, 0);
        TestServer.await(() -> dialog("ljqfibe_gift_get_success") != null);
        assertEquals("7", server.last("giftBag/drawSdkGift").get("gift_bag_id"));
        assertEquals("t1", server.last("giftBag/drawSdkGift").get("token"));
        // The drawn code is copied to the clipboard as well as shown in the success dialog.
        assertEquals("G-777", clipboard());
        View success = dialog("ljqfibe_gift_get_success").getView();
        assertTrue(((TextView) view(success, "lzagn_gift_content_tv")).getText().toString().contains("G-777"));

        // The success dialog's button broadcasts; the open gift center reloads and an empty reply clears it.
        server.reply("giftBag/sdkGiftBags", "{\"code\":1,\"data\":{\"list\":[]}}");
        view(success, "lzagn_get_btn").performClick();
        // The count of 2 is the load on opening plus this reload.
        TestServer.await(() -> server.count("giftBag/sdkGiftBags") == 2 && gifts.getAdapter().getCount() == 0);
        assertNull(dialog("ljqfibe_gift_get_success"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        // The last dialog shown is the loading ProgressDialog, and it must be hidden once the
        // reload is done.
        assertFalse(loading.isShowing());
    }

    @Test
    public void drawWithoutDataShowsTheFailDialog() {
        View center = openGiftCenterByBall();
        ListView gifts = view(center, "lzagn_gift_lv");
        TestServer.await(() -> gifts.getAdapter().getCount() == 2);
        server.reply("giftBag/drawSdkGift", "{\"code\":1,\"msg\":\"none left\"}");
        // Row 1 is the second gift, so the request must carry id 8; a reply without data, even
        // with code 1, counts as a failure.
        tapRowButton(gifts, 1);
        TestServer.await(() -> dialog("ljqfibe_gift_get_fail") != null);
        assertEquals("8", server.last("giftBag/drawSdkGift").get("gift_bag_id"));
        assertNull(dialog("ljqfibe_gift_get_success"));
    }

    @Test
    public void historyTabLoadsOnceAndCopiesARowsCode() {
        View center = openGiftCenterByBall();
        TextView historyTab = view(center, "lzagn_history_tv");
        tapAndWait(historyTab);
        // The second tap on the already open tab must not load the history again.
        tapAndWait(historyTab);
        assertEquals(1, server.count("giftBag/userSdkGiftBags"));
        assertEquals(View.VISIBLE, view(center, "lzagn_history_fl").getVisibility());
        ListView history = view(center, "lzagn_history_lv");
        TestServer.await(() -> history.getAdapter().getCount() == 1);

        tapRowButton(history, 0);
        TestServer.await(() -> dialog("ljqfibe_gift_copy_success") != null);
        // The copy dialog gets the code through its arguments under the key code.
        assertEquals("H-42", dialog("ljqfibe_gift_copy_success").getArguments().getString("code"));
        assertEquals("H-42", clipboard());

        // Back to the gift tab reloads the gift list.
        tapAndWait(view(center, "lzagn_gift_tv"));
        // Two loads: opening the center, then the tab switch.
        assertEquals(2, server.count("giftBag/sdkGiftBags"));
        // Leaving the history tab hides its frame entirely.
        assertEquals(View.GONE, view(center, "lzagn_history_fl").getVisibility());
    }

    @Test
    public void helpIconOpensTheHelpAddressOrToastsWithoutOne() {
        // Before login there is no float info: a toast, nothing started.
        DialogManager.getInstance().showGiftCenter(activity);
        TestServer.await(() -> dialog("ljqfibe_gift_center_dialog") != null);
        // lzagn_toptile_close_iv is the icon that acts as help in this dialog.
        View help = view(dialog("ljqfibe_gift_center_dialog").getView(), "lzagn_toptile_close_iv");
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(activity.getString(activity.getResources().getIdentifier("slmmrvd_no_help", "string", activity.getPackageName())),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((DialogFragment) dialog("ljqfibe_gift_center_dialog")).dismiss();
        TestServer.settle();

        View center = openGiftCenterByBall();
        view(center, "lzagn_toptile_close_iv").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The help address is the kf value from the levitationBall reply.
        assertEquals("https://help.test/kf", started.getDataString());
        view(center, "lzagn_toptile_back_iv").performClick();
        TestServer.settle();
        // lzagn_toptile_back_iv dismisses the center, so its fragment is gone.
        assertNull(dialog("ljqfibe_gift_center_dialog"));
    }

    @Test
    public void outsideGuideLoadsItsImagesForAUserAndConfirmCopiesTheJumpUrl() {
        // No user: no image is fetched, the confirm image still copies and closes.
        DialogManager.getInstance().showOutsideGuide(activity);
        TestServer.await(() -> dialog("ljqfibe_outsguide_dialog") != null);
        tapAndWait(view(dialog("ljqfibe_outsguide_dialog").getView(), "lzagn_outside_make_sure_image"));
        assertEquals(0, server.count("img/guide"));
        assertEquals("https://jump.test/g", clipboard());
        assertNull(dialog("ljqfibe_outsguide_dialog"));

        login();
        // Clearing the clipboard proves the second copy comes from this confirm, not from the
        // first.
        clipboardManager().setPrimaryClip(ClipData.newPlainText("", ""));
        DialogManager.getInstance().showOutsideGuide(activity);
        // With a user, each image is fetched exactly once.
        TestServer.await(() -> server.count("img/guide") == 1 && server.count("img/ok") == 1);
        tapAndWait(view(dialog("ljqfibe_outsguide_dialog").getView(), "lzagn_outside_make_sure_image"));
        assertEquals("https://jump.test/g", clipboard());
        assertNull(dialog("ljqfibe_outsguide_dialog"));
    }

    @Test
    public void noticeOpensAndAdapterRowsBindWithTheirLayouts() {
        DialogManager.getInstance().showNotice(activity);
        TestServer.await(() -> dialog("ljqfibe_notice_dialog") != null);
        // A view means the notice dialog's layout was inflated.
        assertNotNull(dialog("ljqfibe_notice_dialog").getView());

        ChooseTypeAdapter choose = new ChooseTypeAdapter(activity);
        choose.setItems(Arrays.asList("a", "b"));
        View chooseRow = choose.getView(1, null, null);
        assertNotNull(view(chooseRow, "lzagn_chooseptype_dis_tv"));
        ChooseTypeAdapter.ChooseTypeViewHolder holder =
                (ChooseTypeAdapter.ChooseTypeViewHolder) choose.getView(0, chooseRow, null).getTag();
        assertTrue(holder.icon != null && holder.description != null);

        ReputationAdapter stars = new ReputationAdapter(activity, Arrays.asList("1", "2", "3"));
        stars.selectedPosition = 1;
        // With selectedPosition 1, row 1 shows the _show drawable and row 2, past it, the _hide
        // one.
        assertEquals("dsrztr_good_reputation_show", drawableName(stars.getView(1, null, null)));
        assertEquals("dsrztr_good_reputation_hide", drawableName(stars.getView(2, null, null)));
    }

    private String drawableName(View row) {
        ImageView image = view(row, "lzagn_good_reputation_image");
        // Robolectric records which resource a drawable was created from, and that id turns back
        // into its entry name.
        return activity.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
